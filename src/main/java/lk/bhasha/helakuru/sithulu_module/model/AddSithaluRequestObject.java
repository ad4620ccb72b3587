/*
 * Serializable bean for an add request whose body is a list of SithaluTypeObject parts. Its uid,
 * unm, uimg, styp, nid, refid and timest are set one by one through setters.
 */
package lk.bhasha.helakuru.sithulu_module.model;

import java.io.Serializable;
import java.util.List;

public class AddSithaluRequestObject implements Serializable {

    private List<SithaluTypeObject> txt;
    private int uid;
    private String unm;
    private String uimg;
    private int styp;
    private int nid;
    /**
     * Here refid is an int, unlike the String refid of AddReplyRequestObject; unset ints stay 0.
     */
    private int refid;
    /**
     * timest is a long, so values beyond int range fit without overflow; nothing here checks it or
     * fills it automatically.
     */
    private long timest;

    public AddSithaluRequestObject() {
    }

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

    public int getNid() {
        return nid;
    }

    public void setNid(int nid) {
        this.nid = nid;
    }

    public int getRefid() {
        return refid;
    }

    public void setRefid(int refid) {
        this.refid = refid;
    }

    public long getTimest() {
        return timest;
    }

    public void setTimest(long timest) {
        this.timest = timest;
    }

}
