/*
 * Shared update that sets delivery_status to 2 on messageStatus 1 rows of the conversation bound
 * at placeholder 1. Only rows whose delivery_status is still 0 or 1 change.
 */
package lk.bhasha.helakuru.chat_module.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class SetAllMessageStatusSeenStatement extends SharedSQLiteStatement {
  public SetAllMessageStatusSeenStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    final String query = "UPDATE tbl_chats SET delivery_status = 2 WHERE conversationId =? AND messageStatus = 1 AND (delivery_status = 0 OR delivery_status =1)";
    return query;
  }
}
