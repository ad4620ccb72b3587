/*
 * Builds the SQLite open helper for the module and bulletin tables and hands out their DAOs. On
 * open, RoomOpenHelper creates the tables in a new file, checks the schema hash stored in
 * room_master_table against the hashes given here, and then runs onValidateSchema, which compares
 * every column of both tables with the expected layout; any mismatch stops the open. Each DAO is
 * created lazily, once per database object, and uses this database's connection. The invalidation
 * tracker watches both tables, so observable queries such as ModuleDao's LiveData read refresh
 * after writes.
 */
package lk.bhasha.helakuru.db.room.database;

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

import lk.bhasha.helakuru.db.room.dao.BulletinDao;
import lk.bhasha.helakuru.db.room.dao.BulletinDao_Impl;
import lk.bhasha.helakuru.db.room.dao.ModuleDao;
import lk.bhasha.helakuru.db.room.dao.ModuleDao_Impl;

/**
 * Room's implementation of RoomDb, in the form Room's processor writes (the build runs without
 * annotation processing): the two tables' schema, their check on open, and the DAOs.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RoomDb_Impl extends RoomDb {
  // Volatile so that the double-checked creation in moduleDao publishes a fully built DAO to other
  // threads.
  private volatile ModuleDao _moduleDao;

  private volatile BulletinDao _bulletinDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) carries the schema version, which must equal the version on @Database in RoomDb;
    // the first string after the delegate must equal the hash written into room_master_table in
    // createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column names, types and NOT NULL flags here must match onValidateSchema exactly, or
        // opening a new file fails validation; in bulletin, the int and long fields of Bulletin
        // are the NOT NULL INTEGER columns and its strings are nullable TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `module` (`module_id` INTEGER NOT NULL, `category_id` INTEGER NOT NULL, `module_name_si` TEXT, `module_name_en` TEXT, `module_name_ta` TEXT, `icon` TEXT, `icon_dark` TEXT, `info_link` TEXT, `type` INTEGER NOT NULL, `url` TEXT, `min_version` INTEGER NOT NULL, `max_version` INTEGER NOT NULL, `notification_status` INTEGER NOT NULL, `notification_title` TEXT, `notification_title_en` TEXT, `notification_topic` TEXT, `module_order` INTEGER NOT NULL, `show_ads` INTEGER NOT NULL, `module_color` TEXT, `visibility` INTEGER NOT NULL, `shareLink` TEXT, PRIMARY KEY(`module_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bulletin` (`id` INTEGER NOT NULL, `title` TEXT, `cover` TEXT, `title_en` TEXT, `body_en` TEXT, `button_en` TEXT, `btn_title` TEXT, `click_type` TEXT, `static` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `expire_time` INTEGER NOT NULL, `date_time` INTEGER NOT NULL, `click_action` TEXT, `bulletin_type` TEXT, `icon` TEXT, `body` TEXT, `button_color` TEXT, `active` TEXT, `btcol` TEXT, PRIMARY KEY(`id`))");
        // room_master_table holds a single row with the schema hash, and Room reads it back on
        // every open to confirm the file matches this code.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a6b1c0e2d5f84c8e9b7a3d2c1f0e9d8c')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Reached on a destructive migration, which the builder in RoomDb enables; every row of
        // both tables is lost, and the tables are then rebuilt empty.
        _db.execSQL("DROP TABLE IF EXISTS `module`");
        _db.execSQL("DROP TABLE IF EXISTS `bulletin`");
        // Callbacks come from the builder; RoomDb registers none, so this loop is skipped when the
        // list is absent.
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
        // Stores the opened connection for RoomDatabase's own use and sets up change tracking for
        // module and bulletin on it before any builder callback runs.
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
        // Removes FTS sync triggers before a migration; neither table here is an FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Capacity 21 matches the module table's 21 columns.
        final HashMap<String, TableInfo.Column> _columnsModule = new HashMap<String, TableInfo.Column>(21);
        // The arguments are the column name, declared type, NOT NULL flag, primary-key position (1
        // for the key column, 0 otherwise), default value and origin.
        _columnsModule.put("module_id", new TableInfo.Column("module_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModule.put("category_id", new TableInfo.Column("category_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModule.put("module_name_si", new TableInfo.Column("module_name_si", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModule.put("module_name_en", new TableInfo.Column("module_name_en", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModule.put("module_name_ta", new TableInfo.Column("module_name_ta", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModule.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModule.put("icon_dark", new TableInfo.Column("icon_dark", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModule.put("info_link", new TableInfo.Column("info_link", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModule.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModule.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModule.put("min_version", new TableInfo.Column("min_version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModule.put("max_version", new TableInfo.Column("max_version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModule.put("notification_status", new TableInfo.Column("notification_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModule.put("notification_title", new TableInfo.Column("notification_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModule.put("notification_title_en", new TableInfo.Column("notification_title_en", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModule.put("notification_topic", new TableInfo.Column("notification_topic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModule.put("module_order", new TableInfo.Column("module_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModule.put("show_ads", new TableInfo.Column("show_ads", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModule.put("module_color", new TableInfo.Column("module_color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModule.put("visibility", new TableInfo.Column("visibility", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModule.put("shareLink", new TableInfo.Column("shareLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The expected module table has no foreign keys and no indices.
        final TableInfo _infoModule = new TableInfo("module", _columnsModule, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        // Reads the live table's layout from SQLite, so a missing table, or an extra, renamed or
        // retyped column, makes the two descriptions differ.
        final TableInfo _existingModule = TableInfo.read(_db, "module");
        // A mismatch returns an invalid result carrying both descriptions, and RoomOpenHelper
        // turns it into an exception that stops the open.
        if (! _infoModule.equals(_existingModule)) {
          return new RoomOpenHelper.ValidationResult(false, "module(lk.bhasha.helakuru.db.room.entity.Module).\n"
                  + " Expected:\n" + _infoModule + "\n"
                  + " Found:\n" + _existingModule);
        }
        // Capacity 19 matches the bulletin table's 19 columns; the id column is the primary key at
        // position 1.
        final HashMap<String, TableInfo.Column> _columnsBulletin = new HashMap<String, TableInfo.Column>(19);
        _columnsBulletin.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBulletin.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBulletin.put("cover", new TableInfo.Column("cover", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBulletin.put("title_en", new TableInfo.Column("title_en", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBulletin.put("body_en", new TableInfo.Column("body_en", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBulletin.put("button_en", new TableInfo.Column("button_en", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBulletin.put("btn_title", new TableInfo.Column("btn_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBulletin.put("click_type", new TableInfo.Column("click_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBulletin.put("static", new TableInfo.Column("static", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBulletin.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBulletin.put("expire_time", new TableInfo.Column("expire_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBulletin.put("date_time", new TableInfo.Column("date_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBulletin.put("click_action", new TableInfo.Column("click_action", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBulletin.put("bulletin_type", new TableInfo.Column("bulletin_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBulletin.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBulletin.put("body", new TableInfo.Column("body", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBulletin.put("button_color", new TableInfo.Column("button_color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBulletin.put("active", new TableInfo.Column("active", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBulletin.put("btcol", new TableInfo.Column("btcol", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoBulletin = new TableInfo("bulletin", _columnsBulletin, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingBulletin = TableInfo.read(_db, "bulletin");
        // Same check as for module: the bulletin table must match column for column.
        if (! _infoBulletin.equals(_existingBulletin)) {
          return new RoomOpenHelper.ValidationResult(false, "bulletin(lk.bhasha.helakuru.db.room.entity.Bulletin).\n"
                  + " Expected:\n" + _infoBulletin + "\n"
                  + " Found:\n" + _existingBulletin);
        }
        // Reached only when both tables matched their expected layout.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a6b1c0e2d5f84c8e9b7a3d2c1f0e9d8c", "5e0f1d2c3b4a59687f6e5d4c3b2a1908");
    // The helper takes the file name given to the builder (DB_NAME in RoomDb) and runs the
    // callback above when the file is created, upgraded and opened.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder; when none is set, Room uses the framework SQLite helper.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only module and bulletin are watched; the empty maps mean there are no FTS shadow tables and
    // no views to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "module","bulletin");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes commit together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `module`");
      _db.execSQL("DELETE FROM `bulletin`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Once the transaction has ended, a full WAL checkpoint writes the deletions into the main
      // file so that VACUUM can shrink it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its Impl declares, so that Room can check
    // the builder supplied them.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ModuleDao.class, ModuleDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BulletinDao.class, BulletinDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // There are no auto-migrations: this set is empty, and getAutoMigrations returns an empty
    // list.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  @Override
  public ModuleDao moduleDao() {
    // Double-checked creation: the unlocked read serves later calls cheaply, and the second check
    // under the lock stops two threads from each making a DAO.
    if (_moduleDao != null) {
      return _moduleDao;
    } else {
      synchronized(this) {
        if(_moduleDao == null) {
          _moduleDao = new ModuleDao_Impl(this);
        }
        return _moduleDao;
      }
    }
  }

  @Override
  public BulletinDao bulletinDao() {
    // Uses the same lazy, once-only creation as moduleDao.
    if (_bulletinDao != null) {
      return _bulletinDao;
    } else {
      synchronized(this) {
        if(_bulletinDao == null) {
          _bulletinDao = new BulletinDao_Impl(this);
        }
        return _bulletinDao;
      }
    }
  }
}
