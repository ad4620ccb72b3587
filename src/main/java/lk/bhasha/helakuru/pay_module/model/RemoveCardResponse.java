/*
 * Holds only a Status object and, unlike the other replies, does not extend ServerResponse.
 */
package lk.bhasha.helakuru.pay_module.model;

import lk.bhasha.helakuru.model.Status;

/**
 * The payment service's reply to removing a saved card: its status code and error text.
 */
public class RemoveCardResponse {

    private Status status;

    public Status getStatus() {
        return status;
    }
}
