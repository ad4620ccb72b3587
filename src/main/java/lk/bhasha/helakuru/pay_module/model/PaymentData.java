/*
 * A read-only holder of a payment's id, account number and bank code, all kept as strings. It
 * implements Serializable, so it can be put into a Bundle or Intent extra as it is.
 */
package lk.bhasha.helakuru.pay_module.model;

import java.io.Serializable;

/**
 * A completed payment: its id and the (masked) account and bank it was paid from.
 */
public class PaymentData implements Serializable {

    private String paymentId;
    private String accountNo;
    private String bankCode;

    public String getPaymentId() {
        return paymentId;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getBankCode() {
        return bankCode;
    }
}
