/*
 * Holds one history entry; every field has only a getter except the transaction id, which can be
 * replaced after the object is made.
 */
package lk.bhasha.helakuru.reload_module.db;

/**
 * One reload in the user's history as the server keeps it. Amounts are in cents (12500 is
 * Rs. 125), the service charge in rupees; status holds the bill-pay status codes (3 success,
 * 2 payment failed, 4 reload failed, 5 failed and refunded); timestamp is epoch milliseconds.
 */
public class History {
    private String phoneNo;
    private int amount;
    /**
     * Unlike amount this is already rupees, so a total needs amount / 100 first: an amount of
     * 12500 with a charge of 10 makes Rs. 135.
     */
    private int serviceCharge;
    /**
     * Kept as a string though it holds epoch milliseconds, so it must be parsed to a long before
     * any date arithmetic or formatting.
     */
    private String timestamp;
    private String transactionId;
    private int status;

    public String getPhoneNo() {
        return phoneNo;
    }

    public int getAmount() {
        return amount;
    }

    public int getServiceCharge() {
        return serviceCharge;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public int getStatus() {
        return status;
    }
}
