/*
 * Serializable code and message pair for the booking backend's replies. It is a separate type from
 * EChannelingServerResponse, and its success code is 200, not 202.
 */
package lk.bhasha.helakuru.echannelling_module.model;

import java.io.Serializable;

/**
 * The status block of the app backend's booking replies (code 200 is success).
 */
@SuppressWarnings("unused")
public class EChannelingStatus implements Serializable {
    /**
     * Defaults to 0 when the reply has no code.
     */
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
