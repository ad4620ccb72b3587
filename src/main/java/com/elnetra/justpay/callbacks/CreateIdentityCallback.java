package com.elnetra.justpay.callbacks;

/**
 * CreateIdentityCallback for creating identity
 *
 */

public interface CreateIdentityCallback {
    /**
     * Will be called when identity created successfully
     */
    void onSuccess();

    /**
     * Will be called when identity creation process failed.
     */
    void onFailed(int error_code, String error_message);
}
