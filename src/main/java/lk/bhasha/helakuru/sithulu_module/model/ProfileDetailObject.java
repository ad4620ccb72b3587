/*
 * Serializable bean of string, int and boolean fields, including nm, unm, uimg, dist, city and two
 * counters. All of them are set one by one through setters after the no-argument constructor.
 */
package lk.bhasha.helakuru.sithulu_module.model;

import java.io.Serializable;

public class ProfileDetailObject implements Serializable {

    private String nm;
    private String unm;
    /**
     * uid is an int here, matching the int uid of the request objects.
     */
    private int uid;
    private String fid;
    private String uimg;
    private String gndr;
    private int by;
    private int bm;
    private int bd;
    private String dist;
    private String city;
    /**
     * Unlike the response envelopes, sts here is a plain String rather than a ResponseStatus.
     */
    private String sts;
    /**
     * The two counters accept any int, negatives included. Nothing here links them to other data,
     * and they read 0 until set.
     */
    private int uflwr_cnt;
    private int uflwing_cnt;
    private boolean is_flw;
    /**
     * Boolean getters put "is" in front of the field name, giving isIs_flw and isIs_ntfy; both
     * read false until set.
     */
    private boolean is_ntfy;
    private String s_link;

    /**
     * Setters perform no validation, so any combination of values can be stored, including null
     * for the strings.
     */
    public ProfileDetailObject() {
    }

    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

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

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getUimg() {
        return uimg;
    }

    public void setUimg(String uimg) {
        this.uimg = uimg;
    }

    public String getGndr() {
        return gndr;
    }

    public void setGndr(String gndr) {
        this.gndr = gndr;
    }

    public int getBy() {
        return by;
    }

    public void setBy(int by) {
        this.by = by;
    }

    public int getBm() {
        return bm;
    }

    public void setBm(int bm) {
        this.bm = bm;
    }

    public int getBd() {
        return bd;
    }

    public void setBd(int bd) {
        this.bd = bd;
    }

    public String getDist() {
        return dist;
    }

    public void setDist(String dist) {
        this.dist = dist;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getSts() {
        return sts;
    }

    public void setSts(String sts) {
        this.sts = sts;
    }

    public int getUflwr_cnt() {
        return uflwr_cnt;
    }

    public void setUflwr_cnt(int uflwr_cnt) {
        this.uflwr_cnt = uflwr_cnt;
    }

    public int getUflwing_cnt() {
        return uflwing_cnt;
    }

    public void setUflwing_cnt(int uflwing_cnt) {
        this.uflwing_cnt = uflwing_cnt;
    }

    public boolean isIs_flw() {
        return is_flw;
    }

    public void setIs_flw(boolean is_flw) {
        this.is_flw = is_flw;
    }

    public boolean isIs_ntfy() {
        return is_ntfy;
    }

    public void setIs_ntfy(boolean is_ntfy) {
        this.is_ntfy = is_ntfy;
    }

    public String getS_link() {
        return s_link;
    }

    public void setS_link(String s_link) {
        this.s_link = s_link;
    }
}
