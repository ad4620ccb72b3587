/*
 * Authenticates the host app against a remote auth endpoint and acts on the result. The init
 * overloads read or store the instance token and id in the "my_preference" preferences. A
 * background thread builds a JSON AppData payload, and the main thread then uses the stored auth
 * key and an MD5 of that payload to decide whether to post it. A success response stores the key,
 * mode and payload hash, saves ad data, may show update or welcome alerts, notifies listeners and
 * subscribes to messaging topics. A failure with code 400, 403 or 404 stores "Unauthorized", so
 * later starts show a blocking alert that ends the process.
 */
package lk.bhasha.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import lk.bhasha.sdk.model.AppData;
import lk.bhasha.sdk.model.AuthenticationData;
import lk.bhasha.sdk.model.DownloadDataBuilder;
import lk.bhasha.sdk.service.DownloadData;
import lk.bhasha.sdk.util.AdManager;
import lk.bhasha.sdk.util.AppHandler;
import lk.bhasha.sdk.views.WelcomeNotification;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthManager {

    /**
     * Suffix added to the package name to form an extra messaging topic, subscribed only when the
     * auth mode is "development".
     */
    private static final String SUBSCRIBE_TOPIC_DEVELOPMENT = ".debug";

    /**
     * Codes compared with the code passed to the download listener; 400, 403 and 404 are the ones
     * that mark the app blocked, and createAlertForBlockApp has messages only for those three.
     */
    private static final int API_CODE_VALID = 200;
    private static final int API_CODE_INVALID_APPLICATION = 404;
    private static final int API_CODE_INVALID_ARGUMENTS = 400;
    private static final int API_CODE_INVALID_AUTHENTICATION = 401;
    private static final int API_CODE_UNAUTHORIZED = 403;

    private static final int API_CODE_UNKNOWN = 0;

    private int launcherIconId;
    /**
     * Static, so listeners registered through any AuthManager instance are notified by every
     * instance; a repeated key replaces the earlier listener.
     */
    private static HashMap<String, OnAuthListener> listeners = new HashMap<>();
    /**
     * Milliseconds, 3.5 seconds, so a long toast can be seen before the process exits.
     */
    private static final int LONG_DELAY = 3500;

    /**
     * Records the icon id, then takes the same path as init(Context).
     */
    public void init(Context context, int launcherIconId) {
        this.launcherIconId = launcherIconId;
        init(context);
    }

    public void init(Activity context, int launcherIconId) {
        this.launcherIconId = launcherIconId;
        init(context);
    }

    /**
     * Does nothing unless a token other than empty or "0" is stored; then it reuses the stored id
     * with that token.
     */
    public void init(Context context) {
        SharedPreferences sharedpreferences = context.getApplicationContext().getSharedPreferences("my_preference", Context.MODE_PRIVATE);

        String iidToken = sharedpreferences.getString("pref_instant_token", "");
        if (!iidToken.equals("") && !iidToken.equals("0")) {
            String iid = sharedpreferences.getString("pref_instant_ID", "");
            // Passing the application context selects the public overload, so processData gets a
            // non-Activity context: proceedAuth runs through the main executor and a blocked app
            // gets a toast rather than a dialog.
            init(context.getApplicationContext(), iidToken, iid);
        }
    }

    /**
     * Same as init(Context); the Activity itself is converted to the application context, so it is
     * never used for dialogs.
     */
    public void init(Activity context) {
        SharedPreferences sharedpreferences = context.getApplicationContext().getSharedPreferences("my_preference", Context.MODE_PRIVATE);

        String iidToken = sharedpreferences.getString("pref_instant_token", "");
        if (!iidToken.equals("") && !iidToken.equals("0")) {
            String iid = sharedpreferences.getString("pref_instant_ID", "");
            init(context.getApplicationContext(), iidToken, iid);
        }
    }

    /**
     * Stores token and id so later init(Context) and getAuthParams(Context) calls can reuse them,
     * then checks auth with the stored key, which is empty before the first success.
     */
    public void init(Context context, String iidToken, String iid) {
        SharedPreferences sharedpreferences = context.getApplicationContext().getSharedPreferences("my_preference", Context.MODE_PRIVATE);
        String authKey = sharedpreferences.getString("pref_auth_key", "");

        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("pref_instant_token", iidToken).apply();
        editor.putString("pref_instant_ID", iid).apply();

        processData(context.getApplicationContext(), iidToken, iid, authKey);
    }

    /**
     * Keeps the Activity as the context, so proceedAuth is posted with runOnUiThread and block
     * alerts can use a dialog.
     */
    private void init(Activity context, String iidToken, String iid) {
        SharedPreferences sharedpreferences = context.getApplicationContext().getSharedPreferences("my_preference", Context.MODE_PRIVATE);
        String authKey = sharedpreferences.getString("pref_auth_key", "");

        processData(context, iidToken, iid, authKey);
    }

    /**
     * Building the payload includes the advertising id lookup, which blocks on Google Play
     * services, so it runs on a new thread; proceedAuth is posted back to the main thread because
     * it may show UI.
     */
    private void processData(Context context, String iidToken, String iid, String authKey) {
        new Thread(new Runnable() {
            public void run() {
                final String appData = getAuthParams(context, iidToken, iid);
                // Hash of the exact JSON string; a change in any field, such as app version, token
                // or OS version, changes it and causes a new request.
                final String appDataMd5 = md5(appData);

                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            proceedAuth(context, appData, appDataMd5, authKey);
                        }
                    });
                } else {
                    ContextCompat.getMainExecutor(context).execute(new Runnable() {
                        public void run() {
                            proceedAuth(context, appData, appDataMd5, authKey);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * A null or "Unauthorized" key blocks without contacting the server; otherwise a request is
     * sent only if no key is stored or the hash differs from the one saved after the last success.
     * Example: key "abc" with an unchanged hash sends nothing and notifies no listener.
     */
    private void proceedAuth(Context context, String appData, String appDataMd5, String authKey) {
        if (authKey == null || authKey.equals("Unauthorized")) {
            showAlertForBlockedApp(context);
        } else if (checkIfAppDataChanged(context, appDataMd5) || authKey.equals("")) {
            authenticate(context, appData);
        }
    }

    /**
     * Rebuilds the payload from the stored token and id on the AsyncTask pool and posts it from
     * onPostExecute, with no key or hash check.
     */
    public void authenticate(Context context) {
        new AsyncTask<Void, Void, String>() {
            protected String doInBackground(Void... params) {
                return getAuthParams(context.getApplicationContext());
            }

            protected void onPostExecute(String jsonString) {
                super.onPostExecute(jsonString);
                authenticate(context.getApplicationContext(), jsonString);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Returns true only when a key other than "Unauthorized" is stored. With an empty key it
     * starts authentication and returns false at once without waiting; with "Unauthorized" it
     * notifies failure, shows the block alert and returns false.
     */
    public boolean checkAuth(Context context) {
        SharedPreferences sharedpreferences = context.getApplicationContext().getSharedPreferences("my_preference", Context.MODE_PRIVATE);
        String authKey = sharedpreferences.getString("pref_auth_key", "");

        if (authKey.equals("")) {
            authenticate(context.getApplicationContext());
        } else if (authKey.equals("Unauthorized")) {
            notifyOnAuthFailed();
            showAlertForBlockedApp(context.getApplicationContext());
            return false;
        } else {
            return true;
        }
        return false;
    }

    public void checkUpdates(Context context) {
        checkAuth(context.getApplicationContext());
    }

    /**
     * Listeners get onAuthSuccess after each successful response and onAuthFailed on each failed
     * request or blocked state.
     */
    public void setAuthListener(String key, OnAuthListener onAuthListener) {
        listeners.put(key, onAuthListener);
    }

    private void notifyOnAuthSuccess() {
        for (String key : listeners.keySet()) {
            listeners.get(key).onAuthSuccess();
        }
    }

    private void notifyOnAuthFailed() {
        for (String key : listeners.keySet()) {
            listeners.get(key).onAuthFailed();
        }
    }

    public void removeAuthListener(String key) {
        listeners.remove(key);
    }

    /**
     * Success hands the body to onServerRespondSuccess with isAuth true. Every failure notifies
     * listeners, but only 400, 403 and 404 persist the blocked state; other codes leave the stored
     * key as it was.
     */
    private void authenticate(final Context context, final String appData) {
        new DownloadData(context, new DownloadDataBuilder()
                .init("https://auth.vendor.example/api/core/2.1/auth/AppAuthentication", 0, "POST")
                .setRawData(appData)
        )
                .setOnDownloadListener("AuthManager", new DownloadData.DownloadListener() {
                    public void onDownloadSuccess(String response, int statusCode, int code) {
                        onServerRespondSuccess(context, response, code, appData, true);
                    }

                    public void onDownloadFailed(String response, int statusCode, int code) {
                        notifyOnAuthFailed();
                        if (code == API_CODE_UNAUTHORIZED || code == API_CODE_INVALID_APPLICATION || code == API_CODE_INVALID_ARGUMENTS) {
                            onAuthenticationFailed(context, "Unauthorized Version", code);
                        }
                    }
                })
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Saving md5(appData) lets proceedAuth skip the request on later starts until the payload
     * changes.
     */
    private void onAuthenticationSuccess(Context context, AuthenticationData data, int code, String appData) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("my_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("pref_auth_key", data.getAuthKey());
        editor.putString("pref_auth_mode", data.getAuthMode());
        editor.putInt("pref_auth_code", code);
        editor.apply();

        saveAppDate(context, md5(appData));
    }

    /**
     * Parses on a new thread and expects a "Data" object mapped to AuthenticationData; a
     * JSONException ends it quietly, with no listener notified. isAuth true stores the result and
     * takes the mode from the response, while false reuses the stored mode.
     */
    private void onServerRespondSuccess(final Context context, final String response, final int code, final String appData, final boolean isAuth) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    JSONObject dataObject = new JSONObject(response);
                    dataObject = dataObject.getJSONObject("Data");

                    AuthenticationData data = new Gson().fromJson(dataObject.toString(), AuthenticationData.class);
                    String authMode = "";

                    if (isAuth) {
                        onAuthenticationSuccess(context, data, code, appData);
                        authMode = data.getAuthMode();
                    } else {
                        authMode = context.getSharedPreferences("my_preference", Context.MODE_PRIVATE).getString("pref_auth_mode", "");
                    }

                    new AdManager().saveAdData(context, data.getAdData());

                    // The update alert can be dismissed unless the server flags a forced update,
                    // and it can always be dismissed when this library is a debug build.
                    boolean nonForceUpdateIgnorableAlert = !data.getAppData().isForceUpdate() || BuildConfig.DEBUG;
                    // False when the server's version is higher than the installed versionCode, in
                    // which case an update alert has already been shown.
                    boolean isUpToDate = checkForNewerVersion(context, data.getAppData().getAppVersion(), nonForceUpdateIgnorableAlert);

                    if (data.getNotificationData() != null) {
                        String showAtActivity = data.getNotificationData().getShowAtActivity();
                        // A notification with no showAtActivity is shown at once, but only when up
                        // to date; one naming an activity is parked for BhashaActivity to show.
                        // Example: an outdated app with an empty showAtActivity matches neither
                        // branch, so the notification is dropped.
                        if (isUpToDate && (showAtActivity == null || showAtActivity.equals(""))) {
                            //Show welcome alert only if the app is up to date.
                            new WelcomeNotification().createCustomPromotionAlert(context, data.getNotificationData());
                        } else if (showAtActivity != null && !showAtActivity.equals("")) {
                            WelcomeNotification.welcomeAlertData = data.getNotificationData();
                        }
                    }

                    final String finalMode = authMode;
                    // Listeners are notified and topics subscribed on the main thread, for any
                    // context, including the application context that init and
                    // authenticate(Context) pass.
                        ContextCompat.getMainExecutor(context).execute(new Runnable() {
                            @Override
                            public void run() {
                                notifyOnAuthSuccess();
                                try {
                                    // Development mode shows a toast and also subscribes to
                                    // package name plus ".debug"; every success subscribes to the
                                    // plain package-name topic, and errors are caught so they
                                    // cannot reach the main thread.
                                    if (finalMode != null && finalMode.equals("development")) {
                                        Toast.makeText(context, "Development Build", Toast.LENGTH_SHORT).show();
                                        FirebaseMessaging.getInstance().subscribeToTopic(context.getApplicationContext().getPackageName() + SUBSCRIBE_TOPIC_DEVELOPMENT);
                                    }

                                    FirebaseMessaging.getInstance().subscribeToTopic(context.getApplicationContext().getPackageName());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Example: server version 76 against installed 75 shows the update alert and returns false;
     * equal versions return true with no alert.
     */
    private boolean checkForNewerVersion(Context context, int maxAppVersion, boolean nonForceUpdateIgnorableAlert) {
        if (maxAppVersion > getAppVersion(context)) {
            AuthenticationData.NotificationData updateAlertDataObject = AppHandler.getUpdateAlertDataObject(context, nonForceUpdateIgnorableAlert);
            new WelcomeNotification().createCustomPromotionAlert(context, updateAlertDataObject, false);
            return false;
        }
        return true;
    }

    /**
     * Storing "Unauthorized" makes each later init and checkAuth show the block alert without
     * contacting the server.
     */
    private void onAuthenticationFailed(Context context, String message, int code) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("my_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("pref_auth_key", "Unauthorized");
        editor.putInt("pref_auth_code", code);
        editor.apply();

        createAlertForBlockApp(context, message, code);
    }

    /**
     * Uses alertData as the alert title and the saved code to pick the message; returns whether
     * the key marked the app blocked.
     */
    private boolean isAppBlocked(Context context, String alertData, String authKey) {
        if (authKey.equals("Unauthorized")) {
            SharedPreferences sharedpreferences = context.getSharedPreferences("my_preference", Context.MODE_PRIVATE);
            int errorCode = sharedpreferences.getInt("pref_auth_code", API_CODE_VALID);
            notifyOnAuthFailed();
            createAlertForBlockApp(context, alertData, errorCode);
            return true;
        }
        return false;
    }

    /**
     * The default code of 200 matches no case in createAlertForBlockApp, so with no saved code
     * listeners are told of the failure but no alert or exit follows.
     */
    private void showAlertForBlockedApp(Context context) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("my_preference", Context.MODE_PRIVATE);
        int errorCode = sharedpreferences.getInt("pref_auth_code", API_CODE_VALID);
        notifyOnAuthFailed();
        createAlertForBlockApp(context, "Unauthorized Version", errorCode);
    }

    /**
     * Any code other than 400, 403 or 404 shows nothing.
     */
    private void createAlertForBlockApp(Context context, String alertData, int code) {
        switch (code) {
            case API_CODE_INVALID_ARGUMENTS: {
                showAppBlockAlert(context, alertData, "Unable to authenticate app instance due to invalid parameters.");
                break;
            }
            case API_CODE_UNAUTHORIZED: {
                showAppBlockAlert(context, alertData
                        , "You are using an unauthorized version of this app. Please uninstall this version & get the official version from Google Play Store.");
                break;
            }
            case API_CODE_INVALID_APPLICATION: {
                showAppBlockAlert(context, alertData, "Unable to authenticate app instance due to invalid package name.");
                break;
            }
        }
    }

    /**
     * Both values are empty strings if init has not stored them.
     */
    private String getAuthParams(Context context) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("my_preference", Context.MODE_PRIVATE);
        String iidToken = sharedpreferences.getString("pref_instant_token", "");
        String iid = sharedpreferences.getString("pref_instant_ID", "");

        return getAuthParams(context, iidToken, iid);
    }

    /**
     * Produces {"AppData": {...}}; a missing advertising id is sent as an empty string, and the
     * device id comes from Settings.Secure.ANDROID_ID.
     */
    private String getAuthParams(Context context, String iidToken, String iid) {
        AppData appData = new AppData();
        String advertisementId = getAdvertisementId(context);
        if(advertisementId!=null){
            appData.setADID(advertisementId);
        }else{
            appData.setADID("");
        }

        appData.setAPP_VER(String.valueOf(getAppVersion(context)));
        appData.setDEV_MOD(android.os.Build.MODEL);
        appData.setDID(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        appData.setIID_TOKEN(iidToken);
        appData.setIID(iid);
        appData.setPLATFORM(String.valueOf(1));
        appData.setPLATFORM_VER(String.valueOf(Build.VERSION.RELEASE));
        appData.setAPP(context.getApplicationContext().getPackageName());

        return getAppDataString(appData);
    }

    /**
     * versionCode of this package; a missing package becomes an unchecked RuntimeException.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get app version: " + e);
        }
    }

    /**
     * Reduced payload in the same "AppData" wrapper, with the stored instance token placed in the
     * IID field.
     */
    private String getCheckNotificationParams(Context context) {
        AppData appData = new AppData();
        SharedPreferences sharedpreferences = context.getSharedPreferences("my_preference", Context.MODE_PRIVATE);
        String iidToken = sharedpreferences.getString("pref_instant_token", "");

        appData.setIID(iidToken);
        appData.setAPP(context.getApplicationContext().getPackageName());
        appData.setAPP_VER(String.valueOf(getAppVersion(context)));
        appData.setPLATFORM(String.valueOf(1));
        return getAppDataString(appData);
    }

    /**
     * Gson serialises the AppData, which is then nested under "AppData"; on a JSONException the
     * result is "{}".
     */
    private String getAppDataString(AppData appData) {
        JSONObject jsonObject = new JSONObject();
        try {
            Gson gson = new Gson();
            jsonObject.put("AppData", new JSONObject(gson.toJson(appData)));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Cached after the first successful lookup; the lookup blocks, and every caller here runs it
     * off the main thread. Returns "" when Play services cannot provide an id.
     */
    private String getAdvertisementId(final Context context) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("my_preference", Context.MODE_PRIVATE);
        String advertisingId = sharedpreferences.getString("pref_advertisement_id", "");

        if (advertisingId == null || advertisingId.equals("")) {
            AdvertisingIdClient.Info adInfo = null;
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
            } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException | IOException e) {
                // Google Play services could not provide an id; the cached value is kept as it is.
                e.printStackTrace();
            }

            if (adInfo != null) {
                try {
                    advertisingId = adInfo.getId();
                    sharedpreferences.edit().putString("pref_advertisement_id", advertisingId).apply();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
        return advertisingId;
    }

    /**
     * Read back by checkIfAppDataChanged.
     */
    private void saveAppDate(Context context, String appDataMd5) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("my_preference", Context.MODE_PRIVATE);
        sharedpreferences.edit().putString("pref_app_data", appDataMd5).apply();
    }

    /**
     * An empty saved value differs from any 32-character hash, so a first run counts as changed.
     */
    private boolean checkIfAppDataChanged(Context context, String appDataMd5) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("my_preference", Context.MODE_PRIVATE);
        String savedMd5 = sharedpreferences.getString("pref_app_data", "");

        return !savedMd5.equals(appDataMd5);
    }

    /**
     * Lowercase hex MD5 of the string's default-charset bytes; each byte is padded to two digits,
     * for example 0x0a becomes "0a", giving 32 characters.
     */
    private static String md5(String s) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Ends the process on every path: an Activity gets a non-cancelable dialog whose EXIT button
     * calls System.exit(0); otherwise, or if the dialog throws, a toast shows the title and exit
     * follows after LONG_DELAY. new Handler() binds to the calling thread's Looper, so this path
     * needs a thread that has one.
     */
    private void showAppBlockAlert(final Context context, String title, String alertMessage) {
        if (context instanceof Activity) {
            try {
                showAlertDialog(context, title, alertMessage, "EXIT", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        System.exit(0);
                    }
                });
            } catch (Exception e) {
                Toast.makeText(context, title, Toast.LENGTH_LONG).show();
                e.printStackTrace();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        System.exit(0);
                    }
                }, LONG_DELAY);
            }
        } else {
            Toast.makeText(context, title, Toast.LENGTH_LONG).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.exit(0);
                }
            }, LONG_DELAY);
        }
    }

    /**
     * Dismissible OK dialog for an Activity; with any other context nothing is shown.
     */
    private void showAlertDialog(final Context context, final String title, final String message) {
        if (context instanceof Activity) {
            try {
                showAlertDialog(context, title, message, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(context, title, Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Casts to Activity, so callers check instanceof first; runOnUiThread allows calls from
     * background threads, and the dialog cannot be cancelled, so the button is the only way to
     * close it.
     */
    private void showAlertDialog(final Context context, final String title, final String message, final String btnMessage, final DialogInterface.OnClickListener dialogClickListener) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(false);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton(btnMessage, dialogClickListener);
                builder.create().show();
            }
        });
    }


    /**
     * onAuthSuccess runs on the main thread; onAuthFailed runs on the thread of the download
     * failure callback or of the checkAuth and proceedAuth callers.
     */
    public interface OnAuthListener {
        void onAuthSuccess();

        void onAuthFailed();
    }
}
