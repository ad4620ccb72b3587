/*
 * A plain Serializable bean whose getters and setters only store and return its four values.
 */
package lk.bhasha.helakuru.sithulu_module.model;

import java.io.Serializable;

/**
 * A user mentioned in a comment: the user id, the shown name (tag), the placeholder that stands for
 * it in the sent text (idf, e.g. "[{MN1}]") and, once laid out, where the name starts.
 */
public class MentionObject implements Serializable {
    /**
     * A plain int, so an unset id reads 0.
     */
    private int id;
    private String tag;
    private String idf;
    /**
     * Transient, so Java serialization skips it and a deserialized mention reads startPos 0 until
     * it is set again.
     */
    private transient int startPos;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getIdf() {
        return idf;
    }

    public void setIdf(String idf) {
        this.idf = idf;
    }

    public int getStartPos() {
        return startPos;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }
}
