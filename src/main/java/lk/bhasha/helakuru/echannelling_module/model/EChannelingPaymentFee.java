/*
 * Holds a fee breakdown as double fields: a total, several separate charges, their VAT parts, a
 * location price and three VAT percentages. Each field has only a plain getter and setter, so the
 * class computes nothing and keeps no relation between the amounts.
 * ConfirmAppointmentResponse.Data carries one of these as its price, and both classes are
 * Serializable.
 */
package lk.bhasha.helakuru.echannelling_module.model;

import java.io.Serializable;

@SuppressWarnings("unused")
public class EChannelingPaymentFee implements Serializable {
    /**
     * Every field is a primitive double and starts at 0.0, so a missing value and a real zero look
     * the same to callers.
     */
    private double totalAmount;
    private double nsrFee;
    private double charge;
    private double hosCharge;
    /**
     * The total and its parts are stored independently. Setting docCharge to 1000 and hosCharge to
     * 500 still leaves getTotalAmount at 0.0 until setTotalAmount runs, so never assume the total
     * equals the sum of the charges.
     */
    private double docCharge;
    /**
     * hosCharge and hosChargeWithoutVat are two separate stored values. Neither is derived from
     * the other or from hospitalVatCharge.
     */
    private double hosChargeWithoutVat;
    private double echCharge;
    private double smsCharge;
    private double nbtCharge;
    private double vatCharge;
    private double agentCharge;
    private double doctorVatCharge;
    private double hospitalVatCharge;
    private double locationPrice;
    /**
     * The percentages are stored apart from the VAT charges, and nothing here applies them. The
     * class does not fix whether 15 percent is held as 15 or 0.15, so check where the value comes
     * from before multiplying.
     */
    private double docVatPercentage;
    private double hosVatPercentage;
    private double vatPercentage;

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public double getNsrFee() {
        return nsrFee;
    }

    public void setNsrFee(double nsrFee) {
        this.nsrFee = nsrFee;
    }

    public double getCharge() {
        return charge;
    }

    public void setCharge(double charge) {
        this.charge = charge;
    }

    public double getHosCharge() {
        return hosCharge;
    }

    public void setHosCharge(double hosCharge) {
        this.hosCharge = hosCharge;
    }

    public double getHosChargeWithoutVat() {
        return hosChargeWithoutVat;
    }

    public void setHosChargeWithoutVat(double hosChargeWithoutVat) {
        this.hosChargeWithoutVat = hosChargeWithoutVat;
    }

    public double getDocCharge() {
        return docCharge;
    }

    public void setDocCharge(double docCharge) {
        this.docCharge = docCharge;
    }

    public double getEchCharge() {
        return echCharge;
    }

    public void setEchCharge(double echCharge) {
        this.echCharge = echCharge;
    }

    public double getSmsCharge() {
        return smsCharge;
    }

    public void setSmsCharge(double smsCharge) {
        this.smsCharge = smsCharge;
    }

    public double getNbtCharge() {
        return nbtCharge;
    }

    public void setNbtCharge(double nbtCharge) {
        this.nbtCharge = nbtCharge;
    }

    public double getVatCharge() {
        return vatCharge;
    }

    public void setVatCharge(double vatCharge) {
        this.vatCharge = vatCharge;
    }

    public double getAgentCharge() {
        return agentCharge;
    }

    public void setAgentCharge(double agentCharge) {
        this.agentCharge = agentCharge;
    }

    public double getDocVatPercentage() {
        return docVatPercentage;
    }

    public void setDocVatPercentage(double docVatPercentage) {
        this.docVatPercentage = docVatPercentage;
    }

    public double getHosVatPercentage() {
        return hosVatPercentage;
    }

    public void setHosVatPercentage(double hosVatPercentage) {
        this.hosVatPercentage = hosVatPercentage;
    }

    public double getVatPercentage() {
        return vatPercentage;
    }

    public void setVatPercentage(double vatPercentage) {
        this.vatPercentage = vatPercentage;
    }

    public double getDoctorVatCharge() {
        return doctorVatCharge;
    }

    public void setDoctorVatCharge(double doctorVatCharge) {
        this.doctorVatCharge = doctorVatCharge;
    }

    public double getHospitalVatCharge() {
        return hospitalVatCharge;
    }

    public void setHospitalVatCharge(double hospitalVatCharge) {
        this.hospitalVatCharge = hospitalVatCharge;
    }

    public double getLocationPrice() {
        return locationPrice;
    }

    public void setLocationPrice(double locationPrice) {
        this.locationPrice = locationPrice;
    }
}
