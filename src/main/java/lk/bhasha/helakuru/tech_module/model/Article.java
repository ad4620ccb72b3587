/*
 * Serves both as the Gson target for the API's post JSON, through the SerializedName names, and as
 * the Room row of the article table, through the ColumnInfo names. The tag id, the three int flags
 * and the visit time carry only column names. getCategory folds them into the category column that
 * ArticleDao_Impl writes. The copy constructor duplicates every stored field, so a copy can be
 * changed and written without touching the original.
 */
package lk.bhasha.helakuru.tech_module.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A post of the tech blog's content API, also the row kept for it offline. One row stands for
 * the article in every list: the stored `category` column, which ArticleDao's queries select by,
 * follows the flags the repositories set (see {@link #getCategory()}).
 */
@Entity(tableName = "article")
public class Article implements Serializable {

    /**
     * Maps JSON "id" to the article_id column. It is initialised non-null so the NOT NULL key is
     * never bound with null.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "article_id")
    @SerializedName("id")
    private String id = "";

    private String title;

    /** The post's HTML. */
    @SerializedName("html")
    private String content;

    @ColumnInfo(name = "feature_image")
    @SerializedName("feature_image")
    private String featureImage;

    /** Minutes, as the API gives them. */
    @ColumnInfo(name = "reading_time")
    @SerializedName("reading_time")
    private String readingTime;

    @ColumnInfo(name = "published_at")
    @SerializedName("published_at")
    private String publishedAt;

    @ColumnInfo(name = "created_at")
    @SerializedName("created_at")
    private String createdAt;

    /** The id of the tag whose list the article was last loaded for. */
    @ColumnInfo(name = "tags")
    private String tagId;

    /**
     * Tested in SQL as a bare truth value, so any nonzero value counts as bookmarked.
     */
    @ColumnInfo(name = "is_bookmarked")
    private int isBookmarked;

    /**
     * getCategory tests this and showInMainList for exactly 1, so any other value counts as unset.
     */
    @ColumnInfo(name = "is_latest")
    private int isLatest;

    @ColumnInfo(name = "show_in_main_list")
    private int showInMainList;

    /**
     * Any value above 0 puts the row in the last_visited list, and the value is the sort key of
     * getLastVisitedArticles.
     */
    @ColumnInfo(name = "visited_at")
    private long lastVisitedTime;

    /**
     * ArticleDao_Impl builds each row with this constructor and then the setters.
     */
    public Article() {
    }

    /**
     * Copies every stored field. String values are shared because they are immutable, and category
     * is derived, so nothing is copied for it.
     */
    public Article(Article other) {
        id = other.id;
        title = other.title;
        content = other.content;
        featureImage = other.featureImage;
        readingTime = other.readingTime;
        publishedAt = other.publishedAt;
        createdAt = other.createdAt;
        tagId = other.tagId;
        isBookmarked = other.isBookmarked;
        isLatest = other.isLatest;
        showInMainList = other.showInMainList;
        lastVisitedTime = other.lastVisitedTime;
    }

    /**
     * The list the row is kept for: "last_visited" once it was opened, else "recent" while it is
     * among the latest articles, else "main" when a tag's list holds it; null for none.
     */
    public String getCategory() {
        // Example: isLatest 1, showInMainList 1 and lastVisitedTime 5 give "last_visited". With
        // lastVisitedTime 0 the same row gives "recent", and with isLatest 0 as well it gives
        // "main". All three unset gives null, which is stored as NULL and matched by no category
        // query.
        if (lastVisitedTime > 0) return "last_visited";
        if (isLatest == 1) return "recent";
        return showInMainList == 1 ? "main" : null;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFeatureImage() {
        return featureImage;
    }

    public void setFeatureImage(String featureImage) {
        this.featureImage = featureImage;
    }

    public String getReadingTime() {
        return readingTime;
    }

    public void setReadingTime(String readingTime) {
        this.readingTime = readingTime;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public int getIsBookmarked() {
        return isBookmarked;
    }

    public void setIsBookmarked(int isBookmarked) {
        this.isBookmarked = isBookmarked;
    }

    public int getIsLatest() {
        return isLatest;
    }

    public void setIsLatest(int isLatest) {
        this.isLatest = isLatest;
    }

    public int getShowInMainList() {
        return showInMainList;
    }

    public void setShowInMainList(int showInMainList) {
        this.showInMainList = showInMainList;
    }

    public long getLastVisitedTime() {
        return lastVisitedTime;
    }

    public void setLastVisitedTime(long lastVisitedTime) {
        this.lastVisitedTime = lastVisitedTime;
    }
}
