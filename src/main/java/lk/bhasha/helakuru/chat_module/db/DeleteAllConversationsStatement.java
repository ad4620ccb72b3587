/*
 * Shared statement that deletes every conversation row. Message and checksum rows are left alone
 * and need their own statements.
 */
package lk.bhasha.helakuru.chat_module.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteAllConversationsStatement extends SharedSQLiteStatement {
  public DeleteAllConversationsStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    final String query = "DELETE  FROM tbl_conversations";
    return query;
  }
}
