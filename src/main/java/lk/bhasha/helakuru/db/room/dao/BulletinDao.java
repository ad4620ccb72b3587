/*
 * Declares the bulletin table's inserts, deletes and reads; callers pass the current time in epoch
 * millis, and each read judges expiry against expire_time. Inserting a bulletin whose id already
 * exists replaces the stored row.
 */
package lk.bhasha.helakuru.db.room.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import lk.bhasha.helakuru.db.room.entity.Bulletin;

/** The home screen's bulletins and welcome notices (table `bulletin`); BulletinDao_Impl holds the SQL. */
@Dao
public interface BulletinDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long addBulletin(Bulletin bulletin);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> addBulletins(List<Bulletin> bulletins);

    /**
     * Removes rows whose expire_time is at or before the given time; with currentTime 1000, a row
     * expiring at 1000 goes and one expiring at 1001 stays.
     */
    @Query("DELETE from bulletin WHERE expire_time <= ?")
    void deleteBulletins(long currentTime);

    @Query("DELETE from bulletin WHERE priority IN (1,2,3)")
    void deleteHighPriorityBulletins();

    /**
     * Takes the static active card with the lowest priority number, so priority 1 wins over 2;
     * returns null when no row matches.
     */
    @Query("SELECT * FROM bulletin WHERE static = 1 AND active = '1' AND bulletin_type == 'bulletin' ORDER BY priority ASC LIMIT 1")
    Bulletin getStaticBulletin();

    /**
     * Priority 1 is left out here, unlike getTopPriorityBulletins, which takes 1 and 2.
     */
    @Query("SELECT * FROM bulletin WHERE static != 1 AND active = '1' AND expire_time > ? AND priority IN (2,3) AND bulletin_type == 'bulletin'")
    List<Bulletin> getDynamicBulletins(long currentTime);

    @Query("SELECT * FROM bulletin WHERE bulletin_type == 'bulletin'")
    List<Bulletin> getAllBulletins();

    @Query("SELECT * FROM bulletin WHERE static != 1 AND active = '1' AND expire_time > ? AND priority = 3 AND bulletin_type == 'bulletin'")
    List<Bulletin> getPriority3Bulletins(long currentTime);

    @Query("SELECT * FROM bulletin WHERE static != 1 AND active = '1' AND expire_time > ? AND priority = 2 AND bulletin_type == 'bulletin'")
    List<Bulletin> getPriority2Bulletins(long currentTime);

    /**
     * Unlike the other bulletin reads, this one ignores the static flag, so static cards of
     * priority 1 or 2 are included.
     */
    @Query("SELECT * FROM bulletin WHERE priority IN (1,2)  AND expire_time > ? AND  active = '1' AND bulletin_type == 'bulletin'")
    List<Bulletin> getTopPriorityBulletins(long currentTime);

    /**
     * Returns a matching welcome row, or null when none is active and unexpired.
     */
    @Query("SELECT * from bulletin WHERE bulletin_type = 'welcome' AND expire_time > ? AND active = '1'")
    Bulletin getWelcomeBulletin(long currentTime);
}
