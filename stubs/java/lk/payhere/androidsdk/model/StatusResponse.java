// Stand-in for lk.payhere.androidsdk.model.StatusResponse (PayHere Android SDK, not served here).
package lk.payhere.androidsdk.model;

import java.io.Serializable;

public class StatusResponse implements Serializable {
    private long paymentNo;

    public long getPaymentNo() {
        return paymentNo;
    }
}
