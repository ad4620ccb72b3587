/*
 * Declares the Room operations on the ElectionParty table: a bulk insert, deleting one party or
 * all of them, listing, counting and lookup by party code.
 */
package lk.bhasha.helakuru.election_module.model;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ElectionPartyDAO {

    /**
     * With no conflict strategy set, ElectionPartyDAO_Impl inserts with OR ABORT.
     */
    @Insert
    void insertAll(List<ElectionParty> parties);

    @Delete
    void deleteAll(ElectionParty party);
    @Query("DELETE FROM ElectionParty")
    void deleteAll();

    @Query("SELECT * FROM ElectionParty")
    List<ElectionParty> getAllParties();

    @Query("SELECT COUNT(*) FROM ElectionParty")
    int getPartyCount();

    @Query("SELECT * FROM ElectionParty WHERE party_code = :code")
    ElectionParty loadByCode(String code);
}
