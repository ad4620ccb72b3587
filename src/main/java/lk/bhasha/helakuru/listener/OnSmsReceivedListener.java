/*
 * A single callback receiving the verification code taken from an incoming SMS.
 */
package lk.bhasha.helakuru.listener;

/**
 * Receives the code read from an incoming verification SMS.
 */
public interface OnSmsReceivedListener {

    void onSmsReceived(String otp);
}
