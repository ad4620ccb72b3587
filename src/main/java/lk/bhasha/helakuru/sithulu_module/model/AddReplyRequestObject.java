/*
 * Serializable bean collecting the values of one reply request, filled field by field through
 * setters on the implicit no-argument constructor. Unlike the other add requests, its txt is a
 * single String rather than a list of parts.
 */
package lk.bhasha.helakuru.sithulu_module.model;

import java.io.Serializable;
import java.util.List;

public class AddReplyRequestObject implements Serializable {
    private int uid;
    private int ouid;
    private String unm;
    private String uimg;
    private String txt;
    private int styp;
    /**
     * refid is a String here, while AddSithaluRequestObject keeps an int refid, so values cannot
     * be copied between them without conversion.
     */
    private String refid;

    private int ctyp;
    private int isment;
    /**
     * Setters store values unchecked: nothing ties mentions to isment. An unset mentions stays
     * null, and unset ints read 0.
     */
    private List<MentionObject> mentions;

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getOuid() {
        return ouid;
    }

    public void setOuid(int ouid) {
        this.ouid = ouid;
    }

    public String getUnm() {
        return unm;
    }

    public void setUnm(String unm) {
        this.unm = unm;
    }

    public String getUimg() {
        return uimg;
    }

    public void setUimg(String uimg) {
        this.uimg = uimg;
    }

    public int getStyp() {
        return styp;
    }

    public void setStyp(int styp) {
        this.styp = styp;
    }

    public String getRefid() {
        return refid;
    }

    public void setRefid(String refid) {
        this.refid = refid;
    }

    public int getCtyp() {
        return ctyp;
    }

    public void setCtyp(int ctyp) {
        this.ctyp = ctyp;
    }

    public int getIsment() {
        return isment;
    }

    public void setIsment(int isment) {
        this.isment = isment;
    }

    public List<MentionObject> getMentions() {
        return mentions;
    }

    public void setMentions(List<MentionObject> mentions) {
        this.mentions = mentions;
    }
}
