/*
 * Describes one user as a Serializable bean of plain fields, each stored and returned unchanged by
 * its getter and setter with no checks.
 */
package lk.bhasha.helakuru.sithulu_module.model;

import java.io.Serializable;
import java.util.Date;

public class SithaluUser implements Serializable {
    private int uid;
    private String unm;
    private String uimg;
    private int uflw_cnt;
    private boolean is_flw;
    private String sts;
    /**
     * is_ntfy is an int while is_flw and has_thumb are booleans, so callers test it against
     * numbers rather than true or false.
     */
    private int is_ntfy;
    private boolean has_thumb;
    /**
     * fdt and the strings start as null and the ints at 0. getFdt returns the stored Date object
     * itself, so changing that object changes this user.
     */
    private Date fdt;

    public String getUnm() {
        return unm;
    }

    public void setUnm(String unm) {
        this.unm = unm;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUimg() {
        return uimg;
    }

    public void setUimg(String uimg) {
        this.uimg = uimg;
    }

    public int getUflw_cnt() {
        return uflw_cnt;
    }

    public void setUflw_cnt(int uflw_cnt) {
        this.uflw_cnt = uflw_cnt;
    }

    public boolean isIs_flw() {
        return is_flw;
    }

    public void setIs_flw(boolean is_flw) {
        this.is_flw = is_flw;
    }

    public String getSts() {
        return sts;
    }

    public void setSts(String sts) {
        this.sts = sts;
    }

    public int getIs_ntfy() {
        return is_ntfy;
    }

    public void setIs_ntfy(int is_ntfy) {
        this.is_ntfy = is_ntfy;
    }

    public boolean isHas_thumb() {
        return has_thumb;
    }

    public void setHas_thumb(boolean has_thumb) {
        this.has_thumb = has_thumb;
    }

    public Date getFdt() {
        return fdt;
    }

    public void setFdt(Date fdt) {
        this.fdt = fdt;
    }
}
