/*
 * Holds one post as a bean whose content is the ordered list pst of SithaluTypeObject entries,
 * alongside int counts, a link string, a LinkRefParentObject, the Date pub_tm and a
 * SithaluReaction. Beyond plain getters and setters, getFirstImage and getFirstText scan pst for
 * the first entry of one type, matched against the type constants in Constants.
 */
package lk.bhasha.helakuru.sithulu_module.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lk.bhasha.helakuru.sithulu_module.config.Constants;

public class SithaluBody extends BaseResponse implements Serializable {
    private int id;
    private int stype;
    private List<SithaluTypeObject> pst;
    private int rpl_cnt;
    private int lk_cnt;
    private String s_link;
    private LinkRefParentObject ref;
    private Date pub_tm;
    private int is_reported;
    private boolean has_thumb;
    private SithaluReaction reacts;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStype() {
        return stype;
    }

    public void setStype(int stype) {
        this.stype = stype;
    }

    public List<SithaluTypeObject> getPst() {
        return pst;
    }

    public void setPst(List<SithaluTypeObject> pst) {
        this.pst = pst;
    }

    public int getRpl_cnt() {
        return rpl_cnt;
    }

    public void setRpl_cnt(int rpl_cnt) {
        this.rpl_cnt = rpl_cnt;
    }

    public int getLk_cnt() {
        return lk_cnt;
    }

    public void setLk_cnt(int lk_cnt) {
        this.lk_cnt = lk_cnt;
    }

    public String getS_link() {
        return s_link;
    }

    public void setS_link(String s_link) {
        this.s_link = s_link;
    }

    public LinkRefParentObject getRef() {
        return ref;
    }

    public void setRef(LinkRefParentObject ref) {
        this.ref = ref;
    }

    public Date getPub_tm() {
        return pub_tm;
    }

    public void setPub_tm(Date pub_tm) {
        this.pub_tm = pub_tm;
    }

    public int getIs_reported() {
        return is_reported;
    }

    public void setIs_reported(int is_reported) {
        this.is_reported = is_reported;
    }

    public boolean isHas_thumb() {
        return has_thumb;
    }

    public void setHas_thumb(boolean has_thumb) {
        this.has_thumb = has_thumb;
    }

    public SithaluReaction getReacts() {
        return reacts;
    }

    public void setReacts(SithaluReaction reacts) {
        this.reacts = reacts;
    }

    /**
     * Walks pst in list order and returns the data of the first entry whose type equals
     * Constants.SITHALU_BODY_TYPE_IMAGE, breaking out of the loop there. If pst is null, is empty
     * or holds no such entry, it returns the empty starting string. For example, entries [text
     * "a", image "b", image "c"] give "b". Each entry's type must be non-null, since equals is
     * called on it.
     */
    public String getFirstImage() {
        String firstImage = "";

        if(this.pst!=null){
            for (SithaluTypeObject sithaluTypeObject : this.pst) {
                if (sithaluTypeObject.getType().equals(Constants.SITHALU_BODY_TYPE_IMAGE)) {
                    firstImage = sithaluTypeObject.getData();
                    break;
                }
            }
        }

        return firstImage;
    }

    /**
     * Runs the same scan as getFirstImage but matches Constants.SITHALU_BODY_TYPE_TEXT, so entries
     * [text "a", image "b"] give "a". It also returns the empty string when pst is null or has no
     * text entry.
     */
    public String getFirstText() {
        String firstImage = "";

        if(this.pst!=null){
            for (SithaluTypeObject sithaluTypeObject : this.pst) {
                if (sithaluTypeObject.getType().equals(Constants.SITHALU_BODY_TYPE_TEXT)) {
                    firstImage = sithaluTypeObject.getData();
                    break;
                }
            }
        }

        return firstImage;
    }
}
