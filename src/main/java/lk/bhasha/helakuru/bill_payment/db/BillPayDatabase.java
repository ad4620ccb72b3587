/*
 * Declares the Room database for payment history and saved billers, and hands out one shared
 * instance per process. The 2 to 3 migration adds the offline column to the biller table.
 */
package lk.bhasha.helakuru.bill_payment.db;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import lk.bhasha.helakuru.bill_payment.model.Mybillers;

/**
 * Version 3 must match the version used by the open helper and by MIGRATION_2_3; raising it
 * requires a further migration.
 */
@Database(entities = {PayHistoryEntity.class, Mybillers.Biller.class}, version = 3, exportSchema = true)
public abstract class BillPayDatabase extends RoomDatabase {
    private static BillPayDatabase INSTANCE;

    public abstract PayBillsDao getDeo();

    // Synchronized lazy singleton: only the first call's context is used to build the database,
    // and later calls return the same instance whatever context they pass.
    public static synchronized BillPayDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = Room.databaseBuilder(context,
                    BillPayDatabase.class, "pay_bill_db")
                    .addMigrations(MIGRATION_2_3)
                    .build();
        }
        return INSTANCE;
    }


    // Upgrades an on-disk version 2 database to version 3 without losing the rows in tbl_biller.
    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // DEFAULT 0 lets existing biller rows meet the NOT NULL rule that schema validation
            // expects for is_ofline.
            database.execSQL("ALTER TABLE 'tbl_biller' ADD COLUMN 'is_ofline' INTEGER NOT NULL DEFAULT 0");
        }
    };
}
