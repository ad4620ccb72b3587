/*
 * Turns a Retrofit callback into two abstract hooks, onSuccess and onFailed. When built with
 * isEncrypted, it expects a String body, decrypts it with the given key, and parses the JSON into
 * responseType with Gson; otherwise the raw body is passed through unchanged. Subclasses receive
 * the result as Object and must cast it themselves.
 */
package lk.bhasha.helakuru.chat_module.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import lk.bhasha.helakuru.util.AppUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class P2PServiceCallback<T> implements Callback<T> {
    public final String key;
    public final boolean IS_ENCRYPTED;
    public final Class<?> responseType;

    public P2PServiceCallback(String key, Class<?> clazz, boolean isEncrypted) {
        this.responseType = clazz;
        this.key = key;
        IS_ENCRYPTED = isEncrypted;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        Object responseObject = null;

        // A null body leaves responseObject null for both success and failure.
        if (response.body() != null) {
            if (this.IS_ENCRYPTED) {
                String decryptedResponse = null;
                // A non-String body in encrypted mode is never decrypted, so responseObject stays
                // null.
                if (response.body() instanceof String) {
                    decryptedResponse = AppUtil.decryptWithRandomKey(this.key, (String) response.body(), "AES/ECB/PKCS7Padding");
                }
                if (decryptedResponse != null && !decryptedResponse.equals("")) {
                    // Dates in the decrypted JSON must follow yyyy-MM-dd HH:mm:ss, the same
                    // pattern the push parser in AppHandler uses.
                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                    responseObject = gson.fromJson(decryptedResponse, this.responseType);
                }
            } else {
                responseObject = response.body();
            }
        }

        // Only HTTP 200 counts as success. Other codes, including 201 or 204, go to onFailed with
        // whatever was parsed.
        if (response.code() == 200) {
            this.onSuccess(response.code(), responseObject);
        } else {
            this.onFailed(responseObject, response.code(), "response error");
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Transport failures carry code -1 and no data, which keeps them apart from HTTP error
        // codes.
        this.onFailed(null, -1, t.getMessage());
    }

    public abstract void onSuccess(int status, Object data);

    public abstract void onFailed(Object errorData, int responseCode, String message);
}
