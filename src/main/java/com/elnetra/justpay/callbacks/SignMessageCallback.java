package com.elnetra.justpay.callbacks;

/**
 * SignMessageCallback for sign message
 *
 */

public interface SignMessageCallback {
    /**
     * Will be called when signing the message successfully
     */
    void onSuccess(String signature, String status);

    /**
     * Will be called when signing message failed.
     */
    void onFailed(int error_code, String error_message);
}
