/*
 * Builds the Room database's SQLite open helper, its invalidation tracker and four DAO objects
 * over four tables. createOpenHelper wraps a RoomOpenHelper delegate. Its callbacks create or drop
 * the tables, store the identity hash, pass create and open events to registered callbacks, and
 * check after a migration that each table has the expected columns. The same four table names
 * appear in the create, drop, delete, tracker and validation steps, so a table change has to be
 * made in every one of them. Each DAO getter builds its instance on the first request and returns
 * that same instance afterward.
 */
package lk.bhasha.helakuru.sithulu_module.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public final class SithaluRoomDB_Impl extends SithaluRoomDB {
  /**
   * Each DAO field starts null and is set at most once, under the instance lock. volatile lets the
   * unlocked read in the getter see a fully built instance that another thread published.
   */
  private volatile MySithaluDAO _mySithaluDAO;

  private volatile SithaluNotificationDAO _sithaluNotificationDAO;

  private volatile SithaluFollowingDAO _sithaluFollowingDAO;

  private volatile SithaluLikesDAO _sithaluLikesDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate gets schema version 4. RoomOpenHelper compares it with the stored database
    // version to choose between creating, migrating or just opening. It also compares the hash
    // strings passed after the delegate with the value kept in room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // These column types and NOT NULL flags must match the expected definitions in
        // validateMigration, because that check compares the live table against them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SithaluBody` (`id` INTEGER NOT NULL, `stype` INTEGER NOT NULL, `pst` TEXT, `rpl_cnt` INTEGER NOT NULL, `lk_cnt` INTEGER NOT NULL, `s_link` TEXT, `reacts` TEXT, `ref` TEXT, `pub_tm` INTEGER, `is_reported` INTEGER NOT NULL, `has_thumb` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NotificationObject` (`id` TEXT NOT NULL, `title` TEXT, `profile_pic` TEXT, `type` TEXT, `data` TEXT, `date_time` INTEGER, `isRead` INTEGER NOT NULL, `post` TEXT, PRIMARY KEY(`id`))");
        // AUTOINCREMENT makes SQLite assign ever-increasing ids that are not reused after a
        // delete. The first two tables instead take their keys from the inserted rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SithaluLikesTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sithaluId` INTEGER NOT NULL, `commentId` INTEGER NOT NULL, `replyId` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SithluFollowingTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` INTEGER NOT NULL, `isNotificationEnable` INTEGER NOT NULL)");
        // The master table holds one row carrying the identity hash. INSERT OR REPLACE keeps it at
        // one row when creation repeats. The value must equal the first hash passed to
        // RoomOpenHelper, or the next open rejects the schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"c00eccc91b40551b258665536f8de8d3\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the four entity tables are dropped. room_master_table stays, and createAllTables
        // overwrites its row afterward.
        _db.execSQL("DROP TABLE IF EXISTS `SithaluBody`");
        _db.execSQL("DROP TABLE IF EXISTS `NotificationObject`");
        _db.execSQL("DROP TABLE IF EXISTS `SithaluLikesTable`");
        _db.execSQL("DROP TABLE IF EXISTS `SithluFollowingTable`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered, hence the guard. Callbacks run in
        // the order they were added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker starts and before user callbacks run, so anything
        // those callbacks query goes through this open connection.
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
        // Each block builds the expected shape of one table. A column's third argument is its NOT
        // NULL flag. The fourth is its position in the primary key, where 0 means it is not a key
        // column. Here id is 1, the single key column, and stype is 0.
        final HashMap<String, TableInfo.Column> _columnsSithaluBody = new HashMap<String, TableInfo.Column>(11);
        _columnsSithaluBody.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSithaluBody.put("stype", new TableInfo.Column("stype", "INTEGER", true, 0));
        _columnsSithaluBody.put("pst", new TableInfo.Column("pst", "TEXT", false, 0));
        _columnsSithaluBody.put("rpl_cnt", new TableInfo.Column("rpl_cnt", "INTEGER", true, 0));
        _columnsSithaluBody.put("lk_cnt", new TableInfo.Column("lk_cnt", "INTEGER", true, 0));
        _columnsSithaluBody.put("s_link", new TableInfo.Column("s_link", "TEXT", false, 0));
        _columnsSithaluBody.put("reacts", new TableInfo.Column("reacts", "TEXT", false, 0));
        _columnsSithaluBody.put("ref", new TableInfo.Column("ref", "TEXT", false, 0));
        _columnsSithaluBody.put("pub_tm", new TableInfo.Column("pub_tm", "INTEGER", false, 0));
        _columnsSithaluBody.put("is_reported", new TableInfo.Column("is_reported", "INTEGER", true, 0));
        _columnsSithaluBody.put("has_thumb", new TableInfo.Column("has_thumb", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSithaluBody = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSithaluBody = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSithaluBody = new TableInfo("SithaluBody", _columnsSithaluBody, _foreignKeysSithaluBody, _indicesSithaluBody);
        // TableInfo.read inspects the table as it exists on disk. A migration that leaves any
        // column with a different type or nullability makes the comparison below fail.
        final TableInfo _existingSithaluBody = TableInfo.read(_db, "SithaluBody");
        if (!_infoSithaluBody.equals(_existingSithaluBody)) {
          // Throwing aborts the open, and the message prints both the expected and the found shape
          // for comparison.
          throw new IllegalStateException("Migration didn't properly handle SithaluBody(lk.bhasha.helakuru.sithulu_module.model.SithaluBody).\n"
                  + " Expected:\n" + _infoSithaluBody + "\n"
                  + " Found:\n" + _existingSithaluBody);
        }
        final HashMap<String, TableInfo.Column> _columnsNotificationObject = new HashMap<String, TableInfo.Column>(8);
        _columnsNotificationObject.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsNotificationObject.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsNotificationObject.put("profile_pic", new TableInfo.Column("profile_pic", "TEXT", false, 0));
        _columnsNotificationObject.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsNotificationObject.put("data", new TableInfo.Column("data", "TEXT", false, 0));
        _columnsNotificationObject.put("date_time", new TableInfo.Column("date_time", "INTEGER", false, 0));
        _columnsNotificationObject.put("isRead", new TableInfo.Column("isRead", "INTEGER", true, 0));
        _columnsNotificationObject.put("post", new TableInfo.Column("post", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotificationObject = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotificationObject = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotificationObject = new TableInfo("NotificationObject", _columnsNotificationObject, _foreignKeysNotificationObject, _indicesNotificationObject);
        final TableInfo _existingNotificationObject = TableInfo.read(_db, "NotificationObject");
        if (!_infoNotificationObject.equals(_existingNotificationObject)) {
          throw new IllegalStateException("Migration didn't properly handle NotificationObject(lk.bhasha.helakuru.sithulu_module.model.NotificationObject).\n"
                  + " Expected:\n" + _infoNotificationObject + "\n"
                  + " Found:\n" + _existingNotificationObject);
        }
        final HashMap<String, TableInfo.Column> _columnsSithaluLikesTable = new HashMap<String, TableInfo.Column>(4);
        _columnsSithaluLikesTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSithaluLikesTable.put("sithaluId", new TableInfo.Column("sithaluId", "INTEGER", true, 0));
        _columnsSithaluLikesTable.put("commentId", new TableInfo.Column("commentId", "INTEGER", true, 0));
        _columnsSithaluLikesTable.put("replyId", new TableInfo.Column("replyId", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSithaluLikesTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSithaluLikesTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSithaluLikesTable = new TableInfo("SithaluLikesTable", _columnsSithaluLikesTable, _foreignKeysSithaluLikesTable, _indicesSithaluLikesTable);
        final TableInfo _existingSithaluLikesTable = TableInfo.read(_db, "SithaluLikesTable");
        if (!_infoSithaluLikesTable.equals(_existingSithaluLikesTable)) {
          throw new IllegalStateException("Migration didn't properly handle SithaluLikesTable(lk.bhasha.helakuru.sithulu_module.model.SithaluLikesTable).\n"
                  + " Expected:\n" + _infoSithaluLikesTable + "\n"
                  + " Found:\n" + _existingSithaluLikesTable);
        }
        final HashMap<String, TableInfo.Column> _columnsSithluFollowingTable = new HashMap<String, TableInfo.Column>(3);
        _columnsSithluFollowingTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSithluFollowingTable.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0));
        _columnsSithluFollowingTable.put("isNotificationEnable", new TableInfo.Column("isNotificationEnable", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSithluFollowingTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSithluFollowingTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSithluFollowingTable = new TableInfo("SithluFollowingTable", _columnsSithluFollowingTable, _foreignKeysSithluFollowingTable, _indicesSithluFollowingTable);
        final TableInfo _existingSithluFollowingTable = TableInfo.read(_db, "SithluFollowingTable");
        if (!_infoSithluFollowingTable.equals(_existingSithluFollowingTable)) {
          throw new IllegalStateException("Migration didn't properly handle SithluFollowingTable(lk.bhasha.helakuru.sithulu_module.model.SithluFollowingTable).\n"
                  + " Expected:\n" + _infoSithluFollowingTable + "\n"
                  + " Found:\n" + _existingSithluFollowingTable);
        }
      }
    }, "c00eccc91b40551b258665536f8de8d3", "710784374e0b44772b83e645f9d41002");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration picks the concrete SQLite implementation. This method
    // only supplies the database name and the callback.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The tracker watches exactly these four tables, so observers of queries on them are told
    // about writes. A table missing from this list would never trigger those notifications.
    return new InvalidationTracker(this, "SithaluBody","NotificationObject","SithaluLikesTable","SithluFollowingTable");
  }

  @Override
  public void clearAllTables() {
    // Running on the main thread is refused because the deletes, the checkpoint and VACUUM can
    // block for a long time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes share one transaction. On an exception setTransactionSuccessful is
      // skipped, endTransaction rolls back, and no table is left half cleared.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `SithaluBody`");
      _db.execSQL("DELETE FROM `NotificationObject`");
      _db.execSQL("DELETE FROM `SithaluLikesTable`");
      _db.execSQL("DELETE FROM `SithluFollowingTable`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a FULL checkpoint writes the write-ahead log back into the
      // main file. VACUUM then rebuilds the file to reclaim the freed pages. VACUUM cannot run
      // inside a transaction, so it is skipped when an enclosing transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public MySithaluDAO mySithaluDAO() {
    // The unsynchronized check returns the cached DAO without locking. The second check inside the
    // lock stops two threads that both saw null from each building an instance.
    if (_mySithaluDAO != null) {
      return _mySithaluDAO;
    } else {
      synchronized(this) {
        if(_mySithaluDAO == null) {
          _mySithaluDAO = new MySithaluDAO_Impl(this);
        }
        return _mySithaluDAO;
      }
    }
  }

  @Override
  public SithaluNotificationDAO notificationDAO() {
    // The notification DAO uses the same lazy pattern, giving one instance per database object.
    if (_sithaluNotificationDAO != null) {
      return _sithaluNotificationDAO;
    } else {
      synchronized(this) {
        if(_sithaluNotificationDAO == null) {
          _sithaluNotificationDAO = new SithaluNotificationDAO_Impl(this);
        }
        return _sithaluNotificationDAO;
      }
    }
  }

  @Override
  public SithaluFollowingDAO followingDAO() {
    // The following DAO is likewise created once under the lock and then shared by all callers.
    if (_sithaluFollowingDAO != null) {
      return _sithaluFollowingDAO;
    } else {
      synchronized(this) {
        if(_sithaluFollowingDAO == null) {
          _sithaluFollowingDAO = new SithaluFollowingDAO_Impl(this);
        }
        return _sithaluFollowingDAO;
      }
    }
  }

  @Override
  public SithaluLikesDAO likesDAO() {
    // The likes DAO follows the same double-checked creation. It is the last of the four DAOs this
    // class hands out.
    if (_sithaluLikesDAO != null) {
      return _sithaluLikesDAO;
    } else {
      synchronized(this) {
        if(_sithaluLikesDAO == null) {
          _sithaluLikesDAO = new SithaluLikesDAO_Impl(this);
        }
        return _sithaluLikesDAO;
      }
    }
  }
}
