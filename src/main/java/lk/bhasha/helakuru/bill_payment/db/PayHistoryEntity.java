/*
 * Defines the Room row for the history table: ten columns named after the fields, with orderId as
 * the primary key. PayBillsDao_Impl binds these fields as positions 1 to 10 and reads them back
 * through the setters by column name. The names in its SQL, including accountNUmber and bill_id,
 * must therefore stay identical to the fields here.
 */
package lk.bhasha.helakuru.bill_payment.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One bill payment in the local history, keyed by its order id (the payment reference). Status
 * holds a PayBillsConstant STATUS_ value; timestamp is epoch milliseconds as text.
 */
@Entity(tableName = "history")
public class PayHistoryEntity {
    @PrimaryKey
    @NonNull
    private String orderId = "";
    private String paymentRef;
    private String transactionId;
    private String accountNUmber;
    private double amount;
    /**
     * Stored as text. getHistory sorts on CAST(timestamp AS INTEGER), so text without a leading
     * integer sorts as 0 and a null sorts last.
     */
    private String timestamp;
    private int status;
    private String billName;
    private int billFee;
    private String bill_id;

    @NonNull
    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(@NonNull String orderId) {
        this.orderId = orderId;
    }

    public String getPaymentRef() {
        return paymentRef;
    }

    public void setPaymentRef(String paymentRef) {
        this.paymentRef = paymentRef;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getAccountNUmber() {
        return accountNUmber;
    }

    public void setAccountNUmber(String accountNUmber) {
        this.accountNUmber = accountNUmber;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getBillName() {
        return billName;
    }

    public void setBillName(String billName) {
        this.billName = billName;
    }

    public int getBillFee() {
        return billFee;
    }

    public void setBillFee(int billFee) {
        this.billFee = billFee;
    }

    public String getBill_id() {
        return bill_id;
    }

    public void setBill_id(String bill_id) {
        this.bill_id = bill_id;
    }
}
