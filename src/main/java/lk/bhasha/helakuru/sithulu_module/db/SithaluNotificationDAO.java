package lk.bhasha.helakuru.sithulu_module.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import lk.bhasha.helakuru.sithulu_module.model.NotificationObject;

/**
 * Room DAO for notifications; queries name the table NotificationObject.
 */
@Dao
public interface SithaluNotificationDAO {


    /**
     * REPLACE overwrites a stored copy with the same id, so a push for a notification that a sync
     * already stored does not abort.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(NotificationObject notification);

    /**
     * REPLACE overwrites notifications with an existing key, so refreshing a list does not abort.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long[] insertNotificationList(List<NotificationObject> notification);

    /**
     * Without ORDER BY, which 20 unread rows come back is not fixed by the query.
     */
    @Query("SELECT * FROM NotificationObject WHERE isRead = 0 LIMIT 20")
    List<NotificationObject> getLastTwenty();

    /**
     * OFFSET counts rows, not pages: page 20 skips 20 rows, so callers pass a row offset.
     */
    @Query("SELECT * FROM NotificationObject WHERE isRead = 0 LIMIT 20 OFFSET :page")
    List<NotificationObject> getLastTwentyWithPage(int page);

    /**
     * Despite the name, this returns at most 20 rows.
     */
    @Query("SELECT * FROM NotificationObject LIMIT 20")
    List<NotificationObject> getAll();

    @Update
    void update(NotificationObject notification);

    @Delete
    void delete(NotificationObject notification);

    @Query("DELETE FROM NotificationObject WHERE id = :userUid")
    public int deleteAllMatchWithId(int userUid);

    @Query("DELETE FROM NotificationObject")
    public int deleteAll();

    @Query("SELECT * FROM NotificationObject where id = :userUid")
    List<NotificationObject> getNotification(int userUid);

    /**
     * Counts unread rows only; isRead = 0 marks unread.
     */
    @Query("SELECT COUNT(id) FROM NotificationObject WHERE isRead=0")
    int getUnreadNotificationCount();
}
