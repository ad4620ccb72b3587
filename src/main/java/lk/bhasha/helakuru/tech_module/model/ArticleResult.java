/*
 * Gson fills this class from the JSON reply. The "posts" array becomes the article list, and
 * "meta.pagination.pages" gives the page count.
 */
package lk.bhasha.helakuru.tech_module.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One page of posts from the content API, with the paging facts of the whole list.
 */
public class ArticleResult {

    @SerializedName("posts")
    private ArrayList<Article> articles;

    private Meta meta;

    public ArrayList<Article> getArticles() {
        // A reply without "posts" yields an empty list. The list is kept in the field, so later
        // calls and edits share it.
        return articles == null ? articles = new ArrayList<>() : articles;
    }

    public Meta getMeta() {
        return meta;
    }

    public static class Meta {
        private Pagination pagination;

        public Pagination getPagination() {
            return pagination;
        }
    }

    public static class Pagination {
        /** How many pages the whole list has at the requested limit. */
        private int pages;

        /**
         * This is zero when the reply carries no pages value.
         */
        public int getPages() {
            return pages;
        }
    }
}
