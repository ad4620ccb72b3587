/*
 * Implements ElectionPartyDAO on a RoomDatabase using a single pattern throughout. Writes go
 * through an insert adapter, a delete adapter or a shared delete-all statement, all built once in
 * the constructor, and run inside a transaction that commits only when nothing throws. Reads bind
 * their argument to a pooled RoomSQLiteQuery and copy each cursor row into a new ElectionParty
 * through its setters. Each read closes its cursor and releases its query in a finally block.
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
public final class ElectionPartyDAO_Impl implements ElectionPartyDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfElectionParty;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfElectionParty;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ElectionPartyDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfElectionParty = new EntityInsertionAdapter<ElectionParty>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, so SQLite assigns the next key itself; any
        // other id is stored as given and aborts if that key exists. Example: two new parties with
        // id 0 inserted into an empty table get keys such as 1 and 2.
        return "INSERT OR ABORT INTO `ElectionParty`(`partyId`,`party_code`,`party_color`,`party_name`,`party_logo`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ElectionParty value) {
        // The raw id is bound even when it is 0, because the nullif in the SQL handles that case.
        stmt.bindLong(1, value.getPartyId());
        if (value.getParty_code() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getParty_code());
        }
        if (value.getParty_color() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getParty_color());
        }
        if (value.getParty_name() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getParty_name());
        }
        if (value.getParty_logo() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getParty_logo());
        }
      }
    };
    this.__deletionAdapterOfElectionParty = new EntityDeletionOrUpdateAdapter<ElectionParty>(__db) {
      @Override
      public String createQuery() {
        // insertAll does not copy assigned keys back into the objects, so a party still holding id
        // 0 matches nothing here; this insert never stores key 0.
        return "DELETE FROM `ElectionParty` WHERE `partyId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ElectionParty value) {
        stmt.bindLong(1, value.getPartyId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ElectionParty";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<ElectionParty> parties) {
    __db.beginTransaction();
    try {
      // The transaction makes the batch all-or-nothing: an abort on any element skips
      // setTransactionSuccessful, and endTransaction rolls back the rows already written.
      __insertionAdapterOfElectionParty.insert(parties);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(ElectionParty party) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfElectionParty.handle(party);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released after endTransaction in the
    // finally, so it returns to the shared slot even when the delete fails.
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

  @Override
  public List<ElectionParty> getAllParties() {
    final String _sql = "SELECT * FROM ElectionParty";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfPartyId = _cursor.getColumnIndexOrThrow("partyId");
      final int _cursorIndexOfPartyCode = _cursor.getColumnIndexOrThrow("party_code");
      final int _cursorIndexOfPartyColor = _cursor.getColumnIndexOrThrow("party_color");
      final int _cursorIndexOfPartyName = _cursor.getColumnIndexOrThrow("party_name");
      final int _cursorIndexOfPartyLogo = _cursor.getColumnIndexOrThrow("party_logo");
      // The list is sized to the row count, and an empty table yields an empty list rather than
      // null.
      final List<ElectionParty> _result = new ArrayList<ElectionParty>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ElectionParty _item;
        _item = new ElectionParty();
        final int _tmpPartyId;
        _tmpPartyId = _cursor.getInt(_cursorIndexOfPartyId);
        _item.setPartyId(_tmpPartyId);
        final String _tmpParty_code;
        _tmpParty_code = _cursor.getString(_cursorIndexOfPartyCode);
        _item.setParty_code(_tmpParty_code);
        final String _tmpParty_color;
        _tmpParty_color = _cursor.getString(_cursorIndexOfPartyColor);
        _item.setParty_color(_tmpParty_color);
        final String _tmpParty_name;
        _tmpParty_name = _cursor.getString(_cursorIndexOfPartyName);
        _item.setParty_name(_tmpParty_name);
        final String _tmpParty_logo;
        _tmpParty_logo = _cursor.getString(_cursorIndexOfPartyLogo);
        _item.setParty_logo(_tmpParty_logo);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getPartyCount() {
    final String _sql = "SELECT COUNT(*) FROM ElectionParty";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT(*) always yields one row, so the zero branch only covers a cursor with no rows.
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
  public ElectionParty loadByCode(String code) {
    final String _sql = "SELECT * FROM ElectionParty WHERE party_code = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null code is bound as NULL, and party_code = NULL never matches, so the method then
    // returns null.
    if (code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, code);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfPartyId = _cursor.getColumnIndexOrThrow("partyId");
      final int _cursorIndexOfPartyCode = _cursor.getColumnIndexOrThrow("party_code");
      final int _cursorIndexOfPartyColor = _cursor.getColumnIndexOrThrow("party_color");
      final int _cursorIndexOfPartyName = _cursor.getColumnIndexOrThrow("party_name");
      final int _cursorIndexOfPartyLogo = _cursor.getColumnIndexOrThrow("party_logo");
      final ElectionParty _result;
      // Only the first matching row is read, so any later rows with the same party_code are
      // ignored. When nothing matches, the result is null.
      if(_cursor.moveToFirst()) {
        _result = new ElectionParty();
        final int _tmpPartyId;
        _tmpPartyId = _cursor.getInt(_cursorIndexOfPartyId);
        _result.setPartyId(_tmpPartyId);
        final String _tmpParty_code;
        _tmpParty_code = _cursor.getString(_cursorIndexOfPartyCode);
        _result.setParty_code(_tmpParty_code);
        final String _tmpParty_color;
        _tmpParty_color = _cursor.getString(_cursorIndexOfPartyColor);
        _result.setParty_color(_tmpParty_color);
        final String _tmpParty_name;
        _tmpParty_name = _cursor.getString(_cursorIndexOfPartyName);
        _result.setParty_name(_tmpParty_name);
        final String _tmpParty_logo;
        _tmpParty_logo = _cursor.getString(_cursorIndexOfPartyLogo);
        _result.setParty_logo(_tmpParty_logo);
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
