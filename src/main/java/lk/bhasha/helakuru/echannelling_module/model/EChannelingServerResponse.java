/*
 * Base of the partner reply models here; subclasses add only a data field, so code and message are
 * read the same way on all of them.
 */
package lk.bhasha.helakuru.echannelling_module.model;

/**
 * Common part of the partner service's replies: a code (202 is success) and a message.
 */
@SuppressWarnings("unused")
public class EChannelingServerResponse {
    /**
     * A primitive int, so a reply without a code leaves 0, which is not the success value.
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
