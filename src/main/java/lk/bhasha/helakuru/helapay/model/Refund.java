/*
 * Plain bean pairing a numeric refund reference with its timestamp string, read and written only
 * through its getters and setters.
 */
package lk.bhasha.helakuru.helapay.model;

public class Refund {
    private long refund_reference;
    private String timestamp;

    public long getRefund_reference() {
        return refund_reference;
    }

    public void setRefund_reference(long refund_reference) {
        this.refund_reference = refund_reference;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
