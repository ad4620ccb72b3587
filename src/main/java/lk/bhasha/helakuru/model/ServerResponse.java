/*
 * Carries one payment server reply as four text fields. The status code is kept as a string, so a
 * success check compares text such as "200" rather than a number. Being Serializable lets the
 * object go into a Bundle or an Intent as it is.
 */
package lk.bhasha.helakuru.model;

import java.io.Serializable;

/**
 * The payment servers' reply: a status code ("200" for success), its message, the reference the
 * server gave and the server's time ("yyyy-MM-dd HH:mm:ss").
 */
public class ServerResponse implements Serializable {

    private String statusCode;
    private String message;
    private String reference;
    private String timestamp;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * There is no setter, so reference is filled only when a reply is deserialized into the
     * object.
     */
    public String getReference() {
        return reference;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
