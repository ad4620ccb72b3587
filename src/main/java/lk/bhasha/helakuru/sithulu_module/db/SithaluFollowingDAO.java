/*
 * Declares the Room operations on SithluFollowingTable, whose queries select rows by uid: inserts
 * of one row or a list, a full-entity update, a notification-flag update and a delete by uid, a
 * full delete, and reads of all rows or one row by uid.
 */
package lk.bhasha.helakuru.sithulu_module.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import lk.bhasha.helakuru.sithulu_module.model.SithluFollowingTable;

@Dao
public interface SithaluFollowingDAO {

    @Insert
    long insert(SithluFollowingTable followingObject);

    /**
     * Replaces rows on conflict and returns one row id per list element, in list order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long[] insertFollowList(List<SithluFollowingTable> followingObjectList);

    @Update
    void update(SithluFollowingTable followingObject);

    @Query("UPDATE SithluFollowingTable SET isNotificationEnable = :isNotificationEnable WHERE uid =:uid")
    int updateWithMatchedUid(int uid, boolean isNotificationEnable);

    @Query("DELETE FROM SithluFollowingTable WHERE uid = :uid")
    int delete(int uid);

    @Query("DELETE FROM SithluFollowingTable")
    int deleteAll();

    @Query("SELECT * FROM SithluFollowingTable")
    List<SithluFollowingTable> getAll();

    @Query("SELECT * FROM SithluFollowingTable WHERE uid = :uid")
    SithluFollowingTable getFollowers(int uid);

}
