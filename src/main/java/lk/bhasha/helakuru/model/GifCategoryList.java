/*
 * Gson model of a list of name and tag pairs; the list is null when the reply has no gif_tags key.
 */
package lk.bhasha.helakuru.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The GIF categories the server gives the keyboard: each has a name shown on its tab and the tag
 * its GIFs are searched by.
 */
public class GifCategoryList implements Serializable {

    @SerializedName("gif_tags")
    private ArrayList<GifTags> gifTags;

    public ArrayList<GifTags> getGifTags() {
        return gifTags;
    }

    /**
     * An inner, non-static class, so creating one in code needs an enclosing instance, as in
     * list.new GifTags(name, tag).
     */
    public class GifTags implements Serializable {

        @SerializedName("name")
        private String name;
        @SerializedName("tag")
        private String tag;

        public GifTags(String name, String tag) {
            this.name = name;
            this.tag = tag;
        }

        public String getName() {
            return name;
        }

        public String getTag() {
            return tag;
        }
    }
}
