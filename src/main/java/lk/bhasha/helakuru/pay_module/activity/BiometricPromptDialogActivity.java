/*
 * Shows a dialog-styled activity that asks the user to open biometric enrollment. The cancel
 * button finishes with RESULT_CANCELED. The other button opens enrollment on API 30 and later, or
 * the general settings screen before that, using request code 2. When that screen returns, this
 * activity finishes with RESULT_OK.
 */
package lk.bhasha.helakuru.pay_module.activity;

import static android.hardware.biometrics.BiometricManager.Authenticators.BIOMETRIC_STRONG;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import lk.bhasha.helakuru.activity.HelakuruBaseActivity;
import lk.bhasha.helakuru.pay_module.R;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.util.AppHandler;

public class BiometricPromptDialogActivity extends HelakuruBaseActivity {
    public static final String KEY_BIOMETRIC_PROMPT = "action_type";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // prepareDialogWindow must run first because it sets the content view that initializeViews
        // searches with findViewById.
        prepareDialogWindow();
        initializeViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings screen's resultCode is not checked, so returning from it reports RESULT_OK
        // whether or not a biometric was enrolled.
        if (requestCode == 2){
            setResult(RESULT_OK);
            finish();
        }
    }

    private void prepareDialogWindow(){
        // requestFeature must be called before setContentView, or Android throws, so this line has
        // to stay ahead of the layout inflation.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Drawable background = ContextCompat.getDrawable(this, R.drawable.white_dialog_background);
        getWindow().setBackgroundDrawable(background);
        setContentView(R.layout.activity_biometric_prompt_dialog);
        setTitle(null);
        // The window takes 80% of the width reported by AppHandler; for example, 1080 px gives 864
        // px. The height wraps the content.
        int width = (int) (AppHandler.getWidth(this) * .80);
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setLayout(width, height);
    }

    private void initializeViews() {
        ImageView ivIcon = findViewById(R.id.iv_icon_biometric_prompt_dialog);
        int width = Utils.getScreenWidth(this);
        ConstraintLayout.LayoutParams ivIconParams = (ConstraintLayout.LayoutParams) ivIcon.getLayoutParams();
        // The icon width is set to 20% of the screen width from the app's own Utils; for example,
        // 1080 px gives 216 px.
        ivIconParams.width = (int) (width * .20);
        TextView tvPaymentOptions = findViewById(R.id.btn_payment_options_dialog);
        TextView tvCancel = findViewById(R.id.btn_cancel_options_dialog);
        tvCancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        tvPaymentOptions.setOnClickListener(v -> openBiometricEnableDialog());
    }

    private void openBiometricEnableDialog(){
        Intent intent;
        // Settings.ACTION_BIOMETRIC_ENROLL and its authenticator extra exist only from API 30.
        // That extra limits enrollment to strong biometrics.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            intent = new Intent(Settings.ACTION_BIOMETRIC_ENROLL);
            intent.putExtra(Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED,
                    BIOMETRIC_STRONG);
            startActivityForResult(intent, 2);
        } else {
            intent = new Intent(Settings.ACTION_SETTINGS);
            startActivityForResult(intent, 2);
        }
    }
}
