/*
 * Stores and reads EChannelingDoctor rows through Room. One insertion adapter turns each doctor's
 * six string fields into a replacing insert, and insertAll runs a batch of these inserts in one
 * transaction. The two queries map cursor columns back onto new EChannelingDoctor objects. Every
 * method blocks on the calling thread, and the methods share only the database handle and the
 * adapter.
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

import lk.bhasha.helakuru.echannelling_module.model.EChannelingDoctor;

/**
 * Room implementation of EChannelingDoctorDAO, written by hand in the form of the generated EChannelingHistoryDAO_Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EChannelingDoctorDAO_Impl implements EChannelingDoctorDAO {
  // Database handle given at construction; every method here works through it.
  private final RoomDatabase __db;

  // Built once and reused for every insert; it prepares its statement from createQuery and fills
  // it through bind.
  private final EntityInsertionAdapter<EChannelingDoctor> __insertionAdapterOfEChannelingDoctor;

  public EChannelingDoctorDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEChannelingDoctor = new EntityInsertionAdapter<EChannelingDoctor>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that clashes on a unique key, such as the primary key, overwrite
        // the stored row instead of failing the batch.
        return "INSERT OR REPLACE INTO `EChannelingDoctor` (`docNo`,`docTitle`,`docFName`,`docLName`,`specName`,`specId`) VALUES (?,?,?,?,?,?)";
      }

      // Placeholders are numbered from 1 in the column order of the query above; each null getter
      // result is bound as SQL NULL instead of being passed to bindString.
      @Override
      public void bind(SupportSQLiteStatement stmt, EChannelingDoctor value) {
        if (value.getDocNo() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDocNo());
        }
        if (value.getDocTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDocTitle());
        }
        if (value.getDocFName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDocFName());
        }
        if (value.getDocLName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDocLName());
        }
        if (value.getSpecName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSpecName());
        }
        if (value.getSpecId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSpecId());
        }
      }
    };
  }

  @Override
  public void insertAll(final List<EChannelingDoctor> list) {
    __db.assertNotSuspendingTransaction();
    // The whole list goes in one transaction, so a failure part-way rolls back every row of the
    // batch; an empty list commits nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfEChannelingDoctor.insert(list);
      // Without this mark endTransaction rolls back; the mark is reached only after every insert
      // has succeeded.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<EChannelingDoctor> getAll() {
    // Reads every row with no ORDER BY, so the list follows SQLite's own order; an empty table
    // gives an empty list.
    final String _sql = "SELECT * FROM EChannelingDoctor";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws
      // instead of giving a bad index.
      final int _cursorIndexOfDocNo = CursorUtil.getColumnIndexOrThrow(_cursor, "docNo");
      final int _cursorIndexOfDocTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "docTitle");
      final int _cursorIndexOfDocFName = CursorUtil.getColumnIndexOrThrow(_cursor, "docFName");
      final int _cursorIndexOfDocLName = CursorUtil.getColumnIndexOrThrow(_cursor, "docLName");
      final int _cursorIndexOfSpecName = CursorUtil.getColumnIndexOrThrow(_cursor, "specName");
      final int _cursorIndexOfSpecId = CursorUtil.getColumnIndexOrThrow(_cursor, "specId");
      // Presized to the row count so the list does not grow while it fills.
      final List<EChannelingDoctor> _result = new ArrayList<EChannelingDoctor>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EChannelingDoctor _item = new EChannelingDoctor();
        // isNull is checked first so that a NULL column gives a null field instead of being read
        // with getString.
        if (_cursor.isNull(_cursorIndexOfDocNo)) {
          _item.setDocNo(null);
        } else {
          _item.setDocNo(_cursor.getString(_cursorIndexOfDocNo));
        }
        if (_cursor.isNull(_cursorIndexOfDocTitle)) {
          _item.setDocTitle(null);
        } else {
          _item.setDocTitle(_cursor.getString(_cursorIndexOfDocTitle));
        }
        if (_cursor.isNull(_cursorIndexOfDocFName)) {
          _item.setDocFName(null);
        } else {
          _item.setDocFName(_cursor.getString(_cursorIndexOfDocFName));
        }
        if (_cursor.isNull(_cursorIndexOfDocLName)) {
          _item.setDocLName(null);
        } else {
          _item.setDocLName(_cursor.getString(_cursorIndexOfDocLName));
        }
        if (_cursor.isNull(_cursorIndexOfSpecName)) {
          _item.setSpecName(null);
        } else {
          _item.setSpecName(_cursor.getString(_cursorIndexOfSpecName));
        }
        if (_cursor.isNull(_cursorIndexOfSpecId)) {
          _item.setSpecId(null);
        } else {
          _item.setSpecId(_cursor.getString(_cursorIndexOfSpecId));
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public EChannelingDoctor getDoctorInfo(final String doctorId) {
    final String _sql = "SELECT * FROM EChannelingDoctor WHERE docNo = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null id binds NULL, and docNo = NULL matches no row in SQL, so the result is then null.
    if (doctorId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, doctorId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDocNo = CursorUtil.getColumnIndexOrThrow(_cursor, "docNo");
      final int _cursorIndexOfDocTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "docTitle");
      final int _cursorIndexOfDocFName = CursorUtil.getColumnIndexOrThrow(_cursor, "docFName");
      final int _cursorIndexOfDocLName = CursorUtil.getColumnIndexOrThrow(_cursor, "docLName");
      final int _cursorIndexOfSpecName = CursorUtil.getColumnIndexOrThrow(_cursor, "specName");
      final int _cursorIndexOfSpecId = CursorUtil.getColumnIndexOrThrow(_cursor, "specId");
      final EChannelingDoctor _result;
      // Only the first matching row is mapped; when nothing matches, null is returned.
      if (_cursor.moveToFirst()) {
        final EChannelingDoctor _item = new EChannelingDoctor();
        if (_cursor.isNull(_cursorIndexOfDocNo)) {
          _item.setDocNo(null);
        } else {
          _item.setDocNo(_cursor.getString(_cursorIndexOfDocNo));
        }
        if (_cursor.isNull(_cursorIndexOfDocTitle)) {
          _item.setDocTitle(null);
        } else {
          _item.setDocTitle(_cursor.getString(_cursorIndexOfDocTitle));
        }
        if (_cursor.isNull(_cursorIndexOfDocFName)) {
          _item.setDocFName(null);
        } else {
          _item.setDocFName(_cursor.getString(_cursorIndexOfDocFName));
        }
        if (_cursor.isNull(_cursorIndexOfDocLName)) {
          _item.setDocLName(null);
        } else {
          _item.setDocLName(_cursor.getString(_cursorIndexOfDocLName));
        }
        if (_cursor.isNull(_cursorIndexOfSpecName)) {
          _item.setSpecName(null);
        } else {
          _item.setSpecName(_cursor.getString(_cursorIndexOfSpecName));
        }
        if (_cursor.isNull(_cursorIndexOfSpecId)) {
          _item.setSpecId(null);
        } else {
          _item.setSpecId(_cursor.getString(_cursorIndexOfSpecId));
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

  // No type converters are needed, since every column maps to a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
