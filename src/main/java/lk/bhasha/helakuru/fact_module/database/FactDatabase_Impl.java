/*
 * Concrete Room database for the fact module. createOpenHelper wraps a version-3 delegate in a
 * RoomOpenHelper. On a fresh file the delegate creates the four tables and stores a schema
 * identity hash; on every open it records the database and starts change tracking; after a
 * migration it compares each table with the expected layout and throws on any mismatch.
 * clearAllTables empties the tables in one transaction, and getFactDao builds the single DAO
 * lazily and shares it.
 */
package lk.bhasha.helakuru.fact_module.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FactDatabase_Impl extends FactDatabase {
    // Written once under the lock in getFactDao; volatile lets the unlocked first check see a
    // fully built DAO.
    private volatile FactDao _factDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate version 3 must match the @Database version, or Room treats the schema as
        // changed.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
            // Runs when the file has no tables yet, and again after dropAllTables when an upgrade
            // has no migration path.
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // db_id is the only key, so the server id column may repeat.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `category` (`id` INTEGER NOT NULL, `nameEn` TEXT, `nameSi` TEXT, `db_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `fact` (`db_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `titleSi` TEXT, `titleEn` TEXT, `contentSi` TEXT, `contentEn` TEXT, `userReaction` INTEGER NOT NULL, `category` INTEGER NOT NULL, `thumb` TEXT, `cover` TEXT, `comments` INTEGER NOT NULL, `published` TEXT, `reactions` TEXT, `share_url` TEXT)");
                // Makes the server id unique even though db_id is the key; validateMigration
                // expects this exact index name.
                _db.execSQL("CREATE UNIQUE INDEX `index_fact_id` ON `fact` (`id`)");
                // One row per commentId and type, the primary key; addDate is nullable.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `user_reaction` (`commentId` INTEGER NOT NULL, `reaction` INTEGER NOT NULL, `type` INTEGER NOT NULL, `addDate` INTEGER, `profileId` INTEGER NOT NULL, `reactionId` INTEGER NOT NULL, PRIMARY KEY(`commentId`, `type`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `fact_comments` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `commentId` INTEGER NOT NULL, `replyId` INTEGER NOT NULL, `isReply` INTEGER NOT NULL, `factId` INTEGER NOT NULL, `profileId` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // One fixed row holds the schema identity hash. The same string is passed to the
                // RoomOpenHelper constructor below, which compares it with the stored value on
                // later opens.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"5ebcaa52ccae25c8ab7f2ba9e104c1fd\")");
            }

            // Drops the four data tables but leaves room_master_table, whose row createAllTables
            // then replaces.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `category`");
                _db.execSQL("DROP TABLE IF EXISTS `fact`");
                _db.execSQL("DROP TABLE IF EXISTS `user_reaction`");
                _db.execSQL("DROP TABLE IF EXISTS `fact_comments`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // mCallbacks is null when no callback was registered; otherwise each callback runs
                // in registration order.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set before tracking starts and before callbacks run, so both see
                // the open database.
                mDatabase = _db;
                // Prepares change tracking for the tables named in createInvalidationTracker.
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // For each table this builds the expected TableInfo, reads the actual one with
            // TableInfo.read and throws IllegalStateException on any difference. A migration such
            // as MIGRATION_2_3 must therefore reproduce column names, types, nullability, key
            // order and indices exactly.
            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsCategory = new HashMap<String, TableInfo.Column>(4);
                // Column arguments are name, type, not-null flag and position in the primary key,
                // 0 meaning not part of it; here id is NOT NULL but not a key.
                _columnsCategory.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
                _columnsCategory.put("nameEn", new TableInfo.Column("nameEn", "TEXT", false, 0));
                _columnsCategory.put("nameSi", new TableInfo.Column("nameSi", "TEXT", false, 0));
                _columnsCategory.put("db_id", new TableInfo.Column("db_id", "INTEGER", true, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCategory = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCategory = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCategory = new TableInfo("category", _columnsCategory, _foreignKeysCategory, _indicesCategory);
                final TableInfo _existingCategory = TableInfo.read(_db, "category");
                if (!_infoCategory.equals(_existingCategory)) {
                    throw new IllegalStateException("Migration didn't properly handle category(lk.bhasha.helakuru.fact_module.model.CategoryResponse.Category).\n"
                            + " Expected:\n" + _infoCategory + "\n"
                            + " Found:\n" + _existingCategory);
                }
                final HashMap<String, TableInfo.Column> _columnsFact = new HashMap<String, TableInfo.Column>(14);
                _columnsFact.put("db_id", new TableInfo.Column("db_id", "INTEGER", true, 1));
                _columnsFact.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
                _columnsFact.put("titleSi", new TableInfo.Column("titleSi", "TEXT", false, 0));
                _columnsFact.put("titleEn", new TableInfo.Column("titleEn", "TEXT", false, 0));
                _columnsFact.put("contentSi", new TableInfo.Column("contentSi", "TEXT", false, 0));
                _columnsFact.put("contentEn", new TableInfo.Column("contentEn", "TEXT", false, 0));
                _columnsFact.put("userReaction", new TableInfo.Column("userReaction", "INTEGER", true, 0));
                _columnsFact.put("category", new TableInfo.Column("category", "INTEGER", true, 0));
                _columnsFact.put("thumb", new TableInfo.Column("thumb", "TEXT", false, 0));
                _columnsFact.put("cover", new TableInfo.Column("cover", "TEXT", false, 0));
                _columnsFact.put("comments", new TableInfo.Column("comments", "INTEGER", true, 0));
                _columnsFact.put("published", new TableInfo.Column("published", "TEXT", false, 0));
                _columnsFact.put("reactions", new TableInfo.Column("reactions", "TEXT", false, 0));
                _columnsFact.put("share_url", new TableInfo.Column("share_url", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFact = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFact = new HashSet<TableInfo.Index>(1);
                // Unique index on id, matching the CREATE UNIQUE INDEX in createAllTables; a
                // missing or non-unique index fails the check.
                _indicesFact.add(new TableInfo.Index("index_fact_id", true, Arrays.asList("id")));
                final TableInfo _infoFact = new TableInfo("fact", _columnsFact, _foreignKeysFact, _indicesFact);
                final TableInfo _existingFact = TableInfo.read(_db, "fact");
                if (!_infoFact.equals(_existingFact)) {
                    throw new IllegalStateException("Migration didn't properly handle fact(lk.bhasha.helakuru.fact_module.model.FactContentResponse.Fact).\n"
                            + " Expected:\n" + _infoFact + "\n"
                            + " Found:\n" + _existingFact);
                }
                final HashMap<String, TableInfo.Column> _columnsUserReaction = new HashMap<String, TableInfo.Column>(6);
                // Key position 1 here and 2 for type give the composite key (commentId, type), the
                // same order as in the migration's CREATE TABLE.
                _columnsUserReaction.put("commentId", new TableInfo.Column("commentId", "INTEGER", true, 1));
                _columnsUserReaction.put("reaction", new TableInfo.Column("reaction", "INTEGER", true, 0));
                _columnsUserReaction.put("type", new TableInfo.Column("type", "INTEGER", true, 2));
                // Nullable, matching addDate INTEGER without NOT NULL in both createAllTables and
                // the migration.
                _columnsUserReaction.put("addDate", new TableInfo.Column("addDate", "INTEGER", false, 0));
                _columnsUserReaction.put("profileId", new TableInfo.Column("profileId", "INTEGER", true, 0));
                _columnsUserReaction.put("reactionId", new TableInfo.Column("reactionId", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysUserReaction = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesUserReaction = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoUserReaction = new TableInfo("user_reaction", _columnsUserReaction, _foreignKeysUserReaction, _indicesUserReaction);
                final TableInfo _existingUserReaction = TableInfo.read(_db, "user_reaction");
                if (!_infoUserReaction.equals(_existingUserReaction)) {
                    throw new IllegalStateException("Migration didn't properly handle user_reaction(lk.bhasha.helakuru.fact_module.model.UserReactions).\n"
                            + " Expected:\n" + _infoUserReaction + "\n"
                            + " Found:\n" + _existingUserReaction);
                }
                final HashMap<String, TableInfo.Column> _columnsFactComments = new HashMap<String, TableInfo.Column>(6);
                // Only id is a key column, at position 1.
                _columnsFactComments.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsFactComments.put("commentId", new TableInfo.Column("commentId", "INTEGER", true, 0));
                _columnsFactComments.put("replyId", new TableInfo.Column("replyId", "INTEGER", true, 0));
                _columnsFactComments.put("isReply", new TableInfo.Column("isReply", "INTEGER", true, 0));
                _columnsFactComments.put("factId", new TableInfo.Column("factId", "INTEGER", true, 0));
                _columnsFactComments.put("profileId", new TableInfo.Column("profileId", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFactComments = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFactComments = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoFactComments = new TableInfo("fact_comments", _columnsFactComments, _foreignKeysFactComments, _indicesFactComments);
                final TableInfo _existingFactComments = TableInfo.read(_db, "fact_comments");
                if (!_infoFactComments.equals(_existingFactComments)) {
                    throw new IllegalStateException("Migration didn't properly handle fact_comments(lk.bhasha.helakuru.fact_module.model.MyCommentData).\n"
                            + " Expected:\n" + _infoFactComments + "\n"
                            + " Found:\n" + _existingFactComments);
                }
            }
        }, "5ebcaa52ccae25c8ab7f2ba9e104c1fd", "562064bc963c8416420cf7974b2fde75");
        // Binds the database name from configuration and the callback above into the helper
        // configuration.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The helper comes from the factory in configuration; the callback runs when the helper
        // opens the file.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Table names must match those created in createAllTables, since tracking is set up per
        // name.
        return new InvalidationTracker(this, "category", "fact", "user_reaction", "fact_comments");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread unless the configuration allows main-thread
        // queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All four deletes share one transaction, so a failure in any of them rolls back the
            // rest because setTransactionSuccessful is never reached.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `category`");
            _db.execSQL("DELETE FROM `fact`");
            _db.execSQL("DELETE FROM `user_reaction`");
            _db.execSQL("DELETE FROM `fact_comments`");
            super.setTransactionSuccessful();
        } finally {
            // The finally block runs after a failure as well, so the checkpoint and vacuum are
            // attempted either way.
            super.endTransaction();
            // A FULL checkpoint copies the write-ahead log into the main file; the returned cursor
            // is closed at once since only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when a caller's outer
            // transaction is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public FactDao getFactDao() {
        // Fast path without locking once the DAO exists.
        if (_factDao != null) {
            return _factDao;
        } else {
            synchronized (this) {
                // Checked again under the lock so two threads racing past the first check still
                // build only one FactDao_Impl.
                if(_factDao == null) {
                    _factDao = new FactDao_Impl(this);
                }
                return _factDao;
            }
        }
    }
}
