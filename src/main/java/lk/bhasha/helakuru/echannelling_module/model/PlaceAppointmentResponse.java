/*
 * Holds the reply to placing an appointment as a status plus one Data record with reference ids,
 * an appointment number, date, time and amount, all kept as Strings. Both classes are Serializable
 * and declare no serialVersionUID, so a change to their fields alters the JVM-computed identifier.
 */
package lk.bhasha.helakuru.echannelling_module.model;

import java.io.Serializable;

@SuppressWarnings("unused")
public class PlaceAppointmentResponse implements Serializable {

    public static class Data implements Serializable {
        private String ref_id;
        private String ec_ref_id;
        private String appo_no;
        private String appo_date;
        private String appo_time;
        /**
         * The amount is text, so parse it with Double.parseDouble before arithmetic. That call
         * throws NumberFormatException on a blank or non-numeric value.
         */
        private String amount;

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getRef_id() {
            return ref_id;
        }

        public void setRef_id(String ref_id) {
            this.ref_id = ref_id;
        }

        public String getEc_ref_id() {
            return ec_ref_id;
        }

        public void setEc_ref_id(String ec_ref_id) {
            this.ec_ref_id = ec_ref_id;
        }

        public String getAppo_no() {
            return appo_no;
        }

        public void setAppo_no(String appo_no) {
            this.appo_no = appo_no;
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
    }

    /**
     * Both fields stay null until their setters run, so check data before reading its fields.
     */
    private Data data;
    private EChannelingStatus status;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public EChannelingStatus getStatus() {
        return status;
    }

    public void setStatus(EChannelingStatus status) {
        this.status = status;
    }
}
