/*
 * Implements NewsDao on a RoomDatabase with one insertion adapter per table and one reusable
 * prepared statement per DELETE, all built in the constructor. Write methods bind their arguments
 * and run inside a transaction that commits only if no exception occurs, then hand the shared
 * statement back in a finally block. Read methods borrow a pooled RoomSQLiteQuery and copy each
 * cursor row, column by column, into a new model object. They close the cursor and release the
 * query afterwards. Dates cross the boundary as longs through DateConveter in both directions.
 */
package lk.bhasha.helakuru.news_module.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lk.bhasha.helakuru.news_module.model.MyCommentData;
import lk.bhasha.helakuru.news_module.model.UserReactions;
import lk.bhasha.helakuru.news_module.util.DateConveter;

public final class NewsDao_Impl implements NewsDao {
  /**
   * Database that every adapter and statement below is bound to; it also supplies the transaction
   * and query calls used by each method.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfMyCommentData;

  private final EntityInsertionAdapter __insertionAdapterOfUserReactions;

  /**
   * Each SharedSQLiteStatement hands out one compiled statement through acquire, so every caller
   * must release it when finished or later calls cannot reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteMyCommentById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteReplyComment;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllMyComments;

  private final SharedSQLiteStatement __preparedStmtOfDeleteCommentsById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteReactionsById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllReactions;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOldReactions;

  private final SharedSQLiteStatement __preparedStmtOfDeleteCommentReaction;

  /**
   * Adapters and statements are only constructed here; each one compiles its SQL the first time it
   * is acquired.
   */
  public NewsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMyCommentData = new EntityInsertionAdapter<MyCommentData>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends an id of 0 as NULL, so a comment whose id was never set is not
        // written with key 0; any other id is kept, and with REPLACE it overwrites the row holding
        // that id.
        return "INSERT OR REPLACE INTO `news_comments`(`id`,`commentId`,`replyId`,`isReply`,`newsId`,`profileId`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MyCommentData value) {
        // Bind positions follow the column list in createQuery one to one, so reordering either
        // side without the other would put values into the wrong columns.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCommentId());
        stmt.bindLong(3, value.getReplyId());
        // SQLite has no boolean type, so isReply is stored as 1 for true and 0 for false;
        // getMyComments turns it back into a boolean.
        final int _tmp;
        _tmp = value.isReply() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        stmt.bindLong(5, value.getNewsId());
        // bindString does not accept null, so a missing profileId is written as SQL NULL instead.
        if (value.getProfileId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getProfileId());
        }
      }
    };
    this.__insertionAdapterOfUserReactions = new EntityInsertionAdapter<UserReactions>(__db) {
      @Override
      public String createQuery() {
        // Unlike the comment insert there is no nullif here, so every column, reactionId included,
        // is stored exactly as given, 0 included.
        return "INSERT OR REPLACE INTO `user_reaction`(`commentId`,`reaction`,`type`,`addDate`,`profileId`,`reactionId`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserReactions value) {
        stmt.bindLong(1, value.getCommentId());
        stmt.bindLong(2, value.getReaction());
        stmt.bindLong(3, value.getType());
        // addDate is stored as the long from DateConveter.dateToStamp. deleteOldReactions compares
        // against the same conversion, and the readers turn it back with stampToDate.
        stmt.bindLong(4, DateConveter.dateToStamp(value.getAddDate()));
        stmt.bindLong(5, value.getProfileId());
        stmt.bindLong(6, value.getReactionId());
      }
    };
    this.__preparedStmtOfDeleteMyCommentById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM news_comments WHERE commentId =?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteReplyComment = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM news_comments WHERE replyId =?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllMyComments = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM news_comments";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteCommentsById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE  FROM news_comments WHERE profileId !=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteReactionsById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE  FROM user_reaction WHERE profileId !=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllReactions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM user_reaction";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOldReactions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only type 1 rows are aged out; type 0 rows stay whatever their addDate.
        final String _query = "DELETE FROM user_reaction WHERE type = 1 AND addDate < ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteCommentReaction = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM user_reaction WHERE commentId =?";
        return _query;
      }
    };
  }

  @Override
  public void insertMyComment(MyCommentData... comment) {
    // All rows passed in one call share a single transaction: if the third of three inserts
    // throws, setTransactionSuccessful is skipped and endTransaction rolls back all three.
    __db.beginTransaction();
    try {
      // The adapter binds and executes its one compiled statement once per element of the array.
      __insertionAdapterOfMyCommentData.insert(comment);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertNewCommentReaction(UserReactions reactions) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserReactions.insert(reactions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMyCommentById(long id) {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back to its holder even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMyCommentById.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // SQLite argument slots are 1-based, so the single placeholder takes index 1.
      _stmt.bindLong(_argIndex, id);
      // The returned row count is ignored, so deleting a commentId that is not present does
      // nothing and reports nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMyCommentById.release(_stmt);
    }
  }

  @Override
  public void deleteReplyComment(long id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteReplyComment.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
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
      // No argument to bind; every row of news_comments is removed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllMyComments.release(_stmt);
    }
  }

  @Override
  public void deleteCommentsById(String id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCommentsById.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // With a null id the filter becomes profileId != NULL, which is never true, so nothing is
      // deleted rather than every row.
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
  public void deleteReactionsById(String id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteReactionsById.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      // Removes every reaction whose profileId differs from the argument; reactions with a NULL
      // profileId, or any row when the argument is null, stay in place.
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
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllReactions.release(_stmt);
    }
  }

  @Override
  public void deleteOldReactions(Date date) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOldReactions.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final long _tmp;
      // Worked case: if the date converts to stamp S, a type 1 row stored with addDate S-1 is
      // deleted, while one stored at exactly S survives because the test is a strict less-than.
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
  public void deleteCommentReaction(int comid) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCommentReaction.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // The int commentId widens to long for binding; matching rows are deleted whatever their
      // type.
      _stmt.bindLong(_argIndex, comid);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteCommentReaction.release(_stmt);
    }
  }

  @Override
  public List<MyCommentData> getMyComments(String id) {
    final String _sql = "SELECT * FROM news_comments WHERE profileId =?";
    // RoomSQLiteQuery.acquire lends a pooled query sized for one argument; release in finally
    // returns it to the pool, so the object must not be used after this method returns.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // No transaction wraps the read; the cursor reflects the table as it is when the query runs.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once, before the loop. getColumnIndexOrThrow throws if a
      // column is absent, so a missing column is never read by mistake.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCommentId = _cursor.getColumnIndexOrThrow("commentId");
      final int _cursorIndexOfReplyId = _cursor.getColumnIndexOrThrow("replyId");
      final int _cursorIndexOfReply = _cursor.getColumnIndexOrThrow("isReply");
      final int _cursorIndexOfNewsId = _cursor.getColumnIndexOrThrow("newsId");
      final int _cursorIndexOfProfileId = _cursor.getColumnIndexOrThrow("profileId");
      // getCount pre-sizes the list; no matching rows yields an empty list, never null.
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
        _tmp = _cursor.getInt(_cursorIndexOfReply);
        // Any nonzero stored value reads back as true, not only the 1 that bind writes.
        _tmpIsReply = _tmp != 0;
        _item.setReply(_tmpIsReply);
        final long _tmpNewsId;
        _tmpNewsId = _cursor.getLong(_cursorIndexOfNewsId);
        _item.setNewsId(_tmpNewsId);
        final String _tmpProfileId;
        _tmpProfileId = _cursor.getString(_cursorIndexOfProfileId);
        _item.setProfileId(_tmpProfileId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool, and both steps run even when
      // mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public UserReactions getReactionById(int id) {
    final String _sql = "SELECT * FROM user_reaction WHERE commentId =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCommentId = _cursor.getColumnIndexOrThrow("commentId");
      final int _cursorIndexOfReaction = _cursor.getColumnIndexOrThrow("reaction");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfAddDate = _cursor.getColumnIndexOrThrow("addDate");
      final int _cursorIndexOfProfileId = _cursor.getColumnIndexOrThrow("profileId");
      final int _cursorIndexOfReactionId = _cursor.getColumnIndexOrThrow("reactionId");
      final UserReactions _result;
      // Only the first matching row is mapped and no ORDER BY fixes which row that is. No match
      // returns null, so callers must check for it.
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
        // stampToDate reverses the dateToStamp conversion applied when the row was inserted.
        _tmpAddDate = DateConveter.stampToDate(_cursor.getLong(_cursorIndexOfAddDate));
        _result.setAddDate(_tmpAddDate);
        final int _tmpProfileId;
        // profileId is read as an int on this table, whereas news_comments stores and reads it as
        // a String.
        _tmpProfileId = _cursor.getInt(_cursorIndexOfProfileId);
        _result.setProfileId(_tmpProfileId);
        final int _tmpReactionId;
        _tmpReactionId = _cursor.getInt(_cursorIndexOfReactionId);
        _result.setReactionId(_tmpReactionId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<UserReactions> getCommentReactions() {
    final String _sql = "SELECT * FROM user_reaction WHERE type =1";
    // Zero argument slots, because the type value is fixed in the SQL text.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCommentId = _cursor.getColumnIndexOrThrow("commentId");
      final int _cursorIndexOfReaction = _cursor.getColumnIndexOrThrow("reaction");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfAddDate = _cursor.getColumnIndexOrThrow("addDate");
      final int _cursorIndexOfProfileId = _cursor.getColumnIndexOrThrow("profileId");
      final int _cursorIndexOfReactionId = _cursor.getColumnIndexOrThrow("reactionId");
      // Every row gets the same column-by-column copy that getReactionById applies to the first
      // row only.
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
        _tmpAddDate = DateConveter.stampToDate(_cursor.getLong(_cursorIndexOfAddDate));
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
    // Same mapping as getCommentReactions, with the type filter fixed at 0 instead of 1.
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
        _tmpAddDate = DateConveter.stampToDate(_cursor.getLong(_cursorIndexOfAddDate));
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
}
