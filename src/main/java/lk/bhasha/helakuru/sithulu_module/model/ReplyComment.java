/*
 * Holds one reply comment as a plain bean: each field is private and is stored or returned
 * unchanged by its getter and setter, with no checks or derived values. It extends BaseResponse
 * and is Serializable. It nests itself through rct_rplys, so a reply can carry a list of further
 * ReplyComment objects, each with its own list. The user and the reaction counts are held by
 * reference as a SithaluUser and a SithaluReaction.
 */
package lk.bhasha.helakuru.sithulu_module.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ReplyComment extends BaseResponse implements Serializable {

    private int id;
    private int stype;
    private String pst;
    private Date pub_tm;
    private boolean is_lk;
    private int lk_cnt;
    /**
     * rply_cnt is reached only through getRepCount and setRepCount. Code that goes by accessor
     * names sees repCount, while code that goes by field names sees rply_cnt, so keep both in step
     * when renaming either.
     */
    private int rply_cnt;
    private SithaluUser usr;
    private int isment;
    private int ctyp;
    /**
     * Primitive flags and floats such as this one start at false or 0 and change only when a
     * caller sets them; nothing in this class computes them.
     */
    private boolean isExpanded;
    /**
     * mentions and rct_rplys start as null. Their getters return the stored list itself rather
     * than a copy, so changes made through a returned list show in this object.
     */
    private List<MentionObject> mentions;
    private List<ReplyComment> rct_rplys;
    private float x_value;
    private float y_value;
    private int ref_comment_id;
    private boolean isFirstReply;

    /**
     * The four firstText floats and the two firstTextOld floats below are independent values with
     * no checks; nothing here copies one pair into the other.
     */
    private float firstTextX;
    private float firstTextY;
    private float firstTextH;
    private float firstTextW;

    private float firstTextOldX;
    private float firstTextOldY;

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

    public String getPst() {
        return pst;
    }

    public void setPst(String pst) {
        this.pst = pst;
    }

    public Date getPub_tm() {
        return pub_tm;
    }

    public void setPub_tm(Date pub_tm) {
        this.pub_tm = pub_tm;
    }

    public boolean isIs_lk() {
        return is_lk;
    }

    public void setIs_lk(boolean is_lk) {
        this.is_lk = is_lk;
    }

    public int getLk_cnt() {
        return lk_cnt;
    }

    public void setLk_cnt(int lk_cnt) {
        this.lk_cnt = lk_cnt;
    }

    public SithaluUser getUsr() {
        return usr;
    }

    public void setUsr(SithaluUser usr) {
        this.usr = usr;
    }

    public int getIsment() {
        return isment;
    }

    public void setIsment(int isment) {
        this.isment = isment;
    }

    public int getCtyp() {
        return ctyp;
    }

    public void setCtyp(int ctyp) {
        this.ctyp = ctyp;
    }

    public List<MentionObject> getMentions() {
        return mentions;
    }

    public void setMentions(List<MentionObject> mentions) {
        this.mentions = mentions;
    }

    public List<ReplyComment> getRct_rplys() {
        return rct_rplys;
    }

    public void setRct_rplys(List<ReplyComment> rct_rplys) {
        this.rct_rplys = rct_rplys;
    }

    /**
     * The field is named isExpanded, but its accessors follow the boolean bean pattern as
     * isExpanded and setExpanded; isFirstReply follows the same pattern.
     */
    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public int getRepCount() {
        return rply_cnt;
    }

    public void setRepCount(int repCount) {
        this.rply_cnt = repCount;
    }

    public float getX_value() {
        return x_value;
    }

    public void setX_value(float x_value) {
        this.x_value = x_value;
    }

    public float getY_value() {
        return y_value;
    }

    public void setY_value(float y_value) {
        this.y_value = y_value;
    }

    public int getRef_comment_id() {
        return ref_comment_id;
    }

    public void setRef_comment_id(int ref_comment_id) {
        this.ref_comment_id = ref_comment_id;
    }

    public boolean isFirstReply() {
        return isFirstReply;
    }

    public void setFirstReply(boolean firstReply) {
        isFirstReply = firstReply;
    }

    public float getFirstTextX() {
        return firstTextX;
    }

    public void setFirstTextX(float firstTextX) {
        this.firstTextX = firstTextX;
    }

    public float getFirstTextY() {
        return firstTextY;
    }

    public void setFirstTextY(float firstTextY) {
        this.firstTextY = firstTextY;
    }

    public float getFirstTextH() {
        return firstTextH;
    }

    public void setFirstTextH(float firstTextH) {
        this.firstTextH = firstTextH;
    }

    public float getFirstTextW() {
        return firstTextW;
    }

    public void setFirstTextW(float firstTextW) {
        this.firstTextW = firstTextW;
    }

    public float getFirstTextOldY() {
        return firstTextOldY;
    }

    public void setFirstTextOldY(float firstTextOldY) {
        this.firstTextOldY = firstTextOldY;
    }

    public float getFirstTextOldX() {
        return firstTextOldX;
    }

    public void setFirstTextOldX(float firstTextOldX) {
        this.firstTextOldX = firstTextOldX;
    }

    public SithaluReaction getReacts() {
        return reacts;
    }

    public void setReacts(SithaluReaction reacts) {
        this.reacts = reacts;
    }
}
