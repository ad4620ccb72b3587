/*
 * Declares inserts, deletes and filtered reads on the ElectionVoteResult table. Most reads select
 * rows by district_code, division_code and party_code, some of them testing for the literal '0' or
 * for the party_code values 'district_seats', 'district_result' and 'reserved_seat'.
 */
package lk.bhasha.helakuru.election_module.model;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ElectionResultDAO {

    /**
     * With no conflict strategy given, Room's default ABORT applies, so a clash with a stored key
     * fails the insert.
     */
    @Insert
    public void insertAll(List<ElectionVoteResult> results);

    @Insert
    public void insert(ElectionVoteResult result);

    @Delete
    public void deleteAll(ElectionVoteResult result);
    @Query("DELETE FROM ElectionVoteResult")
    public void deleteAll();

    @Query("SELECT * FROM ElectionVoteResult WHERE district_code = :districtCode AND party_code = 'district_result'")
    int getCurrentDistrictResultStatus(String districtCode);

    /**
     * Returns the five newest rows by timeStamp, skipping any with district_code '0' or party_code
     * 'district_seats'; fewer come back when fewer match.
     */
    @Query("SELECT * FROM ElectionVoteResult WHERE district_code != '0' AND party_code != 'district_seats' ORDER BY timeStamp DESC LIMIT 5")
    List<ElectionVoteResult> getRecentResults();

    @Query("SELECT * FROM ElectionVoteResult WHERE district_code = '0' AND party_code ='district_seats'")
    List<ElectionVoteResult> getAllIslandSeats();

    /**
     * Rows with a NULL district_code fail the != test and are left out along with the '0' rows.
     */
    @Query("SELECT * FROM ElectionVoteResult WHERE district_code != '0'")
    List<ElectionVoteResult> getAllIslandResults();

    @Query("SELECT * FROM ElectionVoteResult")
    List<ElectionVoteResult> getAllResults();

    @Query("SELECT * FROM ElectionVoteResult WHERE district_code = :districtCode AND party_code != 'district_seats'")
    List<ElectionVoteResult> getDistrictResults(String districtCode);

    @Query("SELECT * FROM ElectionVoteResult WHERE district_code = :districtCode AND party_code = 'district_seats'")
    List<ElectionVoteResult> getDistrictSeats(String districtCode);

    @Query("SELECT * FROM ElectionVoteResult WHERE party_code = :partyCode AND district_code != '0'")
    List<ElectionVoteResult> getPartyDistrictResult(String partyCode);

    /**
     * Each argument is compared with =, so passing null for any of the three finds no row and
     * returns null.
     */
    @Query("SELECT * FROM ElectionVoteResult WHERE party_code = :partyCode AND district_code = :districtCode AND division_code = :pdCode")
    ElectionVoteResult getPartyResult(String partyCode, String districtCode, String pdCode);

    @Query("SELECT * FROM ElectionVoteResult WHERE district_code = :districtCode AND division_code = :divisionCode")
    List<ElectionVoteResult> getDivisionResult(String districtCode, String divisionCode);

    /**
     * Room binds the arguments by name, so the SQL may name divisionCode before districtCode even
     * though the method takes them in the other order.
     */
    @Query("SELECT * FROM ElectionVoteResult WHERE division_code = :divisionCode AND district_code = :districtCode AND party_code = 'reserved_seat'")
    ElectionVoteResult getDivisionWinnerResult(String districtCode, String divisionCode);

    @Query("SELECT DISTINCT division_code FROM ElectionVoteResult WHERE division_code !='0' AND district_code = '0' ORDER BY division_code DESC LIMIT 1")
    int getCurrentResultStatus();

    /**
     * Each non-'0' division_code that appears on a row with district_code '0' is returned once; no
     * ORDER BY fixes the order.
     */
    @Query("SELECT DISTINCT division_code FROM ElectionVoteResult WHERE division_code !='0' AND district_code = '0'")
    List<String> getAllPDCodes();
}
