/*
 * Read-only, filled by the JSON parser; sts and dt are each null when the reply lacks that field.
 */
package lk.bhasha.helakuru.sithulu_module.model;

import java.io.Serializable;

/**
 * Reply to an image upload: the status and the url the image is served from.
 */
public class SithaluImageUploadResponse implements Serializable {
    private ResponseStatus sts;
    private String dt;

    public ResponseStatus getSts() {
        return sts;
    }

    public String getDt() {
        return dt;
    }
}
