/*
 * Binds a ChatCheckSum to an INSERT OR REPLACE into tbl_check_sum, filling placeholders 1 to 3 in
 * the column order of the query. A row that collides on a unique key is replaced.
 */
package lk.bhasha.helakuru.chat_module.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import lk.bhasha.helakuru.chat_module.model.ChatCheckSum;

public final class CheckSumInsertionAdapter extends EntityInsertionAdapter<ChatCheckSum> {
  public CheckSumInsertionAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "INSERT OR REPLACE INTO `tbl_check_sum` (`id`,`conversationId`,`checkSum`) VALUES (?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, ChatCheckSum value) {
    stmt.bindLong(1, value.getId());
    // bindString rejects null, so a null string is bound with bindNull instead.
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
  }
}
