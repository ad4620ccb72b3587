/*
 * Sends an encrypted JSON request to a server and returns the parsed reply with its data field
 * decrypted. getSecuredResponse adds the device, platform, package and selected code values from
 * Constants to the caller's request. It then encrypts the whole object with CryptoUtil under a new
 * symmetric key and wraps the ciphertext under the data key. The body goes out with PUT when
 * method is exactly "PUT" and with POST for any other value, including null.
 */
package com.zennonor.justpay.util;

import android.util.Log;

import com.zennonor.justpay.classes.CryptoUtil;

import java.util.concurrent.TimeUnit;

import javax.crypto.SecretKey;

import lk.bhasha.helakuru.api.AppServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class APIManager {
    private static APIManager manager;

    public static APIManager getInstance() {
        if (manager == null) manager = new APIManager();
        return manager;
    }

    /**
     * Encrypts the request under a fresh symmetric key per call and decrypts a successful
     * response's data field with that same key. The key is kept in a local variable, so each
     * call decrypts its response with its own key.
     */
    public JSONObject getSecuredResponse(String url, JSONObject request, String method) throws Exception {
        MediaType JSON = MediaType.parse(Constants.MEDIA_TYPE);
        // These fields are written into the caller's own JSONObject, so the caller sees them
        // afterwards, and any values already under these keys are overwritten.
        request.put("device_id", Constants.DEVICE_ID);
        request.put("platform", Constants.PLATFORM);
        request.put("package", Constants.PACKAGE);
        request.put("justpay_code", Constants.SELECTED_JP_CODE);
        SecretKey symmetricKey = CryptoUtil.getInstance().genSymmetricKey();
        String encryptedData = CryptoUtil.getInstance().getSecuredRequestData(symmetricKey, request.toString());
        JSONObject requestPayload = new JSONObject();
        requestPayload.put(Constants.DATA, encryptedData);
        if (Constants.DEBUG) {
            Log.e("Server URL", url);
            Log.e("Request", request.toString());
            Log.e("Request(Enc)", requestPayload.toString());
        }

        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder b = new OkHttpClient.Builder();
        b.connectTimeout(30, TimeUnit.SECONDS);
        b.readTimeout(30, TimeUnit.SECONDS);
        b.writeTimeout(30, TimeUnit.SECONDS);
        b.retryOnConnectionFailure(true);
        // The builder carrying the 30-second connect, read and write timeouts is handed to
        // AppServer.route, and the client actually used is built from what that call returns.
        client = AppServer.route(b).build();
        RequestBody body = RequestBody.create(JSON, requestPayload.toString());

        Request bbRequest = null;
        // The comparison is case-sensitive, so "put" falls through to POST.
        if ("PUT".equals(method)) {
            bbRequest = new Request.Builder()
                    .url(url)
                    .put(body)
                    .build();
        } else {
            bbRequest = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
        }
        // execute runs synchronously on the calling thread; on Android a network call on the main
        // thread raises NetworkOnMainThreadException.
        Response response = client.newCall(bbRequest).execute();

        String result = response.body().string();
        if (Constants.DEBUG) Log.e("Response", result);
        JSONObject jo = new JSONObject(result);
        // getString throws when status is missing, so such a reply reaches the caller as an
        // exception; any status other than success returns the object with data exactly as
        // received.
        if (jo.getString(Constants.STATUS).equals(Constants.SUCCESS)) {
            if (jo.has(Constants.DATA)) {
                String encryptedResponseData = jo.getString(Constants.DATA);
                JSONObject dataJson = CryptoUtil.getInstance().decryptData(encryptedResponseData, symmetricKey.getEncoded());
                if (Constants.DEBUG) Log.e("Response Decrypted", dataJson.toString());
                // Removing and then putting replaces the ciphertext string with the decrypted
                // JSONObject, so data is an object only on a success reply.
                jo.remove(Constants.DATA);
                jo.put(Constants.DATA, dataJson);
            }
        }
        return jo;
    }
}
