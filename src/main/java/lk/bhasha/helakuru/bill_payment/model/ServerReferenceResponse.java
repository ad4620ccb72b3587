/*
 * Wraps a reply's status and a data object whose only field is the reference string; a reader goes
 * from status, to data, to getReference.
 */
package lk.bhasha.helakuru.bill_payment.model;

import java.io.Serializable;

/**
 * Reply to creating a payment reference; the reference names the payment in every later call.
 */
public class ServerReferenceResponse implements Serializable {
    private ApiStatus status;
    private Data data;

    public ApiStatus getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private String reference;

        public String getReference() {
            return reference;
        }
    }
}
