/*
 * A Room entity for one recurring payment, using plain getters and setters. The same class is
 * parsed from the wallet's history and cancel replies, written to the cache through
 * SubscriptionDao and read back by status in pages. It implements Serializable, so a whole object
 * can be stored in serialized form.
 */
package lk.bhasha.helakuru.helapay.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * A recurring HelaPay payment (table subscription_history). Status 1 active, 0 cancelled; recurrence
 * "p1m", "p6m" or "p1y"; dates "yyyy-MM-dd HH:mm:ss".
 */
@Entity(tableName = "subscription_history")
public class Subscription implements Serializable {
    /**
     * This is both Room's key and the ID sent to the wallet as "s" when cancelling. It starts as
     * an empty string so the non-null key holds before any setter runs.
     */
    @PrimaryKey
    @NonNull
    private String subscriptionID = "";
    /**
     * Holds 1 for active or 0 for cancelled. filterSubscriptionsByStatus and
     * loadSubscriptionNextPage pass the wanted value straight to the DAO query.
     */
    private int subscriptionStatus;
    /**
     * Kept as the text received, in "yyyy-MM-dd HH:mm:ss" form. Nothing here parses it.
     */
    private String approvedDate;
    private String merchantCode;
    private String merchantName;
    private float amount;
    /**
     * Kept as the raw code string ("p1m", "p6m" or "p1y"). Nothing here maps it to a period
     * length.
     */
    private String recurrence;
    private String bankAccount;
    private String bankName;
    private int bankCode;
    private String descriptor;
    private String statusMessage;
    /**
     * Stored as text. Unlike RecentPayment's refund time, it is never converted to milliseconds by
     * the repository.
     */
    private String canceledTimestamp;

    @NonNull
    public String getSubscriptionID() {
        return subscriptionID;
    }

    public void setSubscriptionID(@NonNull String subscriptionID) {
        this.subscriptionID = subscriptionID;
    }

    public int getSubscriptionStatus() {
        return subscriptionStatus;
    }

    public void setSubscriptionStatus(int subscriptionStatus) {
        this.subscriptionStatus = subscriptionStatus;
    }

    public String getApprovedDate() {
        return approvedDate;
    }

    public void setApprovedDate(String approvedDate) {
        this.approvedDate = approvedDate;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getRecurrence() {
        return recurrence;
    }

    public void setRecurrence(String recurrence) {
        this.recurrence = recurrence;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public int getBankCode() {
        return bankCode;
    }

    public void setBankCode(int bankCode) {
        this.bankCode = bankCode;
    }

    public String getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(String descriptor) {
        this.descriptor = descriptor;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getCanceledTimestamp() {
        return canceledTimestamp;
    }

    public void setCanceledTimestamp(String canceledTimestamp) {
        this.canceledTimestamp = canceledTimestamp;
    }
}
