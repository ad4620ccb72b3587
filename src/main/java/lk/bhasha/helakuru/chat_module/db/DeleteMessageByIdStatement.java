/*
 * Shared delete of one tbl_chats row. The caller binds the message id at placeholder 1, and an id
 * that matches nothing deletes nothing.
 */
package lk.bhasha.helakuru.chat_module.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteMessageByIdStatement extends SharedSQLiteStatement {
  public DeleteMessageByIdStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    final String query = "DELETE FROM tbl_chats WHERE messageId =?";
    return query;
  }
}
