/*
 * Defines the Room database that holds the payment_history and subscription_history tables at
 * schema version 2, with an automatic migration from 1 to 2 and a hook class that runs after it.
 * Callers get one process-wide instance through getInstance, which builds the database lazily, and
 * reach the tables through the two DAO accessors.
 */
package lk.bhasha.helakuru.helapay.db;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.AutoMigration;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import lk.bhasha.helakuru.helapay.model.RecentPayment;
import lk.bhasha.helakuru.helapay.model.Subscription;

@Database(
        entities = {
                RecentPayment.class,
                Subscription.class
        },
        version = 2,
        autoMigrations = {
                @AutoMigration(from = 1, to = 2, spec = HelaPayRoomDb.SubscriptionMigration.class)
        },
        exportSchema = true
)
public abstract class HelaPayRoomDb extends RoomDatabase {

    private static final String DB_NAME = "hela_pay_room_db";
    // volatile, together with the synchronized getInstance, makes every thread see the one built
    // instance.
    private static volatile HelaPayRoomDb instance;

    // daos
    public abstract RecentPaymentDao recentPaymentDao();
    public abstract SubscriptionDao subscriptionDao();

    // migrations
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE payment_history ADD COLUMN subscription_id TEXT");
            database.execSQL("CREATE TABLE IF NOT EXISTS `subscription_history` (" +
                    "`subscriptionID` TEXT NOT NULL, " +
                    "`subscriptionStatus` INTEGER NOT NULL, " +
                    "`approvedDate` TEXT, " +
                    "`merchantCode` TEXT, " +
                    "`merchantName` TEXT, " +
                    "`amount` REAL NOT NULL, " +
                    "`recurrence` TEXT, " +
                    "`bankAccount` TEXT, " +
                    "`bankName` TEXT, " +
                    "`bankCode` INTEGER NOT NULL, " +
                    "`descriptor` TEXT, " +
                    "`statusMessage` TEXT, " +
                    "`cancelledTimestamp` INTEGER NOT NULL, " +
                    "PRIMARY KEY(`subscriptionId`))");
        }
    };


    // The first call builds the database; later calls return the same object whatever Context they
    // pass.
    public static synchronized HelaPayRoomDb getInstance(Context context) {
        if (instance == null) {
            instance = create(context);
        }
        return instance;
    }

    private static HelaPayRoomDb create(Context context) {
        // If Room finds no migration path between the stored and current versions, it drops and
        // recreates the tables instead of failing, losing stored payments and subscriptions.
        return Room.databaseBuilder(context, HelaPayRoomDb.class, DB_NAME)
                .fallbackToDestructiveMigration()
                .build();
    }


    static class SubscriptionMigration implements AutoMigrationSpec {
        @Override
        public void onPostMigrate(@NonNull SupportSQLiteDatabase db) {
            // Delegates to the interface default, which does nothing, so the auto migration ends
            // right after its SQL statements.
            AutoMigrationSpec.super.onPostMigrate(db);
        }
    }
}
