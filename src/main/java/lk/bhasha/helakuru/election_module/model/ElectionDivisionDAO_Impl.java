/*
 * Implements ElectionDivisionDAO on a RoomDatabase by running SQL against the ElectionDivision
 * table. The constructor builds the insert adapter, the delete adapter and the shared delete-all
 * statement once, and the write methods reuse them inside a transaction that commits only if the
 * statement finishes without throwing. Each read acquires a pooled RoomSQLiteQuery and binds its
 * argument, then walks the cursor and copies every column into a new ElectionDivision through its
 * setters. A finally block then closes the cursor and releases the query. The methods that build
 * objects look up the six columns id, name_si, name_en, code, district and ed_code by name, so the
 * table must keep those names.
 */
package lk.bhasha.helakuru.election_module.model;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ElectionDivisionDAO_Impl implements ElectionDivisionDAO {
  /**
   * Every adapter, statement and query runs against this database, and its
   * beginTransaction/endTransaction pair wraps each write.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT text and the binding rules, and insertAll reuses it for each element of the
   * list.
   */
  private final EntityInsertionAdapter __insertionAdapterOfElectionDivision;

  /**
   * Only the id of the object passed in is read, so the delete matches on the primary key alone.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfElectionDivision;

  /**
   * A compiled statement shared across calls; each deleteAll() must acquire it and hand it back
   * with release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ElectionDivisionDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfElectionDivision = new EntityInsertionAdapter<ElectionDivision>(__db) {
      @Override
      public String createQuery() {
        // The six placeholders are filled by bind below in exactly this column order, and OR ABORT
        // applies the interface's conflict strategy.
        return "INSERT OR ABORT INTO `ElectionDivision`(`id`,`name_si`,`name_en`,`code`,`district`,`ed_code`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ElectionDivision value) {
        // The id is bound as given, with no nullif, so an object left at id 0 is stored under key
        // 0 and a second such object in the same batch clashes with it.
        stmt.bindLong(1, value.getId());
        // A null string is bound as SQL NULL, so the column is stored empty rather than passed to
        // bindString.
        if (value.getName_si() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName_si());
        }
        if (value.getName_en() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName_en());
        }
        if (value.getCode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCode());
        }
        if (value.getDistrict() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDistrict());
        }
        if (value.getEd_code() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEd_code());
        }
      }
    };
    this.__deletionAdapterOfElectionDivision = new EntityDeletionOrUpdateAdapter<ElectionDivision>(__db) {
      @Override
      public String createQuery() {
        // The stored row is found by id alone; if no row has that id, nothing is deleted and no
        // error is raised.
        return "DELETE FROM `ElectionDivision` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ElectionDivision value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so every row in the table goes, whatever its ed_code.
        final String _query = "DELETE FROM ElectionDivision";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<ElectionDivision> divisions) {
    // The transaction makes the batch all-or-nothing. For example, if the third of three rows
    // repeats the first row's id, the abort exception skips setTransactionSuccessful and
    // endTransaction rolls back the first two as well.
    __db.beginTransaction();
    try {
      __insertionAdapterOfElectionDivision.insert(divisions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(ElectionDivision division) {
    __db.beginTransaction();
    try {
      // handle binds the object's id into the DELETE and runs it once.
      __deletionAdapterOfElectionDivision.handle(division);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released in the finally after
    // endTransaction, so it returns to the shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The count of removed rows that this returns is not passed on to the caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<ElectionDivision> getAllDivisions() {
    final String _sql = "SELECT * FROM ElectionDivision";
    // The 0 is the number of bind arguments; the pooled query object is handed back by release in
    // the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are resolved once per query instead of once per row;
      // getColumnIndexOrThrow throws if the result lacks one of the six names.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfNameSi = _cursor.getColumnIndexOrThrow("name_si");
      final int _cursorIndexOfNameEn = _cursor.getColumnIndexOrThrow("name_en");
      final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
      final int _cursorIndexOfDistrict = _cursor.getColumnIndexOrThrow("district");
      final int _cursorIndexOfEdCode = _cursor.getColumnIndexOrThrow("ed_code");
      // getCount sizes the list to the number of rows up front.
      final List<ElectionDivision> _result = new ArrayList<ElectionDivision>(_cursor.getCount());
      // The cursor starts before the first row, so an empty table yields an empty list, not null.
      while(_cursor.moveToNext()) {
        final ElectionDivision _item;
        _item = new ElectionDivision();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpName_si;
        // A NULL column comes back as a null string and is stored on the object as null.
        _tmpName_si = _cursor.getString(_cursorIndexOfNameSi);
        _item.setName_si(_tmpName_si);
        final String _tmpName_en;
        _tmpName_en = _cursor.getString(_cursorIndexOfNameEn);
        _item.setName_en(_tmpName_en);
        final String _tmpCode;
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        _item.setCode(_tmpCode);
        final String _tmpDistrict;
        _tmpDistrict = _cursor.getString(_cursorIndexOfDistrict);
        _item.setDistrict(_tmpDistrict);
        final String _tmpEd_code;
        _tmpEd_code = _cursor.getString(_cursorIndexOfEdCode);
        _item.setEd_code(_tmpEd_code);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, on the normal path and on the exception
      // path alike.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getDivisionCount() {
    // Example: with ed_code values '01', '0' and NULL, the count is 1, because the NULL row fails
    // the comparison just like '0'.
    final String _sql = "SELECT COUNT(*) FROM ElectionDivision WHERE ed_code != '0'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT(*) always yields one row, even on an empty table, so the zero branch only guards
      // against a cursor with no rows.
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

  @Override
  public int getDivisionCount(String edCode) {
    final String _sql = "SELECT COUNT(*) FROM ElectionDivision WHERE ed_code = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null edCode is bound as NULL, and ed_code = NULL is never true in SQL, so the count is 0
    // even when some rows have a NULL ed_code.
    if (edCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, edCode);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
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

  @Override
  public List<ElectionDivision> getAllDistricts() {
    // GROUP BY without aggregates returns one row per distinct district value, with NULL districts
    // forming one group. SQLite picks which row of each group supplies the id, names and codes.
    final String _sql = "SELECT * FROM ElectionDivision GROUP BY district";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfNameSi = _cursor.getColumnIndexOrThrow("name_si");
      final int _cursorIndexOfNameEn = _cursor.getColumnIndexOrThrow("name_en");
      final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
      final int _cursorIndexOfDistrict = _cursor.getColumnIndexOrThrow("district");
      final int _cursorIndexOfEdCode = _cursor.getColumnIndexOrThrow("ed_code");
      final List<ElectionDivision> _result = new ArrayList<ElectionDivision>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ElectionDivision _item;
        _item = new ElectionDivision();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpName_si;
        _tmpName_si = _cursor.getString(_cursorIndexOfNameSi);
        _item.setName_si(_tmpName_si);
        final String _tmpName_en;
        _tmpName_en = _cursor.getString(_cursorIndexOfNameEn);
        _item.setName_en(_tmpName_en);
        final String _tmpCode;
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        _item.setCode(_tmpCode);
        final String _tmpDistrict;
        _tmpDistrict = _cursor.getString(_cursorIndexOfDistrict);
        _item.setDistrict(_tmpDistrict);
        final String _tmpEd_code;
        _tmpEd_code = _cursor.getString(_cursorIndexOfEdCode);
        _item.setEd_code(_tmpEd_code);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getAllDistrictCodes() {
    // Each distinct ed_code appears once, including a single null entry if any row lacks one and
    // '0' if present. No ORDER BY is given, so the order is not fixed.
    final String _sql = "SELECT DISTINCT ed_code FROM ElectionDivision";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // Index 0 is the only selected column, so no lookup by name is needed.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ElectionDivision loadByPdCode(String pdCode) {
    // Matches on the code column, not on ed_code as the other single-row lookup does.
    final String _sql = "SELECT * FROM ElectionDivision WHERE code = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (pdCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pdCode);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfNameSi = _cursor.getColumnIndexOrThrow("name_si");
      final int _cursorIndexOfNameEn = _cursor.getColumnIndexOrThrow("name_en");
      final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
      final int _cursorIndexOfDistrict = _cursor.getColumnIndexOrThrow("district");
      final int _cursorIndexOfEdCode = _cursor.getColumnIndexOrThrow("ed_code");
      final ElectionDivision _result;
      // Only the first row is read, so any later rows sharing the same code are ignored. With no
      // match, or a null pdCode, the result is null.
      if(_cursor.moveToFirst()) {
        _result = new ElectionDivision();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpName_si;
        _tmpName_si = _cursor.getString(_cursorIndexOfNameSi);
        _result.setName_si(_tmpName_si);
        final String _tmpName_en;
        _tmpName_en = _cursor.getString(_cursorIndexOfNameEn);
        _result.setName_en(_tmpName_en);
        final String _tmpCode;
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        _result.setCode(_tmpCode);
        final String _tmpDistrict;
        _tmpDistrict = _cursor.getString(_cursorIndexOfDistrict);
        _result.setDistrict(_tmpDistrict);
        final String _tmpEd_code;
        _tmpEd_code = _cursor.getString(_cursorIndexOfEdCode);
        _result.setEd_code(_tmpEd_code);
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
  public List<ElectionDivision> loadByEdCode(String edCode) {
    // Returns every row with that ed_code; a null edCode matches nothing and yields an empty list.
    final String _sql = "SELECT * FROM ElectionDivision WHERE ed_code = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (edCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, edCode);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfNameSi = _cursor.getColumnIndexOrThrow("name_si");
      final int _cursorIndexOfNameEn = _cursor.getColumnIndexOrThrow("name_en");
      final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
      final int _cursorIndexOfDistrict = _cursor.getColumnIndexOrThrow("district");
      final int _cursorIndexOfEdCode = _cursor.getColumnIndexOrThrow("ed_code");
      final List<ElectionDivision> _result = new ArrayList<ElectionDivision>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ElectionDivision _item;
        _item = new ElectionDivision();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpName_si;
        _tmpName_si = _cursor.getString(_cursorIndexOfNameSi);
        _item.setName_si(_tmpName_si);
        final String _tmpName_en;
        _tmpName_en = _cursor.getString(_cursorIndexOfNameEn);
        _item.setName_en(_tmpName_en);
        final String _tmpCode;
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        _item.setCode(_tmpCode);
        final String _tmpDistrict;
        _tmpDistrict = _cursor.getString(_cursorIndexOfDistrict);
        _item.setDistrict(_tmpDistrict);
        final String _tmpEd_code;
        _tmpEd_code = _cursor.getString(_cursorIndexOfEdCode);
        _item.setEd_code(_tmpEd_code);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ElectionDivision getDivision(String edCode) {
    // The SQL is the same as in loadByEdCode, but only one row is kept.
    final String _sql = "SELECT * FROM ElectionDivision WHERE ed_code = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (edCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, edCode);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfNameSi = _cursor.getColumnIndexOrThrow("name_si");
      final int _cursorIndexOfNameEn = _cursor.getColumnIndexOrThrow("name_en");
      final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
      final int _cursorIndexOfDistrict = _cursor.getColumnIndexOrThrow("district");
      final int _cursorIndexOfEdCode = _cursor.getColumnIndexOrThrow("ed_code");
      final ElectionDivision _result;
      // With several matches, the row returned is the first in SQLite's scan order, since no ORDER
      // BY is given. With none, or with a null edCode, the result is null.
      if(_cursor.moveToFirst()) {
        _result = new ElectionDivision();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpName_si;
        _tmpName_si = _cursor.getString(_cursorIndexOfNameSi);
        _result.setName_si(_tmpName_si);
        final String _tmpName_en;
        _tmpName_en = _cursor.getString(_cursorIndexOfNameEn);
        _result.setName_en(_tmpName_en);
        final String _tmpCode;
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        _result.setCode(_tmpCode);
        final String _tmpDistrict;
        _tmpDistrict = _cursor.getString(_cursorIndexOfDistrict);
        _result.setDistrict(_tmpDistrict);
        final String _tmpEd_code;
        _tmpEd_code = _cursor.getString(_cursorIndexOfEdCode);
        _result.setEd_code(_tmpEd_code);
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
