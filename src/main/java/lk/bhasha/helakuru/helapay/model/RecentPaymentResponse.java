/*
 * Carries the wallet's parsed history reply. PaymentRepository writes the two lists to the cache
 * and turns the account count into a has-accounts flag.
 */
package lk.bhasha.helakuru.helapay.model;

import java.util.ArrayList;

import lk.bhasha.helakuru.model.ServerResponse;

/**
 * The wallet's payment history of the user: payments, subscriptions and how many bank accounts the
 * user has linked.
 */
public class RecentPaymentResponse extends ServerResponse {
    private ArrayList<RecentPayment> payments;
    private ArrayList<Subscription> subscriptions;
    /**
     * The repository only compares this with zero: any count above zero means the user has at
     * least one linked account.
     */
    private int accounts;

    public ArrayList<RecentPayment> getPayments() {
        return payments;
    }

    public ArrayList<Subscription> getSubscriptions() {
        return subscriptions;
    }

    public int getAccounts() {
        return accounts;
    }
}
