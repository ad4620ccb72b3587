/*
 * Declares the local store for chat messages and conversations, using RxJava streams, callbacks
 * and direct return values. Messages can be read by limit and offset, up to a date, one at a time,
 * or through a PagingSource. Writes cover temporary messages, status updates, and a combined
 * insert that accepts a missing send response. Conversation methods track the last message, unread
 * state and ccs of each conversation.
 */
package lk.bhasha.helakuru.chat_module.data.repository

import androidx.paging.PagingSource

import io.reactivex.Observable
import io.reactivex.Single

import java.util.Calendar

import lk.bhasha.helakuru.chat_module.data.model.ChatItem
import lk.bhasha.helakuru.chat_module.data.model.Conversation
import lk.bhasha.helakuru.chat_module.data.model.ConversationCcs
import lk.bhasha.helakuru.chat_module.data.model.SendMessageResponse

interface DbRepository{
    fun insertTempMessage(chatItem: ChatItem, callback:()->Unit): Observable<Unit>
    fun insertChatMessages(chatItems: List<ChatItem>)
    fun getMessagesByConversationId(conversationId:String,limit:Int,offset:Int):Single<List<ChatItem>>
    fun getMessagesByConversationIdSingle(conversationId:String,limit:Int,offset:Int,date:Calendar):Single<List<ChatItem>>
    /**
     * A Single cannot emit null, so a conversation with no messages must surface as an error
     * rather than a null item.
     */
    fun getMostRecentMessageByConversationId(conversationId:String):Single<ChatItem>

    fun deleteMessageById(id:String)
    fun getMessageById(id:String):Single<ChatItem>
    /**
     * Returns its Int directly, so the result reaches the caller synchronously rather than through
     * a stream.
     */
    fun updateMessageStatus(id:String,status:Int):Int;
    fun updateDeliveryStatus(id:String,status:Int)
     fun transactionChatInsert(chatItem: ChatItem, sendMessageResponse: SendMessageResponse?): Observable<Long>
    fun updateSeenStatus(IDs:String?)

    fun insertConversation(conversations:List<Conversation>)
    fun insertConversationCcs(ConversationCcs:ConversationCcs)
    fun updateLastMessageOnConversation(conversationId:String,message:String)
    fun setUnreadStatusConversation(conId:String)

    /**
     * An empty list when no conversation is unread.
     */
    fun getUnreadStatusConversation():List<String>

    fun getActiveConversations():Observable<List<Conversation>>
    fun getActiveConversationsByDecendingOrder():Observable<List<Conversation>>
    fun getConversationById(conversationId:String): Single<Conversation>
    /**
     * In the Paging library a PagingSource is single-use. After it is invalidated, the Pager's
     * factory must call this again for a new one.
     */
    fun getPaggedChatList(conversationId:String): PagingSource<Int, ChatItem>
    /**
     * The callback gets an empty string when no ccs is stored.
     */
    fun getCcsByConversationId(conId:String,callBack:(String)->Unit)

    /**
     * The count comes as a Single, so it is delivered to the subscriber rather than returned
     * directly.
     */
    fun getTotalChatByConversationId(conId:String):Single<Long>
}
