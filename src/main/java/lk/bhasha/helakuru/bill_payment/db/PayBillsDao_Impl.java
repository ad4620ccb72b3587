/*
 * Carries out PayBillsDao against a RoomDatabase with prepared SQL. Each write wraps an adapter or
 * shared statement in a transaction. Each read binds its arguments, runs a cursor and maps the
 * rows to objects. The constructor builds every adapter once. bindHistory and bindBiller fill
 * positions in the same column order as the INSERT and UPDATE texts, and readHistory maps rows for
 * both history reads. Cursors and pooled statements taken per call are given back in finally
 * blocks, so a thrown exception does not leak them.
 */
package lk.bhasha.helakuru.bill_payment.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.lang.Class;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lk.bhasha.helakuru.bill_payment.model.Mybillers;

/**
 * Room implementation of PayBillsDao; each write runs in its own transaction and reads map
 * columns by name.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PayBillsDao_Impl implements PayBillsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PayHistoryEntity> __insertionAdapterOfPayHistoryEntity;

  private final EntityInsertionAdapter<Mybillers.Biller> __insertionAdapterOfBiller;

  // The update adapters bind the entity's key after its columns to feed the WHERE clause. So an
  // update never moves a row to a new key, and it matches nothing when that key is absent.
  private final EntityDeletionOrUpdateAdapter<PayHistoryEntity> __updateAdapterOfPayHistoryEntity;

  private final EntityDeletionOrUpdateAdapter<Mybillers.Biller> __updateAdapterOfBiller;

  private final EntityDeletionOrUpdateAdapter<Mybillers.Biller> __deletionAdapterOfBiller;

  // These statements are compiled once and lent out through acquire/release, so repeated clear
  // calls reuse them.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllHistory;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllBillers;

  public PayBillsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPayHistoryEntity = new EntityInsertionAdapter<PayHistoryEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `history` (`orderId`,`paymentRef`,`transactionId`,`accountNUmber`,`amount`,`timestamp`,`status`,`billName`,`billFee`,`bill_id`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PayHistoryEntity value) {
        bindHistory(stmt, value);
      }
    };
    this.__insertionAdapterOfBiller = new EntityInsertionAdapter<Mybillers.Biller>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `tbl_biller` (`id`,`type`,`accountNumber`,`nicName`,`icon`,`is_ofline`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Mybillers.Biller value) {
        bindBiller(stmt, value);
      }
    };
    this.__updateAdapterOfPayHistoryEntity = new EntityDeletionOrUpdateAdapter<PayHistoryEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `history` SET `orderId` = ?,`paymentRef` = ?,`transactionId` = ?,`accountNUmber` = ?,`amount` = ?,`timestamp` = ?,`status` = ?,`billName` = ?,`billFee` = ?,`bill_id` = ? WHERE `orderId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PayHistoryEntity value) {
        bindHistory(stmt, value);
        // Position 11 is the WHERE key and repeats position 1, so SET rewrites orderId to the
        // value it already has.
        stmt.bindString(11, value.getOrderId());
      }
    };
    this.__updateAdapterOfBiller = new EntityDeletionOrUpdateAdapter<Mybillers.Biller>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `tbl_biller` SET `id` = ?,`type` = ?,`accountNumber` = ?,`nicName` = ?,`icon` = ?,`is_ofline` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Mybillers.Biller value) {
        bindBiller(stmt, value);
        // Position 7 selects the row by id. A null id binds NULL, and because id = NULL is never
        // true in SQL, nothing is updated.
        bindText(stmt, 7, value.getId());
      }
    };
    this.__deletionAdapterOfBiller = new EntityDeletionOrUpdateAdapter<Mybillers.Biller>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `tbl_biller` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Mybillers.Biller value) {
        // A biller whose id is null deletes nothing, for the same reason the update matches
        // nothing.
        bindText(stmt, 1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAllHistory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM history";
      }
    };
    this.__preparedStmtOfDeleteAllBillers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM tbl_biller";
      }
    };
  }

  // Stores a null Java string as SQL NULL and any other string as TEXT at the given 1-based
  // position.
  private static void bindText(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  // Positions 1 to 10 follow the column list shared by the history INSERT and UPDATE. Reordering
  // these calls without changing that SQL would put values in the wrong columns. orderId is bound
  // with no null check and relies on the entity's @NonNull default.
  private static void bindHistory(SupportSQLiteStatement stmt, PayHistoryEntity value) {
    stmt.bindString(1, value.getOrderId());
    bindText(stmt, 2, value.getPaymentRef());
    bindText(stmt, 3, value.getTransactionId());
    bindText(stmt, 4, value.getAccountNUmber());
    stmt.bindDouble(5, value.getAmount());
    bindText(stmt, 6, value.getTimestamp());
    stmt.bindLong(7, value.getStatus());
    bindText(stmt, 8, value.getBillName());
    stmt.bindLong(9, value.getBillFee());
    bindText(stmt, 10, value.getBill_id());
  }

  // Uses the same scheme for tbl_biller at positions 1 to 6. type, icon and is_ofline are bound as
  // integers.
  private static void bindBiller(SupportSQLiteStatement stmt, Mybillers.Biller value) {
    bindText(stmt, 1, value.getId());
    stmt.bindLong(2, value.getType());
    bindText(stmt, 3, value.getAccountNumber());
    bindText(stmt, 4, value.getNicName());
    stmt.bindLong(5, value.getIcon());
    stmt.bindLong(6, value.getIs_ofline());
  }

  // All rows passed in one call share a transaction. If any insert throws, endTransaction runs
  // without the success mark, and none of those rows are kept.
  @Override
  public void insertHistory(final PayHistoryEntity... history) {
    // Room's guard against blocking calls made inside a suspending transaction. It runs before
    // anything is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPayHistoryEntity.insert(history);
      // Marks the work for commit. Without this call, endTransaction would roll the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertBiller(final Mybillers.Biller biller) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBiller.insert(biller);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateHistory(final PayHistoryEntity history) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, which is dropped here, so updating a row that
      // does not exist fails silently.
      __updateAdapterOfPayHistoryEntity.handle(history);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateBiller(final Mybillers.Biller biller) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfBiller.handle(biller);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBiller(final Mybillers.Biller biller) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfBiller.handle(biller);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllHistory() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction begins and returned in finally once it ends,
    // so the next call can reuse it even after an error.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllHistory.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllHistory.release(_stmt);
    }
  }

  @Override
  public void deleteAllBillers() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllBillers.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllBillers.release(_stmt);
    }
  }

  @Override
  public PayHistoryEntity getHistoryByOderId(final String orderId) {
    final String _sql = "SELECT * FROM history WHERE orderId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null orderId binds NULL. Since orderId = NULL never matches, the method then returns null.
    if (orderId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, orderId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The primary key lets at most one row match. An empty cursor yields null, not an exception.
      return _cursor.moveToFirst() ? readHistory(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PayHistoryEntity> getHistory(final int limit, final int offset) {
    // The CAST makes the sort numeric. Compared as text, "9" would rank above "10"; cast, 10 comes
    // first under DESC.
    final String _sql = "SELECT * FROM history ORDER BY CAST(timestamp AS INTEGER) DESC LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // For example, limit 20 and offset 40 return rows 41 to 60 of the newest-first list, the third
    // page of twenty. In SQLite a negative limit means no limit.
    _statement.bindLong(1, limit);
    _statement.bindLong(2, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getCount only sets the list's starting size; rows are added as the cursor advances.
      final List<PayHistoryEntity> _result = new ArrayList<PayHistoryEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(readHistory(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Mybillers.Biller> getAllBiller() {
    final String _sql = "SELECT * FROM tbl_biller";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up once, before the loop, and reused for every row. A missing
      // column throws here instead of letting the loop read the wrong one.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfAccountNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "accountNumber");
      final int _cursorIndexOfNicName = CursorUtil.getColumnIndexOrThrow(_cursor, "nicName");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfIsOfline = CursorUtil.getColumnIndexOrThrow(_cursor, "is_ofline");
      final List<Mybillers.Biller> _result = new ArrayList<Mybillers.Biller>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Mybillers.Biller _item = new Mybillers.Biller();
        // Text columns are checked with isNull first, so SQL NULL becomes Java null. Integer
        // columns are read with getInt and have no such check.
        _item.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId));
        _item.setType(_cursor.getInt(_cursorIndexOfType));
        _item.setAccountNumber(_cursor.isNull(_cursorIndexOfAccountNumber) ? null : _cursor.getString(_cursorIndexOfAccountNumber));
        _item.setNicName(_cursor.isNull(_cursorIndexOfNicName) ? null : _cursor.getString(_cursorIndexOfNicName));
        _item.setIcon(_cursor.getInt(_cursorIndexOfIcon));
        _item.setIs_ofline(_cursor.getInt(_cursorIndexOfIsOfline));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Builds one entity from the cursor's current row, so callers must position the cursor first.
  // Every column index is resolved by name on each call.
  private static PayHistoryEntity readHistory(Cursor _cursor) {
    final PayHistoryEntity _item = new PayHistoryEntity();
    // orderId is read without a null check because the primary key column is declared non-null.
    _item.setOrderId(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "orderId")));
    _item.setPaymentRef(text(_cursor, "paymentRef"));
    _item.setTransactionId(text(_cursor, "transactionId"));
    _item.setAccountNUmber(text(_cursor, "accountNUmber"));
    _item.setAmount(_cursor.getDouble(CursorUtil.getColumnIndexOrThrow(_cursor, "amount")));
    _item.setTimestamp(text(_cursor, "timestamp"));
    _item.setStatus(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "status")));
    _item.setBillName(text(_cursor, "billName"));
    _item.setBillFee(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "billFee")));
    _item.setBill_id(text(_cursor, "bill_id"));
    return _item;
  }

  // Reads a nullable text column by name and returns null for SQL NULL.
  private static String text(Cursor _cursor, String column) {
    final int _index = CursorUtil.getColumnIndexOrThrow(_cursor, column);
    return _cursor.isNull(_index) ? null : _cursor.getString(_index);
  }

  // Returns an empty list because every column maps directly to a string, int or double, so no
  // converter classes are involved.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
