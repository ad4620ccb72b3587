/*
 * Read-only status holder: with no setters, code stays 0 and error stays null unless a reply is
 * deserialized into it.
 */
package lk.bhasha.helakuru.model;

/**
 * The "status" object of the app server's replies: the code (200 on success) and the error text.
 */
public class Status {

    private int code;
    private String error;

    public int getCode() {
        return code;
    }

    public String getError() {
        return error;
    }
}
