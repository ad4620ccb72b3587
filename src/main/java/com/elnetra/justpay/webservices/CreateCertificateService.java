/*
 * Requests a new certificate for a CSR from the server, on an AsyncTask worker thread. A challenge
 * and the app package name are encrypted with a fresh session key, and that key is wrapped with
 * the stored server certificate's public key. The result is posted together with the device id and
 * the CSR, which are not encrypted. On success, the certificate string in the reply's data field
 * is passed to the callback as received, without decryption.
 */
package com.elnetra.justpay.webservices;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.elnetra.justpay.callbacks.CreateCertificateCallback;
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
 * Service to call the SDK API  to create a certificate
 */
public class CreateCertificateService extends AsyncTask<Object, Void, Void> {

    public SecretKey sessionKey;
    public X509Certificate serverCertificate;

    @Override
    public void onPreExecute() {
    }

    @SuppressLint("LongLogTag")
    @Override
    public Void doInBackground(Object... params) {

        // Parameters must be the challenge, the CSR string, a Context and the callback, in this
        // order. A bad cast throws outside the try, and no callback runs.
        String challenge = (String) params[0];
        String csr = (String) params[1];
        Context activityContext = (Context) params[2];
        CreateCertificateCallback createCertificateCallback = (CreateCertificateCallback) params[3];




        /*
        Initialize Create Certificate Service
         */
        String lcServerUrl = JustPay.getInstance().getLCServerUrl(activityContext);

        MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

        String justpayCert = JustPay.getInstance().getCertificate("justpay_cert", activityContext);
        sessionKey = PKI.getInstance().genSymmetricKey();
        try {
            serverCertificate = PKI.getInstance().convertToX509Cert(justpayCert);
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        try {
            // With challenge abc and package com.example.app this yields {"challenge" : "abc",
            // "package" : "com.example.app"}.
            String json = "{\"challenge\" : " +"\"" +challenge +"\""+", \"package\" : \"" +activityContext.getPackageName()+"\"" + "}";

            // getBytes encodes the plaintext in the platform default charset.
            String encBodyWithSymKey = new String(PKI.getInstance().encrypt(sessionKey, json.getBytes()));
            String encSymKeyWithCertPubKey = new String(PKI.getInstance().encryptRSA(serverCertificate.getPublicKey(), sessionKey.getEncoded()));

            // data holds the encrypted body and the wrapped key, separated by a colon. device_id
            // and csr are sent beside it as plain JSON fields.
            String payload =
                            "{\"data\" : " + "\"" + encBodyWithSymKey + ":" + encSymKeyWithCertPubKey + "\", " +
                            "\"device_id\" : " + "\"" + JustPay.getInstance().getDeviceID(activityContext) + "\"" + "," +
                            " \"csr\" : " + "\"" + (csr) + "\"" +
                            "}";
            if (JustPay.DEBUG) {
                Log.e("api/v1/client/certificate", payload);
            }

            String url = lcServerUrl + "api/v1/client/certificate";

            OkHttpClient client = new OkHttpClient();
            // Timeouts are 100 seconds here, against 30 in the other request services.
            client = new OkHttpClient.Builder()
                    .connectTimeout(100, TimeUnit.SECONDS)
                    .readTimeout(100, TimeUnit.SECONDS)
                    .writeTimeout(100, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build();

            RequestBody requestPayload = RequestBody.create(MEDIA_TYPE, payload);

            Request request = new Request.Builder()
                            .url(url)
                            .post(requestPayload)
                            .build();

            // Blocks until the reply arrives or a timeout expires. An HTTP error status does not
            // throw.
            Response responses = FirebasePerfOkHttpClient.execute(client.newCall(request));

            String jsonData = responses.body().string();
            if (JustPay.DEBUG) {
                Log.e("Response Result :", jsonData);
            }

            JSONObject Jobject = new JSONObject(jsonData);
            if (Jobject.getString("status").equals("success")) {
                // The certificate is taken from data as it is. Unlike the status and identity
                // replies, it is not decrypted with the session key.
                String cert = Jobject.getString("data");
                createCertificateCallback.onSuccess(cert);
            } else {
                createCertificateCallback.onFailed(Jobject.getJSONObject("error").getInt("code"),
                        Jobject.getJSONObject("error").getString("message"));
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including one thrown by the callback, is logged and reported as
            // ERROR_CERTIFICATE_API.
            LCTrustedSDKError errorDetails = LCTrustedSDKError.ERROR_CERTIFICATE_API;
            Log.e("LCTrustedSDK", errorDetails.getErrorMessage());
            createCertificateCallback.onFailed(errorDetails.getErrorCode(),
                    errorDetails.getErrorMessage());
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
    }

}
