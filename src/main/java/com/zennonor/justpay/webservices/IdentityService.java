/*
 * A background task that POSTs a challenge string to the identity endpoint and hands the parsed
 * Identity, or an error, to an IdentityCallback. It takes its arguments by position: the challenge
 * String and then the callback. The callback is invoked from doInBackground on the worker thread,
 * and onPreExecute and onPostExecute do nothing.
 */
package com.zennonor.justpay.webservices;

import android.os.AsyncTask;
import android.util.Log;

import com.zennonor.justpay.callbacks.IdentityCallback;
import com.zennonor.justpay.classes.Identity;
import com.zennonor.justpay.util.APIManager;
import com.zennonor.justpay.util.Constants;
import com.zennonor.justpay.util.LPError;

import java.io.IOException;

import javax.crypto.SecretKey;

import org.json.JSONObject;

public class IdentityService extends AsyncTask<Object, Void, Void> {

    private SecretKey symmetricKey;

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Void doInBackground(Object... params) {
        String challenge = (String) params[0];
        IdentityCallback callback = (IdentityCallback) params[1];

        try {
            JSONObject payload = new JSONObject();
            payload.put("challenge", challenge);

            String endPoint = Constants.LC_SERVER_URL + "api/v2/client/identity";
            JSONObject responseData = APIManager.getInstance().getSecuredResponse(endPoint, payload, "POST");
            if (responseData.getString("status").equals("success")) {
                JSONObject jsonObject = responseData.getJSONObject("data");
                callback.onSuccess(Identity.getInstance().fromJson(jsonObject));
            } else {
                callback.onFailed(responseData.getJSONObject("error").getInt("code"), responseData.getJSONObject("error").getString("message"));
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("LPTrustedSDK", LPError.ERROR_SERVER_API.getErrorMessage());
            callback.onFailed(LPError.ERROR_SERVER_API.getErrorCode(), LPError.ERROR_SERVER_API.getErrorMessage());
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
