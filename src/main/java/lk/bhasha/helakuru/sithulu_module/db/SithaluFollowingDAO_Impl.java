/*
 * Stores and reads follow records in the SithluFollowingTable table through a Room database. Each
 * record holds an id, a uid and a notification flag. Every write runs in its own transaction. The
 * transaction is marked successful only after the statement finishes, so a thrown exception leaves
 * the table unchanged. The SQL is built once in the constructor and reused: a single insert aborts
 * on a key conflict, while a list insert replaces the clashing row. Reads map each cursor row back
 * into a SithluFollowingTable and turn the stored 1 or 0 back into the boolean flag.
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

import lk.bhasha.helakuru.sithulu_module.model.SithluFollowingTable;

@SuppressWarnings("unchecked")
public final class SithaluFollowingDAO_Impl implements SithaluFollowingDAO {
  private final RoomDatabase __db;

  /**
   * Used by insert; OR ABORT makes a row whose key already exists throw instead of being written.
   */
  private final EntityInsertionAdapter __insertionAdapterOfSithluFollowingTable;

  /**
   * Used by insertFollowList; OR REPLACE removes any row with a clashing key before writing the
   * new one, so resending a list refreshes rows rather than failing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfSithluFollowingTable_1;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfSithluFollowingTable;

  /**
   * Each shared statement is compiled once, handed out by acquire and taken back by release, so
   * every method using one releases it in finally.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfUpdateWithMatchedUid;

  public SithaluFollowingDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSithluFollowingTable = new EntityInsertionAdapter<SithluFollowingTable>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL, so for an integer primary key an entity whose id
        // was never set gets a key chosen by SQLite; an id of 7 is written as 7.
        return "INSERT OR ABORT INTO `SithluFollowingTable`(`id`,`uid`,`isNotificationEnable`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SithluFollowingTable value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUid());
        final int _tmp;
        // The boolean flag is stored as an integer: true binds 1, false binds 0.
        _tmp = value.isNotificationEnable() ? 1 : 0;
        stmt.bindLong(3, _tmp);
      }
    };
    this.__insertionAdapterOfSithluFollowingTable_1 = new EntityInsertionAdapter<SithluFollowingTable>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `SithluFollowingTable`(`id`,`uid`,`isNotificationEnable`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SithluFollowingTable value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUid());
        final int _tmp;
        _tmp = value.isNotificationEnable() ? 1 : 0;
        stmt.bindLong(3, _tmp);
      }
    };
    this.__updateAdapterOfSithluFollowingTable = new EntityDeletionOrUpdateAdapter<SithluFollowingTable>(__db) {
      @Override
      public String createQuery() {
        // The id is bound both as the new value and in the WHERE clause, so the row is found by
        // its current id and an id not in the table updates nothing.
        return "UPDATE OR ABORT `SithluFollowingTable` SET `id` = ?,`uid` = ?,`isNotificationEnable` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SithluFollowingTable value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUid());
        final int _tmp;
        _tmp = value.isNotificationEnable() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindLong(4, value.getId());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SithluFollowingTable WHERE uid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SithluFollowingTable";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateWithMatchedUid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE SithluFollowingTable SET isNotificationEnable=? WHERE uid = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(SithluFollowingTable sithluUserTable) {
    // Begin, mark successful only after the work, end in finally: if insertAndReturnId throws,
    // endTransaction finds no success mark and rolls back.
    __db.beginTransaction();
    try {
      // Returns the new row id, for example the key SQLite picked when the entity's id was 0.
      long _result = __insertionAdapterOfSithluFollowingTable.insertAndReturnId(sithluUserTable);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insertFollowList(List<SithluFollowingTable> sithluUserTables) {
    __db.beginTransaction();
    try {
      // Returns one id per list entry in list order; since every insert shares this transaction, a
      // failure on any entry rolls back the whole list.
      long[] _result = __insertionAdapterOfSithluFollowingTable_1.insertAndReturnIdsArray(sithluUserTables);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(SithluFollowingTable sithluUserTable) {
    __db.beginTransaction();
    try {
      // The count of changed rows from handle is not passed on, so callers cannot tell whether a
      // row matched.
      __updateAdapterOfSithluFollowingTable.handle(sithluUserTable);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(int uid) {
    // Acquired before the transaction and released in finally after it ends, so the shared
    // statement is handed back even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, uid);
      // Removes every row with this uid, not just one; the result is how many rows went, 0 if the
      // uid is absent.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public int deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Clears the whole table and returns the number of rows removed.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public int updateWithMatchedUid(int uid, boolean isNotificationEnable) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateWithMatchedUid.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final int _tmp;
      // Example: updateWithMatchedUid(42, true) binds 1 at position 1 and 42 at position 2,
      // setting the flag to 1 on every row with uid 42 and returning how many rows changed.
      _tmp = isNotificationEnable ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, uid);
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateWithMatchedUid.release(_stmt);
    }
  }

  @Override
  public List<SithluFollowingTable> getAll() {
    final String _sql = "SELECT * FROM SithluFollowingTable";
    // The query takes no arguments; the pooled query object is released in finally together with
    // closing the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once before the loop; a missing column throws
      // before any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfNotificationEnable = _cursor.getColumnIndexOrThrow("isNotificationEnable");
      // The list is presized to the row count; an empty table yields an empty list, never null.
      final List<SithluFollowingTable> _result = new ArrayList<SithluFollowingTable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SithluFollowingTable _item;
        _item = new SithluFollowingTable();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final boolean _tmpNotificationEnable;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfNotificationEnable);
        // Any nonzero stored value reads as true.
        _tmpNotificationEnable = _tmp != 0;
        _item.setNotificationEnable(_tmpNotificationEnable);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SithluFollowingTable getFollowers(int uid) {
    final String _sql = "SELECT * FROM SithluFollowingTable WHERE uid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uid);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfNotificationEnable = _cursor.getColumnIndexOrThrow("isNotificationEnable");
      final SithluFollowingTable _result;
      // Only the first matching row is read, and with no ORDER BY the choice among several rows
      // for one uid is not fixed; with no match null is returned, so callers must check.
      if(_cursor.moveToFirst()) {
        _result = new SithluFollowingTable();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _result.setUid(_tmpUid);
        final boolean _tmpNotificationEnable;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfNotificationEnable);
        _tmpNotificationEnable = _tmp != 0;
        _result.setNotificationEnable(_tmpNotificationEnable);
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
