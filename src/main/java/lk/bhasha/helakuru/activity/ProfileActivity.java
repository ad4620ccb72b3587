/*
 * Routes the choices of the views and of the sheets it opens back through communicate: picker
 * codes start the camera or gallery, edit codes change the stored user, and sheet codes sign out
 * or open HelaPay. Every server round trip goes through saveToServer, which shows the progress bar
 * and runs AppUtil.updateStatus off the main thread. statusUpdated and statusUpdateFailed hide the
 * bar again and clear encodedString, so a picture is not kept for a later save. A signed-out user
 * is first sent to LoginActivity, and the screen closes unless sign-in succeeds.
 */
package lk.bhasha.helakuru.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executors;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.fragment.EditProfileFragment;
import lk.bhasha.helakuru.fragment.ImagePickerBottomSheet;
import lk.bhasha.helakuru.fragment.MessageBottomSheetFragment;
import lk.bhasha.helakuru.fragment.ProfilePhoneAuthFragment;
import lk.bhasha.helakuru.listener.FragmentCommunicator;
import lk.bhasha.helakuru.listener.OnStatusUpdateListener;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.Utils;

/**
 * The signed-in user's profile: picture, name, email, phone, NIC, date of birth and Pro status.
 * Name and phone are edited in EditProfileFragment (a new phone is confirmed by a code), the
 * picture is taken from the camera or the gallery; changes are saved to the server with
 * AppUtil.updateStatus("put"), which sends the new picture from {@link #encodedString}. Email, NIC
 * and date of birth come from the account and are explained in MessageBottomSheetFragment (the
 * email sheet signs out). "call_get_status" reloads the profile from the server on opening.
 */
public class ProfileActivity extends HelakuruBaseActivity implements FragmentCommunicator, OnStatusUpdateListener {

    /** The new profile picture (JPEG, Base64) waiting to be sent by AppUtil.updateStatus, else null. */
    public static String encodedString;

    private static final int REQUEST_CODE_LOGIN = 120;
    private static final int REQUEST_CODE_CAMERA = 121;
    private static final int REQUEST_CODE_GALLERY = 122;
    private static final int REQUEST_CODE_PRO = 123;
    /**
     * encode scales a picture down until its longest side is at most this many pixels.
     */
    private static final int PICTURE_SIZE = 400;

    private View progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        Toolbar toolbar = findViewById(R.id.toolbar_profile);
        toolbar.setTitle(R.string.title_profile);
        setSupportActionBar(toolbar);
        // The navigation arrow only finishes the screen, so the up button needs no menu handling.
        toolbar.setNavigationOnClickListener(v -> finish());
        progressBar = findViewById(R.id.progress_bar_profile);

        findViewById(R.id.iv_pic_profile).setOnClickListener(v -> show(ImagePickerBottomSheet.newInstance()));
        findViewById(R.id.tv_name_profile).setOnClickListener(v -> {
            HelakuruUser user = Utils.getHelakuruUser(this);
            show(EditProfileFragment.newInstance(EditProfileFragment.NAME_TYPE, user == null ? "" : user.getName()));
        });
        findViewById(R.id.tv_phone_profile).setOnClickListener(v -> {
            HelakuruUser user = Utils.getHelakuruUser(this);
            show(EditProfileFragment.newInstance(EditProfileFragment.PHONE_TYPE, user == null ? "" : user.getPhoneWithoutCountryCode()));
        });
        findViewById(R.id.tv_email_profile).setOnClickListener(v -> show(MessageBottomSheetFragment.newInstance(MessageBottomSheetFragment.EMAIL_TYPE)));
        findViewById(R.id.tv_nic_profile).setOnClickListener(v -> show(MessageBottomSheetFragment.newInstance(MessageBottomSheetFragment.NIC_TYPE)));
        findViewById(R.id.tv_dob_profile).setOnClickListener(v -> show(MessageBottomSheetFragment.newInstance(MessageBottomSheetFragment.DOB_TYPE)));
        findViewById(R.id.btn_pro_profile).setOnClickListener(v -> openPro(17));

        // The views are wired before this check. Returning here skips showUser and the extras
        // until onActivityResult reports the login.
        if (!((HelakuruApplication) getApplication()).loginSupport.checkIfUserLogged()) {
            startActivityForResult(new Intent(this, LoginActivity.class).putExtra("skip_phone_auth", true), REQUEST_CODE_LOGIN);
            return;
        }
        showUser();
        if (getIntent().getBooleanExtra("call_get_status", false)) saveToServer("get");
        // activationStatus defaults to 17, the same type the Pro button passes.
        if (getIntent().getBooleanExtra("openProBottomSheet", false) || getIntent().hasExtra("Pro_from_esena_bottomsheet"))
            openPro(getIntent().getIntExtra("activationStatus", 17));
    }

    private void show(DialogFragment sheet) {
        // Only bottom sheets get the Pro sheet style; other dialog fragments keep their own. The
        // simple class name is the tag, so each kind of sheet has its own tag.
        if (sheet instanceof BottomSheetDialogFragment)
            sheet.setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.ProBottomSheetStyle);
        sheet.show(getSupportFragmentManager(), sheet.getClass().getSimpleName());
    }

    private void showUser() {
        HelakuruUser user = Utils.getHelakuruUser(this);
        // With no stored user, the views keep what the layout gives them. A null or empty phone
        // shows the add-phone prompt instead of a blank.
        if (user == null) return;
        ((TextView) findViewById(R.id.tv_name_profile)).setText(user.getName());
        ((TextView) findViewById(R.id.tv_email_profile)).setText(user.getEmail());
        ((TextView) findViewById(R.id.tv_phone_profile)).setText(
                user.getPhone() == null || user.getPhone().isEmpty() ? getString(R.string.tv_add_phone) : user.getPhoneWithoutCountryCode());
        ((TextView) findViewById(R.id.tv_nic_profile)).setText(user.getNic());
        ((TextView) findViewById(R.id.tv_dob_profile)).setText(user.getBirthDay());
        Glide.with(this).load(user.getProfilePic())
                .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.placeholder_user).fallback(R.drawable.placeholder_user))
                .into((ImageView) findViewById(R.id.iv_pic_profile));

        // This is the same ACTIVE test openPro uses: a Pro member's button leads to subscription
        // details, anyone else's to the upgrade.
        boolean pro = Utils.getActivationStatusFromPreference(this).equals("ACTIVE");
        ((TextView) findViewById(R.id.tv_user_type_profile)).setText(pro ? R.string.label_pro_member : R.string.label_basic_user);
        ((TextView) findViewById(R.id.btn_pro_profile)).setText(pro ? R.string.title_subscription : R.string.label_upgrade_to_pro);
    }

    private void openPro(int activationType) {
        // Active Pro users go to their subscription details and everyone else gets the Pro sheet
        // through AppUtil. Both return under REQUEST_CODE_PRO, so the profile is redrawn
        // afterwards.
        if (Utils.getActivationStatusFromPreference(this).equals("ACTIVE"))
            startActivityForResult(new Intent(this, SubscriptionDetailActivity.class), REQUEST_CODE_PRO);
        else
            AppUtil.showProActivationScreen(this, REQUEST_CODE_PRO, AppUtil.getProParamsBundle(3, activationType, -1, null));
    }

    /** Sends the profile to the server ("put") or reloads it ("get"); the reply comes to the listener. */
    private void saveToServer(String postOrPut) {
        // The bar is shown on the main thread before the background work starts, and one of the
        // two listener methods hides it again.
        progressBar.setVisibility(View.VISIBLE);
        // Each request gets a fresh single-thread executor.
        Executors.newSingleThreadExecutor().execute(() -> AppUtil.updateStatus(this, postOrPut, this, false));
    }

    @Override
    public void statusUpdated(HelakuruUser user) {
        // The picture is cleared first on success, and on failure too, so a failed picture is
        // dropped rather than sent with a later save.
        encodedString = null;
        // The listener may be called on the background thread, so all view work is posted to the
        // main thread.
        runOnUiThread(() -> {
            progressBar.setVisibility(View.GONE);
            showUser();
        });
    }

    @Override
    public void statusUpdateFailed(String errorMsg) {
        encodedString = null;
        runOnUiThread(() -> {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
        });
    }

    @Override
    public void communicate(int what) {
        switch (what) {
            case ImagePickerBottomSheet.WHAT_OPEN_CAMERA:
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CODE_CAMERA);
                break;
            case ImagePickerBottomSheet.WHAT_OPEN_GALLERY:
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_CODE_GALLERY);
                break;
            case 221: // the email sheet's "Sign out"
                AppUtil.clearDataAfterSigningOut(this);
                finish();
                break;
            case 222: // the NIC sheet's "Go to HelaPay"
                // The activity is named as a string, so startActivity throws
                // ActivityNotFoundException at run time if no such activity is declared.
                startActivity(new Intent().setClassName(this, "lk.bhasha.helakuru.helapay.activity.HelaPayMainActivity"));
                break;
        }
    }

    @Override
    public void communicate(int what, Bundle bundle) {
        // Both codes need a non-null bundle, because value is read before the code is checked.
        String value = bundle.getString("value");
        if (what == 216) {
            // a new number: confirmed by the code the server sends to it
            ProfilePhoneAuthFragment codeSheet = ProfilePhoneAuthFragment.newInstance(value);
            show(codeSheet);
        } else if (what == 215) {
            // Code 215 carries an edited field. A new name is saved with put, while a new phone is
            // followed by a get that reloads the profile from the server.
            HelakuruUser user = Utils.getHelakuruUser(this);
            if (user == null) return;
            // The builder starts from the stored user, so fields not set here keep their values.
            // showUser below reads the user again, so the edit shows at once.
            HelakuruUser.Builder builder = new HelakuruUser.Builder(this, user);
            if (bundle.getInt("type") == EditProfileFragment.NAME_TYPE) {
                builder.setName(value).build(this);
                saveToServer("put");
            } else {
                builder.setPhone(value).build(this);
                saveToServer("get");
            }
            showUser();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A failed or cancelled sign-in closes the profile, since there is no user to show.
        if (requestCode == REQUEST_CODE_LOGIN) {
            if (resultCode == RESULT_OK) {
                showUser();
            } else {
                finish();
            }
        } else if (requestCode == REQUEST_CODE_PRO) {
            showUser();
        } else if (resultCode == RESULT_OK && data != null) {
            // Without EXTRA_OUTPUT, the camera returns a small thumbnail in the "data" extra. The
            // gallery returns a content address that readPicture decodes, and so does a camera
            // result that has no extras.
            Bitmap picture = requestCode == REQUEST_CODE_CAMERA && data.getExtras() != null
                    ? (Bitmap) data.getExtras().get("data") : readPicture(data.getData());
            // A picture that cannot be read ends the step here, with no message and no save.
            if (picture == null) return;
            encodedString = encode(picture);
            saveToServer("put");
        }
    }

    private Bitmap readPicture(Uri uri) {
        if (uri == null) return null;
        // try-with-resources closes the stream. A revoked permission throws SecurityException,
        // which is handled like a read failure, and decodeStream returns null for data that is not
        // an image.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The picture scaled to at most PICTURE_SIZE pixels a side, as Base64 JPEG. */
    private static String encode(Bitmap picture) {
        // scale is capped at 1, so small pictures are never enlarged: 1600×1200 gives 400/1600 =
        // 0.25 and becomes 400×300, while 300×200 stays 300×200.
        float scale = Math.min(1f, (float) PICTURE_SIZE / Math.max(picture.getWidth(), picture.getHeight()));
        // Math.max(1, …) keeps a very thin picture from rounding a side to 0, which
        // createScaledBitmap rejects: 4000×4 scales by 0.1, giving 400×0.4, which becomes 400×1.
        Bitmap scaled = Bitmap.createScaledBitmap(picture, Math.max(1, Math.round(picture.getWidth() * scale)),
                Math.max(1, Math.round(picture.getHeight() * scale)), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The JPEG is written at quality 85, and NO_WRAP gives one unbroken Base64 line.
        scaled.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
