/*
 * Gson-mapped list of posts read from the "reply" key. Each Post holds one item's title,
 * description, source, thumbnail, publish time, detail link and three string lists, all fixed at
 * construction.
 */
package lk.bhasha.helakuru.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class GovPostList implements Serializable {

    /**
     * Returns the stored list itself, which is null when the data had no reply key.
     */
    public ArrayList<Post> getNewsList() {
        return newsList;
    }

    @SerializedName("reply")
    private ArrayList<Post> newsList;

    /**
     * A non-static inner class, so each Post keeps a reference to its GovPostList; as a
     * GovBaseFeature it shares a type with GovAdView.
     */
    public class Post extends GovBaseFeature implements Serializable{
        private final int news_id;
        /**
         * The key's spelling differs from the field name and must match the incoming data exactly.
         */
        @SerializedName("news_thunmb")
        private final String news_thumb;
        private final String news_title;
        private final String news_desc;
        private final String news_source;
        private final String news_source_icon;
        private final long published_on;
        private final String detail_news_link;
        private final ArrayList<String> url;
        private final ArrayList<String> scripts;
        private final ArrayList<String> imagesInLink;

        /**
         * Stores the three lists as given, so later changes made through the caller's references
         * show through the getters.
         */
        public Post(int news_id, String news_thumb, String news_title, String news_desc, String news_source, String news_source_icon, long published_on, String detail_news_link, ArrayList<String> url, ArrayList<String> scripts, ArrayList<String> imagesInLink) {
            this.news_id = news_id;
            this.news_thumb = news_thumb;
            this.news_title = news_title;
            this.news_desc = news_desc;
            this.news_source = news_source;
            this.news_source_icon = news_source_icon;
            this.published_on = published_on;
            this.detail_news_link = detail_news_link;
            this.url = url;
            this.scripts = scripts;
            this.imagesInLink =imagesInLink;
        }

        public int getNews_id() {
            return news_id;
        }

        public String getNews_thumb() {
            return news_thumb;
        }

        public String getNews_title() {
            return news_title;
        }

        public String getNews_desc() {
            return news_desc;
        }

        public String getNews_source() {
            return news_source;
        }

        public String getNews_source_icon() { return news_source_icon; }

        /**
         * Boxes the primitive long, so the result is never null; an absent value reads as 0.
         */
        public Long getPublished_on() {
            return published_on;
        }

        public String getDetail_news_link() {
            return detail_news_link;
        }

        public ArrayList<String> getUrl() {
            return url;
        }

        public ArrayList<String> getScripts() {
            return scripts;
        }

        public ArrayList<String> getImagesInLink() {
            return imagesInLink;
        }
    }
}
