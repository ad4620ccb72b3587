/*
 * Replaces one chat row with another. It deletes by the old id, inserts the new item, and returns
 * a one-element Observable after both writes are done.
 */
package lk.bhasha.helakuru.chat_module.data.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import io.reactivex.Observable
import lk.bhasha.helakuru.chat_module.data.model.ChatItem

@Dao
abstract class ChatTransactionDao {
    /**
     * Both writes run on the calling thread before the Observable exists, so subscribing doesn't
     * start them. Delete comes first because the plain insert aborts on an existing messageId.
     */
    fun insertAndDeleteChatMessage(messageId: String, chatItem: ChatItem): Observable<Unit> {
        deleteMessageById(messageId)
        insertChatMessages(listOf(chatItem))
        return Observable.just(Unit)
    }

    /**
     * Default conflict strategy ABORT throws if the messageId is already stored.
     */
    @Insert
    abstract fun insertChatMessages(data: List<ChatItem>)

    @Query("DELETE from chat where messageId= :messageId")
    abstract fun deleteMessageById(messageId: String)
}
