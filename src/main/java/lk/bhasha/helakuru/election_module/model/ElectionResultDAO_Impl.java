/*
 * Reads and writes ElectionVoteResult rows in a Room table of the same name, copying each cursor
 * row into an ElectionVoteResult through its setters. Writes use three helpers built once in the
 * constructor: an insertion adapter, a delete-by-code adapter and a shared delete-everything
 * statement, each run inside a transaction on the shared __db. Each read acquires a
 * RoomSQLiteQuery and binds its arguments by position. It then copies the cursor into a list, a
 * single object or an int, and closes the cursor and releases the query in a finally block. Many
 * queries filter on whether pdCode or edCode equals the text '0'. Counts, party totals and seat
 * lists are computed in SQL with grouping, sums, limits and offsets rather than in Java.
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
 * Every method runs synchronously on the calling thread against __db; none of them hands work to
 * another thread.
 */
public final class ElectionResultDAO_Impl implements ElectionResultDAO {
  /**
   * The database that every adapter, statement and query below is bound to; the transactions and
   * queries all go through it.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT for one or many ElectionVoteResult objects; shared by insert and
   * insertAll.
   */
  private final EntityInsertionAdapter __insertionAdapterOfElectionVoteResult;

  /**
   * Binds only the code of an ElectionVoteResult into a DELETE, so rows are matched by code alone.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfElectionVoteResult;

  /**
   * A single DELETE statement reused across calls through acquire and release, so it is compiled
   * once rather than on every deleteAll().
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * All three write helpers are created here against the same database, so they must exist before
   * any insert or delete is called.
   */
  public ElectionResultDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfElectionVoteResult = new EntityInsertionAdapter<ElectionVoteResult>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound code of 0 into NULL, so an object whose code is still 0 does
        // not store 0 in the code column. OR ABORT makes a constraint violation throw and undo
        // this statement.
        return "INSERT OR ABORT INTO `ElectionVoteResult`(`code`,`type`,`pdCode`,`edCode`,`partyCode`,`votes`,`percentage`,`seats`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ElectionVoteResult value) {
        // Code is bound as a long even though it is read back with getInt, and 0 is the value
        // nullif replaces.
        stmt.bindLong(1, value.getCode());
        // bindString does not accept null, so each nullable text column is checked and bound with
        // bindNull instead.
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        if (value.getPdCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPdCode());
        }
        if (value.getEdCode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEdCode());
        }
        if (value.getPartyCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPartyCode());
        }
        // Votes, percentage and seats are bound directly with no null check, since their getters
        // return numbers straight to bindLong and bindDouble.
        stmt.bindLong(6, value.getVotes());
        stmt.bindDouble(7, value.getPercentage());
        stmt.bindLong(8, value.getSeats());
      }
    };
    this.__deletionAdapterOfElectionVoteResult = new EntityDeletionOrUpdateAdapter<ElectionVoteResult>(__db) {
      @Override
      public String createQuery() {
        // Only the code column is compared, so the other fields of the passed object have no
        // effect on which row is removed.
        return "DELETE FROM `ElectionVoteResult` WHERE `code` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ElectionVoteResult value) {
        stmt.bindLong(1, value.getCode());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row in the table is removed, including the rows whose
        // pdCode or edCode is '0'.
        final String _query = "DELETE FROM ElectionVoteResult";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<ElectionVoteResult> results) {
    // The whole list is written in one transaction. If any row aborts, the exception skips
    // setTransactionSuccessful and endTransaction rolls back the earlier rows of the same call.
    __db.beginTransaction();
    try {
      // The adapter binds and executes its statement once per element of the list; an empty list
      // writes nothing and still commits.
      __insertionAdapterOfElectionVoteResult.insert(results);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(ElectionVoteResult result) {
    // A single insert is also wrapped in a transaction, so a failing insert leaves no partial
    // state and the exception reaches the caller.
    __db.beginTransaction();
    try {
      __insertionAdapterOfElectionVoteResult.insert(result);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes at most the one row whose code matches result's code, despite taking the same name as
   * the no-argument method below.
   */
  @Override
  public void deleteAll(ElectionVoteResult result) {
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, but that count is dropped here.
      __deletionAdapterOfElectionVoteResult.handle(result);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is taken from the shared pool before the transaction begins and handed back in
    // finally. That way it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction so the statement is not reused by another call while
      // this transaction is still open.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<ElectionVoteResult> getAllResults() {
    // No filter or ordering, so every row comes back, including the rows with pdCode '0', in
    // whatever order SQLite scans them.
    final String _sql = "SELECT * FROM ElectionVoteResult";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once before the loop; a missing column throws
      // IllegalArgumentException instead of reading the wrong field.
      final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfPdCode = _cursor.getColumnIndexOrThrow("pdCode");
      final int _cursorIndexOfEdCode = _cursor.getColumnIndexOrThrow("edCode");
      final int _cursorIndexOfPartyCode = _cursor.getColumnIndexOrThrow("partyCode");
      final int _cursorIndexOfVotes = _cursor.getColumnIndexOrThrow("votes");
      final int _cursorIndexOfPercentage = _cursor.getColumnIndexOrThrow("percentage");
      final int _cursorIndexOfSeats = _cursor.getColumnIndexOrThrow("seats");
      // The list is presized to the cursor's row count so it does not grow while the rows are
      // copied; an empty table gives an empty list.
      final List<ElectionVoteResult> _result = new ArrayList<ElectionVoteResult>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ElectionVoteResult _item;
        _item = new ElectionVoteResult();
        _item.setCode(_cursor.getInt(_cursorIndexOfCode));
        _item.setType(_cursor.getString(_cursorIndexOfType));
        _item.setPdCode(_cursor.getString(_cursorIndexOfPdCode));
        _item.setEdCode(_cursor.getString(_cursorIndexOfEdCode));
        _item.setPartyCode(_cursor.getString(_cursorIndexOfPartyCode));
        _item.setVotes(_cursor.getInt(_cursorIndexOfVotes));
        _item.setPercentage(_cursor.getDouble(_cursorIndexOfPercentage));
        _item.setSeats(_cursor.getInt(_cursorIndexOfSeats));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query happen even when a read throws, so the query
      // object goes back to Room's pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ElectionVoteResult> getDivisionResult(String edCode, String pdCode) {
    // The SQL names pdCode first, so pdCode is bound to slot 1 and edCode to slot 2, the reverse
    // of the method's parameter order. A null argument is bound as NULL, and "= NULL" matches no
    // row in SQL, so the list comes back empty. Rows are sorted by votes, highest first.
    final String _sql = "SELECT * FROM ElectionVoteResult WHERE pdCode = ? AND edCode = ? ORDER BY votes DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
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
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfPdCode = _cursor.getColumnIndexOrThrow("pdCode");
      final int _cursorIndexOfEdCode = _cursor.getColumnIndexOrThrow("edCode");
      final int _cursorIndexOfPartyCode = _cursor.getColumnIndexOrThrow("partyCode");
      final int _cursorIndexOfVotes = _cursor.getColumnIndexOrThrow("votes");
      final int _cursorIndexOfPercentage = _cursor.getColumnIndexOrThrow("percentage");
      final int _cursorIndexOfSeats = _cursor.getColumnIndexOrThrow("seats");
      final List<ElectionVoteResult> _result = new ArrayList<ElectionVoteResult>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ElectionVoteResult _item;
        _item = new ElectionVoteResult();
        _item.setCode(_cursor.getInt(_cursorIndexOfCode));
        _item.setType(_cursor.getString(_cursorIndexOfType));
        _item.setPdCode(_cursor.getString(_cursorIndexOfPdCode));
        _item.setEdCode(_cursor.getString(_cursorIndexOfEdCode));
        _item.setPartyCode(_cursor.getString(_cursorIndexOfPartyCode));
        _item.setVotes(_cursor.getInt(_cursorIndexOfVotes));
        _item.setPercentage(_cursor.getDouble(_cursorIndexOfPercentage));
        _item.setSeats(_cursor.getInt(_cursorIndexOfSeats));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ElectionVoteResult getDivisionWinnerResult(String edCode, String pdCode) {
    // The same filter as getDivisionResult with LIMIT 1, so only the top row by votes is returned.
    // When two rows tie on votes, the one returned depends on SQLite's order.
    final String _sql = "SELECT * FROM ElectionVoteResult WHERE pdCode = ? AND edCode = ? ORDER BY votes DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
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
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfPdCode = _cursor.getColumnIndexOrThrow("pdCode");
      final int _cursorIndexOfEdCode = _cursor.getColumnIndexOrThrow("edCode");
      final int _cursorIndexOfPartyCode = _cursor.getColumnIndexOrThrow("partyCode");
      final int _cursorIndexOfVotes = _cursor.getColumnIndexOrThrow("votes");
      final int _cursorIndexOfPercentage = _cursor.getColumnIndexOrThrow("percentage");
      final int _cursorIndexOfSeats = _cursor.getColumnIndexOrThrow("seats");
      final ElectionVoteResult _result;
      // moveToFirst is false when no row matches, and the method then returns null rather than an
      // empty object.
      if(_cursor.moveToFirst()) {
        _result = new ElectionVoteResult();
        _result.setCode(_cursor.getInt(_cursorIndexOfCode));
        _result.setType(_cursor.getString(_cursorIndexOfType));
        _result.setPdCode(_cursor.getString(_cursorIndexOfPdCode));
        _result.setEdCode(_cursor.getString(_cursorIndexOfEdCode));
        _result.setPartyCode(_cursor.getString(_cursorIndexOfPartyCode));
        _result.setVotes(_cursor.getInt(_cursorIndexOfVotes));
        _result.setPercentage(_cursor.getDouble(_cursorIndexOfPercentage));
        _result.setSeats(_cursor.getInt(_cursorIndexOfSeats));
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
  public ElectionVoteResult getPartyResult(String edCode, String pdCode, String partyCode) {
    // There is no ORDER BY or LIMIT, so if several rows share the same pdCode, edCode and
    // partyCode, only the first row the cursor yields is read. The rest are ignored.
    final String _sql = "SELECT * FROM ElectionVoteResult WHERE pdCode = ? AND edCode = ? AND partyCode = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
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
    _argIndex = 3;
    if (partyCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, partyCode);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfPdCode = _cursor.getColumnIndexOrThrow("pdCode");
      final int _cursorIndexOfEdCode = _cursor.getColumnIndexOrThrow("edCode");
      final int _cursorIndexOfPartyCode = _cursor.getColumnIndexOrThrow("partyCode");
      final int _cursorIndexOfVotes = _cursor.getColumnIndexOrThrow("votes");
      final int _cursorIndexOfPercentage = _cursor.getColumnIndexOrThrow("percentage");
      final int _cursorIndexOfSeats = _cursor.getColumnIndexOrThrow("seats");
      final ElectionVoteResult _result;
      // Returns null when no row matches, or when any argument was null, since "= NULL" is never
      // true.
      if(_cursor.moveToFirst()) {
        _result = new ElectionVoteResult();
        _result.setCode(_cursor.getInt(_cursorIndexOfCode));
        _result.setType(_cursor.getString(_cursorIndexOfType));
        _result.setPdCode(_cursor.getString(_cursorIndexOfPdCode));
        _result.setEdCode(_cursor.getString(_cursorIndexOfEdCode));
        _result.setPartyCode(_cursor.getString(_cursorIndexOfPartyCode));
        _result.setVotes(_cursor.getInt(_cursorIndexOfVotes));
        _result.setPercentage(_cursor.getDouble(_cursorIndexOfPercentage));
        _result.setSeats(_cursor.getInt(_cursorIndexOfSeats));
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
  public List<ElectionVoteResult> getPartyDistrictResult(String edCode) {
    // Rows of one edCode, excluding pdCode '0', are collapsed into one row per partyCode, with
    // votes and seats summed across them. For example, rows for a party with votes 100 and 250 and
    // seats 0 and 1 give one item with votes 350 and seats 1. edCode, code and percentage are not
    // aggregated, so SQLite takes them from one row of the group.
    final String _sql = "SELECT edCode, code, partyCode, percentage, SUM(votes) AS votes, SUM(seats) AS seats FROM ElectionVoteResult WHERE edCode = ? AND pdCode != '0' GROUP BY partyCode";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (edCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, edCode);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Only the six selected columns exist in this cursor, so type and pdCode are not looked up.
      // Looking them up would throw.
      final int _cursorIndexOfEdCode = _cursor.getColumnIndexOrThrow("edCode");
      final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
      final int _cursorIndexOfPartyCode = _cursor.getColumnIndexOrThrow("partyCode");
      final int _cursorIndexOfPercentage = _cursor.getColumnIndexOrThrow("percentage");
      final int _cursorIndexOfVotes = _cursor.getColumnIndexOrThrow("votes");
      final int _cursorIndexOfSeats = _cursor.getColumnIndexOrThrow("seats");
      final List<ElectionVoteResult> _result = new ArrayList<ElectionVoteResult>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ElectionVoteResult _item;
        _item = new ElectionVoteResult();
        // type and pdCode are never set on these items, so they keep whatever values
        // ElectionVoteResult starts with.
        _item.setEdCode(_cursor.getString(_cursorIndexOfEdCode));
        _item.setCode(_cursor.getInt(_cursorIndexOfCode));
        _item.setPartyCode(_cursor.getString(_cursorIndexOfPartyCode));
        _item.setPercentage(_cursor.getDouble(_cursorIndexOfPercentage));
        // The aliases "votes" and "seats" in the SQL make the summed values readable under the
        // same column names as the table's own columns.
        _item.setVotes(_cursor.getInt(_cursorIndexOfVotes));
        _item.setSeats(_cursor.getInt(_cursorIndexOfSeats));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ElectionVoteResult> getRecentResults() {
    // Excludes pdCode '0' rows and keeps the four with the highest code. Higher codes are read as
    // later inserts only if code grows with each insert.
    final String _sql = "SELECT * FROM ElectionVoteResult WHERE pdCode != '0' ORDER BY code DESC LIMIT 4";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfPdCode = _cursor.getColumnIndexOrThrow("pdCode");
      final int _cursorIndexOfEdCode = _cursor.getColumnIndexOrThrow("edCode");
      final int _cursorIndexOfPartyCode = _cursor.getColumnIndexOrThrow("partyCode");
      final int _cursorIndexOfVotes = _cursor.getColumnIndexOrThrow("votes");
      final int _cursorIndexOfPercentage = _cursor.getColumnIndexOrThrow("percentage");
      final int _cursorIndexOfSeats = _cursor.getColumnIndexOrThrow("seats");
      final List<ElectionVoteResult> _result = new ArrayList<ElectionVoteResult>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ElectionVoteResult _item;
        _item = new ElectionVoteResult();
        _item.setCode(_cursor.getInt(_cursorIndexOfCode));
        _item.setType(_cursor.getString(_cursorIndexOfType));
        _item.setPdCode(_cursor.getString(_cursorIndexOfPdCode));
        _item.setEdCode(_cursor.getString(_cursorIndexOfEdCode));
        _item.setPartyCode(_cursor.getString(_cursorIndexOfPartyCode));
        _item.setVotes(_cursor.getInt(_cursorIndexOfVotes));
        _item.setPercentage(_cursor.getDouble(_cursorIndexOfPercentage));
        _item.setSeats(_cursor.getInt(_cursorIndexOfSeats));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ElectionVoteResult> getAllIslandResults() {
    // Only rows whose pdCode and edCode are both '0' are considered. Of those, the four with the
    // most votes are returned, highest first.
    final String _sql = "SELECT * FROM ElectionVoteResult WHERE pdCode == '0' AND edCode =='0' ORDER BY votes DESC LIMIT 4";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfPdCode = _cursor.getColumnIndexOrThrow("pdCode");
      final int _cursorIndexOfEdCode = _cursor.getColumnIndexOrThrow("edCode");
      final int _cursorIndexOfPartyCode = _cursor.getColumnIndexOrThrow("partyCode");
      final int _cursorIndexOfVotes = _cursor.getColumnIndexOrThrow("votes");
      final int _cursorIndexOfPercentage = _cursor.getColumnIndexOrThrow("percentage");
      final int _cursorIndexOfSeats = _cursor.getColumnIndexOrThrow("seats");
      final List<ElectionVoteResult> _result = new ArrayList<ElectionVoteResult>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ElectionVoteResult _item;
        _item = new ElectionVoteResult();
        _item.setCode(_cursor.getInt(_cursorIndexOfCode));
        _item.setType(_cursor.getString(_cursorIndexOfType));
        _item.setPdCode(_cursor.getString(_cursorIndexOfPdCode));
        _item.setEdCode(_cursor.getString(_cursorIndexOfEdCode));
        _item.setPartyCode(_cursor.getString(_cursorIndexOfPartyCode));
        _item.setVotes(_cursor.getInt(_cursorIndexOfVotes));
        _item.setPercentage(_cursor.getDouble(_cursorIndexOfPercentage));
        _item.setSeats(_cursor.getInt(_cursorIndexOfSeats));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ElectionVoteResult> getDistrictResults(String edCode) {
    // Same as getAllIslandResults but for one edCode. The comparison uses ==, which SQLite treats
    // the same as =, so a null edCode again yields an empty list.
    final String _sql = "SELECT * FROM ElectionVoteResult WHERE pdCode == '0' AND edCode == ? ORDER BY votes DESC LIMIT 4";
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
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfPdCode = _cursor.getColumnIndexOrThrow("pdCode");
      final int _cursorIndexOfEdCode = _cursor.getColumnIndexOrThrow("edCode");
      final int _cursorIndexOfPartyCode = _cursor.getColumnIndexOrThrow("partyCode");
      final int _cursorIndexOfVotes = _cursor.getColumnIndexOrThrow("votes");
      final int _cursorIndexOfPercentage = _cursor.getColumnIndexOrThrow("percentage");
      final int _cursorIndexOfSeats = _cursor.getColumnIndexOrThrow("seats");
      final List<ElectionVoteResult> _result = new ArrayList<ElectionVoteResult>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ElectionVoteResult _item;
        _item = new ElectionVoteResult();
        _item.setCode(_cursor.getInt(_cursorIndexOfCode));
        _item.setType(_cursor.getString(_cursorIndexOfType));
        _item.setPdCode(_cursor.getString(_cursorIndexOfPdCode));
        _item.setEdCode(_cursor.getString(_cursorIndexOfEdCode));
        _item.setPartyCode(_cursor.getString(_cursorIndexOfPartyCode));
        _item.setVotes(_cursor.getInt(_cursorIndexOfVotes));
        _item.setPercentage(_cursor.getDouble(_cursorIndexOfPercentage));
        _item.setSeats(_cursor.getInt(_cursorIndexOfSeats));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCurrentResultStatus() {
    // Counts distinct non-'0' pdCode values. For example, rows with pdCode A, A, B and '0' give 2,
    // because GROUP BY leaves one row per pdCode and the '0' row is filtered out first.
    final String _sql = "SELECT COUNT(*) FROM (SELECT * FROM ElectionVoteResult WHERE pdCode != '0' GROUP BY pdCode)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT(*) always returns one row, so the 0 branch only guards against an empty cursor.
      if (_cursor.moveToFirst()) {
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
  public int getCurrentDistrictResultStatus(String edCode) {
    // Like getCurrentResultStatus but limited to one edCode. With a null edCode nothing matches
    // and the count is 0.
    final String _sql = "SELECT COUNT(*) FROM (SELECT * FROM ElectionVoteResult WHERE pdCode != '0' AND edCode = ? GROUP BY pdCode)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (edCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, edCode);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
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
  public List<ElectionVoteResult> getAllIslandSeats() {
    // The inner query orders the rows where both codes are '0' by votes and skips the first four.
    // These are the same four getAllIslandResults returns, unless votes tie at the cut. It then
    // keeps up to 100 of the rest, and the outer query drops rows with no seats and sorts by
    // seats. Example: six such rows with votes 900, 800, 700, 600, 500 and 400, where only the 500
    // row has seats (2), return just that row.
    final String _sql = "SELECT * FROM (SELECT * FROM ElectionVoteResult WHERE edCode == '0' AND pdCode=='0' ORDER BY votes DESC LIMIT 100 OFFSET 4) WHERE seats > 0 ORDER BY seats DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfPdCode = _cursor.getColumnIndexOrThrow("pdCode");
      final int _cursorIndexOfEdCode = _cursor.getColumnIndexOrThrow("edCode");
      final int _cursorIndexOfPartyCode = _cursor.getColumnIndexOrThrow("partyCode");
      final int _cursorIndexOfVotes = _cursor.getColumnIndexOrThrow("votes");
      final int _cursorIndexOfPercentage = _cursor.getColumnIndexOrThrow("percentage");
      final int _cursorIndexOfSeats = _cursor.getColumnIndexOrThrow("seats");
      final List<ElectionVoteResult> _result = new ArrayList<ElectionVoteResult>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ElectionVoteResult _item;
        _item = new ElectionVoteResult();
        _item.setCode(_cursor.getInt(_cursorIndexOfCode));
        _item.setType(_cursor.getString(_cursorIndexOfType));
        _item.setPdCode(_cursor.getString(_cursorIndexOfPdCode));
        _item.setEdCode(_cursor.getString(_cursorIndexOfEdCode));
        _item.setPartyCode(_cursor.getString(_cursorIndexOfPartyCode));
        _item.setVotes(_cursor.getInt(_cursorIndexOfVotes));
        _item.setPercentage(_cursor.getDouble(_cursorIndexOfPercentage));
        _item.setSeats(_cursor.getInt(_cursorIndexOfSeats));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ElectionVoteResult> getDistrictSeats(String edCode) {
    // The same skip-four-then-filter pattern as getAllIslandSeats, applied to the rows of one
    // edCode whose pdCode is '0'. Those rows are the ones getDistrictResults ranks.
    final String _sql = "SELECT * FROM (SELECT * FROM ElectionVoteResult WHERE edCode == ? AND pdCode=='0' ORDER BY votes DESC LIMIT 100 OFFSET 4) WHERE seats > 0 ORDER BY seats DESC";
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
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfPdCode = _cursor.getColumnIndexOrThrow("pdCode");
      final int _cursorIndexOfEdCode = _cursor.getColumnIndexOrThrow("edCode");
      final int _cursorIndexOfPartyCode = _cursor.getColumnIndexOrThrow("partyCode");
      final int _cursorIndexOfVotes = _cursor.getColumnIndexOrThrow("votes");
      final int _cursorIndexOfPercentage = _cursor.getColumnIndexOrThrow("percentage");
      final int _cursorIndexOfSeats = _cursor.getColumnIndexOrThrow("seats");
      final List<ElectionVoteResult> _result = new ArrayList<ElectionVoteResult>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ElectionVoteResult _item;
        _item = new ElectionVoteResult();
        _item.setCode(_cursor.getInt(_cursorIndexOfCode));
        _item.setType(_cursor.getString(_cursorIndexOfType));
        _item.setPdCode(_cursor.getString(_cursorIndexOfPdCode));
        _item.setEdCode(_cursor.getString(_cursorIndexOfEdCode));
        _item.setPartyCode(_cursor.getString(_cursorIndexOfPartyCode));
        _item.setVotes(_cursor.getInt(_cursorIndexOfVotes));
        _item.setPercentage(_cursor.getDouble(_cursorIndexOfPercentage));
        _item.setSeats(_cursor.getInt(_cursorIndexOfSeats));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getAllPDCodes() {
    // There is no DISTINCT, so a pdCode is returned once per row. For example, three party rows
    // for the same pdCode put that code in the list three times. Order follows SQLite's scan.
    final String _sql = "SELECT pdCode FROM ElectionVoteResult WHERE pdCode != '0'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // Column 0 is read directly because pdCode is the only selected column; a NULL pdCode is
        // excluded by the != '0' filter, since that comparison is not true for NULL.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
