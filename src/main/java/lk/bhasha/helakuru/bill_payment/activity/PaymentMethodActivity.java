/*
 * Shows a dialog-sized screen where the user chooses between a saved card and another card, and
 * reports the choice to the caller through the activity result. The saved-card token arrives as an
 * intent extra. Choosing the saved card first requires authentication through the androidx
 * BiometricPrompt, and only then is the token returned with RESULT_OK. Choosing another card
 * returns RESULT_OK with an empty token, and the remove icon returns result code 1 with the token.
 * If the androidx prompt reports an error on a device that AppUtil reports as white-listed, a
 * second authentication runs through the compat library, whose callbacks this class implements,
 * and the intent and token fields carry state to them.
 */
package lk.bhasha.helakuru.bill_payment.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import dev.skomlach.biometric.compat.BiometricPromptCompat;
import dev.skomlach.biometric.compat.BiometricType;
import dev.skomlach.biometric.compat.engine.AuthenticationFailureReason;

import java.util.Set;
import java.util.concurrent.Executor;

import lk.bhasha.helakuru.bill_payment.R;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.util.AppHandler;

/**
 * Implements the compat library callback so that the fallback authentication started from
 * onAuthenticationError reports its outcome to the methods at the end of this class.
 */
public class PaymentMethodActivity extends AppCompatActivity implements BiometricPromptCompat.AuthenticationCallback {

    /**
     * The same key is used to read the incoming saved-card token and to put the token into the
     * result intent.
     */
    public static final String EXTRA_BILL_PAY_CARD_TOKEN = "extra_bill_pay_card_token";
    private final boolean isRunning = false;
    /**
     * The result intent is created in onCreate only when extras are present and stays null
     * otherwise, which is why onSucceeded checks it.
     */
    private Intent intent;
    /**
     * The saved-card token read from the extras; it defaults to an empty string when the key is
     * missing.
     */
    private String token;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_method);

        // A transparent window background and 80% of the screen width from AppHandler make the
        // activity float like a dialog; for example, a width of 1080 becomes 864 pixels after the
        // int cast truncates.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int width = (int) (AppHandler.getWidth(this) * .8);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = width;
        getWindow().setAttributes(params);

        TextView tvCradNumber = findViewById(R.id.payment_method_activity_card_txt);
        TextView tvOtherCradLabel = findViewById(R.id.payment_method_activity_other_card_label);
        ImageView ivCardImage = findViewById(R.id.payment_method_activity_card_type_img);
        RadioButton rbSavedCard = findViewById(R.id.payment_method_activity_save_card_radio_btn);
        RadioButton rbAnotherCard = findViewById(R.id.payment_method_activity_other_card_radio_btn);
        TextView tvPay = findViewById(R.id.payment_method_activity_pay_label);

        Utils.getHelakuruUser(this);
        // The saved card starts selected, so pressing pay without touching the options takes the
        // authentication path.
        rbSavedCard.setChecked(true);

        Bundle bundle = getIntent().getExtras();
        // Without extras there is no token to return, so the else branch closes the activity at
        // once and leaves the default canceled result.
        if(bundle != null) {
            token = bundle.getString(EXTRA_BILL_PAY_CARD_TOKEN, "");

            intent = new Intent();
            // Each label and radio button click checks one option and unchecks the other by hand,
            // so that exactly one of the two stays checked.
            tvCradNumber.setOnClickListener(view -> {
                rbSavedCard.setChecked(true);
                rbAnotherCard.setChecked(false);
            });

            // result code 1 reports that the saved card should be removed
            findViewById(R.id.payment_method_activity_card_remove_icon).setOnClickListener(view -> {
                intent.putExtra(EXTRA_BILL_PAY_CARD_TOKEN, token);
                setResult(1,intent);
                finish();
            });

            tvOtherCradLabel.setOnClickListener(view -> {
                rbAnotherCard.setChecked(true);
                rbSavedCard.setChecked(false);
            });
            rbSavedCard.setOnClickListener(view -> {
                rbSavedCard.setChecked(true);
                rbAnotherCard.setChecked(false);
            });
            rbAnotherCard.setOnClickListener(view -> {
                rbAnotherCard.setChecked(true);
                rbSavedCard.setChecked(false);
            });
            // The pay label branches on the checked option; the toast branch runs only if neither
            // option is checked.
            tvPay.setOnClickListener(view -> {
                if (rbSavedCard.isChecked()) {
                    authenticateToReload(intent, token);
                } else if (rbAnotherCard.isChecked()) {
                    // An empty token with RESULT_OK reports the other-card choice, while the
                    // saved-card path puts the real token.
                    intent.putExtra(EXTRA_BILL_PAY_CARD_TOKEN, "");
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(PaymentMethodActivity.this, "Please select an option to continue", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            finish();
        }

    }

    /**
     * Shows the androidx prompt with callbacks on the main-thread executor. Only a successful
     * authentication sets RESULT_OK with the token and finishes. A failed attempt only shows a
     * toast and leaves this screen open, so the user can try again.
     */
    private void authenticateToReload(Intent intent, String token) {

        Executor executor = ContextCompat.getMainExecutor(this);
        final BiometricPrompt biometricPrompt = new BiometricPrompt(this, executor,
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode,
                                                      @NonNull CharSequence errString) {
                        super.onAuthenticationError(errorCode, errString);

                        // Any prompt error, including the user dismissing the prompt, gives a
                        // white-listed device a second attempt through the compat library, whose
                        // result arrives in onSucceeded, onFailed or onCanceled below.
                        if(AppUtil.isWhiteListedDevice(PaymentMethodActivity.this)) {
                            lk.bhasha.helakuru.pay_module.util.AppHandler.performBiometricAuthForWhiteListedDevice(
                                    PaymentMethodActivity.this,
                                    PaymentMethodActivity.this,
                                    R.string.authenticate_to_process_your_payment,
                                    R.string.pay_bill_title);
                        } else {

                            Toast.makeText(PaymentMethodActivity.this, "Authentication failed", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAuthenticationSucceeded(
                            @NonNull BiometricPrompt.AuthenticationResult result) {
                        super.onAuthenticationSucceeded(result);

                        intent.putExtra(EXTRA_BILL_PAY_CARD_TOKEN, token);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        super.onAuthenticationFailed();
                        Toast.makeText(PaymentMethodActivity.this, "Authentication failed", Toast.LENGTH_LONG).show();
                    }
                });

        // Allowing device credentials lets the PIN, pattern or password stand in for biometrics.
        final BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("Pay bill")
                .setSubtitle("Authenticate to process your payment")
                .setDeviceCredentialAllowed(true)
                .build();

        biometricPrompt.authenticate(promptInfo);
    }

    /**
     * The compat prompt's open and close events need no handling here.
     */
    @Override
    public void onUIOpened() {
    }

    @Override
    public void onUIClosed() {
    }

    @Override
    public void onCanceled() {
        Toast.makeText(this, "Authentication failed", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailed(AuthenticationFailureReason authenticationFailureReason) {
        Toast.makeText(this, "Authentication failed", Toast.LENGTH_LONG).show();

    }

    /**
     * Called by the compat library after the fallback authentication succeeds.
     */
    @Override
    public void onSucceeded(Set<? extends BiometricType> set) {

        // The intent is null only when onCreate found no extras; in that case the activity still
        // finishes, but without setting a result.
        if(intent != null) {
            intent.putExtra(EXTRA_BILL_PAY_CARD_TOKEN, token);
            setResult(RESULT_OK, intent);
        }
        finish();
    }
}
