/*
 * Interceptor for OkHttp that reads a marker header named "@headers", picks a header profile for
 * that service, adds device, version, pro-status and key headers, and strips the marker before
 * sending. The package name, ANDROID_ID, installation id and push token are static fields that
 * each constructor overwrites, so the latest instance's values serve every instance. Subclasses
 * decide connectivity: intercept calls isInternetAvailable first and, when it is false, calls
 * onInternetUnavailable and fails the call. Any exception while building or sending is rethrown as
 * an IOException with a generic message.
 */
package lk.bhasha.helakuru.api;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.activity.HelakuruBaseActivity;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.LoginSupport;
import lk.bhasha.helakuru.util.OnUserTokenListener;
import lk.bhasha.helakuru.util.Utils;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public abstract class CustomInterceptor implements Interceptor {
    /**
     * Name of the request header that carries the encryption key; the encrypted profiles read it
     * and remove it, so the key itself is never forwarded.
     */
    public static final String ENCRYPTION_KEY = "encryptionKey";

    /**
     * Sent as the ver header in most profiles and, for sithalu, also as the v query parameter.
     */
    public static int VER_CODE = 1270;
    public static String VER_NAME = "11.4.0";
    /**
     * Reassigned from the application by refreshUser at the start of every intercept.
     */
    private static LoginSupport loginSupport;
    private static String instantToken, packageName;
    private static String installationId;
    private static String androidId;
    /**
     * Not assigned in this class; eChanneling sends it after "Bearer ", and payhere sends it as it
     * is.
     */
    String authToken;
    private final Context context;

    CustomInterceptor(Context context) {
        // These static fields are overwritten on every construction, shared by all instances.
        packageName = context.getPackageName();
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Defaults to "" when no installation id has been stored, which triggers the fetch below.
        installationId = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004")
                .getString("pref_installation_id", "");

        // No stored installation id yet: fetch it asynchronously
        if (installationId == null || installationId.equals("")) {
            ((HelakuruApplication) context.getApplicationContext()).loginSupport.updateInstanceId(context, new OnUserTokenListener() {
                @Override
                public void onSuccess(String data) {
                    // Sets only the static field, so requests sent before this callback carry the
                    // empty id read above.
                    installationId = data;
                }

                // Failure is ignored; installationId keeps the value read from preferences.
                @Override
                public void onFailed(String error) {

                }
            });
        }
        // Kept for string resources and preference reads during intercept.
        this.context = context;
        // Same file choice as ApiUtil, so the token read here is the one updateFirebaseToken
        // stored.
        if (context instanceof HelakuruBaseActivity) {
            instantToken = ((HelakuruBaseActivity) context).getDefaultSharedPreferences("my_preference", Context.MODE_PRIVATE).getString("pref_instant_token", "");
        } else {
            instantToken = context.getSharedPreferences("my_preference", Context.MODE_PRIVATE).getString("pref_instant_token", "");
        }

    }

    /**
     * Rereads the application's login support so profiles that need a user id see the current
     * login state.
     */
    public static void refreshUser(Context context) {
        loginSupport = ((HelakuruApplication) context.getApplicationContext()).loginSupport;
    }

    /**
     * Replaces the cached push token for all instances until the next construction rereads it from
     * preferences.
     */
    public static void setToken(String token) {
        instantToken = token;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        // Runs before any profile is built, so the login checks below use current state.
        refreshUser(context);

        Request request = chain.request();

        // Checked before any header work; the message comes from msg_no_internet and the request
        // is never sent.
        if (!isInternetAvailable()) {
            onInternetUnavailable();
            throw new IOException(context.getString(R.string.msg_no_internet));
        }
        try {
            // The null check guards the switch, which would throw on a null string.
            if (request.header("@headers") != null) {
                String mhyper = "";
                // Each case returns; a marker not listed falls out of the switch to the checks
                // after it.
                switch (request.header("@headers")) {
                    case "eChanneling":
                        mhyper = "pro-status";
                        // Adds pro-status, a Bearer token from authToken and a form content type.
                        return chain.proceed(request.newBuilder().addHeader(mhyper, Utils.getActivationStatusFromPreference(context).equals("ACTIVE") ? "pro" : "basic").addHeader("Authorization", "Bearer " + authToken).addHeader("Content-Type", "application/x-www-form-urlencoded").removeHeader("@headers").build());
                    case "sithalu":
                        LoginSupport support;
                        // uid is the stored Sithalu id only when login support exists and reports
                        // a user; otherwise it is empty. A logged-in user with no stored Sithalu
                        // id sends "-100".
                        if (((support = CustomInterceptor.loginSupport) != null) && (support.checkIfUserLogged())) {
                            mhyper = String.valueOf(ApiUtil.getSithaluUserId(context));
                        } else {
                            mhyper = "";
                        }

                        HttpUrl.Builder httpBuilder = chain.request().url().newBuilder();
                        // Adds the version as a query parameter: with VER_CODE 1270,
                        // ".../list?p=2" becomes ".../list?p=2&v=1270".
                        httpBuilder.addQueryParameter("v", String.valueOf(VER_CODE));

                        String squery = httpBuilder.build().toString();

                        // The request is rebuilt from the original, so its own headers are kept
                        // and the new URL replaces the old one.
                        return chain.proceed(request.newBuilder()
                                .url(squery)
                                .addHeader("pro-status", Utils.getActivationStatusFromPreference(context).equals("ACTIVE") ? "pro" : "basic")
                                .addHeader("auth-key", ApiUtil.getSithaluAuthKey(context))

                                .addHeader("iid", installationId)
                                .addHeader("uid", mhyper)
                                .addHeader("pkg", packageName)
                                .addHeader("api-key", "YOUR_API_KEY")
                                .addHeader("platform", "1")
                                .addHeader("ver", String.valueOf(VER_CODE))
                                .removeHeader("@headers").build());

                    // Serializes device fields to JSON, encrypts them with the key from the
                    // ENCRYPTION_KEY header, and sends the result in header b. Without a key, b is
                    // empty.
                    case "new_eChanneling":
                        String encryptionKey = request.header(ENCRYPTION_KEY);
                        String encryptedData = null;

                        Map<String, Object> params = new HashMap<>();
                        // Guarded against null, unlike several profiles below that add
                        // installationId directly.
                        params.put("iid", installationId != null ? installationId : "");
                        params.put("platform", "1");
                        params.put("device_model", Build.MODEL);
                        params.put("ver", String.valueOf(VER_CODE));
                        params.put("env", "LIVE");
                        params.put("prs", "");
                        params.put("iidt", "");
                        params.put("pid", "");

                        Gson gson = new Gson();
                        String postParams = gson.toJson(params);

                        if (encryptionKey != null) {
                            encryptedData = AppUtil.encryptWithRandomKey(encryptionKey, postParams);
                        }

                        return chain.proceed(request.newBuilder().addHeader("b", encryptedData != null ? encryptedData : "").removeHeader("@headers").removeHeader(ENCRYPTION_KEY).build());

                    // These five markers share one profile: the JSON carries iid, pro-status,
                    // platform, push token and version.
                    case "reload":
                    case "backup":
                    case "justpay":
                    case "paybills":
                    case "helapay":
                        encryptionKey = request.header(ENCRYPTION_KEY);
                        encryptedData = null;

                        // Unlike new_eChanneling, the JSON is built only when a key is present;
                        // without one, b is sent empty.
                        if (encryptionKey != null) {
                            Map<String, Object> paramsX = new HashMap<>();
                            paramsX.put("iid", installationId);
                            paramsX.put("pro-status",
                                    Utils.getActivationStatusFromPreference(context).equals("ACTIVE")
                                            ? "pro"
                                            : "basic");
                            paramsX.put("platform", "1");
                            paramsX.put("iid-token", instantToken);
                            paramsX.put("ver", String.valueOf(VER_CODE));

                            Gson gsonX = new Gson();
                            String postParamsX = gsonX.toJson(paramsX);

                            encryptedData = AppUtil.encryptWithRandomKey(encryptionKey, postParamsX);
                        }

                        return chain.proceed(request.newBuilder().addHeader("b", encryptedData != null ? encryptedData : "").removeHeader("@headers").removeHeader(ENCRYPTION_KEY).build());

                    // Sends the same fields as the profile above, but in plain JSON with no
                    // encryption; ENCRYPTION_KEY is still removed in case the caller set it.
                    case "helapay_chat":
                        Map<String, Object> paramsY = new HashMap<>();
                        paramsY.put("iid", installationId);
                        paramsY.put("pro-status", Utils.getActivationStatusFromPreference(context).equals("ACTIVE") ? "pro" : "basic");
                        paramsY.put("platform", "1");
                        paramsY.put("iid-token", instantToken);
                        paramsY.put("ver", String.valueOf(VER_CODE));

                        Gson gsonY = new Gson();
                        String postParamsY = gsonY.toJson(paramsY);

                        return chain.proceed(request
                                .newBuilder()
                                .addHeader("b", postParamsY)
                                .removeHeader("@headers")
                                .removeHeader(ENCRYPTION_KEY)
                                .build());

                    // Encrypts only iid, platform, device model and version; reload_new below
                    // builds the same payload.
                    case "paybills_new":
                        encryptionKey = request.header(ENCRYPTION_KEY);
                        encryptedData = null;

                        if (encryptionKey != null) {
                            Map<String, Object> paramsZ = new HashMap<>();
                            paramsZ.put("iid", installationId != null ? installationId : "");
                            paramsZ.put("platform", "1");
                            paramsZ.put("device_model", Build.MODEL);
                            paramsZ.put("ver", String.valueOf(VER_CODE));

                            Gson gsonZ = new Gson();
                            String postParamsZ = gsonZ.toJson(paramsZ);


                            encryptedData = AppUtil.encryptWithRandomKey(encryptionKey, postParamsZ);
                        }

                        return chain.proceed(request
                                .newBuilder()
                                .addHeader("b", encryptedData != null ? encryptedData : "")
                                .removeHeader("@headers")
                                .removeHeader(ENCRYPTION_KEY)
                                .build());

                    // Identical to paybills_new apart from the marker name.
                    case "reload_new":
                        encryptionKey = request.header(ENCRYPTION_KEY);
                        encryptedData = null;

                        if (encryptionKey != null) {
                            Map<String, Object> paramsZ = new HashMap<>();
                            paramsZ.put("iid", installationId != null ? installationId : "");
                            paramsZ.put("platform", "1");
                            paramsZ.put("device_model", Build.MODEL);
                            paramsZ.put("ver", String.valueOf(VER_CODE));

                            Gson gsonZ = new Gson();
                            String postParamsZ = gsonZ.toJson(paramsZ);


                            encryptedData = AppUtil.encryptWithRandomKey(encryptionKey, postParamsZ);
                        }

                        return chain.proceed(request
                                .newBuilder()
                                .addHeader("b", encryptedData != null ? encryptedData : "")
                                .removeHeader("@headers")
                                .removeHeader(ENCRYPTION_KEY)
                                .build());

                    // Adds two fixed key headers, the version, the package name and ANDROID_ID as
                    // deviceid, along with iid.
                    case "rakawarana":
                        mhyper = "pro-status";
                        return chain.proceed(request
                                .newBuilder()
                                .addHeader(mhyper, Utils.getActivationStatusFromPreference(context).equals("ACTIVE") ? "pro" : "basic")
                                .addHeader("key", "YOUR_SERVICE_KEY")
                                .addHeader("ver", String.valueOf(VER_CODE))
                                .addHeader("pkg", packageName)
                                .addHeader("platform", "1")
                                .addHeader("deviceid", androidId)
                                .addHeader("api-key", "YOUR_SERVICE_KEY")
                                .addHeader("iid", installationId)
                                .removeHeader("@headers")
                                .build()
                        );

                    // uid is the login-support user id only when a user is logged in, else empty.
                    // Authorization reads bearer_token_fact, so with none stored the header is
                    // "Bearer " alone.
                    case "fact":
                        mhyper = "pro-status";
                        String uid = "";
                        if (loginSupport.checkIfUserLogged()) {
                            uid = loginSupport.getUserId();
                        }
                        return chain.proceed(request
                                .newBuilder()
                                .addHeader(mhyper, Utils.getActivationStatusFromPreference(context).equals("ACTIVE") ? "pro" : "basic")
                                .addHeader("iid", installationId)
                                .addHeader("uid", uid)
                                .addHeader("lan", Utils.getSelectedLanguage(context))
                                .addHeader("iid-token", instantToken)
                                .addHeader("pkg", packageName)
                                .addHeader("api-key", "YOUR_API_KEY")
                                .addHeader("platform", "1")
                                .addHeader("ver", String.valueOf(VER_CODE))
                                .addHeader("Authorization",
                                        "Bearer " + Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004").getString("bearer_token_fact", ""))
                                .removeHeader("@headers")
                                .build()
                        );

                    // Same headers as fact, except the bearer token comes from esena_bearer_token.
                    case "esena_new":
                        mhyper = "pro-status";
                        uid = "";
                        if (loginSupport.checkIfUserLogged()) {
                            uid = loginSupport.getUserId();
                        }
                        return chain.proceed(request
                                .newBuilder()
                                .addHeader(mhyper, Utils.getActivationStatusFromPreference(context).equals("ACTIVE") ? "pro" : "basic")
                                .addHeader("iid", installationId)
                                .addHeader("uid", uid)
                                .addHeader("lan", Utils.getSelectedLanguage(context))
                                .addHeader("iid-token", instantToken)
                                .addHeader("pkg", packageName)
                                .addHeader("api-key", "YOUR_API_KEY")
                                .addHeader("platform", "1")
                                .addHeader("ver", String.valueOf(VER_CODE))
                                .addHeader("Authorization", "Bearer " + (Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004")
                                        .getString("esena_bearer_token", "")))
                                .removeHeader("@headers")
                                .build()
                        );

                    // puvath and ads send only iid, pro-status, version and the API key.
                    case "puvath":
                    case "ads":
                        return chain.proceed(request
                                .newBuilder()
                                .addHeader("iid", installationId)
                                .addHeader("pro-status", Utils.getActivationStatusFromPreference(context).equals("ACTIVE") ? "pro" : "basic")
                                .addHeader("ver", String.valueOf(VER_CODE))
                                .addHeader("api-key", "YOUR_API_KEY")
                                .removeHeader("@headers")
                                .build());

                    // Same headers as fact apart from Authorization, which is not sent.
                    case "puvath_new":
                        String userId = "";
                        if (loginSupport.checkIfUserLogged()) {
                            userId = loginSupport.getUserId();
                        }
                        return chain.proceed(request
                                .newBuilder()
                                .addHeader("pro-status", Utils.getActivationStatusFromPreference(context).equals("ACTIVE") ? "pro" : "basic")
                                .addHeader("iid", installationId)
                                .addHeader("uid", userId)
                                .addHeader("lan", Utils.getSelectedLanguage(context))
                                .addHeader("iid-token", instantToken)
                                .addHeader("pkg", packageName)
                                .addHeader("api-key", "YOUR_API_KEY")
                                .addHeader("platform", "1")
                                .addHeader("ver", String.valueOf(VER_CODE))
                                .removeHeader("@headers")
                                .build());

                    // Adds only the election API key.
                    case "election_common":
                        return chain.proceed(request
                                .newBuilder()
                                .addHeader("api-key", "YOUR_ELECTION_API_KEY")
                                .removeHeader("@headers")
                                .build()
                        );
                    // Adds a fixed token and pro-status.
                    case "election":
                        return chain.proceed(request
                                .newBuilder()
                                .addHeader("token", "YOUR_ELECTION_TOKEN")
                                .addHeader("pro-status", Utils.getActivationStatusFromPreference(context).equals("ACTIVE") ? "pro" : "basic")
                                .removeHeader("@headers")
                                .build()
                        );
                    // Authorization is sent without a "Bearer " prefix. Removing "@Headers" still
                    // strips the marker, because OkHttp compares header names without regard to
                    // case.
                    case "payhere":
                        return chain.proceed(request
                                .newBuilder()
                                .addHeader("pro-status", Utils.getActivationStatusFromPreference(context).equals("ACTIVE") ? "pro" : "basic")
                                .addHeader("Content-Type", "application/json")
                                .addHeader("Authorization", authToken)
                                .removeHeader("@Headers")
                                .build()
                        );

                    // Adds only a JSON content type; the marker is removed as in payhere.
                    case "mpgs":
                        return chain.proceed(request
                                .newBuilder()
                                .addHeader("Content-Type", "application/json")
                                .removeHeader("@Headers")
                                .build()
                        );
                    // The Authorization value comes from Utils.decrypt applied to a fixed encoded
                    // string.
                    case "google_api":
                        return chain.proceed(request
                                .newBuilder()
                                .addHeader("Content-Type", "application/json")
                                .addHeader("Authorization", Utils.decrypt(context,
                                        "KJvA0daPKL7BNWgF/cEwOqJjOwv2wDfwATgWPRiIRsehBzhwxq6bzf0f500XaWQOVgAXJi2Bv9jS\nKyr3gYQCiLDnaxbHVwKvZEtFoq5cnYDX3UaFz8zuzZk7eCFhlntRcK7+oYqxjk54ilswvGQLo3Gl\n8jv2B9CqJ+1Khid7QPTcr4PSy6bpdYzGKgit7KHnCB1/eg6pO9bSIPHEK2/dPQ=="))
                                .removeHeader("@headers")
                                .build()
                        );
                    // Both markers get the fullest header set, including apiver 3, the device
                    // model and an environment value of RELEASE.
                    case "v1_api":
                    case "stat":
                        // As for every profile, the "@headers" marker is removed: it is not a valid
                        // header name, and a server refuses a request that carries it.
                        return chain.proceed(request
                                .newBuilder()
                                .removeHeader("@headers")
                                .addHeader("pro-status", Utils.getActivationStatusFromPreference(context).equals("ACTIVE") ? "pro" : "basic")
                                .addHeader("api-key", "YOUR_SERVICE_KEY")
                                .addHeader("key", "YOUR_SERVICE_KEY")
                                .addHeader("ver", String.valueOf(VER_CODE))
                                .addHeader("pkg", packageName)
                                .addHeader("deviceid", androidId)
                                .addHeader("platform", "1")
                                .addHeader("apiver", "3")
                                .addHeader("model", Build.MODEL)
                                .addHeader("iid", installationId)
                                .addHeader("iid-token", instantToken)
                                .addHeader("environment", "release".toUpperCase())
                                .build()
                        );
                    // Strips the marker and adds nothing.
                    case "no":
                        return chain.proceed(request
                                .newBuilder()
                                .removeHeader("@headers")
                                .build()
                        );
                }

            }

            // updateShowCount has no case in the switch, so it reaches this point and gets a
            // single key header.
            if (request.header("@headers") != null && request.header("@headers").equals("updateShowCount"))
                return chain.proceed(request.newBuilder()
                        .removeHeader("@headers")
                        .addHeader("key", "YOUR_SHOW_COUNT_KEY")
                        .build());

            // Any request reaching this point with an api_key header is sent unchanged.
            if (request.header("api_key") != null) {
                return chain.proceed(request);
            }

            // Any other request goes out as an unchanged copy, so an unlisted marker is not
            // removed here.
            return chain.proceed(request.newBuilder().build());

        } catch (Exception e) {
            // Also catches IOExceptions from chain.proceed, replacing their message with
            // msg_error.
            e.printStackTrace();
            throw new IOException(context.getString(R.string.msg_error));
        }
    }

    /**
     * Called just before intercept fails a request because isInternetAvailable returned false.
     */
    public abstract void onInternetUnavailable();

    /**
     * Checked at the start of every intercept; returning false stops the request before it is
     * sent.
     */
    public abstract boolean isInternetAvailable();
}
