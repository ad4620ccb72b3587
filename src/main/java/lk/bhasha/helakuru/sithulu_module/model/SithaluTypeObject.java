/*
 * Has no setters, so the fields never change once built. The no-argument constructor leaves both
 * fields null for the JSON parser to fill; the two-argument one builds parts in code, e.g. new
 * SithaluTypeObject("text", body).
 */
package lk.bhasha.helakuru.sithulu_module.model;

import java.io.Serializable;

/**
 * One typed part of a post body: type "text" with the text as data, or type "image" with the image
 * url as data.
 */
public class SithaluTypeObject implements Serializable {
    private String type;
    private String data;

    public SithaluTypeObject() {
    }

    public SithaluTypeObject(String type, String data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
