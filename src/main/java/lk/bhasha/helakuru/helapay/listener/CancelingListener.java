/*
 * Callback pair telling the caller whether a cancellation succeeded or failed.
 */
package lk.bhasha.helakuru.helapay.listener;

public interface CancelingListener {
    void onSuccess();

    void onFail();
}
