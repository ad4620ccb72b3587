/*
 * Calls the subscription backend through a Retrofit client to request and validate an OTP,
 * deactivate or update a payment, migrate a user, build a preference-sync payload, fetch a
 * subscription link and cancel a HelaPay subscription. Most calls follow the same path: check the
 * network, make sure a Firebase ID token is held, put it as user_token in a parameter map, turn
 * the map into JSON with Gson, encrypt it with the key from encryptionData, and post it with the
 * "a"/"b" headers. The response callback then reads a status code, decrypts the data field with
 * the same key and reports to the OnProActivationListener. State is shared across calls on one
 * instance: the cached token, and the reference number that requestOtp stores and validateOtp
 * sends, so an OTP must be requested and validated through the same object.
 */
package lk.bhasha.helakuru.api;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import lk.bhasha.helakuru.Constants;
import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.activity.MainModuleBaseActivity;
import lk.bhasha.helakuru.listener.HPaySubscriptionListener;
import lk.bhasha.helakuru.listener.OnProActivationListener;
import lk.bhasha.helakuru.model.APIEncryptionData;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.model.HelapayUnsubscribe;
import lk.bhasha.helakuru.model.KeyboardSettings;
import lk.bhasha.helakuru.model.OtpResponse;
import lk.bhasha.helakuru.model.PreferenceData;
import lk.bhasha.helakuru.model.Profile;
import lk.bhasha.helakuru.model.SubcriptionLinkResponse;
import lk.bhasha.helakuru.model.SyncResponse;
import lk.bhasha.helakuru.model.ThemeSettings;
import lk.bhasha.helakuru.model.module_configs.ModuleConfig;
import lk.bhasha.helakuru.model.module_configs.NewsModuleConfig;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.DriveSupport;
import lk.bhasha.helakuru.util.GoogleDriveSupport;
import lk.bhasha.helakuru.util.GoogleLoginSupport;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.OnUserTokenListener;
import lk.bhasha.helakuru.util.Utils;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Public methods return once the request is enqueued. Results arrive later in Retrofit callbacks,
 * almost always through the listener given at construction; getSubscriptionLinkData also uses a
 * listener passed per call, and migrateUser reports to no listener.
 */
public class ProApiUtils {

    public static final int MODULE_CONFIG_VERSION = 871;

    /**
     * Holds the symmetric key used for request bodies and response data, plus the two values sent
     * as headers. It can be null when AppUtil.getHeaderValues returns null; only migrateUser tries
     * to load it again.
     */
    private APIEncryptionData encryptionData;
    /**
     * Built once in the constructor and shared by every request except the phone-linking call in
     * validateOtp, which creates its own client.
     */
    private final HelakuruClient apiClient;
    /**
     * Sent with every encrypted request. It stays empty when encryptionData could not be loaded,
     * and migrateUser fills it in if it loads the data later.
     */
    private final HashMap<String, String> headers;
    final Context context;
    final OnProActivationListener listener;
    /**
     * Set asynchronously by the constructor, or on demand by each method when still null. Once set
     * it is reused for the rest of the instance's life without being fetched again.
     */
    private String idToken;
    /**
     * Null when nobody is signed in at construction. requestOtp and getSubscriptionLinkData read
     * the current user again when it is null, and validateOtp replaces it after reloading the
     * account.
     */
    FirebaseUser firebaseUser;
    /**
     * Read once at construction. validateOtp and deactivate take the profile id from it, and
     * validateOtp compares its phone with the number being validated.
     */
    private final HelakuruUser helakuruUser;
    /**
     * Stored by requestOtp after a 200 reply and sent back as referenceNo by validateOtp. It stays
     * null until an OTP request succeeds on this instance.
     */
    private String referenceNo;
    /**
     * Kept in a field so that the nested linking callbacks in validateOtp can hand the decrypted
     * value to otpValidated after the account has been reloaded.
     */
    private String validatedOtp;
    /**
     * Used only inside syncUserPreferences, where it is created fresh on each call.
     */
    private CountDownLatch preferenceLatch;
    private DriveSupport driveSupport =  new GoogleDriveSupport();

    /**
     * The token fetch started here completes later, so idToken can still be null when a method is
     * called straight after construction. Each method covers that case by fetching the token again
     * and waiting for it.
     */
    public ProApiUtils(Context context, OnProActivationListener listener) {
        this.context = context;
        this.listener = listener;

        firebaseUser = FirebaseAuth.getInstance()
                .getCurrentUser();

        apiClient = ServiceGenerator.createService(context, HelakuruClient.class, true);

        // Headers are filled only if the encryption data loads. Without it the map stays empty,
        // and any later use of encryptionData.getEncryptionKey() needs the migrateUser reload
        // first.
        headers = new HashMap<>();
        encryptionData = AppUtil.getHeaderValues(context);
        if (encryptionData != null) {
            headers.put("a", encryptionData.getPublicEncryptedKey());
            headers.put("b", encryptionData.getEncryptedData());
        }

        // getIdToken(true) asks Firebase for a refreshed token, not a cached one. It is skipped
        // when offline or signed out, and the methods fetch it later instead.
        if (firebaseUser != null && Utils.isNetworkAvailable(context)) {
            firebaseUser.getIdToken(true)
                    .addOnCompleteListener(task -> {
                        // getResult() throws when the task failed, and the catch keeps idToken
                        // null so that later calls try again.
                        try {
                            idToken = task.getResult()
                                    .getToken();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
        }

        // Read from local storage once. Later changes to the saved user are not seen by this
        // instance.
        helakuruUser = Utils.getHelakuruUser(context);
    }

    /**
     * Asks the backend to send an OTP to msisdn. A 200 reply carries an encrypted reference number
     * that is cleaned and stored for validateOtp before otpReceived(200) fires. A 201 reply calls
     * otpReceived(201) without touching the stored reference. Any other code reports the server's
     * error text through otpReceiveFailed.
     */
    public void requestOtp(String msisdn, String event, int method) {
        if (!Utils.isNetworkAvailable(context)) {
            listener.otpReceiveFailed(context.getString(R.string.msg_no_internet));
            return;
        }

        // If no token has arrived yet, the calling thread blocks on a one-count latch until
        // Firebase finishes. Both the complete and the failure listener count down, and extra
        // countDown calls on a latch already at zero have no effect.
        if (idToken == null) {
            CountDownLatch countDownLatch = new CountDownLatch(1);
            // The user is read again because sign-in may have happened after this object was
            // built.
            if (firebaseUser == null) {
                firebaseUser = FirebaseAuth.getInstance()
                        .getCurrentUser();
            }
            if (firebaseUser != null) {
                firebaseUser.getIdToken(true)
                        .addOnCompleteListener(task -> {
                            try {
                                idToken = task.getResult()
                                        .getToken();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The complete listener fires on success and on failure, so this
                            // countDown alone releases the waiting thread even when getResult
                            // threw.
                            countDownLatch.countDown();
                        })
                        .addOnFailureListener(e -> countDownLatch.countDown());

                try {
                    countDownLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Without a token the method returns without calling the listener, so the caller gets no
        // callback at all in this case.
        if (idToken == null) {
            return;
        }

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("user_token", idToken);
        paramMap.put("msisdn", msisdn);
        paramMap.put("method", String.valueOf(method));
        // String.valueOf turns a null event into the text "null" instead of leaving the key out.
        paramMap.put("event", String.valueOf(event));

        // The whole parameter map travels as one encrypted string. A null result means encryption
        // failed, and the request is never sent.
        String encryptedString = AppUtil.encryptWithRandomKey(encryptionData.getEncryptionKey(),
                new Gson().toJson(paramMap));
        if (encryptedString == null) {
            listener.otpReceiveFailed("Something went wrong");
            return;
        }

        // The encrypted text is the raw body even though the media type says JSON, so the server
        // must decrypt it before parsing.
        RequestBody paramsBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                encryptedString);

        apiClient.requestOtp(Constants.REQUEST_OTP_URL, paramsBody, headers)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Retrofit gives a null body for non-success HTTP codes. That case, like a
                        // reply without a status, ends with no listener callback.
                        if (response.body() != null) {
                            try {
                                String responseString = response.body()
                                        .string();
                                Gson gson = new GsonBuilder().create();
                                // The raw reply is added to the Crashlytics log so that it shows
                                // up with any later crash report.
                                FirebaseCrashlytics.getInstance()
                                        .log("(ProApiUtils -> requestOtp), JSON Response: " + responseString);
                                OtpResponse otpResponse = gson.fromJson(responseString, OtpResponse.class);
                                if (otpResponse != null && otpResponse.getStatus() != null) {
                                    int code = otpResponse.getStatus()
                                            .getCode();
                                    if (code == 200) {
                                        String encryptedData = otpResponse.getEncryptedData();
                                        String decrypted = AppUtil.decryptWithRandomKey(encryptionData.getEncryptionKey(),
                                                encryptedData);
                                        if (decrypted != null) {
                                            // Keeps only ASCII letters and digits. For example, a
                                            // decrypted value of "REF-12 34" is stored as
                                            // "REF1234", the form validateOtp sends back.
                                            referenceNo = decrypted.replaceAll("[^A-Za-z0-9]", "");
                                            Log.d("ProApiUtils",
                                                    "profile - helakuru pro : request otp response" + decrypted);
                                            // A 200 whose data fails to decrypt is reported as a
                                            // failure using the status error text instead.
                                            listener.otpReceived(code);
                                        } else {
                                            listener.otpReceiveFailed(otpResponse.getStatus()
                                                    .getError());
                                        }
                                    } else if (code == 201) {
                                        listener.otpReceived(code);
                                    } else {
                                        listener.otpReceiveFailed(otpResponse.getStatus()
                                                .getError());
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception from reading or parsing, including a Gson syntax
                                // error, is reported with its message as an OTP failure.
                                e.printStackTrace();
                                listener.otpReceiveFailed(e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Network or conversion failures before any reply arrives are reported
                        // through the same failure callback as server errors.
                        listener.otpReceiveFailed(t.getMessage());
                    }
                });
    }

    /**
     * Sends the user's pin together with the reference number from requestOtp. On a 200 reply the
     * decrypted value is passed on as validated. Before that, when the Firebase account lacks this
     * phone number, the number is linked on the backend and the account is reloaded, and only then
     * does otpValidated fire.
     */
    public void validateOtp(String msisdn, String event, int method, String pin) {
        if (!Utils.isNetworkAvailable(context)) {
            listener.otpReceiveFailed(context.getString(R.string.msg_no_internet));
            return;
        }

        // Unlike requestOtp, this path uses firebaseUser as it is, without reading the current
        // user again.
        if (idToken == null) {
            CountDownLatch countDownLatch = new CountDownLatch(1);
            firebaseUser.getIdToken(true)
                    .addOnCompleteListener(task -> {
                        try {
                            idToken = task.getResult()
                                    .getToken();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        countDownLatch.countDown();
                    })
                    .addOnFailureListener(e -> countDownLatch.countDown());

            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (idToken == null) {
            return;
        }

        // Values are typed as Object so the profile id is written by Gson with its own type,
        // whereas deactivate converts the same id to a string first.
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("user_token", idToken);
        paramMap.put("msisdn", msisdn);
        paramMap.put("method", String.valueOf(method));
        paramMap.put("event", event);
        paramMap.put("profile_id", helakuruUser.getProfileId());
        paramMap.put("pin", pin);
        // This is null unless a requestOtp on this same instance got a 200 reply.
        paramMap.put("referenceNo", referenceNo);

        String encryptedString = AppUtil.encryptWithRandomKey(encryptionData.getEncryptionKey(),
                new Gson().toJson(paramMap));
        if (encryptedString == null) {
            listener.otpReceiveFailed(context.getString(R.string.msg_error));
            return;
        }

        RequestBody paramsBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                encryptedString);

        apiClient.validateOtp(Constants.VALIDATE_OTP_URL, paramsBody, headers)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.body() != null) {
                            try {
                                String responseString = response.body()
                                        .string();
                                Gson gson = new GsonBuilder().create();
                                OtpResponse otpResponse = gson.fromJson(responseString, OtpResponse.class);
                                // Any status other than 200 is passed to the listener as the
                                // server's error text.
                                if (otpResponse.getStatus()
                                        .getCode() == 200) {
                                    String encryptedData = otpResponse.getEncryptedData();
                                    String decrypted = AppUtil.decryptWithRandomKey(encryptionData.getEncryptionKey(),
                                            encryptedData);
                                    // For method 11 the decrypted value is passed on exactly as
                                    // returned. Every other method gets it cleaned to letters and
                                    // digits first.
                                    if(method!=11)
                                    {
                                        if (decrypted!=null)
                                            decrypted = decrypted.replaceAll("[^A-Za-z0-9]", "");//keep only letters and digits
                                    }

                                    Log.d("ProApiUtils",
                                            "profile - helakuru pro : validate otp response" + decrypted);
                                    // A failed decryption on a 200 reply is reported through
                                    // otpReceiveFailed with the status error text.
                                    if (decrypted != null) {
                                        // Linking runs when the Firebase account has no phone
                                        // number, or when the stored user's phone differs from the
                                        // number just validated. For example, a stored phone
                                        // 94771234567 with msisdn 94770000000 triggers linking
                                        // even though Firebase already has a number.
                                        if (firebaseUser.getPhoneNumber() == null ||
                                                firebaseUser.getPhoneNumber()
                                                        .isEmpty() || !helakuruUser.getPhone()
                                                .equals(msisdn)) {
                                            //Link phone number to firebase user
                                            validatedOtp = decrypted;
                                            // A separate client is used for this call. The request
                                            // goes out as a plain map, without encryption and
                                            // without the "a"/"b" headers.
                                            HelakuruClient authClient = ServiceGenerator.createService(context,
                                                    HelakuruClient.class,
                                                    true);
                                            HashMap<String, Object> reqParamMap = new HashMap<>();
                                            reqParamMap.put("uid", firebaseUser.getUid());
                                            // The number is sent with a leading plus, so msisdn
                                            // 94771234567 becomes +94771234567. That means msisdn
                                            // is expected to arrive without one.
                                            reqParamMap.put("phoneNumber", "+" + msisdn);
                                            authClient.linkPhoneToFirebaseUser("https://app.example/japi/1.0/firebaseauth/updateAppUser/",
                                                            reqParamMap)
                                                    .enqueue(new Callback<ResponseBody>() {
                                                        @Override
                                                        public void onResponse(Call<ResponseBody> call,
                                                                               Response<ResponseBody> response) {
                                                            // fail stays true unless the reply's code is 200. In
                                                            // that case the outcome is reported later from the
                                                            // reload listeners, not from this callback.
                                                            boolean fail = true;
                                                            if (response.body() != null) {
                                                                try {
                                                                    String response_body = response.body()
                                                                            .string();
                                                                    JSONObject jsonObject = new JSONObject(response_body);
                                                                    // JSONObject.getString turns a numeric code into
                                                                    // text, so both 200 and "200" pass, while a code
                                                                    // that is not a number makes parseInt throw.
                                                                    if (Integer.parseInt(jsonObject.getString("code")) == 200) {
                                                                        fail = false;
                                                                        // Reloading refreshes the cached account, so the
                                                                        // newly linked phone number appears on the
                                                                        // FirebaseUser read just after.
                                                                        firebaseUser.reload()
                                                                                .addOnSuccessListener(result -> {
                                                                                    // The current user is read again after the reload. A
                                                                                    // null here means the user signed out in the
                                                                                    // meantime, which is reported as a linking failure.
                                                                                    firebaseUser = FirebaseAuth.getInstance()
                                                                                            .getCurrentUser();
                                                                                    if (firebaseUser != null) {
                                                                                        listener.otpValidated(validatedOtp);
                                                                                    } else {
                                                                                        listener.otpValidationFailed(
                                                                                                context.getString(R.string.msg_error_linking_to_firebase_failed));
                                                                                    }
                                                                                })
                                                                                .addOnFailureListener(error -> {
                                                                                    listener.otpValidationFailed(context.getString(
                                                                                            R.string.msg_error_linking_to_firebase_failed));
                                                                                });
                                                                    }
                                                                } catch (IOException | JSONException e) {
                                                                    listener.otpValidationFailed(context.getString(R.string.msg_error_linking_to_firebase_failed));
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                            if (fail) {
                                                                listener.otpValidationFailed(context.getString(R.string.msg_error_linking_to_firebase_failed));
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                                                            // A transport failure on the linking call is
                                                            // reported as a validation failure, not as an OTP
                                                            // failure.
                                                            listener.otpValidationFailed(context.getString(R.string.msg_error_linking_to_firebase_failed));
                                                        }
                                                    });
                                        } else {
                                            // The account already holds this number, so the
                                            // decrypted value goes straight to the listener with
                                            // no linking step.
                                            listener.otpValidated(decrypted);
                                        }
                                    } else {
                                        listener.otpReceiveFailed(otpResponse.getStatus()
                                                .getError());
                                    }
                                } else {
                                    listener.otpReceiveFailed(otpResponse.getStatus()
                                            .getError());
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                listener.otpReceiveFailed(e.getMessage());
                            }
                        } else {
                            // Unlike requestOtp, a null body is reported here and not ignored.
                            listener.otpReceiveFailed("Response is null");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        listener.otpReceiveFailed(t.getMessage());
                    }
                });
    }

    /**
     * Cancels the subscription using the payment method and subscriber id saved in preferences. A
     * 200 reply calls onDeactivated(200, ""), and everything else calls onDeactivated(-1,
     * message). The decrypted reply is only logged and never checked, so a 200 counts as success
     * even when decryption returns null.
     */
    public void deactivate(final String msisdn) {
        if (!Utils.isNetworkAvailable(context)) {
            listener.onDeactivated(-1, context.getString(R.string.msg_no_internet));
            return;
        }

        // The payment method is read before the token wait, so it reflects the preferences as they
        // were when the call was made.
        int method = Utils.getPaymentMethodFromPreference(context);

        if (idToken == null) {
            CountDownLatch countDownLatch = new CountDownLatch(1);
            firebaseUser.getIdToken(true)
                    .addOnCompleteListener(task -> {
                        try {
                            idToken = task.getResult()
                                    .getToken();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        countDownLatch.countDown();
                    })
                    .addOnFailureListener(e -> {
                        countDownLatch.countDown();
                    });

            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // As in the other methods, a missing token ends the call with no listener callback.
        if (idToken == null) {
            return;
        }

        String subscriberId = Utils.getSubscriptionIdFromPreference(context);

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("user_token", idToken);
        paramMap.put("msisdn", msisdn);
        paramMap.put("method", String.valueOf(method));
        paramMap.put("subscriber_id", subscriberId);
        // The profile id is converted to text here, because this map holds only strings.
        paramMap.put("profile_id", String.valueOf(helakuruUser.getProfileId()));

        String encryptedString = AppUtil.encryptWithRandomKey(encryptionData.getEncryptionKey(),
                new Gson().toJson(paramMap));
        if (encryptedString == null) {
            listener.otpReceiveFailed(context.getString(R.string.msg_error));
            return;
        }

        RequestBody paramsBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                encryptedString);

        apiClient.deactivate(Constants.DEACTIVATE_URL, paramsBody, headers)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A null body ends the call with no callback.
                        if (response.body() != null) {
                            try {
                                String responseString = response.body()
                                        .string();
                                Log.d("ProApiUtils", "profile - deactivate responseStr : " + responseString);
                                OtpResponse otpResponse = new GsonBuilder().create()
                                        .fromJson(responseString, OtpResponse.class);
                                // The status is read without a null check, so a reply with no
                                // status throws outside the IOException handler.
                                int statusCode = otpResponse.getStatus()
                                        .getCode();
                                if (statusCode == 200) {
                                    String encryptedData = otpResponse.getEncryptedData();
                                    String decrypted = AppUtil.decryptWithRandomKey(encryptionData.getEncryptionKey(),
                                            encryptedData);
                                    Log.d("ProApiUtils",
                                            "profile - deactivate decrypted string : " + decrypted);
                                    listener.onDeactivated(statusCode, "");
                                } else {
                                    listener.onDeactivated(-1, otpResponse.getStatus()
                                            .getError());
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                listener.onDeactivated(-1, e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A transport failure uses the same -1 code as a server-side refusal.
                        listener.onDeactivated(-1, t.getMessage());
                    }
                });
    }

    /**
     * Sends the caller's payment fields together with the token. On a 200 reply the decrypted
     * payload provides subscription_id, plus card details and recurrence for methods 4 and 8, all
     * returned to onCardPaymentUpdated in a Bundle. Every failure calls onCardPaymentUpdated with
     * code -1, a message and a null bundle.
     */
    public void updateCardPayment(HashMap<String, String> paramMap, final int method) {
        if (!Utils.isNetworkAvailable(context)) {
            listener.onCardPaymentUpdated(-1, context.getString(R.string.msg_no_internet), null);
            return;
        }

        if (idToken == null) {
            CountDownLatch countDownLatch = new CountDownLatch(1);
            firebaseUser.getIdToken(true)
                    .addOnCompleteListener(task -> {
                        try {
                            idToken = task.getResult()
                                    .getToken();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        countDownLatch.countDown();
                    })
                    .addOnFailureListener(e -> {
                        countDownLatch.countDown();
                    });

            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (idToken == null) {
            return;
        }

        HashMap<String, String> bodyParamMap = new HashMap<>();
        bodyParamMap.put("user_token", idToken);
        // putAll runs after the token is added, so a caller entry named user_token would replace
        // the Firebase token.
        bodyParamMap.putAll(paramMap);

        String encryptedString = AppUtil.encryptWithRandomKey(encryptionData.getEncryptionKey(),
                new Gson().toJson(bodyParamMap));
        if (encryptedString == null) {
            listener.onCardPaymentUpdated(-1, context.getString(R.string.msg_error), null);
            return;
        }

        RequestBody paramsBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                encryptedString);

        apiClient.updateCardPayment(Constants.UPDATE_CARD_PAYMENT_URL, paramsBody, headers)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.body() != null) {
                            try {
                                String responseString = response.body()
                                        .string();
                                JSONObject jsonObject = new JSONObject(responseString);
                                // Both "status" and "data" must be present. Otherwise the reply is
                                // reported as a server error before any decryption.
                                boolean status = jsonObject.has("status") && jsonObject.has("data");
                                if (!status) {
                                    listener.onCardPaymentUpdated(-1, "Server Error", null);
                                    return;
                                }

                                // getInt throws a JSONException when the code is missing or not a
                                // number, and that exception is reported through the catch below.
                                int code = jsonObject.getJSONObject("status")
                                        .getInt("code");
                                if (code == 200) {
                                    String encryptedData = jsonObject.getString("data");
                                    String decrypted = AppUtil.decryptWithRandomKey(encryptionData.getEncryptionKey(),
                                            encryptedData);
                                    Log.d("ProApiUtils",
                                            "profile - helakuru pro : updateCardPayment : " + decrypted);
                                    if (decrypted != null) {
                                        // The variable now points at the decrypted payload. The
                                        // else branch below still reads the outer reply, because
                                        // jsonObject is only replaced when decryption worked.
                                        jsonObject = new JSONObject(decrypted);
                                        String subscriptionId = jsonObject.getString("subscription_id");
                                        // recurrence is read for every method even though only
                                        // methods 4 and 8 put it in the bundle, so a payload
                                        // without it fails with a JSONException for all methods.
                                        String recurrence = jsonObject.getString("recurrence");
                                        Bundle bundle = new Bundle();
                                        // For methods 4 and 8 the bundle gets card_details and
                                        // recurrence. Any other method receives only
                                        // subscription_id.
                                        if (method == 4 || method == 8) {
                                            String cardDetails = jsonObject.getString("card_details");
                                            bundle.putString("card_details", cardDetails);
                                            bundle.putString("recurrence", recurrence);
                                        }
                                        bundle.putString("subscription_id", subscriptionId);
                                        listener.onCardPaymentUpdated(code, "", bundle);
                                    } else {
                                        listener.onCardPaymentUpdated(-1, jsonObject.getJSONObject("status")
                                                .getString("error"), null);
                                    }
                                } else {
                                    listener.onCardPaymentUpdated(-1, jsonObject.getJSONObject("status")
                                            .getString("error"), null);
                                }
                            } catch (IOException | JSONException e) {
                                e.printStackTrace();
                                listener.onCardPaymentUpdated(-1, e.getMessage(), null);
                            }
                        } else {
                            // response.message() is the HTTP reason phrase for replies that have
                            // no body.
                            listener.onCardPaymentUpdated(-1, response.message(), null);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // The message comes from the Throwable and may be null.
                        listener.onCardPaymentUpdated(-1, t.getMessage(), null);
                    }
                });
    }

    /**
     * Fetches the server-side profile for the signed-in user and saves it locally, without
     * reporting to any listener. On a 200 reply with data that decrypts, it records the app
     * version code, rebuilds the saved HelakuruUser from the profile and clears the temp_profile
     * flag.
     */
    public void migrateUser(Context appContext) {
        // Returns quietly when offline. Nothing in the shown code schedules a retry.
        if (!Utils.isNetworkAvailable(context)) {
            return;
        }

        // This is the only method that reloads missing encryption data. It loads it on a new
        // thread and blocks until that thread finishes, so the header map and key are set before
        // the request is built.
        if (encryptionData == null) {
            CountDownLatch countDownLatch = new CountDownLatch(1);
            new Thread(() -> {
                encryptionData = AppUtil.getHeaderValues(context);
                if (encryptionData != null) {
                    headers.put("a", encryptionData.getPublicEncryptedKey());
                    headers.put("b", encryptionData.getEncryptedData());
                }
                countDownLatch.countDown();
            }).start();

            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // This path reads firebaseUser directly, without reading the current user again.
        if (idToken == null) {
            CountDownLatch countDownLatch = new CountDownLatch(1);
            firebaseUser.getIdToken(true)
                    .addOnCompleteListener(task -> {
                        try {
                            idToken = task.getResult()
                                    .getToken();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // If the token task failed, a log_out_user flag is saved so that code
                            // elsewhere can sign the user out. The latch is still released just
                            // after.
                            Utils.getSharedPreference(appContext, "72d016bc-e62a-11eb-ba80-0242ac130004")
                                    .edit()
                                    .putBoolean("log_out_user", true)
                                    .apply();
                        }
                        countDownLatch.countDown();
                    })
                    .addOnFailureListener(e -> countDownLatch.countDown());

            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Without a token nothing is sent and nothing is recorded.
        if (idToken == null) {
            return;
        }

        // The body carries only the token. The server works out the profile from it.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("user_token", idToken);

        String encryptedString = AppUtil.encryptWithRandomKey(encryptionData.getEncryptionKey(),
                new Gson().toJson(paramMap));
        // An encryption failure also ends the call quietly.
        if (encryptedString == null) {
            return;
        }

        RequestBody paramsBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                encryptedString);

        apiClient.migrateUser(Constants.MIGRATE_USER_URL, paramsBody, headers)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.body() != null) {
                            try {
                                String responseString = response.body()
                                        .string();
                                Gson gson = new GsonBuilder().create();
                                PreferenceData preferenceData = gson.fromJson(responseString, PreferenceData.class);
                                // A reply without a status ends the callback before any
                                // decryption.
                                if (preferenceData == null || preferenceData.getStatus() == null) {
                                    return;
                                }
                                String decrypted = AppUtil.decryptWithRandomKey(encryptionData.getEncryptionKey(),
                                        preferenceData.getEncryptedData());
                                if (decrypted != null) {
                                    // Removes every character after the last closing brace, so a
                                    // decrypted value like {"a":1}xy becomes {"a":1} and Gson sees
                                    // only the JSON object.
                                    decrypted = decrypted.replaceAll("[^}]+$", "");
                                }
                                if (decrypted != null && preferenceData.getStatus()
                                        .getCode() == 200) {
                                    // The version is saved before the profile is parsed, so it is
                                    // kept even if the parsing below throws.
                                    Utils.getSharedPreference(appContext, "72d016bc-e62a-11eb-ba80-0242ac130004")
                                            .edit()
                                            .putInt("app_version", CustomInterceptor.VER_CODE)
                                            .apply();
                                    Profile profile = gson.fromJson(decrypted, SyncResponse.class)
                                            .getProfile();
                                    //Save user settings to preference
                                    HelakuruUser.Builder helakuruUserBuilder = profile.getUser()
                                            .getHelakuruUser(context);
                                    // The pro status is written both to preferences and into the
                                    // builder before the phone is set and the user is built.
                                    profile.getProStatus()
                                            .saveInPreference(context, helakuruUserBuilder);
                                    // The phone comes from the server's profile, so it replaces
                                    // whatever phone the builder got from the user object.
                                    helakuruUserBuilder.setPhone(profile.getUser()
                                            .getPhone());
                                    HelakuruUser migratedUser = helakuruUserBuilder.build();
                                    // Saves the rebuilt user. ProApiUtils instances created from
                                    // now on read this version, while this instance keeps the
                                    // snapshot taken in its constructor.
                                    Utils.saveHelakuruObject(context, migratedUser);
                                    Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004")
                                            .edit()
                                            .putBoolean("temp_profile", false)
                                            .apply();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Transport failures are ignored, so the migration simply runs again the next
                    // time the method is called.
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
    }

    /**
     * Assembles an encrypted body holding the token and, when includeSettings is true, the
     * keyboard, theme and per-module settings. Users who are not ACTIVE, offline, or signed out
     * get onUserPreferenceSynced(-1) at once.
     */
    public void syncUserPreferences(boolean includeSettings) {
        String pro_status = Utils.getActivationStatusFromPreference(context);
        boolean isActive = pro_status.equals("ACTIVE");
        // All three conditions must hold to go on. Any single one failing sends -1 and stops the
        // method.
        if (!Utils.isNetworkAvailable(context) || firebaseUser == null || !isActive) {
            listener.onUserPreferenceSynced(-1);
            return;
        }

        if (idToken == null) {
            CountDownLatch countDownLatch = new CountDownLatch(1);
            firebaseUser.getIdToken(true)
                    .addOnCompleteListener(task -> {
                        try {
                            idToken = task.getResult()
                                    .getToken();
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.onUserPreferenceSynced(-1);
                            return;
                        }
                        countDownLatch.countDown();
                    })
                    .addOnFailureListener(e -> {
                        countDownLatch.countDown();
                    });

            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // The map holds only strings, so every settings object is put in already turned into a
        // JSON string.
        HashMap<String, String> bodyParam = new HashMap<>();
        bodyParam.put("user_token", idToken);

        preferenceLatch = new CountDownLatch(1);
        new Thread(() -> {
            Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004")
                    .getBoolean("init_module_config", false);
            preferenceLatch.countDown();
        }).start();

        try {
            preferenceLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Without includeSettings the body holds only the token.
        if (includeSettings) {
            String keyboardSettings = new KeyboardSettings(context).getConvertedJsonString();
            String themeSettings = new ThemeSettings(context).getConvertedJsonString();
            bodyParam.put("keyboard", keyboardSettings);
            bodyParam.put("theme", themeSettings);
            // This Gson keeps only fields marked @Expose, so turning each stored config into an
            // object and back drops every field without that mark before upload.
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
                    .create();
            HashMap<Integer, String> moduleConfigs = new HashMap<>();
            // Each module id is looked up as a preference key under its decimal string, such as
            // "3" for id 3.
            for (Integer moduleId : MainModuleBaseActivity.MODULE_IDS_FOR_CONFIGS) {
                String config = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004")
                        .getString(String.valueOf(moduleId), "");
                // Modules with no saved config are left out, not sent as empty values.
                if (config.isEmpty()) {
                    continue;
                }
                // module 1 stores a news module config
                if (moduleId == 1) {
                    NewsModuleConfig moduleConfig = gson.fromJson(config, NewsModuleConfig.class);
                    moduleConfigs.put(moduleId, gson.toJson(moduleConfig));
                } else {
                    ModuleConfig moduleConfig = gson.fromJson(config, ModuleConfig.class);
                    moduleConfigs.put(moduleId, gson.toJson(moduleConfig));
                }
            }
            if (!moduleConfigs.isEmpty()) {
                // Gson writes the Integer keys as JSON strings, for example
                // {"1":"{...}","3":"{...}"}. The regex then removes anything after the last
                // closing brace.
                bodyParam.put("module_config", new Gson().toJson(moduleConfigs)
                        .replaceAll("[^}]+$", ""));
            }
        }

        AppUtil.encryptWithRandomKey(encryptionData.getEncryptionKey(),
                new Gson().toJson(bodyParam));
    }

    /**
     * Asks the backend for a subscription link for the given plan, adding trial=1 when
     * isTrialEnabled is true. It decrypts the reply and breaks the link's last path segments into
     * a map for subscriptionListener. Failures before the request is sent go to the main listener,
     * not to subscriptionListener.
     */
    public void getSubscriptionLinkData(String plan, HPaySubscriptionListener<HashMap<String, String>> subscriptionListener, boolean isTrialEnabled) {
        // Being offline is reported as an OTP failure on the main listener, and
        // subscriptionListener hears nothing.
        if (!Utils.isNetworkAvailable(context)) {
            listener.otpReceiveFailed(context.getString(R.string.msg_no_internet));
            return;
        }

        if (idToken == null) {
            CountDownLatch countDownLatch = new CountDownLatch(1);
            if (firebaseUser == null) {
                firebaseUser = FirebaseAuth.getInstance()
                        .getCurrentUser();
            }
            if (firebaseUser != null) {
                firebaseUser.getIdToken(true)
                        .addOnCompleteListener(task -> {
                            try {
                                idToken = task.getResult()
                                        .getToken();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            countDownLatch.countDown();
                        })
                        .addOnFailureListener(e -> countDownLatch.countDown());

                try {
                    countDownLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // A missing token returns with no callback on either listener.
        if (idToken == null) {
            return;
        }

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("user_token", idToken);
        paramMap.put("plan", plan);
        // The trial key is left out entirely when no trial is wanted, not sent as "0".
        if (isTrialEnabled) {
            paramMap.put("trial", "1");
        }

        String encryptedString = AppUtil.encryptWithRandomKey(encryptionData.getEncryptionKey(),
                new Gson().toJson(paramMap));
        // Encryption failure is reported through onCardPaymentUpdated on the main listener.
        if (encryptedString == null) {
            listener.onCardPaymentUpdated(-1, context.getString(R.string.msg_error), null);
            return;
        }

        RequestBody paramsBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                encryptedString);

        apiClient.getSubscriptionLink("https://app.example/api/2.0/pro/getSubscriptionLink", paramsBody, headers)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        if (response.body() != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body()
                                        .string());
                                // status stays null when the reply has no "status" object, and
                                // that leads to the "Server Error" branch.
                                JSONObject status = null;
                                if (jsonObject.has("status")) {
                                    status = jsonObject.getJSONObject("status");
                                }

                                // The code is compared as text. getString turns a numeric 200 into
                                // "200", so both forms match.
                                if (status != null && status.getString("code")
                                        .equals("200")) {
                                    String data = jsonObject.getString("data");

                                    // Unlike the other replies, this one is decrypted with the
                                    // AES/ECB/PKCS7Padding transformation named explicitly.
                                    String decryptedData = AppUtil.decryptWithRandomKey(encryptionData.getEncryptionKey(),
                                            data, "AES/ECB/PKCS7Padding");

                                    Gson gson = new Gson();

                                    SubcriptionLinkResponse subcriptionLinkResponse = gson.fromJson(decryptedData,
                                            SubcriptionLinkResponse.class);

                                    // A reply that does not parse, or that has no url, is reported
                                    // as "Invalid response".
                                    if (subcriptionLinkResponse != null &&
                                            subcriptionLinkResponse.getUrl() != null) {
                                        String subLinkUrl = subcriptionLinkResponse.getUrl();
                                        // The link must have at least five '/'-separated parts,
                                        // since the reads below step back five places from the
                                        // end.
                                        String[] urlArray = subLinkUrl.split("/");

                                        // the payment fields are the last five path segments of the link
                                        int size = urlArray.length - 1;
                                        // For a link ending in /M1/R9/Pro%20Plan/450_00/abc, crc
                                        // is "abc", amount is "450_00", brand is "Pro%20Plan",
                                        // reference is "R9" and merchant is "M1", before the
                                        // cleanup below.
                                        String brvs = urlArray[size--];
                                        String stts = urlArray[size--];
                                        String dsplyNm = urlArray[size--];
                                        String rDV = urlArray[size--];
                                        String mid = urlArray[size];

                                        // Only the part before the first underscore is kept, so
                                        // "450_00" becomes "450".
                                        if (stts.contains("_")) {
                                            stts = stts.split("_")[0];
                                        }

                                        // Only %20 is decoded to a space. Any other percent escape
                                        // stays as it is.
                                        if (dsplyNm.contains("%20")) {
                                            dsplyNm = dsplyNm.replace("%20", " ");
                                        }

                                        HashMap<String, String> resultMap = new HashMap<>();
                                        if (dsplyNm.contains("%20")) {
                                            dsplyNm = dsplyNm.replace("%20", " ");
                                        }
                                        // brand and descriptor both get the same cleaned display
                                        // name.
                                        resultMap.put("crc", brvs);
                                        resultMap.put("amount", stts);
                                        resultMap.put("brand", dsplyNm);
                                        resultMap.put("descriptor", dsplyNm);
                                        resultMap.put("merchant", mid);
                                        resultMap.put("reference", rDV);
                                        // trial_code comes straight from the decrypted reply and
                                        // may be null when the server sends none.
                                        resultMap.put("trial_code", subcriptionLinkResponse.getTrial_code());
                                        subscriptionListener.onSuccess(resultMap);
                                    } else {
                                        subscriptionListener.onError("Invalid response");
                                    }
                                } else {
                                    // A missing status or a code other than 200 gives the generic
                                    // "Server Error" text, and the server's own message is lost.
                                    subscriptionListener.onError("Server Error");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                subscriptionListener.onError("Server Error");
                            } catch (IOException e) {
                                e.printStackTrace();
                                subscriptionListener.onError("Server Error");
                            }
                        } else {
                            // A null body, as Retrofit gives for non-success HTTP codes, is
                            // reported as "Response Error".
                            subscriptionListener.onError("Response Error");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        subscriptionListener.onError(t.getMessage());
                    }
                });
    }

    /**
     * Cancels a HelaPay subscription with a Google login token instead of the Firebase ID token.
     * It encrypts its own small payload and passes the three encrypted values as call arguments,
     * without the shared headers. A "200" status calls onDeactivated(8, ...), a server refusal
     * calls onDeactivated(-1, ...), and a transport or token failure calls onDeactivated(-2, ...).
     */
    public void unSubscribeHelaPay(HelakuruApplication application, String subscriptionId) {
        // application.loginSupport is cast to GoogleLoginSupport below, so it must hold that type
        // or the cast throws.
        if (!Utils.isNetworkAvailable(context)) {
            listener.onDeactivated(-1, context.getString(R.string.msg_no_internet));
            return;
        }

        ((GoogleLoginSupport) application.loginSupport).getUserToken(new OnUserTokenListener() {
            @Override
            public void onSuccess(String token) {
                // The compact keys at, s and m carry the Google token, the subscription id and the
                // fixed value "hpr".
                HashMap<String, String> params = new HashMap<>();
                params.put("at", token);
                params.put("s", subscriptionId);
                params.put("m", "hpr");

                // Builds fresh encryption values from the embedded key and these params. The local
                // variable hides the encryptionData field, so the instance's key and headers play
                // no part in this request.
                APIEncryptionData encryptionData = AppUtil.getAPIEncryptionKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCbCM6g/1ZU5Lb7XN+FLnef46bUJxwBdymSTENzO6zS1KhGc+z0IBcFe4R1OmDQ96ij25Wx0Nvv9PEco2yRb/dWPHYyT15QoTzJiW3ENoUhv0WDZHErAf7To8qe/n7f2n8Nlqp4iCHR1EFK8IE9GJxpd8zamkdJAxKrzWKaonxQeQIDAQAB",
                        params);
                // The encryption key, the encrypted key and the encrypted data are passed as
                // separate call arguments rather than as a body and headers.
                apiClient.cancelSubscription(encryptionData.getEncryptionKey(),
                                encryptionData.getPublicEncryptedKey(),
                                encryptionData.getEncryptedData())
                        .enqueue(new Callback<HelapayUnsubscribe>() {
                            @Override
                            public void onResponse(Call<HelapayUnsubscribe> call,
                                                   Response<HelapayUnsubscribe> response) {
                                // This default is what the listener receives when the body is
                                // null.
                                String message = "Helapay Unsubscribe failed";
                                if (response.body() != null) {
                                    HelapayUnsubscribe helapayUnsubscribe = response.body();
                                    // The status code is compared as a string, so only the exact
                                    // text "200" counts as success.
                                    if (helapayUnsubscribe.getStatusCode() != null &&
                                            helapayUnsubscribe.getStatusCode()
                                                    .equals("200")) {
                                        // This callback checks the listener for null, unlike the
                                        // methods above.
                                        if (listener != null) {
                                            listener.onDeactivated(8,
                                                    "Unsubscribe success");
                                        }
                                        return;
                                    }
                                    // On a refusal the server's own status message is used, and it
                                    // may be null.
                                    message = response.body()
                                            .getStatusMessage();
                                }
                                if (listener != null) {
                                    listener.onDeactivated(-1, message);
                                }
                            }

                            @Override
                            public void onFailure(Call<HelapayUnsubscribe> call, Throwable t) {
                                if (listener != null) {
                                    // -2 separates a failed transport, or a failed token fetch
                                    // below, from the -1 the server returns when it refuses.
                                    listener.onDeactivated(-2, t.getMessage());
                                }
                            }
                        });
            }

            @Override
            public void onFailed(String message) {
                if (listener != null) {
                    // A failure to get the Google token is reported with the same -2 code, and no
                    // request is sent.
                    listener.onDeactivated(-2, message);
                }
            }
        });
    }
}
