/*
 * Single Room database over five cached tables, with one DAO per table. getInstance builds it
 * lazily on the first call and returns the same object afterwards; the builder registers the
 * 12-to-13 migration and, for any other version gap, lets Room drop and recreate the tables,
 * losing their rows.
 */
package lk.bhasha.helakuru.echannelling_module.db;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import lk.bhasha.helakuru.echannelling_module.config.Constants;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingDoctor;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingHistory;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingHospital;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingPaymentMode;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingSpecialty;

/**
 * Version 13 must equal the end of the newest migration; raising it without a matching migration
 * takes the destructive fallback.
 */
@Database(entities = {EChannelingDoctor.class, EChannelingSpecialty.class, EChannelingHospital.class, EChannelingPaymentMode.class, EChannelingHistory.class}, version = 13)
public abstract class EChannelingDatabase extends RoomDatabase {
    private static EChannelingDatabase instance;

    public abstract EChannelingDoctorDAO getDoctorDAO();

    public abstract EChannelingSpecialtyDAO getSpecialtyDAO();

    public abstract EChannelingHospitalDAO getHospitalDAO();

    public abstract EChannelingPaymentModeDAO getPaymentModeDAO();

    public abstract EChannelingHistoryDAO getHistoryDAO();

    public static EChannelingDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the cached instance from holding on to whichever
            // context the first caller passed.
            instance = Room.databaseBuilder(context.getApplicationContext(), EChannelingDatabase.class, Constants.DATABASE_E_CHANNELING)
                    .addMigrations(MIGRATION_12_13)
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return instance;
    }

    // Adds appo_status with DEFAULT 0 so existing history rows satisfy NOT NULL; the added column
    // must match the appo_status column the schema check expects.
    private static final Migration MIGRATION_12_13 = new Migration(12, 13) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE 'EChannelingHistory' ADD COLUMN 'appo_status' INTIGER NOT NULL DEFAULT 0");
        }
    };

}
