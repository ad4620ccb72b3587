/*
 * Both fields are read-only. The refund stays null unless it is set, so callers check it before
 * copying its values into a payment's refund fields.
 */
package lk.bhasha.helakuru.helapay.model;

import lk.bhasha.helakuru.model.ServerResponse;

/**
 * The wallet's current record of one payment, with its refund when it was refunded.
 */
public class CheckStatusResponse extends ServerResponse {
    private RecentPayment data;
    private Refund refund;

    public RecentPayment getData() {
        return data;
    }

    public Refund getRefund() {
        return refund;
    }
}
