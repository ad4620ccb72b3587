/*
 * Reports a certificate upload: error code and message, or identity attributes on success.
 */
package com.zennonor.justpay.callbacks;

import com.zennonor.justpay.classes.IdentityAttributes;

public interface UploadCertificateCallback {
    void onFailed(int errrorCode, String message);
    void onSuccess(IdentityAttributes identityAttributes);
}
