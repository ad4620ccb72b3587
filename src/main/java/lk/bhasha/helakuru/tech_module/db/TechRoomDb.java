/*
 * Defines the Room database holding the Article and Tag tables at schema version 1 and hands out
 * one lazily built instance per process through getInstance, from which articleDao and tagDao are
 * reached.
 */
package lk.bhasha.helakuru.tech_module.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import lk.bhasha.helakuru.tech_module.model.Article;
import lk.bhasha.helakuru.tech_module.model.Tag;

@Database(entities = {Article.class, Tag.class}, version = 1)
public abstract class TechRoomDb extends RoomDatabase {

    private static final String DB_NAME = "tech_room_db";
    private static volatile TechRoomDb instance;

    // Synchronized so concurrent first calls build only one database; later calls return the
    // stored instance and ignore the context passed.
    public static synchronized TechRoomDb getInstance(Context context) {
        if (instance == null) {
            instance = create(context);
        }
        return instance;
    }

    private static TechRoomDb create(final Context context) {
        return Room.databaseBuilder(
                context,
                TechRoomDb.class,
                DB_NAME).build();
    }

    public abstract ArticleDao articleDao();

    public abstract TagDao tagDao();
}
