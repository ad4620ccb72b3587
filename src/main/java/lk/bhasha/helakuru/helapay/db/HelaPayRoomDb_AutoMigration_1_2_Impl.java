/*
 * Moves the database from version 1 to 2 by adding a nullable subscription_id column to
 * payment_history and creating subscription_history, then calling the SubscriptionMigration hook.
 */
package lk.bhasha.helakuru.helapay.db;

import androidx.annotation.NonNull;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class HelaPayRoomDb_AutoMigration_1_2_Impl extends Migration {
  private final AutoMigrationSpec callback = new HelaPayRoomDb.SubscriptionMigration();

  public HelaPayRoomDb_AutoMigration_1_2_Impl() {
    super(1, 2);
  }

  @Override
  public void migrate(@NonNull SupportSQLiteDatabase db) {
    // Existing payment rows get NULL in the new column, which matches the nullable column that
    // schema validation expects.
    db.execSQL("ALTER TABLE `payment_history` ADD COLUMN `subscription_id` TEXT DEFAULT NULL");
    db.execSQL("CREATE TABLE IF NOT EXISTS `subscription_history` (`subscriptionID` TEXT NOT NULL, `subscriptionStatus` INTEGER NOT NULL, `approvedDate` TEXT, `merchantCode` TEXT, `merchantName` TEXT, `amount` REAL NOT NULL, `recurrence` TEXT, `bankAccount` TEXT, `bankName` TEXT, `bankCode` INTEGER NOT NULL, `descriptor` TEXT, `statusMessage` TEXT, `canceledTimestamp` TEXT, PRIMARY KEY(`subscriptionID`))");
    // Runs last, so the hook sees both schema changes.
    callback.onPostMigrate(db);
  }
}
