package lk.bhasha.helakuru.chat_module.data.database;

import android.database.Cursor;

import androidx.paging.PagingSource;
import androidx.paging.PagingState;
import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.coroutines.Continuation;
import lk.bhasha.helakuru.chat_module.data.model.ChatItem;
import lk.bhasha.helakuru.chat_module.data.model.Conversation;
import lk.bhasha.helakuru.chat_module.data.model.ConversationCcs;
import lk.bhasha.helakuru.chat_module.data.model.Partner;

/**
 * Room implementation of ChatDao. Partners and dates go through the database's type converters;
 * so do the image and money parts of a message, stored as JSON text.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ChatDao_Impl implements ChatDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Conversation> __insertionAdapterOfConversation;

  private final EntityInsertionAdapter<ChatItem> __insertionAdapterOfChatItem;

  private final EntityInsertionAdapter<ConversationCcs> __insertionAdapterOfConversationCcs;

  private final PartnerConverter __partnerConverter = new PartnerConverter();

  private final DateConverter __dateConverter = new DateConverter();

  private final MessageConverter __messageConverter = new MessageConverter();

  private final SharedSQLiteStatement __preparedStmtOfUpdateMessageStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMessageDeleveryStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLastMessageTextOnConversation;

  private final SharedSQLiteStatement __preparedStmtOfUpdateConversationUnRead;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSeenStatus;

  private final SharedSQLiteStatement __preparedStmtOfClearConversation;

  private final SharedSQLiteStatement __preparedStmtOfClearChats;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMessageById;

  private final SharedSQLiteStatement __preparedStmtOfClearCcs;

  public ChatDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfConversation = new EntityInsertionAdapter<Conversation>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `conversation` (`conId`,`conversationType`,`userNumber`,`last_message_text`,`last_message_time`,`active`,`partners`,`new_msgs`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Conversation value) {
        stmt.bindString(1, value.getConversationId());
        bindString(stmt, 2, value.getConversationType());
        bindString(stmt, 3, value.getUserNumber());
        bindString(stmt, 4, value.getLastMessageText());
        bindString(stmt, 5, value.getLastMessageTime());
        bindInteger(stmt, 6, value.getConversationStatus());
        bindString(stmt, 7, value.getPartners() == null ? null : __partnerConverter.partnersToJson(value.getPartners()));
        bindInteger(stmt, 8, value.getHasUnseenMessage());
      }
    };
    this.__insertionAdapterOfChatItem = new EntityInsertionAdapter<ChatItem>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `chat` (`messageId`,`conversationId`,`ccs`,`messageType`,`userId`,`messageText`,`message_img`,`created_timestamp`,`message_status`,`message_money`,`delivery_status`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatItem value) {
        stmt.bindString(1, value.getMessageId());
        bindString(stmt, 2, value.getConversationId());
        bindString(stmt, 3, value.getCcs());
        bindString(stmt, 4, value.getMessageType());
        bindInteger(stmt, 5, value.getUserId());
        bindString(stmt, 6, value.getMessageText());
        bindString(stmt, 7, __messageConverter.imageToJson(value.getMessageImg()));
        final Long _tmp = __dateConverter.dateToLong(value.getMessageTime());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp);
        }
        bindInteger(stmt, 9, value.getMessageStatus());
        bindString(stmt, 10, __messageConverter.moneyToJson(value.getMessageMoney()));
        bindInteger(stmt, 11, value.getDelivery_status());
      }
    };
    this.__insertionAdapterOfConversationCcs = new EntityInsertionAdapter<ConversationCcs>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `conversationCcs` (`ccs`,`conversationId`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConversationCcs value) {
        stmt.bindString(1, value.getCcs());
        stmt.bindString(2, value.getConversationId());
      }
    };
    this.__preparedStmtOfUpdateMessageStatus = statement(__db, "Update chat set message_status= ? where messageId= ?");
    this.__preparedStmtOfUpdateMessageDeleveryStatus = statement(__db, "Update chat set delivery_status= ? where messageId= ?");
    this.__preparedStmtOfUpdateLastMessageTextOnConversation = statement(__db, "Update conversation set last_message_text= ? where conId=?");
    this.__preparedStmtOfUpdateConversationUnRead = statement(__db, "Update conversation set new_msgs = new_msgs + 1 where conId= ?");
    this.__preparedStmtOfUpdateSeenStatus = statement(__db, "Update conversation set new_msgs = 0 where conId= ?");
    this.__preparedStmtOfClearConversation = statement(__db, "delete from conversation");
    this.__preparedStmtOfClearChats = statement(__db, "delete from chat");
    this.__preparedStmtOfDeleteMessageById = statement(__db, "DELETE from chat where messageId= ?");
    this.__preparedStmtOfClearCcs = statement(__db, "delete from conversationCcs");
  }

  private static SharedSQLiteStatement statement(RoomDatabase db, final String query) {
    return new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        return query;
      }
    };
  }

  private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  private static void bindInteger(SupportSQLiteStatement stmt, int index, Integer value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindLong(index, value);
    }
  }

  /** Runs one shared UPDATE or DELETE with its arguments in a transaction; returns the rows changed. */
  private int update(SharedSQLiteStatement shared, Object... args) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = shared.acquire();
    for (int _i = 0; _i < args.length; _i++) {
      if (args[_i] == null) {
        _stmt.bindNull(_i + 1);
      } else if (args[_i] instanceof Integer) {
        _stmt.bindLong(_i + 1, (Integer) args[_i]);
      } else {
        _stmt.bindString(_i + 1, (String) args[_i]);
      }
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      shared.release(_stmt);
    }
  }

  private <T> void insert(EntityInsertionAdapter<T> adapter, Iterable<? extends T> values) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      adapter.insert(values);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  private static RoomSQLiteQuery query(String sql, Object... args) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, args.length);
    for (int _i = 0; _i < args.length; _i++) {
      if (args[_i] == null) {
        _statement.bindNull(_i + 1);
      } else if (args[_i] instanceof Integer) {
        _statement.bindLong(_i + 1, (Integer) args[_i]);
      } else {
        _statement.bindString(_i + 1, (String) args[_i]);
      }
    }
    return _statement;
  }

  private static Integer getInteger(Cursor cursor, int index) {
    return cursor.isNull(index) ? null : cursor.getInt(index);
  }

  private static String getString(Cursor cursor, int index) {
    return cursor.isNull(index) ? null : cursor.getString(index);
  }

  private Conversation __entityCursorConverter_Conversation(Cursor _cursor) {
    final String _partners = getString(_cursor, CursorUtil.getColumnIndexOrThrow(_cursor, "partners"));
    final List<Partner> _tmpPartners = _partners == null ? null : __partnerConverter.jsonToPartners(_partners);
    return new Conversation(
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "conId")),
        getString(_cursor, CursorUtil.getColumnIndexOrThrow(_cursor, "conversationType")),
        getString(_cursor, CursorUtil.getColumnIndexOrThrow(_cursor, "userNumber")),
        getString(_cursor, CursorUtil.getColumnIndexOrThrow(_cursor, "last_message_text")),
        getString(_cursor, CursorUtil.getColumnIndexOrThrow(_cursor, "last_message_time")),
        getInteger(_cursor, CursorUtil.getColumnIndexOrThrow(_cursor, "active")),
        _tmpPartners,
        getInteger(_cursor, CursorUtil.getColumnIndexOrThrow(_cursor, "new_msgs")));
  }

  private ChatItem __entityCursorConverter_ChatItem(Cursor _cursor) {
    final String _img = getString(_cursor, CursorUtil.getColumnIndexOrThrow(_cursor, "message_img"));
    final String _money = getString(_cursor, CursorUtil.getColumnIndexOrThrow(_cursor, "message_money"));
    final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_timestamp");
    final Date _tmpTime = _cursor.isNull(_cursorIndexOfTime) ? null : __dateConverter.longToDate(_cursor.getLong(_cursorIndexOfTime));
    return new ChatItem(
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "messageId")),
        getString(_cursor, CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId")),
        getString(_cursor, CursorUtil.getColumnIndexOrThrow(_cursor, "ccs")),
        getString(_cursor, CursorUtil.getColumnIndexOrThrow(_cursor, "messageType")),
        getInteger(_cursor, CursorUtil.getColumnIndexOrThrow(_cursor, "userId")),
        getString(_cursor, CursorUtil.getColumnIndexOrThrow(_cursor, "messageText")),
        __messageConverter.jsonToImage(_img),
        _tmpTime,
        getInteger(_cursor, CursorUtil.getColumnIndexOrThrow(_cursor, "message_status")),
        __messageConverter.jsonToMoney(_money),
        getInteger(_cursor, CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_status")));
  }

  private List<Conversation> queryConversations(RoomSQLiteQuery _statement) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Conversation> _result = new ArrayList<Conversation>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_Conversation(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  private List<ChatItem> queryChats(RoomSQLiteQuery _statement) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<ChatItem> _result = new ArrayList<ChatItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_ChatItem(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * A Single over a query: Room's Rx contract ends a query with no row in EmptyResultSetException.
   * The query is kept for every subscription and released when the Single is collected, as Room does.
   */
  private <T> Single<T> single(final RoomSQLiteQuery _statement, final Callable<T> body) {
    return Single.fromCallable(new Callable<T>() {
      @Override
      public T call() throws Exception {
        final T _result = body.call();
        if (_result == null) {
          throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
        }
        return _result;
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  private Single<ChatItem> singleChat(final RoomSQLiteQuery _statement) {
    return single(_statement, new Callable<ChatItem>() {
      @Override
      public ChatItem call() {
        final List<ChatItem> _list = queryChats(_statement);
        return _list.isEmpty() ? null : _list.get(0);
      }
    });
  }

  private Observable<List<Conversation>> observeConversations(final String sql) {
    return RxRoom.createObservable(__db, new String[]{"conversation"}, new Callable<List<Conversation>>() {
      @Override
      public List<Conversation> call() {
        final RoomSQLiteQuery _statement = query(sql);
        try {
          return queryConversations(_statement);
        } finally {
          _statement.release();
        }
      }
    });
  }

  @Override
  public int updateMessageStatus(final String mid, final int status) {
    return update(__preparedStmtOfUpdateMessageStatus, status, mid);
  }

  @Override
  public void updateMessageDeleveryStatus(final String messageId, final int deliveryStatus) {
    update(__preparedStmtOfUpdateMessageDeleveryStatus, deliveryStatus, messageId);
  }

  @Override
  public void updateLastMessageTextOnConversation(final String conversationId, final String messageText) {
    update(__preparedStmtOfUpdateLastMessageTextOnConversation, messageText, conversationId);
  }

  @Override
  public void insertConversation(final List<Conversation> data) {
    insert(__insertionAdapterOfConversation, data);
  }

  @Override
  public void updateConversationUnRead(final String conversationId) {
    update(__preparedStmtOfUpdateConversationUnRead, conversationId);
  }

  @Override
  public void updateSeenStatus(final String conversationId) {
    update(__preparedStmtOfUpdateSeenStatus, conversationId);
  }

  @Override
  public Single<Conversation> getConversationById(final String id) {
    final RoomSQLiteQuery _statement = query("select * from conversation where conId= ?", id);
    return single(_statement, new Callable<Conversation>() {
      @Override
      public Conversation call() {
        final List<Conversation> _list = queryConversations(_statement);
        return _list.isEmpty() ? null : _list.get(0);
      }
    });
  }

  @Override
  public void clearConversation() {
    update(__preparedStmtOfClearConversation);
  }

  @Override
  public Observable<List<Conversation>> getActiveConversationDecendingOrder() {
    return observeConversations("select * from conversation Where active= 1 ORDER BY last_message_time DESC");
  }

  @Override
  public Observable<List<Conversation>> getActiveConversations() {
    return observeConversations("select * from conversation Where active= 1 ORDER BY last_message_time ASC");
  }

  @Override
  public List<String> getUnreadConversations() {
    final RoomSQLiteQuery _statement = query("select conId from conversation where new_msgs > 0");
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(getString(_cursor, 0));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void clearChats() {
    update(__preparedStmtOfClearChats);
  }

  @Override
  public Single<List<ChatItem>> getMessagesByConversationId(final String conversationId, final int limit, final int ofSet) {
    final RoomSQLiteQuery _statement = query("select * from chat where conversationId= ? Order by created_timestamp DESC LIMIT ? OFFSET ?", conversationId, limit, ofSet);
    return single(_statement, new Callable<List<ChatItem>>() {
      @Override
      public List<ChatItem> call() {
        return queryChats(_statement);
      }
    });
  }

  @Override
  public PagingSource<Integer, ChatItem> getPagedChatMessages(final String conId) {
    return new PagingSource<Integer, ChatItem>() {
      private final AtomicBoolean _registered = new AtomicBoolean();

      // a change to the chat table ends this source, so the pager loads a new one; the tracker holds it weakly
      private final InvalidationTracker.Observer _observer = new InvalidationTracker.Observer("chat") {
        @Override
        public void onInvalidated(Set<String> tables) {
          invalidate();
        }
      };

      @Override
      public Object load(PagingSource.LoadParams<Integer> params, Continuation<? super PagingSource.LoadResult<Integer, ChatItem>> continuation) {
        if (_registered.compareAndSet(false, true)) {
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final int _offset = params.getKey() == null ? 0 : params.getKey();
        final RoomSQLiteQuery _statement = query("select * from chat where conversationId= ? Order by created_timestamp DESC LIMIT ? OFFSET ?", conId, params.getLoadSize(), _offset);
        try {
          final List<ChatItem> _items = queryChats(_statement);
          return new PagingSource.LoadResult.Page<Integer, ChatItem>(_items,
              _offset == 0 ? null : Math.max(0, _offset - params.getLoadSize()),
              _items.size() < params.getLoadSize() ? null : _offset + _items.size());
        } finally {
          _statement.release();
        }
      }

      @Override
      public Integer getRefreshKey(PagingState<Integer, ChatItem> state) {
        return null;
      }
    };
  }

  @Override
  public Single<List<ChatItem>> getMessagesByConversationIdSingle(final String conversationId, final int limit, final int ofSet) {
    return getMessagesByConversationId(conversationId, limit, ofSet);
  }

  @Override
  public void insertChatMessages(final List<ChatItem> data) {
    insert(__insertionAdapterOfChatItem, data);
  }

  @Override
  public Single<ChatItem> getMessageById(final String id) {
    return singleChat(query("select * from chat where messageId= ? Order by created_timestamp DESC LIMIT 1", id));
  }

  @Override
  public Single<ChatItem> getMostRecentMessageByConversation(final String conId) {
    return singleChat(query("select * from chat where conversationId= ? Order by created_timestamp DESC LIMIT 1", conId));
  }

  @Override
  public String getLastMessageId(final String conId) {
    final RoomSQLiteQuery _statement = query("select * from chat where conversationId= ? Order by created_timestamp DESC LIMIT 1", conId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? getString(_cursor, 0) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteMessageById(final String messageId) {
    update(__preparedStmtOfDeleteMessageById, messageId);
  }

  @Override
  public ConversationCcs getCcsByConversationId(final String conId) {
    final RoomSQLiteQuery _statement = query("select * from conversationCcs where conversationId= ?", conId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      if (!_cursor.moveToFirst()) {
        return null;
      }
      return new ConversationCcs(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "ccs")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId")));
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getMessageCountByConversation(final String conId) {
    final RoomSQLiteQuery _statement = query("Select count(*) from chat where conversationId= ?", conId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Single<Long> getMessageCountByConversationId(final String conId) {
    final RoomSQLiteQuery _statement = query("Select count(*) from chat where conversationId= ?", conId);
    return single(_statement, new Callable<Long>() {
      @Override
      public Long call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return _cursor.moveToFirst() ? _cursor.getLong(0) : null;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public void insertTempMessage(final ChatItem chatItem) {
    insert(__insertionAdapterOfChatItem, Collections.singletonList(chatItem));
  }

  @Override
  public void insertConversationCcs(final ConversationCcs ccs) {
    insert(__insertionAdapterOfConversationCcs, Collections.singletonList(ccs));
  }

  @Override
  public void clearCcs() {
    update(__preparedStmtOfClearCcs);
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
