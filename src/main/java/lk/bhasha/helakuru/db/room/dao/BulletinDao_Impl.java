/*
 * Stores and reads bulletin records in a SQLite table named bulletin through Room, mapping
 * nineteen columns to and from Bulletin objects. The constructor prepares one insert adapter and
 * two reusable delete statements on the shared RoomDatabase. Each write wraps its statement in a
 * transaction that commits only when no exception escapes. Each read builds a pooled query, binds
 * the caller's currentTime where the SQL has a placeholder, and copies every row into a new
 * Bulletin. It then closes the cursor and releases the query in a finally block. Single-row reads
 * yield null when nothing matches, and list reads yield an empty list.
 */
package lk.bhasha.helakuru.db.room.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lk.bhasha.helakuru.db.room.entity.Bulletin;
import lk.bhasha.helakuru.util.BulletinExtrasConverter;

/**
 * Answers each BulletinDao method with its own SQL against the bulletin table. The filters on
 * active, static, priority, expire_time and bulletin_type differ from method to method. Two reads
 * that look alike can therefore return different rows for the same currentTime.
 */
public final class BulletinDao_Impl implements BulletinDao {
  /**
   * Shared database handle used by every method. Each method checks the transaction context on it,
   * begins and ends transactions through it, and runs queries on it. All three statement holders
   * below are bound to it, so all work of one instance goes to this single database.
   */
  private final RoomDatabase __db;

  /**
   * Insert helper shared by addBulletin and addBulletins. Its SQL uses INSERT OR REPLACE, so a new
   * row that collides on the primary key or a unique key makes SQLite delete the old row and
   * insert the new one instead of failing.
   */
  private final EntityInsertionAdapter<Bulletin> __insertionAdapterOfBulletin;

  /**
   * Reusable compiled statement that deletes rows whose expire_time is at or before a bound time.
   * Each acquire must be paired with a release so that the compiled statement can be handed out
   * again on the next call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteBulletins;

  /**
   * Reusable compiled statement with no parameters. It deletes every row whose priority is 1, 2 or
   * 3, whatever its bulletin_type, active flag or expiry.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteHighPriorityBulletins;

  /**
   * Only wires up the three statement holders and runs no SQL itself. Each holder builds and
   * compiles its query text when it is first acquired.
   */
  public BulletinDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBulletin = new EntityInsertionAdapter<Bulletin>(__db) {
      @Override
      public String createQuery() {
        // The nineteen column names and nineteen placeholders are positional: bind must fill index
        // 1 with id, index 2 with title, and so on up to index 19 with btcol. Adding or reordering
        // a column therefore means changing this list and every bind index together.
        return "INSERT OR REPLACE INTO `bulletin` (`id`,`title`,`cover`,`title_en`,`body_en`,`button_en`,`btn_title`,`click_type`,`static`,`priority`,`expire_time`,`date_time`,`click_action`,`bulletin_type`,`icon`,`body`,`button_color`,`active`,`btcol`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Bulletin value) {
        // The id is bound as a long, but every read method takes it back with getInt into an int.
        // Only ids within int range therefore survive a round trip unchanged.
        stmt.bindLong(1, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getCover() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCover());
        }
        if (value.getTitleEn() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitleEn());
        }
        if (value.getBodyEn() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBodyEn());
        }
        if (value.getButtonTitleEn() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getButtonTitleEn());
        }
        if (value.getBtnTitle() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBtnTitle());
        }
        if (value.getClickType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getClickType());
        }
        // The static flag, priority and both times are primitives, so they are bound without a
        // null check. The reads compare static with 1, priority with 1, 2 or 3, and expire_time
        // with currentTime, so these four stored numbers decide which queries return the row.
        stmt.bindLong(9, value.getCardStatic());
        stmt.bindLong(10, value.getPriority());
        // expire_time is compared as a plain number with the currentTime later passed to the reads
        // and to deleteBulletins. Both must use the same unit and epoch, or rows would expire too
        // early or never.
        stmt.bindLong(11, value.getExpireTimeLong());
        stmt.bindLong(12, value.getDateTimeLong());
        final String _tmp;
        // click_action is not a plain column value: BulletinExtrasConverter.contentToJson turns it
        // into text first. A null from the converter is stored as SQL NULL, and the read methods
        // reverse the step with stringToContent.
        _tmp = BulletinExtrasConverter.contentToJson(value.getClick_action());
        if (_tmp == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp);
        }
        if (value.getBulletinType() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getBulletinType());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getIcon());
        }
        if (value.getBody() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getBody());
        }
        if (value.getButtonColor() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getButtonColor());
        }
        // active is bound as text, and every filtered read compares it with the text '1'. Only
        // rows whose active is exactly the string "1" pass those filters; getAllBulletins is the
        // one read that ignores it.
        if (value.getActive() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getActive());
        }
        // btcol is read through the field rather than a getter, the same way the read methods
        // assign it. The field must stay accessible from this package for both directions to
        // compile.
        if (value.btcol == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.btcol);
        }
      }
    };
    // Deletes with expire_time <= ?, the exact complement of the expire_time > ? test used by the
    // time-based reads. With currentTime 1000, a row expiring at 1000 is deleted here and is
    // already excluded from those reads.
    this.__preparedStmtOfDeleteBulletins = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from bulletin WHERE expire_time <= ?";
        return _query;
      }
    };
    // Removes rows of any bulletin_type, welcome rows included, whenever their priority is 1, 2 or
    // 3. Rows with other priorities, such as 0 or 4, stay in the table.
    this.__preparedStmtOfDeleteHighPriorityBulletins = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from bulletin WHERE priority IN (1,2,3)";
        return _query;
      }
    };
  }

  @Override
  public long addBulletin(final Bulletin bulletin) {
    // Room's check that this blocking call is not being made from inside a suspending transaction.
    // The same check opens every read and write in this class.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfBulletin.insertAndReturnId(bulletin);
      // Marking success before endTransaction is what makes endTransaction commit. If an exception
      // skips this line, endTransaction in the finally block rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> addBulletins(final List<Bulletin> bulletins) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element goes through the same INSERT OR REPLACE. Two elements sharing a key leave
      // only the later one in the table, although both still get an id in the result.
      final List<Long> _result = __insertionAdapterOfBulletin.insertAndReturnIdsList(bulletins);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on both success and failure. Without it the transaction would stay open on this
      // thread and block later writes.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBulletins(final long currentTime) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared compiled DELETE from its holder. The finally block must give it back
    // whether or not the delete succeeds, otherwise the holder cannot reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBulletins.acquire();
    int _argIndex = 1;
    // Binds before the transaction starts; the value stays on the statement until
    // executeUpdateDelete runs below. Index 1 is the only placeholder in this DELETE.
    _stmt.bindLong(_argIndex, currentTime);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released only after endTransaction, so the statement goes back to its holder only once
      // this delete's transaction is closed.
      __preparedStmtOfDeleteBulletins.release(_stmt);
    }
  }

  @Override
  public void deleteHighPriorityBulletins() {
    __db.assertNotSuspendingTransaction();
    // No binding step here, because this DELETE has no placeholders.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteHighPriorityBulletins.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Same acquire and release pairing as in deleteBulletins: it is returned after the
      // transaction ends, even if the delete threw.
      __preparedStmtOfDeleteHighPriorityBulletins.release(_stmt);
    }
  }

  @Override
  public Bulletin getStaticBulletin() {
    // ORDER BY priority ASC LIMIT 1 picks the lowest number: with matching rows of priority 3 and
    // 1, the priority 1 row comes back. When several rows share the lowest priority, SQL leaves
    // their order undefined, so any of them may be returned.
    final String _sql = "SELECT * FROM bulletin WHERE static = 1 AND active = '1' AND bulletin_type == 'bulletin' ORDER BY priority ASC LIMIT 1";
    // Pooled query object sized for zero bind arguments, since this SQL has no placeholders. It
    // goes back to the pool through release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query directly on the database without copying the cursor and without a
    // cancellation signal. The returned cursor is owned by this method and closed below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name because the query is SELECT *.
      // getColumnIndexOrThrow throws if a column is absent, so a table missing any of these
      // nineteen columns fails here instead of reading wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfTitleEn = CursorUtil.getColumnIndexOrThrow(_cursor, "title_en");
      final int _cursorIndexOfBodyEn = CursorUtil.getColumnIndexOrThrow(_cursor, "body_en");
      final int _cursorIndexOfButtonTitleEn = CursorUtil.getColumnIndexOrThrow(_cursor, "button_en");
      final int _cursorIndexOfBtnTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "btn_title");
      final int _cursorIndexOfClickType = CursorUtil.getColumnIndexOrThrow(_cursor, "click_type");
      final int _cursorIndexOfCardStatic = CursorUtil.getColumnIndexOrThrow(_cursor, "static");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expire_time");
      final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time");
      final int _cursorIndexOfClickAction = CursorUtil.getColumnIndexOrThrow(_cursor, "click_action");
      final int _cursorIndexOfBulletinType = CursorUtil.getColumnIndexOrThrow(_cursor, "bulletin_type");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      final int _cursorIndexOfButtonColor = CursorUtil.getColumnIndexOrThrow(_cursor, "button_color");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _cursorIndexOfBtcol = CursorUtil.getColumnIndexOrThrow(_cursor, "btcol");
      final Bulletin _result;
      // moveToFirst is false for an empty result, which sends control to the else branch. The
      // method then returns null rather than an empty Bulletin, so callers must check for null.
      if (_cursor.moveToFirst()) {
        _result = new Bulletin();
        final int _tmpId;
        // id, static, priority and both time columns are read as primitives without an isNull
        // check, unlike the String columns that follow.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpTitle;
        // Every String column follows the same pattern: isNull first, then getString only when a
        // value exists. SQL NULL therefore reaches the Bulletin as Java null.
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _result.setTitle(_tmpTitle);
        final String _tmpCover;
        if (_cursor.isNull(_cursorIndexOfCover)) {
          _tmpCover = null;
        } else {
          _tmpCover = _cursor.getString(_cursorIndexOfCover);
        }
        _result.setCover(_tmpCover);
        final String _tmpTitleEn;
        if (_cursor.isNull(_cursorIndexOfTitleEn)) {
          _tmpTitleEn = null;
        } else {
          _tmpTitleEn = _cursor.getString(_cursorIndexOfTitleEn);
        }
        _result.setTitleEn(_tmpTitleEn);
        final String _tmpBodyEn;
        if (_cursor.isNull(_cursorIndexOfBodyEn)) {
          _tmpBodyEn = null;
        } else {
          _tmpBodyEn = _cursor.getString(_cursorIndexOfBodyEn);
        }
        _result.setBodyEn(_tmpBodyEn);
        final String _tmpButtonTitleEn;
        if (_cursor.isNull(_cursorIndexOfButtonTitleEn)) {
          _tmpButtonTitleEn = null;
        } else {
          _tmpButtonTitleEn = _cursor.getString(_cursorIndexOfButtonTitleEn);
        }
        _result.setButtonTitleEn(_tmpButtonTitleEn);
        final String _tmpBtnTitle;
        if (_cursor.isNull(_cursorIndexOfBtnTitle)) {
          _tmpBtnTitle = null;
        } else {
          _tmpBtnTitle = _cursor.getString(_cursorIndexOfBtnTitle);
        }
        _result.setBtnTitle(_tmpBtnTitle);
        final String _tmpClickType;
        if (_cursor.isNull(_cursorIndexOfClickType)) {
          _tmpClickType = null;
        } else {
          _tmpClickType = _cursor.getString(_cursorIndexOfClickType);
        }
        _result.setClickType(_tmpClickType);
        final int _tmpCardStatic;
        _tmpCardStatic = _cursor.getInt(_cursorIndexOfCardStatic);
        _result.setCardStatic(_tmpCardStatic);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        _result.setPriority(_tmpPriority);
        final long _tmpExpireTimeLong;
        _tmpExpireTimeLong = _cursor.getLong(_cursorIndexOfExpireTime);
        _result.setExpireTimeLong(_tmpExpireTimeLong);
        final long _tmpDateTimeLong;
        _tmpDateTimeLong = _cursor.getLong(_cursorIndexOfDateTime);
        _result.setDateTimeLong(_tmpDateTimeLong);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfClickAction)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfClickAction);
        }
        // The stored text, possibly null, goes back through the converter to rebuild the click
        // action. This mirrors the contentToJson call in the insert adapter.
        _result.setClick_action(BulletinExtrasConverter.stringToContent(_tmp));
        final String _tmpBulletinType;
        if (_cursor.isNull(_cursorIndexOfBulletinType)) {
          _tmpBulletinType = null;
        } else {
          _tmpBulletinType = _cursor.getString(_cursorIndexOfBulletinType);
        }
        _result.setBulletinType(_tmpBulletinType);
        final String _tmpIcon;
        if (_cursor.isNull(_cursorIndexOfIcon)) {
          _tmpIcon = null;
        } else {
          _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        }
        _result.setIcon(_tmpIcon);
        final String _tmpBody;
        if (_cursor.isNull(_cursorIndexOfBody)) {
          _tmpBody = null;
        } else {
          _tmpBody = _cursor.getString(_cursorIndexOfBody);
        }
        _result.setBody(_tmpBody);
        final String _tmpButtonColor;
        if (_cursor.isNull(_cursorIndexOfButtonColor)) {
          _tmpButtonColor = null;
        } else {
          _tmpButtonColor = _cursor.getString(_cursorIndexOfButtonColor);
        }
        _result.setButtonColor(_tmpButtonColor);
        final String _tmpActive;
        if (_cursor.isNull(_cursorIndexOfActive)) {
          _tmpActive = null;
        } else {
          _tmpActive = _cursor.getString(_cursorIndexOfActive);
        }
        _result.setActive(_tmpActive);
        // btcol is assigned directly on the field, matching how the insert adapter reads it.
        if (_cursor.isNull(_cursorIndexOfBtcol)) {
          _result.btcol = null;
        } else {
          _result.btcol = _cursor.getString(_cursorIndexOfBtcol);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released. Both happen even when a column
      // lookup throws, so neither is left open.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Bulletin> getDynamicBulletins(final long currentTime) {
    // static != 1 also drops rows whose static is NULL, because a comparison with NULL is never
    // true in SQL. With currentTime 1000, a row with static 0, active '1', priority 3 and
    // expire_time 1001 is returned; with expire_time 1000 it is not. With no ORDER BY, list order
    // is whatever SQLite yields.
    final String _sql = "SELECT * FROM bulletin WHERE static != 1 AND active = '1' AND expire_time > ? AND priority IN (2,3) AND bulletin_type == 'bulletin'";
    // Sized for one bind argument, the expire_time placeholder, which is bound at index 1 just
    // below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, currentTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are resolved once before the loop and reused for every row, rather than looked up
      // by name on each row.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfTitleEn = CursorUtil.getColumnIndexOrThrow(_cursor, "title_en");
      final int _cursorIndexOfBodyEn = CursorUtil.getColumnIndexOrThrow(_cursor, "body_en");
      final int _cursorIndexOfButtonTitleEn = CursorUtil.getColumnIndexOrThrow(_cursor, "button_en");
      final int _cursorIndexOfBtnTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "btn_title");
      final int _cursorIndexOfClickType = CursorUtil.getColumnIndexOrThrow(_cursor, "click_type");
      final int _cursorIndexOfCardStatic = CursorUtil.getColumnIndexOrThrow(_cursor, "static");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expire_time");
      final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time");
      final int _cursorIndexOfClickAction = CursorUtil.getColumnIndexOrThrow(_cursor, "click_action");
      final int _cursorIndexOfBulletinType = CursorUtil.getColumnIndexOrThrow(_cursor, "bulletin_type");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      final int _cursorIndexOfButtonColor = CursorUtil.getColumnIndexOrThrow(_cursor, "button_color");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _cursorIndexOfBtcol = CursorUtil.getColumnIndexOrThrow(_cursor, "btcol");
      // Initial capacity comes from the row count. An empty result returns this empty list, never
      // null.
      final List<Bulletin> _result = new ArrayList<Bulletin>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once and a
      // new Bulletin is built for each.
      while (_cursor.moveToNext()) {
        final Bulletin _item;
        _item = new Bulletin();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item.setTitle(_tmpTitle);
        final String _tmpCover;
        if (_cursor.isNull(_cursorIndexOfCover)) {
          _tmpCover = null;
        } else {
          _tmpCover = _cursor.getString(_cursorIndexOfCover);
        }
        _item.setCover(_tmpCover);
        final String _tmpTitleEn;
        if (_cursor.isNull(_cursorIndexOfTitleEn)) {
          _tmpTitleEn = null;
        } else {
          _tmpTitleEn = _cursor.getString(_cursorIndexOfTitleEn);
        }
        _item.setTitleEn(_tmpTitleEn);
        final String _tmpBodyEn;
        if (_cursor.isNull(_cursorIndexOfBodyEn)) {
          _tmpBodyEn = null;
        } else {
          _tmpBodyEn = _cursor.getString(_cursorIndexOfBodyEn);
        }
        _item.setBodyEn(_tmpBodyEn);
        final String _tmpButtonTitleEn;
        if (_cursor.isNull(_cursorIndexOfButtonTitleEn)) {
          _tmpButtonTitleEn = null;
        } else {
          _tmpButtonTitleEn = _cursor.getString(_cursorIndexOfButtonTitleEn);
        }
        _item.setButtonTitleEn(_tmpButtonTitleEn);
        final String _tmpBtnTitle;
        if (_cursor.isNull(_cursorIndexOfBtnTitle)) {
          _tmpBtnTitle = null;
        } else {
          _tmpBtnTitle = _cursor.getString(_cursorIndexOfBtnTitle);
        }
        _item.setBtnTitle(_tmpBtnTitle);
        final String _tmpClickType;
        if (_cursor.isNull(_cursorIndexOfClickType)) {
          _tmpClickType = null;
        } else {
          _tmpClickType = _cursor.getString(_cursorIndexOfClickType);
        }
        _item.setClickType(_tmpClickType);
        final int _tmpCardStatic;
        _tmpCardStatic = _cursor.getInt(_cursorIndexOfCardStatic);
        _item.setCardStatic(_tmpCardStatic);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        _item.setPriority(_tmpPriority);
        final long _tmpExpireTimeLong;
        _tmpExpireTimeLong = _cursor.getLong(_cursorIndexOfExpireTime);
        _item.setExpireTimeLong(_tmpExpireTimeLong);
        final long _tmpDateTimeLong;
        _tmpDateTimeLong = _cursor.getLong(_cursorIndexOfDateTime);
        _item.setDateTimeLong(_tmpDateTimeLong);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfClickAction)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfClickAction);
        }
        // Each row's click_action text, null included, is rebuilt separately by the converter, so
        // no rebuilt object is shared between list items.
        _item.setClick_action(BulletinExtrasConverter.stringToContent(_tmp));
        final String _tmpBulletinType;
        if (_cursor.isNull(_cursorIndexOfBulletinType)) {
          _tmpBulletinType = null;
        } else {
          _tmpBulletinType = _cursor.getString(_cursorIndexOfBulletinType);
        }
        _item.setBulletinType(_tmpBulletinType);
        final String _tmpIcon;
        if (_cursor.isNull(_cursorIndexOfIcon)) {
          _tmpIcon = null;
        } else {
          _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        }
        _item.setIcon(_tmpIcon);
        final String _tmpBody;
        if (_cursor.isNull(_cursorIndexOfBody)) {
          _tmpBody = null;
        } else {
          _tmpBody = _cursor.getString(_cursorIndexOfBody);
        }
        _item.setBody(_tmpBody);
        final String _tmpButtonColor;
        if (_cursor.isNull(_cursorIndexOfButtonColor)) {
          _tmpButtonColor = null;
        } else {
          _tmpButtonColor = _cursor.getString(_cursorIndexOfButtonColor);
        }
        _item.setButtonColor(_tmpButtonColor);
        final String _tmpActive;
        if (_cursor.isNull(_cursorIndexOfActive)) {
          _tmpActive = null;
        } else {
          _tmpActive = _cursor.getString(_cursorIndexOfActive);
        }
        _item.setActive(_tmpActive);
        if (_cursor.isNull(_cursorIndexOfBtcol)) {
          _item.btcol = null;
        } else {
          _item.btcol = _cursor.getString(_cursorIndexOfBtcol);
        }
        // Rows are appended in cursor order, which this query leaves unspecified.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and releases the one-argument query even if building a Bulletin throws
      // partway through the loop.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Bulletin> getAllBulletins() {
    final String _sql = "SELECT * FROM bulletin WHERE bulletin_type == 'bulletin'";
    // No placeholders and no currentTime parameter, so the result depends only on what is stored.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Same name-based column lookup as the other reads; a schema change to any of these columns
      // must be matched in all eight read methods.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfTitleEn = CursorUtil.getColumnIndexOrThrow(_cursor, "title_en");
      final int _cursorIndexOfBodyEn = CursorUtil.getColumnIndexOrThrow(_cursor, "body_en");
      final int _cursorIndexOfButtonTitleEn = CursorUtil.getColumnIndexOrThrow(_cursor, "button_en");
      final int _cursorIndexOfBtnTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "btn_title");
      final int _cursorIndexOfClickType = CursorUtil.getColumnIndexOrThrow(_cursor, "click_type");
      final int _cursorIndexOfCardStatic = CursorUtil.getColumnIndexOrThrow(_cursor, "static");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expire_time");
      final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time");
      final int _cursorIndexOfClickAction = CursorUtil.getColumnIndexOrThrow(_cursor, "click_action");
      final int _cursorIndexOfBulletinType = CursorUtil.getColumnIndexOrThrow(_cursor, "bulletin_type");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      final int _cursorIndexOfButtonColor = CursorUtil.getColumnIndexOrThrow(_cursor, "button_color");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _cursorIndexOfBtcol = CursorUtil.getColumnIndexOrThrow(_cursor, "btcol");
      final List<Bulletin> _result = new ArrayList<Bulletin>(_cursor.getCount());
      // Builds one Bulletin per row with no further filtering, so the list size equals the count
      // of rows whose type is 'bulletin'.
      while (_cursor.moveToNext()) {
        final Bulletin _item;
        _item = new Bulletin();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item.setTitle(_tmpTitle);
        final String _tmpCover;
        if (_cursor.isNull(_cursorIndexOfCover)) {
          _tmpCover = null;
        } else {
          _tmpCover = _cursor.getString(_cursorIndexOfCover);
        }
        _item.setCover(_tmpCover);
        final String _tmpTitleEn;
        if (_cursor.isNull(_cursorIndexOfTitleEn)) {
          _tmpTitleEn = null;
        } else {
          _tmpTitleEn = _cursor.getString(_cursorIndexOfTitleEn);
        }
        _item.setTitleEn(_tmpTitleEn);
        final String _tmpBodyEn;
        if (_cursor.isNull(_cursorIndexOfBodyEn)) {
          _tmpBodyEn = null;
        } else {
          _tmpBodyEn = _cursor.getString(_cursorIndexOfBodyEn);
        }
        _item.setBodyEn(_tmpBodyEn);
        final String _tmpButtonTitleEn;
        if (_cursor.isNull(_cursorIndexOfButtonTitleEn)) {
          _tmpButtonTitleEn = null;
        } else {
          _tmpButtonTitleEn = _cursor.getString(_cursorIndexOfButtonTitleEn);
        }
        _item.setButtonTitleEn(_tmpButtonTitleEn);
        final String _tmpBtnTitle;
        if (_cursor.isNull(_cursorIndexOfBtnTitle)) {
          _tmpBtnTitle = null;
        } else {
          _tmpBtnTitle = _cursor.getString(_cursorIndexOfBtnTitle);
        }
        _item.setBtnTitle(_tmpBtnTitle);
        final String _tmpClickType;
        if (_cursor.isNull(_cursorIndexOfClickType)) {
          _tmpClickType = null;
        } else {
          _tmpClickType = _cursor.getString(_cursorIndexOfClickType);
        }
        _item.setClickType(_tmpClickType);
        final int _tmpCardStatic;
        _tmpCardStatic = _cursor.getInt(_cursorIndexOfCardStatic);
        _item.setCardStatic(_tmpCardStatic);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        _item.setPriority(_tmpPriority);
        final long _tmpExpireTimeLong;
        _tmpExpireTimeLong = _cursor.getLong(_cursorIndexOfExpireTime);
        _item.setExpireTimeLong(_tmpExpireTimeLong);
        final long _tmpDateTimeLong;
        _tmpDateTimeLong = _cursor.getLong(_cursorIndexOfDateTime);
        _item.setDateTimeLong(_tmpDateTimeLong);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfClickAction)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfClickAction);
        }
        _item.setClick_action(BulletinExtrasConverter.stringToContent(_tmp));
        final String _tmpBulletinType;
        if (_cursor.isNull(_cursorIndexOfBulletinType)) {
          _tmpBulletinType = null;
        } else {
          _tmpBulletinType = _cursor.getString(_cursorIndexOfBulletinType);
        }
        _item.setBulletinType(_tmpBulletinType);
        final String _tmpIcon;
        if (_cursor.isNull(_cursorIndexOfIcon)) {
          _tmpIcon = null;
        } else {
          _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        }
        _item.setIcon(_tmpIcon);
        final String _tmpBody;
        if (_cursor.isNull(_cursorIndexOfBody)) {
          _tmpBody = null;
        } else {
          _tmpBody = _cursor.getString(_cursorIndexOfBody);
        }
        _item.setBody(_tmpBody);
        final String _tmpButtonColor;
        if (_cursor.isNull(_cursorIndexOfButtonColor)) {
          _tmpButtonColor = null;
        } else {
          _tmpButtonColor = _cursor.getString(_cursorIndexOfButtonColor);
        }
        _item.setButtonColor(_tmpButtonColor);
        final String _tmpActive;
        if (_cursor.isNull(_cursorIndexOfActive)) {
          _tmpActive = null;
        } else {
          _tmpActive = _cursor.getString(_cursorIndexOfActive);
        }
        _item.setActive(_tmpActive);
        if (_cursor.isNull(_cursorIndexOfBtcol)) {
          _item.btcol = null;
        } else {
          _item.btcol = _cursor.getString(_cursorIndexOfBtcol);
        }
        _result.add(_item);
      }
      // An empty table, or one holding only welcome rows, yields an empty list.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Bulletin> getPriority3Bulletins(final long currentTime) {
    // expire_time > ? is strict, so a row expiring exactly at currentTime is left out. This
    // matches the rows deleteBulletins would remove for that time.
    final String _sql = "SELECT * FROM bulletin WHERE static != 1 AND active = '1' AND expire_time > ? AND priority = 3 AND bulletin_type == 'bulletin'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // currentTime fills the single placeholder, the expiry cutoff.
    _statement.bindLong(_argIndex, currentTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfTitleEn = CursorUtil.getColumnIndexOrThrow(_cursor, "title_en");
      final int _cursorIndexOfBodyEn = CursorUtil.getColumnIndexOrThrow(_cursor, "body_en");
      final int _cursorIndexOfButtonTitleEn = CursorUtil.getColumnIndexOrThrow(_cursor, "button_en");
      final int _cursorIndexOfBtnTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "btn_title");
      final int _cursorIndexOfClickType = CursorUtil.getColumnIndexOrThrow(_cursor, "click_type");
      final int _cursorIndexOfCardStatic = CursorUtil.getColumnIndexOrThrow(_cursor, "static");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expire_time");
      final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time");
      final int _cursorIndexOfClickAction = CursorUtil.getColumnIndexOrThrow(_cursor, "click_action");
      final int _cursorIndexOfBulletinType = CursorUtil.getColumnIndexOrThrow(_cursor, "bulletin_type");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      final int _cursorIndexOfButtonColor = CursorUtil.getColumnIndexOrThrow(_cursor, "button_color");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _cursorIndexOfBtcol = CursorUtil.getColumnIndexOrThrow(_cursor, "btcol");
      final List<Bulletin> _result = new ArrayList<Bulletin>(_cursor.getCount());
      // Every row reaching this loop has priority 3, yet priority is still read from the cursor
      // like the other columns.
      while (_cursor.moveToNext()) {
        final Bulletin _item;
        _item = new Bulletin();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item.setTitle(_tmpTitle);
        final String _tmpCover;
        if (_cursor.isNull(_cursorIndexOfCover)) {
          _tmpCover = null;
        } else {
          _tmpCover = _cursor.getString(_cursorIndexOfCover);
        }
        _item.setCover(_tmpCover);
        final String _tmpTitleEn;
        if (_cursor.isNull(_cursorIndexOfTitleEn)) {
          _tmpTitleEn = null;
        } else {
          _tmpTitleEn = _cursor.getString(_cursorIndexOfTitleEn);
        }
        _item.setTitleEn(_tmpTitleEn);
        final String _tmpBodyEn;
        if (_cursor.isNull(_cursorIndexOfBodyEn)) {
          _tmpBodyEn = null;
        } else {
          _tmpBodyEn = _cursor.getString(_cursorIndexOfBodyEn);
        }
        _item.setBodyEn(_tmpBodyEn);
        final String _tmpButtonTitleEn;
        if (_cursor.isNull(_cursorIndexOfButtonTitleEn)) {
          _tmpButtonTitleEn = null;
        } else {
          _tmpButtonTitleEn = _cursor.getString(_cursorIndexOfButtonTitleEn);
        }
        _item.setButtonTitleEn(_tmpButtonTitleEn);
        final String _tmpBtnTitle;
        if (_cursor.isNull(_cursorIndexOfBtnTitle)) {
          _tmpBtnTitle = null;
        } else {
          _tmpBtnTitle = _cursor.getString(_cursorIndexOfBtnTitle);
        }
        _item.setBtnTitle(_tmpBtnTitle);
        final String _tmpClickType;
        if (_cursor.isNull(_cursorIndexOfClickType)) {
          _tmpClickType = null;
        } else {
          _tmpClickType = _cursor.getString(_cursorIndexOfClickType);
        }
        _item.setClickType(_tmpClickType);
        final int _tmpCardStatic;
        _tmpCardStatic = _cursor.getInt(_cursorIndexOfCardStatic);
        _item.setCardStatic(_tmpCardStatic);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        _item.setPriority(_tmpPriority);
        final long _tmpExpireTimeLong;
        _tmpExpireTimeLong = _cursor.getLong(_cursorIndexOfExpireTime);
        _item.setExpireTimeLong(_tmpExpireTimeLong);
        final long _tmpDateTimeLong;
        _tmpDateTimeLong = _cursor.getLong(_cursorIndexOfDateTime);
        _item.setDateTimeLong(_tmpDateTimeLong);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfClickAction)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfClickAction);
        }
        _item.setClick_action(BulletinExtrasConverter.stringToContent(_tmp));
        final String _tmpBulletinType;
        if (_cursor.isNull(_cursorIndexOfBulletinType)) {
          _tmpBulletinType = null;
        } else {
          _tmpBulletinType = _cursor.getString(_cursorIndexOfBulletinType);
        }
        _item.setBulletinType(_tmpBulletinType);
        final String _tmpIcon;
        if (_cursor.isNull(_cursorIndexOfIcon)) {
          _tmpIcon = null;
        } else {
          _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        }
        _item.setIcon(_tmpIcon);
        final String _tmpBody;
        if (_cursor.isNull(_cursorIndexOfBody)) {
          _tmpBody = null;
        } else {
          _tmpBody = _cursor.getString(_cursorIndexOfBody);
        }
        _item.setBody(_tmpBody);
        final String _tmpButtonColor;
        if (_cursor.isNull(_cursorIndexOfButtonColor)) {
          _tmpButtonColor = null;
        } else {
          _tmpButtonColor = _cursor.getString(_cursorIndexOfButtonColor);
        }
        _item.setButtonColor(_tmpButtonColor);
        final String _tmpActive;
        if (_cursor.isNull(_cursorIndexOfActive)) {
          _tmpActive = null;
        } else {
          _tmpActive = _cursor.getString(_cursorIndexOfActive);
        }
        _item.setActive(_tmpActive);
        if (_cursor.isNull(_cursorIndexOfBtcol)) {
          _item.btcol = null;
        } else {
          _item.btcol = _cursor.getString(_cursorIndexOfBtcol);
        }
        _result.add(_item);
      }
      // An empty list means no active, non-static, unexpired priority 3 bulletins at currentTime.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Bulletin> getPriority2Bulletins(final long currentTime) {
    final String _sql = "SELECT * FROM bulletin WHERE static != 1 AND active = '1' AND expire_time > ? AND priority = 2 AND bulletin_type == 'bulletin'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The only bound value is the expiry cutoff at index 1; the priority 2 is written into the
    // SQL.
    _statement.bindLong(_argIndex, currentTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfTitleEn = CursorUtil.getColumnIndexOrThrow(_cursor, "title_en");
      final int _cursorIndexOfBodyEn = CursorUtil.getColumnIndexOrThrow(_cursor, "body_en");
      final int _cursorIndexOfButtonTitleEn = CursorUtil.getColumnIndexOrThrow(_cursor, "button_en");
      final int _cursorIndexOfBtnTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "btn_title");
      final int _cursorIndexOfClickType = CursorUtil.getColumnIndexOrThrow(_cursor, "click_type");
      final int _cursorIndexOfCardStatic = CursorUtil.getColumnIndexOrThrow(_cursor, "static");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expire_time");
      final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time");
      final int _cursorIndexOfClickAction = CursorUtil.getColumnIndexOrThrow(_cursor, "click_action");
      final int _cursorIndexOfBulletinType = CursorUtil.getColumnIndexOrThrow(_cursor, "bulletin_type");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      final int _cursorIndexOfButtonColor = CursorUtil.getColumnIndexOrThrow(_cursor, "button_color");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _cursorIndexOfBtcol = CursorUtil.getColumnIndexOrThrow(_cursor, "btcol");
      final List<Bulletin> _result = new ArrayList<Bulletin>(_cursor.getCount());
      // Each matching row becomes a new Bulletin, just as in the other list reads.
      while (_cursor.moveToNext()) {
        final Bulletin _item;
        _item = new Bulletin();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item.setTitle(_tmpTitle);
        final String _tmpCover;
        if (_cursor.isNull(_cursorIndexOfCover)) {
          _tmpCover = null;
        } else {
          _tmpCover = _cursor.getString(_cursorIndexOfCover);
        }
        _item.setCover(_tmpCover);
        final String _tmpTitleEn;
        if (_cursor.isNull(_cursorIndexOfTitleEn)) {
          _tmpTitleEn = null;
        } else {
          _tmpTitleEn = _cursor.getString(_cursorIndexOfTitleEn);
        }
        _item.setTitleEn(_tmpTitleEn);
        final String _tmpBodyEn;
        if (_cursor.isNull(_cursorIndexOfBodyEn)) {
          _tmpBodyEn = null;
        } else {
          _tmpBodyEn = _cursor.getString(_cursorIndexOfBodyEn);
        }
        _item.setBodyEn(_tmpBodyEn);
        final String _tmpButtonTitleEn;
        if (_cursor.isNull(_cursorIndexOfButtonTitleEn)) {
          _tmpButtonTitleEn = null;
        } else {
          _tmpButtonTitleEn = _cursor.getString(_cursorIndexOfButtonTitleEn);
        }
        _item.setButtonTitleEn(_tmpButtonTitleEn);
        final String _tmpBtnTitle;
        if (_cursor.isNull(_cursorIndexOfBtnTitle)) {
          _tmpBtnTitle = null;
        } else {
          _tmpBtnTitle = _cursor.getString(_cursorIndexOfBtnTitle);
        }
        _item.setBtnTitle(_tmpBtnTitle);
        final String _tmpClickType;
        if (_cursor.isNull(_cursorIndexOfClickType)) {
          _tmpClickType = null;
        } else {
          _tmpClickType = _cursor.getString(_cursorIndexOfClickType);
        }
        _item.setClickType(_tmpClickType);
        final int _tmpCardStatic;
        _tmpCardStatic = _cursor.getInt(_cursorIndexOfCardStatic);
        _item.setCardStatic(_tmpCardStatic);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        _item.setPriority(_tmpPriority);
        final long _tmpExpireTimeLong;
        _tmpExpireTimeLong = _cursor.getLong(_cursorIndexOfExpireTime);
        _item.setExpireTimeLong(_tmpExpireTimeLong);
        final long _tmpDateTimeLong;
        _tmpDateTimeLong = _cursor.getLong(_cursorIndexOfDateTime);
        _item.setDateTimeLong(_tmpDateTimeLong);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfClickAction)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfClickAction);
        }
        _item.setClick_action(BulletinExtrasConverter.stringToContent(_tmp));
        final String _tmpBulletinType;
        if (_cursor.isNull(_cursorIndexOfBulletinType)) {
          _tmpBulletinType = null;
        } else {
          _tmpBulletinType = _cursor.getString(_cursorIndexOfBulletinType);
        }
        _item.setBulletinType(_tmpBulletinType);
        final String _tmpIcon;
        if (_cursor.isNull(_cursorIndexOfIcon)) {
          _tmpIcon = null;
        } else {
          _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        }
        _item.setIcon(_tmpIcon);
        final String _tmpBody;
        if (_cursor.isNull(_cursorIndexOfBody)) {
          _tmpBody = null;
        } else {
          _tmpBody = _cursor.getString(_cursorIndexOfBody);
        }
        _item.setBody(_tmpBody);
        final String _tmpButtonColor;
        if (_cursor.isNull(_cursorIndexOfButtonColor)) {
          _tmpButtonColor = null;
        } else {
          _tmpButtonColor = _cursor.getString(_cursorIndexOfButtonColor);
        }
        _item.setButtonColor(_tmpButtonColor);
        final String _tmpActive;
        if (_cursor.isNull(_cursorIndexOfActive)) {
          _tmpActive = null;
        } else {
          _tmpActive = _cursor.getString(_cursorIndexOfActive);
        }
        _item.setActive(_tmpActive);
        if (_cursor.isNull(_cursorIndexOfBtcol)) {
          _item.btcol = null;
        } else {
          _item.btcol = _cursor.getString(_cursorIndexOfBtcol);
        }
        _result.add(_item);
      }
      // Returns an empty list, not null, when nothing matches.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Bulletin> getTopPriorityBulletins(final long currentTime) {
    // A non-static priority 2 row appears both here and in getDynamicBulletins for the same
    // currentTime. A caller combining the two lists can therefore see the same id twice.
    final String _sql = "SELECT * FROM bulletin WHERE priority IN (1,2)  AND expire_time > ? AND  active = '1' AND bulletin_type == 'bulletin'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The one placeholder is the expire_time cutoff; active and type are written into the SQL as
    // text.
    _statement.bindLong(_argIndex, currentTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfTitleEn = CursorUtil.getColumnIndexOrThrow(_cursor, "title_en");
      final int _cursorIndexOfBodyEn = CursorUtil.getColumnIndexOrThrow(_cursor, "body_en");
      final int _cursorIndexOfButtonTitleEn = CursorUtil.getColumnIndexOrThrow(_cursor, "button_en");
      final int _cursorIndexOfBtnTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "btn_title");
      final int _cursorIndexOfClickType = CursorUtil.getColumnIndexOrThrow(_cursor, "click_type");
      final int _cursorIndexOfCardStatic = CursorUtil.getColumnIndexOrThrow(_cursor, "static");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expire_time");
      final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time");
      final int _cursorIndexOfClickAction = CursorUtil.getColumnIndexOrThrow(_cursor, "click_action");
      final int _cursorIndexOfBulletinType = CursorUtil.getColumnIndexOrThrow(_cursor, "bulletin_type");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      final int _cursorIndexOfButtonColor = CursorUtil.getColumnIndexOrThrow(_cursor, "button_color");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _cursorIndexOfBtcol = CursorUtil.getColumnIndexOrThrow(_cursor, "btcol");
      final List<Bulletin> _result = new ArrayList<Bulletin>(_cursor.getCount());
      // One Bulletin per matching row, appended in the unordered sequence the query returns.
      while (_cursor.moveToNext()) {
        final Bulletin _item;
        _item = new Bulletin();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item.setTitle(_tmpTitle);
        final String _tmpCover;
        if (_cursor.isNull(_cursorIndexOfCover)) {
          _tmpCover = null;
        } else {
          _tmpCover = _cursor.getString(_cursorIndexOfCover);
        }
        _item.setCover(_tmpCover);
        final String _tmpTitleEn;
        if (_cursor.isNull(_cursorIndexOfTitleEn)) {
          _tmpTitleEn = null;
        } else {
          _tmpTitleEn = _cursor.getString(_cursorIndexOfTitleEn);
        }
        _item.setTitleEn(_tmpTitleEn);
        final String _tmpBodyEn;
        if (_cursor.isNull(_cursorIndexOfBodyEn)) {
          _tmpBodyEn = null;
        } else {
          _tmpBodyEn = _cursor.getString(_cursorIndexOfBodyEn);
        }
        _item.setBodyEn(_tmpBodyEn);
        final String _tmpButtonTitleEn;
        if (_cursor.isNull(_cursorIndexOfButtonTitleEn)) {
          _tmpButtonTitleEn = null;
        } else {
          _tmpButtonTitleEn = _cursor.getString(_cursorIndexOfButtonTitleEn);
        }
        _item.setButtonTitleEn(_tmpButtonTitleEn);
        final String _tmpBtnTitle;
        if (_cursor.isNull(_cursorIndexOfBtnTitle)) {
          _tmpBtnTitle = null;
        } else {
          _tmpBtnTitle = _cursor.getString(_cursorIndexOfBtnTitle);
        }
        _item.setBtnTitle(_tmpBtnTitle);
        final String _tmpClickType;
        if (_cursor.isNull(_cursorIndexOfClickType)) {
          _tmpClickType = null;
        } else {
          _tmpClickType = _cursor.getString(_cursorIndexOfClickType);
        }
        _item.setClickType(_tmpClickType);
        final int _tmpCardStatic;
        _tmpCardStatic = _cursor.getInt(_cursorIndexOfCardStatic);
        _item.setCardStatic(_tmpCardStatic);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        _item.setPriority(_tmpPriority);
        final long _tmpExpireTimeLong;
        _tmpExpireTimeLong = _cursor.getLong(_cursorIndexOfExpireTime);
        _item.setExpireTimeLong(_tmpExpireTimeLong);
        final long _tmpDateTimeLong;
        _tmpDateTimeLong = _cursor.getLong(_cursorIndexOfDateTime);
        _item.setDateTimeLong(_tmpDateTimeLong);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfClickAction)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfClickAction);
        }
        _item.setClick_action(BulletinExtrasConverter.stringToContent(_tmp));
        final String _tmpBulletinType;
        if (_cursor.isNull(_cursorIndexOfBulletinType)) {
          _tmpBulletinType = null;
        } else {
          _tmpBulletinType = _cursor.getString(_cursorIndexOfBulletinType);
        }
        _item.setBulletinType(_tmpBulletinType);
        final String _tmpIcon;
        if (_cursor.isNull(_cursorIndexOfIcon)) {
          _tmpIcon = null;
        } else {
          _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        }
        _item.setIcon(_tmpIcon);
        final String _tmpBody;
        if (_cursor.isNull(_cursorIndexOfBody)) {
          _tmpBody = null;
        } else {
          _tmpBody = _cursor.getString(_cursorIndexOfBody);
        }
        _item.setBody(_tmpBody);
        final String _tmpButtonColor;
        if (_cursor.isNull(_cursorIndexOfButtonColor)) {
          _tmpButtonColor = null;
        } else {
          _tmpButtonColor = _cursor.getString(_cursorIndexOfButtonColor);
        }
        _item.setButtonColor(_tmpButtonColor);
        final String _tmpActive;
        if (_cursor.isNull(_cursorIndexOfActive)) {
          _tmpActive = null;
        } else {
          _tmpActive = _cursor.getString(_cursorIndexOfActive);
        }
        _item.setActive(_tmpActive);
        if (_cursor.isNull(_cursorIndexOfBtcol)) {
          _item.btcol = null;
        } else {
          _item.btcol = _cursor.getString(_cursorIndexOfBtcol);
        }
        _result.add(_item);
      }
      // Empty when no active, unexpired priority 1 or 2 bulletin exists at currentTime.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Bulletin getWelcomeBulletin(final long currentTime) {
    // There is no ORDER BY or LIMIT: every matching row is fetched, moveToFirst takes the first,
    // and the rest are ignored. SQL does not fix which row comes first when several match.
    final String _sql = "SELECT * from bulletin WHERE bulletin_type = 'welcome' AND expire_time > ? AND active = '1'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // currentTime is the cutoff: only rows with expire_time strictly greater than it qualify.
    _statement.bindLong(_argIndex, currentTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfTitleEn = CursorUtil.getColumnIndexOrThrow(_cursor, "title_en");
      final int _cursorIndexOfBodyEn = CursorUtil.getColumnIndexOrThrow(_cursor, "body_en");
      final int _cursorIndexOfButtonTitleEn = CursorUtil.getColumnIndexOrThrow(_cursor, "button_en");
      final int _cursorIndexOfBtnTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "btn_title");
      final int _cursorIndexOfClickType = CursorUtil.getColumnIndexOrThrow(_cursor, "click_type");
      final int _cursorIndexOfCardStatic = CursorUtil.getColumnIndexOrThrow(_cursor, "static");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expire_time");
      final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time");
      final int _cursorIndexOfClickAction = CursorUtil.getColumnIndexOrThrow(_cursor, "click_action");
      final int _cursorIndexOfBulletinType = CursorUtil.getColumnIndexOrThrow(_cursor, "bulletin_type");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      final int _cursorIndexOfButtonColor = CursorUtil.getColumnIndexOrThrow(_cursor, "button_color");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _cursorIndexOfBtcol = CursorUtil.getColumnIndexOrThrow(_cursor, "btcol");
      final Bulletin _result;
      // An empty result leaves _result null, which is what the method returns.
      if (_cursor.moveToFirst()) {
        _result = new Bulletin();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _result.setTitle(_tmpTitle);
        final String _tmpCover;
        if (_cursor.isNull(_cursorIndexOfCover)) {
          _tmpCover = null;
        } else {
          _tmpCover = _cursor.getString(_cursorIndexOfCover);
        }
        _result.setCover(_tmpCover);
        final String _tmpTitleEn;
        if (_cursor.isNull(_cursorIndexOfTitleEn)) {
          _tmpTitleEn = null;
        } else {
          _tmpTitleEn = _cursor.getString(_cursorIndexOfTitleEn);
        }
        _result.setTitleEn(_tmpTitleEn);
        final String _tmpBodyEn;
        if (_cursor.isNull(_cursorIndexOfBodyEn)) {
          _tmpBodyEn = null;
        } else {
          _tmpBodyEn = _cursor.getString(_cursorIndexOfBodyEn);
        }
        _result.setBodyEn(_tmpBodyEn);
        final String _tmpButtonTitleEn;
        if (_cursor.isNull(_cursorIndexOfButtonTitleEn)) {
          _tmpButtonTitleEn = null;
        } else {
          _tmpButtonTitleEn = _cursor.getString(_cursorIndexOfButtonTitleEn);
        }
        _result.setButtonTitleEn(_tmpButtonTitleEn);
        final String _tmpBtnTitle;
        if (_cursor.isNull(_cursorIndexOfBtnTitle)) {
          _tmpBtnTitle = null;
        } else {
          _tmpBtnTitle = _cursor.getString(_cursorIndexOfBtnTitle);
        }
        _result.setBtnTitle(_tmpBtnTitle);
        final String _tmpClickType;
        if (_cursor.isNull(_cursorIndexOfClickType)) {
          _tmpClickType = null;
        } else {
          _tmpClickType = _cursor.getString(_cursorIndexOfClickType);
        }
        _result.setClickType(_tmpClickType);
        final int _tmpCardStatic;
        _tmpCardStatic = _cursor.getInt(_cursorIndexOfCardStatic);
        _result.setCardStatic(_tmpCardStatic);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        _result.setPriority(_tmpPriority);
        final long _tmpExpireTimeLong;
        _tmpExpireTimeLong = _cursor.getLong(_cursorIndexOfExpireTime);
        _result.setExpireTimeLong(_tmpExpireTimeLong);
        final long _tmpDateTimeLong;
        _tmpDateTimeLong = _cursor.getLong(_cursorIndexOfDateTime);
        _result.setDateTimeLong(_tmpDateTimeLong);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfClickAction)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfClickAction);
        }
        // The welcome row's click action is rebuilt by the same converter as in the bulletin
        // reads.
        _result.setClick_action(BulletinExtrasConverter.stringToContent(_tmp));
        final String _tmpBulletinType;
        if (_cursor.isNull(_cursorIndexOfBulletinType)) {
          _tmpBulletinType = null;
        } else {
          _tmpBulletinType = _cursor.getString(_cursorIndexOfBulletinType);
        }
        _result.setBulletinType(_tmpBulletinType);
        final String _tmpIcon;
        if (_cursor.isNull(_cursorIndexOfIcon)) {
          _tmpIcon = null;
        } else {
          _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        }
        _result.setIcon(_tmpIcon);
        final String _tmpBody;
        if (_cursor.isNull(_cursorIndexOfBody)) {
          _tmpBody = null;
        } else {
          _tmpBody = _cursor.getString(_cursorIndexOfBody);
        }
        _result.setBody(_tmpBody);
        final String _tmpButtonColor;
        if (_cursor.isNull(_cursorIndexOfButtonColor)) {
          _tmpButtonColor = null;
        } else {
          _tmpButtonColor = _cursor.getString(_cursorIndexOfButtonColor);
        }
        _result.setButtonColor(_tmpButtonColor);
        final String _tmpActive;
        if (_cursor.isNull(_cursorIndexOfActive)) {
          _tmpActive = null;
        } else {
          _tmpActive = _cursor.getString(_cursorIndexOfActive);
        }
        _result.setActive(_tmpActive);
        if (_cursor.isNull(_cursorIndexOfBtcol)) {
          _result.btcol = null;
        } else {
          _result.btcol = _cursor.getString(_cursorIndexOfBtcol);
        }
      } else {
        _result = null;
      }
      // Either the first matching row mapped in full or null, never a partly filled Bulletin,
      // since an exception inside the mapping escapes before this return.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list, so no type converter instances need to be supplied to the database for
   * this DAO. BulletinExtrasConverter is used only through static calls in the insert adapter and
   * the read methods.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
