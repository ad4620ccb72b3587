/*
 * Holds the reply to an appointment confirmation as a status plus one Data record. Data carries an
 * appointment number, reference strings, date and time strings, fee and payment-status strings, an
 * EChannelingPaymentFee breakdown in price, and an integer status. Both classes implement
 * Serializable, so the whole object, including price, can be written with Java serialization as
 * long as the type of status is serializable too.
 */
package lk.bhasha.helakuru.echannelling_module.model;

import java.io.Serializable;

@SuppressWarnings("unused")
public class ConfirmAppointmentResponse implements Serializable {

    /**
     * Static nested, so Data can be created without an enclosing response. No serialVersionUID is
     * declared, so the JVM derives one from the class shape. Adding or removing a field changes
     * that identifier, and older serialized copies then fail to load.
     */
    public static class Data implements Serializable {
        private int patient_appointment_no;
        private String ref_no;
        private String appo_date;
        private String appo_time;
        private String total_fee;
        private String transaction_date;
        private String payment_status;
        private EChannelingPaymentFee price;
        private String helapay_ref;
        private String ec_ref_no;
        private String hp_payment_id;
        /**
         * A primitive int defaults to 0 until a setter runs, so an unset status cannot be told
         * apart from a real 0.
         */
        private int appo_status;

        public int getPatient_appointment_no() {
            return patient_appointment_no;
        }

        public void setPatient_appointment_no(int patient_appointment_no) {
            this.patient_appointment_no = patient_appointment_no;
        }

        public String getRef_no() {
            return ref_no;
        }

        public void setRef_no(String ref_no) {
            this.ref_no = ref_no;
        }

        public String getAppo_date() {
            return appo_date;
        }

        public void setAppo_date(String appo_date) {
            this.appo_date = appo_date;
        }

        public String getAppo_time() {
            return appo_time;
        }

        public void setAppo_time(String appo_time) {
            this.appo_time = appo_time;
        }

        public String getTransaction_date() {
            return transaction_date;
        }

        public void setTransaction_date(String transaction_date) {
            this.transaction_date = transaction_date;
        }

        public String getHelapay_ref() {
            return helapay_ref;
        }

        public void setHelapay_ref(String helapay_ref) {
            this.helapay_ref = helapay_ref;
        }

        public String getEc_ref_no() {
            return ec_ref_no;
        }

        public void setEc_ref_no(String ec_ref_no) {
            this.ec_ref_no = ec_ref_no;
        }

        public EChannelingPaymentFee getPrice() {
            return price;
        }

        public void setPrice(EChannelingPaymentFee price) {
            this.price = price;
        }

        /**
         * Alias of getPatient_appointment_no. Both pairs read and write the same
         * patient_appointment_no field, so a value set through one name is returned by the other.
         */
        public int getPatient_no() {
            return patient_appointment_no;
        }

        public void setPatient_no(int patient_appointment_no) {
            this.patient_appointment_no = patient_appointment_no;
        }

        /**
         * Alias of getRef_no over the same ref_no field. Setting through either name overwrites
         * the value the other returns.
         */
        public String getRer_no() {
            return ref_no;
        }

        public void setRer_no(String ref_no) {
            this.ref_no = ref_no;
        }

        /**
         * The fee stays a String, so parse it before any arithmetic. Adding two fee strings with +
         * concatenates them instead of summing.
         */
        public String getTotal_fee() {
            return total_fee;
        }

        public void setTotal_fee(String total_fee) {
            this.total_fee = total_fee;
        }

        public String getPayment_status() {
            return payment_status;
        }

        public void setPayment_status(String payment_status) {
            this.payment_status = payment_status;
        }

        public String getHp_payment_id() {
            return hp_payment_id;
        }

        public void setHp_payment_id(String hp_payment_id) {
            this.hp_payment_id = hp_payment_id;
        }

        public int getAppo_status() {
            return appo_status;
        }

        public void setAppo_status(int appo_status) {
            this.appo_status = appo_status;
        }
    }

    private Data data;
    private EChannelingStatus status;

    public EChannelingStatus getStatus() {
        return status;
    }

    public void setStatus(EChannelingStatus status) {
        this.status = status;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
