/*
 * Callback that reports either a payment reference id or a failure message.
 */
package lk.bhasha.helakuru.pay_module;

public interface OnReferenceIdReceived {
    void onReferenceReceived(String paymentReferenceId);
    void onReferenceFailed(String message);
}
