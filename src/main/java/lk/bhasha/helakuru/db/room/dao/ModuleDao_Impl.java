/*
 * Maps Module objects to and from rows of the SQLite table module and performs every read and
 * write on that table through the RoomDatabase passed to the constructor. Writes go through
 * adapters and shared statements built once in the constructor and kept in final fields; reads
 * build a one-off query, walk a Cursor, and copy each column into a new Module through its
 * setters. Each write runs inside a begin/setTransactionSuccessful/end block, so a throw before
 * setTransactionSuccessful rolls the change back. getModules() with no arguments returns LiveData
 * that re-runs its query when the module table changes, while the other reads are blocking calls
 * on the caller's thread.
 */
package lk.bhasha.helakuru.db.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import lk.bhasha.helakuru.db.room.entity.Module;

/**
 * Implements ModuleDao against one RoomDatabase; the only state is the database handle and the
 * statements prepared from it, so one instance can serve every caller that shares that database.
 */
public final class ModuleDao_Impl implements ModuleDao {
  /**
   * Database that opens transactions, compiles statements and runs queries for every method here;
   * every adapter and shared statement below is tied to this same instance.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole Module objects with INSERT OR REPLACE, binding all 21 columns in the order listed
   * in its query.
   */
  private final EntityInsertionAdapter<Module> __insertionAdapterOfModule;

  /**
   * Deletes rows matched only by module_id, so every other field of the Module passed in is
   * ignored.
   */
  private final EntityDeletionOrUpdateAdapter<Module> __deletionAdapterOfModule;

  /**
   * Rewrites all 21 columns of the row whose module_id equals the object's id, binding that id a
   * second time for the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter<Module> __updateAdapterOfModule;

  /**
   * Reusable statement for updateModule, which sets 19 of the columns from loose arguments instead
   * of a Module object.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateModule;

  /**
   * Reusable statement for deleteModule, which removes one row by a bare id.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteModule;

  /**
   * Builds all five write helpers up front; each one only supplies SQL text and binding logic, and
   * the database compiles and caches the statement when it is first acquired.
   */
  public ModuleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfModule = new EntityInsertionAdapter<Module>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means an insert that clashes with an existing row on a unique constraint
        // removes that row and writes the new one instead of failing, so re-adding a module with a
        // known id overwrites it.
        return "INSERT OR REPLACE INTO `module` (`category_id`,`module_id`,`module_name_si`,`module_name_en`,`module_name_ta`,`icon`,`icon_dark`,`info_link`,`type`,`url`,`min_version`,`max_version`,`notification_status`,`notification_title`,`notification_title_en`,`notification_topic`,`module_order`,`show_ads`,`module_color`,`visibility`,`shareLink`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Module value) {
        // Bind positions are 1-based and must follow the column order in the query above: position
        // 1 is category_id, 2 is module_id, and so on up to 21 for shareLink.
        stmt.bindLong(1, value.getCategoryId());
        stmt.bindLong(2, value.getId());
        // Each nullable string is bound as SQL NULL when absent, because bindString does not
        // accept a null value; the same pattern repeats for every text column below.
        if (value.getModule() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getModule());
        }
        if (value.getModuleEn() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getModuleEn());
        }
        if (value.getModuleTa() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getModuleTa());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getIcon());
        }
        if (value.getIcon_dark() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getIcon_dark());
        }
        if (value.getFaq() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFaq());
        }
        // Position 8 just above received getFaq for the info_link column; position 9 is the
        // integer type column.
        stmt.bindLong(9, value.getType());
        if (value.getUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUrl());
        }
        // min_version and max_version are read straight from public fields on Module rather than
        // through getters, and getModules(int, int) filters on exactly these two columns.
        stmt.bindLong(11, value.min_version);
        stmt.bindLong(12, value.max_version);
        stmt.bindLong(13, value.getNotification_status());
        if (value.getNotification_title() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getNotification_title());
        }
        if (value.getNotification_title_en() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getNotification_title_en());
        }
        if (value.getNotification_topic() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getNotification_topic());
        }
        stmt.bindLong(17, value.getOrder());
        stmt.bindLong(18, value.getShowAds());
        if (value.getColor() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getColor());
        }
        // The boolean visibility is stored as an integer, true as 1 and false as 0; the readers
        // turn it back with a non-zero test.
        final int _tmp;
        _tmp = value.isVisibility() ? 1 : 0;
        stmt.bindLong(20, _tmp);
        if (value.getShareLink() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getShareLink());
        }
      }
    };
    this.__deletionAdapterOfModule = new EntityDeletionOrUpdateAdapter<Module>(__db) {
      @Override
      public String createQuery() {
        // Only the key column identifies the row, so a Module whose other fields differ from what
        // is stored still deletes the matching row.
        return "DELETE FROM `module` WHERE `module_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Module value) {
        // A single placeholder, so only the id is bound; a Module whose id matches no row deletes
        // nothing and raises no error.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfModule = new EntityDeletionOrUpdateAdapter<Module>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint clash fail this statement and raise instead of replacing
        // another row; module_id appears both in SET and in WHERE, so the id itself is written
        // back unchanged.
        return "UPDATE OR ABORT `module` SET `category_id` = ?,`module_id` = ?,`module_name_si` = ?,`module_name_en` = ?,`module_name_ta` = ?,`icon` = ?,`icon_dark` = ?,`info_link` = ?,`type` = ?,`url` = ?,`min_version` = ?,`max_version` = ?,`notification_status` = ?,`notification_title` = ?,`notification_title_en` = ?,`notification_topic` = ?,`module_order` = ?,`show_ads` = ?,`module_color` = ?,`visibility` = ?,`shareLink` = ? WHERE `module_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Module value) {
        stmt.bindLong(1, value.getCategoryId());
        // Positions 1 to 21 mirror the insertion binding exactly, so a column added to one query
        // must be added at the same position in both binders.
        stmt.bindLong(2, value.getId());
        if (value.getModule() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getModule());
        }
        if (value.getModuleEn() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getModuleEn());
        }
        if (value.getModuleTa() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getModuleTa());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getIcon());
        }
        if (value.getIcon_dark() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getIcon_dark());
        }
        if (value.getFaq() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFaq());
        }
        stmt.bindLong(9, value.getType());
        if (value.getUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUrl());
        }
        stmt.bindLong(11, value.min_version);
        stmt.bindLong(12, value.max_version);
        stmt.bindLong(13, value.getNotification_status());
        if (value.getNotification_title() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getNotification_title());
        }
        if (value.getNotification_title_en() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getNotification_title_en());
        }
        if (value.getNotification_topic() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getNotification_topic());
        }
        stmt.bindLong(17, value.getOrder());
        stmt.bindLong(18, value.getShowAds());
        if (value.getColor() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getColor());
        }
        final int _tmp;
        _tmp = value.isVisibility() ? 1 : 0;
        stmt.bindLong(20, _tmp);
        if (value.getShareLink() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getShareLink());
        }
        // Position 22 fills the WHERE placeholder with the same id bound at position 2, picking
        // out the row to overwrite.
        stmt.bindLong(22, value.getId());
      }
    };
    this.__preparedStmtOfUpdateModule = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The placeholder order here differs from the column order of the table and from the
        // parameter order of updateModule; visibility is not in the SET list, so this partial
        // update keeps whatever visibility the row already has.
        final String _query = "UPDATE module SET module_name_si=(?), module_name_en=(?), module_name_ta=(?),icon=(?),type=(?),url=(?),notification_status=(?),notification_title=(?),notification_topic=(?),show_ads=(?),module_color=(?),shareLink=(?),module_order=(?), category_id=(?),icon_dark =(?), info_link= (?), notification_title_en = (?) ,min_version = (?),max_version = (?) WHERE module_id= (?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteModule = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes by a bound id; a null id binds NULL, and module_id = NULL matches no row, so
        // nothing is removed.
        final String _query = "DELETE FROM module WHERE module_id = (?)";
        return _query;
      }
    };
  }

  @Override
  public List<Long> addModuleList(List<Module> moduleList) {
    // Room's guard that throws if this blocking call is made inside a suspending transaction;
    // every method here checks it before touching the database.
    __db.assertNotSuspendingTransaction();
    // The transaction lets a list of inserts commit together, so a failure part way leaves none of
    // them written.
    __db.beginTransaction();
    try {
      // Returns one row id per input Module in list order; with OR REPLACE, a replaced row gets
      // the id of the newly written row.
      List<Long> _result = __insertionAdapterOfModule.insertAndReturnIdsList(moduleList);
      // Marks the work for commit; if insertion threw, this line is skipped and endTransaction
      // rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on success and on failure alike, committing only when setTransactionSuccessful was
      // reached.
      __db.endTransaction();
    }
  }

  @Override
  public void addModule(Module module) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Inserts one Module with the same OR REPLACE rule as the list form, but discards the row
      // id.
      __insertionAdapterOfModule.insert(module);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteModules(Module... modules) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the delete once per array element in a single transaction; the count of deleted rows
      // that handleMultiple produces is not returned, so callers cannot tell whether any row
      // matched.
      __deletionAdapterOfModule.handleMultiple(modules);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateModules(Module... modules) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Applies the full 22-placeholder update per element; a Module whose id matches no row
      // changes nothing, and a constraint clash aborts the whole transaction.
      __updateAdapterOfModule.handleMultiple(modules);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateModule(String sinhala, String english, String tamil, String icon, int moduleType,
      String url, int allowNotification, String notifyTitle, String notificationTopic,
      int showAds, String color, String shareLink, int order, int categoryId, String iconDark,
      String faq, String notifyTitleEn, int moduleId, int min_version, int max_version) {
    // Unlike the adapter methods, this one binds all arguments before it opens the transaction.
    __db.assertNotSuspendingTransaction();
    // Borrows the shared compiled statement; it must be handed back with release, which the
    // finally block below always does.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateModule.acquire();
    // Positions 1 to 3 carry the Sinhala, English and Tamil names, in that order, to
    // module_name_si, module_name_en and module_name_ta.
    int _argIndex = 1;
    if (sinhala == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sinhala);
    }
    _argIndex = 2;
    if (english == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, english);
    }
    _argIndex = 3;
    if (tamil == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, tamil);
    }
    _argIndex = 4;
    if (icon == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, icon);
    }
    _argIndex = 5;
    // moduleType feeds the type column at position 5, after icon and before url, not in the order
    // the parameters are declared.
    _stmt.bindLong(_argIndex, moduleType);
    _argIndex = 6;
    if (url == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, url);
    }
    _argIndex = 7;
    // allowNotification goes into notification_status as a plain integer, with no conversion.
    _stmt.bindLong(_argIndex, allowNotification);
    _argIndex = 8;
    if (notifyTitle == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, notifyTitle);
    }
    _argIndex = 9;
    if (notificationTopic == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, notificationTopic);
    }
    _argIndex = 10;
    _stmt.bindLong(_argIndex, showAds);
    _argIndex = 11;
    if (color == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, color);
    }
    _argIndex = 12;
    if (shareLink == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, shareLink);
    }
    _argIndex = 13;
    _stmt.bindLong(_argIndex, order);
    _argIndex = 14;
    _stmt.bindLong(_argIndex, categoryId);
    _argIndex = 15;
    if (iconDark == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, iconDark);
    }
    _argIndex = 16;
    if (faq == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, faq);
    }
    _argIndex = 17;
    if (notifyTitleEn == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, notifyTitleEn);
    }
    _argIndex = 18;
    _stmt.bindLong(_argIndex, min_version);
    _argIndex = 19;
    _stmt.bindLong(_argIndex, max_version);
    _argIndex = 20;
    // moduleId is declared before min_version and max_version in the signature but is bound last,
    // at 20, because it fills the WHERE placeholder; the two version values take positions 18 and
    // 19.
    _stmt.bindLong(_argIndex, moduleId);
    // The update runs in its own transaction so the change commits atomically even though it is a
    // single statement.
    __db.beginTransaction();
    try {
      // Returns the number of rows changed: 1 when the id exists, 0 when it does not, so callers
      // can use it to detect a missing module.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The statement is released after the transaction ends so the next caller of updateModule
      // gets it back, even when the update threw.
      __preparedStmtOfUpdateModule.release(_stmt);
    }
  }

  @Override
  public void deleteModule(Integer moduleId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteModule.acquire();
    int _argIndex = 1;
    // moduleId is a boxed Integer, so a null argument binds SQL NULL and the delete matches no
    // row.
    if (moduleId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, moduleId);
    }
    __db.beginTransaction();
    try {
      // The count of deleted rows is discarded; the method returns normally whether or not a row
      // existed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Hands the shared delete statement back for reuse, on both success and failure.
      __preparedStmtOfDeleteModule.release(_stmt);
    }
  }

  @Override
  public List<Module> getModules(int category, int version) {
    // The version filter is half-open: a module shows when min_version is at most version and
    // max_version is strictly greater. For example, with min 10 and max 20, versions 10 to 19
    // match and version 20 does not.
    final String _sql = "SELECT * FROM module WHERE category_id = (?) AND min_version <= (?) AND max_version > (?) ORDER BY module_order ASC";
    // Acquires a pooled query object sized for three arguments; it is released in the finally
    // block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // The version value is bound twice, at positions 2 and 3, because the SQL compares it with
    // both the min_version and max_version columns.
    _statement.bindLong(_argIndex, category);
    _argIndex = 2;
    _statement.bindLong(_argIndex, version);
    _argIndex = 3;
    _statement.bindLong(_argIndex, version);
    // The guard comes after binding here but still runs before any database access.
    __db.assertNotSuspendingTransaction();
    // The false argument asks for no cancellation signal and a plain cursor; the cursor is closed
    // in finally whether or not mapping succeeds.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow throws
      // if the table lacks a column, so a renamed column fails here at read time rather than being
      // silently skipped.
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "module_id");
      final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module_name_si");
      final int _cursorIndexOfModuleEn = CursorUtil.getColumnIndexOrThrow(_cursor, "module_name_en");
      final int _cursorIndexOfModuleTa = CursorUtil.getColumnIndexOrThrow(_cursor, "module_name_ta");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfIconDark = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_dark");
      final int _cursorIndexOfFaq = CursorUtil.getColumnIndexOrThrow(_cursor, "info_link");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfMinVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "min_version");
      final int _cursorIndexOfMaxVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "max_version");
      final int _cursorIndexOfNotificationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_status");
      final int _cursorIndexOfNotificationTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_title");
      final int _cursorIndexOfNotificationTitleEn = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_title_en");
      final int _cursorIndexOfNotificationTopic = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_topic");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "module_order");
      final int _cursorIndexOfShowAds = CursorUtil.getColumnIndexOrThrow(_cursor, "show_ads");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "module_color");
      final int _cursorIndexOfVisibility = CursorUtil.getColumnIndexOrThrow(_cursor, "visibility");
      final int _cursorIndexOfShareLink = CursorUtil.getColumnIndexOrThrow(_cursor, "shareLink");
      // The list is pre-sized from the row count; an empty result gives an empty list, never null.
      final List<Module> _result = new ArrayList<Module>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Module _item;
        _item = new Module();
        final int _tmpCategoryId;
        // Integer columns are read with getInt, so a NULL stored in them comes back as 0 rather
        // than null.
        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        _item.setCategoryId(_tmpCategoryId);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpModule;
        // Text columns are checked with isNull first so that SQL NULL becomes Java null rather
        // than whatever getString would return for it.
        if (_cursor.isNull(_cursorIndexOfModule)) {
          _tmpModule = null;
        } else {
          _tmpModule = _cursor.getString(_cursorIndexOfModule);
        }
        _item.setModule(_tmpModule);
        final String _tmpModuleEn;
        if (_cursor.isNull(_cursorIndexOfModuleEn)) {
          _tmpModuleEn = null;
        } else {
          _tmpModuleEn = _cursor.getString(_cursorIndexOfModuleEn);
        }
        _item.setModuleEn(_tmpModuleEn);
        final String _tmpModuleTa;
        if (_cursor.isNull(_cursorIndexOfModuleTa)) {
          _tmpModuleTa = null;
        } else {
          _tmpModuleTa = _cursor.getString(_cursorIndexOfModuleTa);
        }
        _item.setModuleTa(_tmpModuleTa);
        final String _tmpIcon;
        if (_cursor.isNull(_cursorIndexOfIcon)) {
          _tmpIcon = null;
        } else {
          _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        }
        _item.setIcon(_tmpIcon);
        final String _tmpIcon_dark;
        if (_cursor.isNull(_cursorIndexOfIconDark)) {
          _tmpIcon_dark = null;
        } else {
          _tmpIcon_dark = _cursor.getString(_cursorIndexOfIconDark);
        }
        _item.setIcon_dark(_tmpIcon_dark);
        final String _tmpFaq;
        if (_cursor.isNull(_cursorIndexOfFaq)) {
          _tmpFaq = null;
        } else {
          _tmpFaq = _cursor.getString(_cursorIndexOfFaq);
        }
        _item.setFaq(_tmpFaq);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        _item.setUrl(_tmpUrl);
        final int _tmpMin_version;
        _tmpMin_version = _cursor.getInt(_cursorIndexOfMinVersion);
        // min_version and max_version are written straight to public fields, matching how the
        // binders read them.
        _item.min_version = _tmpMin_version;
        final int _tmpMax_version;
        _tmpMax_version = _cursor.getInt(_cursorIndexOfMaxVersion);
        _item.max_version = _tmpMax_version;
        final int _tmpNotification_status;
        _tmpNotification_status = _cursor.getInt(_cursorIndexOfNotificationStatus);
        _item.setNotification_status(_tmpNotification_status);
        final String _tmpNotification_title;
        if (_cursor.isNull(_cursorIndexOfNotificationTitle)) {
          _tmpNotification_title = null;
        } else {
          _tmpNotification_title = _cursor.getString(_cursorIndexOfNotificationTitle);
        }
        _item.setNotification_title(_tmpNotification_title);
        final String _tmpNotification_title_en;
        if (_cursor.isNull(_cursorIndexOfNotificationTitleEn)) {
          _tmpNotification_title_en = null;
        } else {
          _tmpNotification_title_en = _cursor.getString(_cursorIndexOfNotificationTitleEn);
        }
        _item.setNotification_title_en(_tmpNotification_title_en);
        final String _tmpNotification_topic;
        if (_cursor.isNull(_cursorIndexOfNotificationTopic)) {
          _tmpNotification_topic = null;
        } else {
          _tmpNotification_topic = _cursor.getString(_cursorIndexOfNotificationTopic);
        }
        _item.setNotification_topic(_tmpNotification_topic);
        final int _tmpOrder;
        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        _item.setOrder(_tmpOrder);
        final int _tmpShowAds;
        _tmpShowAds = _cursor.getInt(_cursorIndexOfShowAds);
        _item.setShowAds(_tmpShowAds);
        final String _tmpColor;
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _tmpColor = null;
        } else {
          _tmpColor = _cursor.getString(_cursorIndexOfColor);
        }
        _item.setColor(_tmpColor);
        final boolean _tmpVisibility;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfVisibility);
        // Any non-zero integer counts as visible, so a stored 2 also reads as true, while 0 or
        // NULL reads as false.
        _tmpVisibility = _tmp != 0;
        _item.setVisibility(_tmpVisibility);
        final String _tmpShareLink;
        if (_cursor.isNull(_cursorIndexOfShareLink)) {
          _tmpShareLink = null;
        } else {
          _tmpShareLink = _cursor.getString(_cursorIndexOfShareLink);
        }
        _item.setShareLink(_tmpShareLink);
        // Rows are added in cursor order, which the query sets by module_order ascending.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Both the cursor and the pooled query are released even when mapping throws, so nothing
      // leaks on failure.
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Module>> getModules() {
    // Returns every module, with no category or version filter, sorted by module_order.
    final String _sql = "SELECT * FROM module ORDER BY module_order ASC";
    // This pooled query takes no arguments and is kept for the life of the LiveData rather than
    // released after one run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The invalidation tracker watches the module table and re-runs the Callable whenever that
    // table changes while the LiveData is observed; false means the query is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"module"}, false, new Callable<List<Module>>() {
      @Override
      public List<Module> call() throws Exception {
        // Each re-run opens a new cursor from the same query object, so the bound SQL never
        // changes between emissions.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "module_id");
          final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module_name_si");
          final int _cursorIndexOfModuleEn = CursorUtil.getColumnIndexOrThrow(_cursor, "module_name_en");
          final int _cursorIndexOfModuleTa = CursorUtil.getColumnIndexOrThrow(_cursor, "module_name_ta");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfIconDark = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_dark");
          final int _cursorIndexOfFaq = CursorUtil.getColumnIndexOrThrow(_cursor, "info_link");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfMinVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "min_version");
          final int _cursorIndexOfMaxVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "max_version");
          final int _cursorIndexOfNotificationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_status");
          final int _cursorIndexOfNotificationTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_title");
          final int _cursorIndexOfNotificationTitleEn = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_title_en");
          final int _cursorIndexOfNotificationTopic = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_topic");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "module_order");
          final int _cursorIndexOfShowAds = CursorUtil.getColumnIndexOrThrow(_cursor, "show_ads");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "module_color");
          final int _cursorIndexOfVisibility = CursorUtil.getColumnIndexOrThrow(_cursor, "visibility");
          final int _cursorIndexOfShareLink = CursorUtil.getColumnIndexOrThrow(_cursor, "shareLink");
          // Every run builds a new list, so observers receive a fresh snapshot after each change
          // rather than a list edited in place.
          final List<Module> _result = new ArrayList<Module>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Module _item;
            _item = new Module();
            final int _tmpCategoryId;
            _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
            _item.setCategoryId(_tmpCategoryId);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpModule;
            if (_cursor.isNull(_cursorIndexOfModule)) {
              _tmpModule = null;
            } else {
              _tmpModule = _cursor.getString(_cursorIndexOfModule);
            }
            _item.setModule(_tmpModule);
            final String _tmpModuleEn;
            if (_cursor.isNull(_cursorIndexOfModuleEn)) {
              _tmpModuleEn = null;
            } else {
              _tmpModuleEn = _cursor.getString(_cursorIndexOfModuleEn);
            }
            _item.setModuleEn(_tmpModuleEn);
            final String _tmpModuleTa;
            if (_cursor.isNull(_cursorIndexOfModuleTa)) {
              _tmpModuleTa = null;
            } else {
              _tmpModuleTa = _cursor.getString(_cursorIndexOfModuleTa);
            }
            _item.setModuleTa(_tmpModuleTa);
            final String _tmpIcon;
            if (_cursor.isNull(_cursorIndexOfIcon)) {
              _tmpIcon = null;
            } else {
              _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            }
            _item.setIcon(_tmpIcon);
            final String _tmpIcon_dark;
            if (_cursor.isNull(_cursorIndexOfIconDark)) {
              _tmpIcon_dark = null;
            } else {
              _tmpIcon_dark = _cursor.getString(_cursorIndexOfIconDark);
            }
            _item.setIcon_dark(_tmpIcon_dark);
            final String _tmpFaq;
            if (_cursor.isNull(_cursorIndexOfFaq)) {
              _tmpFaq = null;
            } else {
              _tmpFaq = _cursor.getString(_cursorIndexOfFaq);
            }
            _item.setFaq(_tmpFaq);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            _item.setUrl(_tmpUrl);
            final int _tmpMin_version;
            _tmpMin_version = _cursor.getInt(_cursorIndexOfMinVersion);
            _item.min_version = _tmpMin_version;
            final int _tmpMax_version;
            _tmpMax_version = _cursor.getInt(_cursorIndexOfMaxVersion);
            _item.max_version = _tmpMax_version;
            final int _tmpNotification_status;
            _tmpNotification_status = _cursor.getInt(_cursorIndexOfNotificationStatus);
            _item.setNotification_status(_tmpNotification_status);
            final String _tmpNotification_title;
            if (_cursor.isNull(_cursorIndexOfNotificationTitle)) {
              _tmpNotification_title = null;
            } else {
              _tmpNotification_title = _cursor.getString(_cursorIndexOfNotificationTitle);
            }
            _item.setNotification_title(_tmpNotification_title);
            final String _tmpNotification_title_en;
            if (_cursor.isNull(_cursorIndexOfNotificationTitleEn)) {
              _tmpNotification_title_en = null;
            } else {
              _tmpNotification_title_en = _cursor.getString(_cursorIndexOfNotificationTitleEn);
            }
            _item.setNotification_title_en(_tmpNotification_title_en);
            final String _tmpNotification_topic;
            if (_cursor.isNull(_cursorIndexOfNotificationTopic)) {
              _tmpNotification_topic = null;
            } else {
              _tmpNotification_topic = _cursor.getString(_cursorIndexOfNotificationTopic);
            }
            _item.setNotification_topic(_tmpNotification_topic);
            final int _tmpOrder;
            _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            _item.setOrder(_tmpOrder);
            final int _tmpShowAds;
            _tmpShowAds = _cursor.getInt(_cursorIndexOfShowAds);
            _item.setShowAds(_tmpShowAds);
            final String _tmpColor;
            if (_cursor.isNull(_cursorIndexOfColor)) {
              _tmpColor = null;
            } else {
              _tmpColor = _cursor.getString(_cursorIndexOfColor);
            }
            _item.setColor(_tmpColor);
            final boolean _tmpVisibility;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfVisibility);
            // The same non-zero test as the blocking readers, keeping visibility consistent across
            // both paths.
            _tmpVisibility = _tmp != 0;
            _item.setVisibility(_tmpVisibility);
            final String _tmpShareLink;
            if (_cursor.isNull(_cursorIndexOfShareLink)) {
              _tmpShareLink = null;
            } else {
              _tmpShareLink = _cursor.getString(_cursorIndexOfShareLink);
            }
            _item.setShareLink(_tmpShareLink);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the query object must outlive this call because the
          // LiveData may run it again.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is returned only when the Callable itself is finalized, since no single
        // run owns it.
        _statement.release();
      }
    });
  }

  @Override
  public String getNotificationTitle(int module) {
    // Reads only the notification_title column of one module, located by id.
    final String _sql = "SELECT notification_title FROM module WHERE module_id =(?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, module);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // Null comes back both when no row has this id and when the row's title is NULL, so callers
      // cannot tell those cases apart from the result alone.
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        // No matching row gives null instead of an exception.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Module getModuleById(int moduleId) {
    // Looks up a single module by id and maps every column, the same way the list readers do.
    final String _sql = "SELECT * FROM module WHERE module_id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, moduleId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "module_id");
      final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module_name_si");
      final int _cursorIndexOfModuleEn = CursorUtil.getColumnIndexOrThrow(_cursor, "module_name_en");
      final int _cursorIndexOfModuleTa = CursorUtil.getColumnIndexOrThrow(_cursor, "module_name_ta");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfIconDark = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_dark");
      final int _cursorIndexOfFaq = CursorUtil.getColumnIndexOrThrow(_cursor, "info_link");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfMinVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "min_version");
      final int _cursorIndexOfMaxVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "max_version");
      final int _cursorIndexOfNotificationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_status");
      final int _cursorIndexOfNotificationTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_title");
      final int _cursorIndexOfNotificationTitleEn = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_title_en");
      final int _cursorIndexOfNotificationTopic = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_topic");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "module_order");
      final int _cursorIndexOfShowAds = CursorUtil.getColumnIndexOrThrow(_cursor, "show_ads");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "module_color");
      final int _cursorIndexOfVisibility = CursorUtil.getColumnIndexOrThrow(_cursor, "visibility");
      final int _cursorIndexOfShareLink = CursorUtil.getColumnIndexOrThrow(_cursor, "shareLink");
      final Module _result;
      // Only the first row is mapped; any further rows with the same id would be ignored.
      if(_cursor.moveToFirst()) {
        _result = new Module();
        final int _tmpCategoryId;
        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        _result.setCategoryId(_tmpCategoryId);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpModule;
        if (_cursor.isNull(_cursorIndexOfModule)) {
          _tmpModule = null;
        } else {
          _tmpModule = _cursor.getString(_cursorIndexOfModule);
        }
        _result.setModule(_tmpModule);
        final String _tmpModuleEn;
        if (_cursor.isNull(_cursorIndexOfModuleEn)) {
          _tmpModuleEn = null;
        } else {
          _tmpModuleEn = _cursor.getString(_cursorIndexOfModuleEn);
        }
        _result.setModuleEn(_tmpModuleEn);
        final String _tmpModuleTa;
        if (_cursor.isNull(_cursorIndexOfModuleTa)) {
          _tmpModuleTa = null;
        } else {
          _tmpModuleTa = _cursor.getString(_cursorIndexOfModuleTa);
        }
        _result.setModuleTa(_tmpModuleTa);
        final String _tmpIcon;
        if (_cursor.isNull(_cursorIndexOfIcon)) {
          _tmpIcon = null;
        } else {
          _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        }
        _result.setIcon(_tmpIcon);
        final String _tmpIcon_dark;
        if (_cursor.isNull(_cursorIndexOfIconDark)) {
          _tmpIcon_dark = null;
        } else {
          _tmpIcon_dark = _cursor.getString(_cursorIndexOfIconDark);
        }
        _result.setIcon_dark(_tmpIcon_dark);
        final String _tmpFaq;
        if (_cursor.isNull(_cursorIndexOfFaq)) {
          _tmpFaq = null;
        } else {
          _tmpFaq = _cursor.getString(_cursorIndexOfFaq);
        }
        _result.setFaq(_tmpFaq);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _result.setType(_tmpType);
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        _result.setUrl(_tmpUrl);
        final int _tmpMin_version;
        _tmpMin_version = _cursor.getInt(_cursorIndexOfMinVersion);
        _result.min_version = _tmpMin_version;
        final int _tmpMax_version;
        _tmpMax_version = _cursor.getInt(_cursorIndexOfMaxVersion);
        _result.max_version = _tmpMax_version;
        final int _tmpNotification_status;
        _tmpNotification_status = _cursor.getInt(_cursorIndexOfNotificationStatus);
        _result.setNotification_status(_tmpNotification_status);
        final String _tmpNotification_title;
        if (_cursor.isNull(_cursorIndexOfNotificationTitle)) {
          _tmpNotification_title = null;
        } else {
          _tmpNotification_title = _cursor.getString(_cursorIndexOfNotificationTitle);
        }
        _result.setNotification_title(_tmpNotification_title);
        final String _tmpNotification_title_en;
        if (_cursor.isNull(_cursorIndexOfNotificationTitleEn)) {
          _tmpNotification_title_en = null;
        } else {
          _tmpNotification_title_en = _cursor.getString(_cursorIndexOfNotificationTitleEn);
        }
        _result.setNotification_title_en(_tmpNotification_title_en);
        final String _tmpNotification_topic;
        if (_cursor.isNull(_cursorIndexOfNotificationTopic)) {
          _tmpNotification_topic = null;
        } else {
          _tmpNotification_topic = _cursor.getString(_cursorIndexOfNotificationTopic);
        }
        _result.setNotification_topic(_tmpNotification_topic);
        final int _tmpOrder;
        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        _result.setOrder(_tmpOrder);
        final int _tmpShowAds;
        _tmpShowAds = _cursor.getInt(_cursorIndexOfShowAds);
        _result.setShowAds(_tmpShowAds);
        final String _tmpColor;
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _tmpColor = null;
        } else {
          _tmpColor = _cursor.getString(_cursorIndexOfColor);
        }
        _result.setColor(_tmpColor);
        final boolean _tmpVisibility;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfVisibility);
        _tmpVisibility = _tmp != 0;
        _result.setVisibility(_tmpVisibility);
        final String _tmpShareLink;
        if (_cursor.isNull(_cursorIndexOfShareLink)) {
          _tmpShareLink = null;
        } else {
          _tmpShareLink = _cursor.getString(_cursorIndexOfShareLink);
        }
        _result.setShareLink(_tmpShareLink);
      } else {
        // An unknown id returns null, so callers must check before using the result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getModuleCount() {
    // COUNT over module_id skips rows whose module_id is NULL.
    final String _sql = "SELECT COUNT(module_id) FROM module";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate query always yields one row, so the 0 default below is only a fallback.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        // Falls back to 0 if the cursor comes back with no row.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteOldModules(List<Integer> moduleIdList) {
    __db.assertNotSuspendingTransaction();
    // The SQL is built at call time because the number of placeholders depends on the list size;
    // for three ids the clause becomes NOT IN (?,?,?).
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Deletes every module whose id is not in the given list, keeping only the listed ones.
    _stringBuilder.append("DELETE FROM module WHERE module_id NOT IN (");
    final int _inputSize = moduleIdList.size();
    // With an empty list the clause is NOT IN (), which in SQLite is true for every row, so every
    // module is deleted.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // A new statement is compiled on every call instead of a shared one, because the SQL text
    // changes with the list length.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Binds each id in list order; a null element binds NULL, and under SQL rules a NULL in a NOT
    // IN list makes the test NULL for non-matching rows, so no row is deleted in that case.
    for (Integer _item : moduleIdList) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      // Moves to the next placeholder, keeping the count of bound values equal to the number of
      // placeholders appended above.
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      // The delete runs in a transaction so that all removals commit together or none do; the
      // number of removed rows is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Tells Room this DAO needs no type converters; the only non-primitive mapping, visibility, is
   * done inline as 1/0 integers.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
