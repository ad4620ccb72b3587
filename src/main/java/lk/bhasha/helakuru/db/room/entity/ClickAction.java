/*
 * Has getters only, so its values are set only when it is parsed from JSON; absent keys leave the
 * strings null and moduleId at 0.
 */
package lk.bhasha.helakuru.db.room.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * What a tap on a bulletin does: open a screen (a module's, with extras), a web page, or a popup
 * with a background image, text and colour. Stored as JSON in the bulletin's click_action column.
 */
public class ClickAction implements Serializable {

    private String activity;
    /**
     * Stays 0 when the key is absent, because an int cannot be null.
     */
    @SerializedName("module_id")
    private int moduleId;
    /**
     * Null when extra_params is absent, so callers must check it before reading entries.
     */
    @SerializedName("extra_params")
    private Extras extraParams;
    private String url;
    @SerializedName("bg_image")
    private String bg_image;
    private String text;
    private String color;

    public String getActivity() {
        return activity;
    }

    public int getModuleId() {
        return moduleId;
    }

    public Extras getExtraParams() {
        return extraParams;
    }

    public String getUrl() {
        return url;
    }

    public String getBg_image() {
        return bg_image;
    }

    public String getText() {
        return text;
    }

    public String getColor() {
        return color;
    }
}
