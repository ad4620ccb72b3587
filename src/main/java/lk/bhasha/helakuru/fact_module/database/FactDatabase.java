package lk.bhasha.helakuru.fact_module.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import lk.bhasha.helakuru.fact_module.model.CategoryResponse;
import lk.bhasha.helakuru.fact_module.model.FactContentResponse;
import lk.bhasha.helakuru.fact_module.model.MyCommentData;
import lk.bhasha.helakuru.fact_module.model.UserReactions;

/**
 * Raising version with no migration wipes all four tables, because the builder uses destructive
 * fallback.
 */
@Database(entities = {CategoryResponse.Category.class, FactContentResponse.Fact.class, UserReactions.class, MyCommentData.class}, version = 2, exportSchema = false)
public abstract class FactDatabase extends RoomDatabase {

    private static final String db_name = "fact_db";
    private static FactDatabase instance;
    private static final Object lock = new Object();

    // Returns one shared instance per process; the lock stops two threads from each building a
    // database.
    public static FactDatabase getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                // Schema changes drop and recreate tables, so cached facts, reactions and comments
                // are lost on upgrade.
                instance = Room.databaseBuilder(context, FactDatabase.class, db_name).fallbackToDestructiveMigration().build();
            }
        }
        // Read after the lock is released; at this point instance is never null.
        return instance;
    }

    public abstract FactDao getFactDao();
}
