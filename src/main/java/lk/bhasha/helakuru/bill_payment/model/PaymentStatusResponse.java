/*
 * Holds a response made of an ApiStatus and one Data record describing a payment, its bill
 * settlement step and any refund or decline. Every Data field is a String, including amount and
 * the dates, so callers must parse them and handle nulls for keys absent from the reply. Only
 * payment_method is renamed for JSON, taking its value from the key "method"; every other field
 * matches its key name.
 */
package lk.bhasha.helakuru.bill_payment.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentStatusResponse implements Serializable {

    private ApiStatus status;
    private Data data;


    public ApiStatus getStatus() {
        return status;
    }

    public void setStatus(ApiStatus status) {
        this.status = status;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class that implements Serializable itself; serializing a Data also writes
     * its enclosing PaymentStatusResponse through the hidden outer reference.
     */
    public class Data implements Serializable {
        private String bill_account_number;
        /**
         * payment_date and billpay_date are separate fields, both kept as unparsed text in
         * whatever format the reply uses.
         */
        private String payment_date;
        /**
         * Amount is text, not a number; converting it, for example "1500.00" to a decimal, is the
         * caller's job, and a null or blank value reaches callers unchanged.
         */
        private String amount;
        private String billpay_date;
        /**
         * Gson fills this field from the JSON key "method", not "payment_method"; the getter and
         * setter keep the field's own name.
         */
        @SerializedName("method")
        private String payment_method;
        private String nickname;
        private String payment_account;
        private String payment_type;
        private String account_token;
        private String payment_reference;
        /**
         * billpay_status and billpay_reference describe the bill settlement step, separate from
         * payment_status and payment_reference; the status values are free strings with no enum to
         * check against.
         */
        private String billpay_status;
        private String billpay_reference;
        /**
         * Refund fields have no initial value, so Gson leaves them null when the reply does not
         * carry them.
         */
        private String refund_status;
        private String refunded_on;
        private String refund_reference;
        /**
         * Decline time and message sit beside payment_status; no numeric code accompanies the
         * message.
         */
        private String payment_declined_on;
        private String payment_declined_message;
        private String payment_status;
        /**
         * reference is a separate field from payment_reference and billpay_reference; the three
         * are not linked or derived from one another here.
         */
        private String reference;


        public String getBillpay_status() {
            return billpay_status;
        }

        public void setBillpay_status(String billpay_status) {
            this.billpay_status = billpay_status;
        }

        public String getBillpay_reference() {
            return billpay_reference;
        }

        public void setBillpay_reference(String billpay_reference) {
            this.billpay_reference = billpay_reference;
        }

        public String getBill_account_number() {
            return bill_account_number;
        }

        public void setBill_account_number(String bill_account_number) {
            this.bill_account_number = bill_account_number;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getPayment_type() {
            return payment_type;
        }

        public void setPayment_type(String payment_type) {
            this.payment_type = payment_type;
        }

        public String getAccount_token() {
            return account_token;
        }

        public void setAccount_token(String account_token) {
            this.account_token = account_token;
        }

        public String getPayment_reference() {
            return payment_reference;
        }

        public void setPayment_reference(String payment_reference) {
            this.payment_reference = payment_reference;
        }

        public String getPayment_account() {
            return payment_account;
        }

        public void setPayment_account(String payment_account) {
            this.payment_account = payment_account;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPayment_date() {
            return payment_date;
        }

        public void setPayment_date(String payment_date) {
            this.payment_date = payment_date;
        }

        public String getBillpay_date() {
            return billpay_date;
        }

        public void setBillpay_date(String billpay_date) {
            this.billpay_date = billpay_date;
        }

        public String getReference() {
            return reference;
        }

        public void setReference(String reference) {
            this.reference = reference;
        }

        public String getRefund_status() {
            return refund_status;
        }

        public void setRefund_status(String refund_status) {
            this.refund_status = refund_status;
        }

        public String getRefunded_on() {
            return refunded_on;
        }

        public void setRefunded_on(String refunded_on) {
            this.refunded_on = refunded_on;
        }

        public String getRefund_reference() {
            return refund_reference;
        }

        public void setRefund_reference(String refund_reference) {
            this.refund_reference = refund_reference;
        }

        public String getPayment_declined_on() {
            return payment_declined_on;
        }

        public void setPayment_declined_on(String payment_declined_on) {
            this.payment_declined_on = payment_declined_on;
        }

        public String getPayment_declined_message() {
            return payment_declined_message;
        }

        public void setPayment_declined_message(String payment_declined_message) {
            this.payment_declined_message = payment_declined_message;
        }

        public String getPayment_status() {
            return payment_status;
        }

        public void setPayment_status(String payment_status) {
            this.payment_status = payment_status;
        }

        public String getPayment_method() {
            return payment_method;
        }

        public void setPayment_method(String payment_method) {
            this.payment_method = payment_method;
        }
    }
}
