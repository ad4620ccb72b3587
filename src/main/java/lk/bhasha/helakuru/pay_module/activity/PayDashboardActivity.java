/*
 * Runs a payment flow as a chain of activity-result launchers, each handing its result to the next
 * or ending the activity with a result. The flow starts from a PayDetails and a module id read
 * from the intent. It then chooses a pay method or asks the user for one, and routes to a
 * saved-account screen, a PayHere card pre-approval, bank-account registration with OTP, a
 * pro-star points dialog or a HelaPay bottom sheet. On success it returns the details under
 * "payObject". When the order id is not known yet, a blocking progress dialog stays up until the
 * static updateReferenceId or updateOnFailedReference entry points resume or end the flow. The
 * callbacks share the payDetails, helakuruUser, waitingForOrderId, isMethodSelected, nic and
 * bankCode fields.
 */
package lk.bhasha.helakuru.pay_module.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.HashMap;
import java.util.Locale;

import lk.bhasha.helakuru.activity.HelakuruBaseActivity;
import lk.bhasha.helakuru.api.CustomInterceptor;
import lk.bhasha.helakuru.contract.HelaPayPaymentContract;
import lk.bhasha.helakuru.listener.PayModuleListener;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.model.PayDetails;
import lk.bhasha.helakuru.model.PaymentOption;
import lk.bhasha.helakuru.pay_module.OnReferenceIdReceived;
import lk.bhasha.helakuru.pay_module.R;
import lk.bhasha.helakuru.pay_module.model.AccountRegisterRequest;
import lk.bhasha.helakuru.pay_module.model.ProStarData;
import lk.bhasha.helakuru.pay_module.util.AccountContract;
import lk.bhasha.helakuru.pay_module.util.AccountLauncher;
import lk.bhasha.helakuru.pay_module.util.AppHandler;
import lk.bhasha.helakuru.pay_module.util.OtpContract;
import lk.bhasha.helakuru.pay_module.util.PayHereContract;
import lk.bhasha.helakuru.pay_module.util.PayMethodContract;
import lk.bhasha.helakuru.pay_module.util.ProStarDialogContract;
import lk.bhasha.helakuru.pay_module.util.ProgressRegisterContract;
import lk.bhasha.helakuru.pay_module.util.RegisterContract;
import lk.bhasha.helakuru.pay_module.view.PayTextView;
import lk.bhasha.helakuru.util.AndroidUtil;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.BirthDayWishConfig;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.LoginSupport;
import lk.bhasha.helakuru.util.PhoneContract;
import lk.bhasha.helakuru.util.Utils;
import lk.payhere.androidsdk.model.InitBaseRequest;
import lk.payhere.androidsdk.model.InitPreapprovalRequest;
import lk.payhere.androidsdk.model.InitRequest;
import lk.payhere.androidsdk.model.Item;
import lk.payhere.androidsdk.model.StatusResponse;

/**
 * Every launcher is registered at the start of onCreate, before the activity starts, because
 * registerForActivityResult must not be called later in the lifecycle.
 */
public class PayDashboardActivity extends HelakuruBaseActivity {

    public static final String EXTRA_ERROR_RESULT = "error_result";
    public static final String EXTRA_MODULE_ID = "module_id";
    /**
     * Static, so it outlives a single activity instance; readExtras changes it only when the
     * intent carries EXTRA_MODULE_ID, otherwise the previous value stays.
     */
    public static int moduleId = -1;
    private static PayModuleListener listenr;
    /**
     * Static callback replaced by each onCreate, so updateReferenceId and updateOnFailedReference
     * reach whichever instance was created last.
     */
    private static OnReferenceIdReceived onReferenceIdReceived;
    private static boolean showBottomSheet = true;
    private ActivityResultLauncher<ProStarData> proStarDialogContact;
    private ActivityResultLauncher<PayDetails> payLauncher;
    private ActivityResultLauncher<String> addBankAccountLauncher;
    private ActivityResultLauncher<String> verifyLauncher;
    private ActivityResultLauncher<PayDetails> methodLauncher;
    private ActivityResultLauncher<AccountRegisterRequest> registerProgressLauncher;
    private ActivityResultLauncher<Void> registerLauncher;
    private ActivityResultLauncher<InitBaseRequest> payHereLauncher;
    private ActivityResultLauncher<Void> phoneAuthLauncher;
    private PayDetails payDetails;
    private LoginSupport loginSupport;
    private HelakuruUser helakuruUser = null;
    private String nic;
    private String bankCode;
    /**
     * Set when a method is already known but the order id is still missing; the reference callback
     * checks it to continue the flow once the id arrives.
     */
    private boolean waitingForOrderId;
    /**
     * True only when the intent arrived with a pay method already chosen; the reference callback
     * uses it to pick between launchPayMethod and the saved-account screen.
     */
    private boolean isMethodSelected = false;
    private Dialog dialog;
    private ActivityResultLauncher<HashMap<String,String>> helaPayBottomSheetLauncher;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate so every launcher exists before any of them is launched
        // from proceed or a callback.
        registerLauncher();
        super.onCreate(savedInstanceState);

        readExtras(getIntent());
        loginSupport = ((HelakuruApplication) getApplication()).loginSupport;
        helakuruUser = Utils.getHelakuruUser(PayDashboardActivity.this);


        // The language code is read from the module's preferences file, with "si" when nothing is
        // stored.
        HelakuruApplication.selectedLanguage = getSharedPreferences("72d016bc-e62a-11eb-ba80-0242ac130004", Context.MODE_PRIVATE).
                getString("selected_language", "si");
        // Called once the server has produced an order id: it closes the waiting dialog, stores
        // the id, and resumes only if a branch had set waitingForOrderId.
        onReferenceIdReceived = (new OnReferenceIdReceived() {
            @Override
            public void onReferenceReceived(String id) {
                dismissProgress();
                if (payDetails != null) {
                    payDetails.setOrderId(id);
                    // If the method was picked on the method screen, launchPayMethod handles it
                    // directly; if it came preselected, the saved-account screen is used only when
                    // the user has options for that method value and is not adding a bank.
                    if (waitingForOrderId && !isMethodSelected) {

                        launchPayMethod(payDetails);
                    } else if (waitingForOrderId) {
                        if (!helakuruUser.hasPaymentOptions(payDetails.getPayMethodValue()) || payDetails.isAddBank())
                            launchPayMethod(payDetails);
                        else {
                            payLauncher.launch(payDetails);
                        }
                    }
                }
            }

            @Override
            public void onReferenceFailed(String error) {
                // A failed reference request ends the activity without setting any result.
                finish();
            }
        });
        // payDetails must have been supplied under "payObject"; a null or empty order id means the
        // id is still being fetched, so the flow waits behind a non-cancelable dialog.
        if (payDetails.getOrderId() == null || payDetails.getOrderId().equals("")) {
            showWaitingProgressDialog();
        }

        proceed();
    }

    /**
     * Makes sure a user exists, building and saving one from the signed-in Firebase user if
     * needed, then decides between a preselected method and the method selection screen.
     */
    private void proceed() {
        if (helakuruUser == null) {
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            if (user != null) {

                Utils.saveHelakuruObject(PayDashboardActivity.this, helakuruUser = AppUtil.createHelakuruUserObject(user));
            } else {
                finish();
            }
        }
        // A missing ProStars record counts as "0" points, so the later comparison with the total
        // favours method 0.
        double proPoints = Double.parseDouble(helakuruUser != null && helakuruUser.getProStars() != null
                ? helakuruUser.getProStars().getProPoints() : "0");
        if (helakuruUser != null) {
            final SharedPreferences sharedPreferences = getSharedPreferences("72d016bc-e62a-11eb-ba80-0242ac130004", Context.MODE_PRIVATE);

            // When the stored version is older, the app clears the user's previously saved payment options.

            final int currentVersionCode = sharedPreferences.getInt("device_version", 0);
            // A missing stored version reads as 0 and also takes this branch. Storing VER_CODE
            // right afterwards means the option list is cleared once, not on every launch.
            if (currentVersionCode < 721) {
                helakuruUser = new HelakuruUser.Builder(PayDashboardActivity.this, helakuruUser)
                        .setPaymentOptionList(null).build(PayDashboardActivity.this);
                sharedPreferences.edit().putInt("device_version", CustomInterceptor.VER_CODE).apply();

            }
            int method = 0;
            // A non-zero method in the intent skips the method selection screen.
            if (payDetails.getPayMethod() != 0) {
                isMethodSelected = true;
                // method is already specified

                if (payDetails.getOrderId() != null && !payDetails.getOrderId().equals("")) {
                    // Method 100 never goes to the saved-account screen even when options exist;
                    // launchPayMethod sends it to a PayHere pre-approval.
                    if (payDetails.getPayMethod() != 100 && helakuruUser.hasPaymentOptions()
                            && !payDetails.isAddBank()) {
                        // User has saved payment options
                        payLauncher.launch(payDetails);
                    } else {
                        launchPayMethod(payDetails);
                    }
                } else {
                    // The decision is left to the reference callback, which reruns it once the
                    // order id arrives.
                    waitingForOrderId = true;
                }

            } else {
                // The comparison is strict: 500 points against a total of 300 gives 6, but 300
                // against 300 gives 0, the default for the selection screen.
                method = proPoints > payDetails.getTotal() ? 6 : 0;
                payDetails.setPayMethod(method);
                // user should select payment method
                methodLauncher.launch(payDetails);
            }
        } else {
            finish();
        }
    }

    private void registerLauncher() {
        // A non-empty phone number from phone authentication moves on to the registration form;
        // anything else ends the flow.
        phoneAuthLauncher = registerForActivityResult(new PhoneContract(), result -> {
            if (result != null && !result.equals(""))
                registerLauncher.launch(null);
            else {
                finish();
            }
        });
        // The saved-account screen returns either method 100, a chosen saved option, or a signal
        // to pick again.
        payLauncher = registerForActivityResult(new AccountLauncher(), result -> {
            if (result != null && result.getPayMethod() == 100) {
                // For module 33 the method and service charge go back to the caller; other modules
                // switch to method 4 and open a PayHere pre-approval.
                if (moduleId == 33) {
                    payDetails.setPayMethod(result.getPayMethod());
                    payDetails.setServiceCharge(result.getServiceCharge());
                    Intent intent = new Intent();
                    intent.putExtra("payObject", payDetails);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    payDetails.setPayMethod(4);
                    payHereLauncher.launch(getPayHereRequest(loginSupport, true));
                }

            } else {
                double proPoint = Double.parseDouble(helakuruUser != null && helakuruUser.getProStars() != null
                        ? helakuruUser.getProStars().getProPoints() : "0");
                // Default method for the selection screen, computed the same way as in proceed: 6
                // only when the points strictly exceed the total.
                int method = proPoint > payDetails.getTotal() ? 6 : 0;
                // A returned method of 0 reopens method selection. Any other result, including
                // null, is processed only with a network connection.
                if (result == null || result.getPayMethod() != 0) {
                    if (AndroidUtil.isNetworkAvailable(PayDashboardActivity.this)) {
                        // A result with no payment option either reopens selection or, when it
                        // carries an item description, shows that text as an error whose button
                        // ends the activity.
                        if (result != null && result.getPaymentOption() == null) {
                            // no payment option was returned
                            if (result.getItemDescription() == null) {
                                result.setPayMethod(method);
                                methodLauncher.launch(result);
                            } else {
                                showErrorView(result.getItemDescription(), v -> finish());
                            }
                        } else if (payDetails.getOrderId() != null && !payDetails.getOrderId().equals("")) {
                            Intent intent = new Intent();
                            intent.putExtra("payObject", result);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            waitingForOrderId = true;
                        }
                    } else {
                        handleNoInternetConnection();
                    }

                } else {
                    result.setPayMethod(method);
                    methodLauncher.launch(result);
                }
            }

        });

        // The method screen returns the chosen method; a null result ends the activity.
        methodLauncher = registerForActivityResult(new PayMethodContract(), result -> {
            if (result != null) {
                payDetails.setPayMethod(result.getPayMethod());
                if (payDetails.getOrderId() != null && !payDetails.getOrderId().equals("")) {

                    // Method 1 is returned straight to the caller for every module except 58 and
                    // 26, which go on to launchPayMethod instead.
                    if (moduleId != 58 && moduleId != 26 && payDetails.getPayMethod() == 1) {
                        Intent intent = new Intent();
                        payDetails.setPayMethod(1);
                        intent.putExtra("payObject", payDetails);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (moduleId == 33 && payDetails.getPayMethod() == 4
                            && (helakuruUser.hasPaymentOptions("VISA") || helakuruUser.hasPaymentOptions("MASTER"))) {
                        launchPayMethod(result);
                    } else if (moduleId == 33 && payDetails.getPayMethod() == 4) {
                        payDetails.setServiceCharge(result.getServiceCharge());
                        Intent intent = new Intent();
                        intent.putExtra("payObject", payDetails);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        launchPayMethod(result);
                    }
                } else {
                    // No order id yet, so the chosen method is kept and the reference callback
                    // resumes the flow.
                    waitingForOrderId = true;
                }
            } else {
                finish();
            }

        });

        // Every PayHere outcome ends the activity: success returns the details, a failed response
        // returns result code 1 with the response under EXTRA_ERROR_RESULT, and a null response
        // returns RESULT_CANCELED.
        payHereLauncher = registerForActivityResult(new PayHereContract(), result -> {
            // register payhere transaction handler
            String msg;
            Intent intent = new Intent();
            if (result != null && result.isSuccess()) {
                PaymentOption paymentOption = new PaymentOption();
                // Method 4 records only the method name "visa"; any other method stores the
                // PayHere payment number as the option token.
                if (payDetails.getPayMethod() == 4) {
                    paymentOption.setMethod("visa");

                } else {
                    paymentOption.setMethod("");
                    paymentOption.setToken(String.valueOf(((StatusResponse) result.getData()).getPaymentNo()));
                }
                payDetails.setPaymentOption(paymentOption);
                intent.putExtra("payObject", payDetails);
                setResult(RESULT_OK, intent);
            } else {
                if (result != null) {
                    msg = "Result:" + result.toString();
                    intent.putExtra(EXTRA_ERROR_RESULT, result);
                    setResult(1, intent);
                } else {
                    setResult(RESULT_CANCELED);
                    msg = "Result: Transaction failed";
                }
                Log.d("PayDashboardActivity", msg);
            }
            finish();

        });
        // The registration form result supplies the NIC and bank code. They are kept in fields
        // because the account-adding step later needs them to label the new option.
        registerLauncher = registerForActivityResult(new RegisterContract(), result -> {
            if (result != null) {
                nic = result.getNic();
                bankCode = result.getBandCode();
                registerProgressLauncher.launch(result);
            } else {
                // A null result finishes with no result when the order id is exactly "id";
                // otherwise it returns RESULT_OK with the error flag set to true.
                if (payDetails.getOrderId().equals("id")) {
                    finish();
                } else {
                    final Intent intent = new Intent();
                    intent.putExtra(EXTRA_ERROR_RESULT, true);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        // A non-empty value from the registration progress step goes to OTP verification; an empty
        // or null value reopens the registration form.
        registerProgressLauncher = registerForActivityResult(new ProgressRegisterContract(), result -> {
            if (result != null && !result.equals("")) {
                verifyLauncher.launch(result);
            } else {
                registerLauncher.launch(null);
            }
        });
        // A verified OTP result is passed on to the bank-account step; null ends the flow.
        verifyLauncher = registerForActivityResult(new OtpContract(), result -> {
            if (result != null) {
                addBankAccountLauncher.launch(result);
            } else {
                finish();
            }
        });
        // A result with a token is a finished bank account. A result with only a card number needs
        // verification again. Anything else restarts registration.
        addBankAccountLauncher = registerForActivityResult(new AccountContract(), result -> {
            if (result != null) {
                if (result.getToken() != null) {
                    // The nickname, method and code all come from the bankCode kept by the
                    // registration callback.
                    result.setNickname(AppHandler.getBankName(bankCode));
                    result.setMethod("bank");
                    result.setCode(bankCode);
                    saveAccountDetails(result);
                    payDetails.setPaymentOption(result);
                    // The stored user is read again after saveAccountDetails so the new option is
                    // kept when the NIC is added to it.
                    final HelakuruUser helakuruUserObject = new HelakuruUser.Builder(PayDashboardActivity.this, Utils.getHelakuruUser(PayDashboardActivity.this))
                            .setNic(nic).build();
                    // Clearing the birthday sync flag and reconfiguring the alarm follow the NIC
                    // change saved just below.
                    Utils.getSharedPreference(this, "72d016bc-e62a-11eb-ba80-0242ac130004").edit().putBoolean("sync_birthday", false).apply();
                    Utils.saveHelakuruObject(this, helakuruUserObject);
                    BirthDayWishConfig.getInstance().configAlarm(PayDashboardActivity.this, false);
                    // Subscriptions with a trial code continue to the HelaPay bottom sheet with
                    // these parameters; all other cases return the details with the new bank
                    // option.
                    if (payDetails.isSubscription() && payDetails.getTrialCode() != null) {
                        Utils.getSharedPreference(PayDashboardActivity.this, "72d016bc-e62a-11eb-ba80-0242ac130004").getString("trial_code", null);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("reference", payDetails.getReference());
                        params.put("amount", payDetails.getAmount());
                        params.put("crc", payDetails.getCrc());
                        params.put("direct_process", payDetails.getDirect_process());
                        params.put("merchant", payDetails.getMerchant());
                        params.put("descriptor", payDetails.getDescriptor());
                        params.put("trial_code", payDetails.getTrialCode());
                        params.put("brand", payDetails.getBrand());
                        params.put("plan", payDetails.getsPlan());
                        helaPayBottomSheetLauncher.launch(params);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("payObject", payDetails);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else if (result.getCard_no() != null) {
                    // Need to show verification screen
                    verifyLauncher.launch(result.getCard_no().substring(1));
                } else {
                    registerLauncher.launch(null);
                }
            } else {
                finish();
            }
        });
        // A non-null result becomes a new PayDetails holding only subscription_id as the reference
        // and payment_id as the order id. The log and preference write still run after finish,
        // since finish does not return early.
        helaPayBottomSheetLauncher = registerForActivityResult(new HelaPayPaymentContract(), result -> {
            if (result == null) {
                finish();
            } else {
                Intent intent = new Intent();
                PayDetails payDetails = new PayDetails();
                payDetails.setReference(result.get("subscription_id"));
                payDetails.setOrderId(result.get("payment_id"));

                intent.putExtra("payObject", payDetails);
                setResult(RESULT_OK, intent);
                finish();
            }
            Log.e("helaPayDummyLauncher", "" + String.valueOf(result));
            Utils.setHelapayNotifyPref(this);
        });

        proStarDialogContact = registerForActivityResult(new ProStarDialogContract(), this::handleProStarResult);

    }

    /**
     * Handles the tags set by processProStarPayment ("1", "0", "show_redeem") and "open_method". A
     * null result or any other tag ends the activity.
     */
    private void handleProStarResult(ProStarData proStarData) {
        if (proStarData == null) {
            finish();
            return;
        }
        PayDetails payDetails = proStarData.getPayDetails();

        // "0" means the points do not cover the total, so the user goes back to method selection
        // with the returned details.
        if (proStarData.getTag().equals("0")) {
            this.payDetails = payDetails;
            methodLauncher.launch(payDetails);
        } else if ("1".equals(proStarData.getTag())) {
            // "1" means pro-star is not active: the activation screen opens and this activity
            // closes.
            AppUtil.showProActivationScreen(this, 214, AppUtil.getProParamsBundle
                    (3, 14, -1, null));
            finish();
        } else if (proStarData.getTag().equals("show_redeem")) {
            this.payDetails = proStarData.getPayDetails();
            this.payDetails.setPayMethod(6);
            final Intent intent = new Intent();
            intent.putExtra("payObject", this.payDetails);
            setResult(RESULT_OK, intent);
            finish();
        } else if (proStarData.getTag().equals("open_method")) {
            this.payDetails = payDetails;
            methodLauncher.launch(payDetails);
        } else {
            finish();
        }
    }

    /**
     * Dispatches on the method in paymentResult but mostly acts on the payDetails field. Methods
     * not listed, and methods 3 and 4 without an order id, launch nothing.
     */
    private void launchPayMethod(PayDetails paymentResult) {
        switch (paymentResult.getPayMethod()) {
            case 1:
                // Without a stored phone number, phone authentication comes first; its callback
                // then opens registration.
                if (loginSupport.getPhoneNo(PayDashboardActivity.this) == null || loginSupport.getPhoneNo(PayDashboardActivity.this).equals("")) {
                    phoneAuthLauncher.launch(null);
                    break;
                } else if(moduleId!=58 && moduleId!=73 && moduleId!=26 && moduleId!=1001 && payDetails.getPayMethod()==1){
                    Intent intent = new Intent();
                    intent.putExtra("payObject", payDetails);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    registerLauncher.launch(null);
                    break;
                }
                break;
            case 6:
                // Pro-star processing needs an order id; without one nothing is launched.
                if (payDetails.getOrderId() != null && !payDetails.getOrderId().equals("")) {
                    payDetails.setPayMethod(6);
                    processProStarPayment(payDetails);
                }
                break;
            // Method 100 is sent to PayHere as method 4, so the payHere callback later records it
            // as "visa".
            case 100:
                payDetails.setPayMethod(4);
                payHereLauncher.launch(getPayHereRequest(loginSupport, true));
                break;
            case 3:
                // fall through
            case 4:
                // The service charge is copied from the result before either route, because
                // getPayHereRequest reads it from the field for the amount and the items.
                if (payDetails.getOrderId() != null && !payDetails.getOrderId().equals("")) {
                    payDetails.setServiceCharge(paymentResult.getServiceCharge());
                    if (helakuruUser.hasPaymentOptions("VISA") || helakuruUser.hasPaymentOptions("MASTER")) {
                        payLauncher.launch(payDetails);
                    } else {
                        payDetails.setPayMethod(4);
                        payHereLauncher.launch(getPayHereRequest(loginSupport, true));
                    }
                    break;
                }


        }
    }

    /**
     * Chooses the pro-star dialog tag from a freshly read user and the stored activation status.
     * If no user is stored, no dialog opens and the activity stays as it is.
     */
    private void processProStarPayment(PayDetails payDetails) {
        HelakuruUser helakuruUser = Utils.getHelakuruUser(PayDashboardActivity.this);
        if (helakuruUser != null) {
            // Only the exact status string "ACTIVE" counts as active; a missing status gives tag
            // "1".
            boolean isProStarActive = "ACTIVE".equals(
                    Utils.getActivationStatusFromPreference(this));
            // The points are read as a double, as elsewhere; a missing ProStars record counts as
            // "0".
            double proPoints = Double.parseDouble(helakuruUser.getProStars() != null
                    ? helakuruUser.getProStars().getProPoints() : "0");
            String tag = "";
            if (!isProStarActive)
                tag = "1";
            else if (proPoints < payDetails.getTotal()) {
                tag = "0";
            } else
                tag = "show_redeem";
            ProStarData proStarData = new ProStarData();
            proStarData.setPayDetails(payDetails);
            proStarData.setTag(tag);
            proStarDialogContact.launch(proStarData);
        }

    }

    /**
     * Appends the option to the stored user through the builder and saves it; if no user is
     * stored, nothing is saved.
     */
    private void saveAccountDetails(PaymentOption result) {
        HelakuruUser helakuruUser = Utils.getHelakuruUser(PayDashboardActivity.this);
        if (helakuruUser != null) {
            HelakuruUser helakuruUserObject = new HelakuruUser.Builder(PayDashboardActivity.this, helakuruUser)
                    .addPaymentOption(PayDashboardActivity.this, result).build();
            Utils.saveHelakuruObject(PayDashboardActivity.this, helakuruUserObject);
        }
    }


    /**
     * Each value is overwritten only when its key is present, so payDetails stays null without
     * "payObject".
     */
    private void readExtras(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            if (intent.getExtras().containsKey("payObject")) {
                payDetails = (PayDetails) intent.getExtras().getSerializable("payObject");
            }
            if (intent.getExtras().containsKey(EXTRA_MODULE_ID)) {
                moduleId = intent.getExtras().getInt(EXTRA_MODULE_ID);
            }
        }
    }

    /**
     * Create Payment request obeject with client details.
     *
     * @param preApproval transaction type identifier
     * @return initialized request model
     */
    private InitBaseRequest getPayHereRequest(LoginSupport loginSupport, boolean preApproval) {
        // The notify URL is the details' base URL with "preapprovalNotify" or "paymentNotify"
        // appended, depending on preApproval.
        InitBaseRequest req = preApproval ? new InitPreapprovalRequest() : new InitRequest();
        req.setNotifyUrl(preApproval ? payDetails.getNotifyBaseUrl() + "preapprovalNotify"
                : payDetails.getNotifyBaseUrl() + "paymentNotify");
        // The service charge is added to the amount only for module 33; a total of 1000 with a
        // charge of 50 gives 1050, while other modules send 1000.
        req.setAmount(moduleId == 33 && payDetails.getServiceCharge() > 0 ?
                payDetails.getTotal() + payDetails.getServiceCharge(): payDetails.getTotal());
        req.setCurrency(payDetails.getCurrency());
        req.setMerchantId(payDetails.getPayhereMerchantCode());
        req.setOrderId(payDetails.getOrderId());
        req.setItemsDescription(payDetails.getItemDescription());

        // Name, email and phone are filled only for a logged-in user; the last name is always
        // empty.
        if (loginSupport.checkIfUserLogged()) {
            req.getCustomer().setFirstName(loginSupport.getUserName());
            req.getCustomer().setLastName("");
            req.getCustomer().setEmail(loginSupport.getEmail());
            req.getCustomer().setPhone(loginSupport.getPhoneNo(PayDashboardActivity.this));
        }

        // The address fields are fixed values: device brand and model, "Android", and "Sri Lanka".
        req.getCustomer().getAddress().setAddress(android.os.Build.BRAND + "-" + Build.MODEL);
        req.getCustomer().getAddress().setCity("Android");
        req.getCustomer().getAddress().setCountry("Sri Lanka");

        // Add item list
        if (payDetails.getItems() != null) {
            // With a positive service charge, each item is followed by its own "Service Fee" entry
            // with the same id and quantity, so two items give four entries.
            for (PayDetails.Item item : payDetails.getItems()) {
                req.getItems().add(new Item(item.getItemId(), item.getItemName(), item.getQuantity(), item.getAmount()));
                if (payDetails.getServiceCharge() > 0)
                    req.getItems().add(new Item(item.getItemId(), "Service Fee", item.getQuantity(), payDetails.getServiceCharge()));
            }
        }

        req.setCustom1(payDetails.getCustom1());
        req.setCustom2(payDetails.getCustom2());
        return req;
    }


    /**
     * The bottom sheet is created with the progress layout and then switched to the error layout.
     * Each view is looked up and skipped if absent.
     */
    private void showErrorView(String error, View.OnClickListener listener) {
        BottomSheetDialog dialog = AppHandler.setBottomSheetView(this, R.layout.content_pay_progress);

        dialog.setContentView(R.layout.content_pay_error);
        setUserInfo(dialog);
        View topBar = dialog.findViewById(R.id.layout_pay_verify_topbar);
        if (topBar != null) {
            topBar.setVisibility(View.GONE);
        }
        PayTextView txtError = dialog.findViewById(R.id.txt_pay_error_details);
        if (txtError != null) {
            // The error text is wrapped in brackets, so "timeout" is shown as "[timeout]".
            txtError.setText(String.format(Locale.getDefault(), "[%s]", error));
        }
        PayTextView txtTitle = dialog.findViewById(R.id.txt_pay_topbar_title);
        if (txtTitle != null) {
            txtTitle.setText("HelaPay");
        }
        View btnNext = dialog.findViewById(R.id.btn_pay_register_next);
        if (btnNext != null) {
            btnNext.setOnClickListener(listener);
        }
        // A failure to show the sheet is only logged; the activity stays open with no result set.
        try {
            dialog.show();
        } catch (Exception e) {
            Log.d("PayDashboardActivity", e.getMessage() != null ? e.getMessage() : "Error on Bottomsheet popup");
        }
    }

    /**
     * Fills the sheet's top bar with the logged-in user's picture (cropped to a circle), name and
     * email. Any exception dismisses the sheet if it is already showing.
     */
    private void setUserInfo(BottomSheetDialog dialog) {
        ImageView profilePic = dialog.findViewById(R.id.img_pay_topbar_profile);
        PayTextView txtProfileName = dialog.findViewById(R.id.txt_pay_topbar_user_name);
        PayTextView txtProfileEmail = dialog.findViewById(R.id.txt_pay_topbar_user_email);
        try {
            if (profilePic != null) {
                Glide.with(getApplicationContext()).load(loginSupport.getProfilePic())
                        .circleCrop().into(profilePic);
            }
            if (txtProfileName != null) {
                txtProfileName.setText(loginSupport.getUserName());
            }
            if (txtProfileEmail != null) {
                txtProfileEmail.setText(loginSupport.getEmail());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

    }


    private void handleNoInternetConnection() {
        // The activity closes about two seconds after the toast, which is shown at once.
        new Handler(Looper.getMainLooper()).postDelayed(this::finish, 2050);
        Toast.makeText(this, getResources().getString(R.string.msg_no_internet),
                Toast.LENGTH_SHORT).show();
    }


    /**
     * Forwards the order id to the callback set by the most recent onCreate; does nothing if none
     * has been set.
     */
    public static void updateReferenceId(String refNd) {
        if (onReferenceIdReceived != null) {
            onReferenceIdReceived.onReferenceReceived(refNd);
        }
    }

    /**
     * Forwards a reference failure to the same callback; the instance then finishes without a
     * result.
     */
    public static void updateOnFailedReference(String error) {
        if (onReferenceIdReceived != null) {
            onReferenceIdReceived.onReferenceFailed(error);
        }
    }

    /**
     * Show waiting progress controller on requesting reference id from server
     */
    private void showWaitingProgressDialog() {


        // The dialog is 80% of the screen width, e.g. 864 px on a 1080 px screen. It is
        // non-cancelable, so only dismissProgress closes it.
        View contentView = getLayoutInflater().inflate(R.layout.component_waiting_progress_layout, null);
        int deviceRatio = 80;
        int width = (int) (lk.bhasha.sdk.util.AppHandler.getWidth(this) * ((double) deviceRatio / 100));
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialogTheme);
        builder.setView(contentView);

        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Safe to call when no dialog was created or it is already closed; the reference callback
     * calls it on every received id.
     */
    private void dismissProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
