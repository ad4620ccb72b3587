/*
 * A callback pair for a subscription link: typed data on success, or a message on error.
 */
package lk.bhasha.helakuru.listener;

/**
 * Result of a HelaPay subscription link request.
 */
public interface HPaySubscriptionListener<T> {

    void onSuccess(T data);

    void onError(String msg);
}
