/*
 * Drives one compose screen that sendPost turns into one of three requests: an update when an
 * editable object was passed, a free post, or a post on a topic. send checks the text and the
 * network, then goes through withSithaluUser with REQUEST_LOGIN; an OK result under that code
 * calls send again. For free posts, an image is picked, cropped and uploaded first, and only its
 * returned url is kept in imageUrl for the post body. A 200 answer ends the screen through
 * finishWith. setSending keeps the send button disabled while any request runs.
 */
package lk.bhasha.helakuru.sithulu_module.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import lk.bhasha.helakuru.activity.HelakuruBaseActivity;
import lk.bhasha.helakuru.api.ApiUtil;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.sithulu_module.R;
import lk.bhasha.helakuru.sithulu_module.api.SithaluClient;
import lk.bhasha.helakuru.sithulu_module.config.Constants;
import lk.bhasha.helakuru.sithulu_module.model.AddNidahasSithaluRequestObject;
import lk.bhasha.helakuru.sithulu_module.model.AddSithaluRequestObject;
import lk.bhasha.helakuru.sithulu_module.model.AddSithaluResponse;
import lk.bhasha.helakuru.sithulu_module.model.FeedResponseBody;
import lk.bhasha.helakuru.sithulu_module.model.SithaluImageUploadResponse;
import lk.bhasha.helakuru.sithulu_module.model.SithaluTypeObject;
import lk.bhasha.helakuru.sithulu_module.model.UpdateSithaluRequestObject;
import lk.bhasha.helakuru.sithulu_module.util.CropImageUtils;
import lk.bhasha.helakuru.sithulu_module.util.ServerRespond;
import lk.bhasha.helakuru.util.Utils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Writes a post: on a topic ("sithalu_post_id" with its image "sithalu_post_thumb_url"), a free
 * post with an optional image of one's own ("extras_is_for_free_idea"), or an edit of one's post
 * ("extra_edit_sithalu_object", "sithalu_comment_id", "extra_edit_comment"). The saved post comes
 * back as "success_comment" with RESULT_OK.
 */
public class SithaluReplyActivity extends HelakuruBaseActivity {

    /**
     * Request codes matched only in this screen's onActivityResult: one for picking an image, one
     * for returning from login.
     */
    private static final int REQUEST_GALLERY = 701;
    private static final int REQUEST_LOGIN = 702;

    private EditText edtReply;
    private ImageView imgImage;
    private ProgressBar progressBar;
    private View btnSend;
    /**
     * The topic id from the intent, 0 when absent. It is sent as nid and refid and passed on to
     * the main screen after saving.
     */
    private int postId;
    /**
     * The id of the post being edited; sent as sid in updates and returned to the caller with the
     * result.
     */
    private int commentId;
    private boolean isFreePost;
    /**
     * Set from the caller's "extras_is_from_staggered" extra; when true, saving also opens the
     * main screen on postId.
     */
    private boolean isFromStaggered;
    /**
     * Non-null means edit mode. It picks the update request and overrides the isFreePost value
     * read from the intent.
     */
    private FeedResponseBody editObject;
    /**
     * The free post's image url. It is empty until an image is uploaded or taken from the edited
     * post, and only a non-empty value is shown and sent.
     */
    private String imageUrl = "";

    /**
     * Gives the post and comment fields the font of the chosen language.
     */
    public static void setTypefaceEditText(Activity activity, EditText editText) {
        // Static, so it needs no instance of this screen; it only delegates to the module's Utils.
        lk.bhasha.helakuru.sithulu_module.util.Utils.setTypeface(activity, editText);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sithalu_activity_reply);
        Utils.sendViewToAnalytics(this, "sithalu_add_new_view");
        edtReply = findViewById(R.id.edt_sithalu_reply);
        imgImage = findViewById(R.id.img_sithalu_reply_image);
        progressBar = findViewById(R.id.progress_bar_sithalu_reply);
        btnSend = findViewById(R.id.tv_sithalu_reply_send);
        setTypefaceEditText(this, edtReply);

        Intent intent = getIntent();
        // Missing ids default to 0.
        postId = intent.getIntExtra(Constants.EXTRA_SITHALU_POST_ID, 0);
        commentId = intent.getIntExtra(Constants.EXTRA_SITHALU_COMMENT_ID, 0);
        isFreePost = intent.getBooleanExtra(Constants.EXTRAS_IS_FOR_FREE_IDEA, false);
        isFromStaggered = intent.getBooleanExtra("extras_is_from_staggered", false);
        editObject = (FeedResponseBody) intent.getSerializableExtra(Constants.EXTRA_EDITABLE_SITHALU_OBJECT);
        if (editObject != null) {
            // In edit mode the free flag comes from the post's own type. Its first image and text
            // fill the form, and an explicit edit text extra wins over getFirstText().
            isFreePost = editObject.getStype() == Constants.TYPE_NIDAHAS_SITHALU;
            imageUrl = editObject.getFirstImage();
            String text = intent.getStringExtra(Constants.EXTRA_EDIT_COMMENT);
            edtReply.setText(text != null ? text : editObject.getFirstText());
        }

        // The topic thumbnail shows only for posts that are not free and that have a non-empty
        // url.
        String thumbUrl = intent.getStringExtra(Constants.EXTRA_SITHALU_POST_THAMB_URL);
        if (!isFreePost && thumbUrl != null && !thumbUrl.isEmpty()) {
            ImageView imgTopic = findViewById(R.id.img_sithalu_reply_topic);
            imgTopic.setVisibility(View.VISIBLE);
            lk.bhasha.helakuru.sithulu_module.util.Utils.loadProgressiveImageToCover(this, thumbUrl, imgTopic, Constants.COVER_PHOTO_CORNER_RADIUS);
        }
        // Only free posts offer an image; showImage also displays the existing image of a free
        // post being edited.
        if (isFreePost) {
            View addImage = findViewById(R.id.tv_sithalu_reply_add_image);
            addImage.setVisibility(View.VISIBLE);
            addImage.setOnClickListener(v -> CropImageUtils.openGalleryForSelectPhoto(this, REQUEST_GALLERY));
            showImage();
        }
        btnSend.setOnClickListener(v -> send());
    }

    private void showImage() {
        // Does nothing for a null or empty url, so the view keeps its current state.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            imgImage.setVisibility(View.VISIBLE);
            lk.bhasha.helakuru.sithulu_module.util.Utils.loadImageToCover(this, imageUrl, imgImage, Constants.COVER_PHOTO_INNER_NIDAHAS_SITHALU_CORNER_RADIUS);
        }
    }

    private void send() {
        // The text is trimmed first, so text of only spaces is rejected as empty.
        String text = edtReply.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(this, getString(R.string.error_msg_validate), Toast.LENGTH_LONG).show();
            return;
        }
        if (!Utils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(lk.bhasha.helakuru.R.string.msg_no_internet), Toast.LENGTH_LONG).show();
            return;
        }
        // The post is built only inside the callback. If login comes back OK under REQUEST_LOGIN,
        // send runs again and re-reads and re-checks the text.
        lk.bhasha.helakuru.sithulu_module.util.Utils.withSithaluUser(this, REQUEST_LOGIN, () -> sendPost(text));
    }

    private void sendPost(String text) {
        // The body is a list of typed parts: the text first, then the image url for a free post
        // that has one.
        List<SithaluTypeObject> body = new ArrayList<>();
        body.add(new SithaluTypeObject(Constants.SITHALU_BODY_TYPE_TEXT, text));
        if (isFreePost && imageUrl != null && !imageUrl.isEmpty()) {
            body.add(new SithaluTypeObject(Constants.SITHALU_BODY_TYPE_IMAGE, imageUrl));
        }
        int userId = ApiUtil.getSithaluUserId(this);
        Object request;
        String url;
        // Edit takes priority over the other two cases. For example, an edited free post goes to
        // UPDATE_SITHALU with its own stype, not to the add url.
        if (editObject != null) {
            UpdateSithaluRequestObject update = new UpdateSithaluRequestObject();
            update.setTxt(body);
            update.setUid(userId);
            update.setStyp(editObject.getStype());
            // sid is the commentId extra. refid is the id of the post's getRef() object, or 0 when
            // there is none.
            update.setSid(commentId);
            update.setRefid(editObject.getRef() != null ? editObject.getRef().getId() : 0);
            request = update;
            url = Constants.UPDATE_SITHALU;
        } else if (isFreePost) {
            AddNidahasSithaluRequestObject add = new AddNidahasSithaluRequestObject();
            add.setTxt(body);
            add.setUid(userId);
            add.setStyp(Constants.TYPE_NIDAHAS_SITHALU);
            // New free posts carry the device clock in milliseconds and the nickname and photo
            // held by ApiUtil.
            add.setTimest(System.currentTimeMillis());
            add.setUnm(ApiUtil.getSithaluNickName(this));
            add.setUimg(ApiUtil.getSithaluUserPhoto(this));
            request = add;
            url = Constants.SITHALU_ADD_FREE_SITHALU;
        } else {
            AddSithaluRequestObject add = new AddSithaluRequestObject();
            add.setTxt(body);
            add.setUid(userId);
            add.setUnm(ApiUtil.getSithaluNickName(this));
            add.setUimg(ApiUtil.getSithaluUserPhoto(this));
            add.setStyp(Constants.TYPE_NIMITHTHATA_SITHALU);
            // A topic post sends the topic id as both nid and refid.
            add.setNid(postId);
            add.setRefid(postId);
            add.setTimest(System.currentTimeMillis());
            request = add;
            url = Constants.ADD_SITHALU;
        }
        // Whichever of the three objects was built is serialized with Gson and sent as the JSON
        // body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(request));
        setSending(true);
        ServerRespond.createNewAuthKey(this);
        SithaluClient client = ServiceGenerator.createService(this, SithaluClient.class, true);
        // Update and add use different client methods but share one response type and one
        // callback.
        Call<AddSithaluResponse> call = editObject != null ? client.updateSithalu(url, requestBody) : client.addSithalu(url, requestBody);
        call.enqueue(new ServerRespond<AddSithaluResponse>(this) {
            @Override
            public void onSuccess(Object object) {
                setSending(false);
                AddSithaluResponse response = ((Response<AddSithaluResponse>) object).body();
                // There are three outcomes. A 200 with a non-null getDt() logs and closes.
                // CODE_INAPPROPRIATE_CONTENT shows the server's own message and keeps the text for
                // editing. Anything else shows a general error.
                if (response != null && response.getSts() != null && response.getSts().getCd() == 200 && response.getDt() != null) {
                    Utils.sendActionToAnalytics(SithaluReplyActivity.this, "create_sithalu", isFreePost ? "sithalu_nidahas" : "sithalu_nimiththata", "SithaluReplyActivity", postId);
                    finishWith(response.getDt());
                } else if (response != null && response.getSts() != null && response.getSts().getCd() == Constants.CODE_INAPPROPRIATE_CONTENT) {
                    Toast.makeText(SithaluReplyActivity.this, response.getSts().getMsg(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(SithaluReplyActivity.this, getString(R.string.error_common), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailed(String error) {
                setSending(false);
                Toast.makeText(SithaluReplyActivity.this, getString(R.string.error_connection_fail), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void finishWith(FeedResponseBody post) {
        lk.bhasha.helakuru.sithulu_module.util.Utils.updateTimestamp();
        Intent result = new Intent();
        result.putExtra(Constants.EXTRA_SITHALU_SUCCESS_COMMENT, post);
        // The result carries the saved post and commentId; the profile screen finds the item to
        // replace by the post's id.
        result.putExtra(Constants.EXTRA_SITHALU_COMMENT_ID, commentId);
        setResult(RESULT_OK, result);
        // The main screen is started for postId before this one finishes, so it takes this
        // screen's place.
        if (isFromStaggered) {
            Intent topic = new Intent(this, SithaluMainActivity.class);
            topic.putExtra(Constants.EXTRAS_POST_ID_FROM_FEED, postId);
            startActivity(topic);
        }
        finish();
    }

    private void setSending(boolean sending) {
        // Used around both the post request and the image upload, so the send button stays
        // disabled while either runs.
        progressBar.setVisibility(sending ? View.VISIBLE : View.GONE);
        btnSend.setEnabled(!sending);
    }

    /**
     * Uploads the picked (and cropped) image of a free post; its url goes into the post body.
     */
    private void uploadImage(Uri uri) {
        // If the image cannot be copied to a file, a toast is shown and nothing is uploaded.
        File file = copyToFile(uri);
        if (file == null) {
            Toast.makeText(this, getString(R.string.error_common), Toast.LENGTH_LONG).show();
            return;
        }
        File resized = lk.bhasha.helakuru.sithulu_module.util.Utils.getResizedImage(this, file);
        // Falls back to the unresized file when getResizedImage returns null.
        File upload = resized != null ? resized : file;
        RequestBody userId = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(ApiUtil.getSithaluUserId(this)));
        // Besides the user id and the image, the upload names the free post type.
        RequestBody type = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(Constants.TYPE_NIDAHAS_SITHALU));
        MultipartBody.Part image = MultipartBody.Part.createFormData("image", upload.getName(), RequestBody.create(MediaType.parse("image/jpeg"), upload));
        setSending(true);
        ServerRespond.createNewAuthKey(this);
        ServiceGenerator.createService(this, SithaluClient.class, true)
                .sendUploadImageCallNidahasSithalu(Constants.SITHALU_PROFILE_UPLOAD_NIDAHAS_SITHALU_IMAGE, userId, type, image)
                .enqueue(new ServerRespond<SithaluImageUploadResponse>(this) {
                    @Override
                    public void onSuccess(Object object) {
                        setSending(false);
                        SithaluImageUploadResponse response = ((Response<SithaluImageUploadResponse>) object).body();
                        if (response != null && response.getSts() != null && response.getSts().getCd() == 200) {
                            // Only the returned url is kept, replacing any earlier image,
                            // including one from an edited post. Nothing is posted until the user
                            // presses send.
                            imageUrl = response.getDt();
                            showImage();
                        } else {
                            Toast.makeText(SithaluReplyActivity.this, getString(R.string.error_common), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailed(String error) {
                        setSending(false);
                        Toast.makeText(SithaluReplyActivity.this, getString(R.string.error_connection_fail), Toast.LENGTH_LONG).show();
                    }
                });
    }

    private File copyToFile(Uri uri) {
        // A file: uri is used in place. Others are copied to one fixed cache file, so each new
        // pick overwrites the last copy.
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        File file = new File(getCacheDir(), "sithalu_upload.jpg");
        // Both streams are closed automatically; any exception returns null, which uploadImage
        // reports as an error.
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
        // The base handling runs first. Then a gallery pick goes to the cropper with its default
        // options, a crop goes to uploadImage, and a successful login goes back to send.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK && data != null && data.getData() != null) {
            CropImageUtils.cropImage(this, data.getData());
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (result != null && result.getUri() != null) {
                uploadImage(result.getUri());
            }
        } else if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
            send();
        }
    }
}
