/*
 * Shared update of conversationStatus. Placeholder 1 takes the new status and placeholder 2 the
 * conversation id, the same order as ChatDao.updateConversation's arguments.
 */
package lk.bhasha.helakuru.chat_module.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateConversationStatusStatement extends SharedSQLiteStatement {
  public UpdateConversationStatusStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    final String query = "UPDATE tbl_conversations SET conversationStatus =? WHERE conversationId =?";
    return query;
  }
}
