/*
 * Declares the Room operations on the SithaluBody table: inserts of one row or a list, delete and
 * update by entity, deletes by id or of every row, and three list reads. Only the list insert
 * replaces rows on conflict.
 */
package lk.bhasha.helakuru.sithulu_module.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import lk.bhasha.helakuru.sithulu_module.model.SithaluBody;

@Dao
public interface MySithaluDAO {

    @Insert
    long insert(SithaluBody sithaluObject);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSithaluList(List<SithaluBody> objectList);

    @Delete
    void delete(SithaluBody sithaluObject);

    @Update
    void update(SithaluBody notificationObject);

    @Query("DELETE FROM SithaluBody WHERE id = :sithaluId")
    int deleteSithaluMatchWithId(int sithaluId);

    @Query("DELETE FROM SithaluBody")
    int deleteAll();

    @Query("SELECT * FROM SithaluBody")
    List<SithaluBody> getAllSithaluList();

    /**
     * Returns at most ten rows, those with the highest id, in descending id order.
     */
    @Query("SELECT * FROM SithaluBody ORDER BY id DESC LIMIT 10")
    List<SithaluBody> getLastTwenty();

    @Query("SELECT * FROM SithaluBody WHERE id = :sithaluId")
    List<SithaluBody> getSithalu(int sithaluId);

}
