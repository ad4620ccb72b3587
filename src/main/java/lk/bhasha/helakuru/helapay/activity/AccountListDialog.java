/*
 * Activity shown as a dialog that lists the user's saved bank payment options, offering either to
 * add a new account or to remove an existing one. On creation it sets a cancelled result and sizes
 * its window. It then filters the stored user's options down to bank methods, registers two result
 * launchers and builds the list. Removal starts in removeAccount, which receives the chosen
 * details, and passes through a confirmation dialog and then a biometric or device-credential
 * check. It ends at the remove launcher, whose result drops the option from the stored user and
 * closes the activity. The payDetails field carries the chosen account across these asynchronous
 * steps.
 */
package lk.bhasha.helakuru.helapay.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dev.skomlach.biometric.compat.BiometricPromptCompat;
import dev.skomlach.biometric.compat.BiometricType;
import dev.skomlach.biometric.compat.engine.AuthenticationFailureReason;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;

import lk.bhasha.helakuru.helapay.R;
import lk.bhasha.helakuru.helapay.adapter.BankListAdapter;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.model.PayDetails;
import lk.bhasha.helakuru.model.PaymentOption;
import lk.bhasha.helakuru.pay_module.util.RemoveContract;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.util.AppHandler;
import lk.bhasha.sdk.views.BhashaAlertDialog;

public class AccountListDialog extends AppCompatActivity implements BiometricPromptCompat.AuthenticationCallback {

    private ActivityResultLauncher<PayDetails> removeLauncher;
    private ActivityResultLauncher<Intent> authLauncher;
    private ArrayList<PaymentOption> bankList;
    private PayDetails payDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancelled is the default result, so backing out or removing an account reports
        // cancellation; only the connect tap switches it to OK.
        setResult(RESULT_CANCELED);

        // The no-title feature has to be requested before the content view is set, and
        // prepareDialogWindow does both in that order.
        prepareDialogWindow();
        // init must run before initializeViews because the adapter is built on bankList, which
        // init creates and fills. It also registers the launchers during onCreate, as the activity
        // result API requires registration before the activity starts.
        init();

        initializeViews();
    }

    private void prepareDialogWindow() {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.dialog_background));
        setContentView(R.layout.activity_account_list_dialog);
        setTitle(null);
        // The dialog is 80% of the width reported by AppHandler, for example 864 px of 1080, and
        // its height follows the content.
        int width = (int) (AppHandler.getWidth(this) * 0.8);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setLayout(width, height);
    }

    private void initializeViews() {

        int width = Utils.getScreenWidth(this);
        int height = Utils.getScreenHeight(this);

        ImageView ivBg = findViewById(R.id.iv_bg_circle_account_list_dialog);
        ConstraintLayout.LayoutParams ivBgParams = (ConstraintLayout.LayoutParams) ivBg.getLayoutParams();
        // The background circle is 8% of screen width, for example 86 px on a 1080 px screen (86.4
        // truncated).
        ivBgParams.width = (int) (width * 0.08);

        RecyclerView mRecyclerView = findViewById(R.id.recycler_view_account_list_dialog);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        BankListAdapter bankListAdapter = new BankListAdapter(this, bankList);
        mRecyclerView.setAdapter(bankListAdapter);

        ConstraintLayout parent = findViewById(R.id.parent_account_list_dialog);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(parent);
        // The list height is capped at screen height divided by 2.5, for example 768 px on a 1920
        // px screen, so long lists scroll inside the dialog.
        constraintSet.constrainMaxHeight(mRecyclerView.getId(), (int) (height / 2.5));
        constraintSet.applyTo(parent);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, layoutManager.getOrientation());
        // requireNonNull turns a missing divider drawable into an immediate exception.
        dividerItemDecoration.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(this, R.drawable.line_divider)));
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        // Half the circle width, for example 43 px on a 1080 px screen, used as the front image
        // width.
        int decorationPadding = (int) ((Utils.getScreenWidth(this) * 0.08) / 2);

        ImageView ivFront = findViewById(R.id.iv_front_account_list_dialog);
        ConstraintLayout.LayoutParams ivFrontParam = (ConstraintLayout.LayoutParams) ivFront.getLayoutParams();
        ivFrontParam.width = decorationPadding;

        // Tapping connect closes the dialog with OK, reporting to whoever started it that a new
        // account is wanted.
        findViewById(R.id.bg_view_connect_acc_account_list_dialog).setOnClickListener(v -> addNewAccount());
    }

    private void addNewAccount() {
        setResult(RESULT_OK);
        finish();
    }

    private void init() {

        bankList = new ArrayList<>();
        filterBanks();

        // When removal returns a payment option, the stored user is rebuilt without it and saved.
        // In every case, including a null result, the dialog then closes.
        removeLauncher = registerForActivityResult(new RemoveContract(), paymentOption -> {
            if (paymentOption != null) {
                HelakuruUser helakuruUser = new HelakuruUser.Builder(this, Utils.getHelakuruUser(this)).removePaymentOption(this, paymentOption).build();
                Utils.saveHelakuruObject(this, helakuruUser);
            }
            finish();
        });

        // Device-credential result: OK continues to removal of the account held in payDetails,
        // while anything else only shows a toast and keeps the dialog open.
        authLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                removeLauncher.launch(payDetails);
            } else {
                Toast.makeText(this, "Authentication failed", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void filterBanks() {
        // With no stored user or no options, bankList stays empty and the list shows nothing.
        HelakuruUser helakuruUser = Utils.getHelakuruUser(this);
        if (helakuruUser != null) {
            List<PaymentOption> paymentOptionList = helakuruUser.getPaymentOptionList(this);
            if (paymentOptionList != null && !paymentOptionList.isEmpty()) {
                bankList.clear();
                for (PaymentOption paymentOption : paymentOptionList) {
                    // Only options whose method is exactly bank are kept; equals is called on the
                    // method, so a null method would throw here.
                    if (paymentOption.getMethod().equals("bank")) {
                        bankList.add(paymentOption);
                    }
                }
            }
        }
    }

    /**
     * Entry point for removing one account. The details are stored first so that the later
     * asynchronous callbacks can reach them.
     */
    public void removeAccount(PayDetails payDetails) {
        this.payDetails = payDetails;

        BhashaAlertDialog.Builder builder = new BhashaAlertDialog.Builder(this);

        String message = getString(R.string.remove_account_msg);
        builder.setTitle(Utils.getString(this, R.string.remove_account_title))
                .setCancelable(true)
                .setMessage(message);

        builder.setPositiveButton(getString(R.string.remove_account_positive_btn),
                dialog -> {
                    // Uses the biometric prompt when the app setting enables it, and otherwise the
                    // device lock-screen credential.
                    if (AppUtil.hasBiometricAuthEnabled(this)) {
                        performBiometricAuthentication(payDetails);
                    } else {
                        verifyWithOtherOption();
                    }
                    // The confirmation closes right after the check is started; the check itself
                    // carries on independently.
                    dialog.cancel();
                });
        builder.setNegativeButton(Utils.getString(this, R.string.remove_account_negative_btn),
                dialog -> dialog.cancel());
        // Any exception while showing the dialog is only printed, and no removal starts.
        try {
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success the parameter is sent, not the field; both hold the same object when this is
     * called from removeAccount.
     */
    private void performBiometricAuthentication(PayDetails payDetails) {
        Executor executor = ContextCompat.getMainExecutor(this);
        BiometricPrompt biometricPrompt = new BiometricPrompt(AccountListDialog.this,
                executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                // Errors, including the user pressing Cancel, show the failure toast and leave the
                // account in place.
                Toast.makeText(AccountListDialog.this,
                        "Authentication failed", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onAuthenticationSucceeded(
                    @NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                removeLauncher.launch(payDetails);
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                Toast.makeText(AccountListDialog.this, "Authentication failed",
                        Toast.LENGTH_LONG).show();
            }
        });

        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("Verify Account Removal")
                .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG
                        | BiometricManager.Authenticators.BIOMETRIC_WEAK)
                .setNegativeButtonText("Cancel")
                .build();

        biometricPrompt.authenticate(promptInfo);
    }

    private void verifyWithOtherOption() {

        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // Without a secure lock screen nothing happens, and the account is not removed.
        if (keyguardManager.isKeyguardSecure()) {
            Intent authIntent = keyguardManager.createConfirmDeviceCredentialIntent("Verify Account Removal", "");
            authLauncher.launch(authIntent);
        }
    }

    /**
     * Callback from the BiometricPromptCompat library; it proceeds only if removeAccount has
     * already stored details.
     */
    @Override
    public void onSucceeded(@NonNull Set<? extends BiometricType> set) {
        if (payDetails != null) {
            removeLauncher.launch(payDetails);
        }
    }

    /**
     * Cancellation here and failure below both show the same toast and leave the account in place.
     */
    @Override
    public void onCanceled() {
        Toast.makeText(AccountListDialog.this, "Authentication failed",
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailed(@Nullable AuthenticationFailureReason authenticationFailureReason) {
        Toast.makeText(AccountListDialog.this, "Authentication failed",
                Toast.LENGTH_LONG).show();
    }

    /**
     * No action is taken when that library's prompt opens or closes.
     */
    @Override
    public void onUIOpened() {

    }

    @Override
    public void onUIClosed() {

    }
}
