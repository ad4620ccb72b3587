/*
 * Shows a bottom-sheet dialog where a signed-in user picks one of their saved bank accounts and
 * confirms a payment. The launching intent selects one of three modes: a recurring subscription, a
 * pay link whose fields are parsed from its path, or a plain payment whose chosen option is handed
 * back to the caller. onCreate reads the extras, builds the sheet, fills the account spinner, then
 * registers the result launchers. A click either gates payment behind biometric or
 * device-credential checks or, when no bank account is saved, runs the login and add-account
 * flows, which refill the spinner. proceedPayment builds the request from the selected row;
 * subscription and pay-link modes finish with the bank-pay result, while plain mode returns at
 * once.
 */
package lk.bhasha.helakuru.pay_module.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zennonor.justpay.LPTrustedSDK;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;

import lk.bhasha.helakuru.contract.LoginContract;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.model.PayDetails;
import lk.bhasha.helakuru.model.PaymentOption;
import lk.bhasha.helakuru.model.ServerResponse;
import lk.bhasha.helakuru.pay_module.R;
import lk.bhasha.helakuru.pay_module.model.PaymentResponse;
import lk.bhasha.helakuru.pay_module.service.PayProcessListener;
import lk.bhasha.helakuru.pay_module.util.BankPayContract;
import lk.bhasha.helakuru.pay_module.util.PayContract;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.LoginSupport;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.helakuru.view.NDSpinner;

/**
 * Runs as an activity whose only visible UI is the bottom sheet, so dismissing the sheet ends the
 * activity and the caller receives whatever result was last set.
 */
public class HelapayPaymentBottomSheet extends PayBaseModule implements View.OnClickListener {

    /**
     * Intent extra keys read in readExtras; LOGIN is the input handed to the login contract.
     */
    public static final String MODULE_ID = "module_id";
    public static final String LOGIN = "100";
    public static final String KEY_OTHER_PAYMENT = "other_payment";
    public static final String PAY_DETAILS_EXTRA = "pay_details";
    public static final String FROM_HELAPY = "from_helapay";

    private boolean fromHelapay;
    private BottomSheetDialog bottomSheetDialog;
    private int moduleId;
    private HelakuruUser user;
    private HelakuruUser helakuruUser;

    private View button;
    private TextView btnText;
    private ProgressBar progressBar;
    private ImageView ivFingerprint;

    private PayDetails payDetails;

    private int bankCode = -1;
    /**
     * Debounce flag: onClick ignores taps while it is set and clears it two seconds later, or at
     * once when the network check fails.
     */
    private boolean isClicked = false;
    /**
     * Set by setDataOnAccountAvailability once at least one option with method "bank" exists; it
     * decides whether a click pays or starts the add-account flow.
     */
    private boolean hasPaymentOptions = false;

    private ActivityResultLauncher<PayDetails> payLauncher;
    private ActivityResultLauncher<String> loginLauncher;
    private LoginSupport loginSupport;
    private ActivityResultLauncher<Intent> authLauncher;
    /**
     * Holds the same entries as bankAccounts at the same indexes, so the spinner position picks
     * the matching PaymentOption.
     */
    private final ArrayList<PaymentOption> bankList = new ArrayList<>();

    private LPTrustedSDK lcTrustedSDK;
    /**
     * Set to true when payDetails carries no order id, just before the add-account flow starts.
     */
    private boolean hasOrderId = true;
    private ActivityResultLauncher<PayDetails> bankPayLauncher;
    private boolean isSubscription = false;
    private HashMap<String, String> subscriptionValues;
    private boolean payLinkWebModule = false;
    private String payLink;
    /**
     * Slash-separated segments of payLink, filled by extractDetails and indexed by the static
     * INDEX_ fields below.
     */
    private String[] details;
    private static int INDEX_MERCHANT_CODE;
    private static int INDEX_CHECKSUM;
    private static int INDEX_AMOUNT;
    private static int INDEX_REFERENCE_ID;
    private static int INDEX_BRAND;
    /**
     * Display labels backing the spinner adapter; the adapter holds this list itself, so refills
     * are shown through notifyDataSetChanged.
     */
    private final List<String> bankAccounts = new ArrayList<>();
    private NDSpinner spinner;
    private ArrayAdapter<String> adapter;
    private ImageView ivDropDown;
    private TextView tvInstructions;
    private TextView tvPayFromBankAccount;
    private ProgressBar progressBarView;
    private Group group;
    private TextView txtProcessing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK instance and the shared LoginSupport must exist before readExtras and init,
        // because the login and click paths query loginSupport.
        lcTrustedSDK = LPTrustedSDK.getInstance(this);
        loginSupport = (((HelakuruApplication) getApplication()).loginSupport);

        // Order matters: readExtras sets the mode flags that initView reads, and init registers
        // launchers that clicks later use.
        Intent intent = getIntent();
        readExtras(intent);
        initView();
        init();
    }

    private void readExtras(Intent intent) {
        // Subscription mode wins over everything else and skips the module id and pay-details
        // extras entirely.
        if (intent.hasExtra("helapay_subscription") && intent.getBooleanExtra("helapay_subscription", false)) {
            HashMap<String, String> map = (HashMap<String, String>) intent.getSerializableExtra("subscription_data");
            isSubscription = true;
            subscriptionValues = map;
            return;
        } else if (intent.hasExtra("subscription_data")) {
            HashMap<String, String> map = (HashMap<String, String>) intent.getSerializableExtra("subscription_data");
            if (map.containsKey("pay_link")) {
                payLinkWebModule = true;
                payLink = map.get("pay_link");
                return;
            }
        }

        if (intent.hasExtra(MODULE_ID)) {
            moduleId = intent.getIntExtra(MODULE_ID, -1);
        }
        // Plain mode needs a serialized PayDetails; without one the activity cancels and finishes.
        if (intent.hasExtra(PAY_DETAILS_EXTRA)) {
            payDetails = (PayDetails) intent.getExtras().getSerializable(PAY_DETAILS_EXTRA);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
        fromHelapay = intent.hasExtra(FROM_HELAPY) && intent.getBooleanExtra(FROM_HELAPY, false);
    }

    private void initView() {
        // All views live inside the dialog, so lookups go through it, and the custom button's
        // label, spinner and fingerprint views are found through the button.
        bottomSheetDialog = setBottomSheetView(HelapayPaymentBottomSheet.this, R.layout.bottomsheet_helapay_payment);
        button = bottomSheetDialog.findViewById(R.id.btn_activity_hela_pay_payment);
        btnText = button.findViewById(R.id.tv_btn_label_custom_button);
        button.setOnClickListener(this);
        progressBar = button.findViewById(R.id.progress_bar_custom_button);
        ivDropDown = bottomSheetDialog.findViewById(R.id.iv_drop_down_hela_pay_payment);
        ivFingerprint = button.findViewById(R.id.iv_finger_print_custom_button);
        spinner = bottomSheetDialog.findViewById(R.id.spinner_activity_hela_pay_payment);
        tvInstructions = bottomSheetDialog.findViewById(R.id.tv_instructions_activity_hela_pay_payment);
        tvPayFromBankAccount = bottomSheetDialog.findViewById(R.id.tv_label_pay_from_bank_account);
        progressBarView = bottomSheetDialog.findViewById(R.id.progress_ui);
        group = bottomSheetDialog.findViewById(R.id.pay_group);

        // Must follow the lookups above, because it writes to the button, spinner, instruction
        // text and drop-down arrow.
        setDataOnAccountAvailability();
        intilizeViews();
        bottomSheetDialog.show();
    }

    private void intilizeViews() {
        TextView textPayingTo = bottomSheetDialog.findViewById(R.id.text_paying_to);
        TextView textTrial = bottomSheetDialog.findViewById(R.id.text_trial);
        ImageView imageRecurring = bottomSheetDialog.findViewById(R.id.image_recurring);
        TextView textCharge = bottomSheetDialog.findViewById(R.id.text_charge);
        TextView textMonth = bottomSheetDialog.findViewById(R.id.text_month);
        // Subscription mode shows fixed texts; the other modes take the payee and amount from the
        // parsed pay link when one exists.
        if (isSubscription) {
            textMonth.setVisibility(View.VISIBLE);
            textPayingTo.setText("Paying Helakuru PRO");
            textTrial.setText("After 1 Month Free Trial");
            imageRecurring.setImageResource(R.drawable.img_recurring);
            textCharge.setText("60.00");
            textMonth.setText("/month");
        } else {

            if (payLinkWebModule) {
                extractDetails(payLink);
            }
            textMonth.setVisibility(View.VISIBLE);
            try {
                if (details != null) {
                    // The brand segment is URL-encoded, so for example "My%20Shop" is shown as "My
                    // Shop".
                    textPayingTo.setText("Paying " + URLDecoder.decode(details[INDEX_BRAND], "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            textTrial.setText("");
            imageRecurring.setImageResource(R.drawable.img_recurring);
            if (details != null) {
                // The amount segment is in hundredths, so "12550" divided by 100 is formatted as
                // "125.50".
                textCharge.setText(String.format("%.2f", Float.parseFloat(details[INDEX_AMOUNT]) / 100));
            }
            textMonth.setText("");

        }
    }

    // The pay link ends with .../merchant code/reference id/brand/amount/checksum
    private void extractDetails(String payLink) {
        details = payLink.split("/");
        INDEX_CHECKSUM = details.length - 1;
        INDEX_AMOUNT = details.length - 2;
        INDEX_BRAND = details.length - 3;
        INDEX_REFERENCE_ID = details.length - 4;
        INDEX_MERCHANT_CODE = details.length - 5;
    }

    private void init() {
        // All four launchers are registered from onCreate, as the activity result API requires
        // registration before the activity starts.
        authLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Result of the device-credential screen; only RESULT_OK lets payment go
                    // ahead.
                    if (result.getResultCode() == RESULT_OK) {
                        proceedPayment();
                    } else {
                        Toast.makeText(this, "Authentication failed", Toast.LENGTH_LONG).show();
                    }
                });
        // After a bank account is added, the spinner is refilled before proceedPayment reads the
        // selected row, so the new account can be chosen.
        payLauncher = registerForActivityResult(new PayContract(), (PayDetails details) -> {
            if (details != null) {
                if (details.getErrorResult() != null) {
                    Toast.makeText(this, details.getErrorResult().toString(), Toast.LENGTH_SHORT).show();
                } else {
                    setDataOnAccountAvailability();
                    proceedPayment();
                }
            }
        });
        loginLauncher = registerForActivityResult(new LoginContract(), result -> {
            // The contract result itself is ignored; payment continues only if the user is now
            // actually logged in.
            if (loginSupport.checkIfUserLogged()) {
                helakuruUser = Utils.getHelakuruUser(this);
                hasOrderId = payDetails.getOrderId() == null;
                addNewBankAccount();
            }
        });
        bankPayLauncher = registerForActivityResult(new BankPayContract(), (PaymentResponse response) -> {
            // A null response means no payment result came back, and the activity then stays open.
            if (response != null) {
                handlePaymentResults(response);
            }
        });

    }

    /**
     * Static helper that ties the sheet's lifetime to the given activity, since dismissing it
     * finishes that activity.
     */
    public static BottomSheetDialog setBottomSheetView(Activity activityContext, int layoutRes) {
        BottomSheetDialog builder = new BottomSheetDialog(activityContext, lk.bhasha.helakuru.R.style.SheetDialog);
        builder.setOnDismissListener(dialogInterface -> activityContext.finish());
        builder.setOnShowListener(dialog -> {
            final int delay = 0;
            // Even with zero delay, posting defers expansion to a later main-loop message, after
            // the sheet's container view exists, so the sheet opens fully expanded rather than
            // half-collapsed.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                BottomSheetDialog dlg = (BottomSheetDialog) dialog;
                FrameLayout bottomSheet = dlg.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }, delay);
        });
        builder.setContentView(layoutRes);
        return builder;
    }

    @Override
    public void onClick(View v) {
        // Blocks repeat taps inside the two-second window set at the end of this method.
        if (isClicked) {
            return;
        }
        isClicked = true;
        if (hasPaymentOptions) {
            if (!Utils.isNetworkAvailable(this)) {
                Utils.showToast(this, R.string.msg_no_internet, null);
                isClicked = false;
                return;
            }
            // When no lock method is available, hasAuthenticationMethodEnabled has already opened
            // the enable dialog, and nothing else happens here.
            if (hasAuthenticationMethodEnabled()) {
               // With biometrics enabled in the app the biometric prompt is used; otherwise the
               // device PIN, pattern or password screen.
               if (AppUtil.hasBiometricAuthEnabled(this)) {
                    performBiometricAuthentication();
                } else {
                    verifyWithOtherOption();
                }
            }
        } else {
            // With no saved bank account, a logged-in user goes straight to adding one, while
            // others log in first and loginLauncher continues from there.
            if (loginSupport.checkIfUserLogged()) {
                hasOrderId = payDetails.getOrderId() == null;
                addNewBankAccount();
            } else {
                loginLauncher.launch(LOGIN);
            }
        }
        new Handler().postDelayed(() -> isClicked = false, 2000);
    }

    /**
     * Returns true when weak biometrics can be used, or when biometrics cannot be used but the
     * lock screen is secure. Otherwise it opens the enable dialog and returns false; any status
     * not listed here also returns true.
     */
    private boolean hasAuthenticationMethodEnabled() {
        BiometricManager biometricManager = BiometricManager.from(this);
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        switch (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)) {
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                if (keyguardManager.isKeyguardSecure()) {
                    return true;
                } else {
                    openBiometricEnableDialog();
                    return false;
                }
            case BiometricManager.BIOMETRIC_SUCCESS:
                return true;
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                if (!keyguardManager.isKeyguardSecure()) {
                    openBiometricEnableDialog();
                    return false;
                } else {
                    return true;
                }
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                if (!keyguardManager.isKeyguardSecure()) {
                    openBiometricEnableDialog();
                    return false;
                } else {
                    return true;
                }
        }
        return true;
    }

    private void openBiometricEnableDialog() {
        Intent intent = new Intent(this, BiometricPromptDialogActivity.class);
        startActivityForResult(intent, 1);
    }

    private void performBiometricAuthentication() {
        Executor executor = ContextCompat.getMainExecutor(this);
        // Callbacks run on the main executor, so they can touch views and show toasts directly.
        BiometricPrompt biometricPrompt = new BiometricPrompt(this, executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                Toast.makeText(HelapayPaymentBottomSheet.this, "Authentication failed", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                proceedPayment();
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                Toast.makeText(HelapayPaymentBottomSheet.this, "Authentication failed", Toast.LENGTH_LONG).show();
            }
        });

        String title = "Verify Payment";
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(title)
                .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK)
                .setNegativeButtonText("Cancel")
                .build();
        biometricPrompt.authenticate(promptInfo);
    }

    private void proceedPayment() {
        // The spinner position indexes bankList directly, which works because both lists are
        // filled in the same order with the default account first.
        PaymentOption paymentOption = bankList.get(spinner.getSelectedItemPosition());
        // Replaces the caller's PayDetails with a fresh object, so only what is set below and in
        // doPayment or doPaymentPayLink reaches the payment.
        payDetails = new PayDetails();
        payDetails.setPaymentOption(paymentOption);
        // Registered statically on PayProgressActivity so that screen can report back; on failure
        // the button returns to its idle label and fingerprint icon.
        PayProgressActivity.setPayProcessListener(new PayProcessListener() {
            @Override
            public void onSuccess(ServerResponse response) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailed(ServerResponse response) {
                progressBar.setVisibility(View.GONE);
                ivFingerprint.setImageDrawable(ContextCompat.getDrawable(HelapayPaymentBottomSheet.this, R.drawable.fingerprint_icon));
                setPayBtnText(false);
            }
        });
        payDetails.setPaymentOption(paymentOption);
        payDetails.setPayMethod(1);
        progressBar.setVisibility(View.GONE);
        ivFingerprint.setImageDrawable(null);
        // Switches the label to the processing text and clears the fingerprint icon while the
        // payment runs.
        setPayBtnText(true);

        if (isSubscription) {
            group.setVisibility(View.INVISIBLE);
            progressBarView.setVisibility(View.VISIBLE);
            doPayment(payDetails);
        } else if (payLinkWebModule) {
            group.setVisibility(View.INVISIBLE);
            progressBarView.setVisibility(View.VISIBLE);
            doPaymentPayLink(payDetails);
        } else {
            Intent data = new Intent();
            data.putExtra("payObject", payDetails);
            setResult(RESULT_OK, data);
            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            finish();
        }
    }

    private void verifyWithOtherOption() {
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        // Without a secure lock screen no confirmation screen is launched.
        if (keyguardManager.isKeyguardSecure()) {
            Intent intent = keyguardManager.createConfirmDeviceCredentialIntent("Verify Payment", "");
            authLauncher.launch(intent);
        }
    }

    private void addNewBankAccount() {
        // Reuses whatever payDetails holds at this point, flagged for add-bank mode; the result
        // returns through payLauncher.
        payDetails.setPayMethod(1);
        payDetails.setAddBank(true);
        payLauncher.launch(payDetails);
    }

    private void setDataOnAccountAvailability() {
        helakuruUser = Utils.getHelakuruUser(this);
        String defaultBankAccount = null;
        PaymentOption defaultPaymentOption = null;

        if (helakuruUser != null) {
            List<PaymentOption> paymentOptionList = helakuruUser.getPaymentOptionList(this);
            // The lists are cleared only when a non-empty option list is found, so the previous
            // entries survive if the user or list is missing.
            if (paymentOptionList != null && !paymentOptionList.isEmpty()) {
                bankList.clear();
                bankAccounts.clear();

                for (PaymentOption paymentOption : paymentOptionList) {
                    // Only bank options are listed, matched case-insensitively, so "Bank" and
                    // "BANK" also count.
                    if (paymentOption.getMethod().toLowerCase().equals("bank")) {
                        hasPaymentOptions = true;
                        String bankName = paymentOption.getNickname();
                        // The label shows only the last four characters: card number
                        // "1234567890123456" becomes "****3456".
                        String digits = "****" + paymentOption.getCard_no().substring(paymentOption.getCard_no().length() - 4);
                        if (paymentOption.isDefault()) {
                            defaultBankAccount = bankName + " " + digits;
                            defaultPaymentOption = paymentOption;
                        } else {
                            bankAccounts.add(bankName + " " + digits);
                            bankList.add(paymentOption);
                        }
                    }
                }
                // The default account is moved to index 0 of both lists, so the spinner starts on
                // it.
                if (defaultPaymentOption != null && defaultBankAccount != null) {
                    bankAccounts.add(0, defaultBankAccount);
                    bankList.add(0, defaultPaymentOption);
                }
            }
        }
        View view = button.findViewById(R.id.view_bg_component_custom_button);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        // The button background takes 40% of the screen width, for example 432 px on a 1080 px
        // screen.
        params.width = (int) (Utils.getScreenWidth(this) * 0.4);

        ConstraintLayout.LayoutParams textParams = (ConstraintLayout.LayoutParams) btnText.getLayoutParams();
        textParams.setMarginStart(20);
        setPayBtnText(false);

        tvInstructions.setText(getString(R.string.label_instruction_subcription_payment));
        tvPayFromBankAccount.setVisibility(View.GONE);
        spinner.setVisibility(View.VISIBLE);
        ivDropDown.setVisibility(View.VISIBLE);

        // The adapter wraps bankAccounts itself, so later calls only need to announce the refill.
        if (adapter == null) {
            adapter = new ArrayAdapter<>(this, R.layout.component_dropdown_item, bankAccounts);
        } else {
            adapter.notifyDataSetChanged();
        }
        spinner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs once after the first layout, when the spinner's height is known, moving the
                // drop-down below the spinner instead of over it; the listener then removes
                // itself.
                spinner.setDropDownVerticalOffset(spinner.getDropDownVerticalOffset() + spinner.getHeight());
                spinner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        spinner.setAdapter(adapter);

    }

    private void doPayment(PayDetails payDetails) {
        // Subscription values come as strings from the intent map: "amount" is in hundredths, so
        // "6000" becomes 60.0, and a missing amount gives 0.0.
        payDetails.setSubscription(true);
        payDetails.setHelapayMerchantCode(subscriptionValues.get("merchant"));
        double amount = 0.0;
        if (subscriptionValues.get("amount") != null) {
            amount = Double.parseDouble(subscriptionValues.get("amount"));
        }
        // One line item with id "100" and quantity 1 carries the brand and amount.
        payDetails.addItem("100", subscriptionValues.get("brand"), amount != 0 ? amount / 100 : 0.0, 1);
        payDetails.setShowResult(false);
        payDetails.setDescriptor(subscriptionValues.get("descriptor"));
        payDetails.setCheckSum(subscriptionValues.get("crc"));
        payDetails.setOrderId(subscriptionValues.get("reference"));
        // Current time in milliseconds.
        payDetails.setTimestamp(String.valueOf(System.currentTimeMillis()));
        payDetails.setsPlan(subscriptionValues.get("plan"));
        payDetails.setTrialCode(subscriptionValues.get("trial_code"));
        bankPayLauncher.launch(payDetails);
    }

    private void doPaymentPayLink(PayDetails payDetails) {
        payDetails.setSubscription(false);
        // The item keeps the raw brand segment and the amount in hundredths divided by 100, while
        // the descriptor gets the URL-decoded brand.
        payDetails.addItem("100", details[INDEX_BRAND], Double.parseDouble(details[INDEX_AMOUNT]) / 100, 1);
        payDetails.setShowResult(false);
        String descriptor = null;
        try {
            // If decoding fails, the descriptor stays null.
            descriptor = URLDecoder.decode(details[INDEX_BRAND], "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        payDetails.setDescriptor(descriptor);
        payDetails.setCheckSum(details[INDEX_CHECKSUM]);
        payDetails.setHelapayMerchantCode(details[INDEX_MERCHANT_CODE]);
        payDetails.setOrderId(details[INDEX_REFERENCE_ID]);
        payDetails.setTimestamp(String.valueOf(System.currentTimeMillis()));
        PayProgressActivity.setPayProcessListener(new PayProcessListener() {
            @Override
            public void onSuccess(ServerResponse response) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailed(ServerResponse response) {
                // On failure the pay controls come back, and the drop-down arrow shows only when
                // accounts exist.
                group.setVisibility(View.VISIBLE);
                progressBarView.setVisibility(View.GONE);
                if (hasPaymentOptions) {
                    ivDropDown.setVisibility(View.VISIBLE);
                }
                progressBar.setVisibility(View.GONE);
                ivFingerprint.setImageDrawable(ContextCompat.getDrawable(HelapayPaymentBottomSheet.this, R.drawable.fingerprint_icon));
                setPayBtnText(false);
            }

        });
        bankPayLauncher.launch(payDetails);
    }

    private void handlePaymentResults(PaymentResponse response) {
        Intent data = new Intent();
        // Only status code "200" counts as success; any other code finishes with result code 1.
        if (response.getStatusCode().equals("200")) {
            if (isSubscription) {
                // A subscription returns its reference as the subscription id along with the
                // payment id, and records in preferences that a payment was made.
                data.putExtra("subscription_id", subscriptionValues.get("reference"));
                data.putExtra("payment_id", response.getData().getPaymentId());
                updatePaymentStatusPreference();
            } else if (payLinkWebModule) {
                data.putExtra("payment_id", response.getData().getPaymentId());
                data.putExtra("status_code", response.getStatusCode());
                data.putExtra("extra_pay_link", true);
            } else {
                data.putExtra("payObject", payDetails);
            }
            setResult(RESULT_OK, data);
        } else {
            if (!isSubscription) {
                setResult(1);
                data.putExtra("error_result", response.getMessage());
            }
            // The final result is always code 1 with this intent; for subscriptions it carries no
            // error message.
            setResult(1, data);
        }
        // Every outcome closes the activity with the same transition animation.
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        finish();
    }

    private void updatePaymentStatusPreference() {
        SharedPreferences preference = Utils.getSharedPreference(this, "72d016bc-e62a-11eb-ba80-0242ac130004");
        // apply writes the flag in the background, so the call returns before the write is done.
        preference.edit().putBoolean("is_do_some_payment", true).apply();
    }

    /**
     * The parameter hides the click-debounce field of the same name and only picks the label: the
     * processing text while a payment runs, else the pay-link label in pay-link mode or the
     * subscribe label in the other modes.
     */
    private void setPayBtnText(boolean isClicked) {
        if (isClicked) {
            btnText.setText(getString(R.string.label_processing));
        } else if (payLinkWebModule) {
            btnText.setText(getString(R.string.label_btn));
        } else {
            btnText.setText(getString(R.string.label_subscribe));
        }
    }
}
