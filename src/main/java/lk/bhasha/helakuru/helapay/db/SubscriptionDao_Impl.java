/*
 * Stores and reads Subscription rows in the SQLite table subscription_history through Room. The
 * constructor builds four reusable statements: an insert that replaces on conflict, an insert that
 * aborts on conflict, an update keyed by subscriptionID, and a delete of every row. Each write
 * method runs one of them inside a transaction on the shared RoomDatabase. The read methods bind
 * page size and page number into LIMIT/OFFSET queries, walk the cursor and copy each of the
 * thirteen columns into a new Subscription; one read returns LiveData that reruns its query
 * whenever the table changes. Every method except the LiveData one asserts that no suspending
 * transaction is open before it touches the database.
 */
package lk.bhasha.helakuru.helapay.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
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

import lk.bhasha.helakuru.helapay.model.Subscription;

/**
 * Implements SubscriptionDao over one RoomDatabase, keeping the compiled write statements as
 * fields so each call reuses them instead of preparing SQL again.
 */
@SuppressWarnings("unchecked")
public final class SubscriptionDao_Impl implements SubscriptionDao {
  /**
   * Shared by every method: the adapters and the delete statement are compiled against it, writes
   * use its transactions, and the LiveData query registers with its invalidation tracker.
   */
  private final RoomDatabase __db;

  /**
   * Used by addSubscription; under INSERT OR REPLACE, a row that violates a uniqueness constraint
   * deletes the existing row and writes the new one instead of failing.
   */
  private final EntityInsertionAdapter<Subscription> __insertionAdapterOfSubscription;

  /**
   * Used by addSubscriptions; under INSERT OR ABORT, a conflicting row throws, so a duplicate is
   * rejected rather than overwriting the row already stored.
   */
  private final EntityInsertionAdapter<Subscription> __insertionAdapterOfSubscription_1;

  /**
   * Used by updateSubscription; it matches the target row by subscriptionID and rewrites all
   * thirteen columns.
   */
  private final EntityDeletionOrUpdateAdapter<Subscription> __updateAdapterOfSubscription;

  /**
   * The single statement behind deleteSubscriptions; it is compiled once and lent out through
   * acquire/release so repeated calls do not prepare it again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteSubscriptions;

  public SubscriptionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The three adapters differ only in their SQL; their bind methods fill the same thirteen
    // positions in the same column order, which must match the column list in each query string.
    this.__insertionAdapterOfSubscription = new EntityInsertionAdapter<Subscription>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `subscription_history` (`subscriptionID`,`subscriptionStatus`,`approvedDate`,`merchantCode`,`merchantName`,`amount`,`recurrence`,`bankAccount`,`bankName`,`bankCode`,`descriptor`,`statusMessage`,`canceledTimestamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Positions are one-based and follow the column list above, so adding or reordering a column
      // means changing the query and every bind call together.
      @Override
      public void bind(SupportSQLiteStatement stmt, Subscription value) {
        // Each nullable String field gets an explicit bindNull branch, so a missing value is
        // stored as SQL NULL and a null is never passed to bindString.
        if (value.getSubscriptionID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSubscriptionID());
        }
        // Status has no NULL branch and is always written as a number; the read side uses getInt
        // to match.
        stmt.bindLong(2, value.getSubscriptionStatus());
        if (value.getApprovedDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getApprovedDate());
        }
        if (value.getMerchantCode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMerchantCode());
        }
        if (value.getMerchantName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMerchantName());
        }
        // Amount is written with bindDouble but read back with getFloat, so whatever goes in
        // returns at float precision.
        stmt.bindDouble(6, value.getAmount());
        if (value.getRecurrence() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRecurrence());
        }
        if (value.getBankAccount() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBankAccount());
        }
        if (value.getBankName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getBankName());
        }
        // Bank code is written as a long and read back with getInt, so a stored value outside the
        // int range would not survive the round trip.
        stmt.bindLong(10, value.getBankCode());
        if (value.getDescriptor() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDescriptor());
        }
        if (value.getStatusMessage() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getStatusMessage());
        }
        if (value.getCanceledTimestamp() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCanceledTimestamp());
        }
      }
    };
    // Same columns and bindings as the REPLACE adapter; only the conflict clause differs, which
    // decides whether a duplicate throws or overwrites.
    this.__insertionAdapterOfSubscription_1 = new EntityInsertionAdapter<Subscription>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `subscription_history` (`subscriptionID`,`subscriptionStatus`,`approvedDate`,`merchantCode`,`merchantName`,`amount`,`recurrence`,`bankAccount`,`bankName`,`bankCode`,`descriptor`,`statusMessage`,`canceledTimestamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Subscription value) {
        if (value.getSubscriptionID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSubscriptionID());
        }
        stmt.bindLong(2, value.getSubscriptionStatus());
        if (value.getApprovedDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getApprovedDate());
        }
        if (value.getMerchantCode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMerchantCode());
        }
        if (value.getMerchantName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMerchantName());
        }
        stmt.bindDouble(6, value.getAmount());
        if (value.getRecurrence() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRecurrence());
        }
        if (value.getBankAccount() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBankAccount());
        }
        if (value.getBankName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getBankName());
        }
        stmt.bindLong(10, value.getBankCode());
        if (value.getDescriptor() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDescriptor());
        }
        if (value.getStatusMessage() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getStatusMessage());
        }
        if (value.getCanceledTimestamp() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCanceledTimestamp());
        }
      }
    };
    // Fourteen placeholders: thirteen SET values followed by subscriptionID again for the WHERE
    // clause, so the row is located by the same ID that is written back and the ID itself never
    // changes through this statement.
    this.__updateAdapterOfSubscription = new EntityDeletionOrUpdateAdapter<Subscription>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `subscription_history` SET `subscriptionID` = ?,`subscriptionStatus` = ?,`approvedDate` = ?,`merchantCode` = ?,`merchantName` = ?,`amount` = ?,`recurrence` = ?,`bankAccount` = ?,`bankName` = ?,`bankCode` = ?,`descriptor` = ?,`statusMessage` = ?,`canceledTimestamp` = ? WHERE `subscriptionID` = ?";
      }

      // Fills positions 1 to 13 exactly as the insert adapters do, then adds the WHERE key as
      // position 14.
      @Override
      public void bind(SupportSQLiteStatement stmt, Subscription value) {
        if (value.getSubscriptionID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSubscriptionID());
        }
        stmt.bindLong(2, value.getSubscriptionStatus());
        if (value.getApprovedDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getApprovedDate());
        }
        if (value.getMerchantCode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMerchantCode());
        }
        if (value.getMerchantName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMerchantName());
        }
        stmt.bindDouble(6, value.getAmount());
        if (value.getRecurrence() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRecurrence());
        }
        if (value.getBankAccount() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBankAccount());
        }
        if (value.getBankName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getBankName());
        }
        stmt.bindLong(10, value.getBankCode());
        if (value.getDescriptor() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDescriptor());
        }
        if (value.getStatusMessage() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getStatusMessage());
        }
        if (value.getCanceledTimestamp() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCanceledTimestamp());
        }
        // With a null subscriptionID the WHERE clause becomes subscriptionID = NULL, which SQL
        // never treats as true, so no row is updated.
        if (value.getSubscriptionID() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getSubscriptionID());
        }
      }
    };
    // Holds one compiled DELETE that deleteSubscriptions acquires and releases on every call.
    this.__preparedStmtOfDeleteSubscriptions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row in subscription_history is removed.
        final String _query = "DELETE FROM subscription_history";
        return _query;
      }
    };
  }

  /**
   * Inserts the list with INSERT OR REPLACE and returns one SQLite row ID per input element, in
   * input order; an empty list inserts nothing and returns an empty list. Because all inserts
   * share one transaction, a failure on any element rolls back the rows written before it.
   */
  @Override
  public List<Long> addSubscription(final List<Subscription> articles) {
    // Room throws here if the call is made inside a suspending transaction, since this blocking
    // transaction could not join it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfSubscription.insertAndReturnIdsList(articles);
      // Marking success before returning is what lets endTransaction commit; if an insert throws,
      // this line is skipped and the whole batch is rolled back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on both success and failure, committing when setTransactionSuccessful was reached and
      // rolling back otherwise.
      __db.endTransaction();
    }
  }

  /**
   * Inserts every given subscription under INSERT OR ABORT in one transaction; the first conflict
   * throws, and the rows already inserted by the same call are rolled back with it. No row IDs are
   * returned.
   */
  @Override
  public void addSubscriptions(final Subscription... articles) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSubscription_1.insert(articles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites the row whose subscriptionID matches the given object. The affected-row count from
   * handle is discarded, so updating an ID that is not stored is a silent no-op.
   */
  @Override
  public void updateSubscription(final Subscription subscription) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfSubscription.handle(subscription);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Empties subscription_history in one transaction using the shared DELETE statement.
   */
  @Override
  public void deleteSubscriptions() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction opens and handed back in the finally block
    // after endTransaction, so it returns to the shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSubscriptions.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSubscriptions.release(_stmt);
    }
  }

  /**
   * Returns a LiveData page that is recomputed each time subscription_history changes while the
   * LiveData is observed. The offset is page times size, so page counts from zero: size 20 and
   * page 2 give LIMIT 20 OFFSET 40, which is rows 41 to 60, and size 0 yields an empty list.
   */
  @Override
  public LiveData<List<Subscription>> getSubscriptionLiveData(final int size, final int page) {
    final String _sql = "SELECT * FROM subscription_history LIMIT ? OFFSET ? * ?";
    // The three arguments are bound once here, because the same statement object is run again on
    // every invalidation.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Bind order follows the placeholders: size for LIMIT, then page and size for the OFFSET
    // product.
    _statement.bindLong(_argIndex, size);
    _argIndex = 2;
    _statement.bindLong(_argIndex, page);
    _argIndex = 3;
    _statement.bindLong(_argIndex, size);
    // Watches only subscription_history, and the false flag runs the query outside a transaction.
    // The callable runs off the main thread each time Room refreshes the LiveData.
    return __db.getInvalidationTracker().createLiveData(new String[]{"subscription_history"}, false, new Callable<List<Subscription>>() {
      @Override
      public List<Subscription> call() throws Exception {
        // The cursor is neither copied nor cancellable; it reads straight from SQLite and is
        // closed after each run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Because the query is SELECT *, columns are looked up by name instead of by position. A
          // missing column throws here before any row is read.
          final int _cursorIndexOfSubscriptionID = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionID");
          final int _cursorIndexOfSubscriptionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionStatus");
          final int _cursorIndexOfApprovedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "approvedDate");
          final int _cursorIndexOfMerchantCode = CursorUtil.getColumnIndexOrThrow(_cursor, "merchantCode");
          final int _cursorIndexOfMerchantName = CursorUtil.getColumnIndexOrThrow(_cursor, "merchantName");
          final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
          final int _cursorIndexOfRecurrence = CursorUtil.getColumnIndexOrThrow(_cursor, "recurrence");
          final int _cursorIndexOfBankAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "bankAccount");
          final int _cursorIndexOfBankName = CursorUtil.getColumnIndexOrThrow(_cursor, "bankName");
          final int _cursorIndexOfBankCode = CursorUtil.getColumnIndexOrThrow(_cursor, "bankCode");
          final int _cursorIndexOfDescriptor = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptor");
          final int _cursorIndexOfStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "statusMessage");
          final int _cursorIndexOfCanceledTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "canceledTimestamp");
          // Sizing the list to the cursor's row count avoids regrowth when one page of rows is
          // copied.
          final List<Subscription> _result = new ArrayList<Subscription>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Subscription _item;
            _item = new Subscription();
            final String _tmpSubscriptionID;
            // Nullable text columns are checked with isNull first, so SQL NULL becomes a Java null
            // rather than going through getString.
            if (_cursor.isNull(_cursorIndexOfSubscriptionID)) {
              _tmpSubscriptionID = null;
            } else {
              _tmpSubscriptionID = _cursor.getString(_cursorIndexOfSubscriptionID);
            }
            _item.setSubscriptionID(_tmpSubscriptionID);
            final int _tmpSubscriptionStatus;
            // There is no isNull check for this int column, so a stored NULL would come back as 0.
            _tmpSubscriptionStatus = _cursor.getInt(_cursorIndexOfSubscriptionStatus);
            _item.setSubscriptionStatus(_tmpSubscriptionStatus);
            final String _tmpApprovedDate;
            if (_cursor.isNull(_cursorIndexOfApprovedDate)) {
              _tmpApprovedDate = null;
            } else {
              _tmpApprovedDate = _cursor.getString(_cursorIndexOfApprovedDate);
            }
            _item.setApprovedDate(_tmpApprovedDate);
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
            final float _tmpAmount;
            // Read as float even though it was written with bindDouble, so the value comes back at
            // float precision.
            _tmpAmount = _cursor.getFloat(_cursorIndexOfAmount);
            _item.setAmount(_tmpAmount);
            final String _tmpRecurrence;
            if (_cursor.isNull(_cursorIndexOfRecurrence)) {
              _tmpRecurrence = null;
            } else {
              _tmpRecurrence = _cursor.getString(_cursorIndexOfRecurrence);
            }
            _item.setRecurrence(_tmpRecurrence);
            final String _tmpBankAccount;
            if (_cursor.isNull(_cursorIndexOfBankAccount)) {
              _tmpBankAccount = null;
            } else {
              _tmpBankAccount = _cursor.getString(_cursorIndexOfBankAccount);
            }
            _item.setBankAccount(_tmpBankAccount);
            final String _tmpBankName;
            if (_cursor.isNull(_cursorIndexOfBankName)) {
              _tmpBankName = null;
            } else {
              _tmpBankName = _cursor.getString(_cursorIndexOfBankName);
            }
            _item.setBankName(_tmpBankName);
            final int _tmpBankCode;
            // As with status, a NULL bank code would be read as 0.
            _tmpBankCode = _cursor.getInt(_cursorIndexOfBankCode);
            _item.setBankCode(_tmpBankCode);
            final String _tmpDescriptor;
            if (_cursor.isNull(_cursorIndexOfDescriptor)) {
              _tmpDescriptor = null;
            } else {
              _tmpDescriptor = _cursor.getString(_cursorIndexOfDescriptor);
            }
            _item.setDescriptor(_tmpDescriptor);
            final String _tmpStatusMessage;
            if (_cursor.isNull(_cursorIndexOfStatusMessage)) {
              _tmpStatusMessage = null;
            } else {
              _tmpStatusMessage = _cursor.getString(_cursorIndexOfStatusMessage);
            }
            _item.setStatusMessage(_tmpStatusMessage);
            final String _tmpCanceledTimestamp;
            if (_cursor.isNull(_cursorIndexOfCanceledTimestamp)) {
              _tmpCanceledTimestamp = null;
            } else {
              _tmpCanceledTimestamp = _cursor.getString(_cursorIndexOfCanceledTimestamp);
            }
            _item.setCanceledTimestamp(_tmpCanceledTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed after each run; the bound statement stays alive because
          // later invalidations execute it again.
          _cursor.close();
        }
      }

      // The pooled statement goes back to RoomSQLiteQuery only when this callable is
      // garbage-collected, because the LiveData may need it until then.
      @Override
      protected void finalize() {
        // After this runs, the statement object may be handed to another query, so nothing may
        // touch it once the callable is unreachable.
        _statement.release();
      }
    });
  }

  /**
   * A synchronous version of the LiveData page query, with the same LIMIT size OFFSET page * size
   * paging. For example, size 10 and page 0 return up to the first 10 rows, and page 1 the next
   * 10.
   */
  @Override
  public List<Subscription> getSubscriptions(final int size, final int page) {
    final String _sql = "SELECT * FROM subscription_history LIMIT ? OFFSET ? * ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, size);
    _argIndex = 2;
    _statement.bindLong(_argIndex, page);
    _argIndex = 3;
    _statement.bindLong(_argIndex, size);
    // The assertion comes after binding but before the query executes, so a misuse throws without
    // opening a cursor.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSubscriptionID = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionID");
      final int _cursorIndexOfSubscriptionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionStatus");
      final int _cursorIndexOfApprovedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "approvedDate");
      final int _cursorIndexOfMerchantCode = CursorUtil.getColumnIndexOrThrow(_cursor, "merchantCode");
      final int _cursorIndexOfMerchantName = CursorUtil.getColumnIndexOrThrow(_cursor, "merchantName");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfRecurrence = CursorUtil.getColumnIndexOrThrow(_cursor, "recurrence");
      final int _cursorIndexOfBankAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "bankAccount");
      final int _cursorIndexOfBankName = CursorUtil.getColumnIndexOrThrow(_cursor, "bankName");
      final int _cursorIndexOfBankCode = CursorUtil.getColumnIndexOrThrow(_cursor, "bankCode");
      final int _cursorIndexOfDescriptor = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptor");
      final int _cursorIndexOfStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "statusMessage");
      final int _cursorIndexOfCanceledTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "canceledTimestamp");
      final List<Subscription> _result = new ArrayList<Subscription>(_cursor.getCount());
      // Each row becomes a new Subscription filled field by field through its setters, in the same
      // column order as the insert binding.
      while(_cursor.moveToNext()) {
        final Subscription _item;
        _item = new Subscription();
        final String _tmpSubscriptionID;
        if (_cursor.isNull(_cursorIndexOfSubscriptionID)) {
          _tmpSubscriptionID = null;
        } else {
          _tmpSubscriptionID = _cursor.getString(_cursorIndexOfSubscriptionID);
        }
        _item.setSubscriptionID(_tmpSubscriptionID);
        final int _tmpSubscriptionStatus;
        _tmpSubscriptionStatus = _cursor.getInt(_cursorIndexOfSubscriptionStatus);
        _item.setSubscriptionStatus(_tmpSubscriptionStatus);
        final String _tmpApprovedDate;
        if (_cursor.isNull(_cursorIndexOfApprovedDate)) {
          _tmpApprovedDate = null;
        } else {
          _tmpApprovedDate = _cursor.getString(_cursorIndexOfApprovedDate);
        }
        _item.setApprovedDate(_tmpApprovedDate);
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
        final float _tmpAmount;
        _tmpAmount = _cursor.getFloat(_cursorIndexOfAmount);
        _item.setAmount(_tmpAmount);
        final String _tmpRecurrence;
        if (_cursor.isNull(_cursorIndexOfRecurrence)) {
          _tmpRecurrence = null;
        } else {
          _tmpRecurrence = _cursor.getString(_cursorIndexOfRecurrence);
        }
        _item.setRecurrence(_tmpRecurrence);
        final String _tmpBankAccount;
        if (_cursor.isNull(_cursorIndexOfBankAccount)) {
          _tmpBankAccount = null;
        } else {
          _tmpBankAccount = _cursor.getString(_cursorIndexOfBankAccount);
        }
        _item.setBankAccount(_tmpBankAccount);
        final String _tmpBankName;
        if (_cursor.isNull(_cursorIndexOfBankName)) {
          _tmpBankName = null;
        } else {
          _tmpBankName = _cursor.getString(_cursorIndexOfBankName);
        }
        _item.setBankName(_tmpBankName);
        final int _tmpBankCode;
        _tmpBankCode = _cursor.getInt(_cursorIndexOfBankCode);
        _item.setBankCode(_tmpBankCode);
        final String _tmpDescriptor;
        if (_cursor.isNull(_cursorIndexOfDescriptor)) {
          _tmpDescriptor = null;
        } else {
          _tmpDescriptor = _cursor.getString(_cursorIndexOfDescriptor);
        }
        _item.setDescriptor(_tmpDescriptor);
        final String _tmpStatusMessage;
        if (_cursor.isNull(_cursorIndexOfStatusMessage)) {
          _tmpStatusMessage = null;
        } else {
          _tmpStatusMessage = _cursor.getString(_cursorIndexOfStatusMessage);
        }
        _item.setStatusMessage(_tmpStatusMessage);
        final String _tmpCanceledTimestamp;
        if (_cursor.isNull(_cursorIndexOfCanceledTimestamp)) {
          _tmpCanceledTimestamp = null;
        } else {
          _tmpCanceledTimestamp = _cursor.getString(_cursorIndexOfCanceledTimestamp);
        }
        _item.setCanceledTimestamp(_tmpCanceledTimestamp);
        _result.add(_item);
      }
      // An empty table or a page beyond the last row yields an empty list, not null.
      return _result;
    } finally {
      // The cursor is closed first and the statement is then returned to Room's pool; both happen
      // even if a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns one page of rows whose subscriptionStatus equals status, sorted by subscriptionID
   * descending. For example, size 10, status 1 and page 3 skip the first 30 matching rows in that
   * order and return up to the next 10.
   */
  @Override
  public List<Subscription> getRecentSubscriptionsByStatus(final int size, final int status,
      final int page) {
    // Paging is applied after the filter and the sort, so page numbers count only rows with the
    // given status.
    final String _sql = "SELECT * FROM subscription_history WHERE  subscriptionStatus= ? ORDER BY subscriptionID DESC LIMIT ? OFFSET ? * ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // Bind order follows the placeholders: status for the WHERE clause, size for LIMIT, then page
    // and size for the OFFSET product. The argument order of the method (size, status, page)
    // differs from this binding order.
    _statement.bindLong(_argIndex, status);
    _argIndex = 2;
    _statement.bindLong(_argIndex, size);
    _argIndex = 3;
    _statement.bindLong(_argIndex, page);
    _argIndex = 4;
    _statement.bindLong(_argIndex, size);
    // As in the other blocking reads, the assertion is checked before the cursor is opened.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSubscriptionID = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionID");
      final int _cursorIndexOfSubscriptionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionStatus");
      final int _cursorIndexOfApprovedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "approvedDate");
      final int _cursorIndexOfMerchantCode = CursorUtil.getColumnIndexOrThrow(_cursor, "merchantCode");
      final int _cursorIndexOfMerchantName = CursorUtil.getColumnIndexOrThrow(_cursor, "merchantName");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfRecurrence = CursorUtil.getColumnIndexOrThrow(_cursor, "recurrence");
      final int _cursorIndexOfBankAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "bankAccount");
      final int _cursorIndexOfBankName = CursorUtil.getColumnIndexOrThrow(_cursor, "bankName");
      final int _cursorIndexOfBankCode = CursorUtil.getColumnIndexOrThrow(_cursor, "bankCode");
      final int _cursorIndexOfDescriptor = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptor");
      final int _cursorIndexOfStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "statusMessage");
      final int _cursorIndexOfCanceledTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "canceledTimestamp");
      final List<Subscription> _result = new ArrayList<Subscription>(_cursor.getCount());
      // The mapping matches the other reads: null checks for text columns, direct getInt/getFloat
      // for numeric ones.
      while(_cursor.moveToNext()) {
        final Subscription _item;
        _item = new Subscription();
        final String _tmpSubscriptionID;
        if (_cursor.isNull(_cursorIndexOfSubscriptionID)) {
          _tmpSubscriptionID = null;
        } else {
          _tmpSubscriptionID = _cursor.getString(_cursorIndexOfSubscriptionID);
        }
        _item.setSubscriptionID(_tmpSubscriptionID);
        final int _tmpSubscriptionStatus;
        _tmpSubscriptionStatus = _cursor.getInt(_cursorIndexOfSubscriptionStatus);
        _item.setSubscriptionStatus(_tmpSubscriptionStatus);
        final String _tmpApprovedDate;
        if (_cursor.isNull(_cursorIndexOfApprovedDate)) {
          _tmpApprovedDate = null;
        } else {
          _tmpApprovedDate = _cursor.getString(_cursorIndexOfApprovedDate);
        }
        _item.setApprovedDate(_tmpApprovedDate);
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
        final float _tmpAmount;
        _tmpAmount = _cursor.getFloat(_cursorIndexOfAmount);
        _item.setAmount(_tmpAmount);
        final String _tmpRecurrence;
        if (_cursor.isNull(_cursorIndexOfRecurrence)) {
          _tmpRecurrence = null;
        } else {
          _tmpRecurrence = _cursor.getString(_cursorIndexOfRecurrence);
        }
        _item.setRecurrence(_tmpRecurrence);
        final String _tmpBankAccount;
        if (_cursor.isNull(_cursorIndexOfBankAccount)) {
          _tmpBankAccount = null;
        } else {
          _tmpBankAccount = _cursor.getString(_cursorIndexOfBankAccount);
        }
        _item.setBankAccount(_tmpBankAccount);
        final String _tmpBankName;
        if (_cursor.isNull(_cursorIndexOfBankName)) {
          _tmpBankName = null;
        } else {
          _tmpBankName = _cursor.getString(_cursorIndexOfBankName);
        }
        _item.setBankName(_tmpBankName);
        final int _tmpBankCode;
        _tmpBankCode = _cursor.getInt(_cursorIndexOfBankCode);
        _item.setBankCode(_tmpBankCode);
        final String _tmpDescriptor;
        if (_cursor.isNull(_cursorIndexOfDescriptor)) {
          _tmpDescriptor = null;
        } else {
          _tmpDescriptor = _cursor.getString(_cursorIndexOfDescriptor);
        }
        _item.setDescriptor(_tmpDescriptor);
        final String _tmpStatusMessage;
        if (_cursor.isNull(_cursorIndexOfStatusMessage)) {
          _tmpStatusMessage = null;
        } else {
          _tmpStatusMessage = _cursor.getString(_cursorIndexOfStatusMessage);
        }
        _item.setStatusMessage(_tmpStatusMessage);
        final String _tmpCanceledTimestamp;
        if (_cursor.isNull(_cursorIndexOfCanceledTimestamp)) {
          _tmpCanceledTimestamp = null;
        } else {
          _tmpCanceledTimestamp = _cursor.getString(_cursorIndexOfCanceledTimestamp);
        }
        _item.setCanceledTimestamp(_tmpCanceledTimestamp);
        // Rows are added in cursor order, so the descending subscriptionID order from the query is
        // kept in the list.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both the cursor and the pooled statement are released whether mapping succeeds or throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up a single subscription by ID and returns null when no row matches.
   */
  @Override
  public Subscription getSubscriptionFromId(final String id) {
    final String _sql = "SELECT * FROM subscription_history WHERE subscriptionID= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as SQL NULL, and subscriptionID = NULL is never true, so a null id always
    // yields a null result.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Checked after binding and before the query, as in the list reads.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSubscriptionID = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionID");
      final int _cursorIndexOfSubscriptionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionStatus");
      final int _cursorIndexOfApprovedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "approvedDate");
      final int _cursorIndexOfMerchantCode = CursorUtil.getColumnIndexOrThrow(_cursor, "merchantCode");
      final int _cursorIndexOfMerchantName = CursorUtil.getColumnIndexOrThrow(_cursor, "merchantName");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfRecurrence = CursorUtil.getColumnIndexOrThrow(_cursor, "recurrence");
      final int _cursorIndexOfBankAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "bankAccount");
      final int _cursorIndexOfBankName = CursorUtil.getColumnIndexOrThrow(_cursor, "bankName");
      final int _cursorIndexOfBankCode = CursorUtil.getColumnIndexOrThrow(_cursor, "bankCode");
      final int _cursorIndexOfDescriptor = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptor");
      final int _cursorIndexOfStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "statusMessage");
      final int _cursorIndexOfCanceledTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "canceledTimestamp");
      final Subscription _result;
      // Only the first row is read; if several rows share the ID, the rest are ignored.
      if(_cursor.moveToFirst()) {
        _result = new Subscription();
        final String _tmpSubscriptionID;
        if (_cursor.isNull(_cursorIndexOfSubscriptionID)) {
          _tmpSubscriptionID = null;
        } else {
          _tmpSubscriptionID = _cursor.getString(_cursorIndexOfSubscriptionID);
        }
        _result.setSubscriptionID(_tmpSubscriptionID);
        final int _tmpSubscriptionStatus;
        _tmpSubscriptionStatus = _cursor.getInt(_cursorIndexOfSubscriptionStatus);
        _result.setSubscriptionStatus(_tmpSubscriptionStatus);
        final String _tmpApprovedDate;
        if (_cursor.isNull(_cursorIndexOfApprovedDate)) {
          _tmpApprovedDate = null;
        } else {
          _tmpApprovedDate = _cursor.getString(_cursorIndexOfApprovedDate);
        }
        _result.setApprovedDate(_tmpApprovedDate);
        final String _tmpMerchantCode;
        if (_cursor.isNull(_cursorIndexOfMerchantCode)) {
          _tmpMerchantCode = null;
        } else {
          _tmpMerchantCode = _cursor.getString(_cursorIndexOfMerchantCode);
        }
        _result.setMerchantCode(_tmpMerchantCode);
        final String _tmpMerchantName;
        if (_cursor.isNull(_cursorIndexOfMerchantName)) {
          _tmpMerchantName = null;
        } else {
          _tmpMerchantName = _cursor.getString(_cursorIndexOfMerchantName);
        }
        _result.setMerchantName(_tmpMerchantName);
        final float _tmpAmount;
        _tmpAmount = _cursor.getFloat(_cursorIndexOfAmount);
        _result.setAmount(_tmpAmount);
        final String _tmpRecurrence;
        if (_cursor.isNull(_cursorIndexOfRecurrence)) {
          _tmpRecurrence = null;
        } else {
          _tmpRecurrence = _cursor.getString(_cursorIndexOfRecurrence);
        }
        _result.setRecurrence(_tmpRecurrence);
        final String _tmpBankAccount;
        if (_cursor.isNull(_cursorIndexOfBankAccount)) {
          _tmpBankAccount = null;
        } else {
          _tmpBankAccount = _cursor.getString(_cursorIndexOfBankAccount);
        }
        _result.setBankAccount(_tmpBankAccount);
        final String _tmpBankName;
        if (_cursor.isNull(_cursorIndexOfBankName)) {
          _tmpBankName = null;
        } else {
          _tmpBankName = _cursor.getString(_cursorIndexOfBankName);
        }
        _result.setBankName(_tmpBankName);
        final int _tmpBankCode;
        _tmpBankCode = _cursor.getInt(_cursorIndexOfBankCode);
        _result.setBankCode(_tmpBankCode);
        final String _tmpDescriptor;
        if (_cursor.isNull(_cursorIndexOfDescriptor)) {
          _tmpDescriptor = null;
        } else {
          _tmpDescriptor = _cursor.getString(_cursorIndexOfDescriptor);
        }
        _result.setDescriptor(_tmpDescriptor);
        final String _tmpStatusMessage;
        if (_cursor.isNull(_cursorIndexOfStatusMessage)) {
          _tmpStatusMessage = null;
        } else {
          _tmpStatusMessage = _cursor.getString(_cursorIndexOfStatusMessage);
        }
        _result.setStatusMessage(_tmpStatusMessage);
        final String _tmpCanceledTimestamp;
        if (_cursor.isNull(_cursorIndexOfCanceledTimestamp)) {
          _tmpCanceledTimestamp = null;
        } else {
          _tmpCanceledTimestamp = _cursor.getString(_cursorIndexOfCanceledTimestamp);
        }
        _result.setCanceledTimestamp(_tmpCanceledTimestamp);
      } else {
        // No matching row gives null rather than an empty Subscription, so callers must check for
        // null.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the statement returned to the pool on every path, including when
      // no row matched.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because every column here maps directly to a String, int or float, so no
   * type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
