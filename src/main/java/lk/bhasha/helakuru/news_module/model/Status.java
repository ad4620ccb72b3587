/*
 * Shared by every reply model here; code stays 0 until filled, and the shown callers never treat 0
 * as success.
 */
package lk.bhasha.helakuru.news_module.model;

import java.io.Serializable;

/**
 * Status block of every news API reply: a numeric code (200, 201, 404, ...).
 */
public class Status implements Serializable {

    private int code;

    public Status() {
    }

    public int getCode() {
        return code;
    }
}
