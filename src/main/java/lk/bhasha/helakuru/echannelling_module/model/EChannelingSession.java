/*
 * Holds one session record in mostly String fields, plus a double amount and a long id; nearly
 * every accessor just reads or writes its field. Two getters reshape stored text: getHosnameShort
 * cuts Hosname at its first hyphen, and getDocname collapses repeated whitespace. The stored
 * fields stay unchanged, so Java serialization and getHosname still carry the raw values.
 */
package lk.bhasha.helakuru.echannelling_module.model;

import java.io.Serializable;

@SuppressWarnings("unused")
public class EChannelingSession implements Serializable {
    private long id;
    private String Sday;
    private String Ttime;
    private String Smonth;
    private String ShowDate;
    private String SpecID;
    private String Spec;
    private String Hosname;
    /**
     * The patient counts are Strings, so compare them only after Integer.parseInt. As text, "10"
     * sorts before "9".
     */
    private String CountActivePatient;
    private String Docno;
    private String Remark;
    /**
     * amount is a double that starts at 0.0 and, with id, is the only numeric field. The other
     * numeric-looking values are text.
     */
    private double amount;
    private String NextLink;
    private String CountMaxPatient;
    private String HosSequenceNumber;
    private String ReferenceNumber;
    private String Syear;
    private String Hosid;
    private String Tday;
    private String Tdate;
    private String Docname;
    private String Hosloc;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSday() {
        return Sday;
    }

    public void setSday(String sday) {
        Sday = sday;
    }

    public String getTtime() {
        return Ttime;
    }

    public void setTtime(String ttime) {
        Ttime = ttime;
    }

    public String getSmonth() {
        return Smonth;
    }

    public void setSmonth(String smonth) {
        Smonth = smonth;
    }

    public String getShowDate() {
        return ShowDate;
    }

    public void setShowDate(String showDate) {
        ShowDate = showDate;
    }

    public String getSpecID() {
        return SpecID;
    }

    public void setSpecID(String specID) {
        SpecID = specID;
    }

    public String getSpec() {
        return Spec;
    }

    public void setSpec(String spec) {
        Spec = spec;
    }

    public String getHosname() {
        return Hosname;
    }

    /**
     * Returns the text before the first hyphen, trimmed, or the whole value when there is no
     * hyphen; for example "City Hospital - Town" gives "City Hospital". A value starting with a
     * hyphen gives an empty string. A value made only of hyphens makes split return an empty array
     * and throws ArrayIndexOutOfBoundsException. A null Hosname throws NullPointerException.
     */
    public String getHosnameShort() {
        return this.Hosname.contains("-") ? this.Hosname.split("-")[0].trim() : this.Hosname;
    }

    public void setHosname(String hosname) {
        Hosname = hosname;
    }

    public String getCountActivePatient() {
        return CountActivePatient;
    }

    public void setCountActivePatient(String countActivePatient) {
        CountActivePatient = countActivePatient;
    }

    public String getDocno() {
        return Docno;
    }

    public void setDocno(String docno) {
        Docno = docno;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getNextLink() {
        return NextLink;
    }

    public void setNextLink(String nextLink) {
        NextLink = nextLink;
    }

    public String getCountMaxPatient() {
        return CountMaxPatient;
    }

    public void setCountMaxPatient(String countMaxPatient) {
        CountMaxPatient = countMaxPatient;
    }

    public String getHosSequenceNumber() {
        return HosSequenceNumber;
    }

    public void setHosSequenceNumber(String hosSequenceNumber) {
        HosSequenceNumber = hosSequenceNumber;
    }

    public String getReferenceNumber() {
        return ReferenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        ReferenceNumber = referenceNumber;
    }

    public String getSyear() {
        return Syear;
    }

    public void setSyear(String syear) {
        Syear = syear;
    }

    public String getHosid() {
        return Hosid;
    }

    public void setHosid(String hosid) {
        Hosid = hosid;
    }

    public String getTday() {
        return Tday;
    }

    public void setTday(String tday) {
        Tday = tday;
    }

    public String getTdate() {
        return Tdate;
    }

    public void setTdate(String tdate) {
        Tdate = tdate;
    }

    public String getDocname() {
        // Collapses each run of two or more whitespace characters into one space, so "Dr.  A   B"
        // becomes "Dr. A B". A single tab is kept, and leading or trailing runs become one space
        // rather than being trimmed. Throws NullPointerException if Docname was never set.
        return Docname.replaceAll("\\s{2,}", " ");
    }

    public void setDocname(String docname) {
        Docname = docname;
    }

    public String getHosloc() {
        return Hosloc;
    }

    public void setHosloc(String hosloc) {
        Hosloc = hosloc;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }
}
