/*
 * Room database holding the conversation, message and checksum tables, using PartnersConverter and
 * DateConverter for column types Room cannot store directly. getInstance hands out a single shared
 * instance per process.
 */
package lk.bhasha.helakuru.chat_module.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import lk.bhasha.helakuru.chat_module.db.converters.DateConverter;
import lk.bhasha.helakuru.chat_module.db.converters.PartnersConverter;
import lk.bhasha.helakuru.chat_module.model.ChatCheckSum;
import lk.bhasha.helakuru.chat_module.model.ConversationsResponse;
import lk.bhasha.helakuru.chat_module.model.RetrieveMessagesResponse;

@Database(entities = {ConversationsResponse.Conversation.class,
                      RetrieveMessagesResponse.ChatMessage.class,
                      ChatCheckSum.class}, version = 1, exportSchema = true)
@TypeConverters({PartnersConverter.class, DateConverter.class})
public abstract class ChatDatabase extends RoomDatabase {
    public abstract ChatDao getChatDao();
    public static volatile ChatDatabase instance;

    // synchronized makes concurrent first calls build only one database.
    // fallbackToDestructiveMigration means a version change with no migration drops and recreates
    // the tables, which loses the stored chats.
    public static synchronized ChatDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context, ChatDatabase.class, "helakuru_chat")
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return instance;
    }
}
