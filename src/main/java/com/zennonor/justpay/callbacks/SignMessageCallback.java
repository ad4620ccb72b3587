/*
 * Reports a signing request: error code and message, or the signature with a status.
 */
package com.zennonor.justpay.callbacks;

public interface SignMessageCallback {
    void onFailed(int errrorCode, String message);

    void onSuccess(String signature, String status);
}
