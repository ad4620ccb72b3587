/*
 * Keeps the fact module's local data in an SQLite database through Room: categories, facts, the
 * user's reactions on facts and comments, and records of the user's own comments. Every write
 * method opens a transaction on the shared RoomDatabase, runs one insert, update or delete, marks
 * the transaction successful and ends it in a finally block, so a thrown exception rolls the write
 * back. Inserts and updates go through adapters built once in the constructor. These adapters bind
 * each entity's getters to statement positions and turn content, reaction lists and dates into
 * JSON strings or numbers through the converter classes. Deletes reuse shared prepared statements
 * that each call acquires and releases. Reads build a query, map each cursor row into a new model
 * object with the reverse conversions, and close the cursor in a finally block.
 */
package lk.bhasha.helakuru.fact_module.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lk.bhasha.helakuru.fact_module.model.CategoryResponse;
import lk.bhasha.helakuru.fact_module.model.FactContentResponse;
import lk.bhasha.helakuru.fact_module.model.MyCommentData;
import lk.bhasha.helakuru.fact_module.model.UserReactions;
import lk.bhasha.helakuru.fact_module.utils.ContentTypeConverter;
import lk.bhasha.helakuru.fact_module.utils.DateConveter;
import lk.bhasha.helakuru.fact_module.utils.FactReactionConverter;

/**
 * Implements FactDao against one RoomDatabase. Instances hold no data of their own, only the
 * statements built in the constructor, so all state lives in the database.
 */
@SuppressWarnings("unchecked")
public final class FactDao_Impl implements FactDao {
  /**
   * The database that every statement and query here runs against; it also supplies the
   * beginTransaction and endTransaction calls that wrap each write.
   */
  private final RoomDatabase __db;

  /**
   * Writes categories with INSERT OR IGNORE, so an incoming category that collides with a stored
   * key is dropped and the stored row is kept unchanged.
   */
  private final EntityInsertionAdapter<CategoryResponse.Category> __insertionAdapterOfCategory;

  /**
   * Writes facts with INSERT OR REPLACE: a fact that collides with a stored row replaces it whole,
   * including the converted content and reactions JSON.
   */
  private final EntityInsertionAdapter<FactContentResponse.Fact> __insertionAdapterOfFact;

  /**
   * Writes reactions with INSERT OR REPLACE, so a colliding stored reaction is replaced rather
   * than duplicated.
   */
  private final EntityInsertionAdapter<UserReactions> __insertionAdapterOfUserReactions;

  /**
   * Writes the user's comment records with INSERT OR REPLACE; isReply is turned into 1 or 0 on the
   * way in.
   */
  private final EntityInsertionAdapter<MyCommentData> __insertionAdapterOfMyCommentData;

  /**
   * Rewrites all columns of the fact row whose db_id equals the object's db_id.
   */
  private final EntityDeletionOrUpdateAdapter<FactContentResponse.Fact> __updateAdapterOfFact;

  /**
   * Rewrites the reaction row selected by commentId and type; it never inserts.
   */
  private final EntityDeletionOrUpdateAdapter<UserReactions> __updateAdapterOfUserReactions;

  /**
   * Each SharedSQLiteStatement below holds one fixed DELETE whose compiled statement is reused
   * across calls, so the SQL text never depends on arguments and values only enter through bind
   * calls.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteCommentReaction;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllFacts;

  /**
   * Backs deleteOldReactions; this statement touches only comment reactions.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteOldReactions;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMyCommentById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteReplyComment;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllMyComments;

  /**
   * Backs deleteCommentsById, which keeps one profile's comment records and drops the rest.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteCommentsById;

  /**
   * Backs deleteReactionsById, the reaction counterpart of the statement above.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteReactionsById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllReactions;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllCategories;

  /**
   * No SQL runs here. Each adapter and statement only supplies its SQL through createQuery when it
   * has to be compiled.
   */
  public FactDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCategory = new EntityInsertionAdapter<CategoryResponse.Category>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a db_id of 0 into NULL and leaves any other value alone; for example,
        // db_id 0 is bound as NULL and db_id 7 stays 7. Because of OR IGNORE, a category that
        // conflicts with a stored row is skipped silently and insertFactCategory still commits.
        return "INSERT OR IGNORE INTO `category` (`id`,`nameEn`,`nameSi`,`db_id`) VALUES (?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CategoryResponse.Category value) {
        // Positions 1 to 4 follow the column list in createQuery; adding or reordering a column
        // means changing both together.
        stmt.bindLong(1, value.id);
        // Names may be null; they are stored as NULL and come back as null from getCategory.
        if (value.nameEn == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.nameEn);
        }
        if (value.nameSi == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.nameSi);
        }
        // Bound as is; the nullif in the SQL, not this code, maps 0 to NULL.
        stmt.bindLong(4, value.getDb_id());
      }
    };
    this.__insertionAdapterOfFact = new EntityInsertionAdapter<FactContentResponse.Fact>(__db) {
      @Override
      public String createQuery() {
        // As with categories, a db_id of 0 goes in as NULL. OR REPLACE deletes a conflicting row
        // and inserts the new one, so every column takes the new object's value with no merge of
        // old values.
        return "INSERT OR REPLACE INTO `fact` (`db_id`,`id`,`titleSi`,`titleEn`,`contentSi`,`contentEn`,`userReaction`,`category`,`thumb`,`cover`,`comments`,`published`,`reactions`,`share_url`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FactContentResponse.Fact value) {
        // db_id is the key that updateFactData matches on; id is written and read back but is not
        // used in any WHERE clause in this class.
        stmt.bindLong(1, value.getDb_id());
        stmt.bindLong(2, value.getId());
        if (value.getTitleSi() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitleSi());
        }
        if (value.getTitleEn() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitleEn());
        }
        final String _tmp;
        // Each language's content list is stored as one JSON string. A null from the converter
        // becomes a NULL column, which the readers pass back to stringToContent.
        _tmp = ContentTypeConverter.contentToJson(value.getContentSi());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = ContentTypeConverter.contentToJson(value.getContentEn());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        // category is the column that deleteAllFacts and getFactsByCategory filter on.
        stmt.bindLong(7, value.getUserReaction());
        stmt.bindLong(8, value.getCategory());
        if (value.getThumb() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getThumb());
        }
        if (value.getCover() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCover());
        }
        stmt.bindLong(11, value.getComments());
        // published is stored as the string it arrives as. The ORDER BY published queries sort
        // this text, not a parsed date.
        if (value.getPublished() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPublished());
        }
        final String _tmp_2;
        // The reactions list is serialized to a string by its own converter, the same way content
        // is handled above.
        _tmp_2 = FactReactionConverter.reactionsToJson(value.getReactions());
        if (_tmp_2 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_2);
        }
        if (value.getShare_url() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getShare_url());
        }
      }
    };
    this.__insertionAdapterOfUserReactions = new EntityInsertionAdapter<UserReactions>(__db) {
      @Override
      public String createQuery() {
        // With commentId and type as the key, inserting a second reaction for the same item and
        // type replaces the first and leaves a single row.
        return "INSERT OR REPLACE INTO `user_reaction` (`commentId`,`reaction`,`type`,`addDate`,`profileId`,`reactionId`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserReactions value) {
        stmt.bindLong(1, value.getCommentId());
        stmt.bindLong(2, value.getReaction());
        stmt.bindLong(3, value.getType());
        // addDate is stored as the long from DateConveter.dateToStamp; deleteOldReactions compares
        // this same number, so both sides must use this converter.
        stmt.bindLong(4, DateConveter.dateToStamp(value.getAddDate()));
        stmt.bindLong(5, value.getProfileId());
        stmt.bindLong(6, value.getReactionId());
      }
    };
    this.__insertionAdapterOfMyCommentData = new EntityInsertionAdapter<MyCommentData>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is written as NULL, so it never matches a stored id of 0.
        return "INSERT OR REPLACE INTO `fact_comments` (`id`,`commentId`,`replyId`,`isReply`,`factId`,`profileId`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MyCommentData value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCommentId());
        stmt.bindLong(3, value.getReplyId());
        final int _tmp;
        // SQLite has no boolean type, so isReply is stored as 1 or 0; getMyComments reads any
        // nonzero value back as true.
        _tmp = value.isReply() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        stmt.bindLong(5, value.getFactId());
        // profileId is a String for comment records, unlike the numeric profileId bound for
        // reactions; getMyComments and deleteCommentsById match it as a bound string.
        if (value.getProfileId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getProfileId());
        }
      }
    };
    this.__updateAdapterOfFact = new EntityDeletionOrUpdateAdapter<FactContentResponse.Fact>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint failure throw. The exception skips setTransactionSuccessful
        // in updateFactData, so the update rolls back. A fact whose db_id matches no row changes
        // nothing and raises no error.
        return "UPDATE OR ABORT `fact` SET `db_id` = ?,`id` = ?,`titleSi` = ?,`titleEn` = ?,`contentSi` = ?,`contentEn` = ?,`userReaction` = ?,`category` = ?,`thumb` = ?,`cover` = ?,`comments` = ?,`published` = ?,`reactions` = ?,`share_url` = ? WHERE `db_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FactContentResponse.Fact value) {
        // db_id goes into position 1 and also into WHERE position 15 with the same value, so this
        // update never moves a row to another db_id.
        stmt.bindLong(1, value.getDb_id());
        stmt.bindLong(2, value.getId());
        if (value.getTitleSi() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitleSi());
        }
        if (value.getTitleEn() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitleEn());
        }
        final String _tmp;
        _tmp = ContentTypeConverter.contentToJson(value.getContentSi());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = ContentTypeConverter.contentToJson(value.getContentEn());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        stmt.bindLong(7, value.getUserReaction());
        stmt.bindLong(8, value.getCategory());
        if (value.getThumb() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getThumb());
        }
        if (value.getCover() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCover());
        }
        stmt.bindLong(11, value.getComments());
        if (value.getPublished() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPublished());
        }
        final String _tmp_2;
        _tmp_2 = FactReactionConverter.reactionsToJson(value.getReactions());
        if (_tmp_2 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_2);
        }
        if (value.getShare_url() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getShare_url());
        }
        // Unlike the insert, no nullif is applied here, so a db_id of 0 is compared as 0 and never
        // matches a row whose db_id is NULL.
        stmt.bindLong(15, value.getDb_id());
      }
    };
    this.__updateAdapterOfUserReactions = new EntityDeletionOrUpdateAdapter<UserReactions>(__db) {
      @Override
      public String createQuery() {
        // Matches on the key, commentId and type, so a post and a comment reaction sharing an id
        // stay apart.
        return "UPDATE OR ABORT `user_reaction` SET `commentId` = ?,`reaction` = ?,`type` = ?,`addDate` = ?,`profileId` = ?,`reactionId` = ? WHERE `commentId` = ? AND `type` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserReactions value) {
        stmt.bindLong(1, value.getCommentId());
        stmt.bindLong(2, value.getReaction());
        stmt.bindLong(3, value.getType());
        stmt.bindLong(4, DateConveter.dateToStamp(value.getAddDate()));
        stmt.bindLong(5, value.getProfileId());
        stmt.bindLong(6, value.getReactionId());
        // The WHERE key is the same commentId and type that are written in positions 1 and 3.
        stmt.bindLong(7, value.getCommentId());
        stmt.bindLong(8, value.getType());
      }
    };
    // Removes the one reaction for a given item and type. Like the statements below, it takes its
    // values through bind calls at execution time.
    this.__preparedStmtOfDeleteCommentReaction = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM user_reaction WHERE commentId =? AND type =?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllFacts = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes only the facts whose category equals the bound value; facts in other categories
        // stay.
        final String _query = "DELETE FROM fact WHERE category =?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOldReactions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only type 1 rows (comment and reply reactions) age out; type 0 fact reactions are kept
        // however old. The test is strictly less than, so a row stamped exactly at the cutoff
        // survives.
        final String _query = "DELETE FROM user_reaction WHERE type = 1 AND addDate < ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMyCommentById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on commentId, not on the row id, so every stored record for that comment is
        // removed.
        final String _query = "DELETE FROM fact_comments WHERE commentId =?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteReplyComment = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on replyId alone, so a row with the same commentId but another replyId stays.
        final String _query = "DELETE FROM fact_comments WHERE replyId =?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllMyComments = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: the whole fact_comments table is cleared.
        final String _query = "DELETE FROM fact_comments";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteCommentsById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // != keeps the given profile's rows and removes every other profile's rows; for example,
        // with rows for profiles A and B, passing A leaves only A's rows. Rows whose profileId is
        // NULL are never removed, since a comparison with NULL is never true.
        final String _query = "DELETE  FROM fact_comments WHERE profileId !=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteReactionsById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same keep-one-profile rule as the comment statement above, applied to reactions.
        final String _query = "DELETE  FROM user_reaction WHERE profileId !=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllReactions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears every reaction of both types.
        final String _query = "DELETE FROM user_reaction";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllCategories = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears every category; facts are not touched.
        final String _query = "DELETE FROM category";
        return _query;
      }
    };
  }

  @Override
  public void insertFactCategory(final List<CategoryResponse.Category> cms) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfCategory.insert(cms);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void saveFacts(final List<FactContentResponse.Fact> data) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfFact.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertNewCommentReaction(final UserReactions reaction) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserReactions.insert(reaction);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMyComment(final MyCommentData... data) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfMyCommentData.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateFactData(final FactContentResponse.Fact fact) {
    __db.beginTransaction();
    try {
      __updateAdapterOfFact.handle(fact);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Affects the row with the reaction's commentId and type. Use insertNewCommentReaction to add a
   * row, because this method never creates one.
   */
  @Override
  public void updateCommentReaction(final UserReactions reaction) {
    __db.beginTransaction();
    try {
      // A constraint failure throws under OR ABORT; endTransaction then rolls the change back,
      // because setTransactionSuccessful was never reached.
      __updateAdapterOfUserReactions.handle(reaction);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes the reaction row with this commentId and type.
   */
  @Override
  public void deleteCommentReaction(final int comid, final int type) {
    // The shared statement is acquired before the transaction and released in the finally block
    // after the transaction ends. It is therefore returned for reuse even when the delete throws,
    // and every delete below repeats this acquire, bind, execute, release order.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCommentReaction.acquire();
    __db.beginTransaction();
    try {
      // Argument positions follow the order of the ? marks: commentId first, then type.
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, comid);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, type);
      // Deleting a pair that has no stored reaction changes nothing and does not throw; the
      // deleted-row count is not returned.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteCommentReaction.release(_stmt);
    }
  }

  @Override
  public void deleteAllFacts(final int cat) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllFacts.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // cat fills the single placeholder in the category filter.
      _stmt.bindLong(_argIndex, cat);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllFacts.release(_stmt);
    }
  }

  @Override
  public void deleteOldReactions(final Date date) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOldReactions.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final long _tmp;
      // The cutoff goes through the same DateConveter as stored addDate values, so both are in one
      // unit. Example: rows stamped 100 and 200 with a cutoff stamped 150; the row at 100 is
      // deleted and the row at 200 stays.
      _tmp = DateConveter.dateToStamp(date);
      _stmt.bindLong(_argIndex, _tmp);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteOldReactions.release(_stmt);
    }
  }

  @Override
  public void deleteMyCommentById(final long id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMyCommentById.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Binds the commentId to match; if no row matches, the table is left unchanged.
      _stmt.bindLong(_argIndex, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMyCommentById.release(_stmt);
    }
  }

  @Override
  public void deleteReplyComment(final long id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteReplyComment.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Binds the replyId to match; other replies under the same comment keep their rows.
      _stmt.bindLong(_argIndex, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteReplyComment.release(_stmt);
    }
  }

  @Override
  public void deleteAllMyComments() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllMyComments.acquire();
    __db.beginTransaction();
    try {
      // Nothing to bind; the statement clears the whole table in one step.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllMyComments.release(_stmt);
    }
  }

  @Override
  public void deleteCommentsById(final String id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCommentsById.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null id binds SQL NULL, and profileId != NULL is never true, so nothing is deleted
      // rather than everything.
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteCommentsById.release(_stmt);
    }
  }

  @Override
  public void deleteReactionsById(final String id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteReactionsById.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Same null rule as deleteCommentsById: binding NULL removes no reactions.
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteReactionsById.release(_stmt);
    }
  }

  @Override
  public void deleteAllReactions() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllReactions.acquire();
    __db.beginTransaction();
    try {
      // Removes all rows of both reaction types in one statement.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllReactions.release(_stmt);
    }
  }

  @Override
  public void deleteAllCategories() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllCategories.acquire();
    __db.beginTransaction();
    try {
      // Categories are cleared; facts that carry those category values stay in the fact table.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllCategories.release(_stmt);
    }
  }

  @Override
  public List<CategoryResponse.Category> getCategory() {
    final String _sql = "SELECT * FROM category";
    // The second argument to acquire is the number of ? placeholders, which is 0 here because the
    // SQL has none.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Reads run outside any transaction, unlike every write in this class.
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws if a column is missing, so a schema without one of these
      // names fails here rather than yielding wrong data.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfNameEn = _cursor.getColumnIndexOrThrow("nameEn");
      final int _cursorIndexOfNameSi = _cursor.getColumnIndexOrThrow("nameSi");
      final int _cursorIndexOfDbId = _cursor.getColumnIndexOrThrow("db_id");
      // getCount sizes the list up front. An empty table gives an empty list, never null.
      final List<CategoryResponse.Category> _result = new ArrayList<CategoryResponse.Category>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CategoryResponse.Category _item;
        _item = new CategoryResponse.Category();
        // A NULL id or db_id reads back as 0 through getInt.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.nameEn = _cursor.getString(_cursorIndexOfNameEn);
        _item.nameSi = _cursor.getString(_cursorIndexOfNameSi);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDbId);
        // Category db_id is read as an int, while fact db_id is read as a long.
        _item.setDb_id(_tmp);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released in finally, even when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FactContentResponse.Fact> getFacts() {
    // There is no ORDER BY, so rows come back in whatever order SQLite yields;
    // getAllFactOrderByDate gives a sorted list.
    final String _sql = "SELECT * FROM fact";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // These fourteen names must match the columns written by the fact adapters. A column change
      // has to be made here, in the other two fact readers and in both fact adapters.
      final int _cursorIndexOfDbId = _cursor.getColumnIndexOrThrow("db_id");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTitleSi = _cursor.getColumnIndexOrThrow("titleSi");
      final int _cursorIndexOfTitleEn = _cursor.getColumnIndexOrThrow("titleEn");
      final int _cursorIndexOfContentSi = _cursor.getColumnIndexOrThrow("contentSi");
      final int _cursorIndexOfContentEn = _cursor.getColumnIndexOrThrow("contentEn");
      final int _cursorIndexOfUserReaction = _cursor.getColumnIndexOrThrow("userReaction");
      final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
      final int _cursorIndexOfThumb = _cursor.getColumnIndexOrThrow("thumb");
      final int _cursorIndexOfCover = _cursor.getColumnIndexOrThrow("cover");
      final int _cursorIndexOfComments = _cursor.getColumnIndexOrThrow("comments");
      final int _cursorIndexOfPublished = _cursor.getColumnIndexOrThrow("published");
      final int _cursorIndexOfReactions = _cursor.getColumnIndexOrThrow("reactions");
      final int _cursorIndexOfShareUrl = _cursor.getColumnIndexOrThrow("share_url");
      final List<FactContentResponse.Fact> _result = new ArrayList<FactContentResponse.Fact>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FactContentResponse.Fact _item;
        _item = new FactContentResponse.Fact();
        final long _tmpDb_id;
        _tmpDb_id = _cursor.getLong(_cursorIndexOfDbId);
        _item.setDb_id(_tmpDb_id);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpTitleSi;
        _tmpTitleSi = _cursor.getString(_cursorIndexOfTitleSi);
        _item.setTitleSi(_tmpTitleSi);
        final String _tmpTitleEn;
        _tmpTitleEn = _cursor.getString(_cursorIndexOfTitleEn);
        _item.setTitleEn(_tmpTitleEn);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfContentSi);
        // stringToContent is the inverse of the contentToJson call used on write, and a NULL
        // column hands it null.
        _item.setContentSi(ContentTypeConverter.stringToContent(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfContentEn);
        _item.setContentEn(ContentTypeConverter.stringToContent(_tmp_1));
        final int _tmpUserReaction;
        // userReaction, category and comments read as 0 when the column is NULL.
        _tmpUserReaction = _cursor.getInt(_cursorIndexOfUserReaction);
        _item.setUserReaction(_tmpUserReaction);
        final int _tmpCategory;
        _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
        _item.setCategory(_tmpCategory);
        final String _tmpThumb;
        _tmpThumb = _cursor.getString(_cursorIndexOfThumb);
        _item.setThumb(_tmpThumb);
        final String _tmpCover;
        _tmpCover = _cursor.getString(_cursorIndexOfCover);
        _item.setCover(_tmpCover);
        final int _tmpComments;
        _tmpComments = _cursor.getInt(_cursorIndexOfComments);
        _item.setComments(_tmpComments);
        final String _tmpPublished;
        _tmpPublished = _cursor.getString(_cursorIndexOfPublished);
        _item.setPublished(_tmpPublished);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfReactions);
        // The reactions JSON goes back through FactReactionConverter.stringToReaction, the inverse
        // of reactionsToJson.
        _item.setReactions(FactReactionConverter.stringToReaction(_tmp_2));
        final String _tmpShare_url;
        _tmpShare_url = _cursor.getString(_cursorIndexOfShareUrl);
        _item.setShare_url(_tmpShare_url);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FactContentResponse.Fact> getFactsByCategory(final int cat) {
    // Sorts by the published text in descending order, character by character; for example, as
    // text "9" sorts above "10". The stored format therefore decides whether this comes out newest
    // first.
    final String _sql = "SELECT * FROM fact WHERE category =? ORDER BY published DESC";
    // One placeholder, bound to cat on the next lines before the query runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, cat);
    final Cursor _cursor = __db.query(_statement);
    try {
      // The column lookup and row mapping below match getFacts exactly; only the filter and order
      // in the SQL differ.
      final int _cursorIndexOfDbId = _cursor.getColumnIndexOrThrow("db_id");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTitleSi = _cursor.getColumnIndexOrThrow("titleSi");
      final int _cursorIndexOfTitleEn = _cursor.getColumnIndexOrThrow("titleEn");
      final int _cursorIndexOfContentSi = _cursor.getColumnIndexOrThrow("contentSi");
      final int _cursorIndexOfContentEn = _cursor.getColumnIndexOrThrow("contentEn");
      final int _cursorIndexOfUserReaction = _cursor.getColumnIndexOrThrow("userReaction");
      final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
      final int _cursorIndexOfThumb = _cursor.getColumnIndexOrThrow("thumb");
      final int _cursorIndexOfCover = _cursor.getColumnIndexOrThrow("cover");
      final int _cursorIndexOfComments = _cursor.getColumnIndexOrThrow("comments");
      final int _cursorIndexOfPublished = _cursor.getColumnIndexOrThrow("published");
      final int _cursorIndexOfReactions = _cursor.getColumnIndexOrThrow("reactions");
      final int _cursorIndexOfShareUrl = _cursor.getColumnIndexOrThrow("share_url");
      final List<FactContentResponse.Fact> _result = new ArrayList<FactContentResponse.Fact>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FactContentResponse.Fact _item;
        _item = new FactContentResponse.Fact();
        final long _tmpDb_id;
        _tmpDb_id = _cursor.getLong(_cursorIndexOfDbId);
        _item.setDb_id(_tmpDb_id);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpTitleSi;
        _tmpTitleSi = _cursor.getString(_cursorIndexOfTitleSi);
        _item.setTitleSi(_tmpTitleSi);
        final String _tmpTitleEn;
        _tmpTitleEn = _cursor.getString(_cursorIndexOfTitleEn);
        _item.setTitleEn(_tmpTitleEn);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfContentSi);
        // Content JSON is decoded per row, so the cost grows with the number of facts in the
        // category.
        _item.setContentSi(ContentTypeConverter.stringToContent(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfContentEn);
        _item.setContentEn(ContentTypeConverter.stringToContent(_tmp_1));
        final int _tmpUserReaction;
        _tmpUserReaction = _cursor.getInt(_cursorIndexOfUserReaction);
        _item.setUserReaction(_tmpUserReaction);
        final int _tmpCategory;
        _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
        _item.setCategory(_tmpCategory);
        final String _tmpThumb;
        _tmpThumb = _cursor.getString(_cursorIndexOfThumb);
        _item.setThumb(_tmpThumb);
        final String _tmpCover;
        _tmpCover = _cursor.getString(_cursorIndexOfCover);
        _item.setCover(_tmpCover);
        final int _tmpComments;
        _tmpComments = _cursor.getInt(_cursorIndexOfComments);
        _item.setComments(_tmpComments);
        final String _tmpPublished;
        _tmpPublished = _cursor.getString(_cursorIndexOfPublished);
        _item.setPublished(_tmpPublished);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfReactions);
        _item.setReactions(FactReactionConverter.stringToReaction(_tmp_2));
        final String _tmpShare_url;
        _tmpShare_url = _cursor.getString(_cursorIndexOfShareUrl);
        _item.setShare_url(_tmpShare_url);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<UserReactions> getCommentReactions() {
    // type 1 selects comment and reply reactions; getPostReactions reads type 0.
    final String _sql = "SELECT * FROM user_reaction WHERE type =1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCommentId = _cursor.getColumnIndexOrThrow("commentId");
      final int _cursorIndexOfReaction = _cursor.getColumnIndexOrThrow("reaction");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfAddDate = _cursor.getColumnIndexOrThrow("addDate");
      final int _cursorIndexOfProfileId = _cursor.getColumnIndexOrThrow("profileId");
      final int _cursorIndexOfReactionId = _cursor.getColumnIndexOrThrow("reactionId");
      final List<UserReactions> _result = new ArrayList<UserReactions>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserReactions _item;
        _item = new UserReactions();
        final int _tmpCommentId;
        _tmpCommentId = _cursor.getInt(_cursorIndexOfCommentId);
        _item.setCommentId(_tmpCommentId);
        final int _tmpReaction;
        _tmpReaction = _cursor.getInt(_cursorIndexOfReaction);
        _item.setReaction(_tmpReaction);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final Date _tmpAddDate;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfAddDate);
        // stampToDate reverses the dateToStamp used on write, restoring the Date that
        // deleteOldReactions compares against.
        _tmpAddDate = DateConveter.stampToDate(_tmp);
        _item.setAddDate(_tmpAddDate);
        final int _tmpProfileId;
        _tmpProfileId = _cursor.getInt(_cursorIndexOfProfileId);
        _item.setProfileId(_tmpProfileId);
        final int _tmpReactionId;
        _tmpReactionId = _cursor.getInt(_cursorIndexOfReactionId);
        _item.setReactionId(_tmpReactionId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<UserReactions> getPostReactions() {
    // type 0 selects reactions on facts rather than on comments.
    final String _sql = "SELECT * FROM user_reaction WHERE type =0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCommentId = _cursor.getColumnIndexOrThrow("commentId");
      final int _cursorIndexOfReaction = _cursor.getColumnIndexOrThrow("reaction");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfAddDate = _cursor.getColumnIndexOrThrow("addDate");
      final int _cursorIndexOfProfileId = _cursor.getColumnIndexOrThrow("profileId");
      final int _cursorIndexOfReactionId = _cursor.getColumnIndexOrThrow("reactionId");
      final List<UserReactions> _result = new ArrayList<UserReactions>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserReactions _item;
        _item = new UserReactions();
        final int _tmpCommentId;
        _tmpCommentId = _cursor.getInt(_cursorIndexOfCommentId);
        _item.setCommentId(_tmpCommentId);
        final int _tmpReaction;
        _tmpReaction = _cursor.getInt(_cursorIndexOfReaction);
        _item.setReaction(_tmpReaction);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final Date _tmpAddDate;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfAddDate);
        _tmpAddDate = DateConveter.stampToDate(_tmp);
        // Each returned object is newly built, so changing it does not touch the stored row until
        // it is written back.
        _item.setAddDate(_tmpAddDate);
        final int _tmpProfileId;
        _tmpProfileId = _cursor.getInt(_cursorIndexOfProfileId);
        _item.setProfileId(_tmpProfileId);
        final int _tmpReactionId;
        _tmpReactionId = _cursor.getInt(_cursorIndexOfReactionId);
        _item.setReactionId(_tmpReactionId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The reaction of the given type (0 a fact, 1 a comment or reply) on the item with this id.
   */
  @Override
  public UserReactions getReactionById(final int id, final int type) {
    // Both placeholders are bound, id then type, before the query runs.
    final String _sql = "SELECT * FROM user_reaction WHERE commentId =? AND type =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCommentId = _cursor.getColumnIndexOrThrow("commentId");
      final int _cursorIndexOfReaction = _cursor.getColumnIndexOrThrow("reaction");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfAddDate = _cursor.getColumnIndexOrThrow("addDate");
      final int _cursorIndexOfProfileId = _cursor.getColumnIndexOrThrow("profileId");
      final int _cursorIndexOfReactionId = _cursor.getColumnIndexOrThrow("reactionId");
      final UserReactions _result;
      // Only the first matching row is read. With commentId and type as the key, there is at most
      // one such row.
      if(_cursor.moveToFirst()) {
        _result = new UserReactions();
        final int _tmpCommentId;
        _tmpCommentId = _cursor.getInt(_cursorIndexOfCommentId);
        _result.setCommentId(_tmpCommentId);
        final int _tmpReaction;
        _tmpReaction = _cursor.getInt(_cursorIndexOfReaction);
        _result.setReaction(_tmpReaction);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _result.setType(_tmpType);
        final Date _tmpAddDate;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfAddDate);
        _tmpAddDate = DateConveter.stampToDate(_tmp);
        _result.setAddDate(_tmpAddDate);
        final int _tmpProfileId;
        _tmpProfileId = _cursor.getInt(_cursorIndexOfProfileId);
        _result.setProfileId(_tmpProfileId);
        final int _tmpReactionId;
        _tmpReactionId = _cursor.getInt(_cursorIndexOfReactionId);
        _result.setReactionId(_tmpReactionId);
      } else {
        // When no reaction is stored the result is null, so callers must check it before use.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MyCommentData> getMyComments(final String id) {
    final String _sql = "SELECT * FROM fact_comments WHERE profileId =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and profileId = NULL matches no row, so the result is an empty list.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCommentId = _cursor.getColumnIndexOrThrow("commentId");
      final int _cursorIndexOfReplyId = _cursor.getColumnIndexOrThrow("replyId");
      final int _cursorIndexOfIsReply = _cursor.getColumnIndexOrThrow("isReply");
      final int _cursorIndexOfFactId = _cursor.getColumnIndexOrThrow("factId");
      final int _cursorIndexOfProfileId = _cursor.getColumnIndexOrThrow("profileId");
      final List<MyCommentData> _result = new ArrayList<MyCommentData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MyCommentData _item;
        _item = new MyCommentData();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpCommentId;
        _tmpCommentId = _cursor.getLong(_cursorIndexOfCommentId);
        _item.setCommentId(_tmpCommentId);
        final long _tmpReplyId;
        _tmpReplyId = _cursor.getLong(_cursorIndexOfReplyId);
        _item.setReplyId(_tmpReplyId);
        final boolean _tmpIsReply;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsReply);
        // Any nonzero integer maps to true, which covers the 1 that the insert adapter writes.
        _tmpIsReply = _tmp != 0;
        _item.setReply(_tmpIsReply);
        final long _tmpFactId;
        _tmpFactId = _cursor.getLong(_cursorIndexOfFactId);
        _item.setFactId(_tmpFactId);
        final String _tmpProfileId;
        _tmpProfileId = _cursor.getString(_cursorIndexOfProfileId);
        _item.setProfileId(_tmpProfileId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FactContentResponse.Fact> getAllFactOrderByDate() {
    // Covers facts from every category, sorted by the published text in descending order as in
    // getFactsByCategory.
    final String _sql = "SELECT * FROM fact ORDER BY published DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfDbId = _cursor.getColumnIndexOrThrow("db_id");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTitleSi = _cursor.getColumnIndexOrThrow("titleSi");
      final int _cursorIndexOfTitleEn = _cursor.getColumnIndexOrThrow("titleEn");
      final int _cursorIndexOfContentSi = _cursor.getColumnIndexOrThrow("contentSi");
      final int _cursorIndexOfContentEn = _cursor.getColumnIndexOrThrow("contentEn");
      final int _cursorIndexOfUserReaction = _cursor.getColumnIndexOrThrow("userReaction");
      final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
      final int _cursorIndexOfThumb = _cursor.getColumnIndexOrThrow("thumb");
      final int _cursorIndexOfCover = _cursor.getColumnIndexOrThrow("cover");
      final int _cursorIndexOfComments = _cursor.getColumnIndexOrThrow("comments");
      final int _cursorIndexOfPublished = _cursor.getColumnIndexOrThrow("published");
      final int _cursorIndexOfReactions = _cursor.getColumnIndexOrThrow("reactions");
      final int _cursorIndexOfShareUrl = _cursor.getColumnIndexOrThrow("share_url");
      final List<FactContentResponse.Fact> _result = new ArrayList<FactContentResponse.Fact>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FactContentResponse.Fact _item;
        _item = new FactContentResponse.Fact();
        final long _tmpDb_id;
        _tmpDb_id = _cursor.getLong(_cursorIndexOfDbId);
        _item.setDb_id(_tmpDb_id);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpTitleSi;
        _tmpTitleSi = _cursor.getString(_cursorIndexOfTitleSi);
        _item.setTitleSi(_tmpTitleSi);
        final String _tmpTitleEn;
        _tmpTitleEn = _cursor.getString(_cursorIndexOfTitleEn);
        _item.setTitleEn(_tmpTitleEn);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfContentSi);
        _item.setContentSi(ContentTypeConverter.stringToContent(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfContentEn);
        _item.setContentEn(ContentTypeConverter.stringToContent(_tmp_1));
        final int _tmpUserReaction;
        _tmpUserReaction = _cursor.getInt(_cursorIndexOfUserReaction);
        _item.setUserReaction(_tmpUserReaction);
        final int _tmpCategory;
        _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
        _item.setCategory(_tmpCategory);
        final String _tmpThumb;
        _tmpThumb = _cursor.getString(_cursorIndexOfThumb);
        _item.setThumb(_tmpThumb);
        final String _tmpCover;
        _tmpCover = _cursor.getString(_cursorIndexOfCover);
        _item.setCover(_tmpCover);
        final int _tmpComments;
        _tmpComments = _cursor.getInt(_cursorIndexOfComments);
        _item.setComments(_tmpComments);
        final String _tmpPublished;
        _tmpPublished = _cursor.getString(_cursorIndexOfPublished);
        _item.setPublished(_tmpPublished);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfReactions);
        _item.setReactions(FactReactionConverter.stringToReaction(_tmp_2));
        final String _tmpShare_url;
        _tmpShare_url = _cursor.getString(_cursorIndexOfShareUrl);
        _item.setShare_url(_tmpShare_url);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
