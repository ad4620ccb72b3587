/*
 * Implements MySithaluDAO against a RoomDatabase by holding one prepared adapter or shared
 * statement per write operation and building read queries on each call. Each write runs inside a
 * transaction that is marked successful only after its statement finishes, so a thrown exception
 * leaves endTransaction to roll it back. The two insert adapters and the update adapter share one
 * column order and field conversion: pst, reacts and ref become text through their converter
 * classes, pub_tm becomes a long through DateConverter, and has_thumb becomes 1 or 0. The three
 * read methods reverse that mapping row by row into new SithaluBody objects.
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

import lk.bhasha.helakuru.sithulu_module.model.SithaluBody;
import lk.bhasha.helakuru.sithulu_module.util.DateConverter;
import lk.bhasha.helakuru.sithulu_module.util.SithaluLinkRefParentObjectConverter;
import lk.bhasha.helakuru.sithulu_module.util.SithaluReactObjConverter;
import lk.bhasha.helakuru.sithulu_module.util.SithaluTypeObjectConverter;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MySithaluDAO_Impl implements MySithaluDAO {
  // Database whose transactions and query method every operation below uses; it is also passed to
  // each adapter and shared statement.
  private final RoomDatabase __db;

  // Plain insert adapter; its INSERT OR ABORT makes a constraint conflict throw instead of
  // overwriting a row.
  private final EntityInsertionAdapter __insertionAdapterOfSithaluBody;

  // Batch insert adapter used by insertSithaluList; INSERT OR REPLACE removes a conflicting
  // existing row and writes the new one.
  private final EntityInsertionAdapter __insertionAdapterOfSithaluBody_1;

  // Deletes by the entity's id alone; the other fields of the passed object are not bound.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfSithaluBody;

  // Rewrites all eleven columns of the row whose id equals the object's id.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfSithaluBody;

  // Reusable compiled statement for deleteSithaluMatchWithId; callers must acquire it and release
  // it after use.
  private final SharedSQLiteStatement __preparedStmtOfDeleteSithaluMatchWithId;

  // Reusable statement that clears the table for deleteAll, acquired and released in the same way.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Builds every adapter and shared statement up front so each DAO call only binds values and runs
  // them; no SQL runs during construction.
  public MySithaluDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSithaluBody = new EntityInsertionAdapter<SithaluBody>(__db) {
      @Override
      public String createQuery() {
        // Placeholder order here must match the bind indexes below: 1 id, 2 stype, 3 pst, and so
        // on through 11 has_thumb.
        return "INSERT OR ABORT INTO `SithaluBody`(`id`,`stype`,`pst`,`rpl_cnt`,`lk_cnt`,`s_link`,`reacts`,`ref`,`pub_tm`,`is_reported`,`has_thumb`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SithaluBody value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getStype());
        final String _tmp;
        // pst is stored as the text SithaluTypeObjectConverter returns, and a null result becomes
        // SQL NULL in column 3.
        _tmp = SithaluTypeObjectConverter.myObjectsToStoredString(value.getPst());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        stmt.bindLong(4, value.getRpl_cnt());
        stmt.bindLong(5, value.getLk_cnt());
        // s_link is plain text bound directly, with null mapped to SQL NULL.
        if (value.getS_link() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getS_link());
        }
        final String _tmp_1;
        // reacts and ref follow the same converter-then-null pattern in columns 7 and 8.
        _tmp_1 = SithaluReactObjConverter.myObjectsToStoredString(value.getReacts());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = SithaluLinkRefParentObjectConverter.myObjectsToStoredString(value.getRef());
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_2);
        }
        final Long _tmp_3;
        // pub_tm is kept as the Long that DateConverter.toTimestamp returns; a null date leaves
        // column 9 NULL, which the read methods detect with isNull.
        _tmp_3 = DateConverter.toTimestamp(value.getPub_tm());
        if (_tmp_3 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_3);
        }
        stmt.bindLong(10, value.getIs_reported());
        final int _tmp_4;
        // has_thumb is stored as 1 for true and 0 for false; reads treat any nonzero value as
        // true.
        _tmp_4 = value.isHas_thumb() ? 1 : 0;
        stmt.bindLong(11, _tmp_4);
      }
    };
    // Binds exactly like the plain insert adapter and differs only in the REPLACE conflict clause;
    // a change to the column list must be made in all three full-row adapters.
    this.__insertionAdapterOfSithaluBody_1 = new EntityInsertionAdapter<SithaluBody>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `SithaluBody`(`id`,`stype`,`pst`,`rpl_cnt`,`lk_cnt`,`s_link`,`reacts`,`ref`,`pub_tm`,`is_reported`,`has_thumb`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SithaluBody value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getStype());
        final String _tmp;
        _tmp = SithaluTypeObjectConverter.myObjectsToStoredString(value.getPst());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        stmt.bindLong(4, value.getRpl_cnt());
        stmt.bindLong(5, value.getLk_cnt());
        if (value.getS_link() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getS_link());
        }
        final String _tmp_1;
        _tmp_1 = SithaluReactObjConverter.myObjectsToStoredString(value.getReacts());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = SithaluLinkRefParentObjectConverter.myObjectsToStoredString(value.getRef());
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_2);
        }
        final Long _tmp_3;
        _tmp_3 = DateConverter.toTimestamp(value.getPub_tm());
        if (_tmp_3 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_3);
        }
        stmt.bindLong(10, value.getIs_reported());
        final int _tmp_4;
        _tmp_4 = value.isHas_thumb() ? 1 : 0;
        stmt.bindLong(11, _tmp_4);
      }
    };
    // A row whose id is not present is simply not affected; the count returned by handle is
    // discarded by delete.
    this.__deletionAdapterOfSithaluBody = new EntityDeletionOrUpdateAdapter<SithaluBody>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `SithaluBody` WHERE `id` = ?";
      }

      // Only the id is bound, so the passed object needs just a correct id.
      @Override
      public void bind(SupportSQLiteStatement stmt, SithaluBody value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfSithaluBody = new EntityDeletionOrUpdateAdapter<SithaluBody>(__db) {
      @Override
      public String createQuery() {
        // The twelfth placeholder is the WHERE id; because id is also set to that same value, the
        // update cannot move a row to a new id.
        return "UPDATE OR ABORT `SithaluBody` SET `id` = ?,`stype` = ?,`pst` = ?,`rpl_cnt` = ?,`lk_cnt` = ?,`s_link` = ?,`reacts` = ?,`ref` = ?,`pub_tm` = ?,`is_reported` = ?,`has_thumb` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SithaluBody value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getStype());
        final String _tmp;
        _tmp = SithaluTypeObjectConverter.myObjectsToStoredString(value.getPst());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        stmt.bindLong(4, value.getRpl_cnt());
        stmt.bindLong(5, value.getLk_cnt());
        if (value.getS_link() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getS_link());
        }
        final String _tmp_1;
        _tmp_1 = SithaluReactObjConverter.myObjectsToStoredString(value.getReacts());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = SithaluLinkRefParentObjectConverter.myObjectsToStoredString(value.getRef());
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_2);
        }
        final Long _tmp_3;
        _tmp_3 = DateConverter.toTimestamp(value.getPub_tm());
        if (_tmp_3 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_3);
        }
        stmt.bindLong(10, value.getIs_reported());
        final int _tmp_4;
        _tmp_4 = value.isHas_thumb() ? 1 : 0;
        stmt.bindLong(11, _tmp_4);
        // Binds the object's id again for the WHERE clause, so the row updated is the one whose
        // stored id equals the object's id; if none matches, nothing changes.
        stmt.bindLong(12, value.getId());
      }
    };
    this.__preparedStmtOfDeleteSithaluMatchWithId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SithaluBody WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SithaluBody";
        return _query;
      }
    };
  }

  // Inserts one row and returns the row id that insertAndReturnId reports; a conflict throws
  // before setTransactionSuccessful, so endTransaction rolls back and the exception reaches the
  // caller.
  @Override
  public long insert(SithaluBody sithaluObject) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfSithaluBody.insertAndReturnId(sithaluObject);
      // Marking success before returning is what lets endTransaction commit; without it the insert
      // would be rolled back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts the whole list in one transaction, replacing conflicting rows; an exception on any
  // element rolls back every element inserted before it, and an empty list writes nothing.
  @Override
  public void insertSithaluList(List<SithaluBody> objectList) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfSithaluBody_1.insert(objectList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row matching the object's id inside its own transaction.
  @Override
  public void delete(SithaluBody sithaluObject) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfSithaluBody.handle(sithaluObject);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Overwrites every column of the stored row whose id matches the object, inside its own
  // transaction.
  @Override
  public void update(SithaluBody notificationObject) {
    __db.beginTransaction();
    try {
      __updateAdapterOfSithaluBody.handle(notificationObject);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteSithaluMatchWithId(int sithaluId) {
    // The shared statement is acquired before the transaction begins and released only after it
    // ends, in the finally block, so the next call can reuse it even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSithaluMatchWithId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, sithaluId);
      // Returns the count SQLite reports for the DELETE, for example 0 when no row has this id.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSithaluMatchWithId.release(_stmt);
    }
  }

  @Override
  public int deleteAll() {
    // Acquired and released around the transaction the same way as in deleteSithaluMatchWithId.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Returns how many rows the table held before clearing, such as 0 for a table that was
      // already empty.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<SithaluBody> getAllSithaluList() {
    final String _sql = "SELECT * FROM SithaluBody";
    // Borrows a query object with zero bound arguments; it is released in the finally block after
    // the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once before the loop; a missing column throws immediately
      // rather than yielding wrong data.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfStype = _cursor.getColumnIndexOrThrow("stype");
      final int _cursorIndexOfPst = _cursor.getColumnIndexOrThrow("pst");
      final int _cursorIndexOfRplCnt = _cursor.getColumnIndexOrThrow("rpl_cnt");
      final int _cursorIndexOfLkCnt = _cursor.getColumnIndexOrThrow("lk_cnt");
      final int _cursorIndexOfSLink = _cursor.getColumnIndexOrThrow("s_link");
      final int _cursorIndexOfReacts = _cursor.getColumnIndexOrThrow("reacts");
      final int _cursorIndexOfRef = _cursor.getColumnIndexOrThrow("ref");
      final int _cursorIndexOfPubTm = _cursor.getColumnIndexOrThrow("pub_tm");
      final int _cursorIndexOfIsReported = _cursor.getColumnIndexOrThrow("is_reported");
      final int _cursorIndexOfHasThumb = _cursor.getColumnIndexOrThrow("has_thumb");
      // Presizing to the cursor's row count avoids growth while rows are added; an empty table
      // yields an empty list, never null.
      final List<SithaluBody> _result = new ArrayList<SithaluBody>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SithaluBody _item;
        _item = new SithaluBody();
        final int _tmpId;
        // id, stype, rpl_cnt, lk_cnt and is_reported are read as ints and copied directly.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpStype;
        _tmpStype = _cursor.getInt(_cursorIndexOfStype);
        _item.setStype(_tmpStype);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfPst);
        // pst, reacts and ref are rebuilt from stored text by their converters, mirroring the
        // binds in the insert adapters.
        _item.setPst(SithaluTypeObjectConverter.storedStringToMyObjects(_tmp));
        final int _tmpRpl_cnt;
        _tmpRpl_cnt = _cursor.getInt(_cursorIndexOfRplCnt);
        _item.setRpl_cnt(_tmpRpl_cnt);
        final int _tmpLk_cnt;
        _tmpLk_cnt = _cursor.getInt(_cursorIndexOfLkCnt);
        _item.setLk_cnt(_tmpLk_cnt);
        final String _tmpS_link;
        _tmpS_link = _cursor.getString(_cursorIndexOfSLink);
        _item.setS_link(_tmpS_link);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfReacts);
        _item.setReacts(SithaluReactObjConverter.storedStringToMyObjects(_tmp_1));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfRef);
        _item.setRef(SithaluLinkRefParentObjectConverter.storedStringToMyObjects(_tmp_2));
        final Long _tmp_3;
        // The NULL check comes first so a row without a timestamp gives DateConverter.toDate a
        // null instead of a number read from an empty column.
        if (_cursor.isNull(_cursorIndexOfPubTm)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfPubTm);
        }
        _item.setPub_tm(DateConverter.toDate(_tmp_3));
        final int _tmpIs_reported;
        _tmpIs_reported = _cursor.getInt(_cursorIndexOfIsReported);
        _item.setIs_reported(_tmpIs_reported);
        final boolean _tmpHas_thumb;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfHasThumb);
        // Any nonzero stored value becomes true, so the 1 and 0 written by the adapters read back
        // as true and false.
        _tmpHas_thumb = _tmp_4 != 0;
        _item.setHas_thumb(_tmpHas_thumb);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query run even if a conversion throws partway through
      // the rows.
      _cursor.close();
      _statement.release();
    }
  }

  // Orders by id descending and limits to ten, so with ids 1 to 15 stored it returns ids 15 down
  // to 6; the row mapping is the same as in getAllSithaluList.
  @Override
  public List<SithaluBody> getLastTwenty() {
    final String _sql = "SELECT * FROM SithaluBody ORDER BY id DESC LIMIT 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfStype = _cursor.getColumnIndexOrThrow("stype");
      final int _cursorIndexOfPst = _cursor.getColumnIndexOrThrow("pst");
      final int _cursorIndexOfRplCnt = _cursor.getColumnIndexOrThrow("rpl_cnt");
      final int _cursorIndexOfLkCnt = _cursor.getColumnIndexOrThrow("lk_cnt");
      final int _cursorIndexOfSLink = _cursor.getColumnIndexOrThrow("s_link");
      final int _cursorIndexOfReacts = _cursor.getColumnIndexOrThrow("reacts");
      final int _cursorIndexOfRef = _cursor.getColumnIndexOrThrow("ref");
      final int _cursorIndexOfPubTm = _cursor.getColumnIndexOrThrow("pub_tm");
      final int _cursorIndexOfIsReported = _cursor.getColumnIndexOrThrow("is_reported");
      final int _cursorIndexOfHasThumb = _cursor.getColumnIndexOrThrow("has_thumb");
      final List<SithaluBody> _result = new ArrayList<SithaluBody>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SithaluBody _item;
        // Each row builds a fresh SithaluBody through its setters, as in getAllSithaluList.
        _item = new SithaluBody();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpStype;
        _tmpStype = _cursor.getInt(_cursorIndexOfStype);
        _item.setStype(_tmpStype);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfPst);
        _item.setPst(SithaluTypeObjectConverter.storedStringToMyObjects(_tmp));
        final int _tmpRpl_cnt;
        _tmpRpl_cnt = _cursor.getInt(_cursorIndexOfRplCnt);
        _item.setRpl_cnt(_tmpRpl_cnt);
        final int _tmpLk_cnt;
        _tmpLk_cnt = _cursor.getInt(_cursorIndexOfLkCnt);
        _item.setLk_cnt(_tmpLk_cnt);
        final String _tmpS_link;
        _tmpS_link = _cursor.getString(_cursorIndexOfSLink);
        _item.setS_link(_tmpS_link);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfReacts);
        _item.setReacts(SithaluReactObjConverter.storedStringToMyObjects(_tmp_1));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfRef);
        _item.setRef(SithaluLinkRefParentObjectConverter.storedStringToMyObjects(_tmp_2));
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPubTm)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfPubTm);
        }
        _item.setPub_tm(DateConverter.toDate(_tmp_3));
        final int _tmpIs_reported;
        _tmpIs_reported = _cursor.getInt(_cursorIndexOfIsReported);
        _item.setIs_reported(_tmpIs_reported);
        final boolean _tmpHas_thumb;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfHasThumb);
        _tmpHas_thumb = _tmp_4 != 0;
        _item.setHas_thumb(_tmpHas_thumb);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SithaluBody> getSithalu(int sithaluId) {
    final String _sql = "SELECT * FROM SithaluBody WHERE id = ?";
    // One argument slot is reserved and filled with the id before the query runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, sithaluId);
    // Returns a list rather than one object: it is empty when the id is absent and otherwise holds
    // every row with that id.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfStype = _cursor.getColumnIndexOrThrow("stype");
      final int _cursorIndexOfPst = _cursor.getColumnIndexOrThrow("pst");
      final int _cursorIndexOfRplCnt = _cursor.getColumnIndexOrThrow("rpl_cnt");
      final int _cursorIndexOfLkCnt = _cursor.getColumnIndexOrThrow("lk_cnt");
      final int _cursorIndexOfSLink = _cursor.getColumnIndexOrThrow("s_link");
      final int _cursorIndexOfReacts = _cursor.getColumnIndexOrThrow("reacts");
      final int _cursorIndexOfRef = _cursor.getColumnIndexOrThrow("ref");
      final int _cursorIndexOfPubTm = _cursor.getColumnIndexOrThrow("pub_tm");
      final int _cursorIndexOfIsReported = _cursor.getColumnIndexOrThrow("is_reported");
      final int _cursorIndexOfHasThumb = _cursor.getColumnIndexOrThrow("has_thumb");
      final List<SithaluBody> _result = new ArrayList<SithaluBody>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SithaluBody _item;
        _item = new SithaluBody();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpStype;
        _tmpStype = _cursor.getInt(_cursorIndexOfStype);
        _item.setStype(_tmpStype);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfPst);
        _item.setPst(SithaluTypeObjectConverter.storedStringToMyObjects(_tmp));
        final int _tmpRpl_cnt;
        _tmpRpl_cnt = _cursor.getInt(_cursorIndexOfRplCnt);
        _item.setRpl_cnt(_tmpRpl_cnt);
        final int _tmpLk_cnt;
        _tmpLk_cnt = _cursor.getInt(_cursorIndexOfLkCnt);
        _item.setLk_cnt(_tmpLk_cnt);
        final String _tmpS_link;
        _tmpS_link = _cursor.getString(_cursorIndexOfSLink);
        _item.setS_link(_tmpS_link);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfReacts);
        _item.setReacts(SithaluReactObjConverter.storedStringToMyObjects(_tmp_1));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfRef);
        _item.setRef(SithaluLinkRefParentObjectConverter.storedStringToMyObjects(_tmp_2));
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPubTm)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfPubTm);
        }
        _item.setPub_tm(DateConverter.toDate(_tmp_3));
        final int _tmpIs_reported;
        _tmpIs_reported = _cursor.getInt(_cursorIndexOfIsReported);
        _item.setIs_reported(_tmpIs_reported);
        final boolean _tmpHas_thumb;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfHasThumb);
        _tmpHas_thumb = _tmp_4 != 0;
        _item.setHas_thumb(_tmpHas_thumb);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
