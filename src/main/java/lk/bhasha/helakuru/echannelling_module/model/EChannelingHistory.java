/*
 * Stores one booking-history entry: doctor, specialty and hospital identifiers, the doctor's name,
 * patient details, several amounts, references, an integer status, and the appointment date, time
 * and transaction date as strings. Every member is a field with a plain getter and setter, so no
 * value is derived or validated here. The class implements Serializable without a
 * serialVersionUID, so changing its fields changes the JVM-computed identifier and stops older
 * serialized copies from loading.
 */
package lk.bhasha.helakuru.echannelling_module.model;

import java.io.Serializable;
import java.util.Date;

@SuppressWarnings("unused")
public class EChannelingHistory implements Serializable {
    private int id;
    private String doctorId;
    private String docName;
    private String specialtyId;
    private String hospitalId;
    /**
     * The getter and setter hand over the same Date object, not a copy. A caller that mutates the
     * returned Date changes this record too.
     */
    private Date bookedDate;
    /**
     * The four double amounts are independent. totalAmout is stored as given and is not computed
     * from docAmount and hosAmount: setting docAmount to 1000 and hosAmount to 500 leaves
     * totalAmout at 0.0 until setTotalAmout is called.
     */
    private double amount;
    /**
     * This is an int, whereas HistoryResponse.Data keeps app_no as a String. Moving a value
     * between them needs Integer.parseInt, which throws NumberFormatException on non-numeric text.
     */
    private int appointmentId;
    private double docAmount;
    private double hosAmount;
    private double totalAmout;
    // patient phone number
    private String phoneNumber;
    // patient nic
    private String nicNumber;
    // patient name
    private String patientName;
    private String hospitol_name;
    private String refference;
    private String ech_reference;
    /**
     * A primitive int, so it reads 0 until set, and an unset status cannot be told apart from a
     * real 0.
     */
    private int appo_status;
    private String doctor_specialization;
    private String helapay_payment_no;

    //create history
    private String appo_date;
    private String appo_time;
    private String transaction_date;

    public double getTotalAmout() {
        return totalAmout;
    }

    public void setTotalAmout(double totalAmout) {
        this.totalAmout = totalAmout;
    }

    public String getDoctor_specialization() {
        return doctor_specialization;
    }

    public void setDoctor_specialization(String doctor_specialization) {
        this.doctor_specialization = doctor_specialization;
    }

    public String getHelapay_payment_no() {
        return helapay_payment_no;
    }

    public void setHelapay_payment_no(String helapay_payment_no) {
        this.helapay_payment_no = helapay_payment_no;
    }

    public String getTransaction_date() {
        return transaction_date;
    }

    public void setTransaction_date(String transaction_date) {
        this.transaction_date = transaction_date;
    }

    public String getAppo_time() {
        return appo_time;
    }

    public void setAppo_time(String appo_time) {
        this.appo_time = appo_time;
    }

    public String getAppo_date() {
        return appo_date;
    }

    public void setAppo_date(String appo_date) {
        this.appo_date = appo_date;
    }

    public String getHospitol_name() {
        return hospitol_name;
    }

    public void setHospitol_name(String hospitol_name) {
        this.hospitol_name = hospitol_name;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getNicNumber() {
        return nicNumber;
    }

    public void setNicNumber(String nicNumber) {
        this.nicNumber = nicNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getSpecialtyId() {
        return specialtyId;
    }

    public void setSpecialtyId(String specialtyId) {
        this.specialtyId = specialtyId;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public Date getBookedDate() {
        return bookedDate;
    }

    public void setBookedDate(Date bookedDate) {
        this.bookedDate = bookedDate;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getAppointmentId() {
        return appointmentId;
    }

    public void setAppointmentId(int appointmentId) {
        this.appointmentId = appointmentId;
    }

    public double getDocAmount() {
        return docAmount;
    }

    public void setDocAmount(double docAmount) {
        this.docAmount = docAmount;
    }

    public double getHosAmount() {
        return hosAmount;
    }

    public void setHosAmount(double hosAmount) {
        this.hosAmount = hosAmount;
    }

    public String getRefference() {
        return refference;
    }

    public void setRefference(String refference) {
        this.refference = refference;
    }

    public String getEch_reference() {
        return ech_reference;
    }

    public void setEch_reference(String ech_reference) {
        this.ech_reference = ech_reference;
    }

    public int getAppo_status() {
        return appo_status;
    }

    public void setAppo_status(int appo_status) {
        this.appo_status = appo_status;
    }
}
