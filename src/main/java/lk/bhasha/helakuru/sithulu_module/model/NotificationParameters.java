/*
 * Holds a notification's parameters as strings parsed from the server's JSON. With no setters, the
 * fields are filled from outside only by reflection, as JSON parsers do, and the date stays text
 * for callers to parse.
 */
package lk.bhasha.helakuru.sithulu_module.model;

import java.io.Serializable;

/**
 * What a notification is about: its type ("like", "reply", "follow"), when it happened
 * ("yyyy-MM-dd HH:mm:ss"), the post (sid) and comment (cid) it points at, and the user (uid) who
 * acted.
 */
public class NotificationParameters implements Serializable {
    private String type;
    private String date_time;
    private String sid;
    private String cid;
    private String uid;

    public String getType() {
        return type;
    }

    public String getDate_time() {
        return date_time;
    }

    public String getSid() {
        return sid;
    }

    public String getUid() {
        return uid;
    }
}
