/*
 * Callback that receives a Subscription; it defines only a success path.
 */
package lk.bhasha.helakuru.helapay.listener;

import lk.bhasha.helakuru.helapay.model.Subscription;

public interface GetSubscriptionListener {
    void OnSuccess(Subscription subscription);
}
