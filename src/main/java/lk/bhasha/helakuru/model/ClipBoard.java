/*
 * Serializable record of one clipboard entry, with flags that mark pinned, fact and tip items. The
 * flags default to false, so the two-argument constructor makes a plain, unpinned entry.
 */
package lk.bhasha.helakuru.model;

import java.io.Serializable;

/**
 * One item of the keyboard's clipboard history, kept in the file "file_clipboard". Tips and the
 * facts entry are items the keyboard adds itself; pinned items stay at the top.
 */
public class ClipBoard implements Serializable {

    /**
     * Fixed, so that saved entries still deserialize after compatible field changes; changing it
     * makes lists already saved unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String content;
    /**
     * A long time value given by the caller; this class never reads the clock.
     */
    private long createdTime;
    private boolean pinned;
    private boolean fact;
    private boolean tip;

    /**
     * Leaves content null and createdTime 0 until the setters run.
     */
    public ClipBoard() {
    }

    public ClipBoard(String content, long createdTime) {
        this.content = content;
        this.createdTime = createdTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public boolean isFact() {
        return fact;
    }

    public void setFact(boolean fact) {
        this.fact = fact;
    }

    public boolean isTip() {
        return tip;
    }

    public void setTip(boolean tip) {
        this.tip = tip;
    }
}
