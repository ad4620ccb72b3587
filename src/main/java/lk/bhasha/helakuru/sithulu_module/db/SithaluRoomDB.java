/*
 * Declares the module's four entity tables and their DAOs, and hands out one shared database that
 * is built on first use.
 */
package lk.bhasha.helakuru.sithulu_module.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import lk.bhasha.helakuru.sithulu_module.config.Constants;
import lk.bhasha.helakuru.sithulu_module.model.NotificationObject;
import lk.bhasha.helakuru.sithulu_module.model.SithaluBody;
import lk.bhasha.helakuru.sithulu_module.model.SithaluLikesTable;
import lk.bhasha.helakuru.sithulu_module.model.SithluFollowingTable;

/**
 * The module's local database: the user's posts, notifications, liked items and followed users.
 * Its queries block, so callers run them off the main thread.
 */
@Database(entities = {SithaluBody.class, NotificationObject.class, SithaluLikesTable.class, SithluFollowingTable.class}, version = 4)
public abstract class SithaluRoomDB extends RoomDatabase {
    // Once built, it is held for the life of the process and shared by every caller.
    private static SithaluRoomDB instance;

    public abstract MySithaluDAO mySithaluDAO();

    public abstract SithaluNotificationDAO notificationDAO();

    public abstract SithaluFollowingDAO followingDAO();

    public abstract SithaluLikesDAO likesDAO();

    // synchronized, so two threads arriving at the same time cannot each build a database.
    public static synchronized SithaluRoomDB getInstance(Context context) {
        if (instance == null) {
            // Built from the application context so that no activity is kept alive; a version
            // change without a migration drops and recreates the tables, losing the stored rows.
            instance = Room.databaseBuilder(context.getApplicationContext(), SithaluRoomDB.class, Constants.SITHALU_DATABASE_NAME)
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return instance;
    }
}
