/*
 * Read-only holder; the status code is a string, so callers compare it as text, for example with
 * equals("200").
 */
package lk.bhasha.helakuru.model;

/**
 * Reply of HelaPay's cancel subscription call ("200" on success).
 */
public class HelapayUnsubscribe {

    private String statusCode;
    private String statusMessage;

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
