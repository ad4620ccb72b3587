/*
 * Holds a history reply as a status and a list of Data records. Each Data entry combines booking
 * details (doctor, hospital and specialization ids, references, appointment number, date and time,
 * patient and doctor names) with receipt amounts and an integer status. Every value except
 * appo_status is a String. Both classes are Serializable, but the list serializes only if the List
 * implementation placed in data does, as ArrayList does.
 */
package lk.bhasha.helakuru.echannelling_module.model;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("unused")
public class HistoryResponse implements Serializable {

    /**
     * Static nested, so instances need no HistoryResponse. Without a serialVersionUID the JVM
     * derives one from the fields, so adding or removing a field makes previously serialized Data
     * objects unreadable.
     */
    public static class Data implements Serializable {
        private String ref_id;
        /**
         * Dates and times are kept as raw strings with no parsing, so their format is whatever the
         * setter received.
         */
        private String transaction_date;

        //create history
        private String doctor_id;
        private String hospital_id;
        private String specialization_id;
        private String ec_ref_id;
        /**
         * Named app_no here but appo_no in PlaceAppointmentResponse.Data, so copying between them
         * by field name will miss this value. EChannelingHistory holds the appointment number as
         * an int appointmentId.
         */
        private String app_no;
        private String appo_date;
        private String appo_time;
        private String patient_name;
        private String patient_nic;
        /**
         * The patient name, NIC and phone are free strings with no format checks in their setters.
         */
        private String patient_phone;
        private String doctor_name;
        private String doctor_specialization;
        private String hospitol_name;
        private String helapay_ref;

        public String getDoctor_id() {
            return doctor_id;
        }

        public void setDoctor_id(String doctor_id) {
            this.doctor_id = doctor_id;
        }

        public String getHospital_id() {
            return hospital_id;
        }

        public void setHospital_id(String hospital_id) {
            this.hospital_id = hospital_id;
        }

        public String getSpecialization_id() {
            return specialization_id;
        }

        public void setSpecialization_id(String specialization_id) {
            this.specialization_id = specialization_id;
        }

        public String getRef_id() {
            return ref_id;
        }

        public void setRef_id(String ref_id) {
            this.ref_id = ref_id;
        }

        public String getTransaction_date() {
            return transaction_date;
        }

        public void setTransaction_date(String transaction_date) {
            this.transaction_date = transaction_date;
        }

        public String getEc_ref_id() {
            return ec_ref_id;
        }

        public void setEc_ref_id(String ec_ref_id) {
            this.ec_ref_id = ec_ref_id;
        }

        public String getApp_no() {
            return app_no;
        }

        public void setApp_no(String app_no) {
            this.app_no = app_no;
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

        public String getPatient_name() {
            return patient_name;
        }

        public void setPatient_name(String patient_name) {
            this.patient_name = patient_name;
        }

        public String getPatient_nic() {
            return patient_nic;
        }

        public void setPatient_nic(String patient_nic) {
            this.patient_nic = patient_nic;
        }

        public String getPatient_phone() {
            return patient_phone;
        }

        public void setPatient_phone(String patient_phone) {
            this.patient_phone = patient_phone;
        }

        public String getDoctor_name() {
            return doctor_name;
        }

        public void setDoctor_name(String doctor_name) {
            this.doctor_name = doctor_name;
        }

        public String getDoctor_specialization() {
            return doctor_specialization;
        }

        public void setDoctor_specialization(String doctor_specialization) {
            this.doctor_specialization = doctor_specialization;
        }

        public String getHospitol_name() {
            return hospitol_name;
        }

        public void setHospitol_name(String hospitol_name) {
            this.hospitol_name = hospitol_name;
        }

        public String getHelapay_ref() {
            return helapay_ref;
        }

        public void setHelapay_ref(String helapay_ref) {
            this.helapay_ref = helapay_ref;
        }

        //receipt
        private String doctor_fee;
        private String hospitol_fee;
        private String vat_charges;
        private String echannelling_fee;
        private String total_fee;
        /**
         * A primitive int, read as 0 until set, so an absent status and a status of 0 look the
         * same.
         */
        private int appo_status;


        public String getDoctor_fee() {
            return doctor_fee;
        }

        public void setDoctor_fee(String doctor_fee) {
            this.doctor_fee = doctor_fee;
        }

        public String getHospitol_fee() {
            return hospitol_fee;
        }

        public void setHospitol_fee(String hospitol_fee) {
            this.hospitol_fee = hospitol_fee;
        }

        public String getVat_charges() {
            return vat_charges;
        }

        public void setVat_charges(String vat_charges) {
            this.vat_charges = vat_charges;
        }

        public String getEchannelling_fee() {
            return echannelling_fee;
        }

        public void setEchannelling_fee(String echannelling_fee) {
            this.echannelling_fee = echannelling_fee;
        }

        public String getTotal_fee() {
            return total_fee;
        }

        public void setTotal_fee(String total_fee) {
            this.total_fee = total_fee;
        }

        public int getAppo_status() {
            return appo_status;
        }

        public void setAppo_status(int appo_status) {
            this.appo_status = appo_status;
        }
    }

    private EChannelingStatus status;
    /**
     * Null until setData runs, so iterate only after a null check.
     */
    private List<Data> data;

    public EChannelingStatus getStatus() {
        return status;
    }

    public void setStatus(EChannelingStatus status) {
        this.status = status;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * Stores the given list reference without copying, so later changes to that list show through
     * getData.
     */
    public void setData(List<Data> data) {
        this.data = data;
    }
}
