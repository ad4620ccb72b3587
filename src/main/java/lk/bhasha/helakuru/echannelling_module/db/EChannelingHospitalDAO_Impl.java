/*
 * Implements the hospital DAO directly on Room's runtime. The constructor builds one insertion
 * adapter tied to the database, and insertAll pushes a whole list through that adapter inside a
 * single transaction. Each read acquires a pooled RoomSQLiteQuery, runs it through DBUtil and
 * copies every cursor row, column by column, into a new EChannelingHospital. The cursor is always
 * closed and the statement released in finally. Column indexes are looked up by name once per
 * query, so a renamed column throws before any row is read.
 */
package lk.bhasha.helakuru.echannelling_module.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lk.bhasha.helakuru.echannelling_module.model.EChannelingHospital;

/**
 * Room implementation of EChannelingHospitalDAO, written by hand in the form of the generated EChannelingHistoryDAO_Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EChannelingHospitalDAO_Impl implements EChannelingHospitalDAO {
  // The database that every query and transaction here runs against; the insertion adapter is
  // built on it too.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every insertAll call.
  private final EntityInsertionAdapter<EChannelingHospital> __insertionAdapterOfEChannelingHospital;

  public EChannelingHospitalDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEChannelingHospital = new EntityInsertionAdapter<EChannelingHospital>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE matches the REPLACE strategy on the interface: a row with an existing id is
        // deleted and written again.
        return "INSERT OR REPLACE INTO `EChannelingHospital` (`id`,`hospital`) VALUES (?,?)";
      }

      // Positions 1 and 2 follow the column order in the query above. Null fields need an explicit
      // bindNull, because bindString does not accept null.
      @Override
      public void bind(SupportSQLiteStatement stmt, EChannelingHospital value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getHospital() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getHospital());
        }
      }
    };
  }

  @Override
  public void insertAll(final List<EChannelingHospital> list) {
    // Throws if called from inside a suspending transaction, where Room forbids blocking calls.
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole list. If any insert throws, endTransaction runs without
    // setTransactionSuccessful and rolls everything back, so the table never holds half a list.
    __db.beginTransaction();
    try {
      // An empty list simply commits an empty transaction.
      __insertionAdapterOfEChannelingHospital.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<EChannelingHospital> getAll() {
    final String _sql = "SELECT * FROM EChannelingHospital";
    // Takes no arguments. The statement comes from a shared pool and has to be released, which the
    // finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // With false, the cursor is read directly and not copied into memory first; no cancellation
    // signal is passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfHospital = CursorUtil.getColumnIndexOrThrow(_cursor, "hospital");
      // Sized to the row count so the list never grows while it fills; with no rows the result is
      // an empty list, never null.
      final List<EChannelingHospital> _result = new ArrayList<EChannelingHospital>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EChannelingHospital _item = new EChannelingHospital();
        // Each column is checked for NULL before reading. A NULL id therefore comes back as null
        // and replaces the entity's empty-string default.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.setId(null);
        } else {
          _item.setId(_cursor.getString(_cursorIndexOfId));
        }
        if (_cursor.isNull(_cursorIndexOfHospital)) {
          _item.setHospital(null);
        } else {
          _item.setHospital(_cursor.getString(_cursorIndexOfHospital));
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when a column lookup or a read throws, so neither the cursor nor the pooled
      // statement is leaked.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public EChannelingHospital getHospitalInfo(final String hospitalId) {
    final String _sql = "SELECT * FROM EChannelingHospital WHERE id = ?";
    // Has one argument. A null hospitalId is bound as NULL, and since id = NULL is never true in
    // SQL, the method then returns null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (hospitalId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, hospitalId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfHospital = CursorUtil.getColumnIndexOrThrow(_cursor, "hospital");
      final EChannelingHospital _result;
      // Only the first row is read; id is the primary key, so at most one row can match.
      if (_cursor.moveToFirst()) {
        final EChannelingHospital _item = new EChannelingHospital();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.setId(null);
        } else {
          _item.setId(_cursor.getString(_cursorIndexOfId));
        }
        if (_cursor.isNull(_cursorIndexOfHospital)) {
          _item.setHospital(null);
        } else {
          _item.setHospital(_cursor.getString(_cursorIndexOfHospital));
        }
        _result = _item;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed because both columns are plain strings.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
