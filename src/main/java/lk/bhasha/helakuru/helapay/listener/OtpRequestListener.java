/*
 * OTP request callback with separate paths for a missing phone number, success and error.
 */
package lk.bhasha.helakuru.helapay.listener;

public interface OtpRequestListener {
    void onNoPhoneNumber(String message_cmnd);
    void onSuccess(String v);
    void onError(String er);
}
