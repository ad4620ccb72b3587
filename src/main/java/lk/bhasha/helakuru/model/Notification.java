/*
 * Serializable holder for one push message. Every field except timestamp comes from the message
 * data and has only a getter; timestamp is set locally through its setter.
 */
package lk.bhasha.helakuru.model;

import java.io.Serializable;

/**
 * A push message kept for the notification list (file "notification_offline"), read by Gson from
 * the message's data map, so the fields are the push keys; timestamp is when it arrived.
 */
public class Notification implements Serializable {

    private String title;
    private String body;
    private String thumb;
    /**
     * activity and parameters are kept as raw strings; this class does not interpret them.
     */
    private String activity;
    private String parameters;
    private long timestamp;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getThumb() {
        return thumb;
    }

    public String getActivity() {
        return activity;
    }

    public String getParameters() {
        return parameters;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
