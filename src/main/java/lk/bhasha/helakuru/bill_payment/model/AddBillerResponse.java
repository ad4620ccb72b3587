/*
 * Read-only holder that pairs an ApiStatus with one Mybillers.Biller. It has no setters or
 * constructor arguments, so its fields stay null unless filled by deserialization.
 */
package lk.bhasha.helakuru.bill_payment.model;

import java.io.Serializable;

/**
 * Reply to adding, updating or removing a saved biller: the biller as the server now keeps it.
 */
public class AddBillerResponse implements Serializable {
    private ApiStatus status;
    private Mybillers.Biller data;

    public ApiStatus getStatus() {
        return status;
    }

    public Mybillers.Biller getData() {
        return data;
    }
}
