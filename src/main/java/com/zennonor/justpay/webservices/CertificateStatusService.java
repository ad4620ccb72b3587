/*
 * A background task that asks the server for the state of a certificate, given its serial number,
 * by POSTing to the status endpoint. It takes its arguments by position: the serial String and a
 * CertificateStatusCallback. The callback is invoked from doInBackground on the worker thread.
 */
package com.zennonor.justpay.webservices;

import android.os.AsyncTask;
import android.util.Log;

import com.zennonor.justpay.callbacks.CertificateStatusCallback;
import com.zennonor.justpay.util.APIManager;
import com.zennonor.justpay.util.Constants;
import com.zennonor.justpay.util.LPError;

import org.json.JSONObject;

public class CertificateStatusService extends AsyncTask<Object, Void, Void> {

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Void doInBackground(Object... params) {
        String certificateSerial = (String) params[0];
        CertificateStatusCallback callback = (CertificateStatusCallback) params[1];

        try {
            JSONObject payload = new JSONObject();
            payload.put("certificate_serial", certificateSerial);

            String endPoint = Constants.LC_SERVER_URL + "api/v2/client/certificate/status";
            JSONObject responseData = APIManager.getInstance().getSecuredResponse(endPoint, payload, "POST");
            if (responseData.getString("status").equals("success")) {
                JSONObject jsonObject = responseData.getJSONObject("data");
                // The state is passed on as the raw "certificate_state" string; if that key is
                // missing, a JSONException is raised and handled by the catch below.
                callback.onSuccess(jsonObject.getString("certificate_state"));
            } else {
                callback.onFailed(responseData.getJSONObject("error").getInt("code"), responseData.getJSONObject("error").getString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("LPTrustedSDK", LPError.ERROR_EXCEPTION.getErrorMessage());
            // Any exception raised inside the try, such as a network, JSON or parsing error, ends
            // in one onFailed call with the generic exception code.
            callback.onFailed(LPError.ERROR_EXCEPTION.getErrorCode(), LPError.ERROR_EXCEPTION.getErrorMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {

    }
}
