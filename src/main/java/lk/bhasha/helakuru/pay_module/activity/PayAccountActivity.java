/*
 * Lets the user pick one of their saved payment options, or choose another method, and confirms a
 * saved choice with biometric or device-lock authentication before handing the payment details
 * back to the caller as the activity result. Saved options come from the stored user, filtered by
 * the incoming pay method. An inner RecyclerView adapter shows them, and tapping a row writes the
 * choice straight into the shared payDetails. Paying and deleting both go through
 * performAuthentication. After a successful check, the token extra on the shared result intent
 * decides whether the payment is returned or the removal of that option is launched.
 */
package lk.bhasha.helakuru.pay_module.activity;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dev.skomlach.biometric.compat.BiometricPromptCompat;
import dev.skomlach.biometric.compat.BiometricType;
import dev.skomlach.biometric.compat.engine.AuthenticationFailureReason;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.model.PayDetails;
import lk.bhasha.helakuru.model.PaymentOption;
import lk.bhasha.helakuru.pay_module.R;
import lk.bhasha.helakuru.pay_module.util.AppHandler;
import lk.bhasha.helakuru.pay_module.util.BioMetricPromptContract;
import lk.bhasha.helakuru.pay_module.util.RemoveContract;
import lk.bhasha.helakuru.pay_module.view.PayTextView;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.LanguageUtil;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.BhashaAlertDialog;

/**
 * The BiometricPromptCompat callbacks below repeat the same success and failure handling as the
 * androidx prompt in authenticateUser.
 */
public class PayAccountActivity extends PayBaseModule implements BiometricPromptCompat.AuthenticationCallback {

    public static final String EXTRA_FORCE_SELECT_BANK = "force_select_bank";
    /**
     * Acts as a flag on the result intent. When it is present, a successful authentication removes
     * the option instead of returning it as the payment. The delete dialog sets it to the option's
     * token, and the pay button clears it.
     */
    private final static String EXTRA_PAYMENT_TOKEN = "extra_token";
    private ActivityResultLauncher<Integer> bioMetricPromptContract;
    private ActivityResultLauncher<Intent> authLauncher;
    private RadioButton radioOther;
    private PayDetails payDetails;
    private List<PaymentOption> payOptions;
    private SettRenderingEngine renderingEngine;
    private RecyclerView recyclerView;
    /**
     * Result intent shared by every callback. payObject and the token flag build up on it until
     * the activity finishes, and startAddPaymentMethodActivity swaps in a fresh one.
     */
    private Intent intent;
    private Adapter adapter;
    /**
     * Written only by checkBioMetricAuthenticationAvailable.
     */
    private boolean isWhiteListedDevice;
    /**
     * -1 means nothing has been picked yet, so binding auto-selects row 0. -2 means the Other
     * radio is checked, which matches no row. Zero or more is the chosen row's adapter position.
     */
    private int selectedPos = -1;
    private ActivityResultLauncher<PayDetails> removeLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before the layout is inflated, so the resources below load in Sinhala when the saved
        // language is "si" and in English otherwise.
        Utils.setLocale(this, Utils.getSelectedLanguage(this).equals("si") ? LanguageUtil.Language.si : LanguageUtil.Language.en);
        // registerForActivityResult must be called before the activity reaches STARTED, so the
        // launchers are registered first.
        registerLauncher();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_account);
        intent = new Intent();
        renderingEngine = new SettRenderingEngine(PayAccountActivity.this);
        BiometricPromptCompat.init(null);
        initView();
        // readData needs the RecyclerView that initView looks up, so these two calls must stay in
        // this order.
        readData(getIntent());
    }

    private void registerLauncher() {
        // A non-null result is the option that was removed: the stored user is rebuilt without it
        // and saved. The activity finishes either way without setting a result here, so the caller
        // gets whatever result was set earlier, or the default cancel.
        removeLauncher = registerForActivityResult(new RemoveContract(), result -> {
            if (result != null) {
                HelakuruUser helakuruUser = new HelakuruUser.Builder(PayAccountActivity.this, Utils.getHelakuruUser(PayAccountActivity.this)).removePaymentOption(PayAccountActivity.this, result).build();
                Utils.saveHelakuruObject(PayAccountActivity.this, helakuruUser);
            }
            finish();
        });
        // Launched when neither a secure lock nor a usable biometric is reported. Its result
        // callback is empty, so this activity neither returns a result nor finishes afterwards.
        bioMetricPromptContract = registerForActivityResult(new BioMetricPromptContract(), proceedWithOther -> {

        });

        // Receives the lock-screen confirmation launched by verifyWithOtherOption. Success follows
        // the same stamp-then-return-or-remove steps as the biometric callbacks. Any other result
        // only shows a toast and leaves the screen open.
        authLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        // Stamps the moment of successful authentication, in milliseconds since
                        // the epoch.
                        payDetails.setTimestamp(String.valueOf(Calendar.getInstance().getTimeInMillis()));
                        if (!intent.hasExtra(EXTRA_PAYMENT_TOKEN)) {
                            intent.putExtra("payObject", payDetails);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            removeLauncher.launch(payDetails);
                        }
                    } else {
                        Toast.makeText(PayAccountActivity.this, "Authentication failed", Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void initView() {
        recyclerView = findViewById(R.id.recyclerView_account);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        radioOther = findViewById(R.id.radio_account_other);
        PayTextView txtOther = findViewById(R.id.txt_account_other);
        TextView txtPaymentAccount = findViewById(R.id.txt_save_method_title);
        txtPaymentAccount.setTypeface(Utils.getTypefaceAccordingToLanguage(PayAccountActivity.this, false));
        txtOther.setTypeface(Utils.getTypefaceAccordingToLanguage(PayAccountActivity.this, false));
        txtOther.setText(renderingEngine.getSettString(getString(R.string.payment_account_other)));

        // With Other checked, the activity returns RESULT_OK with pay method 100 and no
        // authentication. Otherwise a saved option must already be selected; the token flag is
        // cleared first so that authentication returns the payment instead of deleting an option.
        findViewById(R.id.txt_account_pay).setOnClickListener(v -> {
            if (radioOther.isChecked()) {
                payDetails.setPayMethod(100);
                startAddPaymentMethodActivity(RESULT_OK);
            } else if (payDetails.getPaymentOption() != null) {
                intent.removeExtra(EXTRA_PAYMENT_TOKEN);
                performAuthentication();
            }
        });
        // Back returns RESULT_FIRST_USER together with the current payDetails.
        findViewById(R.id.txt_account_back).setOnClickListener(v ->
                startAddPaymentMethodActivity(RESULT_FIRST_USER));

        radioOther.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // -2 matches no row position, so the rebind triggered next unchecks every row
                // radio.
                selectedPos = -2;
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Status 1 or 2 uses the in-app BiometricPrompt when AppUtil reports biometric auth as
     * enabled, and status 2 lets that prompt fall back to the device PIN, pattern or password.
     * With the setting off, the lock-screen confirmation is used instead. Status 0 or -1 launches
     * the biometric prompt contract. Example: a secure lock with no fingerprint enrolled gives
     * status 2, so the prompt allows device credentials.
     */
    private void performAuthentication() {
        intent.putExtra("payObject", payDetails);
        int status = checkBiometricAvailability();
        if (status == 1 || status == 2) {
            if (AppUtil.hasBiometricAuthEnabled(this)) {
                authenticateUser(intent,
                        "Authenticate to process the payment", status == 2);
            } else {
                verifyWithOtherOption();
            }
        } else {
            bioMetricPromptContract.launch(0);
        }
    }

    /**
     * Expects payObject in the extras; its pay method picks the filter. A non-zero pay method
     * keeps only VISA and MASTER cards. Zero keeps everything except "bank" options. Both
     * comparisons ignore case. When there is no stored user, or no option survives the filter, the
     * activity returns to the caller with RESULT_FIRST_USER.
     */
    private void readData(Intent data) {
        if (data != null && data.getExtras() != null && data.getExtras().containsKey("payObject")) {
            payDetails = (PayDetails) data.getExtras().getSerializable("payObject");
        }
        HelakuruUser helakuruUser = Utils.getHelakuruUser(PayAccountActivity.this);
        if (helakuruUser != null) {
            payOptions = helakuruUser.getPaymentOptionList(PayAccountActivity.this);
            List<PaymentOption> temp = new ArrayList<>();
            if (payDetails.getPayMethod() != 0) {
                for (PaymentOption paymentOption : payOptions) {
                    String method = paymentOption.getMethod();
                    if (method.toUpperCase().equals("VISA") || method.toUpperCase().equals("MASTER")) {
                        temp.add(paymentOption);
                    }
                }
            } else {
                for (PaymentOption paymentOption : payOptions) {
                    if (!paymentOption.getMethod().toLowerCase().equals("bank")) {
                        temp.add(paymentOption);
                    }
                }
            }
            // Replaces the contents of payOptions in place with the filtered entries, because the
            // adapter reads payOptions directly.
            payOptions.clear();
            payOptions.addAll(temp);
            if (payOptions == null || payOptions.size() == 0) {
                startAddPaymentMethodActivity(RESULT_FIRST_USER);
            } else {
                adapter = new Adapter();
                recyclerView.setAdapter(adapter);
            }

        } else {
            startAddPaymentMethodActivity(RESULT_FIRST_USER);
        }
    }

    /**
     * Starts no activity itself. It finishes with the given result code and a new result intent
     * that carries payDetails and force_select_bank, which is true only when the pay method is 1.
     * Because the intent is new, any token flag set earlier is dropped.
     */
    private void startAddPaymentMethodActivity(int resultBackMethod) {
        intent = new Intent();
        intent.putExtra(EXTRA_FORCE_SELECT_BANK, payDetails.getPayMethod() == 1);
        intent.putExtra("payObject", payDetails);
        setResult(resultBackMethod, intent);
        finish();
    }

    @Override
    public void onUIOpened() {

    }

    @Override
    public void onUIClosed() {

    }

    @Override
    public void onSucceeded(Set<? extends BiometricType> biometricTypes) {
        // Same steps as the androidx prompt's success callback: stamp the time, then either return
        // the payment or launch removal, depending on the token flag.
        payDetails.setTimestamp(String.valueOf(Calendar.getInstance().getTimeInMillis()));
        if (!intent.hasExtra(EXTRA_PAYMENT_TOKEN)) {
            intent.putExtra("payObject", payDetails);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            removeLauncher.launch(payDetails);
        }
    }

    @Override
    public void onCanceled() {

    }

    @Override
    public void onFailed(AuthenticationFailureReason authenticationFailureReason) {
        // The failure reason's text goes back to the caller as "error", together with
        // RESULT_CANCELED.
        intent.putExtra("error", authenticationFailureReason.toString());
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Keeps the prompt in the inherited biometricPrompt field so that PayBaseModule's session
     * timeout can cancel it. The callbacks run on the main thread. data is the shared result
     * intent passed in by performAuthentication, so its token flag decides between paying and
     * removing.
     */
    private void authenticateUser(final Intent data, String subtitle, boolean isNotBiometric) {
        Executor executor = ContextCompat.getMainExecutor(this);
        biometricPrompt = new BiometricPrompt(PayAccountActivity.this, executor,
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                        super.onAuthenticationError(errorCode, errString);
                        // A user cancel finishes without an error extra. Any other error first
                        // sets RESULT_CANCELED with the message. Both cases finish the activity.
                        if (errorCode != BiometricPrompt.ERROR_USER_CANCELED) {
                            data.putExtra("error", errString.toString());
                            setResult(RESULT_CANCELED, data);
                        }
                        finish();
                    }

                    @Override
                    public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                        super.onAuthenticationSucceeded(result);
                        payDetails.setTimestamp(String.valueOf(Calendar.getInstance().getTimeInMillis()));
                        if (!data.hasExtra(EXTRA_PAYMENT_TOKEN)) {
                            data.putExtra("payObject", payDetails);
                            setResult(RESULT_OK, data);
                            finish();
                        } else {
                            removeLauncher.launch(payDetails);
                        }
                    }
                });
        BiometricPrompt.PromptInfo.Builder promptInfoBuilder = new BiometricPrompt.PromptInfo.Builder();
        promptInfoBuilder.setTitle("HelaPay");
        promptInfoBuilder.setSubtitle(subtitle);
        // androidx's PromptInfo.Builder rejects a prompt that has neither a non-empty negative
        // button nor device credentials allowed, and it rejects a negative button when credentials
        // are allowed. The single space meets the non-empty rule only in the biometric-only case.
        if (!isNotBiometric) promptInfoBuilder.setNegativeButtonText(" ");
        promptInfoBuilder.setDeviceCredentialAllowed(isNotBiometric);
        BiometricPrompt.PromptInfo promptInfo = promptInfoBuilder.build();
        biometricPrompt.authenticate(promptInfo);
    }

    /**
     * Maps canAuthenticate for weak biometrics to a status. Success gives 1 and none enrolled
     * gives 0. Missing or unavailable hardware gives 1 or 0 from AppHandler on a whitelisted
     * device and -1 elsewhere. Any other state gives -1.
     */
    @Deprecated
    private int checkBioMetricAuthenticationAvailable() {
        BiometricManager biometricManager = BiometricManager.from(this);
        if (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS) {
            return 1;
        } else if (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {
            return 0;
        } else if (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE ||
                biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE) {
            isWhiteListedDevice = AppUtil.isWhiteListedDevice(this);
            if (isWhiteListedDevice) {
                return AppHandler.hasBiometricEnrolledInWhiteListedDevice() ? 1 : 0;
            } else {
                return -1;
            }
        }
        return -1;
    }

    /**
     * A secure lock screen wins and gives 2 whatever the biometric state. Without one, missing or
     * unavailable hardware or no enrollment gives 0, a ready biometric gives 1, and anything else
     * gives -1. The inner keyguard checks are always true here, because the first branch already
     * returned for a secure lock. Example: no screen lock and no fingerprint hardware gives 0.
     */
    private int checkBiometricAvailability() {
        int state = BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK);
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (km.isKeyguardSecure()) {
            return 2;
        } else if (state == BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE ||
                state == BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE) {
            if (!km.isKeyguardSecure()) {
                return 0;
            }
        } else if (state == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {
            if (!km.isKeyguardSecure()) {
                return 0;
            }
        } else if (state == BiometricManager.BIOMETRIC_SUCCESS) {
            return 1;
        }
        return -1;
    }

    /**
     * Reached only for status 1 or 2. Without a secure lock, nothing is launched and the screen
     * stays as it is.
     */
    private void verifyWithOtherOption() {
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (km.isKeyguardSecure()) {
            Intent i = km.createConfirmDeviceCredentialIntent(
                    "Verify Payment", "");
            authLauncher.launch(i);
        }
    }

    /**
     * Lists payOptions by position. Tapping a row writes that option and pay method 4 into
     * payDetails.
     */
    class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_pay_method_row, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            PaymentOption option = payOptions.get(position);
            String tempCardNo;
            if (option.getMethod() != null) {
                // Keeps the last four characters after trimming. Example: " 4111222233334444 "
                // becomes " *4444", and "123" becomes " *123".
                tempCardNo = option.getCard_no().trim();
                String cardNum = " *" + (tempCardNo.length() > 4 ? tempCardNo.substring(tempCardNo.length() - 4) : tempCardNo);
                if (option.getMethod().toLowerCase().equals("visa") || option.getMethod().toLowerCase().equals("master")) {
                    if (tempCardNo.length() <= 4) {
                        cardNum = " *" + tempCardNo;
                    }
                    viewHolder.txtMethod.setText(cardNum);
                    viewHolder.imgMethoad.setImageDrawable(option.getMethod().toLowerCase().equals("visa")
                            ? ContextCompat.getDrawable(PayAccountActivity.this, R.drawable.visa_icon) : ContextCompat.getDrawable(PayAccountActivity.this, R.drawable.master_icon));
                } else {
                    viewHolder.txtMethod.setText(getResources().getString(R.string.payment_account_bank));
                    // Non-card options show the bank label on the method line and put the nickname
                    // before the last four digits. Example: nickname "Savings" with card_no
                    // "98765432" becomes "Savings *5432".
                    cardNum = option.getNickname() + (tempCardNo.length() > 4 ? " *" + cardNum.substring(cardNum.length() - 4) : " *" + tempCardNo);
                }
                tempCardNo = cardNum;
            } else {
                viewHolder.txtMethod.setVisibility(View.GONE);
                // An option with no method hides the type line and shows only a fixed mask.
                tempCardNo = "*** ****";
            }
            viewHolder.txtAccount.setText(renderingEngine.getSettString(tempCardNo));
            viewHolder.radioButton.setOnClickListener(v -> {
                // Reads the holder's current position at click time, because the bind-time
                // position can be out of date once rows are rebound.
                selectedPos = viewHolder.getAdapterPosition();
                payDetails.setPaymentOption(payOptions.get(viewHolder.getAdapterPosition()));
                payDetails.setPayMethod(4);
                radioOther.setChecked(false);
                notifyDataSetChanged();
            });
            viewHolder.itemView.setOnClickListener(v -> {
                selectedPos = viewHolder.getAdapterPosition();
                payDetails.setPaymentOption(payOptions.get(viewHolder.getAdapterPosition()));
                payDetails.setPayMethod(4);
                radioOther.setChecked(false);
                notifyDataSetChanged();
            });
            // While nothing has been picked, every bind checks only row 0 and writes the first
            // option with pay method 4 into payDetails, so the screen opens with the first option
            // chosen.
            if (selectedPos == -1) {
                viewHolder.radioButton.setChecked(position == 0);
                payDetails.setPaymentOption(payOptions.get(0));
                payDetails.setPayMethod(4);
            } else {
                viewHolder.radioButton.setChecked(selectedPos == viewHolder.getAbsoluteAdapterPosition());
            }
            // A confirmed delete sets the token flag to this option's token and runs the same
            // authentication as paying. On success the flag makes the callbacks launch
            // removeLauncher instead of returning the payment.
            viewHolder.imgDelete.setOnClickListener(v -> {
                BhashaAlertDialog.Builder alertDialogBuilder = new BhashaAlertDialog.Builder(PayAccountActivity.this);
                String msg = AppHandler.isPaymentCard(option) ? getString(R.string.remove_card_error)
                        : getString(R.string.remove_account_error);
                alertDialogBuilder
                        .setTitle("Remove Account")
                        .setMessage(msg);
                alertDialogBuilder.setPositiveButton("Yes", dialog -> {
                    payDetails.setItemDescription("Remove account " + payOptions.get(viewHolder.getAdapterPosition()).getCard_no());
                    payDetails.setPaymentOption(payOptions.get(viewHolder.getAdapterPosition()));
                    intent.putExtra(EXTRA_PAYMENT_TOKEN, payOptions.get(viewHolder.getAdapterPosition()).getToken());
                    performAuthentication();
                    dialog.dismiss();
                });
                alertDialogBuilder.setNegativeButton("No", dialog -> {
                    dialog.dismiss();
                });
                alertDialogBuilder.create().show();
            });
            // A checked row unchecks Other. Other's own listener reacts only when Other becomes
            // checked, so the two listeners do not bounce back and forth.
            viewHolder.radioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    radioOther.setChecked(false);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 while payOptions is null.
            return payOptions == null ? 0 : payOptions.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final PayTextView txtAccount;
            final ImageView imgDelete;
            final TextView txtMethod;
            final RadioButton radioButton;
            final ImageView imgMethoad;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                radioButton = itemView.findViewById(R.id.radio_account);
                txtAccount = itemView.findViewById(R.id.txt_account_number_mask);
                imgDelete = itemView.findViewById(R.id.img_account_remove);
                txtMethod = itemView.findViewById(R.id.txt_payment_type);
                imgMethoad = itemView.findViewById(R.id.method_icon);

            }
        }
    }
}
