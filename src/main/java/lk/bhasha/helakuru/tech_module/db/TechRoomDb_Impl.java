/*
 * Builds and opens the SQLite file behind TechRoomDb. On first open it creates the article and tag
 * tables and records the schema hash; later opens can check the stored tables column by column. It
 * hands out one lazily created ArticleDao and TagDao per database object. The invalidation tracker
 * watches both tables, which is what lets ArticleDao_Impl's LiveData queries refresh after writes.
 */
package lk.bhasha.helakuru.tech_module.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TechRoomDb_Impl extends TechRoomDb {
  // volatile so that the double-checked creation in articleDao publishes a fully built object to
  // other threads.
  private volatile ArticleDao _articleDao;

  private volatile TagDao _tagDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) declares schema version 1. RoomOpenHelper uses this delegate to create, validate
    // and drop tables, and compares the first hash passed below with the one stored in
    // room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The columns match ArticleDao_Impl's COLUMNS; the four integer columns are NOT NULL,
        // matching the primitive fields they hold.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `article` (`article_id` TEXT NOT NULL, `title` TEXT, `content` TEXT, `feature_image` TEXT, `reading_time` TEXT, `published_at` TEXT, `created_at` TEXT, `tags` TEXT, `is_bookmarked` INTEGER NOT NULL, `is_latest` INTEGER NOT NULL, `show_in_main_list` INTEGER NOT NULL, `visited_at` INTEGER NOT NULL, `category` TEXT, PRIMARY KEY(`article_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tag` (`tag_id` TEXT NOT NULL, `name` TEXT, `slug` TEXT, `url` TEXT, PRIMARY KEY(`tag_id`))");
        // room_master_table keeps a single row, id 42, holding the same hash string that is passed
        // to RoomOpenHelper below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"5c1e0f3a9b7d24e8a6f1c3b0d9e72a41\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the two data tables; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `article`");
        _db.execSQL("DROP TABLE IF EXISTS `tag`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs the callbacks registered on the database builder, in order, after the tables are
        // created.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the opened database and sets up change tracking on it before the registered
        // callbacks run.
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
        // Expected article schema. TableInfo.Column takes name, type, NOT NULL and primary-key
        // position, so article_id is the NOT NULL key at position 1, the eight text columns are
        // nullable and the four integers are NOT NULL: 1 + 8 + 4 = 13 entries.
        final HashMap<String, TableInfo.Column> _columnsArticle = new HashMap<String, TableInfo.Column>(13);
        _columnsArticle.put("article_id", new TableInfo.Column("article_id", "TEXT", true, 1));
        for (String _text : new String[]{"title", "content", "feature_image", "reading_time", "published_at", "created_at", "tags", "category"}) {
          _columnsArticle.put(_text, new TableInfo.Column(_text, "TEXT", false, 0));
        }
        for (String _number : new String[]{"is_bookmarked", "is_latest", "show_in_main_list", "visited_at"}) {
          _columnsArticle.put(_number, new TableInfo.Column(_number, "INTEGER", true, 0));
        }
        check(_db, "article", _columnsArticle);
        final HashMap<String, TableInfo.Column> _columnsTag = new HashMap<String, TableInfo.Column>(4);
        _columnsTag.put("tag_id", new TableInfo.Column("tag_id", "TEXT", true, 1));
        _columnsTag.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsTag.put("slug", new TableInfo.Column("slug", "TEXT", false, 0));
        _columnsTag.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        check(_db, "tag", _columnsTag);
      }

      // Compares the expected table, with no foreign keys or indices, against what TableInfo.read
      // finds in the file. Any difference in a column's name, type, nullness or key position
      // throws IllegalStateException, which stops the open.
      private void check(SupportSQLiteDatabase _db, String table, HashMap<String, TableInfo.Column> columns) {
        final TableInfo _info = new TableInfo(table, columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existing = TableInfo.read(_db, table);
        if (! _info.equals(_existing)) {
          throw new IllegalStateException("Migration didn't properly handle " + table + ".\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
      }
    }, "5c1e0f3a9b7d24e8a6f1c3b0d9e72a41", "e04b8d6c2f1a9357b8c0d4e6f2a1b3c5");
    // The file name comes from the builder's configuration, and the configured factory supplies
    // the SQLite helper that opens it.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both tables are watched, so a write to either notifies LiveData queries built on that table.
    return new InvalidationTracker(this, "article","tag");
  }

  @Override
  public void clearAllTables() {
    // Must run off the main thread; assertNotMainThread throws otherwise.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `article`");
      _db.execSQL("DELETE FROM `tag`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction, a full WAL checkpoint moves logged pages into the main file.
      // VACUUM, which SQLite refuses inside a transaction, runs only when no outer transaction is
      // open, and shrinks the file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ArticleDao articleDao() {
    // Double-checked creation. The unlocked read returns an existing DAO cheaply, and the check is
    // repeated inside the lock so two threads never build two DAOs.
    if (_articleDao != null) {
      return _articleDao;
    } else {
      synchronized(this) {
        if(_articleDao == null) {
          _articleDao = new ArticleDao_Impl(this);
        }
        return _articleDao;
      }
    }
  }

  @Override
  public TagDao tagDao() {
    // Same double-checked pattern as articleDao, for the tag DAO.
    if (_tagDao != null) {
      return _tagDao;
    } else {
      synchronized(this) {
        if(_tagDao == null) {
          _tagDao = new TagDao_Impl(this);
        }
        return _tagDao;
      }
    }
  }
}
