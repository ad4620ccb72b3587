/*
 * Room data access for the article table. Writes go through reusable insert, delete and update
 * adapters and four fixed SQL statements, each run inside its own transaction. Reads go through
 * list, which runs a query once, or liveList, which re-runs it whenever the article table changes.
 * Both read paths build the query with statement and turn rows into Article objects with
 * __entityCursorConverter_Article. The category column is written from getCategory but never read
 * back into an Article; the list queries filter on it in SQL instead.
 */
package lk.bhasha.helakuru.tech_module.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import lk.bhasha.helakuru.tech_module.model.Article;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ArticleDao_Impl implements ArticleDao {
  // The thirteen column names in the order bindArticle binds them. Both inserts' thirteen
  // placeholders and the update's first thirteen parameters rely on this order.
  private static final String COLUMNS = "`article_id`,`title`,`content`,`feature_image`,`reading_time`,`published_at`,`created_at`,`tags`,`is_bookmarked`,`is_latest`,`show_in_main_list`,`visited_at`,`category`";

  // The database that every query and transaction here runs on, handed in by
  // TechRoomDb_Impl.articleDao.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Article> __insertionAdapterOfArticle;

  private final EntityInsertionAdapter<Article> __insertionAdapterOfArticle_1;

  // Deletes by primary key only, so an Article with just its id set is enough to remove the row.
  private final EntityDeletionOrUpdateAdapter<Article> __deletionAdapterOfArticle;

  // Rewrites every column of the row whose article_id matches. With OR REPLACE, a unique-key clash
  // during the update removes the clashing row instead of failing.
  private final EntityDeletionOrUpdateAdapter<Article> __updateAdapterOfArticle;

  // Statements reused across calls: acquire hands out the cached compiled statement when it is
  // free, so each of these four must be released after use, which execute does.
  private final SharedSQLiteStatement __preparedStmtOfUpdateBookMarkArticles;

  private final SharedSQLiteStatement __preparedStmtOfUpdateArticlesInMainList;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllLatestArticles;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllMainListArticles;

  public ArticleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The varargs insert aborts on a row that is already there; the list insert replaces it.
    this.__insertionAdapterOfArticle = new EntityInsertionAdapter<Article>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `article` (" + COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Article value) {
        bindArticle(stmt, value);
      }
    };
    this.__insertionAdapterOfArticle_1 = new EntityInsertionAdapter<Article>(__db) {
      @Override
      public String createQuery() {
        // REPLACE deletes any stored row with the same article_id and inserts the new one. Every
        // stored column, bookmark and visit time included, then comes from the new object.
        return "INSERT OR REPLACE INTO `article` (" + COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Article value) {
        bindArticle(stmt, value);
      }
    };
    this.__deletionAdapterOfArticle = new EntityDeletionOrUpdateAdapter<Article>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `article` WHERE `article_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Article value) {
        stmt.bindString(1, value.getId());
      }
    };
    this.__updateAdapterOfArticle = new EntityDeletionOrUpdateAdapter<Article>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `article` SET `article_id` = ?,`title` = ?,`content` = ?,`feature_image` = ?,`reading_time` = ?,`published_at` = ?,`created_at` = ?,`tags` = ?,`is_bookmarked` = ?,`is_latest` = ?,`show_in_main_list` = ?,`visited_at` = ?,`category` = ? WHERE `article_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Article value) {
        bindArticle(stmt, value);
        // Parameter 14 is the WHERE key. The row is matched by the Article's current id, and an id
        // not in the table changes nothing and gives a count of 0.
        stmt.bindString(14, value.getId());
      }
    };
    this.__preparedStmtOfUpdateBookMarkArticles = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // strftime('%s','now') yields the current Unix time in seconds as text; here it is written
        // into created_at of bookmarked recent rows, which the created_at DESC orderings then sort
        // by.
        return "UPDATE article SET created_at = strftime('%s','now') WHERE category = 'recent' AND is_bookmarked";
      }
    };
    this.__preparedStmtOfUpdateArticlesInMainList = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Gives every main row the same current-time stamp in created_at.
        return "UPDATE article SET created_at = strftime('%s','now') WHERE category = 'main'";
      }
    };
    this.__preparedStmtOfDeleteAllLatestArticles = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears the recent list except bookmarked rows, so a bookmarked recent article stays in
        // the table and in the bookmark queries.
        return "DELETE FROM article WHERE category = 'recent' AND NOT is_bookmarked";
      }
    };
    this.__preparedStmtOfDeleteAllMainListArticles = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every main row, bookmarked or not, so a bookmarked main article also leaves the
        // bookmark queries.
        return "DELETE FROM article WHERE category = 'main'";
      }
    };
  }

  /** Binds the 13 columns in the order of COLUMNS; null fields are bound as SQL NULL. */
  private static void bindArticle(SupportSQLiteStatement stmt, Article value) {
    // article_id is NOT NULL and its getter is @NonNull, so it is bound without a null check.
    stmt.bindString(1, value.getId());
    bindText(stmt, 2, value.getTitle());
    bindText(stmt, 3, value.getContent());
    bindText(stmt, 4, value.getFeatureImage());
    bindText(stmt, 5, value.getReadingTime());
    bindText(stmt, 6, value.getPublishedAt());
    bindText(stmt, 7, value.getCreatedAt());
    bindText(stmt, 8, value.getTagId());
    // The three flags and the visit time are primitives and are always bound as integers; 0 means
    // unset.
    stmt.bindLong(9, value.getIsBookmarked());
    stmt.bindLong(10, value.getIsLatest());
    stmt.bindLong(11, value.getShowInMainList());
    stmt.bindLong(12, value.getLastVisitedTime());
    // Category is computed by getCategory when the row is written, so a row moves between lists
    // only when it is written again.
    bindText(stmt, 13, value.getCategory());
  }

  // Binds a null value as SQL NULL instead of passing null to bindString.
  private static void bindText(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void addArticles(final Article... articles) {
    __db.assertNotSuspendingTransaction();
    // The whole batch shares one transaction. If any article's id is already stored, OR ABORT
    // throws, setTransactionSuccessful is skipped, and endTransaction rolls back the rows inserted
    // before it.
    __db.beginTransaction();
    try {
      __insertionAdapterOfArticle.insert(articles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> addArticles(final List<Article> articles) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one rowid per article in list order, e.g. three articles give three ids. These are
      // SQLite rowids, not article_id values.
      List<Long> _result = __insertionAdapterOfArticle_1.insertAndReturnIdsList(articles);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteArticles(final Article... articles) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Articles whose id is not stored are passed over without error, and the count of deleted
      // rows is not returned.
      __deletionAdapterOfArticle.handleMultiple(articles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateArticle(final Article article) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // The count is 0 or 1, since article_id is the key.
      _total += __updateAdapterOfArticle.handle(article);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateBookMarkArticles() {
    execute(__preparedStmtOfUpdateBookMarkArticles);
  }

  @Override
  public void updateArticlesInMainList() {
    execute(__preparedStmtOfUpdateArticlesInMainList);
  }

  @Override
  public void deleteAllLatestArticles() {
    execute(__preparedStmtOfDeleteAllLatestArticles);
  }

  @Override
  public void deleteAllMainListArticles() {
    execute(__preparedStmtOfDeleteAllMainListArticles);
  }

  // Shared path for the four fixed statements. The statement is acquired before the transaction
  // and released in finally after it ends, so the cached statement is returned even when the
  // update throws. The affected-row count is discarded.
  private void execute(SharedSQLiteStatement statement) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = statement.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      statement.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Article>> getArticlesByTag(final String tag) {
    // LIKE '%' || ? || '%' matches rows whose tags text contains the argument anywhere. With a
    // null argument the concatenation is NULL and no row matches.
    return liveList("SELECT * FROM article WHERE tags LIKE '%' || ? || '%' AND category = 'main' ORDER BY created_at DESC", tag);
  }

  @Override
  public List<Article> getArticleListByTag(final String tag) {
    // The same filter as getArticlesByTag, read once and without ORDER BY, so rows come back in
    // whatever order SQLite scans them.
    return list("SELECT * FROM article WHERE tags LIKE '%' || ? || '%' AND category = 'main'", tag);
  }

  @Override
  public LiveData<List<Article>> getRecentArticles() {
    // ARTICLE names the same table, since SQLite names ignore case; the null argument means no
    // parameter is bound.
    return liveList("SELECT * FROM ARTICLE WHERE category = 'recent' ORDER BY created_at DESC", null);
  }

  @Override
  public List<Article> getFilteredSavedArticles(final String tagName) {
    // Bookmarked articles of one tag in any category, read once; getBookMarkedFilteredArticles
    // below runs the same query as live data.
    return list("SELECT * FROM ARTICLE WHERE tags LIKE '%' || ? || '%' AND is_bookmarked ORDER BY created_at DESC", tagName);
  }

  @Override
  public LiveData<List<Article>> getBookMarkedFilteredArticles(final String tagName) {
    return liveList("SELECT * FROM ARTICLE WHERE tags LIKE '%' || ? || '%' AND is_bookmarked ORDER BY created_at DESC", tagName);
  }

  @Override
  public LiveData<List<Article>> getBookMarkedLatestArticles() {
    return liveList("SELECT * FROM article WHERE category = 'recent' AND is_bookmarked ORDER BY created_at DESC", null);
  }

  @Override
  public Article getArticleById(final String articleId) {
    // Reads at most one row, since article_id is the key; an id that is not stored gives null.
    List<Article> _result = list("SELECT * FROM article WHERE article_id = ?", articleId);
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public LiveData<List<Article>> getBookMarkedArticles() {
    return liveList("SELECT * FROM article WHERE is_bookmarked ORDER BY created_at DESC", null);
  }

  @Override
  public List<Article> getLatestAndBookmarkedArticles() {
    // Returns every bookmarked article, whatever its category, read once instead of observed.
    return list("SELECT * FROM article WHERE is_bookmarked ORDER BY created_at DESC", null);
  }

  @Override
  public LiveData<List<Article>> getLastVisitedArticles() {
    // Sorted by visited_at, the visit time, newest first, rather than by created_at.
    return liveList("SELECT * FROM article WHERE category = 'last_visited' ORDER BY visited_at DESC", null);
  }

  /** A query with no argument when arg is null, else with arg bound to its one "?". */
  private static RoomSQLiteQuery statement(String _sql, String arg) {
    // Whether to bind is decided from the SQL text: any "?" means exactly one argument. Every
    // query passed here therefore holds at most one placeholder, and a null arg for such a query
    // is bound as NULL.
    final boolean hasArg = _sql.contains("?");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, hasArg ? 1 : 0);
    if (hasArg) {
      if (arg == null) {
        _statement.bindNull(1);
      } else {
        _statement.bindString(1, arg);
      }
    }
    return _statement;
  }

  private List<Article> list(String _sql, String arg) {
    final RoomSQLiteQuery _statement = statement(_sql, arg);
    __db.assertNotSuspendingTransaction();
    // The query runs on the caller's thread. The cursor is closed and the statement released in
    // finally, even if conversion throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return __entityCursorConverter_Article(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /** Re-runs the query whenever the article table changes, while observed. */
  private LiveData<List<Article>> liveList(String _sql, String arg) {
    // The statement is built once and reused by every re-run, so it is released only when the
    // callable is finalized, not after each query.
    final RoomSQLiteQuery _statement = statement(_sql, arg);
    // false means the query is not wrapped in a transaction. Room runs the callable on a
    // background executor while the LiveData has active observers.
    return __db.getInvalidationTracker().createLiveData(new String[]{"article"}, false, new Callable<List<Article>>() {
      @Override
      public List<Article> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __entityCursorConverter_Article(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /** The rows as articles, in an ArrayList (the screens cast the lists to it). */
  private static ArrayList<Article> __entityCursorConverter_Article(Cursor _cursor) {
    // Column positions are looked up once by name, so the reads below do not depend on the column
    // order of SELECT *, and a missing column throws. category is not looked up because Article
    // has no setter for it.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "article_id");
    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
    final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
    final int _cursorIndexOfFeatureImage = CursorUtil.getColumnIndexOrThrow(_cursor, "feature_image");
    final int _cursorIndexOfReadingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reading_time");
    final int _cursorIndexOfPublishedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "published_at");
    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
    final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
    final int _cursorIndexOfIsBookmarked = CursorUtil.getColumnIndexOrThrow(_cursor, "is_bookmarked");
    final int _cursorIndexOfIsLatest = CursorUtil.getColumnIndexOrThrow(_cursor, "is_latest");
    final int _cursorIndexOfShowInMainList = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_main_list");
    final int _cursorIndexOfLastVisitedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "visited_at");
    final ArrayList<Article> _result = new ArrayList<Article>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      final Article _item = new Article();
      // article_id is NOT NULL, so it is read without a null check.
      _item.setId(_cursor.getString(_cursorIndexOfId));
      _item.setTitle(_cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle));
      _item.setContent(_cursor.isNull(_cursorIndexOfContent) ? null : _cursor.getString(_cursorIndexOfContent));
      _item.setFeatureImage(_cursor.isNull(_cursorIndexOfFeatureImage) ? null : _cursor.getString(_cursorIndexOfFeatureImage));
      _item.setReadingTime(_cursor.isNull(_cursorIndexOfReadingTime) ? null : _cursor.getString(_cursorIndexOfReadingTime));
      _item.setPublishedAt(_cursor.isNull(_cursorIndexOfPublishedAt) ? null : _cursor.getString(_cursorIndexOfPublishedAt));
      _item.setCreatedAt(_cursor.isNull(_cursorIndexOfCreatedAt) ? null : _cursor.getString(_cursorIndexOfCreatedAt));
      _item.setTagId(_cursor.isNull(_cursorIndexOfTagId) ? null : _cursor.getString(_cursorIndexOfTagId));
      // The flags and visit time are NOT NULL integers, read without null checks; visited_at is
      // read as a long to match its field.
      _item.setIsBookmarked(_cursor.getInt(_cursorIndexOfIsBookmarked));
      _item.setIsLatest(_cursor.getInt(_cursorIndexOfIsLatest));
      _item.setShowInMainList(_cursor.getInt(_cursorIndexOfShowInMainList));
      _item.setLastVisitedTime(_cursor.getLong(_cursorIndexOfLastVisitedTime));
      _result.add(_item);
    }
    return _result;
  }

  // Reports that no type converters are needed, since every column maps to a String, int or long
  // field.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
