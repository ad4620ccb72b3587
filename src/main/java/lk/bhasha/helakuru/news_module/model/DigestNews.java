/*
 * Read-only record of one digest story: fields have no setters, are filled from outside, and are
 * read through getters named after them. Because it is Serializable, Java serialization can write
 * it whole, with its linked stories, for example into an Intent extra.
 */
package lk.bhasha.helakuru.news_module.model;

import java.io.Serializable;
import java.util.ArrayList;

import lk.bhasha.helakuru.model.BaseFeature;

/**
 * One story of the daily digest: the digest's date line, the story's category (name, number and
 * colour), title, article text and cover, and the same story from other sources.
 */
public class DigestNews implements Serializable {

    private String date;
    private String date_sub;
    private String category_name;
    private int category_no;
    private String category_color;
    private String title;
    private String article;
    private String cover_image;
    /**
     * The getter returns this list itself, not a copy, and it is null when no linked stories were
     * filled in, so callers must check before iterating.
     */
    private ArrayList<LinkedNews> linked_news;

    public String getDate() {
        return date;
    }

    public String getDate_sub() {
        return date_sub;
    }

    public String getCategory_name() {
        return category_name;
    }

    public int getCategory_no() {
        return category_no;
    }

    public String getCategory_color() {
        return category_color;
    }

    public String getTitle() {
        return title;
    }

    public String getArticle() {
        return article;
    }

    public String getCover_image() {
        return cover_image;
    }

    public ArrayList<LinkedNews> getLinked_news() {
        return linked_news;
    }

    /**
     * The story as another channel told it.
     */
    public static class LinkedNews extends BaseFeature implements Serializable {
        /**
         * LinkedNews must be Serializable too, or serializing a DigestNews whose linked_news holds
         * entries throws NotSerializableException.
         */
        private String title;
        private String channel;
        private String thumb;

        public String getTitle() {
            return title;
        }

        public String getChannel() {
            return channel;
        }

        public String getThumb() {
            return thumb;
        }
    }
}
