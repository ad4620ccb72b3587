/*
 * Implements DbRepository by handing chat conversation, message and CCS storage to ChatDao,
 * adapting each call to RxJava, coroutines or callbacks. Most reads return the DAO's Rx types
 * unchanged, while several writes are launched in a new Dispatchers.IO coroutine and return before
 * the write has run. Only getMessageById passes its result through decryptObject with the held
 * Context. Sending follows two steps: insertTempMessage stores a provisional row, then
 * transactionChatInsert deletes it by its old id and inserts the server-confirmed copy.
 */
package lk.bhasha.helakuru.chat_module.data.repository

import android.content.Context
import androidx.paging.PagingSource
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import lk.bhasha.helakuru.chat_module.data.database.ChatDao
import lk.bhasha.helakuru.chat_module.data.model.ChatItem
import lk.bhasha.helakuru.chat_module.data.model.Conversation
import lk.bhasha.helakuru.chat_module.data.model.ConversationCcs
import lk.bhasha.helakuru.chat_module.data.model.SendMessageResponse
import lk.bhasha.helakuru.chat_module.utils.DELIVERY_STATUS_SENT
import lk.bhasha.helakuru.chat_module.utils.MESSAGE_STATUS_SUCCESS
import lk.bhasha.helakuru.chat_module.utils.decryptObject

class DbRepositoryImpl(
    private val chatDao: ChatDao,
    private val context: Context
) : DbRepository {
    /**
     * The insert runs in a coroutine scope that nothing keeps or cancels, so the caller gets no
     * signal of completion or failure.
     */
    override fun insertConversation(data: List<Conversation>) {
        CoroutineScope(Dispatchers.IO).launch {
            chatDao.insertConversation(data)
        }
    }

    override fun getActiveConversations(): Observable<List<Conversation>> {
        return chatDao.getActiveConversations()
    }

    override fun getActiveConversationsByDecendingOrder(): Observable<List<Conversation>> {
        return chatDao.getActiveConversationDecendingOrder()
    }

    override fun getConversationById(conversationId: String): Single<Conversation> {
        return chatDao.getConversationById(conversationId)
    }

    override fun getMessagesByConversationId(
        conversationId: String,
        limit: Int,
        offset: Int
    ): Single<List<ChatItem>> {
        return chatDao.getMessagesByConversationId(conversationId, limit, offset)
    }

    override fun getTotalChatByConversationId(conId: String): Single<Long> {
        // Both subscription and emission stay on the IO scheduler, so a subscriber that touches UI
        // must switch threads itself.
        return chatDao.getMessageCountByConversationId(conId)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
    }

    override fun insertChatMessages(messages: List<ChatItem>) {
        // Runs on the caller's thread, unlike insertConversation, which goes through a coroutine.
        chatDao.insertChatMessages(messages)
    }

    override fun insertConversationCcs(ccs: ConversationCcs) {
        chatDao.insertConversationCcs(ccs)
    }

    override fun getCcsByConversationId(conId: String, callBack: (String) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            val ccs = chatDao.getCcsByConversationId(conId)?.ccs
            // A missing row, a null ccs and an empty ccs all reach the callback as the same empty
            // string.
            val ccsString = if (!ccs.isNullOrEmpty()) ccs else ""
            // The callback runs on the IO dispatcher thread, not on the caller's thread.
            callBack(ccsString)
        }
    }


    override fun updateMessageStatus(messageId: String, status: Int): Int {
        return chatDao.updateMessageStatus(messageId, status)
    }

    override fun getMessageById(id: String): Single<ChatItem> {
        // The message is passed through decryptObject with the held Context before it is emitted.
        return chatDao.getMessageById(id).decryptObject(context)
    }

    override fun getPaggedChatList(conversationId: String): PagingSource<Int, ChatItem> {
        return chatDao.getPagedChatMessages(conversationId)
    }

    override fun insertTempMessage(
        chatItem: ChatItem,
        callBack: () -> Unit
    ): Observable<Unit> {

        // The temp row is written asynchronously, and callBack runs only after
        // chatDao.insertTempMessage returns.
        CoroutineScope(Dispatchers.IO).launch {
            chatDao.insertTempMessage(chatItem)
            callBack.invoke()
        }.let {
            // Emitted at once, before the insert above has necessarily run, so callers that need
            // the row must wait for callBack.
            return Observable.just(Unit)
        }
    }

    override fun transactionChatInsert(
        chatItem: ChatItem,
        sendMessageResponse: SendMessageResponse?
    ): Observable<Long> {
        // Captured before the response overwrites chatItem.messageId, so the temporary row can still
        // be found and deleted under its old id.
        val messageId = chatItem.messageId
        // With a null response the item keeps its id and statuses, so the same row is deleted and
        // written back unchanged.
        sendMessageResponse?.let {
            chatItem.messageId = it.messageId.toString()
            chatItem.delivery_status = DELIVERY_STATUS_SENT
            chatItem.messageStatus = MESSAGE_STATUS_SUCCESS
        }
        return CoroutineScope(Dispatchers.IO).launch {
            // Deleting before inserting means that, when the server id differs, the provisional
            // row does not remain beside the confirmed one.
            chatDao.deleteMessageById(messageId)
            chatDao.insertChatMessages(listOf(chatItem))
        }.let {
            // The constant 1 is emitted immediately and is not a row id or a count from the DAO.
            Observable.just(1L)
        }
    }

    override fun updateDeliveryStatus(id: String, status: Int) {
        return chatDao.updateMessageDeleveryStatus(id, status)
    }

    override fun updateSeenStatus(conversationId: String?) {
        return chatDao.updateSeenStatus(conversationId)
    }

    override fun setUnreadStatusConversation(conId: String) {
        return chatDao.updateConversationUnRead(conId)
    }

    override fun updateLastMessageOnConversation(conversationId: String, message: String) {
        return chatDao.updateLastMessageTextOnConversation(conversationId, message)
    }

    override fun deleteMessageById(id: String) {
        return chatDao.deleteMessageById(id)
    }

    override fun getMessagesByConversationIdSingle(
        conversationId: String,
        limit: Int,
        offset: Int, date: Calendar
    ): Single<List<ChatItem>> {
        return chatDao.getMessagesByConversationIdSingle(conversationId, limit, offset)
    }

    override fun getMostRecentMessageByConversationId(conversationId: String): Single<ChatItem> {
        return chatDao.getMostRecentMessageByConversation(conversationId)
    }

    override fun getUnreadStatusConversation(): List<String> {
        return chatDao.getUnreadConversations()
    }


}
