/*
 * Holds an id and a list of SithaluTypeObject parts. getFirstImage and getFirstText scan that list
 * for the first part of a given type.
 */
package lk.bhasha.helakuru.sithulu_module.model;

import java.io.Serializable;
import java.util.List;

import lk.bhasha.helakuru.sithulu_module.config.Constants;

public class LinkRefParentObject implements Serializable {
    private int id;
    private List<SithaluTypeObject> dt;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<SithaluTypeObject> getDt() {
        return dt;
    }

    public void setDt(List<SithaluTypeObject> dt) {
        this.dt = dt;
    }

    /**
     * Walks dt in order and returns the data of the first part whose type equals
     * SITHALU_BODY_TYPE_IMAGE, stopping there. A null or empty list, or no match, yields an empty
     * string.
     */
    public String getFirstImage() {
        String mImage = "";

        if (dt != null) {
            for (SithaluTypeObject object : dt) {
                if (object.getType().equals(Constants.SITHALU_BODY_TYPE_IMAGE)) {
                    mImage = object.getData();
                    break;
                }
            }
        }

        return mImage;
    }

    /**
     * Same scan for SITHALU_BODY_TYPE_TEXT: with parts text A, image B, text C, it returns A's
     * data.
     */
    public String getFirstText() {
        String mText = "";

        if (dt != null) {
            for (SithaluTypeObject object : dt) {
                if (object.getType().equals(Constants.SITHALU_BODY_TYPE_TEXT)) {
                    mText = object.getData();
                    break;
                }
            }
        }

        return mText;
    }
}
