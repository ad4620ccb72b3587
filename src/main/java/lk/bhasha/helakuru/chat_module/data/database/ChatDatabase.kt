/*
 * Room database for the chat, conversation and ccs tables, shared as one lazily built instance per
 * process. Callers get it through getInstance and work through chatDao. The schema is version 1
 * with destructive fallback, so a version change without a migration drops and rebuilds the tables
 * and erases stored chats.
 */
package lk.bhasha.helakuru.chat_module.data.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.sqlite.db.SupportSQLiteDatabase
import lk.bhasha.helakuru.chat_module.data.model.ChatItem
import lk.bhasha.helakuru.chat_module.data.model.Conversation
import lk.bhasha.helakuru.chat_module.data.model.ConversationCcs

@Database(
    entities = [ChatItem::class, Conversation::class, ConversationCcs::class],
    version = 1,
    exportSchema = false
)
/**
 * Room uses these converter classes for columns that SQLite can't store directly, such as Date and
 * List<Partner>.
 */
@TypeConverters(PartnerConverter::class, DateConverter::class, MessageConverter::class)
abstract class ChatDatabase : RoomDatabase() {

    abstract val chatDao: ChatDao

    companion object{
        private var INSTANCE: ChatDatabase? = null

        /**
         * Synchronized, so two threads can't each build a database; the context from the first
         * call builds it and later contexts are ignored.
         */
        @Synchronized
        fun getInstance(context: Context) : ChatDatabase{

            if (INSTANCE == null){
                INSTANCE = Room.databaseBuilder(context, ChatDatabase::class.java,
                    "chat_db.db").fallbackToDestructiveMigration().addCallback(object : RoomDatabase.Callback(){

                    override fun onOpen(db: SupportSQLiteDatabase) {
                        super.onOpen(db)
                    }
                }).build()
            }

            return INSTANCE!!
        }
    }
}
