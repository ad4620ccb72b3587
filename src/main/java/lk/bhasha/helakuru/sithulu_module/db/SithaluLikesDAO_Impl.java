/*
 * Keeps like records in the SithaluLikesTable table through a Room database. Each row holds an id
 * plus a sithaluId, a commentId and a replyId. Every write begins a transaction, marks it
 * successful only after the statement runs and ends it in finally, so a failure rolls the change
 * back. The SQL for inserts, entity delete, update and bulk deletes is compiled once in the
 * constructor and reused. A single insert aborts on a key conflict, while a list insert replaces
 * the clashing row. Reads build SithaluLikesTable objects from cursor rows; the three single-row
 * lookups share one mapping and return null when nothing matches.
 */
package lk.bhasha.helakuru.sithulu_module.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import lk.bhasha.helakuru.sithulu_module.model.SithaluLikesTable;

@SuppressWarnings("unchecked")
public final class SithaluLikesDAO_Impl implements SithaluLikesDAO {
  private final RoomDatabase __db;

  /**
   * Used by insert; OR ABORT throws on a key conflict rather than overwriting.
   */
  private final EntityInsertionAdapter __insertionAdapterOfSithaluLikesTable;

  /**
   * Used by insertLikeList; OR REPLACE deletes a row with the same key first, so a resent list
   * overwrites stored likes.
   */
  private final EntityInsertionAdapter __insertionAdapterOfSithaluLikesTable_1;

  /**
   * Matches rows by id alone; the other fields of the passed entity are not consulted.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfSithaluLikesTable;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfSithaluLikesTable;

  /**
   * Each shared statement is compiled once, handed out by acquire and must be given back by
   * release after use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteSithaluLikeRows;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSithaluLikeRowscheckWithCommentId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SithaluLikesDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSithaluLikesTable = new EntityInsertionAdapter<SithaluLikesTable>(__db) {
      @Override
      public String createQuery() {
        // nullif maps a bound id of 0 to NULL, so for an integer primary key SQLite assigns the
        // key of a fresh entity; a nonzero id such as 12 is written as given and aborts if 12
        // already exists.
        return "INSERT OR ABORT INTO `SithaluLikesTable`(`id`,`sithaluId`,`commentId`,`replyId`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SithaluLikesTable value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getSithaluId());
        stmt.bindLong(3, value.getCommentId());
        // All three link columns are bound each time, so a like on a sithalu alone still writes
        // whatever commentId and replyId the entity holds.
        stmt.bindLong(4, value.getReplyId());
      }
    };
    this.__insertionAdapterOfSithaluLikesTable_1 = new EntityInsertionAdapter<SithaluLikesTable>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `SithaluLikesTable`(`id`,`sithaluId`,`commentId`,`replyId`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SithaluLikesTable value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getSithaluId());
        stmt.bindLong(3, value.getCommentId());
        stmt.bindLong(4, value.getReplyId());
      }
    };
    this.__deletionAdapterOfSithaluLikesTable = new EntityDeletionOrUpdateAdapter<SithaluLikesTable>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `SithaluLikesTable` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SithaluLikesTable value) {
        // Only the key is bound; deleting an entity whose id is not in the table removes nothing
        // and raises no error.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfSithaluLikesTable = new EntityDeletionOrUpdateAdapter<SithaluLikesTable>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `SithaluLikesTable` SET `id` = ?,`sithaluId` = ?,`commentId` = ?,`replyId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SithaluLikesTable value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getSithaluId());
        stmt.bindLong(3, value.getCommentId());
        stmt.bindLong(4, value.getReplyId());
        // The fifth parameter repeats the id for the WHERE clause, so the row is located by its
        // current id and a missing id changes nothing.
        stmt.bindLong(5, value.getId());
      }
    };
    this.__preparedStmtOfDeleteSithaluLikeRows = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SithaluLikesTable WHERE sithaluId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteSithaluLikeRowscheckWithCommentId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SithaluLikesTable WHERE commentId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SithaluLikesTable";
        return _query;
      }
    };
  }

  @Override
  public long insert(SithaluLikesTable sithaluLikesTable) {
    __db.beginTransaction();
    try {
      // If insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction rolls
      // back; on success the new row id is returned.
      long _result = __insertionAdapterOfSithaluLikesTable.insertAndReturnId(sithaluLikesTable);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insertLikeList(List<SithaluLikesTable> sithaluLikesTable) {
    __db.beginTransaction();
    try {
      // Ids come back one per list element in list order, and the shared transaction makes the
      // whole list succeed or fail together.
      long[] _result = __insertionAdapterOfSithaluLikesTable_1.insertAndReturnIdsArray(sithaluLikesTable);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(SithaluLikesTable sithaluLikesTable) {
    __db.beginTransaction();
    try {
      // The row count from handle is not returned, so callers cannot tell whether a row was
      // removed.
      __deletionAdapterOfSithaluLikesTable.handle(sithaluLikesTable);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(SithaluLikesTable sithaluLikesTable) {
    __db.beginTransaction();
    try {
      // As with delete, the count of updated rows is not passed on.
      __updateAdapterOfSithaluLikesTable.handle(sithaluLikesTable);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteSithaluLikeRows(int sithaluId) {
    // Acquired before the transaction and released in finally after it ends, so the statement is
    // returned even on failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSithaluLikeRows.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, sithaluId);
      // Deletes every like carrying this sithaluId and returns how many: three matching rows give
      // 3, none gives 0.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSithaluLikeRows.release(_stmt);
    }
  }

  @Override
  public int deleteSithaluLikeRowscheckWithCommentId(int commentId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSithaluLikeRowscheckWithCommentId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, commentId);
      // Matches on commentId only, so rows sharing the sithaluId but holding another commentId
      // stay.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSithaluLikeRowscheckWithCommentId.release(_stmt);
    }
  }

  @Override
  public int deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Empties the table and returns the number of rows removed.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<SithaluLikesTable> getAll() {
    final String _sql = "SELECT * FROM SithaluLikesTable";
    // No arguments are bound; the pooled query object is released in finally along with closing
    // the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are resolved by name once; a missing column throws before any row is
      // read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSithaluId = _cursor.getColumnIndexOrThrow("sithaluId");
      final int _cursorIndexOfCommentId = _cursor.getColumnIndexOrThrow("commentId");
      final int _cursorIndexOfReplyId = _cursor.getColumnIndexOrThrow("replyId");
      // The list is presized to the row count; an empty table yields an empty list, not null.
      final List<SithaluLikesTable> _result = new ArrayList<SithaluLikesTable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SithaluLikesTable _item;
        _item = new SithaluLikesTable();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpSithaluId;
        _tmpSithaluId = _cursor.getInt(_cursorIndexOfSithaluId);
        _item.setSithaluId(_tmpSithaluId);
        final int _tmpCommentId;
        _tmpCommentId = _cursor.getInt(_cursorIndexOfCommentId);
        _item.setCommentId(_tmpCommentId);
        final int _tmpReplyId;
        _tmpReplyId = _cursor.getInt(_cursorIndexOfReplyId);
        _item.setReplyId(_tmpReplyId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SithaluLikesTable getSithaluLikeRows(int sithaluId) {
    final String _sql = "SELECT * FROM SithaluLikesTable WHERE sithaluId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, sithaluId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSithaluId = _cursor.getColumnIndexOrThrow("sithaluId");
      final int _cursorIndexOfCommentId = _cursor.getColumnIndexOrThrow("commentId");
      final int _cursorIndexOfReplyId = _cursor.getColumnIndexOrThrow("replyId");
      final SithaluLikesTable _result;
      // Only the first row is read, and with no ORDER BY the row chosen among several matches is
      // not fixed; null is returned when none match.
      if(_cursor.moveToFirst()) {
        _result = new SithaluLikesTable();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpSithaluId;
        _tmpSithaluId = _cursor.getInt(_cursorIndexOfSithaluId);
        _result.setSithaluId(_tmpSithaluId);
        final int _tmpCommentId;
        _tmpCommentId = _cursor.getInt(_cursorIndexOfCommentId);
        _result.setCommentId(_tmpCommentId);
        final int _tmpReplyId;
        _tmpReplyId = _cursor.getInt(_cursorIndexOfReplyId);
        _result.setReplyId(_tmpReplyId);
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
  public SithaluLikesTable getCommentLikeRows(int commentId) {
    final String _sql = "SELECT * FROM SithaluLikesTable WHERE commentId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, commentId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSithaluId = _cursor.getColumnIndexOrThrow("sithaluId");
      final int _cursorIndexOfCommentId = _cursor.getColumnIndexOrThrow("commentId");
      final int _cursorIndexOfReplyId = _cursor.getColumnIndexOrThrow("replyId");
      final SithaluLikesTable _result;
      // Same mapping as the sithaluId lookup, keyed on commentId; only the first row is read and
      // null means no match.
      if(_cursor.moveToFirst()) {
        _result = new SithaluLikesTable();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpSithaluId;
        _tmpSithaluId = _cursor.getInt(_cursorIndexOfSithaluId);
        _result.setSithaluId(_tmpSithaluId);
        final int _tmpCommentId;
        _tmpCommentId = _cursor.getInt(_cursorIndexOfCommentId);
        _result.setCommentId(_tmpCommentId);
        final int _tmpReplyId;
        _tmpReplyId = _cursor.getInt(_cursorIndexOfReplyId);
        _result.setReplyId(_tmpReplyId);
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
  public SithaluLikesTable getReplyLikeRows(int replyId) {
    final String _sql = "SELECT * FROM SithaluLikesTable WHERE replyId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, replyId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSithaluId = _cursor.getColumnIndexOrThrow("sithaluId");
      final int _cursorIndexOfCommentId = _cursor.getColumnIndexOrThrow("commentId");
      final int _cursorIndexOfReplyId = _cursor.getColumnIndexOrThrow("replyId");
      final SithaluLikesTable _result;
      // Same mapping again, keyed on replyId; only the first row is read and null means no match.
      if(_cursor.moveToFirst()) {
        _result = new SithaluLikesTable();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpSithaluId;
        _tmpSithaluId = _cursor.getInt(_cursorIndexOfSithaluId);
        _result.setSithaluId(_tmpSithaluId);
        final int _tmpCommentId;
        _tmpCommentId = _cursor.getInt(_cursorIndexOfCommentId);
        _result.setCommentId(_tmpCommentId);
        final int _tmpReplyId;
        _tmpReplyId = _cursor.getInt(_cursorIndexOfReplyId);
        _result.setReplyId(_tmpReplyId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
