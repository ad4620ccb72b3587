/*
 * Defines the Room queries for three tables: chat messages, conversations and the ccs row for each
 * conversation. Inserts replace whole rows when the primary key already exists, and updates change
 * one column of the row matched by id. Reads come back as RxJava Single or Observable, as a paging
 * source, or as plain values. Room emits Observable results again each time the queried table
 * changes, so writes made here refresh the open conversation lists. Methods with plain return
 * types run on the calling thread, and Room refuses them on the main thread unless the database
 * builder allows it.
 */
package lk.bhasha.helakuru.chat_module.data.database

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RoomWarnings
import androidx.room.Transaction
import io.reactivex.Observable
import io.reactivex.Single
import lk.bhasha.helakuru.chat_module.data.model.ChatItem
import lk.bhasha.helakuru.chat_module.data.model.Conversation
import lk.bhasha.helakuru.chat_module.data.model.ConversationCcs

/**
 * The suppression covers every query in the interface, so any select whose columns don't match its
 * return type builds without a warning.
 */
@SuppressWarnings(RoomWarnings.CURSOR_MISMATCH)
@Dao
interface ChatDao {

    /**
     * Returns the count of rows changed: 0 when no message has this id, otherwise 1, since
     * messageId is the primary key.
     */
    @Query("Update chat set message_status= :status where messageId= :mid")
    fun updateMessageStatus(mid: String, status: Int): Int

    /**
     * Nothing is returned, so an unknown messageId changes no row and reports nothing.
     */
    @Query("Update chat set delivery_status= :deliveryStatus where messageId= :messageId")
    fun updateMessageDeleveryStatus(messageId: String, deliveryStatus: Int)

    /**
     * Only the preview text changes; last_message_time, which the list queries sort by, stays as
     * it was.
     */
    @Query("Update conversation set last_message_text= :messageText where conId=:conversationId")
    fun updateLastMessageTextOnConversation(conversationId: String, messageText: String)

    //Conversation Queries
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertConversation(data: List<Conversation>)

    /**
     * The counter is incremented inside SQL, so the current value is never read first; each call
     * adds exactly one.
     */
    @Query("Update conversation set new_msgs = new_msgs + 1 where conId= :conversationId")
    fun updateConversationUnRead(conversationId: String)

    /**
     * A null id makes the SQL test conId = NULL, which matches no row, so nothing is reset.
     */
    @Query("Update conversation set new_msgs = 0 where conId= :conversationId")
    fun updateSeenStatus(conversationId: String?)

    /**
     * The Single ends with an error instead of a value when no conversation has this id.
     */
    @Query("select * from conversation where conId= :id")
    fun getConversationById(id: String): Single<Conversation>

    /**
     * Only conversation rows are removed; chat and conversationCcs rows remain.
     */
    @Query("delete from conversation")
    fun clearConversation()

    /**
     * Newest activity first; this list emits again whenever the conversation table changes.
     */
    @Transaction
    @Query("select * from conversation Where active= 1 ORDER BY last_message_time DESC")
    fun getActiveConversationDecendingOrder(): Observable<List<Conversation>>

    /**
     * Only conversations with active = 1 are listed, oldest last message first.
     */
    @Transaction
    @Query("select * from conversation Where active= 1 ORDER BY last_message_time ASC")
    fun getActiveConversations(): Observable<List<Conversation>>


    /**
     * Blocking call that returns the ids of conversations with a positive unread count, or an
     * empty list if there are none.
     */
    @Query("select conId from conversation where new_msgs > 0")
    fun getUnreadConversations(): List<String>


    //Chat Querys
    @Query("delete from chat")
    fun clearChats()

    /**
     * Offset paging: with limit 20 and ofSet 40, it returns the 41st to 60th newest messages of
     * the conversation.
     */
    @Transaction
    @Query("select * from chat where conversationId= :conversationId Order by created_timestamp DESC LIMIT :limit OFFSET :ofSet")
    fun getMessagesByConversationId(
        conversationId: String,
        limit: Int,
        ofSet: Int
    ): Single<List<ChatItem>>

    /**
     * Room builds this source newest first and invalidates it when the chat table changes, which
     * makes the pager reload.
     */
    @Transaction
    @Query("select * from chat where conversationId= :conId Order by created_timestamp DESC")
    fun getPagedChatMessages(conId: String): PagingSource<Int, ChatItem>

    /**
     * Runs the same query with the same result type as getMessagesByConversationId.
     */
    @Transaction
    @Query("select * from chat where conversationId= :conversationId Order by created_timestamp DESC LIMIT :limit OFFSET :ofSet")
    fun getMessagesByConversationIdSingle(
        conversationId: String,
        limit: Int,
        ofSet: Int
    ): Single<List<ChatItem>>

    /**
     * With REPLACE, a message whose messageId already exists has its old row deleted and the new
     * one inserted, so saving it again overwrites it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertChatMessages(data: List<ChatItem>)


    /**
     * Because messageId is the primary key, at most one row matches, so the ordering and LIMIT
     * never change the result.
     */
    @Query("select * from chat where messageId= :id Order by created_timestamp DESC LIMIT 1")
    fun getMessageById(id: String): Single<ChatItem>

    /**
     * The Single fails when the conversation has no messages.
     */
    @Query("select * from chat where conversationId= :conId Order by created_timestamp DESC LIMIT 1")
    fun getMostRecentMessageByConversation(conId: String): Single<ChatItem>

    /**
     * The whole row is selected but only a String is returned, which the CURSOR_MISMATCH
     * suppression above allows.
     */
    @Query("select * from chat where conversationId= :conId Order by created_timestamp DESC LIMIT 1")
    fun getLastMessageId(conId: String): String?

    @Query("DELETE from chat where messageId= :messageId")
    fun deleteMessageById(messageId: String)

    //CCS Query
    @Query("select * from conversationCcs where conversationId= :conId")
    fun getCcsByConversationId(conId: String): ConversationCcs


    /**
     * Blocking count, while getMessageCountByConversationId gives the same number as a
     * Single<Long>.
     */
    @Query("Select count(*) from chat where conversationId= :conId")
    fun getMessageCountByConversation(conId: String): Int

    @Query("Select count(*) from chat where conversationId= :conId")
    fun getMessageCountByConversationId(conId: String): Single<Long>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTempMessage(chatItem: ChatItem)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertConversationCcs(ccs: ConversationCcs)

    @Query("delete from conversationCcs")
    fun clearCcs()

}
