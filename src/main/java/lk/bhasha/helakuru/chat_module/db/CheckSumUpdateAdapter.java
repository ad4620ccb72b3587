/*
 * Binds a ChatCheckSum to an UPDATE of tbl_check_sum that rewrites all three columns of the row
 * whose conversationId matches. OR ABORT rolls back just this statement when a constraint fails.
 */
package lk.bhasha.helakuru.chat_module.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import lk.bhasha.helakuru.chat_module.model.ChatCheckSum;

public final class CheckSumUpdateAdapter extends EntityDeletionOrUpdateAdapter<ChatCheckSum> {
  public CheckSumUpdateAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "UPDATE OR ABORT `tbl_check_sum` SET `id` = ?,`conversationId` = ?,`checkSum` = ? WHERE `conversationId` = ?";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, ChatCheckSum value) {
    stmt.bindLong(1, value.getId());
    if (value.getConversationId() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getConversationId());
    }
    if (value.getCheckSum() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getCheckSum());
    }
    // Placeholder 4 is the WHERE key and repeats the conversationId bound at placeholder 2. A null
    // id therefore binds NULL, and since = NULL is never true, no row is updated.
    if (value.getConversationId() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getConversationId());
    }
  }
}
