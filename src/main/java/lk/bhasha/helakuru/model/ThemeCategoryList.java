/*
 * Wraps the server's category array. It has no default, so getThemes returns null when the reply
 * holds no list.
 */
package lk.bhasha.helakuru.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The server's list of theme store categories.
 */
public class ThemeCategoryList implements Serializable {

    private ArrayList<ThemeCategory> themes;

    public ArrayList<ThemeCategory> getThemes() {
        return themes;
    }
}
