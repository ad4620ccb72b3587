/*
 * Room access to cached doctors: bulk insert, read all, and look up one doctor by number.
 */
package lk.bhasha.helakuru.echannelling_module.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import lk.bhasha.helakuru.echannelling_module.model.EChannelingDoctor;

@Dao
public interface EChannelingDoctorDAO {
    /**
     * REPLACE overwrites a row with the same docNo; within one list, the later duplicate wins.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<EChannelingDoctor> doctors);

    @Query("SELECT * FROM EChannelingDoctor")
    List<EChannelingDoctor> getAll();

    /**
     * Returns null when no row has that docNo.
     */
    @Query("SELECT * FROM EChannelingDoctor WHERE docNo = :doctorId")
    EChannelingDoctor getDoctorInfo(String doctorId);
}
