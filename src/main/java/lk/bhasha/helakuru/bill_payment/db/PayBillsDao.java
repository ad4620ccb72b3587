/*
 * Declares the queries and writes for two tables: history, holding payment records, and
 * tbl_biller, holding saved billers. PayBillsDao_Impl carries each one out. Updates and deletes
 * find their row by the entity's own key, and a call whose key matches nothing changes nothing.
 * getHistory returns one page of payments at a time, using limit and offset.
 */
package lk.bhasha.helakuru.bill_payment.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import lk.bhasha.helakuru.bill_payment.model.Mybillers;

/**
 * Payment history and saved billers. Inserts replace a row with the same key, so a payment fetched
 * from the server overwrites the local copy of it.
 */
@Dao
public interface PayBillsDao {

    /**
     * Returns null when no history row has this orderId.
     */
    @Query("SELECT * FROM history WHERE orderId = :orderId")
    PayHistoryEntity getHistoryByOderId(String orderId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertHistory(PayHistoryEntity... history);

    @Update
    void updateHistory(PayHistoryEntity history);

    @Query("DELETE FROM history")
    void deleteAllHistory();

    /** Newest first. */
    @Query("SELECT * FROM history ORDER BY CAST(timestamp AS INTEGER) DESC LIMIT :limit OFFSET :offset")
    List<PayHistoryEntity> getHistory(int limit, int offset);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertBiller(Mybillers.Biller biller);

    @Update
    void updateBiller(Mybillers.Biller biller);

    @Delete
    void deleteBiller(Mybillers.Biller biller);

    @Query("DELETE FROM tbl_biller")
    void deleteAllBillers();

    @Query("SELECT * FROM tbl_biller")
    List<Mybillers.Biller> getAllBiller();
}
