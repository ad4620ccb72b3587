/*
 * Carries the content and ids for one update request. txt is a list of SithaluTypeObject entries,
 * the same element type that SithaluBody keeps in pst, and the four int fields are 0 when not set.
 * Fields are stored and returned unchanged, with no check that txt is non-null or non-empty.
 */
package lk.bhasha.helakuru.sithulu_module.model;

import java.io.Serializable;
import java.util.List;

public class UpdateSithaluRequestObject implements Serializable {
    private List<SithaluTypeObject> txt;
    private int uid;
    private int styp;
    private int sid;
    private int refid;

    public List<SithaluTypeObject> getTxt() {
        return txt;
    }

    public void setTxt(List<SithaluTypeObject> txt) {
        this.txt = txt;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getStyp() {
        return styp;
    }

    public void setStyp(int styp) {
        this.styp = styp;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public int getRefid() {
        return refid;
    }

    public void setRefid(int refid) {
        this.refid = refid;
    }
}
