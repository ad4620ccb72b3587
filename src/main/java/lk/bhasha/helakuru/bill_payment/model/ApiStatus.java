/*
 * Carries a reply's status code and message, both kept as text; the class exposes getters only, so
 * its own code never changes them.
 */
package lk.bhasha.helakuru.bill_payment.model;

import java.io.Serializable;

/**
 * Status part of every bill-payment and reload reply: the code PaymentServiceCallBack reads
 * ("200", "482" ...) and the server's message.
 */
public class ApiStatus implements Serializable {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
