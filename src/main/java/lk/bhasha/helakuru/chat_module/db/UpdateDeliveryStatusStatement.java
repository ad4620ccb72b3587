/*
 * Shared update of one message's delivery_status. The new value binds at placeholder 1 and the
 * messageId at placeholder 2.
 */
package lk.bhasha.helakuru.chat_module.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateDeliveryStatusStatement extends SharedSQLiteStatement {
  public UpdateDeliveryStatusStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    final String query = "UPDATE tbl_chats SET delivery_status =? WHERE messageId =?";
    return query;
  }
}
