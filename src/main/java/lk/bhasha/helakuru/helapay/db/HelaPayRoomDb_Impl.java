/*
 * Concrete HelaPayRoomDb that Room instantiates: it builds the SQLite open helper, creates or
 * drops the two tables, checks that the on-disk schema matches the entities, and hands out the DAO
 * implementations. createOpenHelper wires a RoomOpenHelper delegate for version 2 into the
 * configured SQLite factory. Room calls createAllTables for a fresh file and runs migrations
 * otherwise; it validates the schema with onValidateSchema and finishes with onOpen. The
 * invalidation tracker watches both tables so LiveData queries refresh after writes, and
 * clearAllTables wipes both tables in one transaction.
 */
package lk.bhasha.helakuru.helapay.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HelaPayRoomDb_Impl extends HelaPayRoomDb {
  // Filled lazily by recentPaymentDao; volatile so the unsynchronized first read in that getter
  // sees a fully built instance.
  private volatile RecentPaymentDao _recentPaymentDao;

  private volatile SubscriptionDao _subscriptionDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The two hash strings at the end of this call let Room notice a schema change on open, by
    // comparing them with the identity hash stored in room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Tables are created with IF NOT EXISTS, so running this on a file that already has them
        // leaves them untouched.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `payment_history` (`payment_id` INTEGER NOT NULL, `date_time` INTEGER NOT NULL, `merchant_code` TEXT, `merchant_name` TEXT, `reference_id` TEXT, `amount` REAL NOT NULL, `bank_account` TEXT, `bank_name` TEXT, `bank_code` TEXT, `status` INTEGER NOT NULL, `descriptor` TEXT, `message` TEXT, `viewType` INTEGER NOT NULL, `subscription_id` TEXT, PRIMARY KEY(`payment_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `subscription_history` (`subscriptionID` TEXT NOT NULL, `subscriptionStatus` INTEGER NOT NULL, `approvedDate` TEXT, `merchantCode` TEXT, `merchantName` TEXT, `amount` REAL NOT NULL, `recurrence` TEXT, `bankAccount` TEXT, `bankName` TEXT, `bankCode` INTEGER NOT NULL, `descriptor` TEXT, `statusMessage` TEXT, `canceledTimestamp` TEXT, PRIMARY KEY(`subscriptionID`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the schema identity under the fixed id 42; INSERT OR REPLACE keeps one row
        // there, however often it runs.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '291c60247b7e87d6846810335b9737a8')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used by the destructive fallback: both tables are dropped and the callbacks are told,
        // after which createAllTables rebuilds them empty.
        _db.execSQL("DROP TABLE IF EXISTS `payment_history`");
        _db.execSQL("DROP TABLE IF EXISTS `subscription_history`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored and change tracking is set up before the registered callbacks
        // run, so queries those callbacks issue use a ready database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // No table here is full-text, so this finds no sync triggers to drop.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column records its name, SQL type, NOT NULL flag, position in the primary key (0
        // when not part of it) and default value. For example, payment_id is INTEGER, NOT NULL,
        // the first primary-key column and has no default.
        final HashMap<String, TableInfo.Column> _columnsPaymentHistory = new HashMap<String, TableInfo.Column>(14);
        _columnsPaymentHistory.put("payment_id", new TableInfo.Column("payment_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaymentHistory.put("date_time", new TableInfo.Column("date_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaymentHistory.put("merchant_code", new TableInfo.Column("merchant_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaymentHistory.put("merchant_name", new TableInfo.Column("merchant_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaymentHistory.put("reference_id", new TableInfo.Column("reference_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaymentHistory.put("amount", new TableInfo.Column("amount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaymentHistory.put("bank_account", new TableInfo.Column("bank_account", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaymentHistory.put("bank_name", new TableInfo.Column("bank_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaymentHistory.put("bank_code", new TableInfo.Column("bank_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaymentHistory.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaymentHistory.put("descriptor", new TableInfo.Column("descriptor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaymentHistory.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaymentHistory.put("viewType", new TableInfo.Column("viewType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaymentHistory.put("subscription_id", new TableInfo.Column("subscription_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPaymentHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPaymentHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPaymentHistory = new TableInfo("payment_history", _columnsPaymentHistory, _foreignKeysPaymentHistory, _indicesPaymentHistory);
        // Reads the real layout from SQLite. Any difference in columns, types, nullability, keys,
        // foreign keys or indices fails the check.
        final TableInfo _existingPaymentHistory = TableInfo.read(_db, "payment_history");
        if (! _infoPaymentHistory.equals(_existingPaymentHistory)) {
          // A failed result makes Room throw while opening, and this message shows the expected
          // and found layouts side by side.
          return new RoomOpenHelper.ValidationResult(false, "payment_history(lk.bhasha.helakuru.helapay.model.RecentPayment).\n"
                  + " Expected:\n" + _infoPaymentHistory + "\n"
                  + " Found:\n" + _existingPaymentHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsSubscriptionHistory = new HashMap<String, TableInfo.Column>(13);
        _columnsSubscriptionHistory.put("subscriptionID", new TableInfo.Column("subscriptionID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptionHistory.put("subscriptionStatus", new TableInfo.Column("subscriptionStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptionHistory.put("approvedDate", new TableInfo.Column("approvedDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptionHistory.put("merchantCode", new TableInfo.Column("merchantCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptionHistory.put("merchantName", new TableInfo.Column("merchantName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptionHistory.put("amount", new TableInfo.Column("amount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptionHistory.put("recurrence", new TableInfo.Column("recurrence", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptionHistory.put("bankAccount", new TableInfo.Column("bankAccount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptionHistory.put("bankName", new TableInfo.Column("bankName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptionHistory.put("bankCode", new TableInfo.Column("bankCode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptionHistory.put("descriptor", new TableInfo.Column("descriptor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptionHistory.put("statusMessage", new TableInfo.Column("statusMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // canceledTimestamp is expected as nullable TEXT, which is what both createAllTables and
        // the auto migration from 1 to 2 create.
        _columnsSubscriptionHistory.put("canceledTimestamp", new TableInfo.Column("canceledTimestamp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSubscriptionHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSubscriptionHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSubscriptionHistory = new TableInfo("subscription_history", _columnsSubscriptionHistory, _foreignKeysSubscriptionHistory, _indicesSubscriptionHistory);
        final TableInfo _existingSubscriptionHistory = TableInfo.read(_db, "subscription_history");
        if (! _infoSubscriptionHistory.equals(_existingSubscriptionHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "subscription_history(lk.bhasha.helakuru.helapay.model.Subscription).\n"
                  + " Expected:\n" + _infoSubscriptionHistory + "\n"
                  + " Found:\n" + _existingSubscriptionHistory);
        }
        // Success comes only after both tables have matched; tables other than these two are not
        // checked.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "291c60247b7e87d6846810335b9737a8", "0d9949485220665e22ebb93f8d3b9045");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables or views, so both maps stay empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Writes to either named table notify observers, which is what makes the DAOs' LiveData
    // queries run again.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "payment_history","subscription_history");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so if one statement throws, neither table is emptied.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `payment_history`");
      _db.execSQL("DELETE FROM `subscription_history`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Forces the write-ahead log into the main file before compacting. The query's cursor is
      // closed at once, because only its side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when this call is nested in an
      // outer transaction that is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each DAO reports the type converter classes it needs, so Room can check when the database is
    // set up that they were supplied.
    _typeConvertersMap.put(RecentPaymentDao.class, RecentPaymentDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SubscriptionDao.class, SubscriptionDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // The single migration from 1 to 2 is built here. Room adds it to the migration paths it
    // searches before it falls back to destructive migration.
    final List<Migration> _autoMigrations = Arrays.asList(new Migration[]{new HelaPayRoomDb_AutoMigration_1_2_Impl()});
    return _autoMigrations;
  }

  @Override
  public RecentPaymentDao recentPaymentDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // null check inside the lock stops two threads from each creating one.
    if (_recentPaymentDao != null) {
      return _recentPaymentDao;
    } else {
      synchronized(this) {
        if(_recentPaymentDao == null) {
          _recentPaymentDao = new RecentPaymentDao_Impl(this);
        }
        return _recentPaymentDao;
      }
    }
  }

  @Override
  public SubscriptionDao subscriptionDao() {
    // Same lazy, one-per-database pattern as recentPaymentDao.
    if (_subscriptionDao != null) {
      return _subscriptionDao;
    } else {
      synchronized(this) {
        if(_subscriptionDao == null) {
          _subscriptionDao = new SubscriptionDao_Impl(this);
        }
        return _subscriptionDao;
      }
    }
  }
}
