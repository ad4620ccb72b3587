/*
 * Stores and reads ElectionVoteSummary rows in a SQLite table of that name through Room,
 * implementing ElectionSummaryDAO. The constructor builds three reusable statement helpers over
 * the one RoomDatabase: an insert adapter, a delete-by-code adapter and a shared delete-all
 * statement. Each write begins a transaction, marks it successful only after its statement
 * returns, and ends it in finally, so a thrown exception rolls the write back. Each read acquires
 * a RoomSQLiteQuery, binds its arguments, maps cursor rows column by column onto new
 * ElectionVoteSummary objects, and closes the cursor and releases the query in finally.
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

/**
 * Silences unchecked warnings from the raw-typed adapter fields below, which are used without type
 * arguments, and any deprecation warnings from the Room calls.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ElectionSummaryDAO_Impl implements ElectionSummaryDAO {
  // Database that every statement and query here runs against and that owns the transactions
  // opened by the write methods.
  private final RoomDatabase __db;

  // Built once in the constructor so its compiled INSERT statement is reused by insert and
  // insertAll.
  private final EntityInsertionAdapter __insertionAdapterOfElectionVoteSummary;

  // Matches rows by code alone; every other field of the object handed to it is ignored.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfElectionVoteSummary;

  // Shared compiled statement; each acquire must be paired with a release or the shared slot stays
  // taken.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ElectionSummaryDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfElectionVoteSummary = new EntityInsertionAdapter<ElectionVoteSummary>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a code of 0 into NULL, so code 0 is written as NULL while code 15 is
        // written as 15. OR ABORT makes a constraint conflict raise an exception and undo that
        // statement.
        return "INSERT OR ABORT INTO `ElectionVoteSummary`(`code`,`edCode`,`pdCode`,`valid`,`rejected`,`polled`,`electors`,`percentageValid`,`percentageRejected`,`percentagePolled`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ElectionVoteSummary value) {
        // The int code widens to long here; the other int counts are bound the same way with no
        // null check because primitives cannot be null.
        stmt.bindLong(1, value.getCode());
        // String fields may be null, so each one is bound as SQL NULL explicitly rather than
        // passed to bindString.
        if (value.getEdCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEdCode());
        }
        if (value.getPdCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPdCode());
        }
        stmt.bindLong(4, value.getValid());
        stmt.bindLong(5, value.getRejected());
        stmt.bindLong(6, value.getPolled());
        stmt.bindLong(7, value.getElectors());
        // Percentages are kept as text, so they are stored exactly as the strings held and never
        // parsed as numbers.
        if (value.getPercentageValid() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPercentageValid());
        }
        if (value.getPercentageRejected() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPercentageRejected());
        }
        if (value.getPercentagePolled() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPercentagePolled());
        }
      }
    };
    this.__deletionAdapterOfElectionVoteSummary = new EntityDeletionOrUpdateAdapter<ElectionVoteSummary>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ElectionVoteSummary` WHERE `code` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ElectionVoteSummary value) {
        stmt.bindLong(1, value.getCode());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ElectionVoteSummary";
        return _query;
      }
    };
  }

  // Runs all inserts in one transaction; if any row throws, setTransactionSuccessful is skipped
  // and endTransaction rolls back the whole list, so none of its rows remain. An empty list
  // commits nothing.
  @Override
  public void insertAll(List<ElectionVoteSummary> results) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfElectionVoteSummary.insert(results);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(ElectionVoteSummary result) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfElectionVoteSummary.insert(result);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Despite the name, removes only the row whose code equals the argument's code; when nothing
  // matches, the table is left unchanged without error.
  @Override
  public void deleteAll(ElectionVoteSummary divisionResults) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfElectionVoteSummary.handle(divisionResults);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Empties the whole table. The statement is acquired before the transaction starts and released
  // only after endTransaction, in finally, so it returns to the shared slot even when the delete
  // throws.
  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Returns every row in whatever order SQLite yields, since the query has no ORDER BY; an empty
  // table gives an empty list, not null.
  @Override
  public List<ElectionVoteSummary> getAllResults() {
    final String _sql = "SELECT * FROM ElectionVoteSummary";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once before the loop; getColumnIndexOrThrow throws if a
      // column is missing from the result set.
      final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
      final int _cursorIndexOfEdCode = _cursor.getColumnIndexOrThrow("edCode");
      final int _cursorIndexOfPdCode = _cursor.getColumnIndexOrThrow("pdCode");
      final int _cursorIndexOfValid = _cursor.getColumnIndexOrThrow("valid");
      final int _cursorIndexOfRejected = _cursor.getColumnIndexOrThrow("rejected");
      final int _cursorIndexOfPolled = _cursor.getColumnIndexOrThrow("polled");
      final int _cursorIndexOfElectors = _cursor.getColumnIndexOrThrow("electors");
      final int _cursorIndexOfPercentageValid = _cursor.getColumnIndexOrThrow("percentageValid");
      final int _cursorIndexOfPercentageRejected = _cursor.getColumnIndexOrThrow("percentageRejected");
      final int _cursorIndexOfPercentagePolled = _cursor.getColumnIndexOrThrow("percentagePolled");
      // Sizes the list to the row count up front so it does not grow while rows are added.
      final List<ElectionVoteSummary> _result = new ArrayList<ElectionVoteSummary>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ElectionVoteSummary _item;
        _item = new ElectionVoteSummary();
        _item.setCode(_cursor.getInt(_cursorIndexOfCode));
        _item.setEdCode(_cursor.getString(_cursorIndexOfEdCode));
        _item.setPdCode(_cursor.getString(_cursorIndexOfPdCode));
        _item.setValid(_cursor.getInt(_cursorIndexOfValid));
        _item.setRejected(_cursor.getInt(_cursorIndexOfRejected));
        _item.setPolled(_cursor.getInt(_cursorIndexOfPolled));
        _item.setElectors(_cursor.getInt(_cursorIndexOfElectors));
        _item.setPercentageValid(_cursor.getString(_cursorIndexOfPercentageValid));
        _item.setPercentageRejected(_cursor.getString(_cursorIndexOfPercentageRejected));
        _item.setPercentagePolled(_cursor.getString(_cursorIndexOfPercentagePolled));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor is closed before the query is released, on both normal return and exception.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the first row matching both codes, or null when none match. A null argument is bound
  // as NULL, and since "= NULL" is never true in SQL, such a call always yields null.
  @Override
  public ElectionVoteSummary getDivisionResults(String edCode, String pdCode) {
    final String _sql = "SELECT * FROM ElectionVoteSummary WHERE pdCode = ? AND edCode = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // pdCode fills placeholder 1 and edCode placeholder 2 to follow their order in the SQL text,
    // which is the reverse of the parameter order.
    if (pdCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pdCode);
    }
    _argIndex = 2;
    if (edCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, edCode);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
      final int _cursorIndexOfEdCode = _cursor.getColumnIndexOrThrow("edCode");
      final int _cursorIndexOfPdCode = _cursor.getColumnIndexOrThrow("pdCode");
      final int _cursorIndexOfValid = _cursor.getColumnIndexOrThrow("valid");
      final int _cursorIndexOfRejected = _cursor.getColumnIndexOrThrow("rejected");
      final int _cursorIndexOfPolled = _cursor.getColumnIndexOrThrow("polled");
      final int _cursorIndexOfElectors = _cursor.getColumnIndexOrThrow("electors");
      final int _cursorIndexOfPercentageValid = _cursor.getColumnIndexOrThrow("percentageValid");
      final int _cursorIndexOfPercentageRejected = _cursor.getColumnIndexOrThrow("percentageRejected");
      final int _cursorIndexOfPercentagePolled = _cursor.getColumnIndexOrThrow("percentagePolled");
      final ElectionVoteSummary _result;
      // With no matching row moveToFirst is false and the method returns null instead of an empty
      // object.
      if(_cursor.moveToFirst()) {
        _result = new ElectionVoteSummary();
        _result.setCode(_cursor.getInt(_cursorIndexOfCode));
        _result.setEdCode(_cursor.getString(_cursorIndexOfEdCode));
        _result.setPdCode(_cursor.getString(_cursorIndexOfPdCode));
        _result.setValid(_cursor.getInt(_cursorIndexOfValid));
        _result.setRejected(_cursor.getInt(_cursorIndexOfRejected));
        _result.setPolled(_cursor.getInt(_cursorIndexOfPolled));
        _result.setElectors(_cursor.getInt(_cursorIndexOfElectors));
        _result.setPercentageValid(_cursor.getString(_cursorIndexOfPercentageValid));
        _result.setPercentageRejected(_cursor.getString(_cursorIndexOfPercentageRejected));
        _result.setPercentagePolled(_cursor.getString(_cursorIndexOfPercentagePolled));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every row for the district, including rows whose pdCode is '0', unlike the total and
  // recent queries; a null edCode yields an empty list.
  @Override
  public List<ElectionVoteSummary> getDistrictResults(String edCode) {
    final String _sql = "SELECT * FROM ElectionVoteSummary WHERE edCode = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (edCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, edCode);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
      final int _cursorIndexOfEdCode = _cursor.getColumnIndexOrThrow("edCode");
      final int _cursorIndexOfPdCode = _cursor.getColumnIndexOrThrow("pdCode");
      final int _cursorIndexOfValid = _cursor.getColumnIndexOrThrow("valid");
      final int _cursorIndexOfRejected = _cursor.getColumnIndexOrThrow("rejected");
      final int _cursorIndexOfPolled = _cursor.getColumnIndexOrThrow("polled");
      final int _cursorIndexOfElectors = _cursor.getColumnIndexOrThrow("electors");
      final int _cursorIndexOfPercentageValid = _cursor.getColumnIndexOrThrow("percentageValid");
      final int _cursorIndexOfPercentageRejected = _cursor.getColumnIndexOrThrow("percentageRejected");
      final int _cursorIndexOfPercentagePolled = _cursor.getColumnIndexOrThrow("percentagePolled");
      final List<ElectionVoteSummary> _result = new ArrayList<ElectionVoteSummary>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ElectionVoteSummary _item;
        _item = new ElectionVoteSummary();
        _item.setCode(_cursor.getInt(_cursorIndexOfCode));
        _item.setEdCode(_cursor.getString(_cursorIndexOfEdCode));
        _item.setPdCode(_cursor.getString(_cursorIndexOfPdCode));
        _item.setValid(_cursor.getInt(_cursorIndexOfValid));
        _item.setRejected(_cursor.getInt(_cursorIndexOfRejected));
        _item.setPolled(_cursor.getInt(_cursorIndexOfPolled));
        _item.setElectors(_cursor.getInt(_cursorIndexOfElectors));
        _item.setPercentageValid(_cursor.getString(_cursorIndexOfPercentageValid));
        _item.setPercentageRejected(_cursor.getString(_cursorIndexOfPercentageRejected));
        _item.setPercentagePolled(_cursor.getString(_cursorIndexOfPercentagePolled));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Sums the counts over the district's rows, leaving out rows whose pdCode is '0' or NULL,
  // because a comparison with NULL is not true. For two rows with electors 1000 and 1500 the
  // result has electors 2500. An aggregate without GROUP BY always yields exactly one row, with
  // NULL sums when nothing matches.
  @Override
  public ElectionVoteSummary getDistrictTotalVotes(String edCode) {
    final String _sql = "SELECT code, edCode, SUM(electors) AS electors, SUM(polled) AS polled, SUM(rejected) AS rejected, SUM(valid) AS valid FROM ElectionVoteSummary WHERE edCode = ? AND pdCode != '0'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (edCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, edCode);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // code and edCode are bare columns beside the aggregates, so SQLite takes them from one of
      // the summed rows.
      final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
      final int _cursorIndexOfEdCode = _cursor.getColumnIndexOrThrow("edCode");
      // pdCode and the three percentages are not selected, so they stay at their defaults on the
      // returned object.
      final int _cursorIndexOfElectors = _cursor.getColumnIndexOrThrow("electors");
      final int _cursorIndexOfPolled = _cursor.getColumnIndexOrThrow("polled");
      final int _cursorIndexOfRejected = _cursor.getColumnIndexOrThrow("rejected");
      final int _cursorIndexOfValid = _cursor.getColumnIndexOrThrow("valid");
      final ElectionVoteSummary _result;
      if(_cursor.moveToFirst()) {
        _result = new ElectionVoteSummary();
        _result.setCode(_cursor.getInt(_cursorIndexOfCode));
        _result.setEdCode(_cursor.getString(_cursorIndexOfEdCode));
        _result.setElectors(_cursor.getInt(_cursorIndexOfElectors));
        _result.setPolled(_cursor.getInt(_cursorIndexOfPolled));
        _result.setRejected(_cursor.getInt(_cursorIndexOfRejected));
        _result.setValid(_cursor.getInt(_cursorIndexOfValid));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns at most four rows with the highest codes first, leaving out pdCode '0' and NULL
  // pdCode; for codes 3, 7, 9, 12 and 15 the list is 15, 12, 9, 7.
  @Override
  public List<ElectionVoteSummary> getRecentResults() {
    final String _sql = "SELECT * FROM ElectionVoteSummary WHERE pdCode != '0' ORDER BY code DESC LIMIT 4";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
      final int _cursorIndexOfEdCode = _cursor.getColumnIndexOrThrow("edCode");
      final int _cursorIndexOfPdCode = _cursor.getColumnIndexOrThrow("pdCode");
      final int _cursorIndexOfValid = _cursor.getColumnIndexOrThrow("valid");
      final int _cursorIndexOfRejected = _cursor.getColumnIndexOrThrow("rejected");
      final int _cursorIndexOfPolled = _cursor.getColumnIndexOrThrow("polled");
      final int _cursorIndexOfElectors = _cursor.getColumnIndexOrThrow("electors");
      final int _cursorIndexOfPercentageValid = _cursor.getColumnIndexOrThrow("percentageValid");
      final int _cursorIndexOfPercentageRejected = _cursor.getColumnIndexOrThrow("percentageRejected");
      final int _cursorIndexOfPercentagePolled = _cursor.getColumnIndexOrThrow("percentagePolled");
      final List<ElectionVoteSummary> _result = new ArrayList<ElectionVoteSummary>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ElectionVoteSummary _item;
        _item = new ElectionVoteSummary();
        _item.setCode(_cursor.getInt(_cursorIndexOfCode));
        _item.setEdCode(_cursor.getString(_cursorIndexOfEdCode));
        _item.setPdCode(_cursor.getString(_cursorIndexOfPdCode));
        _item.setValid(_cursor.getInt(_cursorIndexOfValid));
        _item.setRejected(_cursor.getInt(_cursorIndexOfRejected));
        _item.setPolled(_cursor.getInt(_cursorIndexOfPolled));
        _item.setElectors(_cursor.getInt(_cursorIndexOfElectors));
        _item.setPercentageValid(_cursor.getString(_cursorIndexOfPercentageValid));
        _item.setPercentageRejected(_cursor.getString(_cursorIndexOfPercentageRejected));
        _item.setPercentagePolled(_cursor.getString(_cursorIndexOfPercentagePolled));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
