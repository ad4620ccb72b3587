/*
 * A background task that sends an existing certificate's serial number and a new CSR to the
 * server's signing endpoint with PUT, then reports the signed result or an error through a
 * callback. It takes its arguments by position: the serial String, the PKCS7Data and the
 * CSRCallback. The callback is invoked from doInBackground, so it runs on the worker thread.
 */
package com.zennonor.justpay.webservices;

import android.os.AsyncTask;
import android.util.Log;

import com.zennonor.justpay.callbacks.CSRCallback;
import com.zennonor.justpay.classes.PKCS7Data;
import com.zennonor.justpay.classes.SignedCSR;
import com.zennonor.justpay.util.APIManager;
import com.zennonor.justpay.util.Constants;
import com.zennonor.justpay.util.LPError;

import javax.crypto.SecretKey;

import org.json.JSONObject;

public class CSRRenewService extends AsyncTask<Object, Void, Void> {
    private SecretKey symmetricKey;

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Void doInBackground(Object... params) {
        String certificateSerial = (String) params[0];
        PKCS7Data data = (PKCS7Data) params[1];
        CSRCallback callback = (CSRCallback) params[2];

        try {
            JSONObject payload = new JSONObject();
            payload.put("certificate_serial", certificateSerial);
            payload.put("csr", data.getContent());

            String endPoint = Constants.LC_SERVER_URL + "api/v2/client/certificate/sign";
            JSONObject responseData = APIManager.getInstance().getSecuredResponse(endPoint, payload, "PUT");
            // A status other than "success" should come with an error object holding a code and a
            // message; if either is missing, the JSONException goes to the catch below, which
            // reports the generic exception error instead.
            if (responseData.getString("status").equals("success")) {
                JSONObject jsonObject = responseData.getJSONObject("data");
                callback.onSuccess(SignedCSR.getInstance().fromJson(jsonObject), data.getIdentityAttributes());
            } else {
                callback.onFailed(responseData.getJSONObject("error").getInt("code"), responseData.getJSONObject("error").getString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("LPTrustedSDK", LPError.ERROR_EXCEPTION.getErrorMessage());
            callback.onFailed(LPError.ERROR_EXCEPTION.getErrorCode(), LPError.ERROR_EXCEPTION.getErrorMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {

    }
}
