/*
 * Room access to the cached payment gateways: the full list is saved, with replacement when an id
 * is already stored, and rows are read back by their parameter name.
 */
package lk.bhasha.helakuru.echannelling_module.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import lk.bhasha.helakuru.echannelling_module.model.EChannelingPaymentMode;

@Dao
public interface EChannelingPaymentModeDAO {
    /**
     * A stored mode with the same id is overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<EChannelingPaymentMode> modes);

    /**
     * The stored modes whose parameter name is the given gateway (e.g. "SAMPATH").
     */
    @Query("SELECT * FROM EChannelingPaymentMode WHERE paramName = :method")
    List<EChannelingPaymentMode> getPaymentMethod(String method);
}
