/*
 * Declares the Room operations on the ElectionDivision table. It supports a bulk insert, deleting
 * one row or every row, reads of all rows or of one row per district, counts, and lookups by the
 * code column or by ed_code.
 */
package lk.bhasha.helakuru.election_module.model;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ElectionDivisionDAO {

    /**
     * With ABORT, inserting a row whose primary key is already stored fails instead of replacing
     * the existing row.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insertAll(List<ElectionDivision> divisions);

    @Delete
    void deleteAll(ElectionDivision division);
    @Query("DELETE FROM ElectionDivision")
    void deleteAll();

    @Query("SELECT * FROM ElectionDivision")
    List<ElectionDivision> getAllDivisions();

    /**
     * The != test is false for '0' and unknown for NULL, so rows with either ed_code are left out
     * of the count.
     */
    @Query("SELECT COUNT(*) FROM ElectionDivision WHERE ed_code != '0'")
    int getDivisionCount();

    @Query("SELECT COUNT(*) FROM ElectionDivision WHERE ed_code = :edCode")
    int getDivisionCount(String edCode);

    @Query("SELECT * FROM ElectionDivision GROUP BY district")
    List<ElectionDivision> getAllDistricts();

    @Query("SELECT DISTINCT ed_code FROM ElectionDivision")
    List<String> getAllDistrictCodes();

    @Query("SELECT * FROM ElectionDivision WHERE code = :pdCode")
    ElectionDivision loadByPdCode(String pdCode);

    @Query("SELECT * FROM ElectionDivision WHERE ed_code = :edCode")
    List<ElectionDivision> loadByEdCode(String edCode);

    /**
     * The SQL is the same as in loadByEdCode, but only one matching row is returned.
     */
    @Query("SELECT * FROM ElectionDivision WHERE ed_code = :edCode")
    ElectionDivision getDivision(String edCode);
}
