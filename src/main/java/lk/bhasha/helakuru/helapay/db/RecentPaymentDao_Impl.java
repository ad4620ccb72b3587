/*
 * Saves, pages through and clears RecentPayment rows in the payment_history table of a Room
 * database. Writes go through two insertion adapters and a shared DELETE statement, and each write
 * runs in its own transaction that commits only if the statement finishes. The two adapters share
 * one 14-column binding and differ only in how they handle conflicts. Reads bind their arguments
 * into a pooled query, sort by date_time newest first, and take one page with LIMIT size OFFSET
 * page * size. Each cursor row then becomes a fresh RecentPayment, with columns matched by name.
 * One read returns LiveData that reruns the same query whenever payment_history is invalidated, so
 * writes made here refresh its observers.
 */
package lk.bhasha.helakuru.helapay.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import lk.bhasha.helakuru.helapay.model.RecentPayment;

/**
 * Implements RecentPaymentDao over one RoomDatabase. It holds no row data itself, only the
 * database handle and three reusable statement holders, all created once in the constructor.
 */
public final class RecentPaymentDao_Impl implements RecentPaymentDao {
  /**
   * Database every method runs against. It supplies the transactions, the invalidation tracker
   * used by the LiveData query, and the connection that the adapters and the shared statement
   * compile against.
   */
  private final RoomDatabase __db;

  /**
   * INSERT OR REPLACE adapter, used only by addRecentPayment. A row that clashes with a stored one
   * on a unique or primary key replaces it instead of failing.
   */
  private final EntityInsertionAdapter<RecentPayment> __insertionAdapterOfRecentPayment;

  /**
   * INSERT OR ABORT adapter, used only by addRecentPayments. A clashing row makes the insert throw
   * instead of overwriting the stored row.
   */
  private final EntityInsertionAdapter<RecentPayment> __insertionAdapterOfRecentPaymentAbort;

  /**
   * Holds the DELETE of every payment_history row. acquire hands out the compiled statement, and
   * release must give it back so later calls can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteRecentPayments;

  /**
   * Only stores the handle and builds the three statement holders. The SQL text each one returns
   * from createQuery is what it compiles and runs later.
   */
  public RecentPaymentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecentPayment = new EntityInsertionAdapter<RecentPayment>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes the parameter positions: payment_id is ?1 and subscription_id is
        // ?14, and bind below must match them one for one. Adding a column means changing this
        // list, the count of ? and both bind methods together.
        return "INSERT OR REPLACE INTO `payment_history` (`payment_id`,`date_time`,`merchant_code`,`merchant_name`,`reference_id`,`amount`,`bank_account`,`bank_name`,`bank_code`,`status`,`descriptor`,`message`,`viewType`,`subscription_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Copies one RecentPayment into the 14 placeholders in column-list order. The five numeric
      // fields are bound directly. Each String field is checked first, so a null getter result
      // becomes SQL NULL and a non-null one is bound as text.
      @Override
      public void bind(SupportSQLiteStatement stmt, RecentPayment value) {
        stmt.bindLong(1, value.getPaymentId());
        // date_time is bound as a 64-bit integer. Every reader sorts on it, newest first, and the
        // window queries filter on it.
        stmt.bindLong(2, value.getDateTime());
        // The null check is needed because Android's bindString rejects null. The same pattern
        // repeats for every text column below.
        if (value.getMerchantCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMerchantCode());
        }
        if (value.getMerchantName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMerchantName());
        }
        if (value.getReference_id() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getReference_id());
        }
        // amount goes in through bindDouble, so it is stored as a floating-point REAL.
        stmt.bindDouble(6, value.getAmount());
        if (value.getBank_account() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBank_account());
        }
        if (value.getBank_name() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBank_name());
        }
        if (value.getBank_code() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getBank_code());
        }
        // status is bound as an integer. The status-filtered readers compare against this stored
        // value with plain equality.
        stmt.bindLong(10, value.getStatus());
        if (value.getDescriptor() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDescriptor());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getMessage());
        }
        // viewType is stored as an integer alongside the payment data, and every reader restores
        // it with getInt.
        stmt.bindLong(13, value.getViewType());
        if (value.getSubscription_id() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getSubscription_id());
        }
      }
    };
    // Second adapter with the same column list and binding; only the conflict clause differs. Any
    // change to one bind method has to be made in the other too, or the two will write different
    // columns.
    this.__insertionAdapterOfRecentPaymentAbort = new EntityInsertionAdapter<RecentPayment>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT: on a constraint clash the statement fails and throws. addRecentPayments lets
        // that exception out, and its surrounding transaction is then rolled back.
        return "INSERT OR ABORT INTO `payment_history` (`payment_id`,`date_time`,`merchant_code`,`merchant_name`,`reference_id`,`amount`,`bank_account`,`bank_name`,`bank_code`,`status`,`descriptor`,`message`,`viewType`,`subscription_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentPayment value) {
        stmt.bindLong(1, value.getPaymentId());
        stmt.bindLong(2, value.getDateTime());
        if (value.getMerchantCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMerchantCode());
        }
        if (value.getMerchantName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMerchantName());
        }
        if (value.getReference_id() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getReference_id());
        }
        stmt.bindDouble(6, value.getAmount());
        if (value.getBank_account() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBank_account());
        }
        if (value.getBank_name() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBank_name());
        }
        if (value.getBank_code() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getBank_code());
        }
        stmt.bindLong(10, value.getStatus());
        if (value.getDescriptor() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDescriptor());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getMessage());
        }
        stmt.bindLong(13, value.getViewType());
        if (value.getSubscription_id() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getSubscription_id());
        }
      }
    };
    // Holds the single statement that deleteRecentPayments runs. It is compiled once and then
    // handed out through acquire and release.
    this.__preparedStmtOfDeleteRecentPayments = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row in payment_history is removed, whatever its
        // status or date.
        final String _query = "DELETE FROM payment_history";
        return _query;
      }
    };
  }

  /**
   * Inserts the whole list in one transaction and returns the new row ids in list order. Example:
   * with three payments where the second clashes with a stored row on a unique key, you get three
   * ids; the old row is gone and the second id belongs to the replacing row. If any insert throws,
   * setTransactionSuccessful is skipped and endTransaction rolls back, so none of the list is
   * kept.
   */
  @Override
  public List<Long> addRecentPayment(final List<RecentPayment> articles) {
    // Room check that throws when this blocking call is made inside a suspending transaction on
    // this database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds each payment through the replace adapter and collects one insert id per element. An
      // empty list gives an empty result and a transaction with nothing in it.
      final List<Long> _result = __insertionAdapterOfRecentPayment.insertAndReturnIdsList(articles);
      // Marking success before endTransaction is what makes endTransaction commit. Reaching
      // finally without this call rolls the transaction back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on both success and exception, so the transaction opened above is closed whatever
      // happens.
      __db.endTransaction();
    }
  }

  /**
   * Inserts every given payment in one transaction and returns nothing. Under OR ABORT a key clash
   * throws out of insert, so the remaining arguments are not inserted and the rows already added
   * in this call are rolled back. Calling with no arguments runs an empty transaction.
   */
  @Override
  public void addRecentPayments(final RecentPayment... articles) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds and executes each argument in turn through the abort adapter.
      __insertionAdapterOfRecentPaymentAbort.insert(articles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Empties payment_history in a single transaction. LiveData from getRecentPaymentLiveData is
   * then rerun by the invalidation tracker and yields an empty list.
   */
  @Override
  public void deleteRecentPayments() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction. That way it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRecentPayments.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of removed rows, which this method discards.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteRecentPayments.release(_stmt);
    }
  }

  /**
   * Returns LiveData for one page, newest first, and runs no query itself; it only binds the
   * arguments. The callable below does the reading whenever the LiveData computes. It reruns each
   * time payment_history is invalidated, for example after any insert or delete in this class.
   */
  @Override
  public LiveData<List<RecentPayment>> getRecentPaymentLiveData(final int size, final int page) {
    // OFFSET ? * ? multiplies page by size, so pages count from zero. With size 20, page 0 skips
    // nothing and gives rows 1–20; page 2 skips 40 and gives rows 41–60. A size of 0 yields an
    // empty list. SQLite computes the product on 64-bit integers, so two int arguments cannot
    // overflow it.
    final String _sql = "SELECT * FROM payment_history ORDER BY date_time DESC LIMIT ? OFFSET ? * ?";
    // Pooled query object sized for three arguments. The number must match the placeholder count
    // in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // size is bound twice, at 1 for LIMIT and at 3 for the OFFSET product, because each ? is its
    // own parameter.
    _statement.bindLong(_argIndex, size);
    _argIndex = 2;
    _statement.bindLong(_argIndex, page);
    _argIndex = 3;
    _statement.bindLong(_argIndex, size);
    // The table array names what the invalidation tracker watches. false means the callable is not
    // wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"payment_history"}, false, new Callable<List<RecentPayment>>() {
      @Override
      public List<RecentPayment> call() throws Exception {
        // Reuses the same bound statement on every rerun. The cursor is not copied, and no
        // cancellation signal is passed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name on each run, so the column order of SELECT *
          // does not matter. A missing column throws before any row is read.
          final int _cursorIndexOfPaymentId = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_id");
          final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time");
          final int _cursorIndexOfMerchantCode = CursorUtil.getColumnIndexOrThrow(_cursor, "merchant_code");
          final int _cursorIndexOfMerchantName = CursorUtil.getColumnIndexOrThrow(_cursor, "merchant_name");
          final int _cursorIndexOfReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "reference_id");
          final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
          final int _cursorIndexOfBankAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "bank_account");
          final int _cursorIndexOfBankName = CursorUtil.getColumnIndexOrThrow(_cursor, "bank_name");
          final int _cursorIndexOfBankCode = CursorUtil.getColumnIndexOrThrow(_cursor, "bank_code");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfDescriptor = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptor");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfViewType = CursorUtil.getColumnIndexOrThrow(_cursor, "viewType");
          final int _cursorIndexOfSubscriptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_id");
          // Presized from the cursor's row count, which for a non-negative size is at most size
          // because of LIMIT.
          final List<RecentPayment> _result = new ArrayList<RecentPayment>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecentPayment _item;
            // Each row gets a fresh RecentPayment filled through setters, so no object is shared
            // between rows or between reruns.
            _item = new RecentPayment();
            final long _tmpPaymentId;
            // payment_id and date_time are read as longs to match the bindLong used on insert.
            _tmpPaymentId = _cursor.getLong(_cursorIndexOfPaymentId);
            _item.setPaymentId(_tmpPaymentId);
            final long _tmpDateTime;
            _tmpDateTime = _cursor.getLong(_cursorIndexOfDateTime);
            _item.setDateTime(_tmpDateTime);
            final String _tmpMerchantCode;
            // Text columns are checked with isNull first, so a stored NULL comes back as Java null
            // rather than through getString.
            if (_cursor.isNull(_cursorIndexOfMerchantCode)) {
              _tmpMerchantCode = null;
            } else {
              _tmpMerchantCode = _cursor.getString(_cursorIndexOfMerchantCode);
            }
            _item.setMerchantCode(_tmpMerchantCode);
            final String _tmpMerchantName;
            if (_cursor.isNull(_cursorIndexOfMerchantName)) {
              _tmpMerchantName = null;
            } else {
              _tmpMerchantName = _cursor.getString(_cursorIndexOfMerchantName);
            }
            _item.setMerchantName(_tmpMerchantName);
            final String _tmpReference_id;
            if (_cursor.isNull(_cursorIndexOfReferenceId)) {
              _tmpReference_id = null;
            } else {
              _tmpReference_id = _cursor.getString(_cursorIndexOfReferenceId);
            }
            _item.setReference_id(_tmpReference_id);
            final float _tmpAmount;
            // Read with getFloat, so the REAL written through bindDouble comes back at float
            // precision.
            _tmpAmount = _cursor.getFloat(_cursorIndexOfAmount);
            _item.setAmount(_tmpAmount);
            final String _tmpBank_account;
            if (_cursor.isNull(_cursorIndexOfBankAccount)) {
              _tmpBank_account = null;
            } else {
              _tmpBank_account = _cursor.getString(_cursorIndexOfBankAccount);
            }
            _item.setBank_account(_tmpBank_account);
            final String _tmpBank_name;
            if (_cursor.isNull(_cursorIndexOfBankName)) {
              _tmpBank_name = null;
            } else {
              _tmpBank_name = _cursor.getString(_cursorIndexOfBankName);
            }
            _item.setBank_name(_tmpBank_name);
            final String _tmpBank_code;
            if (_cursor.isNull(_cursorIndexOfBankCode)) {
              _tmpBank_code = null;
            } else {
              _tmpBank_code = _cursor.getString(_cursorIndexOfBankCode);
            }
            _item.setBank_code(_tmpBank_code);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            final String _tmpDescriptor;
            if (_cursor.isNull(_cursorIndexOfDescriptor)) {
              _tmpDescriptor = null;
            } else {
              _tmpDescriptor = _cursor.getString(_cursorIndexOfDescriptor);
            }
            _item.setDescriptor(_tmpDescriptor);
            final String _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            _item.setMessage(_tmpMessage);
            final int _tmpViewType;
            _tmpViewType = _cursor.getInt(_cursorIndexOfViewType);
            _item.setViewType(_tmpViewType);
            final String _tmpSubscription_id;
            if (_cursor.isNull(_cursorIndexOfSubscriptionId)) {
              _tmpSubscription_id = null;
            } else {
              _tmpSubscription_id = _cursor.getString(_cursorIndexOfSubscriptionId);
            }
            _item.setSubscription_id(_tmpSubscription_id);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally on every run, including when a column lookup throws. The bound
          // statement stays alive for the next rerun.
          _cursor.close();
        }
      }

      // The pooled query goes back only when this callable is finalized, because every rerun of
      // the LiveData needs it still bound.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Blocking form of the same page query. With size 10 and page 1 it returns the 11th to 20th
   * newest payments as a plain list, or an empty list when the table has 10 rows or fewer.
   */
  @Override
  public List<RecentPayment> getRecentPayments(final int size, final int page) {
    final String _sql = "SELECT * FROM payment_history ORDER BY date_time DESC LIMIT ? OFFSET ? * ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, size);
    _argIndex = 2;
    _statement.bindLong(_argIndex, page);
    _argIndex = 3;
    _statement.bindLong(_argIndex, size);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPaymentId = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_id");
      final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time");
      final int _cursorIndexOfMerchantCode = CursorUtil.getColumnIndexOrThrow(_cursor, "merchant_code");
      final int _cursorIndexOfMerchantName = CursorUtil.getColumnIndexOrThrow(_cursor, "merchant_name");
      final int _cursorIndexOfReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "reference_id");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfBankAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "bank_account");
      final int _cursorIndexOfBankName = CursorUtil.getColumnIndexOrThrow(_cursor, "bank_name");
      final int _cursorIndexOfBankCode = CursorUtil.getColumnIndexOrThrow(_cursor, "bank_code");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfDescriptor = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptor");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfViewType = CursorUtil.getColumnIndexOrThrow(_cursor, "viewType");
      final int _cursorIndexOfSubscriptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_id");
      final List<RecentPayment> _result = new ArrayList<RecentPayment>(_cursor.getCount());
      // This row-mapping loop is repeated in all five readers. A change to the payment_history
      // columns must be made in each of them.
      while(_cursor.moveToNext()) {
        final RecentPayment _item;
        _item = new RecentPayment();
        final long _tmpPaymentId;
        _tmpPaymentId = _cursor.getLong(_cursorIndexOfPaymentId);
        _item.setPaymentId(_tmpPaymentId);
        final long _tmpDateTime;
        _tmpDateTime = _cursor.getLong(_cursorIndexOfDateTime);
        _item.setDateTime(_tmpDateTime);
        final String _tmpMerchantCode;
        if (_cursor.isNull(_cursorIndexOfMerchantCode)) {
          _tmpMerchantCode = null;
        } else {
          _tmpMerchantCode = _cursor.getString(_cursorIndexOfMerchantCode);
        }
        _item.setMerchantCode(_tmpMerchantCode);
        final String _tmpMerchantName;
        if (_cursor.isNull(_cursorIndexOfMerchantName)) {
          _tmpMerchantName = null;
        } else {
          _tmpMerchantName = _cursor.getString(_cursorIndexOfMerchantName);
        }
        _item.setMerchantName(_tmpMerchantName);
        final String _tmpReference_id;
        if (_cursor.isNull(_cursorIndexOfReferenceId)) {
          _tmpReference_id = null;
        } else {
          _tmpReference_id = _cursor.getString(_cursorIndexOfReferenceId);
        }
        _item.setReference_id(_tmpReference_id);
        final float _tmpAmount;
        _tmpAmount = _cursor.getFloat(_cursorIndexOfAmount);
        _item.setAmount(_tmpAmount);
        final String _tmpBank_account;
        if (_cursor.isNull(_cursorIndexOfBankAccount)) {
          _tmpBank_account = null;
        } else {
          _tmpBank_account = _cursor.getString(_cursorIndexOfBankAccount);
        }
        _item.setBank_account(_tmpBank_account);
        final String _tmpBank_name;
        if (_cursor.isNull(_cursorIndexOfBankName)) {
          _tmpBank_name = null;
        } else {
          _tmpBank_name = _cursor.getString(_cursorIndexOfBankName);
        }
        _item.setBank_name(_tmpBank_name);
        final String _tmpBank_code;
        if (_cursor.isNull(_cursorIndexOfBankCode)) {
          _tmpBank_code = null;
        } else {
          _tmpBank_code = _cursor.getString(_cursorIndexOfBankCode);
        }
        _item.setBank_code(_tmpBank_code);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final String _tmpDescriptor;
        if (_cursor.isNull(_cursorIndexOfDescriptor)) {
          _tmpDescriptor = null;
        } else {
          _tmpDescriptor = _cursor.getString(_cursorIndexOfDescriptor);
        }
        _item.setDescriptor(_tmpDescriptor);
        final String _tmpMessage;
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmpMessage = null;
        } else {
          _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        }
        _item.setMessage(_tmpMessage);
        final int _tmpViewType;
        _tmpViewType = _cursor.getInt(_cursorIndexOfViewType);
        _item.setViewType(_tmpViewType);
        final String _tmpSubscription_id;
        if (_cursor.isNull(_cursorIndexOfSubscriptionId)) {
          _tmpSubscription_id = null;
        } else {
          _tmpSubscription_id = _cursor.getString(_cursorIndexOfSubscriptionId);
        }
        _item.setSubscription_id(_tmpSubscription_id);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor is closed before the statement goes back to the pool, and both happen even if
      // mapping a row throws. The statement must not be used after release.
      _statement.release();
    }
  }

  /**
   * Same paging as getRecentPayments, but only rows whose status equals paymentStatus, so paging
   * counts within that status. Example: paymentStatus 1, size 10, page 1 skips the ten newest
   * status-1 rows, however many rows of other statuses lie between them.
   */
  @Override
  public List<RecentPayment> getRecentPaymentsByStatus(final int paymentStatus, final int size,
      final int page) {
    // Arguments follow the placeholders: status, then LIMIT, then page and size for the OFFSET
    // product. That makes four arguments, with size at positions 2 and 4.
    final String _sql = "SELECT * FROM payment_history WHERE  status= (?) ORDER BY date_time DESC LIMIT ? OFFSET ? * ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, paymentStatus);
    _argIndex = 2;
    _statement.bindLong(_argIndex, size);
    _argIndex = 3;
    _statement.bindLong(_argIndex, page);
    _argIndex = 4;
    _statement.bindLong(_argIndex, size);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPaymentId = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_id");
      final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time");
      final int _cursorIndexOfMerchantCode = CursorUtil.getColumnIndexOrThrow(_cursor, "merchant_code");
      final int _cursorIndexOfMerchantName = CursorUtil.getColumnIndexOrThrow(_cursor, "merchant_name");
      final int _cursorIndexOfReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "reference_id");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfBankAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "bank_account");
      final int _cursorIndexOfBankName = CursorUtil.getColumnIndexOrThrow(_cursor, "bank_name");
      final int _cursorIndexOfBankCode = CursorUtil.getColumnIndexOrThrow(_cursor, "bank_code");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfDescriptor = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptor");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfViewType = CursorUtil.getColumnIndexOrThrow(_cursor, "viewType");
      final int _cursorIndexOfSubscriptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_id");
      final List<RecentPayment> _result = new ArrayList<RecentPayment>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecentPayment _item;
        _item = new RecentPayment();
        final long _tmpPaymentId;
        _tmpPaymentId = _cursor.getLong(_cursorIndexOfPaymentId);
        _item.setPaymentId(_tmpPaymentId);
        final long _tmpDateTime;
        _tmpDateTime = _cursor.getLong(_cursorIndexOfDateTime);
        _item.setDateTime(_tmpDateTime);
        final String _tmpMerchantCode;
        if (_cursor.isNull(_cursorIndexOfMerchantCode)) {
          _tmpMerchantCode = null;
        } else {
          _tmpMerchantCode = _cursor.getString(_cursorIndexOfMerchantCode);
        }
        _item.setMerchantCode(_tmpMerchantCode);
        final String _tmpMerchantName;
        if (_cursor.isNull(_cursorIndexOfMerchantName)) {
          _tmpMerchantName = null;
        } else {
          _tmpMerchantName = _cursor.getString(_cursorIndexOfMerchantName);
        }
        _item.setMerchantName(_tmpMerchantName);
        final String _tmpReference_id;
        if (_cursor.isNull(_cursorIndexOfReferenceId)) {
          _tmpReference_id = null;
        } else {
          _tmpReference_id = _cursor.getString(_cursorIndexOfReferenceId);
        }
        _item.setReference_id(_tmpReference_id);
        final float _tmpAmount;
        _tmpAmount = _cursor.getFloat(_cursorIndexOfAmount);
        _item.setAmount(_tmpAmount);
        final String _tmpBank_account;
        if (_cursor.isNull(_cursorIndexOfBankAccount)) {
          _tmpBank_account = null;
        } else {
          _tmpBank_account = _cursor.getString(_cursorIndexOfBankAccount);
        }
        _item.setBank_account(_tmpBank_account);
        final String _tmpBank_name;
        if (_cursor.isNull(_cursorIndexOfBankName)) {
          _tmpBank_name = null;
        } else {
          _tmpBank_name = _cursor.getString(_cursorIndexOfBankName);
        }
        _item.setBank_name(_tmpBank_name);
        final String _tmpBank_code;
        if (_cursor.isNull(_cursorIndexOfBankCode)) {
          _tmpBank_code = null;
        } else {
          _tmpBank_code = _cursor.getString(_cursorIndexOfBankCode);
        }
        _item.setBank_code(_tmpBank_code);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final String _tmpDescriptor;
        if (_cursor.isNull(_cursorIndexOfDescriptor)) {
          _tmpDescriptor = null;
        } else {
          _tmpDescriptor = _cursor.getString(_cursorIndexOfDescriptor);
        }
        _item.setDescriptor(_tmpDescriptor);
        final String _tmpMessage;
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmpMessage = null;
        } else {
          _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        }
        _item.setMessage(_tmpMessage);
        final int _tmpViewType;
        _tmpViewType = _cursor.getInt(_cursorIndexOfViewType);
        _item.setViewType(_tmpViewType);
        final String _tmpSubscription_id;
        if (_cursor.isNull(_cursorIndexOfSubscriptionId)) {
          _tmpSubscription_id = null;
        } else {
          _tmpSubscription_id = _cursor.getString(_cursorIndexOfSubscriptionId);
        }
        _item.setSubscription_id(_tmpSubscription_id);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Adds an inclusive date_time window to the status filter. Example: stDt 100 and edDate 200 keep
   * rows stamped 100 through 200, both ends included. A stDt greater than edDate gives an empty
   * list. Both bounds must use the same unit as the stored date_time values.
   */
  @Override
  public List<RecentPayment> getRecentPaymentsByStatusAndTimePeriod(final int paymentStatus,
      final int size, final int page, final long stDt, final long edDate) {
    // Six placeholders, bound as status, start, end, LIMIT size, then page and size for the OFFSET
    // product. Reordering the WHERE clause means renumbering every binding below.
    final String _sql = "SELECT * FROM payment_history WHERE  status= (?) AND date_time>= ? AND date_time<= ? ORDER BY date_time DESC LIMIT ? OFFSET ? * ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, paymentStatus);
    _argIndex = 2;
    _statement.bindLong(_argIndex, stDt);
    _argIndex = 3;
    _statement.bindLong(_argIndex, edDate);
    _argIndex = 4;
    _statement.bindLong(_argIndex, size);
    _argIndex = 5;
    _statement.bindLong(_argIndex, page);
    _argIndex = 6;
    _statement.bindLong(_argIndex, size);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPaymentId = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_id");
      final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time");
      final int _cursorIndexOfMerchantCode = CursorUtil.getColumnIndexOrThrow(_cursor, "merchant_code");
      final int _cursorIndexOfMerchantName = CursorUtil.getColumnIndexOrThrow(_cursor, "merchant_name");
      final int _cursorIndexOfReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "reference_id");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfBankAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "bank_account");
      final int _cursorIndexOfBankName = CursorUtil.getColumnIndexOrThrow(_cursor, "bank_name");
      final int _cursorIndexOfBankCode = CursorUtil.getColumnIndexOrThrow(_cursor, "bank_code");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfDescriptor = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptor");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfViewType = CursorUtil.getColumnIndexOrThrow(_cursor, "viewType");
      final int _cursorIndexOfSubscriptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_id");
      final List<RecentPayment> _result = new ArrayList<RecentPayment>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecentPayment _item;
        _item = new RecentPayment();
        final long _tmpPaymentId;
        _tmpPaymentId = _cursor.getLong(_cursorIndexOfPaymentId);
        _item.setPaymentId(_tmpPaymentId);
        final long _tmpDateTime;
        _tmpDateTime = _cursor.getLong(_cursorIndexOfDateTime);
        _item.setDateTime(_tmpDateTime);
        final String _tmpMerchantCode;
        if (_cursor.isNull(_cursorIndexOfMerchantCode)) {
          _tmpMerchantCode = null;
        } else {
          _tmpMerchantCode = _cursor.getString(_cursorIndexOfMerchantCode);
        }
        _item.setMerchantCode(_tmpMerchantCode);
        final String _tmpMerchantName;
        if (_cursor.isNull(_cursorIndexOfMerchantName)) {
          _tmpMerchantName = null;
        } else {
          _tmpMerchantName = _cursor.getString(_cursorIndexOfMerchantName);
        }
        _item.setMerchantName(_tmpMerchantName);
        final String _tmpReference_id;
        if (_cursor.isNull(_cursorIndexOfReferenceId)) {
          _tmpReference_id = null;
        } else {
          _tmpReference_id = _cursor.getString(_cursorIndexOfReferenceId);
        }
        _item.setReference_id(_tmpReference_id);
        final float _tmpAmount;
        _tmpAmount = _cursor.getFloat(_cursorIndexOfAmount);
        _item.setAmount(_tmpAmount);
        final String _tmpBank_account;
        if (_cursor.isNull(_cursorIndexOfBankAccount)) {
          _tmpBank_account = null;
        } else {
          _tmpBank_account = _cursor.getString(_cursorIndexOfBankAccount);
        }
        _item.setBank_account(_tmpBank_account);
        final String _tmpBank_name;
        if (_cursor.isNull(_cursorIndexOfBankName)) {
          _tmpBank_name = null;
        } else {
          _tmpBank_name = _cursor.getString(_cursorIndexOfBankName);
        }
        _item.setBank_name(_tmpBank_name);
        final String _tmpBank_code;
        if (_cursor.isNull(_cursorIndexOfBankCode)) {
          _tmpBank_code = null;
        } else {
          _tmpBank_code = _cursor.getString(_cursorIndexOfBankCode);
        }
        _item.setBank_code(_tmpBank_code);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final String _tmpDescriptor;
        if (_cursor.isNull(_cursorIndexOfDescriptor)) {
          _tmpDescriptor = null;
        } else {
          _tmpDescriptor = _cursor.getString(_cursorIndexOfDescriptor);
        }
        _item.setDescriptor(_tmpDescriptor);
        final String _tmpMessage;
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmpMessage = null;
        } else {
          _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        }
        _item.setMessage(_tmpMessage);
        final int _tmpViewType;
        _tmpViewType = _cursor.getInt(_cursorIndexOfViewType);
        _item.setViewType(_tmpViewType);
        final String _tmpSubscription_id;
        if (_cursor.isNull(_cursorIndexOfSubscriptionId)) {
          _tmpSubscription_id = null;
        } else {
          _tmpSubscription_id = _cursor.getString(_cursorIndexOfSubscriptionId);
        }
        _item.setSubscription_id(_tmpSubscription_id);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Window-only variant with no status filter. The bounds are inclusive, and paging counts only
   * the rows that fall inside the window.
   */
  @Override
  public List<RecentPayment> getRecentPaymentsByTimePeriod(final int size, final int page,
      final long stDt, final long edDate) {
    // Five arguments: start and end, then size for LIMIT, then page and size for the OFFSET
    // product.
    final String _sql = "SELECT * FROM payment_history WHERE  date_time>= ? AND date_time<= ? ORDER BY date_time DESC LIMIT ? OFFSET ? * ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, stDt);
    _argIndex = 2;
    _statement.bindLong(_argIndex, edDate);
    _argIndex = 3;
    _statement.bindLong(_argIndex, size);
    _argIndex = 4;
    _statement.bindLong(_argIndex, page);
    _argIndex = 5;
    _statement.bindLong(_argIndex, size);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPaymentId = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_id");
      final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time");
      final int _cursorIndexOfMerchantCode = CursorUtil.getColumnIndexOrThrow(_cursor, "merchant_code");
      final int _cursorIndexOfMerchantName = CursorUtil.getColumnIndexOrThrow(_cursor, "merchant_name");
      final int _cursorIndexOfReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "reference_id");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfBankAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "bank_account");
      final int _cursorIndexOfBankName = CursorUtil.getColumnIndexOrThrow(_cursor, "bank_name");
      final int _cursorIndexOfBankCode = CursorUtil.getColumnIndexOrThrow(_cursor, "bank_code");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfDescriptor = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptor");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfViewType = CursorUtil.getColumnIndexOrThrow(_cursor, "viewType");
      final int _cursorIndexOfSubscriptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_id");
      final List<RecentPayment> _result = new ArrayList<RecentPayment>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecentPayment _item;
        _item = new RecentPayment();
        final long _tmpPaymentId;
        _tmpPaymentId = _cursor.getLong(_cursorIndexOfPaymentId);
        _item.setPaymentId(_tmpPaymentId);
        final long _tmpDateTime;
        _tmpDateTime = _cursor.getLong(_cursorIndexOfDateTime);
        _item.setDateTime(_tmpDateTime);
        final String _tmpMerchantCode;
        if (_cursor.isNull(_cursorIndexOfMerchantCode)) {
          _tmpMerchantCode = null;
        } else {
          _tmpMerchantCode = _cursor.getString(_cursorIndexOfMerchantCode);
        }
        _item.setMerchantCode(_tmpMerchantCode);
        final String _tmpMerchantName;
        if (_cursor.isNull(_cursorIndexOfMerchantName)) {
          _tmpMerchantName = null;
        } else {
          _tmpMerchantName = _cursor.getString(_cursorIndexOfMerchantName);
        }
        _item.setMerchantName(_tmpMerchantName);
        final String _tmpReference_id;
        if (_cursor.isNull(_cursorIndexOfReferenceId)) {
          _tmpReference_id = null;
        } else {
          _tmpReference_id = _cursor.getString(_cursorIndexOfReferenceId);
        }
        _item.setReference_id(_tmpReference_id);
        final float _tmpAmount;
        _tmpAmount = _cursor.getFloat(_cursorIndexOfAmount);
        _item.setAmount(_tmpAmount);
        final String _tmpBank_account;
        if (_cursor.isNull(_cursorIndexOfBankAccount)) {
          _tmpBank_account = null;
        } else {
          _tmpBank_account = _cursor.getString(_cursorIndexOfBankAccount);
        }
        _item.setBank_account(_tmpBank_account);
        final String _tmpBank_name;
        if (_cursor.isNull(_cursorIndexOfBankName)) {
          _tmpBank_name = null;
        } else {
          _tmpBank_name = _cursor.getString(_cursorIndexOfBankName);
        }
        _item.setBank_name(_tmpBank_name);
        final String _tmpBank_code;
        if (_cursor.isNull(_cursorIndexOfBankCode)) {
          _tmpBank_code = null;
        } else {
          _tmpBank_code = _cursor.getString(_cursorIndexOfBankCode);
        }
        _item.setBank_code(_tmpBank_code);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final String _tmpDescriptor;
        if (_cursor.isNull(_cursorIndexOfDescriptor)) {
          _tmpDescriptor = null;
        } else {
          _tmpDescriptor = _cursor.getString(_cursorIndexOfDescriptor);
        }
        _item.setDescriptor(_tmpDescriptor);
        final String _tmpMessage;
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmpMessage = null;
        } else {
          _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        }
        _item.setMessage(_tmpMessage);
        final int _tmpViewType;
        _tmpViewType = _cursor.getInt(_cursorIndexOfViewType);
        _item.setViewType(_tmpViewType);
        final String _tmpSubscription_id;
        if (_cursor.isNull(_cursorIndexOfSubscriptionId)) {
          _tmpSubscription_id = null;
        } else {
          _tmpSubscription_id = _cursor.getString(_cursorIndexOfSubscriptionId);
        }
        _item.setSubscription_id(_tmpSubscription_id);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // As in the other blocking readers, the statement is released after the cursor is closed, on
      // success or exception.
      _statement.release();
    }
  }

  /**
   * Returns an empty list because every column is read and bound directly as a number or a String
   * through cursor and statement calls, so no type converter takes part.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
