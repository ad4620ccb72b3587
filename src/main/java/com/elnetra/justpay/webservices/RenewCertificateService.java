/*
 * Renews a certificate by sending its serial number and a new CSR to the server, on an AsyncTask
 * worker thread. The decimal serial number is first converted to uppercase hexadecimal. It is then
 * placed, with the app package name, in a body encrypted under a fresh session key, and that key
 * is encrypted with the stored server certificate's public key. The request is a PUT that carries
 * the device id and the CSR unencrypted beside the encrypted data. On success, the reply's data
 * string is passed to the callback as the new certificate.
 */
package com.elnetra.justpay.webservices;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.elnetra.justpay.callbacks.RenewCertificateCallback;
import com.elnetra.justpay.classes.PKI;
import com.elnetra.justpay.util.Constants;
import com.elnetra.justpay.util.JustPay;
import com.elnetra.justpay.util.LCTrustedSDKError;

import java.math.BigDecimal;
import java.math.BigInteger;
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
 * Service to call the SDK API  to obtain Renew certificate request details
 */
public class RenewCertificateService extends AsyncTask<Object, Void, Void> {

    public SecretKey sessionKey;
    public X509Certificate serverCertificate;

    @Override
    public void onPreExecute() {
    }

    @SuppressLint("LongLogTag")
    @Override
    public Void doInBackground(Object... params) {
        // Parameters must be the decimal serial number, the CSR, a Context and the callback, in
        // this order.
        String serialNumber = (String) params[0];
        String csr = (String) params[1];
        Context activityContext = (Context) params[2];
        RenewCertificateCallback renewCertificateCallback = (RenewCertificateCallback) params[3];

        /*
        Convert serial number from decimal to hexadecimal
         */
        BigInteger bigInteger = new BigDecimal(serialNumber).toBigInteger();
        // For example, "255" becomes FF and "4096" becomes 1000; a fractional input such as
        // "255.9" is first truncated to 255. A non-numeric serial throws NumberFormatException
        // here, before the try, so the callback is never called.
        String serialNumberInHex = bigInteger.toString(16).toUpperCase();;

        /*
        Initialize Renew Certificate Service
         */
        String lcServerUrl = JustPay.getInstance().getLCServerUrl(activityContext);

        MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

        String justpayCert = JustPay.getInstance().getCertificate("justpay_cert", activityContext);
        sessionKey = PKI.getInstance().genSymmetricKey();
        try {
            // A failure leaves serverCertificate unset. getPublicKey in the try below then throws,
            // and ERROR_CERTIFICATE_RENEWAL_API is reported.
            serverCertificate = PKI.getInstance().convertToX509Cert(justpayCert);
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        try {
            // The server receives the serial in hex, for example {"serial_number" : "FF",
            // "package" : "com.example.app"}.
            String json = "{\"serial_number\" : " +"\"" +serialNumberInHex +"\""+", \"package\" : \"" +activityContext.getPackageName()+"\"" + "}";


            String encBodyWithSymKey = new String(PKI.getInstance().encrypt(sessionKey, json.getBytes()));
            String encSymKeyWithCertPubKey = new String(PKI.getInstance().encryptRSA(serverCertificate.getPublicKey(), sessionKey.getEncoded()));

            // Same layout as certificate creation: data holds the colon-joined encrypted body and
            // wrapped key, and device_id and csr are not encrypted.
            String payload =
                    "{\"data\" : " + "\"" + encBodyWithSymKey + ":" + encSymKeyWithCertPubKey + "\", " +
                            "\"device_id\" : " + "\"" + JustPay.getInstance().getDeviceID(activityContext) + "\"" + "," +
                            " \"csr\" : " + "\"" + (csr) + "\"" +
                            "}";
            if (JustPay.DEBUG) {
                Log.e("api/v1/client/certificate", json);
                Log.e("api/v1/client/certificate", payload);
            }

            String url = Constants.LC_SERVER_URL + "api/v1/client/certificate";

            OkHttpClient client = new OkHttpClient();
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build();

            RequestBody requestPayload = RequestBody.create(MEDIA_TYPE, payload);

            // Uses PUT on the same path that CreateCertificateService POSTs to.
            Request request = new Request.Builder()
                            .url(url)
                            .put(requestPayload)
                            .build();

            Response responses = FirebasePerfOkHttpClient.execute(client.newCall(request));

            String jsonData = responses.body().string();
            if (JustPay.DEBUG) {
                Log.e("Response", jsonData);
            }

            JSONObject Jobject = new JSONObject(jsonData);

            // Only an exact "success" status returns a certificate. Otherwise code and message
            // come from the error object, and a missing error object throws into the catch.
            if (Jobject.getString("status").equals("success")) {
                // The certificate string is taken from data without decryption.
                String cert = Jobject.getString("data");
                renewCertificateCallback.onSuccess(cert);
            } else {

                renewCertificateCallback.onFailed(Jobject.getJSONObject("error").getInt("code"),
                        Jobject.getJSONObject("error").getString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Network, JSON and callback exceptions all get the same renewal error code.
            LCTrustedSDKError errorDetails = LCTrustedSDKError.ERROR_CERTIFICATE_RENEWAL_API;
            Log.e("LCTrustedSDK", errorDetails.getErrorMessage());
            renewCertificateCallback.onFailed(errorDetails.getErrorCode(),
                    errorDetails.getErrorMessage());
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
    }

}
