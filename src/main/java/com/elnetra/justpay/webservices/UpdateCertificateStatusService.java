/*
 * Reports a certificate's new status to the server, on an AsyncTask worker thread. Both serial
 * numbers are converted from decimal to uppercase hex. They go, with the challenge, package name,
 * caller's status and validity dates, into a JSON body encrypted under a fresh session key, and
 * that key is encrypted with the stored server certificate's public key. The post carries the
 * device id and a plain status field beside the encrypted data. A successful reply triggers
 * onSuccess with no data.
 */
package com.elnetra.justpay.webservices;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.elnetra.justpay.callbacks.UpdateCertificateStatusCallback;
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
 * Service to call the SDK API  to update the certificate status
 */
public class UpdateCertificateStatusService extends AsyncTask<Object, Void, Void> {

    public SecretKey sessionKey;
    public X509Certificate serverCertificate;

    @Override
    public void onPreExecute() {
    }

    @Override
    public Void doInBackground(Object... params) {

        // Eight parameters are expected in this order: challenge, serial number, old serial
        // number, start date, end date, status, Context and callback.
        String challenge = (String) params[0];
        String serialNumber = (String) params[1];
        String oldSerialNumber = (String) params[2];
        String startDate = (String) params[3];
        String endDate = (String)params[4];
        String status = (String)params[5];
        Context activityContext = (Context)params[6];
        UpdateCertificateStatusCallback updateCertificateStatusCallback = (UpdateCertificateStatusCallback)params[7];


        /*
        Convert serial number from decimal to hexadecimal
         */
        BigInteger bigInteger = new BigDecimal(serialNumber).toBigInteger();
        // For example, "4660" becomes 1234. Non-numeric input throws NumberFormatException here,
        // outside the try, and no callback is made.
        String serialNumberInHex = bigInteger.toString(16).toUpperCase();;

        // The same variable is reused for the old serial, which is converted the same way.
        bigInteger = new BigDecimal(oldSerialNumber).toBigInteger();
        String oldSerialNumberInHex = bigInteger.toString(16).toUpperCase();;

        /*
        Initialize Update Certificate Status Service
         */

        String lcServerUrl = JustPay.getInstance().getLCServerUrl(activityContext);

        MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

        String justpayCert = JustPay.getInstance().getCertificate("justpay_cert", activityContext);
        sessionKey = PKI.getInstance().genSymmetricKey();
        try {
            // On failure serverCertificate stays unset, and getPublicKey in the try throws, giving
            // ERROR_CERTIFICATE_STATUS_UPDATE_API.
            serverCertificate = PKI.getInstance().convertToX509Cert(justpayCert);
        } catch (CertificateException e) {
            e.printStackTrace();
        }

        // Built before status is overwritten, so the encrypted body carries the caller's status;
        // the dates are copied in unchanged. This runs outside the try, so a null Context fails
        // here without a callback.
        String json = "{\"challenge\" : " +"\"" +challenge +"\""+", \"package\" : \"" +activityContext.getPackageName()+
                "\", \"serial_number\" : \"" +serialNumberInHex +
                "\", \"status\" : \"" +status +
                "\", \"old_serial_number\" : \"" +oldSerialNumberInHex +
                "\", \"start_date\" : \"" +startDate +
                "\", \"end_date\" : \"" +endDate + "\"" +
                "}";

        /*
        Set value for status as success
         */
        status = "Success";


        try {

            String encBodyWithSymKey = new String(PKI.getInstance().encrypt(sessionKey, json.getBytes()));
            String encSymKeyWithCertPubKey = new String(PKI.getInstance().encryptRSA(serverCertificate.getPublicKey(), sessionKey.getEncoded()));

            // The plain status field is always "Success", because status was reassigned after the
            // body was built. With a caller status of revoked, the encrypted body says revoked
            // while this field says Success.
            String payload =
                    "{\"data\" : " + "\"" + encBodyWithSymKey + ":" + encSymKeyWithCertPubKey + "\", " +
                            "\"device_id\" : " + "\"" + JustPay.getInstance().getDeviceID(activityContext) + "\"," +
                            " \"status\" : " + "\"" + (status) + "\"" +
                            "}";
            if (JustPay.DEBUG) {
                Log.e("CERTIFICATE_STATUS_API", json);
                Log.e("CERTIFICATE_STATUS_API", payload);
            }

            String url = Constants.LC_SERVER_URL + "api/v1/client/certificate/status";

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

            // Synchronous call. An HTTP error status still yields a body, which is parsed as JSON.
            Response responses = FirebasePerfOkHttpClient.execute(client.newCall(request));

            String jsonData = responses.body().string();

            if (JustPay.DEBUG) {
                Log.e("Response", jsonData);
            }

            JSONObject Jobject = new JSONObject(jsonData);
            // Only an exact "success" calls onSuccess. Any other status needs an error object with
            // code and message, or the lookup throws into the catch.
            if (Jobject.getString("status").equals("success")) {
                updateCertificateStatusCallback.onSuccess();
            } else {
                updateCertificateStatusCallback.onFailed(Jobject.getJSONObject("error").getInt("code"),
                        Jobject.getJSONObject("error").getString("message"));
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception in the try, including one from the callback, maps to
            // ERROR_CERTIFICATE_STATUS_UPDATE_API.
            LCTrustedSDKError errorDetails = LCTrustedSDKError.ERROR_CERTIFICATE_STATUS_UPDATE_API;
            Log.e("LCTrustedSDK", errorDetails.getErrorMessage());
            updateCertificateStatusCallback.onFailed(errorDetails.getErrorCode(),
                    errorDetails.getErrorMessage());
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
    }

}
