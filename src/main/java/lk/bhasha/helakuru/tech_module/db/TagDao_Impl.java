/*
 * Implements TagDao against a Room database: the constructor prepares an INSERT OR REPLACE adapter
 * binding four Tag fields, addTags inserts a batch inside one transaction, and getTabs wraps a
 * name-ordered SELECT in LiveData that reruns whenever the tag table is invalidated. Only id,
 * name, slug and url are stored, so a Tag's selection and indicator state is neither written nor
 * read back.
 */
package lk.bhasha.helakuru.tech_module.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import lk.bhasha.helakuru.tech_module.model.Tag;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TagDao_Impl implements TagDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Tag> __insertionAdapterOfTag;

  public TagDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTag = new EntityInsertionAdapter<Tag>(__db) {
      @Override
      public String createQuery() {
        // The column order here must match the bind indices 1 to 4 below; a row clashing on a
        // unique key is replaced rather than rejected.
        return "INSERT OR REPLACE INTO `tag` (`tag_id`,`name`,`slug`,`url`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tag value) {
        // Null fields go through bindNull rather than bindString, so absent values are stored as
        // SQL NULL.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getSlug() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSlug());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUrl());
        }
      }
    };
  }

  @Override
  public List<Long> addTags(final List<Tag> tagList) {
    // Refuses to run inside a suspending transaction, then begins a transaction so the whole batch
    // commits or none of it does.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfTag.insertAndReturnIdsList(tagList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Ends the transaction in finally; if an insert threw before setTransactionSuccessful, the
      // batch is rolled back.
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<Tag>> getTabs() {
    final String _sql = "SELECT * FROM tag ORDER BY name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches the "tag" table; false means the query runs outside a transaction, and call runs
    // again after each change.
    return __db.getInvalidationTracker().createLiveData(new String[]{"tag"}, false, new Callable<List<Tag>>() {
      @Override
      protected void finalize() {
        // Returns the pooled query statement once the callable is garbage collected.
        _statement.release();
      }

      @Override
      public List<Tag> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name and a missing one throws, so a schema mismatch surfaces at
          // once.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final List<Tag> _result = new ArrayList<Tag>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Tag _item;
            _item = new Tag();
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            _item.setId(_tmpId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _item.setName(_tmpName);
            final String _tmpSlug;
            if (_cursor.isNull(_cursorIndexOfSlug)) {
              _tmpSlug = null;
            } else {
              _tmpSlug = _cursor.getString(_cursorIndexOfSlug);
            }
            _item.setSlug(_tmpSlug);
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            _item.setUrl(_tmpUrl);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closes the cursor even if mapping a row throws.
          _cursor.close();
        }
      }
    });
  }

  // No type converters are needed, as all four columns map to strings.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
