/*
 * Implements the payment-mode DAO on Room's runtime in the same shape as the hospital DAO. A
 * single insertion adapter writes all three columns, with one transaction per list.
 * getPaymentMethod binds the gateway name, copies every matching row into a new
 * EChannelingPaymentMode, and frees the cursor and pooled statement in finally. Several rows can
 * share a paramName, so the read returns a list, which may be empty but is never null.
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

import lk.bhasha.helakuru.echannelling_module.model.EChannelingPaymentMode;

/**
 * Room implementation of EChannelingPaymentModeDAO, written by hand in the form of the generated EChannelingHistoryDAO_Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EChannelingPaymentModeDAO_Impl implements EChannelingPaymentModeDAO {
  private final RoomDatabase __db;

  // Created once in the constructor; every insertAll reuses it.
  private final EntityInsertionAdapter<EChannelingPaymentMode> __insertionAdapterOfEChannelingPaymentMode;

  public EChannelingPaymentModeDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEChannelingPaymentMode = new EntityInsertionAdapter<EChannelingPaymentMode>(__db) {
      @Override
      public String createQuery() {
        // The three placeholders are in id, paramName, name order, and bind below must keep that
        // order.
        return "INSERT OR REPLACE INTO `EChannelingPaymentMode` (`id`,`paramName`,`name`) VALUES (?,?,?)";
      }

      // A null field is bound as NULL instead of being passed to bindString, which does not accept
      // null.
      @Override
      public void bind(SupportSQLiteStatement stmt, EChannelingPaymentMode value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getParamName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getParamName());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
      }
    };
  }

  @Override
  public void insertAll(final List<EChannelingPaymentMode> list) {
    __db.assertNotSuspendingTransaction();
    // If any row fails, endTransaction runs without setTransactionSuccessful and rolls the whole
    // list back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfEChannelingPaymentMode.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<EChannelingPaymentMode> getPaymentMethod(final String method) {
    final String _sql = "SELECT * FROM EChannelingPaymentMode WHERE paramName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null method binds NULL; paramName = NULL is never true in SQL, so the result is then an
    // empty list.
    if (method == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, method);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfParamName = CursorUtil.getColumnIndexOrThrow(_cursor, "paramName");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      // Pre-sized to the number of matches; with no match the loop never runs and an empty list
      // comes back.
      final List<EChannelingPaymentMode> _result = new ArrayList<EChannelingPaymentMode>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EChannelingPaymentMode _item = new EChannelingPaymentMode();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.setId(null);
        } else {
          _item.setId(_cursor.getString(_cursorIndexOfId));
        }
        if (_cursor.isNull(_cursorIndexOfParamName)) {
          _item.setParamName(null);
        } else {
          _item.setParamName(_cursor.getString(_cursorIndexOfParamName));
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.setName(null);
        } else {
          _item.setName(_cursor.getString(_cursorIndexOfName));
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when a column lookup or getString throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Every column is text, so no converters are required.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
