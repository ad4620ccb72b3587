/*
 * Fetches the details of an identity request for a challenge, on an AsyncTask worker thread. The
 * challenge and app package name are encrypted with a fresh session key, and that key is encrypted
 * with the stored server certificate's public key. Both are posted with the device id. A
 * successful reply's data is decrypted with the same session key and turned into an Identity
 * through fromJson before it reaches the callback. Failures and exceptions go to onFailed.
 */
package com.elnetra.justpay.webservices;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.elnetra.justpay.callbacks.IdentityCallback;
import com.zennonor.justpay.classes.Identity;
import com.elnetra.justpay.classes.PKI;
import com.elnetra.justpay.util.Constants;
import com.elnetra.justpay.util.JustPay;
import com.elnetra.justpay.util.LCTrustedSDKError;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.crypto.SecretKey;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Service to call the SDK API  to obtain identity request details
 */
public class IdentityService extends AsyncTask<Object, Void, Void> {

    /**
     * Must be held from sending until the reply is decrypted. A new key is generated on each run.
     */
    public SecretKey sessionKey;
    public X509Certificate serverCertificate;

    @Override
    public void onPreExecute() {
    }

    @Override
    public Void doInBackground(Object... params) {

        // Parameters must be the challenge, a Context and the callback, in this order. A bad cast
        // throws before the try and skips the callback.
        String challenge = (String) params[0];
        Context activityContext = (Context)params[1];
        IdentityCallback identityCallback = (IdentityCallback)params[2];

        /*
        Initialize Identity Service
         */
        String lcServerUrl = JustPay.getInstance().getLCServerUrl(activityContext);

        MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

        String justpayCert = JustPay.getInstance().getCertificate("justpay_cert", activityContext);
        sessionKey = PKI.getInstance().genSymmetricKey();
        try {
            // On failure serverCertificate stays unset, and getPublicKey below throws, so the
            // callback gets ERROR_IDENTITY_API.
            serverCertificate = PKI.getInstance().convertToX509Cert(justpayCert);
        } catch (CertificateException e) {
            e.printStackTrace();
        }

        try {
            String json = "{\"challenge\" : " +"\"" +challenge +"\""+", \"package\" : \"" +activityContext.getPackageName()+"\"" + "}";

            /*
             * Encrypt the body with the session key
             */
            String encBodyWithSymKey = new String(PKI.getInstance().encrypt(sessionKey, json.getBytes()));
            /*
             * Encrypt the session key with the certificate's public key
             */
            String encSymKeyWithCertPubKey = new String(PKI.getInstance().encryptRSA(serverCertificate.getPublicKey(), sessionKey.getEncoded()));

            // The payload has the shape {"data" : "<encrypted body>:<wrapped key>", "device_id" :
            // "<id>"}; only data is encrypted.
            String payload = "{\"data\" : " + "\"" + encBodyWithSymKey + ":" + encSymKeyWithCertPubKey + "\", " +
                    "\"device_id\" : " + "\"" + JustPay.getInstance().getDeviceID(activityContext) + "\"" + "}";

            if (JustPay.DEBUG) {
                Log.e("api/v1/client/identity", payload);
            }

            // The base address is Constants.LC_SERVER_URL, joined directly with the path.
            String url = Constants.LC_SERVER_URL + "api/v1/client/identity";
            OkHttpClient client = new OkHttpClient();
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build();
            RequestBody requestPayload = RequestBody.create(MEDIA_TYPE, payload);

            Request request = new Request.Builder()
                    .url(url)
                    .post(requestPayload)
                    .build();

            // Synchronous call on the worker thread. A non-2xx status still returns a body, which
            // is parsed below.
            Response responses = FirebasePerfOkHttpClient.execute(client.newCall(request));

            String jsonData = responses.body().string();
            if (JustPay.DEBUG) {
                Log.e("Response Encrypted", jsonData);
            }

            JSONObject Jobject = new JSONObject(jsonData);
            // Only an exact "success" leads to decryption. Any other status reads code and message
            // from the error object.
            if (Jobject.getString("status").equals("success")) {
                String encryptedData = Jobject.getString("data");
                // Decryption uses the encoded bytes of this run's session key, the same bytes sent
                // wrapped in the request.
                JSONObject responseData = PKI.getInstance().decryptData(encryptedData, sessionKey.getEncoded());
                if (JustPay.DEBUG) {
                    Log.e("Response Decrypted", responseData.toString());
                }
                // The decrypted JSON is handed to fromJson on the object from
                // Identity.getInstance(), and the result goes to onSuccess.
                Identity identity = Identity.getInstance().fromJson(responseData);
                identityCallback.onSuccess(identity);
            } else {
                identityCallback.onFailed(Jobject.getJSONObject("error").getInt("code"),
                        Jobject.getJSONObject("error").getString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Every exception in the request, the parsing or the callback is reported as
            // ERROR_IDENTITY_API.
            LCTrustedSDKError errorDetails = LCTrustedSDKError.ERROR_IDENTITY_API;
            Log.e("LCTrustedSDK", errorDetails.getErrorMessage());
            identityCallback.onFailed(errorDetails.getErrorCode(),
                    errorDetails.getErrorMessage());
        }

        return null;
    }

    @Override
    public void onPostExecute(Void result) {
    }

}
