/*
 * A background task that POSTs a PEM certificate and its id to the certificate endpoint and
 * reports the outcome through an UploadCertificateCallback. It takes its arguments by position:
 * the id, the PEM string, the IdentityAttributes and then the callback. The identity attributes
 * are never sent to the server; they are only handed back to the callback on success.
 */
package com.zennonor.justpay.webservices;

import android.os.AsyncTask;
import android.util.Log;

import com.zennonor.justpay.callbacks.UploadCertificateCallback;
import com.zennonor.justpay.classes.IdentityAttributes;
import com.zennonor.justpay.util.APIManager;
import com.zennonor.justpay.util.Constants;
import com.zennonor.justpay.util.LPError;

import org.json.JSONObject;

public class UploadCertificateService extends AsyncTask<Object, Void, Void> {

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Void doInBackground(Object... params) {
        String certificateId = (String) params[0];
        String certificatePem = (String) params[1];
        IdentityAttributes identityAttributes = (IdentityAttributes) params[2];
        UploadCertificateCallback callback = (UploadCertificateCallback) params[3];

        try {
            JSONObject payload = new JSONObject();
            payload.put("certificate_pem", certificatePem);
            payload.put("certificate_id", certificateId);

            String endPoint = Constants.LC_SERVER_URL + "api/v2/client/certificate";
            JSONObject responseData = APIManager.getInstance().getSecuredResponse(endPoint, payload, "POST");
            if (responseData.getString("status").equals("success")) {
                // Success depends on the status field alone, and no data from the response body is
                // read or passed on.
                callback.onSuccess(identityAttributes);
            } else {
                callback.onFailed(responseData.getJSONObject("error").getInt("code"), responseData.getJSONObject("error").getString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("LPTrustedSDK", LPError.ERROR_EXCEPTION.getErrorMessage());
            // Any exception raised inside the try, such as a network or JSON error, ends in one
            // onFailed call with the generic exception code.
            callback.onFailed(LPError.ERROR_EXCEPTION.getErrorCode(), LPError.ERROR_EXCEPTION.getErrorMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {

    }
}
