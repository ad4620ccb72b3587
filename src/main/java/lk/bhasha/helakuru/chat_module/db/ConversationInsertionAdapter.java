/*
 * Binds a Conversation to an INSERT OR REPLACE into tbl_conversations, filling eight placeholders
 * in the column order of the query. Each String field is bound as text or NULL, and the two int
 * fields are bound as integers. PartnersConverter turns the partners value into a single JSON text
 * column before it is bound. Changing the column list in createQuery means renumbering every bind
 * call to match.
 */
package lk.bhasha.helakuru.chat_module.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import lk.bhasha.helakuru.chat_module.db.converters.PartnersConverter;
import lk.bhasha.helakuru.chat_module.model.ConversationsResponse;

public final class ConversationInsertionAdapter extends EntityInsertionAdapter<ConversationsResponse.Conversation> {
  public ConversationInsertionAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "INSERT OR REPLACE INTO `tbl_conversations` (`conversationId`,`conversationType`,`userNumber`,`lastMessageText`,`lastMessageTime`,`conversationStatus`,`partners`,`hasUnseenMessage`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, ConversationsResponse.Conversation value) {
    if (value.getConversationId() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindString(1, value.getConversationId());
    }
    if (value.getConversationType() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getConversationType());
    }
    if (value.getUserNumber() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getUserNumber());
    }
    if (value.getLastMessageText() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getLastMessageText());
    }
    if (value.getLastMessageTime() == null) {
      stmt.bindNull(5);
    } else {
      // lastMessageTime is stored as text, and that text is what the DAO's ORDER BY
      // lastMessageTime compares.
      stmt.bindString(5, value.getLastMessageTime());
    }
    stmt.bindLong(6, value.getConversationStatus());
    final String _tmp;
    // When the converter returns null, the column is stored as NULL so that bindString is never
    // handed a null.
    _tmp = PartnersConverter.partnersToJson(value.getPartners());
    if (_tmp == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindString(7, _tmp);
    }
    stmt.bindLong(8, value.getHasUnseenMessage());
  }
}
