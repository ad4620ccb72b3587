/*
 * Room data-access interface for the ElectionVoteSummary table. It offers ordered full reads,
 * filters by district pattern or exact division, inserts that replace on key conflict, and
 * deletes.
 */
package lk.bhasha.helakuru.election_module.model;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao

public interface ElectionSummaryDAO {

    @Query("SELECT * FROM ElectionVoteSummary ORDER BY edCode ASC, pdCode ASC")
    List<ElectionVoteSummary> getAllResults();

    /**
     * code is the auto-increment key, so the highest codes are the most recently inserted rows.
     * The query returns at most two.
     */
    @Query("SELECT * FROM ElectionVoteSummary ORDER BY code DESC LIMIT 2")
    List<ElectionVoteSummary> getRecentResults();

    /**
     * Matches with LIKE, so the caller may pass % or _ wildcards. Without them the match is an
     * exact, ASCII case-insensitive comparison.
     */
    @Query("SELECT * FROM ElectionVoteSummary WHERE edCode LIKE :districtCode ORDER BY edCode ASC, pdCode ASC")
    List<ElectionVoteSummary> getDistrictResults(String districtCode);

    @Query("SELECT * FROM ElectionVoteSummary WHERE edCode=:edCode AND pdCode=:pdCode")
    ElectionVoteSummary getDivisionResults(String edCode, String pdCode);

    /**
     * Selects the district-wide row whose pdCode is the string ALL. It yields null when no row
     * matches.
     */
    @Query("SELECT * FROM ElectionVoteSummary WHERE edCode LIKE :districtCode AND pdCode==\"ALL\"")
    ElectionVoteSummary getDistrictTotalVotes(String districtCode);

    /**
     * REPLACE means a row whose code key already exists is overwritten rather than causing a
     * failure.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<ElectionVoteSummary> electionResults);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ElectionVoteSummary electionVoteSummary);


    @Query("DELETE FROM ElectionVoteSummary")
    void deleteAll();

    /**
     * Despite the name, this removes only the row whose primary key matches the given object.
     */
    @Delete
    void deleteAll(ElectionVoteSummary electionVoteSummary);
}
