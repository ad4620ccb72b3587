/*
 * Sets up and owns the SQLite database behind four tables: parties, divisions, per-party vote
 * results and vote summaries. createOpenHelper wraps a version-3 RoomOpenHelper delegate that
 * creates, drops and checks the schema, and hands it to the factory from the configuration. The
 * invalidation tracker watches the same four tables. Each DAO accessor lazily builds one
 * implementation per database instance and passes this object, so all DAOs share its open helper
 * and transactions. clearAllTables empties all four tables in one transaction and then compacts
 * the file.
 */
package lk.bhasha.helakuru.election_module.model;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ElectionRoomDB_Impl extends ElectionRoomDB {
  // Volatile so that the unlocked read in the double-checked accessors below sees a fully built
  // DAO that another thread published under the lock.
  private volatile ElectionDivisionDAO _electionDivisionDAO;

  private volatile ElectionPartyDAO _electionPartyDAO;

  private volatile ElectionResultDAO _electionResultDAO;

  private volatile ElectionSummaryDAO _electionSummaryDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 3 is the schema version. The two strings after the delegate are the identity hash and
    // the legacy hash that RoomOpenHelper checks against room_master_table to decide whether the
    // stored schema is the expected one.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // These CREATE statements must agree column for column with the TableInfo expectations in
        // validateMigration. If one changes without the other, validation throws on the next
        // migration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ElectionParty` (`partyId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `party_code` TEXT, `party_color` TEXT, `party_name` TEXT, `party_logo` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ElectionDivision` (`id` INTEGER NOT NULL, `name_si` TEXT, `name_en` TEXT, `code` TEXT, `district` TEXT, `ed_code` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ElectionVoteResult` (`code` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT, `pdCode` TEXT, `edCode` TEXT, `partyCode` TEXT, `votes` INTEGER NOT NULL, `percentage` REAL NOT NULL, `seats` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ElectionVoteSummary` (`code` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `edCode` TEXT, `pdCode` TEXT, `valid` INTEGER NOT NULL, `rejected` INTEGER NOT NULL, `polled` INTEGER NOT NULL, `electors` INTEGER NOT NULL, `percentageValid` TEXT, `percentageRejected` TEXT, `percentagePolled` TEXT)");
        // Room's bookkeeping table. It is created alongside the entity tables but is not dropped
        // by dropAllTables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 with INSERT OR REPLACE keeps a single row. The stored hash equals the
        // first hash argument passed to RoomOpenHelper below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"d4c1b2221d36c1c76b8435431f1a2261\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the four entity tables. room_master_table survives, and createAllTables
        // rewrites its row afterwards.
        _db.execSQL("DROP TABLE IF EXISTS `ElectionParty`");
        _db.execSQL("DROP TABLE IF EXISTS `ElectionDivision`");
        _db.execSQL("DROP TABLE IF EXISTS `ElectionVoteResult`");
        _db.execSQL("DROP TABLE IF EXISTS `ElectionVoteSummary`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered. The indexed loop visits them in
        // registration order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned before the tracker is initialised and before callbacks run, so
        // both work against the opened database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each block builds the expected TableInfo from Column(name, type, notNull,
        // primaryKeyPosition). For example, partyId is INTEGER, notNull true and position 1, while
        // the TEXT columns are nullable with 0, meaning they are not part of the key.
        final HashMap<String, TableInfo.Column> _columnsElectionParty = new HashMap<String, TableInfo.Column>(5);
        _columnsElectionParty.put("partyId", new TableInfo.Column("partyId", "INTEGER", true, 1));
        _columnsElectionParty.put("party_code", new TableInfo.Column("party_code", "TEXT", false, 0));
        _columnsElectionParty.put("party_color", new TableInfo.Column("party_color", "TEXT", false, 0));
        _columnsElectionParty.put("party_name", new TableInfo.Column("party_name", "TEXT", false, 0));
        _columnsElectionParty.put("party_logo", new TableInfo.Column("party_logo", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysElectionParty = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesElectionParty = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoElectionParty = new TableInfo("ElectionParty", _columnsElectionParty, _foreignKeysElectionParty, _indicesElectionParty);
        // TableInfo.read gets the real schema from the database. equals compares columns, foreign
        // keys and indices, so any difference throws with both descriptions in the message.
        final TableInfo _existingElectionParty = TableInfo.read(_db, "ElectionParty");
        if (!_infoElectionParty.equals(_existingElectionParty)) {
          throw new IllegalStateException("Migration didn't properly handle ElectionParty(lk.bhasha.helakuru.election_module.model.ElectionParty).\n"
                  + " Expected:\n" + _infoElectionParty + "\n"
                  + " Found:\n" + _existingElectionParty);
        }
        // id is the primary key without AUTOINCREMENT in the CREATE statement, but it still
        // appears here with notNull true and position 1.
        final HashMap<String, TableInfo.Column> _columnsElectionDivision = new HashMap<String, TableInfo.Column>(6);
        _columnsElectionDivision.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsElectionDivision.put("name_si", new TableInfo.Column("name_si", "TEXT", false, 0));
        _columnsElectionDivision.put("name_en", new TableInfo.Column("name_en", "TEXT", false, 0));
        _columnsElectionDivision.put("code", new TableInfo.Column("code", "TEXT", false, 0));
        _columnsElectionDivision.put("district", new TableInfo.Column("district", "TEXT", false, 0));
        _columnsElectionDivision.put("ed_code", new TableInfo.Column("ed_code", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysElectionDivision = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesElectionDivision = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoElectionDivision = new TableInfo("ElectionDivision", _columnsElectionDivision, _foreignKeysElectionDivision, _indicesElectionDivision);
        final TableInfo _existingElectionDivision = TableInfo.read(_db, "ElectionDivision");
        if (!_infoElectionDivision.equals(_existingElectionDivision)) {
          throw new IllegalStateException("Migration didn't properly handle ElectionDivision(lk.bhasha.helakuru.election_module.model.ElectionDivision).\n"
                  + " Expected:\n" + _infoElectionDivision + "\n"
                  + " Found:\n" + _existingElectionDivision);
        }
        // votes, percentage and seats are declared NOT NULL in the table, so their expected
        // notNull flag is true.
        final HashMap<String, TableInfo.Column> _columnsElectionVoteResult = new HashMap<String, TableInfo.Column>(8);
        _columnsElectionVoteResult.put("code", new TableInfo.Column("code", "INTEGER", true, 1));
        _columnsElectionVoteResult.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsElectionVoteResult.put("pdCode", new TableInfo.Column("pdCode", "TEXT", false, 0));
        _columnsElectionVoteResult.put("edCode", new TableInfo.Column("edCode", "TEXT", false, 0));
        _columnsElectionVoteResult.put("partyCode", new TableInfo.Column("partyCode", "TEXT", false, 0));
        _columnsElectionVoteResult.put("votes", new TableInfo.Column("votes", "INTEGER", true, 0));
        _columnsElectionVoteResult.put("percentage", new TableInfo.Column("percentage", "REAL", true, 0));
        _columnsElectionVoteResult.put("seats", new TableInfo.Column("seats", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysElectionVoteResult = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesElectionVoteResult = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoElectionVoteResult = new TableInfo("ElectionVoteResult", _columnsElectionVoteResult, _foreignKeysElectionVoteResult, _indicesElectionVoteResult);
        final TableInfo _existingElectionVoteResult = TableInfo.read(_db, "ElectionVoteResult");
        if (!_infoElectionVoteResult.equals(_existingElectionVoteResult)) {
          throw new IllegalStateException("Migration didn't properly handle ElectionVoteResult(lk.bhasha.helakuru.election_module.model.ElectionVoteResult).\n"
                  + " Expected:\n" + _infoElectionVoteResult + "\n"
                  + " Found:\n" + _existingElectionVoteResult);
        }
        // The three percentage columns are nullable TEXT, unlike the four INTEGER counts, which
        // are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsElectionVoteSummary = new HashMap<String, TableInfo.Column>(10);
        _columnsElectionVoteSummary.put("code", new TableInfo.Column("code", "INTEGER", true, 1));
        _columnsElectionVoteSummary.put("edCode", new TableInfo.Column("edCode", "TEXT", false, 0));
        _columnsElectionVoteSummary.put("pdCode", new TableInfo.Column("pdCode", "TEXT", false, 0));
        _columnsElectionVoteSummary.put("valid", new TableInfo.Column("valid", "INTEGER", true, 0));
        _columnsElectionVoteSummary.put("rejected", new TableInfo.Column("rejected", "INTEGER", true, 0));
        _columnsElectionVoteSummary.put("polled", new TableInfo.Column("polled", "INTEGER", true, 0));
        _columnsElectionVoteSummary.put("electors", new TableInfo.Column("electors", "INTEGER", true, 0));
        _columnsElectionVoteSummary.put("percentageValid", new TableInfo.Column("percentageValid", "TEXT", false, 0));
        _columnsElectionVoteSummary.put("percentageRejected", new TableInfo.Column("percentageRejected", "TEXT", false, 0));
        _columnsElectionVoteSummary.put("percentagePolled", new TableInfo.Column("percentagePolled", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysElectionVoteSummary = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesElectionVoteSummary = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoElectionVoteSummary = new TableInfo("ElectionVoteSummary", _columnsElectionVoteSummary, _foreignKeysElectionVoteSummary, _indicesElectionVoteSummary);
        final TableInfo _existingElectionVoteSummary = TableInfo.read(_db, "ElectionVoteSummary");
        if (!_infoElectionVoteSummary.equals(_existingElectionVoteSummary)) {
          throw new IllegalStateException("Migration didn't properly handle ElectionVoteSummary(lk.bhasha.helakuru.election_module.model.ElectionVoteSummary).\n"
                  + " Expected:\n" + _infoElectionVoteSummary + "\n"
                  + " Found:\n" + _existingElectionVoteSummary);
        }
      }
    }, "d4c1b2221d36c1c76b8435431f1a2261", "2a7e5737573bc27219546b72097345a7");
    // The helper is built from the configuration's context and database name, with the
    // RoomOpenHelper above as its callback. That callback is what runs create, validate and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names must match the table names used in DAO queries, or observers of those queries
    // are not notified of writes.
    return new InvalidationTracker(this, "ElectionParty","ElectionDivision","ElectionVoteResult","ElectionVoteSummary");
  }

  @Override
  public void clearAllTables() {
    // Guards against running this blocking delete-and-vacuum sequence on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four DELETEs share one transaction. If any throws, setTransactionSuccessful is skipped
      // and endTransaction rolls the whole set back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ElectionParty`");
      _db.execSQL("DELETE FROM `ElectionDivision`");
      _db.execSQL("DELETE FROM `ElectionVoteResult`");
      _db.execSQL("DELETE FROM `ElectionVoteSummary`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs in finally, so it happens even after a failed delete. The FULL WAL checkpoint
      // writes logged changes into the main file, and VACUUM runs only when no transaction is
      // open, because SQLite refuses VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ElectionPartyDAO partyDAO() {
    // Double-checked locking: the fast path returns without locking. The synchronized block checks
    // again so two racing threads still create only one instance.
    if (_electionPartyDAO != null) {
      return _electionPartyDAO;
    } else {
      synchronized(this) {
        if(_electionPartyDAO == null) {
          _electionPartyDAO = new ElectionPartyDAO_Impl(this);
        }
        return _electionPartyDAO;
      }
    }
  }

  @Override
  public ElectionDivisionDAO divisionDAO() {
    // Same lazy, single-instance pattern as partyDAO, locked on this database object.
    if (_electionDivisionDAO != null) {
      return _electionDivisionDAO;
    } else {
      synchronized(this) {
        if(_electionDivisionDAO == null) {
          _electionDivisionDAO = new ElectionDivisionDAO_Impl(this);
        }
        return _electionDivisionDAO;
      }
    }
  }

  @Override
  public ElectionSummaryDAO summaryDAO() {
    // Same lazy, single-instance pattern; every caller gets the one summary DAO bound to this
    // database.
    if (_electionSummaryDAO != null) {
      return _electionSummaryDAO;
    } else {
      synchronized(this) {
        if(_electionSummaryDAO == null) {
          _electionSummaryDAO = new ElectionSummaryDAO_Impl(this);
        }
        return _electionSummaryDAO;
      }
    }
  }

  @Override
  public ElectionResultDAO resultDAO() {
    // Same lazy, single-instance pattern for the result DAO.
    if (_electionResultDAO != null) {
      return _electionResultDAO;
    } else {
      synchronized(this) {
        if(_electionResultDAO == null) {
          _electionResultDAO = new ElectionResultDAO_Impl(this);
        }
        return _electionResultDAO;
      }
    }
  }
}
