package com.elnetra.justpay.callbacks;

/**
 * CreateCertificateCallback for creating certificate
 *
 */

public interface CreateCertificateCallback {
    /**
     * Will be called when certificate created successfully
     */
    void onSuccess(String alias);

    /**
     * Will be called when certificate creation process failed.
     */
    void onFailed(int error_code, String error_message);
}
