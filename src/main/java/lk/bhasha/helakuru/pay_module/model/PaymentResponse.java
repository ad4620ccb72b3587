/*
 * Wraps a payment's PaymentData beside the common ServerResponse fields. Unlike the other replies
 * here, its one field has a setter as well as a getter.
 */
package lk.bhasha.helakuru.pay_module.model;

import lk.bhasha.helakuru.model.ServerResponse;

/**
 * The wallet's reply to a charge: the server response with the payment's data.
 */
public class PaymentResponse extends ServerResponse {

    private PaymentData data;

    public PaymentData getData() {
        return data;
    }

    public void setData(PaymentData data) {
        this.data = data;
    }
}
