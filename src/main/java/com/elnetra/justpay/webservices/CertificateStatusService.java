/*
 * Asks the server for the identity status of one certificate serial number, on an AsyncTask worker
 * thread. The JSON body is encrypted with a new symmetric session key, and that key is encrypted
 * with the public key of the stored justpay_cert certificate. Both are posted, joined by a colon.
 * A successful reply carries data encrypted under the same session key; it is decrypted, and its
 * identity_status reaches the callback as an int. Results and errors arrive only through the
 * callback.
 */
package com.elnetra.justpay.webservices;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.elnetra.justpay.callbacks.CertificateRevocationStatusCallback;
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
 * Service to call the SDK API  to obtain Certificate Status
 */
public class CertificateStatusService extends AsyncTask<Object, Void, Void> {

    /**
     * A new key is generated in each run. It encrypts the request and decrypts the reply, so it
     * must not change in between.
     */
    public SecretKey sessionKey;
    public X509Certificate serverCertificate;

    @Override
    public void onPreExecute() {
    }

    @Override
    public Void doInBackground(Object... params) {
        // Expects exactly the serial number, a Context and the callback, in this order. A wrong
        // type here throws before the try below, so no callback is made.
        String serialNumber = (String)params[0];
        Context activityContext = (Context)params[1];
        CertificateRevocationStatusCallback certificateStatusCallback = (CertificateRevocationStatusCallback)params[2];


        /*
        Initialize Certificate Status Service
         */

        String lcServerUrl = JustPay.getInstance().getLCServerUrl(activityContext);

        MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

        String justpayCert = JustPay.getInstance().getCertificate("justpay_cert", activityContext);
        sessionKey = PKI.getInstance().genSymmetricKey();
        try {
            // A failure is only printed. serverCertificate then stays unset, and the getPublicKey
            // call inside the next try throws, which ends in the generic error callback.
            serverCertificate = PKI.getInstance().convertToX509Cert(justpayCert);
        } catch (CertificateException e) {
            e.printStackTrace();
        }

        try {

            // For serial number 1A2B this gives {"serial_number" : "1A2B"}; the value is inserted
            // as written.
            String json = "{\"serial_number\" : " +"\"" +serialNumber +"\""+"}";

        /*
        Encrypt the body with the session key
         */
            String encBodyWithSymKey = new String(PKI.getInstance().encrypt(sessionKey, json.getBytes()));
        /*
        Encrypt the session key with the certificate's public key
         */
            String encSymKeyWithCertPubKey = new String(PKI.getInstance().encryptRSA(serverCertificate.getPublicKey(), sessionKey.getEncoded()));

            // Built from lcServerUrl read above.
            String url = lcServerUrl + "api/v1/client/identity/status";

        /*
        Create payload
         */
            String payload = "{\"data\" : " + "\"" + encBodyWithSymKey + ":" + encSymKeyWithCertPubKey + "\"" + "}";

        /*
        Send payload to URL
         */
            if (JustPay.DEBUG) {
                Log.e("Certificate Status", json);
                Log.e("Certificate Status", payload);
            }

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

            // Runs synchronously on the worker thread. An HTTP error status does not throw, so the
            // body is parsed as JSON either way.
            Response responses = FirebasePerfOkHttpClient.execute(client.newCall(request));

            String jsonData = responses.body().string();

            if (JustPay.DEBUG) {
                Log.e("Response", jsonData);
            }

            JSONObject Jobject = new JSONObject(jsonData);

            // Any status other than exactly "success" needs an error object with code and message.
            // If that object is missing, the lookup throws and the catch reports the generic
            // error.
            if (Jobject.getString("status").equals("success")) {
                String encryptedData = Jobject.getString("data");
                JSONObject responseData = PKI.getInstance().decryptData(encryptedData, sessionKey.getEncoded());
                // identity_status is read as a string and parsed. A non-numeric value throws
                // NumberFormatException and is reported as the generic error.
                int identityStatus = Integer.parseInt(responseData.getString("identity_status"));
                certificateStatusCallback.onSuccess(identityStatus);
            } else {
                certificateStatusCallback.onFailed(Jobject.getJSONObject("error").getInt("code"),
                        Jobject.getJSONObject("error").getString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Also reached if the callback itself throws, so onFailed can follow a call to
            // onSuccess.
            LCTrustedSDKError errorDetails = LCTrustedSDKError.ERROR_IDENTITY_STATUS_API;
            certificateStatusCallback.onFailed(errorDetails.getErrorCode(),
                    errorDetails.getErrorMessage());
        }

        return null;
    }

    @Override
    public void onPostExecute(Void result) {
    }

}
