/*
 * Concrete Room implementation of BillPayDatabase. It creates the history and tbl_biller tables
 * and stores an identity hash. On open, it checks that the tables on disk match the expected
 * columns. It also registers both tables with the invalidation tracker, can wipe both tables, and
 * lazily creates one PayBillsDao_Impl. Room calls createOpenHelper and createInvalidationTracker
 * while it builds the database; after that, callers use getDeo.
 */
package lk.bhasha.helakuru.bill_payment.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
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
public final class BillPayDatabase_Impl extends BillPayDatabase {
  // Volatile so the double-checked locking in getDeo publishes a fully built DAO to other threads.
  private volatile PayBillsDao _payBillsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The version passed to the delegate must equal the @Database version 3; the open helper
    // compares it with the stored version to choose between creating the tables and migrating
    // them.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // orderId is the primary key, so a second row with the same order id collides with the
        // first; amount, status and billFee are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `history` (`orderId` TEXT NOT NULL, `paymentRef` TEXT, `transactionId` TEXT, `accountNUmber` TEXT, `amount` REAL NOT NULL, `timestamp` TEXT, `status` INTEGER NOT NULL, `billName` TEXT, `billFee` INTEGER NOT NULL, `bill_id` TEXT, PRIMARY KEY(`orderId`))");
        // is_ofline is declared here as well as in MIGRATION_2_3, so fresh installs and upgraded
        // databases end up with the same columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_biller` (`id` TEXT NOT NULL, `type` INTEGER NOT NULL, `accountNumber` TEXT, `nicName` TEXT, `icon` INTEGER NOT NULL, `is_ofline` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Room keeps the schema identity hash in row 42 of this table and compares it on open with
        // the hash passed to the delegate.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cd7d7d23db97cdd56f17f3ca5dafeffc')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs when Room rebuilds the tables destructively; the registered callbacks are told
        // after both tables are dropped.
        _db.execSQL("DROP TABLE IF EXISTS `history`");
        _db.execSQL("DROP TABLE IF EXISTS `tbl_biller`");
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
        // The database reference and invalidation tracker are set before the user callbacks run,
        // so queries issued from those callbacks work.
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
        // Runs before any migration step.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Describes each table's expected columns and compares that description with what is
      // actually on disk, checking history first and then tbl_biller. The first mismatch returns a
      // failure with both descriptions. For example, a version 2 file upgraded without the
      // is_ofline column fails here on tbl_biller.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsHistory = new HashMap<String, TableInfo.Column>(10);
        // The arguments are name, SQL type, not-null flag and primary-key position; orderId is key
        // position 1, and 0 marks a column that is not part of the key.
        _columnsHistory.put("orderId", new TableInfo.Column("orderId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("paymentRef", new TableInfo.Column("paymentRef", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("transactionId", new TableInfo.Column("transactionId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("accountNUmber", new TableInfo.Column("accountNUmber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("amount", new TableInfo.Column("amount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("timestamp", new TableInfo.Column("timestamp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("billName", new TableInfo.Column("billName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("billFee", new TableInfo.Column("billFee", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("bill_id", new TableInfo.Column("bill_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHistory = new TableInfo("history", _columnsHistory, _foreignKeysHistory, _indicesHistory);
        final TableInfo _existingHistory = TableInfo.read(_db, "history");
        if (!_infoHistory.equals(_existingHistory)) {
          // The message names the table and its entity class, followed by the expected and found
          // table info, to make a mismatch traceable.
          return new RoomOpenHelper.ValidationResult(false, "history(lk.bhasha.helakuru.bill_payment.db.PayHistoryEntity).\n"
                  + " Expected:\n" + _infoHistory + "\n"
                  + " Found:\n" + _existingHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsTblBiller = new HashMap<String, TableInfo.Column>(6);
        _columnsTblBiller.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblBiller.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblBiller.put("accountNumber", new TableInfo.Column("accountNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblBiller.put("nicName", new TableInfo.Column("nicName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblBiller.put("icon", new TableInfo.Column("icon", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Must be not-null to match both the CREATE statement and the column that MIGRATION_2_3
        // adds.
        _columnsTblBiller.put("is_ofline", new TableInfo.Column("is_ofline", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblBiller = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblBiller = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblBiller = new TableInfo("tbl_biller", _columnsTblBiller, _foreignKeysTblBiller, _indicesTblBiller);
        final TableInfo _existingTblBiller = TableInfo.read(_db, "tbl_biller");
        if (!_infoTblBiller.equals(_existingTblBiller)) {
          return new RoomOpenHelper.ValidationResult(false, "tbl_biller(lk.bhasha.helakuru.bill_payment.model.Mybillers.Biller).\n"
                  + " Expected:\n" + _infoTblBiller + "\n"
                  + " Found:\n" + _existingTblBiller);
        }
        // Both tables matched, so opening proceeds.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "cd7d7d23db97cdd56f17f3ca5dafeffc", "15f1b8c4c93eb64acac6e7915c297610");
    // The file name comes from the configuration, which is the name given in
    // BillPayDatabase.getInstance.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables or views exist, so both maps are empty; only history and tbl_biller are
    // watched for changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "history","tbl_biller");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the deletes below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `history`");
      _db.execSQL("DELETE FROM `tbl_biller`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // In the finally block, the WAL is checkpointed, and VACUUM runs only when no outer
      // transaction is still open, because VACUUM cannot run inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // The converters required by the DAO are whatever PayBillsDao_Impl.getRequiredConverters
    // reports.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(PayBillsDao.class, PayBillsDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs; only the manual MIGRATION_2_3 is registered.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // Returns an empty list because no auto migrations are declared.
    return Arrays.asList();
  }

  @Override
  public PayBillsDao getDeo() {
    if (_payBillsDao != null) {
      return _payBillsDao;
    } else {
      synchronized(this) {
        if(_payBillsDao == null) {
          _payBillsDao = new PayBillsDao_Impl(this);
        }
        return _payBillsDao;
      }
    }
  }
}
