/*
 * Presents a narrow, dialog-like screen where the user picks either their first saved payment card
 * or another card for a reload, and returns that choice to the caller as an activity result.
 * onCreate reads the token extra into the token field and creates the shared result intent. The
 * click listeners and the authentication callbacks later fill that intent and finish the activity.
 * Choosing the saved card first requires authentication through BiometricPrompt. After an
 * authentication error, whitelisted devices retry through the BiometricPromptCompat flow, which
 * reports back to this activity's own callback methods.
 */
package lk.bhasha.helakuru.reload_module.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import dev.skomlach.biometric.compat.BiometricPromptCompat;
import dev.skomlach.biometric.compat.BiometricType;
import dev.skomlach.biometric.compat.engine.AuthenticationFailureReason;

import java.util.Set;
import java.util.concurrent.Executor;

import lk.bhasha.helakuru.activity.HelakuruBaseActivity;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.pay_module.activity.PayProgressActivity;
import lk.bhasha.helakuru.reload_module.R;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.util.AppHandler;

/**
 * This activity implements the BiometricPromptCompat callback because the whitelisted-device retry
 * passes the activity itself as the callback.
 */
public class ReloadCardActivity extends HelakuruBaseActivity implements BiometricPromptCompat.AuthenticationCallback {
    /**
     * Key for both the incoming token and the token returned in the result.
     */
    public static final String EXTRA_RELOAD_CARD_TOKEN = "extra_reload_card_token";

    /**
     * Saved-card token read from the extras; it is "" when the extra is missing.
     */
    private String token;
    private final boolean isRunning = false;
    /**
     * Result intent, created only when extras exist; otherwise it stays null, which onSucceeded
     * checks before using it.
     */
    private Intent intent;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Night mode is set before super.onCreate so the layout is inflated in the chosen mode.
        AppCompatDelegate.setDefaultNightMode(Utils.getDarkModeStatus(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reload_card);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The window is 80% of AppHandler.getWidth wide, so 1000 gives 800; together with the
        // transparent background this makes the activity look like a floating dialog.
        int width = (int) (AppHandler.getWidth(this) * 0.8);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = width;
        getWindow().setAttributes(params);

        TextView txtSavedCard = findViewById(R.id.txt_card_saved_reload);
        TextView txtOtherCard = findViewById(R.id.txt_card_default_reload);

        ImageView imgLogo = findViewById(R.id.img_card_tyoe);
        RadioButton radioSavedCard = findViewById(R.id.radio_card_saved);
        RadioButton radioOtherCard = findViewById(R.id.radio_card_other);
        TextView payNow = findViewById(R.id.txt_card_pay);
        HelakuruUser user = Utils.getHelakuruUser(this);
        // Shows the last four characters of the first payment option's card number, so
        // "123456789012" becomes "**** 9012". With no user or no payment list it shows "****
        // ****".
        txtSavedCard.setText(user != null && user.getPaymentOptionList(this) != null ?
                "**** " + user.getPaymentOptionList(this).get(0).getCard_no().substring(user.getPaymentOptionList(this).get(0).getCard_no().length() - 4) :
                "**** ****");

       if (user != null && user.getPaymentOptionList(this) != null) {

           // Master is the default, so any method other than visa, master or bank keeps the master
           // logo; the method is lower-cased first, so "VISA" also matches.
           Drawable drawable = ContextCompat.getDrawable(this, R.drawable.master);
           switch (user.getPaymentOptionList(this).get(0).getMethod().toLowerCase()) {
               case "visa":
                   drawable = ContextCompat.getDrawable(this, R.drawable.visa);
                   break;
               case "master":
                   drawable = ContextCompat.getDrawable(this, R.drawable.master);
                   break;
               case "bank":
                   drawable = ContextCompat.getDrawable(this, R.drawable.bank_otp);
                   break;

           }

           imgLogo.setImageDrawable(drawable);
       }
        // The saved card starts checked, so Pay Now goes to authentication unless the user
        // switches to the other card.
        radioSavedCard.setChecked(true);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            token = extras.getString(EXTRA_RELOAD_CARD_TOKEN, "");
            intent = new Intent();

            // Each of the four label and radio listeners checks one button and unchecks the other,
            // so exactly one of the pair stays checked.
            txtSavedCard.setOnClickListener(view -> {
                radioSavedCard.setChecked(true);
                radioOtherCard.setChecked(false);
            });

            // Removing the card returns result code 1 with the token, which the caller can tell
            // apart from RESULT_OK (-1) and RESULT_CANCELED (0).
            findViewById(R.id.img_card_remove_reload).setOnClickListener(view -> {
                intent.putExtra(EXTRA_RELOAD_CARD_TOKEN, token);
                setResult(1, intent);
                finish();
            });

            txtOtherCard.setOnClickListener(view -> {
                radioOtherCard.setChecked(true);
                radioSavedCard.setChecked(false);
            });

            radioSavedCard.setOnClickListener(view -> {
                radioSavedCard.setChecked(true);
                radioOtherCard.setChecked(false);
            });

            radioOtherCard.setOnClickListener(view -> {
                radioOtherCard.setChecked(true);
                radioSavedCard.setChecked(false);
            });

            payNow.setOnClickListener(view -> {
                // The saved card goes through authentication before any result is set. The other
                // card returns RESULT_OK with an empty token at once. The toast appears only when
                // neither radio is checked.
                if (radioSavedCard.isChecked()) {
                    authenticateToReload(intent, token);
                } else if (radioOtherCard.isChecked()) {
                    intent.putExtra(EXTRA_RELOAD_CARD_TOKEN, "");

                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(this,"Please select an option to continue",Toast.LENGTH_LONG).show();
                }
            });

        } else {
            // Without extras there is no token and no result intent, so the screen closes without
            // setting a result.
            finish();
        }
    }

    private void accountPay() {
        Intent accountPayIntent = new Intent(this, PayProgressActivity.class);
        accountPayIntent.putExtra("account_token", "ACCOUNT_TOKEN_PLACEHOLDER");
        startActivity(accountPayIntent);
    }

    private void authenticateToReload(Intent intent, String token) {
        // The prompt's callbacks run on the main thread, so they can show toasts and finish the
        // activity directly.
        Executor executor = ContextCompat.getMainExecutor(this);
        BiometricPrompt biometricPrompt = new BiometricPrompt(ReloadCardActivity.this, executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                // On an error, whitelisted devices get a second try through the compat flow using
                // the reload strings, and its outcome arrives in onSucceeded, onFailed or
                // onCanceled below. Other devices only get a toast.
                if (AppUtil.isWhiteListedDevice(ReloadCardActivity.this)) {
                    lk.bhasha.helakuru.pay_module.util.AppHandler.performBiometricAuthForWhiteListedDevice(ReloadCardActivity.this, ReloadCardActivity.this, R.string.authenticate_to_process_your_reload, R.string.reload_title);
                } else {
                    Toast.makeText(ReloadCardActivity.this, "Authentication failed", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // A successful authentication returns the saved-card token with RESULT_OK and
                // closes the screen.
                intent.putExtra(EXTRA_RELOAD_CARD_TOKEN, token);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onAuthenticationFailed() {
                // A rejected attempt leaves the prompt open for another try, so this only shows a
                // toast.
                super.onAuthenticationFailed();
                Toast.makeText(ReloadCardActivity.this, "Authentication failed", Toast.LENGTH_LONG).show();
            }
        });

        // Device credentials are allowed, so the screen-lock PIN, pattern or password can stand in
        // for a biometric.
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("Reload")
                .setSubtitle("Authenticate to process your reload")
                .setDeviceCredentialAllowed(true)
                .build();

        biometricPrompt.authenticate(promptInfo);
    }

    @Override
    public void onUIOpened() {
    }

    @Override
    public void onUIClosed() {
    }

    @Override
    public void onSucceeded(@NonNull Set<? extends BiometricType> set) {
        // When the intent is null no result is set, so the caller receives RESULT_CANCELED once
        // the activity finishes.
        if (intent != null) {
            intent.putExtra(EXTRA_RELOAD_CARD_TOKEN, token);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onFailed(@NonNull AuthenticationFailureReason authenticationFailureReason) {
        // A failure only shows a toast and leaves this screen open, so the user can choose again.
        Toast.makeText(this, "Authentication failed", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCanceled() {
        // A cancel is treated like a failure: a toast, and the screen stays open.
        Toast.makeText(this, "Authentication failed", Toast.LENGTH_LONG).show();
    }

}
