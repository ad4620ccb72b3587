/*
 * Reports a certificate status check: error code and message, or the status string.
 */
package com.zennonor.justpay.callbacks;

public interface CertificateStatusCallback {
    void onFailed(int errrorCode, String message);
    void onSuccess(String status);
}
