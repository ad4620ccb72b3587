/*
 * Holds a category's store items under the JSON key "Data", capitalised through SerializedName.
 * Both levels are created along with the object, so a new ThemeList returns a non-null Data and
 * non-null empty lists that callers can add to.
 */
package lk.bhasha.helakuru.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The themes and wallpapers of a store category (or the editor's choice and animated lists, which
 * hold themes only). A new list is empty, so callers can fill it in place.
 */
public class ThemeList implements Serializable {

    @SerializedName("Data")
    private Data data = new Data();

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {

        private ArrayList<Theme> themes = new ArrayList<>();
        private ArrayList<Theme> wallpapers = new ArrayList<>();

        public ArrayList<Theme> getThemes() {
            return themes;
        }

        public ArrayList<Theme> getWallpapers() {
            return wallpapers;
        }
    }
}
