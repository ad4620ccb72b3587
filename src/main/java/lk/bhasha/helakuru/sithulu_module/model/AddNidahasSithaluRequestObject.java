/*
 * Serializable bean holding the values of one add request: a body list of SithaluTypeObject parts
 * plus uid, styp, timest, unm and uimg. Callers fill it through setters after the no-argument
 * constructor.
 */
package lk.bhasha.helakuru.sithulu_module.model;

import java.io.Serializable;
import java.util.List;

public class AddNidahasSithaluRequestObject implements Serializable {
    /**
     * Java serialization of this object succeeds only if the list implementation and each
     * SithaluTypeObject in it are serializable too.
     */
    private List<SithaluTypeObject> txt;
    private int uid;
    private int styp;
    private long timest;
    private String unm;
    private String uimg;

    public AddNidahasSithaluRequestObject() {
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

    public int getStyp() {
        return styp;
    }

    public void setStyp(int styp) {
        this.styp = styp;
    }

    public long getTimest() {
        return timest;
    }

    public void setTimest(long timest) {
        this.timest = timest;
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
}
