/*
 * Adapts a Retrofit Callback for payment endpoints whose body is an encrypted string. The body is
 * decrypted with the key given to the constructor, status.code is read from the JSON, and the
 * result goes to one of four abstract hooks. Code "200" goes to onSuccessResponse; the listed
 * failure codes and any unknown code go to onFailureResponse with the decrypted text; "401" goes
 * to onTokenExpired for a limited number of retries; transport, decryption and parse problems go
 * to onError.
 */
package lk.bhasha.helakuru.util;

import android.util.Log;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class PaymentServiceCallBack<T> implements Callback<T> {

    public static final String CODE_SUCCESS = "200";
    public static final String CODE_FAILED = "400";
    public static final String CODE_NO_USER_DATA = "406";
    public static final String CODE_SERVER_ERROR = "500";
    public static final String CODE_TOKEN_EXPIRED = "401";

    public static final String CODE_RELOAD_FAILED_REFUNDED = "480";
    public static final String CODE_RELOAD_FAILED_NO_REFUND = "481";
    public static final String CODE_PAYMENT_FAILED = "482";
    public static final String CODE_PRO_STAR_BASIC_MODE = "483";
    public static final String CODE_PRO_STAR_INSUFICIENT_TIME = "484";
    public static final String CODE_UNAUTHORIZED_TOKEN = "601";
    private static int maxRetries = 3;
    private final String decryptErrorMessage = "Decrypt error";
    public static final String PADDING_PKS_7 = "AES/ECB/PKCS7Padding";

    /**
     * Static, so it is shared by every callback instance and counts token expiries across calls;
     * it is reset only by a response on an instance that never hit an expiry, or by a parse
     * failure.
     */
    private static int tokenRetryCount = 0;
    private boolean resetRetryCount = true;
    private String encryptionKey;

    public PaymentServiceCallBack(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    @Override
    public void onFailure(Call<T> call, Throwable throwable) {
        onError(throwable.getMessage());
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // A missing body, which includes error HTTP responses under Retrofit, is reported as
        // CODE_SERVER_ERROR with no response text.
        if (response.body() == null) {
            onFailureResponse(CODE_SERVER_ERROR, null);
            return;
        }

        String response_ = null;
        // Only String bodies are decrypted; any other body type leaves response_ null and is
        // reported as the decrypt error.
        if (response.body() instanceof String) {
            String encryptedData = (String) response.body();
            response_ = AppUtil.decryptWithRandomKey(encryptionKey, encryptedData, PADDING_PKS_7);
        }

        if (response_ == null) {
            onError(decryptErrorMessage);
            return;
        }

        try {
            JSONObject responseJson = new JSONObject(response_);
            if (responseJson.has("status")) {
                JSONObject status = responseJson.getJSONObject("status");
                String code = null;

                if (status.has("code")) {
                    code = status.getString("code");
                }

                if (code == null) {
                    onError("Status code not found");
                } else {
                    switch (code) {
                        case CODE_SUCCESS:
                            onSuccessResponse(response_);
                            break;
                        case CODE_FAILED:
                        case CODE_NO_USER_DATA:
                        case CODE_RELOAD_FAILED_REFUNDED:
                        case CODE_RELOAD_FAILED_NO_REFUND:
                        case CODE_PAYMENT_FAILED:
                        case CODE_PRO_STAR_INSUFICIENT_TIME:
                        case CODE_PRO_STAR_BASIC_MODE:
                            onFailureResponse(code, response_);
                            break;
                        case CODE_TOKEN_EXPIRED:
                            // Example: three 401 responses in a row each call onTokenExpired,
                            // raising the count to 1, 2 and then 3; a fourth reports
                            // CODE_UNAUTHORIZED_TOKEN with no body.
                            if (tokenRetryCount < maxRetries) {
                                resetRetryCount = false;
                                tokenRetryCount++;
                                onTokenExpired();
                            } else {
                                onFailureResponse(CODE_UNAUTHORIZED_TOKEN, null);
                            }
                            break;
                        default:
                            onFailureResponse(code, response_);
                            break;
                    }
                }
            } else {
                onError("No status found");
            }

        } catch (Exception e) {
            // A parse failure resets the shared counter no matter what resetRetryCount says.
            tokenRetryCount = 0;
            Log.d("payment_service", e.getMessage());
            onError(e.getMessage());
        }

        // An instance that handled an expiry keeps the count so that the retried call can add to
        // it.
        if (resetRetryCount) {
            tokenRetryCount = 0;
        }
    }

    public abstract void onSuccessResponse(String response);

    public abstract void onFailureResponse(String errorCode, String response);

    public abstract void onTokenExpired();

    public abstract void onError(String errorMsg);
}
