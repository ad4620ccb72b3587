/*
 * A RecentPayment is both a Room entity and a Gson model, plus a row item for list adapters.
 * Fields without @ColumnInfo or @SerializedName use their field names as both the column name and
 * the JSON key, so renaming such a field changes the table schema and the JSON mapping at once.
 * The @Ignore fields are never stored, so they read 0 after loading from the cache. Because it is
 * Serializable, a payment can travel in an Intent.
 */
package lk.bhasha.helakuru.helapay.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One HelaPay payment as the wallet's history lists it and the app caches it (table payment_history).
 * Status: 2 paid, 4 declined, 3 refunded, 0 failed. viewType 0 is a payment row of a list.
 */
@Entity(tableName = "payment_history")
public class RecentPayment implements Serializable {
    @PrimaryKey
    @ColumnInfo(name = "payment_id")
    @SerializedName("payment_id")
    private long paymentId;
    /** Epoch milliseconds. */
    @ColumnInfo(name = "date_time")
    @SerializedName("date_time")
    private long dateTime;
    /**
     * The annotations pin both the column name and the JSON key, so renaming this field changes
     * neither.
     */
    @ColumnInfo(name = "merchant_code")
    @SerializedName("merchant_code")
    private String merchantCode;
    @ColumnInfo(name = "merchant_name")
    @SerializedName("merchant_name")
    private String merchantName;
    /**
     * This field's name is both its column name and its JSON key.
     */
    private String reference_id;
    /**
     * A float keeps about seven significant digits, so, for example, 123456.78 is stored as
     * 123456.78125; the displayed value depends on how callers format it.
     */
    private float amount;
    private String bank_account;
    private String bank_name;
    private String bank_code;
    /**
     * An unset status stays 0, which the status list above reads as failed.
     */
    private int status;
    private String descriptor;
    private String message;
    /**
     * viewType is also stored as a column. It defaults to 0, a payment row, while
     * HelaPayMainActivity uses 3 and 5 for its fixed top rows.
     */
    private int viewType;
    private String subscription_id;
    /** Filled from the wallet's status check of a refunded payment; not cached. */
    @Ignore
    private long refundReference;
    /**
     * Like the refund reference, this is not stored, so it is 0 for any payment loaded from the
     * cache.
     */
    @Ignore
    private long refundTimestamp;

    public long getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(long paymentId) {
        this.paymentId = paymentId;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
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

    public String getReference_id() {
        return reference_id;
    }

    public void setReference_id(String reference_id) {
        this.reference_id = reference_id;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getBank_account() {
        return bank_account;
    }

    public void setBank_account(String bank_account) {
        this.bank_account = bank_account;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBank_code() {
        return bank_code;
    }

    public void setBank_code(String bank_code) {
        this.bank_code = bank_code;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(String descriptor) {
        this.descriptor = descriptor;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getSubscription_id() {
        return subscription_id;
    }

    public void setSubscription_id(String subscription_id) {
        this.subscription_id = subscription_id;
    }

    public long getRefundReference() {
        return refundReference;
    }

    public void setRefundReference(long refundReference) {
        this.refundReference = refundReference;
    }

    public long getRefundTimestamp() {
        return refundTimestamp;
    }

    public void setRefundTimestamp(long refundTimestamp) {
        this.refundTimestamp = refundTimestamp;
    }
}
