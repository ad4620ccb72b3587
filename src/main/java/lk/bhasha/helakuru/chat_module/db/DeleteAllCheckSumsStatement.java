/*
 * Shared statement that deletes every row of tbl_check_sum. It has no parameters, so callers bind
 * nothing before running it.
 */
package lk.bhasha.helakuru.chat_module.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteAllCheckSumsStatement extends SharedSQLiteStatement {
  public DeleteAllCheckSumsStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    final String query = "DELETE  FROM tbl_check_sum";
    return query;
  }
}
