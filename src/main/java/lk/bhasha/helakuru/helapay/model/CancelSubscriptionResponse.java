/*
 * Extends ServerResponse with the updated Subscription, which stays null when the reply has no
 * data.
 */
package lk.bhasha.helakuru.helapay.model;

import lk.bhasha.helakuru.model.ServerResponse;

/**
 * The wallet's reply to a cancelled subscription: the subscription as it now stands.
 */
public class CancelSubscriptionResponse extends ServerResponse {
    private Subscription data;

    public Subscription getData() {
        return data;
    }
}
