/*
 * Room database for the news module, opened as one process-wide instance named news_room_db.
 * NewsDbService reaches its tables through getInstance and newsDao.
 */
package lk.bhasha.helakuru.news_module.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class NewsRoomDb extends RoomDatabase {

    private volatile static NewsRoomDb instance;

    public abstract NewsDao newsDao();

    private static final String DB_NAME = "news_room_db";

    public static synchronized NewsRoomDb getInstance(Context context) {
        if (instance == null) {
            instance = create(context);
        }
        return instance;
    }

    private static NewsRoomDb create(final Context context) {
        return Room.databaseBuilder(context, NewsRoomDb.class, DB_NAME).build();
    }

}
