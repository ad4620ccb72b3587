/*
 * Reports the result of an identity status check, either a status code or an error.
 */
package com.elnetra.justpay.callbacks;

public interface CertificateRevocationStatusCallback {

    void onSuccess(int identity_status);

    void onFailed(int error_code, String error_message);
}
