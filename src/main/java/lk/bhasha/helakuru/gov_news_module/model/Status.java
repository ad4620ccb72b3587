/*
 * A read-only status block; when a value is missing, code reads as 0 and success as false, because
 * both are primitives.
 */
package lk.bhasha.helakuru.gov_news_module.model;

import java.io.Serializable;

/**
 * Status block of the government news API's replies: a code (200, 404, ...) and, for a reaction,
 * whether it was taken.
 */
public class Status implements Serializable {

    private int code;
    private boolean success;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }
}
