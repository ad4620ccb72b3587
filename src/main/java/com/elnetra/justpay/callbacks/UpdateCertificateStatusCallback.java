package com.elnetra.justpay.callbacks;

/**
 * UpdateCertificateStatusCallback for updating the certificate status
 *
 */

public interface UpdateCertificateStatusCallback {
    /**
     * Will be called when the certificate status updated successfully
     */
    void onSuccess();

    /**
     * Will be called when the certificate status update failed
     */
    void onFailed(int error_code, String error_message);
}
