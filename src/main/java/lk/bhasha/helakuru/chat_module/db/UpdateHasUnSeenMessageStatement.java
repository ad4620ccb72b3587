/*
 * Shared update of a conversation's hasUnseenMessage flag. The new value binds at placeholder 1
 * and the conversation id at placeholder 2.
 */
package lk.bhasha.helakuru.chat_module.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateHasUnSeenMessageStatement extends SharedSQLiteStatement {
  public UpdateHasUnSeenMessageStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    final String query = "UPDATE tbl_conversations SET hasUnseenMessage =? WHERE conversationId =?";
    return query;
  }
}
