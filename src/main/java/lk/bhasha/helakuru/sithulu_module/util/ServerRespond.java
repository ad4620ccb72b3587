/*
 * Wraps a Retrofit callback so that callers implement only onSuccess and onFailed. A response with
 * the expired-token code triggers one retry: a new auth key is built and stored, then a clone of
 * the call is enqueued with this same callback. Every other response goes to onSuccess as the
 * whole Response object, HTTP errors included. Transport failures reach onFailed with a localized
 * message.
 */
package lk.bhasha.helakuru.sithulu_module.util;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lk.bhasha.helakuru.sithulu_module.R;
import lk.bhasha.helakuru.sithulu_module.config.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ServerRespond<T> implements Callback<T> {

    private static String ALGORITHM = "AES/ECB/PKCS5Padding";

    /**
     * This field is static, so each new instance replaces the context that all instances use for
     * strings and key creation.
     */
    private static Context activity;

    /**
     * Set before the retry because the cloned call reuses this instance. A second expired-token
     * response then goes to onSuccess instead of looping.
     */
    private boolean isTokenRequested = false;

    private boolean isShowingDialog;

    public ServerRespond(Context activity) {
        this.activity = activity;
    }

    public abstract void onSuccess(Object body);

    public abstract void onFailed(String error);

    @Override
    public void onResponse(final Call<T> call, Response<T> response) {
        // An expired token gets a fresh auth key and the request is sent again
        if (response.code() == Constants.EXPIRE_TOKEN_CODE && !isTokenRequested) {
            isTokenRequested = true;
            retryLogin(call);
        } else {
            onSuccess(response);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable throwable) {
        onFailed(activity.getString(R.string.msg_error));
    }

    private void retryLogin(final Call<T> call) {
        createNewAuthKey(activity);
        call.clone().enqueue(this);
    }

    public static void createNewAuthKey(Context activity) {
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        Long currentTime = System.currentTimeMillis();
        // For Android ID abc at time 123 this gives abc_123.
        String authText = String.format(Locale.getDefault(), "%s_%d", androidId, currentTime);
        try {
            String authKey = encrypt(authText);
            // Base64.DEFAULT adds line breaks, and stripping them keeps the stored key on one
            // line.
            authKey = authKey.replace("\n", "");
            Utils.saveSithaluAuthKey(activity, authKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String encrypt(String encryptString) {
        try {
            String encryptedVal = Base64.encodeToString(encrypt(encryptString.getBytes("UTF-8")), Base64.DEFAULT);
            return new String(encryptedVal.getBytes(), "ISO-8859-1");
        } catch (Exception e) {
            // If anything fails here, the input text comes back unchanged.
            return encryptString;
        }
    }

    public static byte[] encrypt(byte[] encryptBytes) {
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, getEncryptionKey());
            encryptBytes = cipher.doFinal(encryptBytes);
        } catch (Exception e) {
        }
        return encryptBytes;
    }

    private static Key getEncryptionKey() {
        try {
            // The MD5 digest is 16 bytes long, so the resulting AES key is 128 bits.
            MessageDigest sha = MessageDigest.getInstance("MD5");
            String key = "AUTH_KEY_PLACEHOLDER";
            byte[] digestOfPasswordMd5 = sha.digest(key.getBytes());
            SecretKeySpec encryptionKey = new SecretKeySpec(digestOfPasswordMd5, "AES");
            return encryptionKey;
        } catch (NoSuchAlgorithmException e) {
            throw new Error("failed to get encryption key", e);
        }
    }
}
