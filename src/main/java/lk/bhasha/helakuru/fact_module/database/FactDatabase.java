package lk.bhasha.helakuru.fact_module.database;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import lk.bhasha.helakuru.fact_module.model.CategoryResponse;
import lk.bhasha.helakuru.fact_module.model.FactContentResponse;
import lk.bhasha.helakuru.fact_module.model.MyCommentData;
import lk.bhasha.helakuru.fact_module.model.UserReactions;

/**
 * Raising version with no migration wipes all four tables, because the builder uses destructive
 * fallback.
 */
@Database(entities = {CategoryResponse.Category.class, FactContentResponse.Fact.class, UserReactions.class, MyCommentData.class}, version = 3, exportSchema = false)
public abstract class FactDatabase extends RoomDatabase {

    private static final String db_name = "fact_db";
    private static FactDatabase instance;
    private static final Object lock = new Object();

    // Returns one shared instance per process; the lock stops two threads from each building a
    // database.
    public static FactDatabase getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                // Schema changes without a migration drop and recreate tables, so cached facts,
                // reactions and comments are lost on such an upgrade.
                instance = Room.databaseBuilder(context, FactDatabase.class, db_name).addMigrations(MIGRATION_2_3).fallbackToDestructiveMigration().build();
            }
        }
        // Read after the lock is released; at this point instance is never null.
        return instance;
    }

    public abstract FactDao getFactDao();

    // Moves version 2 databases to 3, where user_reaction is keyed on commentId and type; SQLite
    // cannot change a primary key in place, so the table is rebuilt with its rows.
    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE `user_reaction_new` (`commentId` INTEGER NOT NULL, `reaction` INTEGER NOT NULL, `type` INTEGER NOT NULL, `addDate` INTEGER, `profileId` INTEGER NOT NULL, `reactionId` INTEGER NOT NULL, PRIMARY KEY(`commentId`, `type`))");
            database.execSQL("INSERT INTO `user_reaction_new` SELECT `commentId`, `reaction`, `type`, `addDate`, `profileId`, `reactionId` FROM `user_reaction`");
            database.execSQL("DROP TABLE `user_reaction`");
            database.execSQL("ALTER TABLE `user_reaction_new` RENAME TO `user_reaction`");
        }
    };
}
