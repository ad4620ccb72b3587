/*
 * Holds one note's title, body, description, last-update time and flags for pinning, the ad slot,
 * date display and its group type, as a plain bean. It has a getter and a setter for every field.
 * Instances are saved and loaded through Java serialization, so the field names and types are part
 * of what is stored.
 */
package lk.bhasha.helakuru.notes_module.model;

import java.io.Serializable;

/**
 * One note of the notes module, kept in the app's files ("notes", "file_pin_notes") as a
 * serialized list. The type and showDate fields are set by notes_module.util.Utils when the list
 * is grouped (pinned, today, last 30 days, older); an ad note is the banner ad's place holder.
 */
public class Note implements Serializable {
    /**
     * Kept fixed so that lists saved before a compatible change to the fields can still be read
     * back; changing it makes every stored list unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The three texts start empty rather than null, so a new note's getters return "" until a
     * setter replaces them.
     */
    private String title = "";
    private String note = "";
    private String description = "";
    /**
     * Defaults to the moment the object is created, so a new note counts as updated at creation.
     */
    private long lastUpdateTime = System.currentTimeMillis();
    private boolean ispined;
    private boolean ad;
    private boolean showDate;
    /**
     * Holds zero until set.
     */
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public boolean isIspined() {
        return ispined;
    }

    public void setIspined(boolean ispined) {
        this.ispined = ispined;
    }

    public boolean isAd() {
        return ad;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    public boolean isShowDate() {
        return showDate;
    }

    public void setShowDate(boolean showDate) {
        this.showDate = showDate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
