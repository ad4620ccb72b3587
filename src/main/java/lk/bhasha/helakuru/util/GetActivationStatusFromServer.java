/*
 * Asks the server for the subscription status in the background and saves the answer into shared
 * preferences, then hands the result to an IAsyncResponce listener on the main thread. Request
 * type 104 sends the msisdn from the first argument along with the saved language. When that
 * subscription is active, it also stores the theme details and turns on suggestion backup. Other
 * request types send no parameters. Subscription fields are stored encrypted through
 * Utils.encrypt. The listener gets a Message whose what is the request type and whose obj is an
 * array of isActive, status code and description.
 */
package lk.bhasha.helakuru.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import lk.bhasha.helakuru.R;

import org.json.JSONObject;

/**
 * Checks the subscription activation status from the server in background
 */
public class GetActivationStatusFromServer extends AsyncTask<String, Void, Void> {
    private final WeakReference<Context> contextRef;
    /**
     * Set by the caller after construction; if it is left null, the result is not delivered.
     */
    IAsyncResponce listener;
    private final int requestType;
    private final SharedPreferences prefs;
    private String statusDescription;
    private boolean isActive;
    /**
     * Stays empty for requests other than 104, which read no argument, so an empty msisdn is
     * stored unless the reply carries MSISDN.
     */
    private String msisdn = "";
    private int statusCode;
    private SharedPreferences.Editor editor;

    GetActivationStatusFromServer(Context context, int requestType) {
        this.contextRef = new WeakReference<>(context);
        this.requestType = requestType;
        // -100 and this generic description remain if no reply arrives or parsing fails before the
        // Status object is read.
        this.statusCode = -100;
        this.statusDescription = "Something went wrong. Try again";
        this.prefs = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        // Used for the theme values, then replaced by a fresh editor before the subscription
        // values are saved.
        this.editor = prefs.edit();
    }

    @Override
    protected Void doInBackground(String... strings) {
        HashMap<String, String> param = new HashMap<>();
        String urlString;
        // 104: theme activation status request by msisdn
        if (requestType == 104) {
            String lang = prefs.getString("selected_language", "si");
            msisdn = strings[0];
            param.put("msisdn", msisdn);
            param.put("lang", lang);
            urlString = "https://app.example/api/1.0/checkThemeStatus/msisdn";
        } else {
            urlString = "https://app.example/api/1.0/checkThemeStatus/";
        }

        // Parameters are already built, but no network call is made once the context is gone.
        if(contextRef.get() == null) return null;

        DownloadManager mDownloadManager = new DownloadManager(contextRef.get());
        String result = mDownloadManager.getJsonResponse(urlString, param, 0);
        Log.d("Responce", "Response: " + result);
        if (result != null && contextRef.get() != null) {
            try {
                Context context = contextRef.get();

                JSONObject jsonObject = new JSONObject(result);
                JSONObject status = jsonObject.getJSONObject("Status");
                statusCode = status.getInt("code");
                statusDescription = status.getString("description");

                JSONObject data = jsonObject.getJSONObject("Data");
                String result_string = data.getString("SUBSCRIPTION_STATUS");
                // Any value other than exactly ACTIVE leaves isActive false.
                isActive = result_string.equals("ACTIVE");

                if (requestType == 104) {
                    // An inactive theme reply returns here, so none of the subscription fields
                    // below are saved and the values saved before stay in place.
                    if (!isActive) {
                        return null;
                    }
                    // Get data on activation
                    int THEME_TYPE = data.getInt("THEME_TYPE");
                    int THEME_ID = data.getInt("THEME_ID");
                    String THEME_URL = data.getString("THEME_URL");

                    editor.putInt("theme_type", THEME_TYPE);
                    // Theme type 1 stores an index and type 2 stores a URL; any other type stores
                    // only theme_type.
                    if (THEME_TYPE == 1) {
                        editor.putInt("color_theme_index", THEME_ID);
                    } else if (THEME_TYPE == 2) {
                        editor.putString("online_theme_url", THEME_URL);
                    }
                    editor.apply();

                    //Enable online suggestion backup
                    SharedPreferences preference = Utils.getSharedPreference(context,
                            "72d016bc-e62a-11eb-ba80-0242ac130004");
                    // This local editor shadows the field and writes the backup flag separately
                    // from the theme edits applied just above.
                    SharedPreferences.Editor editor = preference.edit();
                    String key_pref_cloud_backup = context.getString(R.string.preference_suggestion_backup);
                    editor.putBoolean(key_pref_cloud_backup, true);
                    editor.apply();
                }

                boolean trialStatus = false;
                // Trial availability is optional and defaults to false. The fields read below are
                // required, and a missing one throws into the catch before any of this block's
                // values are committed.
                if (data.has("TRIAL_AVAILABILITY")) {
                    trialStatus = data.getBoolean("TRIAL_AVAILABILITY");
                }
                String paymentMethod = data.getString("PAYMENT_METHOD");
                String purchasedTheme = data.getString("AMOUNT_LABEL");
                String validTillStr = data.getString("VALID_UNTIL");

                String msisdnTmp = msisdn;
                if (data.has("MSISDN")) {
                    msisdnTmp = data.getString("MSISDN");
                }

                editor = prefs.edit();
                String encryptedResult = Utils.encrypt(context, result_string);
                // Valid-until is stored as epoch milliseconds in text form before encryption; a
                // "null" or unparsable date becomes "0".
                String encryptedValidTill = Utils.encrypt(context, String.valueOf(parseDateToMillis(validTillStr)));
                String encryptedPurchasedTheme = Utils.encrypt(context, purchasedTheme);
                String encryptedPaymentMethod = Utils.encrypt(context, paymentMethod);
                editor.putString("is_activated_encrypted", encryptedResult);
                editor.putString("subscribed_valid_until_encrypted", encryptedValidTill);
                editor.putBoolean("trial_availability", trialStatus);
                editor.putString("msisdn", msisdnTmp);
                editor.putString("amount_encrypted", encryptedPurchasedTheme);
                editor.putString("payment_method", encryptedPaymentMethod);
                // commit writes synchronously on this background thread before onPostExecute runs.
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // The three values hold whatever doInBackground set before it returned or failed; with no
        // reply they are false, -100 and the generic message.
        if (listener != null) {
            Message msg = new Message();
            msg.what = requestType;
            Object[] data = new Object[3];
            data[0] = isActive;
            data[1] = statusCode;
            data[2] = statusDescription;
            msg.obj = data;
            listener.onProcessFinished(msg);
        }
    }

    /**
     * Uses the default time zone. The text "null", or text that does not fit yyyy-MM-dd HH:mm:ss,
     * gives 0.
     */
    private static long parseDateToMillis(String dateStr) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return dateStr.equals("null") ? 0 : dateFormat.parse(dateStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

}
