/*
 * Shared update of one message's status column, which is separate from delivery_status. The new
 * status binds at placeholder 1 and the messageId at placeholder 2.
 */
package lk.bhasha.helakuru.chat_module.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateMessageStatusStatement extends SharedSQLiteStatement {
  public UpdateMessageStatusStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    final String query = "UPDATE tbl_chats SET status =? WHERE messageId =?";
    return query;
  }
}
