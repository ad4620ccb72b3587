/*
 * Delivers either an error code and message, or the resulting Identity.
 */
package com.zennonor.justpay.callbacks;

import com.zennonor.justpay.classes.Identity;

public interface IdentityCallback {
    void onFailed(int errorCode, String message);

    void onSuccess(Identity identity);
}
