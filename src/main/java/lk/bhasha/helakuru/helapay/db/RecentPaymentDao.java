/*
 * Room DAO for payment_history. It has inserts that either skip or overwrite rows with an existing
 * payment_id, a full delete, and paged reads that can filter by status and by an inclusive
 * date_time range.
 */
package lk.bhasha.helakuru.helapay.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import lk.bhasha.helakuru.helapay.model.RecentPayment;

@Dao
public interface RecentPaymentDao {
    
    /**
     * Rows whose payment_id already exists are skipped without error.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void addRecentPayments(RecentPayment... recentPayment);

    /**
     * An existing row with the same payment_id is replaced. The returned list has one row ID per
     * inserted item.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> addRecentPayment(List<RecentPayment> recentPaymentList);

    @Query("DELETE FROM payment_history")
    void deleteRecentPayments();

    /**
     * offset counts rows, not pages: limit 20 with offset 40 returns rows 41 to 60.
     */
    @Query("SELECT * FROM payment_history LIMIT :limit OFFSET :offset")
    List<RecentPayment> getRecentPayments(int limit, int offset);
    
    /**
     * Room runs this query again and emits a new list whenever payment_history changes.
     */
    @Query("SELECT * FROM payment_history LIMIT :limit OFFSET :offset")
    LiveData<List<RecentPayment>> getRecentPaymentLiveData(int limit, int offset);


    /**
     * Both bounds are inclusive, so a row whose date_time equals from or to is returned.
     */
    @Query("SELECT * FROM payment_history WHERE date_time>=:from AND date_time<=:to LIMIT :limit OFFSET :offset")
    List<RecentPayment> getRecentPaymentsByTimePeriod(int limit, int offset, long from, long to);


    @Query("SELECT * FROM payment_history WHERE status=:status LIMIT :limit OFFSET :offset")
    List<RecentPayment> getRecentPaymentsByStatus(int status, int limit, int offset);


    @Query("SELECT * FROM payment_history WHERE status=:status AND date_time>=:from AND date_time<=:to LIMIT :limit OFFSET :offset")
    List<RecentPayment> getRecentPaymentsByStatusAndTimePeriod(int status, int limit, int offset, long from, long to);
}
