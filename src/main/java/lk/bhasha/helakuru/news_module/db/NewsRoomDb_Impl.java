/*
 * Concrete Room database behind NewsRoomDb. It builds the SQLite open helper that creates, checks
 * and opens three tables (news_comments, user_reaction and category) at schema version 1. It also
 * registers those tables with the invalidation tracker and supplies a lazily built NewsDao_Impl.
 * Room drives the open callback: createAllTables runs on first creation, validateMigration runs
 * after migrations, and onOpen runs on every open.
 */
package lk.bhasha.helakuru.news_module.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NewsRoomDb_Impl extends NewsRoomDb {
  // Declared volatile so the double-checked lock in newsDao never sees a partly built instance.
  private volatile NewsDao _newsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 is the schema version. The two hash strings passed with this delegate are compared
    // against the one kept in room_master_table to detect a schema mismatch.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id autoincrements. profileId is the only nullable column, which matches the null profile
        // id that parseMyComments can store.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `news_comments` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `commentId` INTEGER NOT NULL, `replyId` INTEGER NOT NULL, `isReply` INTEGER NOT NULL, `newsId` INTEGER NOT NULL, `profileId` TEXT)");
        // commentId alone is the primary key, so comment and post reactions from every profile
        // share one key space. profileId is INTEGER here but TEXT in news_comments.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_reaction` (`commentId` INTEGER NOT NULL, `reaction` INTEGER NOT NULL, `type` INTEGER NOT NULL, `addDate` INTEGER, `profileId` INTEGER NOT NULL, `reactionId` INTEGER NOT NULL, PRIMARY KEY(`commentId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `category` (`id` INTEGER NOT NULL, `nameEn` TEXT, `nameSi` TEXT, PRIMARY KEY(`id`))");
        // Room reads the identity hash stored at the fixed row id 42 on open, to confirm the file
        // matches this schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"d29736e3bc2e3e054320980a075a32a1\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the three data tables. room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `news_comments`");
        _db.execSQL("DROP TABLE IF EXISTS `user_reaction`");
        _db.execSQL("DROP TABLE IF EXISTS `category`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Forwards creation to the callbacks registered on the builder. The field is null when
        // none were added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database handle and invalidation tracker are set before user callbacks run, so those
        // callbacks can already query.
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
        // Mirrors the CREATE TABLE above. Each Column takes name, type, not-null flag and primary
        // key position, where 1 marks the key column and 0 means it is not part of the key.
        final HashMap<String, TableInfo.Column> _columnsNewsComments = new HashMap<String, TableInfo.Column>(6);
        _columnsNewsComments.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsNewsComments.put("commentId", new TableInfo.Column("commentId", "INTEGER", true, 0));
        _columnsNewsComments.put("replyId", new TableInfo.Column("replyId", "INTEGER", true, 0));
        _columnsNewsComments.put("isReply", new TableInfo.Column("isReply", "INTEGER", true, 0));
        _columnsNewsComments.put("newsId", new TableInfo.Column("newsId", "INTEGER", true, 0));
        _columnsNewsComments.put("profileId", new TableInfo.Column("profileId", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNewsComments = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNewsComments = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNewsComments = new TableInfo("news_comments", _columnsNewsComments, _foreignKeysNewsComments, _indicesNewsComments);
        final TableInfo _existingNewsComments = TableInfo.read(_db, "news_comments");
        // Any difference in columns, keys or indices throws, listing the expected and found
        // schema, and the open fails.
        if (! _infoNewsComments.equals(_existingNewsComments)) {
          throw new IllegalStateException("Migration didn't properly handle news_comments(lk.bhasha.helakuru.news_module.model.MyCommentData).\n"
                  + " Expected:\n" + _infoNewsComments + "\n"
                  + " Found:\n" + _existingNewsComments);
        }
        final HashMap<String, TableInfo.Column> _columnsUserReaction = new HashMap<String, TableInfo.Column>(6);
        _columnsUserReaction.put("commentId", new TableInfo.Column("commentId", "INTEGER", true, 1));
        _columnsUserReaction.put("reaction", new TableInfo.Column("reaction", "INTEGER", true, 0));
        _columnsUserReaction.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        // addDate is the one nullable column here, as in the CREATE TABLE.
        _columnsUserReaction.put("addDate", new TableInfo.Column("addDate", "INTEGER", false, 0));
        _columnsUserReaction.put("profileId", new TableInfo.Column("profileId", "INTEGER", true, 0));
        _columnsUserReaction.put("reactionId", new TableInfo.Column("reactionId", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserReaction = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserReaction = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserReaction = new TableInfo("user_reaction", _columnsUserReaction, _foreignKeysUserReaction, _indicesUserReaction);
        final TableInfo _existingUserReaction = TableInfo.read(_db, "user_reaction");
        if (! _infoUserReaction.equals(_existingUserReaction)) {
          throw new IllegalStateException("Migration didn't properly handle user_reaction(lk.bhasha.helakuru.news_module.model.UserReactions).\n"
                  + " Expected:\n" + _infoUserReaction + "\n"
                  + " Found:\n" + _existingUserReaction);
        }
        final HashMap<String, TableInfo.Column> _columnsCategory = new HashMap<String, TableInfo.Column>(3);
        _columnsCategory.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCategory.put("nameEn", new TableInfo.Column("nameEn", "TEXT", false, 0));
        _columnsCategory.put("nameSi", new TableInfo.Column("nameSi", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCategory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCategory = new TableInfo("category", _columnsCategory, _foreignKeysCategory, _indicesCategory);
        final TableInfo _existingCategory = TableInfo.read(_db, "category");
        if (! _infoCategory.equals(_existingCategory)) {
          throw new IllegalStateException("Migration didn't properly handle category(lk.bhasha.helakuru.news_module.model.CategoryResponse.Category).\n"
                  + " Expected:\n" + _infoCategory + "\n"
                  + " Found:\n" + _existingCategory);
        }
      }
    }, "d29736e3bc2e3e054320980a075a32a1", "81a09f21aab75b75f547807bbb03fad0");
    // Uses the database name from the builder together with the callback above to build the open
    // helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Listing all three tables lets observers be notified after a write to any of them.
    return new InvalidationTracker(this, "news_comments","user_reaction","category");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes share one transaction, so either all tables are emptied or none are.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `news_comments`");
      _db.execSQL("DELETE FROM `user_reaction`");
      _db.execSQL("DELETE FROM `category`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction, a WAL checkpoint runs and then VACUUM to reclaim space. VACUUM
      // cannot run inside a transaction, so it is skipped while an outer one is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public NewsDao newsDao() {
    // The fast path returns without locking. The second check inside synchronized ensures only one
    // NewsDao_Impl is ever built.
    if (_newsDao != null) {
      return _newsDao;
    } else {
      synchronized(this) {
        if(_newsDao == null) {
          _newsDao = new NewsDao_Impl(this);
        }
        return _newsDao;
      }
    }
  }
}
