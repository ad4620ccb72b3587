/*
 * Shows a bottom sheet that asks for a one-time code and hands it back to the caller with
 * RESULT_OK, together with the "reference" extra the screen was started with. onCreate builds the
 * sheet first, then reads the reference, then fills the header from the login helper, because
 * setUserInfo looks its views up in the sheet.
 */
package lk.bhasha.helakuru.pay_module.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import lk.bhasha.helakuru.pay_module.R;
import lk.bhasha.helakuru.pay_module.util.AppHandler;
import lk.bhasha.helakuru.pay_module.view.PayTextView;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.LoginSupport;
import lk.bhasha.sdk.SettUtil;

public class PayVerifyActivity extends PayBaseModule {

    /**
     * Reference passed in by the caller and returned unchanged; it stays null when the starting
     * intent has no "reference" extra.
     */
    private String account_reference;
    private LoginSupport loginSupport;
    private BottomSheetDialog bottomSheetDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginSupport = ((HelakuruApplication) getApplication()).loginSupport;
        initView();
        readData(getIntent());
        setUserInfo();
    }

    private void initView() {
        bottomSheetDialog = AppHandler.setBottomSheetView(this, R.layout.bottomsheet_pay_verify);
        Button btnNext = bottomSheetDialog.findViewById(R.id.btn_pay_verify_otp_next);
        EditText editText = bottomSheetDialog.findViewById(R.id.edt_pay_verify_otp);
        btnNext.setTypeface(SettUtil.getCustomFont(this));
        btnNext.setOnClickListener(v -> {
            // An empty code only sets an error on the field; any non-empty text is returned as it
            // is, with no length or digit check.
            if (!editText.getText().toString().equals("")) {
                processVerifyAccount(editText.getText().toString());
            } else {
                editText.setError(getString(R.string.enter_otp_error));
            }
        });
        bottomSheetDialog.show();
    }

    private void readData(@Nullable Intent intent) {
        if (intent != null) {
            if (intent.getExtras() != null && intent.getExtras().containsKey("reference")) {
                account_reference = intent.getExtras().getString("reference");
            }
        }
    }

    /**
     * Both extras go back in one result intent, and then the activity closes.
     */
    private void processVerifyAccount(String text) {
        Intent intent = new Intent();
        intent.putExtra("otp", text);
        intent.putExtra("reference", account_reference);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void setUserInfo() {
        ImageView img_profile = bottomSheetDialog.findViewById(R.id.img_pay_topbar_profile);
        PayTextView txt_name = bottomSheetDialog.findViewById(R.id.txt_pay_topbar_user_name);
        PayTextView txt_email = bottomSheetDialog.findViewById(R.id.txt_pay_topbar_user_email);

        Glide.with(this).load(loginSupport.getProfilePic()).circleCrop().into(img_profile);
        txt_name.setText(loginSupport.getUserName());
        txt_email.setText(loginSupport.getEmail());
    }
}
