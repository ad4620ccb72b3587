/*
 * Runs one wallet operation per launch behind a progress bottom sheet and returns its outcome
 * through setResult, or through the static PayProcessListener when one is set. readData picks the
 * operation from the launch extras: registering a bank account, verifying it with an OTP, paying,
 * checking a payment's status, or removing a saved account or card. Each operation first gets a
 * user token from loginSupport, then sends a map of short keys, encrypted through
 * AppUtil.getAPIEncryptionKey, to a PayClient endpoint. When the token has expired, the operation
 * restarts with the invalidate flag set. Any failure swaps the sheet for an error layout whose
 * button runs the caller's exit path.
 */
package lk.bhasha.helakuru.pay_module.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.zennonor.justpay.LPTrustedSDK;
import com.zennonor.justpay.callbacks.CreateIdentityCallback;
import com.zennonor.justpay.callbacks.SignMessageCallback;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.model.APIEncryptionData;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.model.PayDetails;
import lk.bhasha.helakuru.model.PaymentOption;
import lk.bhasha.helakuru.model.ServerResponse;
import lk.bhasha.helakuru.pay_module.R;
import lk.bhasha.helakuru.pay_module.model.AccountRegisterRequest;
import lk.bhasha.helakuru.pay_module.model.AccountTokenResponse;
import lk.bhasha.helakuru.pay_module.model.ChallengeTokenResponse;
import lk.bhasha.helakuru.pay_module.model.PaymentData;
import lk.bhasha.helakuru.pay_module.model.PaymentResponse;
import lk.bhasha.helakuru.pay_module.model.RemoveCardResponse;
import lk.bhasha.helakuru.pay_module.service.PayClient;
import lk.bhasha.helakuru.pay_module.service.PayProcessListener;
import lk.bhasha.helakuru.pay_module.util.AppHandler;
import lk.bhasha.helakuru.pay_module.view.PayTextView;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.CallbackWithUserToken;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.LoginSupport;
import lk.bhasha.helakuru.util.OnUserTokenListener;
import lk.bhasha.helakuru.util.PaymentServiceCallBack;
import lk.bhasha.helakuru.util.TimeFormatter;
import lk.bhasha.helakuru.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each private process* method fetches a token and hands it to a request method; that request
 * method's onTokenExpired calls the same process* method again with isTokenInvalidate set to true.
 */
public class PayProgressActivity extends PayBaseModule {

    /**
     * The EXTRA_ keys are used both to read the launch extras and to fill the result Intent, so
     * callers must use the same keys.
     */
    public static final String EXTRA_ACCOUNT_TOKEN = "account_token";
    public static final String EXTRA_ACCOUNT_MASK = "account_mask";
    public static final String EXTRA_TIMESTAMP = "validation_timestamp";
    public static final String EXTRA_ACCOUNT_REFERENCE = "reference";
    public static final String EXTRA_ACCOUNT_OTP = "otp";
    public static final String EXTRA_PAYMENT_REFERENCE = "payment_reference";
    public static final String EXTRA_ACCOUNT = "account";

    // Server public key used to encrypt request payloads
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCbCM6g/1ZU5Lb7XN+FLnef46bUJxwBdymSTENzO6zS1KhGc+z0IBcFe4R1OmDQ96ij25Wx0Nvv9PEco2yRb/dWPHYyT15QoTzJiW3ENoUhv0WDZHErAf7To8qe/n7f2n8Nlqp4iCHR1EFK8IE9GJxpd8zamkdJAxKrzWKaonxQeQIDAQAB";

    /**
     * Device identity store used to create an identity from a server challenge, to sign the
     * consent text, and to clear the identity when an account removal returns HTTP 202.
     */
    private LPTrustedSDK lcTrustedSDK;
    private LoginSupport loginSupport;
    private SharedPreferences preferences;
    /**
     * Static so the caller can set it through setPayProcessListener before the activity starts.
     * When it is non-null, onCreate shows no progress sheet, and each path clears it after
     * notifying it so it fires at most once.
     */
    private static PayProcessListener listener;
    private String baseUrl;
    /**
     * Static because the consent text is built when an account is registered but signed in
     * signDigitalMandate during a later verify launch. A new instance must still see the value set
     * by the earlier one; it is also kept in the preferences for a verify launch in a restarted
     * process.
     */
    private static String agreement;

    /**
     * These stay null when no sheet was built (a listener-driven launch), which is why every
     * setText on them is guarded.
     */
    private PayTextView txtTitle, txtSubTitle, txtTopTitle;
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Set by showErrorView; onBackPressed lets back through only once this is true, so the
     * progress state cannot be dismissed mid-request.
     */
    private static boolean isError;
    private HelakuruApplication application;

    //Messages
    private static final String NO_CONNECTION = "No internet connection.";
    private static final String SERVER_ERROR = "Server Error Occurred";

    /**
     * disableTimer here and enableTimer in showErrorView come from PayBaseModule; only the error
     * view turns it back on.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        disableTimer();
        application = (HelakuruApplication) getApplication();
        // Base address for every PayClient call; the pending-payments and remove-card calls pass
        // their own full URL per request.
        baseUrl = "https://www.wallet.example/api/v1/";
        lcTrustedSDK = LPTrustedSDK.getInstance(this);
        loginSupport = ((HelakuruApplication) getApplication()).loginSupport;
        preferences = getSharedPreferences("my_preferences", MODE_PRIVATE);

        // The progress sheet is built only for UI-driven launches; with a listener set, the work
        // runs without a sheet unless an error view later builds one.
        if (listener == null)
            initView();

        // Only the first matching extra is handled, in this order: account_details, otp,
        // payObject, payment_reference, account. An intent with none of them leaves the activity
        // open without doing anything.
        readData(getIntent());
    }

    private void readData(Intent data) {
        if (data != null && data.getExtras() != null) {

            if (data.getExtras().containsKey("account_details")) {
                AccountRegisterRequest request = (AccountRegisterRequest) data.getExtras().getSerializable("account_details");
                // A present key with a null value ends the activity at once with no result set.
                if (request != null)
                    processRegisterAccount(request, false);
                else {
                    finish();
                }
            } else if (data.getExtras().containsKey(EXTRA_ACCOUNT_OTP)) {
                // The extra must hold the OTP and the reference joined by ';'. For "123456;R1",
                // otp is "123456" and reference is "R1".
                String input = data.getExtras().getString(EXTRA_ACCOUNT_OTP);
                String otp = input.split(";")[0];
                String reference = input.split(";")[1];
                processVerifyAccount(reference, otp, false);
            } else if (data.getExtras().containsKey("payObject")) {
                PayDetails payment = (PayDetails) data.getExtras().getSerializable("payObject");
                processPayment(payment, false);
            } else if (data.getExtras().containsKey(EXTRA_PAYMENT_REFERENCE)) {
                String reference = data.getExtras().getString(EXTRA_PAYMENT_REFERENCE);
                processCheckStatus(reference, false);
            } else if (data.getExtras().containsKey(EXTRA_ACCOUNT)) {

                PaymentOption paymentOption = (PaymentOption) data.getExtras().getSerializable(EXTRA_ACCOUNT);

                // Cards go to a different removal endpoint with a different request shape. Bank
                // accounts also need the validation timestamp extra, which is appended to the user
                // token.
                if (AppHandler.isPaymentCard(paymentOption)) {
                    if (txtTopTitle != null)
                        txtTopTitle.setText(getString(R.string.bank_card_title));

                    ProcessRemoveCard(paymentOption, false);
                } else {
                    String account = paymentOption.getToken();
                    String timeStamp = data.getExtras().getString(EXTRA_TIMESTAMP);
                    ProcessRemoveAccount(account, timeStamp, false);
                }
            }
        }

    }

    /**
     * Cancel and the outside-touch listener are both cleared so the progress sheet cannot be
     * dismissed. showErrorView later re-enables outside taps to finish.
     */
    private void initView() {
        bottomSheetDialog = AppHandler.setBottomSheetView(this, R.layout.content_pay_progress);
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.getWindow().getDecorView().findViewById(R.id.touch_outside).setOnClickListener(null);

        txtTitle = bottomSheetDialog.findViewById(R.id.txt_pay_progress_title);
        ImageView imgView = bottomSheetDialog.findViewById(R.id.img_pay_progress);

        // Glide refuses to load into a destroyed activity's context, so the spinner load is
        // skipped in that case.
        if (!isDestroyed()) {
            Glide.with(this).load(R.drawable.spinner_circle).into(imgView);
        }

        txtSubTitle = bottomSheetDialog.findViewById(R.id.txt_pay_progress_details);
        txtTopTitle = bottomSheetDialog.findViewById(R.id.txt_pay_topbar_title);

        //userView
        setUserInfo(bottomSheetDialog);

        bottomSheetDialog.show();
    }

    @Override
    public void onBackPressed() {
        if (isError)
            super.onBackPressed();
    }

    /**
     * Called again by showErrorView, because setContentView replaces the layout and the new top
     * bar views must be filled in again.
     */
    private void setUserInfo(BottomSheetDialog bottomSheetDialog) {
        ImageView imgProfile = bottomSheetDialog.findViewById(R.id.img_pay_topbar_profile);
        PayTextView txtUser = bottomSheetDialog.findViewById(R.id.txt_pay_topbar_user_name);
        PayTextView txtEmail = bottomSheetDialog.findViewById(R.id.txt_pay_topbar_user_email);

        if (!isDestroyed())
            Glide.with(this).load(loginSupport.getProfilePic()).circleCrop().into(imgProfile);

        txtUser.setText(loginSupport.getUserName());
        txtEmail.setText(loginSupport.getEmail());
    }

    /**
     * The register chain runs token, then SafetyNet attestation, then the encrypted request. The
     * request is still sent when attestation returns null; it just carries no attestation data.
     */
    private void processRegisterAccount(AccountRegisterRequest request, boolean isTokenInvalidate) {
        if (txtTitle != null)
            txtTitle.setText(getString(R.string.loading_title_add_account));

        loginSupport.getUserToken(new OnUserTokenListener() {

            @Override
            public void onSuccess(String token) {
                request.setAuthToken(token);

                Utils.performSafetyNetCheck(PayProgressActivity.this, attest -> {
                    if (attest != null)
                        request.setSafeNetData(attest);

                    doRegisterUser(request);
                });
            }

            @Override
            public void onFailed(String description) {
                //get User on Not Authorized
                showErrorView(NO_CONNECTION, v -> goBackToRegister(""));
            }
        }, isTokenInvalidate);
    }

    /**
     * On a 200 status the consent text is built from the bank name and account number and stored
     * both in the static field and in preferences. signDigitalMandate reads it back during a later
     * verify launch.
     */
    private void doRegisterUser(AccountRegisterRequest request) {
        APIEncryptionData key = AppUtil.getAPIEncryptionKey(PUBLIC_KEY, request);

        ServiceGenerator.createService(this, PayClient.class, baseUrl, true).registerAccount(key.getEncryptionKey(),
                key.getPublicEncryptedKey(), key.getEncryptedData()).
                enqueue(new CallbackWithUserToken<ServerResponse>() {
                    @Override
                    public void onSuccess(Call<ServerResponse> call, Response<ServerResponse> response) {
                        // A non-200 status in a successful response leaves the activity open with
                        // no result and no error view.
                        if (response.body().getStatusCode().equals("200")) {
                            agreement = String.format
                                    (Locale.getDefault(), getString(R.string.consent), AppHandler.getBankName(request.getBandCode()), request.getAccountNo());
                            preferences.edit().putString("preference_AGREEMENT", agreement).apply();

                            goBackToRegister(response.body().getReference());
                        }
                    }

                    @Override
                    public void onTokenExpired(Call<ServerResponse> call, Throwable t, int statusCode) {
                        processRegisterAccount(request, true);
                    }

                    @Override
                    public void onFailed(Call<ServerResponse> call, Throwable t, int statusCode, Response<ServerResponse> response) {
                        t.printStackTrace();
                        showErrorView(t.getMessage(), v -> goBackToRegister(""));
                    }
                });
    }

    /**
     * Encodes three outcomes in the result code. A reference starting with ';' (the invalid OTP
     * case, e.g. ";R1") gives code RESULT_CANCELED + 1 with the raw extra. Any other non-empty
     * value, e.g. "R1;x", gives RESULT_OK with the extra cut to "R1". An empty string gives
     * RESULT_CANCELED with no data.
     */
    private void goBackToRegister(String reference) {
        Intent data = new Intent();
        data.putExtra(EXTRA_ACCOUNT_REFERENCE, reference);

        if (reference.startsWith(";"))
            setResult(RESULT_CANCELED + 1, data);
        else if (!reference.equals("")) {
            data.putExtra(EXTRA_ACCOUNT_REFERENCE, reference.split(";")[0]);
            setResult(RESULT_OK, data);
        } else
            setResult(RESULT_CANCELED);

        finish();
    }

    /**
     * Second stage of account setup, started by a separate launch carrying the OTP extra. After a
     * successful verify it continues through the device identity and signature steps before
     * returning.
     */
    private void processVerifyAccount(String reference, String otp, boolean isTokenInvalidate) {
        if (txtTitle != null)
            txtTitle.setText(getString(R.string.loading_title_verify_account));

        loginSupport.getUserToken(new OnUserTokenListener() {

            @Override
            public void onSuccess(String token) {

                verifyAccount(reference, otp, token);
            }

            @Override
            public void onFailed(String description) {
                // Show error message and go Back

                //get User on Not Authorized
                showErrorView(NO_CONNECTION, v -> goBackToRegister(""));
            }
        }, isTokenInvalidate);
    }

    private void verifyAccount(String reference, String otp, String token) {
        HashMap<String, String> params = getAccountVerifyObject(reference, otp, token);
        APIEncryptionData key = AppUtil.getAPIEncryptionKey(PUBLIC_KEY, params);

        ServiceGenerator.createService(this, PayClient.class, baseUrl, true).verifyAccount( key.getEncryptionKey(), key.getPublicEncryptedKey(), key.getEncryptedData()).
                enqueue(new CallbackWithUserToken<AccountTokenResponse>() {
                    @Override
                    public void onSuccess(Call<AccountTokenResponse> call, Response<AccountTokenResponse> response) {

                        // When the device already holds an identity, the challenge and
                        // createIdentity steps are skipped and it goes straight to signing.
                        if (response.body().getStatusCode().equals("200")) {
                            if (!lcTrustedSDK.isIdentityExist())
                                processGetChallenge(response.body().getAccountToken(), response.body().getAccountMask(), reference, false);
                            else
                                signDigitalMandate(lcTrustedSDK, reference, response.body().getAccountToken(), response.body().getAccountMask());
                        }
                    }

                    @Override
                    public void onTokenExpired(Call<AccountTokenResponse> call, Throwable t, int statusCode) {
                        processVerifyAccount(reference, otp, true);
                    }

                    @Override
                    public void onFailed(Call<AccountTokenResponse> call, Throwable t, int statusCode, Response<AccountTokenResponse> response) {
                        String description, ref = reference;
                        // Status 2210 is reported as an invalid OTP. The ';' prefix makes
                        // goBackToRegister return the distinct result code, so the caller can tell
                        // a wrong OTP from other failures.
                        if (statusCode == 2210) {
                            ref = ";" + reference;
                            description = "Invalid OTP";
                        } else
                            description = t.getMessage();

                        // Lambdas need an effectively final variable, so the reassigned ref is
                        // copied first.
                        String finalRef = ref;
                        showErrorView(description, v -> goBackToRegister(finalRef));
                    }
                });
    }

    /**
     * The server expects the abbreviated keys: at for the user token, r for the reference, o for
     * the OTP.
     */
    private HashMap<String, String> getAccountVerifyObject(String reference, String otp, String token) {
        HashMap<String, String> object = new HashMap<>();
        object.put("at", token);
        object.put("r", reference);
        object.put("o", otp);

        return object;
    }

    private void processGetChallenge(final String accountToken, String accountMask, String reference, boolean isTokenInvalidate) {
        if (txtTitle != null)
            txtTitle.setText(getString(R.string.loading_title_verify_device));

        loginSupport.getUserToken(new OnUserTokenListener() {

            @Override
            public void onSuccess(String token) {
                getChallengeToken(accountToken, accountMask, token, reference);

            }

            @Override
            public void onFailed(String description) {
                // Show error message and go Back

                //get User on Not Authorized
                showErrorView(NO_CONNECTION, v -> goBackToRegister(""));
            }
        }, isTokenInvalidate);
    }

    /**
     * Asks the server for a challenge tied to this account token. The challenge id it returns is
     * what createIdentity passes to the trusted SDK.
     */
    private void getChallengeToken(final String accountToken, String accountMask, String userToken, final String reference) {
        HashMap<String, String> object = new HashMap<>();
        object.put("at", userToken);
        object.put("ac", accountToken);

        APIEncryptionData key = AppUtil.getAPIEncryptionKey(PUBLIC_KEY, object);
        ServiceGenerator.createService(this, PayClient.class, baseUrl, true).getChallenge( key.getEncryptionKey(), key.getPublicEncryptedKey(), key.getEncryptedData()).
                enqueue(new CallbackWithUserToken<ChallengeTokenResponse>() {
                    @Override
                    public void onSuccess(Call<ChallengeTokenResponse> call, Response<ChallengeTokenResponse> response) {
                        if (response.body().getStatusCode().equals("200")) {
                            createIdentity(response.body().getChallengeId(), accountToken, accountMask, reference);
                        }
                    }

                    @Override
                    public void onTokenExpired(Call<ChallengeTokenResponse> call, Throwable t, int statusCode) {
                        processGetChallenge(accountToken, accountMask, reference, true);
                    }

                    @Override
                    public void onFailed(Call<ChallengeTokenResponse> call, Throwable t, int statusCode, Response<ChallengeTokenResponse> response) {
                        showErrorView(t.getMessage(), v -> goBackToRegister(""));
                    }
                });

    }

    /**
     * The SDK callbacks are posted with runOnUiThread before they touch views or start the next
     * request.
     */
    private void createIdentity(final String challengeId, final String accountToken, final String accountMask, final String reference) {
        if (txtTitle != null)
            txtTitle.setText(getString(R.string.loading_title_verify_device));

        lcTrustedSDK.createIdentity(challengeId, new CreateIdentityCallback() {
            @Override
            public void onSuccess() {
                runOnUiThread(() -> signDigitalMandate(lcTrustedSDK, reference, accountToken, accountMask));
            }

            @Override
            public void onFailed(int i, String s) {
                runOnUiThread(() -> showErrorView("Failed to create an identity", v -> goBackToRegister("")));
            }
        });
    }

    /**
     * The stored preference wins over the static field. The static value is only the fallback when
     * nothing was saved.
     */
    private void signDigitalMandate(LPTrustedSDK lcTrustedSDK, String reference, String account, String mask) {
        if (txtTitle != null)
            txtTitle.setText(getString(R.string.loading_title_consent));

        // Signs the agreement text of the last successful registration, read from the preferences
        // so that a verify launch in a restarted process still signs it.
        lcTrustedSDK.signMessage(preferences.getString("preference_AGREEMENT", agreement), new SignMessageCallback() {

            @Override
            public void onSuccess(String signature, String publicKey) {
                runOnUiThread(() -> {
                    // The signature is stored per account token, under "preference_SIGNATURE"
                    // followed by the token.
                    preferences.edit().putString("preference_SIGNATURE" + account, signature).apply();
                    processSignature(reference, signature, account, mask, false);
                });
            }

            @Override
            public void onFailed(int i, String s) {
                runOnUiThread(() -> showErrorView("Failed to sign digital mandate", v -> goBackToRegister("")));
            }
        });
    }

    private void processSignature(String reference, String signature, String account, String mask, boolean isTokenInvalidate) {
        if (txtTitle != null)
            txtTitle.setText(getString(R.string.loading_title_consent));
        loginSupport.getUserToken(new OnUserTokenListener() {

            @Override
            public void onSuccess(String token) {

                sendSignature(reference, signature, account, mask, token);
            }

            @Override
            public void onFailed(String description) {
                // Show error message and go Back

                //get User on Not Authorized
                showErrorView(NO_CONNECTION, v -> goBackToRegister(""));
            }
        }, isTokenInvalidate);
    }

    /**
     * Sends the signed consent as dm along with the account token and reference. Only a 200 status
     * completes setup and returns the account token and mask to the caller.
     */
    private void sendSignature(String reference, String signature, String account, String mask, String token) {
        HashMap<String, String> object = new HashMap<>();
        object.put("at", token);
        object.put("ac", account);
        object.put("rr", reference);
        object.put("dm", signature);

        APIEncryptionData key = AppUtil.getAPIEncryptionKey(PUBLIC_KEY, object);

        ServiceGenerator.createService(this, PayClient.class, baseUrl, true).sendDigitalSign(key.getEncryptionKey(), key.getPublicEncryptedKey(),
                key.getEncryptedData()).enqueue(new CallbackWithUserToken<ServerResponse>() {
            @Override
            public void onSuccess(Call<ServerResponse> call, Response<ServerResponse> response) {

                if (response.body().getStatusCode().equals("200")) {
                    // Starts a separate, unawaited request; finish() runs right after, and its
                    // callback only updates the pending flag.
                    callPendingChatPayments();

                    Intent data = new Intent();
                    data.putExtra(EXTRA_ACCOUNT_TOKEN, account);
                    data.putExtra(EXTRA_ACCOUNT_MASK, mask);
                    setResult(RESULT_OK, data);

                    finish();
                }
            }

            @Override
            public void onTokenExpired(Call<ServerResponse> call, Throwable t, int statusCode) {
                processSignature(reference, signature, account, mask, true);
            }

            @Override
            public void onFailed(Call<ServerResponse> call, Throwable t, int statusCode, Response<ServerResponse> response) {
                showErrorView(t.getMessage(), v -> goBackToRegister(""));
            }
        });
    }

    /**
     * Does nothing unless the pending-payments flag is set. The flag is cleared only on an HTTP
     * 200 reply, and is set back to true when the token or the request fails, so a later call
     * retries.
     */
    private void callPendingChatPayments() {
        if (!Utils.getHasPendingPayments(this, false))
            return;

        loginSupport.getUserToken(new OnUserTokenListener() {
            @Override
            public void onSuccess(String userToken) {
                HashMap<String, String> object = new HashMap<>();
                object.put("at", userToken);

                String utl ="https://chat.appservice.example/api/v1/checkPendingPayments";
                APIEncryptionData key = AppUtil.getAPIEncryptionKey(PUBLIC_KEY, object);

                ServiceGenerator.createService(PayProgressActivity.this, PayClient.class, baseUrl, true).retrievePendingPayments(utl, key.getEncryptionKey(), key.getPublicEncryptedKey(),
                        key.getEncryptedData()).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.code() == 200)
                            Utils.setHasPendingPayment(PayProgressActivity.this, false);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Utils.setHasPendingPayment(PayProgressActivity.this, true);
                    }
                });
            }

            @Override
            public void onFailed(String description) {
                Utils.setHasPendingPayment(PayProgressActivity.this, true);
            }
        }, true);
    }

    /**
     * The payment flow reports through the listener when one is set; without one it falls back to
     * the error view or the result Intent.
     */
    private void processPayment(PayDetails payDetails, boolean isTokenInvalidate) {
        if (txtTopTitle != null)
            txtTitle.setText(getString(R.string.loading_title_payment));

        loginSupport.getUserToken(new OnUserTokenListener() {

            @Override
            public void onSuccess(String token) {
                // The payment's own timestamp is appended to the token, e.g. token "abc" and
                // timestamp "123" give "abc_123".
                String authToken = token + "_" + payDetails.getTimestamp();
                doPayment(payDetails, authToken);

            }

            @Override
            public void onFailed(String description) {
                // Without a listener the user sees the error view; with one, the failure is
                // reported as a status "500" PaymentResponse and the listener is cleared.
                if (listener == null)
                    showErrorView(NO_CONNECTION, v -> goBackToRegister(""));
                else {
                    PaymentResponse response = createErrorResponse(String.valueOf(500), description, null);
                    listener.onFailed(response);
                    listener = null;
                }
            }
        }, isTokenInvalidate);
    }

    /**
     * Builds the transaction map with short keys (at, r, ac, am, m, cs, d, qr). Optional keys are
     * added only when they apply: s and t for subscriptions, pt when the timer difference is not
     * negative, and b when a business id exists.
     */
    private void doPayment(final PayDetails payDetails, String authToken) {
        HashMap<String, String> object = new HashMap<>();
        object.put("at", authToken);
        object.put("r", payDetails.getOrderId());
        object.put("ac", payDetails.getPaymentOption().getToken());
        object.put("am", String.valueOf(payDetails.getTotal()));
        object.put("m", payDetails.getHelapayMerchantCode());
        object.put("cs", payDetails.getCheckSum());
        object.put("d", payDetails.getDescriptor());
        object.put("qr", payDetails.getLankaQr());

        if (payDetails.isSubscription()) {
            object.put("s", payDetails.getsPlan());
            // The trial code is sent only for subscriptions and only when present; a subscription
            // without one sends just the plan.
            if (payDetails.getTrialCode() != null)
                object.put("t", payDetails.getTrialCode());
        }

        // A negative difference is left out, so the server receives pt only for a real count, e.g.
        // 0 or 42.
        long timeCount = application.getHelapayTimer().getTimeDifference();
        if (timeCount >= 0)
            object.put("pt", String.valueOf(timeCount));

        if (payDetails.getBusinessId() != null)
            object.put("b", payDetails.getBusinessId());

        APIEncryptionData key = AppUtil.getAPIEncryptionKey(PUBLIC_KEY, object);

        ServiceGenerator.createService(this, PayClient.class, baseUrl, true).doTransaction(key.getEncryptionKey(), key.getPublicEncryptedKey(),
                key.getEncryptedData()).enqueue(new CallbackWithUserToken<PaymentResponse>() {
            @Override
            public void onSuccess(Call<PaymentResponse> call, Response<PaymentResponse> response) {

                // The notify preference is set and the timer stopped on every response that
                // reaches the server, before the status is checked.
                Utils.setHelapayNotifyPref( PayProgressActivity.this);
                application.getHelapayTimer().stopCount();

                // On a 200 status the default bank is updated in the background and the result
                // goes to goToBackPayment. Any other status is only passed to listener.onFailed.
                if (response.body().getStatusCode().equals("200")) {
                    updateDefaultBank(payDetails.getPaymentOption().getToken());
                    goToBackPayment(response.body());
                } else {
                    if (listener != null)
                        listener.onFailed(response.body());
                }

                listener = null;


            }

            @Override
            public void onTokenExpired(Call<PaymentResponse> call, Throwable t, int statusCode) {
                processPayment(payDetails, true);
            }

            @Override
            public void onFailed(Call<PaymentResponse> call, Throwable t, int statusCode, Response<PaymentResponse> response) {

                Utils.setHelapayNotifyPref( PayProgressActivity.this);
                application.getHelapayTimer().stopCount();

                // Keeps any payment data the server returned with the error, so the caller still
                // gets it inside the built error response.
                PaymentData data = response != null && response.body() != null ? response.body().getData() : null;

                PaymentResponse paymentResponse = createErrorResponse(String.valueOf(statusCode), t.getMessage(), data);

                // Status 3030 forces the error view even when the payment was set not to show a
                // result.
                if(statusCode == 3030)
                    payDetails.setShowResult(true);

                if (listener != null)
                    listener.onFailed(paymentResponse);

                // Cleared before goToBackPayment, so that method does not also call onSuccess with
                // this error response.
                listener = null;

                if (payDetails.isShowResult())
                    showErrorView(t.getMessage(), v -> goBackToRegister(""));
                else
                    goToBackPayment(paymentResponse);
            }
        });

    }

    /**
     * Wraps a code, a message and optional data in a PaymentResponse stamped with the local time
     * in "yyyy-MM-dd HH:mm:ss" format.
     */
    private PaymentResponse createErrorResponse(String errorCode, String description, PaymentData data) {
        PaymentResponse errorResponse = new PaymentResponse();
        errorResponse.setStatusCode(errorCode);
        errorResponse.setMessage(description);
        errorResponse.setData(data);
        errorResponse.setTimestamp(TimeFormatter.getFormattedDate("yyyy-MM-dd HH:mm:ss", Calendar.getInstance().getTime()));
        return errorResponse;
    }

    /**
     * A non-null response, including a built error response, is returned under
     * EXTRA_PAYMENT_REFERENCE with RESULT_OK. Only null gives RESULT_CANCELED.
     */
    private void goToBackPayment(PaymentResponse response) {
        if (listener != null) {
            listener.onSuccess(response);
        }
        listener = null;

        Intent data = new Intent();
        if (response != null) {
            data.putExtra(EXTRA_PAYMENT_REFERENCE, response);
            setResult(RESULT_OK, data);

        } else
            setResult(RESULT_CANCELED);

        finish();
    }

    /**
     * Used by the status check and by both removal flows; an empty reference gives
     * RESULT_CANCELED.
     */
    private void goToBackPayment(String reference) {
        Intent data = new Intent();
        if (!reference.equals("")) {
            data.putExtra(EXTRA_PAYMENT_REFERENCE, reference);
            setResult(RESULT_OK, data);
        } else
            setResult(RESULT_CANCELED);

        finish();
    }

    private void processCheckStatus(String reference, boolean isTokenInvalidate) {
        if (txtTitle != null)
            txtTitle.setText(getString(R.string.loading_title_status));
        loginSupport.getUserToken(new OnUserTokenListener() {

            @Override
            public void onSuccess(String token) {

                checkStatus(token, reference);
            }

            @Override
            public void onFailed(String description) {
                // Show error message and go Back

                //get User on Not Authorized
                showErrorView(NO_CONNECTION, v -> goBackToRegister(""));
            }
        }, isTokenInvalidate);
    }

    /**
     * Sends the reference to PayClient.refund. A 200 status returns the server's reference through
     * goToBackPayment(String).
     */
    private void checkStatus(String authToken, String reference) {
        HashMap<String, String> object = new HashMap<>();
        object.put("at", authToken);
        object.put("r", reference);

        APIEncryptionData key = AppUtil.getAPIEncryptionKey(PUBLIC_KEY, object);

        ServiceGenerator.createService(this, PayClient.class, baseUrl, true).refund(key.getEncryptionKey(), key.getPublicEncryptedKey(),
                key.getEncryptedData()).enqueue(new CallbackWithUserToken<ServerResponse>() {
            @Override
            public void onSuccess(Call<ServerResponse> call, Response<ServerResponse> response) {

                if (response.body().getStatusCode().equals("200")) {
                    goToBackPayment(response.body().getReference());
                }
            }

            @Override
            public void onTokenExpired(Call<ServerResponse> call, Throwable t, int statusCode) {
                processCheckStatus(reference, true);
            }

            @Override
            public void onFailed(Call<ServerResponse> call, Throwable t, int statusCode, Response<ServerResponse> response) {
                showErrorView(t.getMessage(), v -> goBackToRegister(""));
            }
        });
    }

    /**
     * The validation timestamp is appended to the user token, as in processPayment. It is also
     * kept so a token-expired retry rebuilds the same auth token.
     */
    private void ProcessRemoveAccount(String account, String timestamp, boolean isTokenInvalidate) {

        if (txtTitle != null) {
            txtTitle.setText(getString(R.string.loading_title_remove));
            txtSubTitle.setVisibility(View.INVISIBLE);
        }

        loginSupport.getUserToken(new OnUserTokenListener() {

            @Override
            public void onSuccess(String token) {
                // For timestamp "99" and token "abc", the auth token is "abc_99".
                String authToken = token + "_" + timestamp;
                removeAccount(authToken, timestamp, account);
            }

            @Override
            public void onFailed(String description) {
                if (listener == null)
                    showErrorView(NO_CONNECTION, v -> goBackToRegister(""));
                else {
                    PaymentResponse response = createErrorResponse(String.valueOf(500), description, null);
                    listener.onFailed(response);
                    listener = null;
                }
            }
        }, isTokenInvalidate);
    }

    private void removeAccount(String authToken, final String timestamp, final String accountToken) {
        HashMap<String, String> object = new HashMap<>();
        object.put("at", authToken);
        object.put("ac", accountToken);

        APIEncryptionData key = AppUtil.getAPIEncryptionKey(PUBLIC_KEY, object);

        ServiceGenerator.createService(this, PayClient.class, baseUrl, true).removeAccount(key.getEncryptionKey(), key.getPublicEncryptedKey(),
                key.getEncryptedData()).enqueue(new CallbackWithUserToken<ServerResponse>() {
            @Override
            public void onSuccess(Call<ServerResponse> call, Response<ServerResponse> response) {

                if (response.body().getStatusCode().equals("200")) {

                    // response.code() is the HTTP status, not the body status, so the identity is
                    // cleared only when the HTTP reply itself is 202.
                    returnForRemoveAccount(accountToken, response.code());

                    //Remove NIC key if no bank accounts
                    boolean hasAccounts = AppUtil.hasBankAccount( PayProgressActivity.this);
                    HelakuruUser user = Utils.getHelakuruUser( PayProgressActivity.this);

                    // Once the last bank account is gone, the stored user is rebuilt with an empty
                    // NIC and saved again.
                    if(!hasAccounts && user != null) {

                        HelakuruUser.Builder userBuilder = new HelakuruUser.Builder( PayProgressActivity.this, user);
                        userBuilder.setNic("");
                        user =userBuilder.build();

                        Utils.saveHelakuruObject( PayProgressActivity.this, user);
                    }
                }

                // The listener, if set, receives the response body and is then cleared so it fires
                // at most once.
                if (listener != null)
                    listener.onFailed(response.body());

                listener = null;

            }

            @Override
            public void onTokenExpired(Call<ServerResponse> call, Throwable t, int statusCode) {
                ProcessRemoveAccount(accountToken, timestamp, true);
            }

            @Override
            public void onFailed(Call<ServerResponse> call, Throwable t, int statusCode, Response<ServerResponse> response) {
                // A 406 means the account is already gone on the server, so it takes the same
                // return path as a success instead of showing an error.
                if (statusCode == 406) {
                    Log.d("PayProgressActivity", "Already account is removed in server");
                    returnForRemoveAccount(accountToken, statusCode);

                } else
                    showErrorView(t.getMessage(), v -> goBackToRegister(""));

                if (listener != null) {
                    // When there is no HTTP response at all, the listener gets a built error
                    // response carrying the status code and the throwable's message.
                    if (response != null)
                        listener.onFailed(response.body());
                    else
                        listener.onFailed(createErrorResponse(String.valueOf(statusCode), t.getMessage(), null));
                }

                listener = null;
            }
        });
    }

    private void ProcessRemoveCard(PaymentOption option, final boolean isTokenInvalidate) {
        // Returns early because this is also reached from a token-expired retry, which may arrive
        // after the activity is destroyed.
        if (isDestroyed())
            return;

        // The views are looked up again only when a sheet exists. In a listener-driven launch
        // there is no sheet, and both stay null.
        if (txtTitle == null && bottomSheetDialog != null)
            txtTitle = bottomSheetDialog.findViewById(R.id.txt_pay_progress_title);

        if (txtSubTitle == null && bottomSheetDialog != null)
            txtSubTitle = bottomSheetDialog.findViewById(R.id.txt_pay_progress_details);

        if (txtTitle != null) {
            txtTitle.setText(getString(R.string.loading_title_remove_card));
        }

        if (txtSubTitle != null) {
            txtSubTitle.setVisibility(View.INVISIBLE);
        }

        loginSupport.getUserToken(new OnUserTokenListener() {

            @Override
            public void onSuccess(String token) {
                removeSaveCardRequest(token, option);
            }

            @Override
            public void onFailed(String description) {
                showErrorView(NO_CONNECTION, v -> goBackToRegister(""));
            }
        }, isTokenInvalidate);
    }

    private void removeSaveCardRequest(String userToken, final PaymentOption option) {

        // Only the methods visa and master, compared case-insensitively, count as CARD; every
        // other method, e.g. "amex", is sent as CASA.
        String type = option.getMethod().toLowerCase().equals("visa") || option.getMethod().toLowerCase().equals("master") ? "CARD" : "CASA";

        HashMap<String, String> object = new HashMap<>();
        object.put("user_token", userToken);
        object.put("account_token", option.getToken());
        object.put("account_type", type);

        String url = "https://ps.appservice.example/reload/api/4.0/removeAccount";
        // This call uses the getAPIEncryptionKey overload without PUBLIC_KEY. The callback is
        // given the same encryption key.
        APIEncryptionData key = AppUtil.getAPIEncryptionKey(object);

        ServiceGenerator.createService(this, PayClient.class, baseUrl, true).removeCard(url, key.getEncryptionKey(),
                key.getPublicEncryptedKey(), key.getEncryptedData()).
                enqueue(new PaymentServiceCallBack<String>(key.getEncryptionKey()) {
                    @Override
                    public void onSuccessResponse(String data) {
                        RemoveCardResponse response = (RemoveCardResponse) castStringToObject(data, RemoveCardResponse.class);

                        // Success requires a parsed body with a status whose code is 200. Any
                        // other body gives no result and no error view.
                        if (response != null && response.getStatus() != null && response.getStatus().getCode() == 200) {
                            returnForRemoveAccount(option.getToken(), response.getStatus().getCode());
                        }
                    }

                    @Override
                    public void onFailureResponse(String statusCode, String rawMessage) {

                        String errorMessage = "";
                        RemoveCardResponse response = null;

                        // An empty or null raw message is not parsed, so the error text falls back
                        // to SERVER_ERROR through getHelakuruServerError.
                        if (rawMessage != null && !rawMessage.equals(""))
                            response = (RemoveCardResponse) castStringToObject(rawMessage, RemoveCardResponse.class);

                        if (response != null && response.getStatus() != null) {
                            errorMessage = response.getStatus().getError();
                        }

                        String finalErrorMessage = errorMessage;
                        runOnUiThread(() -> {
                            Log.e("PayProgressActivity", "Remove card Fail");
                            showErrorView(getString(R.string.bank_card_title),
                                    getHelakuruServerError(finalErrorMessage), v -> goBackToRegister(""));
                        });
                    }

                    @Override
                    public void onTokenExpired() {
                        ProcessRemoveCard(option, true);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        runOnUiThread(() -> {
                            Log.e("PayProgressActivity", "Remove card Fail" + errorMessage);
                            showErrorView(getString(R.string.bank_card_title),
                                    getHelakuruServerError(errorMessage), v -> goBackToRegister(""));
                        });
                    }
                });
    }

    /**
     * Ends a removal with the removed token as the RESULT_OK reference. A 202 code also clears the
     * device identity first.
     */
    private void returnForRemoveAccount(String accountToken, int statusCode) {
        if (statusCode == 202)
            lcTrustedSDK.clearIdentity();

        goToBackPayment(accountToken);
    }

    /**
     * Null, empty or whitespace-only text becomes SERVER_ERROR; anything else is trimmed, e.g. "
     * Card expired " becomes "Card expired".
     */
    private String getHelakuruServerError(String errorDescription) {
        String serverError;

        if (errorDescription == null || errorDescription.equals(""))
            serverError = SERVER_ERROR;
        else if (errorDescription.trim().equals(""))
            serverError = SERVER_ERROR;
        else
            serverError = errorDescription.trim();

        return serverError;
    }

    /**
     * Uses the bank account title; card removal calls the three-argument form with the card title
     * instead.
     */
    private void showErrorView(String errorDescription, View.OnClickListener listener) {
        showErrorView(getString(R.string.bank_account_title), errorDescription, listener);
    }

    /**
     * The listener parameter shadows the static listener field, so this method never notifies the
     * PayProcessListener.
     */
    private void showErrorView(String title, String errorDescription, View.OnClickListener listener) {

        // A listener-driven launch has no sheet yet, so one is built here before the error layout
        // replaces its content.
        if (bottomSheetDialog == null)
            initView();

        enableTimer();
        isError = true;
        // Unlike the progress state, the error state lets a tap outside the sheet finish the
        // activity.
        bottomSheetDialog.getWindow().getDecorView().findViewById(R.id.touch_outside).setOnClickListener(v -> finish());
        bottomSheetDialog.setContentView(R.layout.content_pay_error);

        setUserInfo(bottomSheetDialog);

        PayTextView txtError = bottomSheetDialog.findViewById(R.id.txt_pay_error_details);
        PayTextView txtTitle = bottomSheetDialog.findViewById(R.id.txt_pay_topbar_title);

        // The message is shown in brackets, e.g. "Invalid OTP" becomes "[Invalid OTP]".
        txtError.setText(String.format(Locale.getDefault(), "[%s]", errorDescription));
        txtTitle.setText(title);

        View btnSupport = bottomSheetDialog.findViewById(R.id.view_user_help);

        if (btnSupport != null)
            btnSupport.setOnClickListener(v -> openContactSupport());

        bottomSheetDialog.findViewById(R.id.btn_pay_register_next).setOnClickListener(listener);
    }

    /**
     * Must be called before the activity starts for onCreate to skip the progress sheet.
     */
    public static void setPayProcessListener(PayProcessListener payProcessListener) {
        listener = payProcessListener;
    }

    /**
     * The update runs on a new single-thread executor, so the network or storage work stays off
     * the main thread while the payment result returns at once.
     */
    private void updateDefaultBank(String token) {

        // update default bank account

        final ExecutorService service = Executors.newSingleThreadExecutor();

        service.execute(() -> AppHandler.updateDefaultBankAccount(PayProgressActivity.this, token));

    }

    /**
     * Returns null for null input; otherwise Gson parses the JSON into the given class, and the
     * caller casts the result.
     */
    private Object castStringToObject(String data, Class<?> classType) {
        Object response = null;

        if (data != null) {
            Gson gson = new Gson();
            response = gson.fromJson(data, classType);
        }

        return response;
    }

    /**
     * Opens the support page with ACTION_VIEW, letting the system pick a browser or app to handle
     * it.
     */
    private void openContactSupport(){
        Intent supportIntent = new Intent(Intent.ACTION_VIEW);
        supportIntent.setData(Uri.parse("https://m.me/supportpage"));
        startActivity(supportIntent);
    }
}
