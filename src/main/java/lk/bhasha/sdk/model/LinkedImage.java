/*
 * Holds one image's source and link, both fixed at construction, and a mutable height and width.
 */
package lk.bhasha.sdk.model;

import java.io.Serializable;

/**
 * An image of an article: its source, the link it opens (empty when it opens none) and the size
 * its tag gives. Lists of these travel in intent extras to the image viewers, so it is
 * Serializable.
 */
public class LinkedImage implements Serializable {
    private final String imgSrc;
    private final String imgHref;
    /**
     * Height and width stay 0 until their setters are called.
     */
    private int height;
    private int width;

    public LinkedImage(String imgSrc, String imgHref) {
        this.imgSrc = imgSrc;
        this.imgHref = imgHref;
    }

    public String getImgSrc() {
        return imgSrc;
    }

    public String getImgHref() {
        return imgHref;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
