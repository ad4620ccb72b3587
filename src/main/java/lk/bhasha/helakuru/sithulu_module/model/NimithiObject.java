/*
 * Holds an id, a list of SithaluTypeObject parts in pst, a pst_cnt count and a pub_tm Date. Helper
 * methods pull the first image or text part out of pst.
 */
package lk.bhasha.helakuru.sithulu_module.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lk.bhasha.helakuru.sithulu_module.config.Constants;

public class NimithiObject implements Serializable {
    private int id;
    private List<SithaluTypeObject> pst;
    /**
     * pst_cnt is set on its own; no code here keeps it equal to the size of pst.
     */
    private int pst_cnt;
    private Date pub_tm;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<SithaluTypeObject> getPst() {
        return pst;
    }

    public void setPst(List<SithaluTypeObject> pst) {
        this.pst = pst;
    }

    public int getPst_cnt() {
        return pst_cnt;
    }

    public void setPst_cnt(int pst_cnt) {
        this.pst_cnt = pst_cnt;
    }

    /**
     * Returns the stored Date itself, and Date is mutable, so changes made by the caller alter
     * this object.
     */
    public Date getPub_tm() {
        return pub_tm;
    }

    public void setPub_tm(Date pub_tm) {
        this.pub_tm = pub_tm;
    }

    /**
     * Returns the data of the first image part in pst, or an empty string when pst is null, empty
     * or has no image part.
     */
    public String getFirstImage() {
        String mImage = "";

        if (pst != null) {
            for (SithaluTypeObject object : pst) {
                if (object.getType().equals(Constants.SITHALU_BODY_TYPE_IMAGE)) {
                    mImage = object.getData();
                    break;
                }
            }
        }

        return mImage;
    }

    public String getFirstText() {
        String mText = "";

        if (pst != null) {
            for (SithaluTypeObject object : pst) {
                if (object.getType().equals(Constants.SITHALU_BODY_TYPE_TEXT)) {
                    mText = object.getData();
                    break;
                }
            }
        }

        return mText;
    }
}
