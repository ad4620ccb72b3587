package com.elnetra.justpay.callbacks;

/**
 * RenewCertificateCallback for renew certificate
 *
 */

public interface RenewCertificateCallback {
    /**
     * Will be called when certificate renew successfully
     */
    void onSuccess(String alias);

    /**
     *  Will be called when certificate renewal process failed
     */
    void onFailed(int error_code, String error_message);
}
