/*
 * Room access to the cached hospital list: a whole list is saved, with replacement when an id is
 * already stored, and rows are read back either all together or one at a time by id.
 */
package lk.bhasha.helakuru.echannelling_module.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import lk.bhasha.helakuru.echannelling_module.model.EChannelingHospital;

@Dao
public interface EChannelingHospitalDAO {
    /**
     * Saving a hospital whose id is already stored overwrites its name.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<EChannelingHospital> hospitals);

    @Query("SELECT * FROM EChannelingHospital")
    List<EChannelingHospital> getAll();

    /**
     * Returns null when no hospital has the given id.
     */
    @Query("SELECT * FROM EChannelingHospital WHERE id = :hospitalId")
    EChannelingHospital getHospitalInfo(String hospitalId);
}
