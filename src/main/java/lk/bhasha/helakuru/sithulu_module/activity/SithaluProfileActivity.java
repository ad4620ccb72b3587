/*
 * Extends the shared profile screen with what only the owner gets. The first header comes from a
 * profile saved to a file, with the nickname and photo held by ApiUtil on top. Each loaded profile
 * is written back through ApiUtil, and each first page of posts is written to the Room table.
 * Posts from that table fill the list if the server has not answered yet. A gallery pick goes to
 * the cropper at 1:1, and the crop result goes to uploadProfilePhoto, which redraws only the
 * header.
 */
package lk.bhasha.helakuru.sithulu_module.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import lk.bhasha.helakuru.api.ApiUtil;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.sithulu_module.R;
import lk.bhasha.helakuru.sithulu_module.api.SithaluClient;
import lk.bhasha.helakuru.sithulu_module.config.Constants;
import lk.bhasha.helakuru.sithulu_module.db.SithaluRoomDB;
import lk.bhasha.helakuru.sithulu_module.model.FeedResponseBody;
import lk.bhasha.helakuru.sithulu_module.model.ProfileDetailObject;
import lk.bhasha.helakuru.sithulu_module.model.SithaluBody;
import lk.bhasha.helakuru.sithulu_module.model.SithaluImageUploadResponse;
import lk.bhasha.helakuru.sithulu_module.util.CropImageUtils;
import lk.bhasha.helakuru.sithulu_module.util.ServerRespond;
import lk.bhasha.helakuru.util.Utils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Response;

/**
 * The signed-in user's own profile: details (editable), follower and following counts, own posts
 * (kept in the local table for the next start), a new profile photo picked from the gallery and
 * cropped square, and logging out of Sithalu.
 */
public class SithaluProfileActivity extends SithaluProfileBaseActivity {

    /**
     * Request code for the gallery pick of a new profile photo; onActivityResult matches it to
     * pass the picked image on to the cropper.
     */
    public static final int REQUEST_GALLERY_TAKE_PHOTO = 601;
    /**
     * Told when a post opened from this profile closes the profile screens.
     */
    public static OnCloseActivityListener closeActivityListener;

    public interface OnCloseActivityListener {
        void onCloseActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.sendViewToAnalytics(this, "sithalu_my_profile");
        // Passes the caller's flag to the adapter, false when the extra is absent.
        adapter.setForUpdateProfile(getIntent().getBooleanExtra(Constants.EXTRA_IS_FOR_UPDATE_PROFILE, false));
        View logout = findViewById(R.id.tv_sithalu_profile_logout);
        logout.setVisibility(View.VISIBLE);
        // Logging out hands over to the dashboard and then finishes this screen, so it does not
        // stay in the back stack.
        logout.setOnClickListener(v -> {
            lk.bhasha.helakuru.sithulu_module.util.Utils.startDashboardActivityWithLogout(this);
            finish();
        });
        // The table is read on a worker thread and the result is applied on the UI thread, where
        // posts and the adapter are changed.
        new Thread(() -> {
            List<SithaluBody> stored = SithaluRoomDB.getInstance(this).mySithaluDAO().getAllSithaluList();
            runOnUiThread(() -> {
                // Stored posts are used only while posts is still empty, so they never overwrite a
                // server page that arrived first. If they arrive first, showPosts for page 1
                // clears them.
                if (posts.isEmpty() && stored != null && !stored.isEmpty()) {
                    posts.addAll(stored);
                    adapter.notifyDataSetChanged();
                }
            });
        }).start();
    }

    @Override
    protected ProfileDetailObject initialUser() {
        // Starts from the profile last saved to the file, or from an empty one. The id, nickname
        // and photo are then always taken from profileUserId and ApiUtil, so the file's copies of
        // these never show.
        Object saved = Utils.readFromFile(this, "SithaluProfileUpdateInfo_v2");
        ProfileDetailObject profile = saved instanceof ProfileDetailObject ? (ProfileDetailObject) saved : new ProfileDetailObject();
        profile.setUid(profileUserId);
        profile.setUnm(ApiUtil.getSithaluNickName(this));
        profile.setUimg(ApiUtil.getSithaluUserPhoto(this));
        return profile;
    }

    @Override
    protected void onProfileLoaded(ProfileDetailObject profile) {
        // Keeps the values initialUser reads in step with the server. When unm is null, getNm() is
        // saved as the nickname instead.
        ApiUtil.saveNickName(this, profile.getUnm() != null ? profile.getUnm() : profile.getNm());
        ApiUtil.saveSithaluProfilePhotoUrl(this, profile.getUimg());
    }

    @Override
    protected void onPostsLoaded(List<FeedResponseBody> firstPage) {
        // Copied into a separate list before the thread starts; the FeedResponseBody items are
        // stored as SithaluBody, the element type the table takes.
        List<SithaluBody> own = new ArrayList<>(firstPage);
        new Thread(() -> {
            // Delete then insert, so the table holds exactly the latest first page; only page 1
            // reaches this method, through showPosts.
            SithaluRoomDB.getInstance(this).mySithaluDAO().deleteAll();
            SithaluRoomDB.getInstance(this).mySithaluDAO().insertSithaluList(own);
        }).start();
    }

    /**
     * Uploads the cropped photo and shows it as the profile picture.
     */
    private void uploadProfilePhoto(Uri uri) {
        // If the image cannot be copied to a file, a toast is shown and no request is made.
        File file = copyToFile(uri);
        if (file == null) {
            Toast.makeText(this, getString(R.string.error_common), Toast.LENGTH_LONG).show();
            return;
        }
        // Falls back to the unresized file when getResizedImage returns null.
        File resized = lk.bhasha.helakuru.sithulu_module.util.Utils.getResizedImage(this, file);
        File upload = resized != null ? resized : file;
        // The multipart request carries the signed-in user's id as plain text and the image as
        // JPEG under the form field "image".
        RequestBody userId = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(ApiUtil.getSithaluUserId(this)));
        MultipartBody.Part image = MultipartBody.Part.createFormData("image", upload.getName(), RequestBody.create(MediaType.parse("image/jpeg"), upload));
        // The spinner comes from the adapter's header and may be null, hence the same check here
        // and in both callbacks.
        if (adapter.getProgressBarImageUpload() != null) adapter.getProgressBarImageUpload().setVisibility(View.VISIBLE);
        ServerRespond.createNewAuthKey(this);
        ServiceGenerator.createService(this, SithaluClient.class, true)
                .sendUploadImageCall(Constants.SITHALU_PROFILE_UPLOAD_PRO_PIC, userId, image)
                .enqueue(new ServerRespond<SithaluImageUploadResponse>(this) {
                    @Override
                    public void onSuccess(Object object) {
                        if (adapter.getProgressBarImageUpload() != null) adapter.getProgressBarImageUpload().setVisibility(View.GONE);
                        SithaluImageUploadResponse body = ((Response<SithaluImageUploadResponse>) object).body();
                        // Only a status code of 200 counts. The returned getDt() value is then
                        // saved as the photo url and set on the header object, and only item 0,
                        // the header, is redrawn.
                        if (body != null && body.getSts() != null && body.getSts().getCd() == 200) {
                            ApiUtil.saveSithaluProfilePhotoUrl(SithaluProfileActivity.this, body.getDt());
                            adapter.getUserDataObject().setUimg(body.getDt());
                            adapter.notifyItemChanged(0);
                        } else {
                            Toast.makeText(SithaluProfileActivity.this, getString(R.string.error_common), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailed(String error) {
                        if (adapter.getProgressBarImageUpload() != null) adapter.getProgressBarImageUpload().setVisibility(View.GONE);
                        Toast.makeText(SithaluProfileActivity.this, getString(R.string.error_connection_fail), Toast.LENGTH_LONG).show();
                    }
                });
    }

    private File copyToFile(Uri uri) {
        // A file: uri is read in place. Any other uri is copied to one fixed cache file, which
        // each new upload overwrites.
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        File file = new File(getCacheDir(), "sithalu_profile_upload.jpg");
        // Both streams are closed by try-with-resources; any exception while opening or copying
        // returns null, which the caller reports as an error.
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while (in != null && (read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return file;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The gallery result goes to the cropper with a 1:1 ratio, and the crop comes back under
        // the cropper's request code to be uploaded. Every other result, including a cancelled
        // gallery pick, goes to the base class.
        if (requestCode == REQUEST_GALLERY_TAKE_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            CropImageUtils.cropImage(this, data.getData(), 1, 1);
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (result != null && result.getUri() != null) {
                uploadProfilePhoto(result.getUri());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
