/*
 * A status plus a list of payment records, every record field but id kept as text, amounts, dates
 * and both status flags included, so any number or date must be parsed by whoever reads it.
 */
package lk.bhasha.helakuru.bill_payment.model;

import java.io.Serializable;
import java.util.List;

/**
 * The user's bill payments as the server keeps them, newest first. Status "1" means the bill was
 * paid, "0" that it was not; payment_status "-1" that the charge itself failed.
 */
public class PaymentHistoryResponse implements Serializable {
    private ApiStatus status;
    private List<Data> data;

    public ApiStatus getStatus() {
        return status;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * One payment as the server stores it; only getters, so a record is read and never edited.
     */
    public static class Data implements Serializable {
        private int id;
        private String reference_id;
        private String bill_account_number;
        private String bill_type;
        private String bill_nickname;
        /**
         * amount, bill_pay_amount and service_charge are three separate text values; nothing here
         * adds them up or checks that they agree.
         */
        private String amount;
        private String bill_pay_amount;
        private String service_charge;
        private String billpay_reference;
        /**
         * Both flags are text: compare them with equals against "1", "0" or "-1", not as numbers.
         */
        private String status;
        private String payment_status;
        private String payment_date;

        public int getId() {
            return id;
        }

        public String getReference_id() {
            return reference_id;
        }

        public String getBill_account_number() {
            return bill_account_number;
        }

        public String getBill_type() {
            return bill_type;
        }

        public String getBill_nickname() {
            return bill_nickname;
        }

        public String getAmount() {
            return amount;
        }

        public String getBill_pay_amount() {
            return bill_pay_amount;
        }

        public String getService_charge() {
            return service_charge;
        }

        public String getBillpay_reference() {
            return billpay_reference;
        }

        public String getStatus() {
            return status;
        }

        public String getPayment_status() {
            return payment_status;
        }

        public String getPayment_date() {
            return payment_date;
        }
    }
}
