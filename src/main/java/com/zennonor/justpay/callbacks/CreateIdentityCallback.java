/*
 * Reports identity creation: error code and message on failure, nothing on success.
 */
package com.zennonor.justpay.callbacks;

public interface CreateIdentityCallback {
    void onFailed(int errorCode, String message);
    void onSuccess();
}
