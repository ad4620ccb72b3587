/*
 * Room access to the stored booking history: bookings are saved whole, their status is changed or
 * removed by reference, and they are read by doctor or by booked-date range, where appo_status -1
 * splits pending bookings from the rest.
 */
package lk.bhasha.helakuru.echannelling_module.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.Date;
import java.util.List;

import lk.bhasha.helakuru.echannelling_module.model.EChannelingHistory;

@Dao
public interface EChannelingHistoryDAO {
    /**
     * With REPLACE, a row whose primary key is already stored is overwritten instead of making the
     * insert fail.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(EChannelingHistory... history);

    @Query("DELETE FROM EChannelingHistory")
    void deleteAllHistory();

    /**
     * Returns how many rows changed, so 0 means no stored booking has that reference.
     */
    @Query("UPDATE EChannelingHistory SET appo_status=:sts WHERE refference=:reference")
    int updateEchannelStatus(String reference, int sts);

    @Query("DELETE FROM EChannelingHistory WHERE refference=:ref")
    void deleteHistory(String ref);

    /**
     * BETWEEN includes both ends; rows with status -1 are left out here, and
     * getPendingAppointments returns exactly those rows for the same range.
     */
    @Query("SELECT * FROM EChannelingHistory WHERE bookedDate BETWEEN :fromDate AND :toDte AND appo_status != -1  ORDER BY bookedDate ASC")
    List<EChannelingHistory> getAppointments(Date fromDate, Date toDte);

    /**
     * Keeps one row per doctorId, then sorts the rows newest booked date first.
     */
    @Query("SELECT * FROM EChannelingHistory group by doctorId ORDER BY bookedDate DESC")
    List<EChannelingHistory> getFavourites();

    /**
     * Reads a single row: the first matching row, or null when the doctor has none.
     */
    @Query("SELECT * FROM EChannelingHistory where doctorId=:docId")
    EChannelingHistory getHistoryInfo(String docId);

    @Query("SELECT * FROM EChannelingHistory")
    List<EChannelingHistory> getAllHistory();

    /**
     * Only bookings strictly before date, newest first.
     */
    @Query("SELECT * FROM EChannelingHistory WHERE bookedDate < :date ORDER BY bookedDate DESC")
    List<EChannelingHistory> getOldAppointments(Date date);

    @Query("SELECT * FROM EChannelingHistory WHERE bookedDate BETWEEN :fromDate AND :toDte AND appo_status = -1  ORDER BY bookedDate ASC")
    List<EChannelingHistory> getPendingAppointments(Date fromDate, Date toDte);
}
