/*
 * Holds the status envelope of a bank account check reply: the reference, status code, message and
 * timestamp, all kept as strings.
 */
package lk.bhasha.helakuru.chat_module.model;

import java.io.Serializable;

public class BankAccountCheckResponse implements Serializable {
    /**
     * None of the four fields has a default, so each stays null when the reply leaves it out.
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
