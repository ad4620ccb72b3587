package com.elnetra.justpay.callbacks;

import com.zennonor.justpay.classes.Identity;

/**
 * IdentityCallback for identity
 *
 */

public interface IdentityCallback {
    /**
     * Will be called when the identity was retrieved successfully
     */
    void onSuccess(Identity identity);

    /**
     * Will be called when the identity process failed.
     */
    void onFailed(int error_code, String error_message);
}
