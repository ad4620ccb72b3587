/*
 * Mutable bean of a message's text, timestamp and user code. It is filled through setters after
 * the no-argument constructor.
 */
package lk.bhasha.sdk.model;

import java.io.Serializable;

/**
 * One message of the support chat; the history is kept as a serialized list of these.
 */
public class SupportChat implements Serializable {
    private String message;
    private long timeStamp;
    /**
     * The int's meaning is not set here; this class only stores and returns it.
     */
    private int user;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getUser() {
        return user;
    }

    public void setUser(int user) {
        this.user = user;
    }
}
