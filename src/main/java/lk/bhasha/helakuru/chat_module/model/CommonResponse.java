/*
 * Holds only the reference, status code, status message and timestamp. The other response classes
 * in this package repeat these as their own fields instead of extending this class.
 */
package lk.bhasha.helakuru.chat_module.model;

import java.io.Serializable;

public class CommonResponse implements Serializable {
    /**
     * All four values are strings, so a numeric status code has to be compared as text.
     */
    private String reference;
    private String statusCode;
    private String statusMessage;
    private String timestamp;

    public String getReference() {
        return reference;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
