/*
 * Holds one availability entry as plain strings: a doctor's number, name, specialization and
 * notes, together with a hospital code, HosName, HosTown and an appointment date and day. Nothing
 * is parsed or checked, so dates and codes are kept exactly as given.
 */
package lk.bhasha.helakuru.echannelling_module.model;

import java.io.Serializable;

@SuppressWarnings("unused")
public class EChannelingAvailable implements Serializable {
    /*      For Doctor ID     */
    private String DoctorNo;
    // Doctor Name with title
    private String DocName;
    // Doctor Specialization
    private String SpecName;
    // EC specialization id
    private String SpecializationId;
    // Doctor notes
    private String DoctorNotes;


    /*      For hospital ID     */
    // Hospital ID
    private String HosCode;
    // Appointment date
    private String AppDate;
    // Day
    private String AppDay;


    /**
     * HosName and HosTown get no checks in their setters and stay null until set, like every field
     * here.
     */
    private String HosName;
    private String HosTown;

    public String getAppDay() {
        return AppDay;
    }

    /**
     * Setters assign without "this" because each parameter differs from its field only in the case
     * of its first letter. Renaming a parameter to match its field exactly would turn the line
     * into a self-assignment that leaves the field null.
     */
    public void setAppDay(String appDay) {
        AppDay = appDay;
    }

    public String getHosTown() {
        return HosTown;
    }

    public void setHosTown(String hosTown) {
        HosTown = hosTown;
    }

    public String getSpecName() {
        return SpecName;
    }

    public void setSpecName(String specName) {
        SpecName = specName;
    }

    public String getHosName() {
        return HosName;
    }

    public void setHosName(String hosName) {
        HosName = hosName;
    }

    public String getSpecializationId() {
        return SpecializationId;
    }

    public void setSpecializationId(String specializationId) {
        SpecializationId = specializationId;
    }

    public String getHosCode() {
        return HosCode;
    }

    public void setHosCode(String hosCode) {
        HosCode = hosCode;
    }

    public String getAppDate() {
        return AppDate;
    }

    public void setAppDate(String appDate) {
        AppDate = appDate;
    }

    public String getDoctorNotes() {
        return DoctorNotes;
    }

    public void setDoctorNotes(String doctorNotes) {
        DoctorNotes = doctorNotes;
    }

    public String getDocName() {
        return DocName;
    }

    public void setDocName(String docName) {
        DocName = docName;
    }

    public String getDoctorNo() {
        return DoctorNo;
    }

    public void setDoctorNo(String doctorNo) {
        DoctorNo = doctorNo;
    }
}
