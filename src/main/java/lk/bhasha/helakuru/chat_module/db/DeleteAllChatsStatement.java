/*
 * Holds the shared statement that empties tbl_chats. Room compiles it once and reuses it whenever
 * no other call is holding it.
 */
package lk.bhasha.helakuru.chat_module.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteAllChatsStatement extends SharedSQLiteStatement {
  public DeleteAllChatsStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    final String query = "DELETE  FROM tbl_chats";
    return query;
  }
}
