/*
 * Groups callbacks for every step of a Pro activation. Outcomes arrive as integer codes, message
 * strings or a license key, depending on the step.
 */
package lk.bhasha.helakuru.listener;

import android.os.Bundle;

/**
 * The steps of a Pro activation with the server: the one-time code sent and checked, a card
 * payment, a deactivation, and the user's preferences synced.
 */
public interface OnProActivationListener {

    void otpReceived(int code);

    void otpReceiveFailed(String msg);

    void otpValidated(String licenseKey);

    void otpValidationFailed(String msg);

    /**
     * Unlike the one-time code steps, a card payment result bundles a status, a message and extra
     * data together.
     */
    void onCardPaymentUpdated(int status, String msg, Bundle data);

    void onDeactivated(int code, String msg);

    void onUserPreferenceSynced(int status);
}
