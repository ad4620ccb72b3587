/*
 * Room DAO for subscription_history, keyed by subscriptionID. It covers bulk inserts, lookup by
 * ID, update, full delete and paged reads, including a status filter ordered by ID.
 */
package lk.bhasha.helakuru.helapay.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import lk.bhasha.helakuru.helapay.model.Subscription;

@Dao
public interface SubscriptionDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void addSubscriptions(Subscription... subscription);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> addSubscription(List<Subscription> subscriptionList);

    @Query("SELECT * FROM subscription_history LIMIT :limit OFFSET :offset")
    List<Subscription> getSubscriptions(int limit, int offset);

    /**
     * Returns null when no row has that ID.
     */
    @Query("SELECT * FROM subscription_history WHERE subscriptionID=:subscriptionId")
    Subscription getSubscriptionFromId(String subscriptionId);

    @Query("SELECT * FROM subscription_history LIMIT :limit OFFSET :offset")
    LiveData<List<Subscription>> getSubscriptionLiveData(int limit, int offset);

    /**
     * The row is matched by subscriptionID; if nothing matches, nothing changes.
     */
    @Update(onConflict = OnConflictStrategy.IGNORE)
    void updateSubscription(Subscription subscription);

    @Query("DELETE FROM subscription_history")
    void deleteSubscriptions();

    /**
     * page is zero-based: size 10 with page 2 skips 20 rows and returns rows 21 to 30.
     * subscriptionID is TEXT, so the ordering compares strings and "9" sorts above "10".
     */
    @Query("SELECT * FROM subscription_history WHERE  subscriptionStatus=:status ORDER BY subscriptionID DESC LIMIT :size OFFSET :page * :size")
    List<Subscription> getRecentSubscriptionsByStatus(int size, int status, int page);
}
