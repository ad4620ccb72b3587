/*
 * Reports a CSR request's outcome: error code and message, or signed CSR plus identity attributes.
 */
package com.zennonor.justpay.callbacks;

import com.zennonor.justpay.classes.IdentityAttributes;
import com.zennonor.justpay.classes.SignedCSR;

public interface CSRCallback {
        void onFailed(int errrorCode, String message);
        void onSuccess(SignedCSR signedCSR, IdentityAttributes identityAttributes);
}
