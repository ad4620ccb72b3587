/*
 * Stores, reads and removes notification rows in a Room/SQLite table through statements it binds
 * itself. Writes go through adapter objects built once in the constructor, each turning a
 * NotificationObject into bound parameters, with the data and post fields turned into stored text
 * and the date into a long by the converters. Reads run a query and hand the cursor to readRows,
 * which applies the reverse conversions. Every write runs in its own transaction on the shared
 * RoomDatabase, and shared statements are acquired and released around each use.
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

import lk.bhasha.helakuru.sithulu_module.model.NotificationObject;
import lk.bhasha.helakuru.sithulu_module.util.DateConverter;
import lk.bhasha.helakuru.sithulu_module.util.NotificationObjectConverter;

/**
 * Room DAO implementation for the NotificationObject table, in the form of its generated siblings.
 * The queries name the table NotificationObject, its read flag isRead and its key id, the columns
 * SithaluRoomDB_Impl creates; push and content ids are matched against the text key.
 */
@SuppressWarnings("unchecked")
public final class SithaluNotificationDAO_Impl implements SithaluNotificationDAO {
  /**
   * Database that every adapter and query runs against; its beginTransaction and endTransaction
   * calls wrap each write method.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfNotificationObject;

  private final EntityInsertionAdapter __insertionAdapterOfNotificationObject_1;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfNotificationObject;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfNotificationObject;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllMatchWithId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SithaluNotificationDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Single-row insert adapter; INSERT OR REPLACE means a row whose id already exists is
    // overwritten in full rather than rejected.
    this.__insertionAdapterOfNotificationObject = new EntityInsertionAdapter<NotificationObject>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `NotificationObject`(`id`,`title`,`profile_pic`,`type`,`data`,`date_time`,`isRead`,`post`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationObject value) {
        // Nullable text fields bind SQL NULL instead of passing null to bindString.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getProfile_pic() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getProfile_pic());
        }
        if (value.getType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getType());
        }
        final String _tmp;
        // The converter's text is stored, not the object itself; a null result stores NULL, and
        // readRows turns the stored text back through storedStringToData.
        _tmp = NotificationObjectConverter.dataToStoredString(value.getData());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        final Long _tmp_1;
        // The date is stored as a long from DateConverter; a null date stays NULL so readRows can
        // give back null.
        _tmp_1 = DateConverter.toTimestamp(value.getDate_time());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
        // The boolean is stored as 1 or 0; readRows treats any nonzero value as read.
        stmt.bindLong(7, value.isRead() ? 1 : 0);
        final String _tmp_2;
        _tmp_2 = NotificationObjectConverter.postToStoredString(value.getPost());
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_2);
        }
      }
    };
    // Second insert adapter with the same statement and binding; insertNotificationList uses this
    // one while insert uses the first.
    this.__insertionAdapterOfNotificationObject_1 = new EntityInsertionAdapter<NotificationObject>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `NotificationObject`(`id`,`title`,`profile_pic`,`type`,`data`,`date_time`,`isRead`,`post`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationObject value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getProfile_pic() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getProfile_pic());
        }
        if (value.getType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getType());
        }
        final String _tmp;
        _tmp = NotificationObjectConverter.dataToStoredString(value.getData());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = DateConverter.toTimestamp(value.getDate_time());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
        stmt.bindLong(7, value.isRead() ? 1 : 0);
        final String _tmp_2;
        _tmp_2 = NotificationObjectConverter.postToStoredString(value.getPost());
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_2);
        }
      }
    };
    this.__deletionAdapterOfNotificationObject = new EntityDeletionOrUpdateAdapter<NotificationObject>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `NotificationObject` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationObject value) {
        // The id is bound with no null check, so delete expects a notification whose id is set.
        stmt.bindString(1, value.getId());
      }
    };
    this.__updateAdapterOfNotificationObject = new EntityDeletionOrUpdateAdapter<NotificationObject>(__db) {
      @Override
      public String createQuery() {
        // Parameters 1 to 8 carry the new values and parameter 9 picks the row by id, so the
        // object's id both selects the row and rewrites it to the same value; OR ABORT stops the
        // statement on a constraint failure.
        return "UPDATE OR ABORT `NotificationObject` SET `id` = ?,`title` = ?,`profile_pic` = ?,`type` = ?,`data` = ?,`date_time` = ?,`isRead` = ?,`post` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationObject value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getProfile_pic() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getProfile_pic());
        }
        if (value.getType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getType());
        }
        final String _tmp;
        _tmp = NotificationObjectConverter.dataToStoredString(value.getData());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = DateConverter.toTimestamp(value.getDate_time());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
        stmt.bindLong(7, value.isRead() ? 1 : 0);
        final String _tmp_2;
        _tmp_2 = NotificationObjectConverter.postToStoredString(value.getPost());
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_2);
        }
        // Same id again, for the WHERE clause, also bound without a null check.
        stmt.bindString(9, value.getId());
      }
    };
    // Shared statements are compiled once and handed out by acquire; each user must call release
    // afterwards so the next call can reuse them.
    this.__preparedStmtOfDeleteAllMatchWithId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM NotificationObject WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM NotificationObject";
        return _query;
      }
    };
  }

  @Override
  public long insert(NotificationObject notification) {
    // The commit happens only if setTransactionSuccessful runs; an exception from the adapter
    // skips it, and endTransaction then rolls back.
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the inserted or replacing row.
      long _result = __insertionAdapterOfNotificationObject.insertAndReturnId(notification);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insertNotificationList(List<NotificationObject> notification) {
    __db.beginTransaction();
    try {
      // One transaction covers the whole list, so a failure part way rolls back every row; the
      // array holds one row id per input, in list order.
      long[] _result = __insertionAdapterOfNotificationObject_1.insertAndReturnIdsArray(notification);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(NotificationObject notification) {
    __db.beginTransaction();
    try {
      // If no row has this id the UPDATE changes nothing and raises no error.
      __updateAdapterOfNotificationObject.handle(notification);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(NotificationObject notification) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfNotificationObject.handle(notification);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAllMatchWithId(int userUid) {
    // Acquired before the transaction opens and released in finally after it ends, so the
    // statement is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllMatchWithId.acquire();
    __db.beginTransaction();
    try {
      // userUid is bound as a long against the id column; the result is the number of rows
      // deleted.
      _stmt.bindLong(1, userUid);
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllMatchWithId.release(_stmt);
    }
  }

  @Override
  public int deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Returns how many rows were removed, 0 when the table was already empty.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<NotificationObject> getLastTwenty() {
    // The query has no ORDER BY, so which unread rows fill the 20 follows SQLite's scan order.
    final String _sql = "SELECT * FROM NotificationObject WHERE isRead = 0 LIMIT 20";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      return readRows(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<NotificationObject> getLastTwentyWithPage(int page) {
    // The bound value is a row OFFSET, not a page number: passing 20 skips the first 20 unread
    // rows, while passing 1 skips only one.
    final String _sql = "SELECT * FROM NotificationObject WHERE isRead = 0 LIMIT 20 OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, page);
    final Cursor _cursor = __db.query(_statement);
    try {
      return readRows(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<NotificationObject> getAll() {
    // Capped at 20 rows and includes read and unread rows alike.
    final String _sql = "SELECT * FROM NotificationObject LIMIT 20";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      return readRows(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<NotificationObject> getNotification(int userUid) {
    // Returns a list, empty when no row has this id.
    final String _sql = "SELECT * FROM NotificationObject where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, userUid);
    final Cursor _cursor = __db.query(_statement);
    try {
      return readRows(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getUnreadNotificationCount() {
    // COUNT(id) counts only rows whose id is not NULL.
    final String _sql = "SELECT COUNT(id) FROM NotificationObject WHERE isRead=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // The else branch gives 0 when the cursor has no row.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private List<NotificationObject> readRows(Cursor _cursor) {
    // Indexes are looked up by name once per cursor; getColumnIndexOrThrow throws
    // IllegalArgumentException if a column is absent, so every query passed here must return all
    // eight columns, as SELECT * does.
    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
    final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
    final int _cursorIndexOfProfilePic = _cursor.getColumnIndexOrThrow("profile_pic");
    final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
    final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
    final int _cursorIndexOfDateTime = _cursor.getColumnIndexOrThrow("date_time");
    final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
    final int _cursorIndexOfPost = _cursor.getColumnIndexOrThrow("post");
    // getCount sizes the list up front; the cursor starts before the first row, so moveToNext
    // visits each row once and an empty result gives an empty list.
    final List<NotificationObject> _result = new ArrayList<NotificationObject>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      final NotificationObject _item = new NotificationObject();
      _item.setId(_cursor.getString(_cursorIndexOfId));
      _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
      _item.setProfile_pic(_cursor.getString(_cursorIndexOfProfilePic));
      _item.setType(_cursor.getString(_cursorIndexOfType));
      _item.setData(NotificationObjectConverter.storedStringToData(_cursor.getString(_cursorIndexOfData)));
      // The isNull check is needed because getLong alone cannot report NULL, and a missing date
      // must reach DateConverter as null.
      final Long _tmpDate = _cursor.isNull(_cursorIndexOfDateTime) ? null : _cursor.getLong(_cursorIndexOfDateTime);
      _item.setDate_time(DateConverter.toDate(_tmpDate));
      // Any nonzero stored value counts as read.
      _item.setRead(_cursor.getInt(_cursorIndexOfIsRead) != 0);
      // Post text goes back through storedStringToPost, mirroring postToStoredString in the bind
      // methods.
      _item.setPost(NotificationObjectConverter.storedStringToPost(_cursor.getString(_cursorIndexOfPost)));
      _result.add(_item);
    }
    return _result;
  }
}
