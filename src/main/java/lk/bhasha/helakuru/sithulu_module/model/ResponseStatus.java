/*
 * Read-only status block parsed from a server reply. With no setters the fields keep what the
 * parser set: cd is 0 and the strings are null when the reply lacks them.
 */
package lk.bhasha.helakuru.sithulu_module.model;

import java.io.Serializable;

/**
 * The "sts" part of every Sithalu server reply: a result code (200 ok, 203 registered but not yet
 * active, 404 removed), a message to show and an error text.
 */
public class ResponseStatus implements Serializable {
    private int cd;
    private String msg;
    private String err;

    public int getCd() {
        return cd;
    }

    public String getMsg() {
        return msg;
    }

    public String getErr() {
        return err;
    }
}
