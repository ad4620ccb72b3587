/*
 * Room data access for cached articles, which share one table and are told apart by a category
 * value ('main', 'recent', 'last_visited') and an is_bookmarked flag; queries filter on these,
 * match tags by substring and mostly sort newest created_at first, with LiveData variants
 * re-emitting on table changes.
 */
package lk.bhasha.helakuru.tech_module.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import lk.bhasha.helakuru.tech_module.model.Article;

@Dao
public interface ArticleDao {

    /**
     * Plain insert uses Room's default ABORT strategy, so an already stored article makes the call
     * fail, unlike the list overload which replaces the row.
     */
    @Insert
    void addArticles(Article... articles);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> addArticles(List<Article> articles);

    @Delete
    void deleteArticles(Article... articles);

    /**
     * Stamps bookmarked recent articles with the current Unix time in seconds, moving them to the
     * top of created_at-descending lists.
     */
    @Query("UPDATE article SET created_at = strftime('%s','now') WHERE category = 'recent' AND is_bookmarked")
    void updateBookMarkArticles();

    @Query("UPDATE article SET created_at = strftime('%s','now') WHERE category = 'main'")
    void updateArticlesInMainList();

    /**
     * LIKE with wildcards on both sides matches any substring of the tags text, so "AI" also
     * matches a tag such as "Email".
     */
    @Query("SELECT * FROM article WHERE tags LIKE '%' || :tag || '%' AND category = 'main' ORDER BY created_at DESC")
    LiveData<List<Article>> getArticlesByTag(String tag);

    @Query("SELECT * FROM article WHERE tags LIKE '%' || :tag || '%' AND category = 'main'")
    List<Article> getArticleListByTag(String tag);

    @Query("SELECT * FROM ARTICLE WHERE category = 'recent' ORDER BY created_at DESC")
    LiveData<List<Article>> getRecentArticles();

    @Query("SELECT * FROM ARTICLE WHERE tags LIKE '%' || :tagName || '%' AND is_bookmarked ORDER BY created_at DESC")
    List<Article> getFilteredSavedArticles(String tagName);

    @Query("SELECT * FROM ARTICLE WHERE tags LIKE '%' || :tagName || '%' AND is_bookmarked ORDER BY created_at DESC")
    LiveData<List<Article>> getBookMarkedFilteredArticles(String tagName);

    /**
     * Keeps bookmarked recent articles so saved items survive clearing the latest list.
     */
    @Query("DELETE FROM article WHERE category = 'recent' AND NOT is_bookmarked")
    void deleteAllLatestArticles();

    @Query("DELETE FROM article WHERE category = 'main'")
    void deleteAllMainListArticles();

    @Query("SELECT * FROM article WHERE category = 'recent' AND is_bookmarked ORDER BY created_at DESC")
    LiveData<List<Article>> getBookMarkedLatestArticles();

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int updateArticle(Article article);

    @Query("SELECT * FROM article WHERE article_id = :articleId")
    Article getArticleById(String articleId);

    @Query("SELECT * FROM article WHERE is_bookmarked ORDER BY created_at DESC")
    LiveData<List<Article>> getBookMarkedArticles();

    /**
     * Returns every bookmarked article in any category, newest first.
     */
    @Query("SELECT * FROM article WHERE is_bookmarked ORDER BY created_at DESC")
    List<Article> getLatestAndBookmarkedArticles();

    @Query("SELECT * FROM article WHERE category = 'last_visited' ORDER BY visited_at DESC")
    LiveData<List<Article>> getLastVisitedArticles();
}
