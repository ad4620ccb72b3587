/*
 * Wraps the creation time when the server sends it as an object; the date string is kept as sent
 * and never parsed here.
 */
package lk.bhasha.helakuru.news_module.model;

import java.io.Serializable;

/**
 * Creation time sent as an object; date is "yyyy-MM-dd HH:mm:ss".
 */
public class CreatedOn implements Serializable {

    private String date;

    public String getDate() {
        return date;
    }
}
