/*
 * Room database over the module and bulletin tables; getInstance returns one shared instance, and
 * that instance hands out both DAOs. The schema is version 1 with fallbackToDestructiveMigration,
 * so a version change drops and recreates both tables and loses their rows.
 */
package lk.bhasha.helakuru.db.room.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import lk.bhasha.helakuru.db.room.dao.BulletinDao;
import lk.bhasha.helakuru.db.room.dao.ModuleDao;
import lk.bhasha.helakuru.db.room.entity.Bulletin;
import lk.bhasha.helakuru.db.room.entity.Module;

/**
 * The home screen's database: the module tiles and the bulletins, filled from the server's sync,
 * pushes, or the offline list (assets/modules.txt).
 */
@Database(entities = {Module.class, Bulletin.class}, version = 1, exportSchema = false)
public abstract class RoomDb extends RoomDatabase {

    private static final String DB_NAME = "helakuru_room_db";
    private static volatile RoomDb instance;
    private static Context owner;

    public abstract ModuleDao moduleDao();

    public abstract BulletinDao bulletinDao();

    /** One database per application (a new application, as in a fresh process, opens its own). */
    public static synchronized RoomDb getInstance(Context context) {
        // A different application context, as in a new process, gets a fresh instance, while the
        // same context returns the cached one; synchronized stops two threads from building two
        // instances.
        if (instance == null || owner != context.getApplicationContext()) {
            owner = context.getApplicationContext();
            // Room finds the generated RoomDb_Impl in this package by name and instantiates it for
            // this abstract class.
            instance = Room.databaseBuilder(owner, RoomDb.class, DB_NAME)
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return instance;
    }
}
