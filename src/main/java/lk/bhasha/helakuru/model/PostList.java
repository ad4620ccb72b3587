/*
 * Gson model of one page of older news. Post extends BaseFeature, so these rows can share a list
 * with other feed items.
 */
package lk.bhasha.helakuru.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of news posts as the older news list served them, under "reply".
 */
public class PostList implements Serializable {

    @SerializedName("reply")
    private ArrayList<Post> newsList;

    public class Post extends BaseFeature implements Serializable {
        /**
         * The JSON key is news_thunmb as the server spells it; the field uses the plain spelling.
         */
        @SerializedName("news_thunmb")
        private String news_thumb;
        private String news_title;
        private long published_on;

        public String getNews_thumb() {
            return news_thumb;
        }

        public String getNews_title() {
            return news_title;
        }

        /**
         * Boxes the primitive field into a Long, so the result is never null; a missing value
         * reads as 0.
         */
        public Long getPublished_on() {
            return published_on;
        }
    }
}
