/*
 * Holds a response made of an ApiStatus and a Data record, which may embed a ProStarResponse with
 * its own data and status objects. Data reuses reload-style field names, but its reload_reference
 * is filled from the JSON key "billpay_reference", so readers get the bill-pay reference through
 * getReload_reference. All values are strings and none are checked here.
 */
package lk.bhasha.helakuru.bill_payment.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TokenPayResponse implements Serializable {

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
     * Static nested class, so it can be created without a TokenPayResponse instance.
     */
    public static class Data {
        private String account_token;
        /**
         * Gson reads this from "billpay_reference"; a reply that sends "reload_reference" instead
         * leaves it null.
         */
        @SerializedName("billpay_reference")
        private String reload_reference;
        private String card_no;
        private String method;
        private String reload_status;
        private String refund_status;
        /**
         * reload_status, refund_status and payment_status are three independent strings; nothing
         * here combines them into one outcome.
         */
        private String payment_status;
        /**
         * Nested object read from the proResponse key; it is null when the reply omits it, so
         * check before reading its data or status.
         */
        private ProStarResponse proResponse;


        public ProStarResponse getProResponse() {
            return proResponse;
        }

        public void setProResponse(ProStarResponse proResponse) {
            this.proResponse = proResponse;
        }

        public String getReload_status() {
            return reload_status;
        }

        public void setReload_status(String reload_status) {
            this.reload_status = reload_status;
        }

        public String getReload_reference() {
            return reload_reference;
        }

        public void setReload_reference(String reload_reference) {
            this.reload_reference = reload_reference;
        }

        public String getCard_no() {
            return card_no;
        }

        public void setCard_no(String card_no) {
            this.card_no = card_no;
        }

        public String getMethod() {
            return method;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public String getAccount_token() {
            return account_token;
        }

        public void setAccount_token(String account_token) {
            this.account_token = account_token;
        }

        public String getRefund_status() {
            return refund_status;
        }

        public void setRefund_status(String refund_status) {
            this.refund_status = refund_status;
        }

        public String getPayment_status() {
            return payment_status;
        }

        public void setPayment_status(String payment_status) {
            this.payment_status = payment_status;
        }
    }

    /**
     * Mirrors the outer shape, a data part and a status part, but uses its own ProStar types
     * instead of ApiStatus.
     */
    public static class ProStarResponse implements Serializable {
        private ProStarData data;
        private ProStarPaymentStatus status;

        public ProStarPaymentStatus getStatus() {
            return status;
        }

        public void setStatus(ProStarPaymentStatus status) {
            this.status = status;
        }

        public ProStarData getData() {
            return data;
        }

        public void setData(ProStarData data) {
            this.data = data;
        }
    }

    public static class ProStarData implements Serializable {
        /**
         * error, sd and pd are independent strings; nothing here requires one to be set when
         * another is.
         */
        private String error;
        private String sd;
        private String pd;

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }

        public String getPd() {
            return pd;
        }

        public void setPd(String pd) {
            this.pd = pd;
        }

        public String getSd() {
            return sd;
        }

        public void setSd(String sd) {
            this.sd = sd;
        }
    }

    public static class ProStarPaymentStatus implements Serializable {
        /**
         * code is a String, not an int, so compare it with String.equals rather than as a number.
         */
        private String code;
        private String error;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }
    }
}
