/*
 * Getter-only store category. themeName holds the category's own name, and all three fields are
 * set only when a reply is deserialized into the object.
 */
package lk.bhasha.helakuru.model;

import java.io.Serializable;

/**
 * A category of the theme store (also the wallpaper module's list): its id, its name and the
 * image shown on its tile.
 */
public class ThemeCategory implements Serializable {

    private int catId;
    private String themeName;
    private String coverImage;

    public int getCatId() {
        return catId;
    }

    public String getThemeName() {
        return themeName;
    }

    public String getCoverImage() {
        return coverImage;
    }
}
