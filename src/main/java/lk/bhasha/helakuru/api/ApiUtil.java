/*
 * Keeps the signed-in Sithalu user's id, nickname, photo URL and logged flag in one
 * shared-preference file, and handles two Firebase tasks: storing the push token and posting the
 * user's details to the auth server. A user id of -100 means no user, and -1 means a user who is
 * not yet activated. updateFirebaseToken writes the token under pref_instant_token in
 * my_preference, and sendAuthDetailsToServer reads it from there, so the token sent is empty until
 * the first has succeeded.
 */
package lk.bhasha.helakuru.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;

import lk.bhasha.helakuru.activity.HelakuruBaseActivity;
import lk.bhasha.helakuru.listener.OnAuthenticateListener;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.util.DownloadManager;
import lk.bhasha.helakuru.util.Utils;

public class ApiUtil {

    private static ApiUtil instance;

    private ApiUtil() {
    }

    /**
     * Lazily creates the single instance; every method shown is static, so the instance carries no
     * state.
     */
    public static ApiUtil getInstance() {
        if (instance == null) {
            instance = new ApiUtil();
        }
        return instance;
    }

    public static void updateFirebaseToken(Context context, OnAuthenticateListener authenticateListener) {
        // The context is cast to Activity so both listeners are bound to that activity's
        // lifecycle; callers must pass an Activity or the cast throws.
        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener((Activity) context, newToken -> {
                    // Subclasses of HelakuruBaseActivity open the file through their own accessor;
                    // other contexts open the plain my_preference file. sendAuthDetailsToServer
                    // makes the same choice when reading the token back.
                    if (context instanceof HelakuruBaseActivity) {
                        ((HelakuruBaseActivity) context).getDefaultSharedPreferences("my_preference", Context.MODE_PRIVATE)
                                .edit()
                                .putString("pref_instant_token", newToken)
                                .apply();
                    } else {
                        context.getSharedPreferences("my_preference", Context.MODE_PRIVATE)
                                .edit()
                                .putString("pref_instant_token", newToken)
                                .apply();
                    }

                    if (authenticateListener != null) {
                        // Success passes null, not a user, so listeners must not rely on the
                        // argument in this path.
                        authenticateListener.onAuthenticated(null);
                    }
                })
                .addOnFailureListener((Activity) context, e -> {
                    Log.d("ApiUtil", "helakuru - could not get the firebase id token");
                    if (authenticateListener != null) {
                        // Failure reports code 0, the same value sendAuthDetailsToServer reports
                        // when the server gives no answer.
                        authenticateListener.onAuthenticationFailed(0);
                    }
                });
    }

    public static String getSithaluAuthKey(Context context) {
        // Returns the fixed default string when no key has been stored.
        return Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004").getString("sithalu_auth_key",
                "YOUR_SITHALU_AUTH_KEY");
    }

    public static int getSithaluUserId(Context context) {
        // Returns the -100 sentinel when no id is stored; isSithaluLogged and clearSithaluUserData
        // rely on this value.
        return Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004").getInt("sithalu_user", -100);
    }

    public static void setSithaluUserId(Context context, int userId) {
        Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004").edit().putInt("sithalu_user", userId).apply();
    }

    public static void saveNickName(Context context, String nickName) {
        SharedPreferences.Editor editor = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004").edit();
        editor.putString("preference_sithalu_name", nickName);
        editor.apply();
    }

    public static String getSithaluNickName(Context context) {
        return Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004").getString("preference_sithalu_name", null);
    }

    /** The first word of the saved nickname, or "" when none is saved. */
    public static String getSithaluFirstName(Context context) {
        String nickName = getSithaluNickName(context);
        // The nickname is split on single spaces, so a leading space yields an empty first word: "
        // Ann Lee" gives "".
        return nickName != null ? nickName.split(" ")[0] : "";
    }

    public static String getSithaluUserPhoto(Context context) {
        return Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004").getString("sithalu_user_photo", null);
    }

    public static void saveSithaluProfilePhotoUrl(Context context, String profileImageUrl) {
        SharedPreferences.Editor editor = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004").edit();
        editor.putString("sithalu_user_photo", profileImageUrl);
        editor.apply();
    }

    public static boolean isSithaluLogged(Context context) {
        // Only the -100 sentinel counts as logged out; an id of -1 still counts as logged.
        return ApiUtil.getSithaluUserId(context) != -100;
    }

    public static boolean isSithaluLogAndActivated(Context context) {
        // Also rejects -1, so an id of -1 is logged but not activated. The preference is read
        // twice.
        return (ApiUtil.getSithaluUserId(context) != -100) &&
                ApiUtil.getSithaluUserId(context) != -1;
    }

    /**
     * This flag is stored apart from the user id; isSithaluLogged and isSithaluLogAndActivated
     * read only the id, not this flag.
     */
    public static void setSithaluAsLogged(Context context, boolean logged) {
        SharedPreferences.Editor editor = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004").edit();
        editor.putBoolean("is_sithalu_logged", logged);
        editor.apply();
    }

    public static void clearSithaluUserData(Context context) {
        // Resetting the id to -100 is what makes isSithaluLogged return false. Putting null
        // strings through the editor removes those keys, so the getters below fall back to null.
        setSithaluUserId(context, -100);
        saveNickName(context, null);
        saveSithaluProfilePhotoUrl(context, null);
        setSithaluAsLogged(context, false);

        Utils.writeOnFile(context, "SithaluProfileUpdateInfo_v2", null);
    }

    /**
     * Sends the signed-in user's details (Firebase uid, name, email, phone, picture and push token)
     * to the auth server. The listener hears on the main thread: onAuthenticated with the user when
     * the server took them (status 200), else onAuthenticationFailed with the server's code (0 when
     * there was no answer).
     */
    public static void sendAuthDetailsToServer(Context context, HelakuruUser user, OnAuthenticateListener listener) {
        // The request runs on a worker thread; this handler brings the listener call back to the
        // main thread.
        android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
        SharedPreferences tokens = context instanceof HelakuruBaseActivity
                ? ((HelakuruBaseActivity) context).getDefaultSharedPreferences("my_preference", Context.MODE_PRIVATE)
                : context.getSharedPreferences("my_preference", Context.MODE_PRIVATE);
        java.util.Map<String, String> params = new java.util.HashMap<>();
        params.put("fuid", com.google.firebase.auth.FirebaseAuth.getInstance().getUid());
        params.put("name", user.getName());
        params.put("email", user.getEmail());
        params.put("phone", user.getPhone());
        params.put("profile_pic", user.getProfilePic());
        // Empty string when updateFirebaseToken has not stored a token yet.
        params.put("iid_token", tokens.getString("pref_instant_token", ""));
        // A new thread is started for each call; nothing here limits or cancels them.
        new Thread(() -> {
            String reply = new DownloadManager(context).getJsonResponse(
                    lk.bhasha.helakuru.classified_module.config.Constants.URL_FIREBASE_AUTH, params, 30000);
            // code stays 0 when there is no reply or the JSON lacks status.code. For example,
            // {"status":{"code":200}} gives 200 and leads to onAuthenticated.
            int code = 0;
            try {
                if (reply != null) code = new org.json.JSONObject(reply).getJSONObject("status").getInt("code");
            } catch (org.json.JSONException e) {
                Log.d("ApiUtil", "helakuru - unreadable auth reply", e);
            }
            // Copied into an effectively final local so the posted lambda can capture it.
            int status = code;
            main.post(() -> {
                if (status == 200) listener.onAuthenticated(user);
                else listener.onAuthenticationFailed(status);
            });
        }).start();
    }
}
