/*
 * Shows a titleless, dialog-styled window sized to 80% of the screen width, with a cancel button
 * that closes it and a payment-options button that opens HubPaymentOptions and then closes it.
 */
package lk.bhasha.helakuru.helapay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import lk.bhasha.helakuru.activity.HelakuruBaseActivity;
import lk.bhasha.helakuru.helapay.R;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.util.AppHandler;

public class HelaPayBiometricPromptDialog extends HelakuruBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the platform throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(HelaPayBiometricPromptDialog.this, R.drawable.dialog_background));

        setContentView(R.layout.activity_hela_pay_biometric_prompt_dialog);

        setTitle(null);
        // For a width of 1080 px, the window is 864 px wide with wrapped height, and the icon
        // below gets 216 px.
        int width = (int) (AppHandler.getWidth(this) * 0.8);
        getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        ImageView iv_icon = findViewById(R.id.iv_icon_biometric_prompt_dialog);
        int screenWidth = Utils.getScreenWidth(this);
        ConstraintLayout.LayoutParams p = (ConstraintLayout.LayoutParams) iv_icon.getLayoutParams();
        p.width = (int) (screenWidth * 0.2);
        TextView payment_options = findViewById(R.id.btn_payment_options_dialog);
        TextView btn_cancel = findViewById(R.id.btn_cancel_options_dialog);
        btn_cancel.setOnClickListener(v -> {
            finish();
        });
        payment_options.setOnClickListener(v -> {

            startActivity(new Intent(this, HubPaymentOptions.class));
            // Finishing after the launch removes this dialog from the back stack, so going back
            // from HubPaymentOptions skips it.
            finish();
        });
    }
}
