/*
 * Sends a subscription activation request off the main thread and reports the result back.
 * doInBackground reads a positional params array whose layout depends on usePin and paymentMethod,
 * posts the values through DownloadManager to one of three endpoints, and parses the Status block.
 * For most request codes a successful reply is also saved to preferences in encrypted form.
 * onPostExecute then packs requestCode, the parsed status and paymentMethod into a Message for the
 * IAsyncResponce listener. setAsyncResponse must be called before the task finishes, because
 * onPostExecute calls the listener without checking for null.
 */
package lk.bhasha.helakuru.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivateThemes extends AsyncTask<String,Void,Void> {
    /**
     * subscriptionStatus starts as an empty string, so the listener gets "" rather than null when
     * no Data block was parsed; msisdn is filled in by doInBackground and stored by
     * saveActivation.
     */
    public String subscriptionStatus = "",msisdn, statusDescription;
    /**
     * Every use reads this reference again and stops if the Context has been collected while the
     * request runs.
     */
    public final WeakReference<Context> contextRef;
    public boolean usePin;
    public IAsyncResponce asyncResponse;
    /**
     * With the three-argument constructor paymentMethod stays 1, which in the PIN flow sends LKR
     * and donation_amount to the activateThemes endpoint.
     */
    public int statusCode, paymentMethod = 1;
    public final int requestCode;
    public final String feature,language;

    public ActivateThemes(Context context, int requestCode, String feature) {
        contextRef = new WeakReference<Context>(context);
        this.requestCode = requestCode;
        // -100 and the generic description are what the listener receives if no response arrives
        // or parsing fails before Status is read.
        this.statusCode = -100;
        this.statusDescription = "Something went wrong. Try again";
        this.feature = feature;
        // The language is read once, at construction, with si as the default, and is later sent as
        // lang.
        this.language = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004").getString("selected_language", LanguageUtil.Language.si.toString());
    }

    /**
     * Only status, expiry, amount and payment method are encrypted; msisdn is stored plain. The
     * trial flag is cleared only when the status is exactly ACTIVE, and any other status leaves it
     * unchanged. apply writes asynchronously.
     */
    public final void saveActivation(String status, String validUntil, String amount,Context context){
        boolean isActivated = status.equals("ACTIVE");
        SharedPreferences sp = Utils.getSharedPreference(context,"72d016bc-e62a-11eb-ba80-0242ac130004");
        SharedPreferences.Editor editor = sp.edit();
        String activation = Utils.encrypt(context,status),
                validDate = Utils.encrypt(context,String.valueOf(Utils.convertStringDateToLong(validUntil))),
                amountLabel = Utils.encrypt(context,amount),
                paymentType = Utils.encrypt(context,String.valueOf(paymentMethod));
        editor.putString("is_activated_encrypted",activation);
        editor.putString("subscribed_valid_until_encrypted",validDate);
        editor.putString("msisdn",msisdn);
        editor.putString("amount_encrypted",amountLabel);
        editor.putString("payment_method",paymentType);
        if(isActivated){
            editor.putBoolean("trial_availability",false);
        }
        editor.apply();
    }

    public ActivateThemes(Context mContext, int requestCode, String feature, int paymentMethod, boolean usePin){
        // Delegating first sets requestCode, feature, language and the default status fields
        // before paymentMethod and usePin are overridden.
        this(mContext, requestCode, feature);
        this.paymentMethod = paymentMethod;
        this.usePin = usePin;
    }

    public void setAsyncResponse(IAsyncResponce asyncResponse) {
        this.asyncResponse = asyncResponse;
    }

    @Override
    public Void doInBackground(String... params) {
        // If the context is already gone, no request is sent, and onPostExecute still reports the
        // default -100 status.
        if(contextRef.get() == null) return null;
        msisdn = params[0];
        // The first character is removed whenever a plus appears anywhere, so "+9477" becomes
        // "9477"; this assumes the plus is the leading character.
        if (msisdn.contains("+")) msisdn = msisdn.substring(1);
        HashMap<String, String> urlParams;
        String jsonString;
        String endpoint;

        if (usePin) {
            urlParams = new HashMap<>();
            // PIN layout: [msisdn, pin, server reference, donation amount], where index 3 is read
            // only for payment method 1.
            String pin = params[1];
            String transactionID = params[2];
            urlParams.put("pin", pin);
            urlParams.put("server_reference", transactionID);
            if(paymentMethod == 1) {
                urlParams.put("currency_code","LKR");
                urlParams.put("donation_amount",params[3]);
            }
            urlParams.put("msisdn", msisdn);
            urlParams.put("lang",language);
            urlParams.put("feature",String.valueOf(feature));
        } else {
            urlParams = new HashMap<>();
            urlParams.put("payment_method", String.valueOf(paymentMethod));
            // Non-PIN layout: [msisdn, amount, order ref, currency], or for method 3 [msisdn,
            // amount, order ref, token, subscription id, currency, plan]. A shorter array throws
            // ArrayIndexOutOfBoundsException.
            urlParams.put("order_ref", params[2]);
            if(paymentMethod == 3){
                urlParams.put("token",params[3]);
                urlParams.put("subscription_id",params[4]);
                urlParams.put("currency_code",params[5]);
                urlParams.put("payment_plan",params[6]);
            } else urlParams.put("currency_code", params[3]);
            urlParams.put("msisdn", msisdn);
            urlParams.put("lang",language);
            urlParams.put("feature",String.valueOf(feature));
            urlParams.put("donation_amount",params[1]);
        }
        // PIN flow: payment method 1 activates directly, others verify the PIN first
        endpoint = usePin ? paymentMethod == 1 ? "https://api.example/api/1.0/activateThemes/" : "https://api.example/api/1.0/verifyNumber/checkPin/" : "https://api.example/api/1.0/activateThemes/other/";

        DownloadManager dm = new DownloadManager(contextRef.get());
        jsonString = dm.getJsonResponse(endpoint, urlParams, 0);

        // A null response skips parsing, so the defaults from the constructor are reported.
        if (jsonString != null) {
            try {
                Context context = contextRef.get();
                // The context is checked again because it may have been collected during the
                // network call.
                if(context == null) return null;
                JSONObject object = new JSONObject(jsonString);
                JSONObject statusObj = object.getJSONObject("Status");
                statusCode = statusObj.getInt("code");
                statusDescription = statusObj.getString("description");
                // Data is read and saved only when the code is 200, the request code is not 104
                // and the payment method is not 5. For example, requestCode 104 with code 200
                // saves nothing and leaves subscriptionStatus as "".
                if(requestCode != 104 && paymentMethod != 5 && statusCode == 200){
                    JSONObject dataObj = object.getJSONObject("Data");
                    subscriptionStatus = dataObj.getString("SUBSCRIPTION_STATUS");
                    String validUntil = dataObj.getString("VALID_UNTIL");
                    // AMOUNT_LABEL is optional; when it is absent an empty amount is encrypted and
                    // stored.
                    String amount = dataObj.has("AMOUNT_LABEL")? dataObj.getString("AMOUNT_LABEL") : "";
                    saveActivation(subscriptionStatus,validUntil,amount,context);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        Message completeMessage = new Message();
        // Message.what carries requestCode so the listener can tell which request finished.
        completeMessage.what = requestCode;
        // For request 104 the first slot is null instead of subscriptionStatus; the slot order is
        // always [status, code, description, paymentMethod].
        if (completeMessage.what == 104)
            completeMessage.obj = new Object[]{null, statusCode, statusDescription, paymentMethod};
        else
            completeMessage.obj = new Object[]{subscriptionStatus, statusCode, statusDescription, paymentMethod};
        asyncResponse.onProcessFinished(completeMessage);
    }

}
