/*
 * Sends a phone number to a verification endpoint on a background thread and hands the server
 * reference to a listener on the main thread. The constructor fixes the language, amount, payment
 * method, timeout choice and Message code. doInBackground posts these with the number and parses
 * the JSON reply, updating statusCode and errorMessage as a side effect. onPostExecute wraps the
 * reference and both fields in a Message. setAsyncResponse must be called before the task
 * finishes, because onPostExecute uses the listener without a null check.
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

public class VerifyPhoneNumber extends AsyncTask<String, Void, String> {

    private int statusCode;
    private String errorMessage;

    private final String language;
    private final String amount;
    private int messageWhat;
    private boolean longTimeout;
    private int paymentMethod;

    private final WeakReference<Context> contextRef;

    private IAsyncResponce listener;

    public VerifyPhoneNumber(Context context, int messageWhat, String amount, boolean isLongTimeout, int paymentMethod) {

        contextRef = new WeakReference<>(context);

        this.messageWhat = messageWhat;

        // -100 and the generic message remain the result when no response arrives or parsing fails
        // before the Status block is read.
        statusCode = -100;

        errorMessage = "Something went wrong. Try again";

        SharedPreferences preferences = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        language = preferences.getString("selected_language", LanguageUtil.Language.si.toString());

        this.amount = amount;
        longTimeout = isLongTimeout;
        this.paymentMethod = paymentMethod;
    }

    @Override
    protected String doInBackground(String... strings) {
        // The number is the first execute argument; calling execute with no arguments throws
        // ArrayIndexOutOfBoundsException.
        final String msisdn = strings[0];

        String url = "https://service.example/api/1.0/verifyNumber/";

        HashMap<String, String> passedParams = new HashMap<>();
        passedParams.put("lang", language);
        passedParams.put("msisdn", msisdn);
        passedParams.put("amount", amount);
        passedParams.put("method", String.valueOf(paymentMethod));

        // Read timeout in milliseconds: 50 seconds normally, 90 seconds when longTimeout is set.
        int readTimeout = 50000;

        if (longTimeout) {
            readTimeout = 90000;
        }

        // The context is held weakly; if it has been collected, no request is made and the result
        // is null.
        if (contextRef.get() != null) {
            DownloadManager downloadManager = new DownloadManager(contextRef.get());
            String jsonString = downloadManager.getJsonResponse(url, passedParams, 0, readTimeout);

            if (jsonString != null) {
                return parseResponse(jsonString);
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        Message message = new Message();
        message.what = messageWhat;
        // The receiver reads index 0 as serverRef or null, index 1 as the status code and index 2
        // as the description.
        message.obj = new Object[]{s, statusCode, errorMessage};

        listener.onProcessFinished(message);
    }

    private String parseResponse(String response) {
        String serverRef = null;

        try {
            final JSONObject jObject = new JSONObject(response);

            // The expected reply has Status with code and description, and Data holding a data
            // object with serverRef. Fields are read in that order, so a reply without Data still
            // updates the code and message while serverRef stays null.
            final JSONObject jStatus = jObject.getJSONObject("Status");

            statusCode = jStatus.getInt("code");
            errorMessage = jStatus.getString("description");

            final JSONObject jData = jObject.getJSONObject("Data");

            final JSONObject obData = jData.getJSONObject("data");
            serverRef = obData.getString("serverRef");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return serverRef;
    }


    public void setAsyncResponse(IAsyncResponce listener) {
        this.listener = listener;
    }
}
