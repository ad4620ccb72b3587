/*
 * Creates, checks and clears the SQLite schema behind ChatDatabase, and hands out one shared
 * ChatDao. Room calls createOpenHelper once. The helper's callback runs on the first real open: it
 * builds the three tables on a new file, or compares an existing file against expected TableInfo
 * descriptions. It then stores the database and starts the invalidation tracker, which watches the
 * same three table names. Writes through ChatDao or clearAllTables therefore notify observers of
 * queries that read those tables.
 */
package lk.bhasha.helakuru.chat_module.data.database;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of ChatDatabase: the tables chat, conversation and conversationCcs, named
 * and laid out as the ChatDao queries read them.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ChatDatabase_Impl extends ChatDatabase {
  // Written once under the lock in getChatDao but read without it. volatile lets threads on the
  // unlocked fast path see a fully built instance.
  private volatile ChatDao _chatDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) sets schema version 1. The two strings after the delegate are the identity hash
    // this schema expects and a legacy hash that is also accepted. On open, Room compares them
    // with the row in room_master_table to decide whether the file matches this schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat` (`messageId` TEXT NOT NULL, `conversationId` TEXT, `ccs` TEXT, `messageType` TEXT, `userId` INTEGER, `messageText` TEXT, `message_img` TEXT, `created_timestamp` INTEGER, `message_status` INTEGER, `message_money` TEXT, `delivery_status` INTEGER, PRIMARY KEY(`messageId`))");
        // This composite index serves lookups that filter chat rows by conversationId and then by
        // messageId within it, so they avoid a full scan.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_conversationId_messageId` ON `chat` (`conversationId`, `messageId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `conversation` (`conId` TEXT NOT NULL, `conversationType` TEXT, `userNumber` TEXT, `last_message_text` TEXT, `last_message_time` TEXT, `active` INTEGER, `partners` TEXT, `new_msgs` INTEGER, PRIMARY KEY(`conId`))");
        // The primary key is conversationId, not ccs, so this table holds at most one ccs value
        // per conversation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `conversationCcs` (`ccs` TEXT NOT NULL, `conversationId` TEXT NOT NULL, PRIMARY KEY(`conversationId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps room_master_table at a single row. Running createAllTables again
        // after dropAllTables overwrites that row instead of adding another.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6f3c2a9e41b07d58c1e2f4a903b6d7e1')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `chat`");
        _db.execSQL("DROP TABLE IF EXISTS `conversation`");
        _db.execSQL("DROP TABLE IF EXISTS `conversationCcs`");
        // These callbacks run after the three DROP statements and before Room recreates the
        // tables, so they must not read these tables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Reached only for a newly created file, after createAllTables. Callbacks here see empty
        // tables and can insert starting rows.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker is initialized because the tracker needs the open
        // database. Callbacks run last, so they receive a fully ready instance.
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
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each expected Column gives the name, SQL type, notNull flag, primary-key position (1 for
        // the key column, 0 otherwise) and no default. TableInfo.equals compares these with what
        // TableInfo.read finds in the file. For example, a file whose chat table lacks
        // delivery_status, or stores userId as TEXT, fails the check.
        final HashMap<String, TableInfo.Column> _columnsChat = new HashMap<String, TableInfo.Column>(11);
        _columnsChat.put("messageId", new TableInfo.Column("messageId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChat.put("conversationId", new TableInfo.Column("conversationId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChat.put("ccs", new TableInfo.Column("ccs", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChat.put("messageType", new TableInfo.Column("messageType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChat.put("userId", new TableInfo.Column("userId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChat.put("messageText", new TableInfo.Column("messageText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChat.put("message_img", new TableInfo.Column("message_img", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChat.put("created_timestamp", new TableInfo.Column("created_timestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChat.put("message_status", new TableInfo.Column("message_status", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChat.put("message_money", new TableInfo.Column("message_money", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChat.put("delivery_status", new TableInfo.Column("delivery_status", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChat = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChat = new HashSet<TableInfo.Index>(1);
        // The index must match by name, non-unique flag, column order (conversationId, then
        // messageId) and ascending order on both, exactly as createAllTables builds it.
        _indicesChat.add(new TableInfo.Index("index_chat_conversationId_messageId", false, Arrays.asList("conversationId","messageId"), Arrays.asList("ASC","ASC")));
        final TableInfo _infoChat = new TableInfo("chat", _columnsChat, _foreignKeysChat, _indicesChat);
        final TableInfo _existingChat = TableInfo.read(_db, "chat");
        // Checking stops at the first table that differs. A false result makes Room fail the open
        // with this message, which shows both the expected and the found description.
        if (! _infoChat.equals(_existingChat)) {
          return new RoomOpenHelper.ValidationResult(false, "chat(lk.bhasha.helakuru.chat_module.data.model.ChatItem).\n"
                  + " Expected:\n" + _infoChat + "\n"
                  + " Found:\n" + _existingChat);
        }
        final HashMap<String, TableInfo.Column> _columnsConversation = new HashMap<String, TableInfo.Column>(8);
        _columnsConversation.put("conId", new TableInfo.Column("conId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversation.put("conversationType", new TableInfo.Column("conversationType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversation.put("userNumber", new TableInfo.Column("userNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversation.put("last_message_text", new TableInfo.Column("last_message_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversation.put("last_message_time", new TableInfo.Column("last_message_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversation.put("active", new TableInfo.Column("active", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversation.put("partners", new TableInfo.Column("partners", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversation.put("new_msgs", new TableInfo.Column("new_msgs", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Here the expected sets of foreign keys and indices are empty, so a file where this table
        // has an extra index also fails validation.
        final TableInfo _infoConversation = new TableInfo("conversation", _columnsConversation, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingConversation = TableInfo.read(_db, "conversation");
        if (! _infoConversation.equals(_existingConversation)) {
          return new RoomOpenHelper.ValidationResult(false, "conversation(lk.bhasha.helakuru.chat_module.data.model.Conversation).\n"
                  + " Expected:\n" + _infoConversation + "\n"
                  + " Found:\n" + _existingConversation);
        }
        final HashMap<String, TableInfo.Column> _columnsConversationCcs = new HashMap<String, TableInfo.Column>(2);
        // ccs is NOT NULL but has key position 0. conversationId has position 1, matching PRIMARY
        // KEY(conversationId).
        _columnsConversationCcs.put("ccs", new TableInfo.Column("ccs", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationCcs.put("conversationId", new TableInfo.Column("conversationId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoConversationCcs = new TableInfo("conversationCcs", _columnsConversationCcs, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingConversationCcs = TableInfo.read(_db, "conversationCcs");
        if (! _infoConversationCcs.equals(_existingConversationCcs)) {
          return new RoomOpenHelper.ValidationResult(false, "conversationCcs(lk.bhasha.helakuru.chat_module.data.model.ConversationCcs).\n"
                  + " Expected:\n" + _infoConversationCcs + "\n"
                  + " Found:\n" + _existingConversationCcs);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6f3c2a9e41b07d58c1e2f4a903b6d7e1", "0b1d5e7a92c46f38a1d0e2b7c95f4a61");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // This only builds the helper. The callback above runs later, when something first asks the
    // helper for a database.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // With no FTS shadow tables and no views, both maps are empty and exactly the three named
    // tables are tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "chat","conversation","conversationCcs");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, because the deletes, the checkpoint and VACUUM all block on disk.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // One transaction means readers see either all three tables cleared or none of them. A
      // throwing DELETE rolls everything back, because setTransactionSuccessful is never reached.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `chat`");
      _db.execSQL("DELETE FROM `conversation`");
      _db.execSQL("DELETE FROM `conversationCcs`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller already had one open, the clear
      // joined it and VACUUM is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Tells Room which converter classes ChatDao needs, as ChatDao_Impl.getRequiredConverters
    // reports them, so the builder can check they were supplied.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ChatDao.class, ChatDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migrations are declared. Moving past version 1 therefore relies on migrations or
    // fallback settings given to the builder.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public ChatDao getChatDao() {
    if (_chatDao != null) {
      return _chatDao;
    } else {
      synchronized(this) {
        // The second check, inside the lock, makes two threads racing on the first call still
        // share one ChatDao_Impl.
        if(_chatDao == null) {
          _chatDao = new ChatDao_Impl(this);
        }
        return _chatDao;
      }
    }
  }
}
