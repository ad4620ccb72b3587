/*
 * Handles incoming chat push payloads and mirrors them into the local database, using
 * ApiRepository for server calls and DbRepository for storage. handlePushMessages branches on the
 * numeric params value. New messages are stored, acknowledged to the server and folded into their
 * conversation row. Delivery pushes update message status, and payment updates re-store the money
 * part of an existing message. Private helpers fetch conversations from the server when one is
 * missing locally, refresh a conversation's summary fields, and save the Ccs value. The optional
 * context is needed for encryption, preferences and sound, and steps wrapped in a null check on it
 * are skipped when it is absent.
 */
package lk.bhasha.helakuru.chat_module.data.repository

import android.content.Context
import androidx.room.EmptyResultSetException
import io.reactivex.Observable
import io.reactivex.Single
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import lk.bhasha.helakuru.chat_module.data.model.ChatItem
import lk.bhasha.helakuru.chat_module.data.model.ConversationCcs
import lk.bhasha.helakuru.chat_module.ui.activity.ChatActivity
import lk.bhasha.helakuru.chat_module.utils.DELIVERY_STATUS_SEEN
import lk.bhasha.helakuru.chat_module.utils.LogType
import lk.bhasha.helakuru.chat_module.utils.MESSAGE_TYPE_DELIVERY
import lk.bhasha.helakuru.chat_module.utils.MESSAGE_TYPE_MONEY
import lk.bhasha.helakuru.chat_module.utils.MONEY_MESSAGE_PENDING
import lk.bhasha.helakuru.chat_module.utils.MONEY_MESSAGE_SUCCESS
import lk.bhasha.helakuru.chat_module.utils.PAYMENT_STATUS_UPDATE
import lk.bhasha.helakuru.chat_module.utils.PUSH_TYPE_MESSAGE
import lk.bhasha.helakuru.chat_module.utils.encrypt
import lk.bhasha.helakuru.chat_module.utils.encryptConversations
import lk.bhasha.helakuru.chat_module.utils.encryptTable
import lk.bhasha.helakuru.chat_module.utils.getLastMessageForConvasation
import lk.bhasha.helakuru.chat_module.utils.logPrinter
import lk.bhasha.helakuru.chat_module.utils.observeBackground
import lk.bhasha.helakuru.chat_module.utils.states.Results
import lk.bhasha.helakuru.fcm.FirebaseMessagingService
import lk.bhasha.helakuru.util.AppUtil
import lk.bhasha.helakuru.util.LoginSupport
import lk.bhasha.helakuru.util.OnUserTokenListener
import lk.bhasha.helakuru.util.Utils

/**
 * Both repositories are internal rather than private, so other code in the module can reach them
 * through this instance.
 */
class ChatRepositoryImpl(
    internal val apiRepository: ApiRepository,
    internal val dbRepository: DbRepository,
    private val loginSupport: LoginSupport,
    private var context: Context? = null
) : ChatRepository {

    /**
     * Loads the conversation named by chatItem, rewrites its summary fields from that message and
     * saves it back. A seenStatus of -1 keeps the stored unseen flag, and any other value replaces
     * it. That is why the new-message path passes 1 or 0 and the payment path passes -1. A null
     * conversation id is looked up as the empty string.
     */
    private fun updateConversation(chatItem: ChatItem?, seenStatus: Int) {
        chatItem?.let {

            // The rewrite runs inside flatMap, so it happens only after the stored conversation
            // has been read.
            val observable = dbRepository.getConversationById(chatItem.conversationId ?: "")
                .flatMap { conversation ->
                    Utils.getHelakuruUser(context)?.let { user ->
                        conversation.lastMessageText = AppUtil.encrypt(
                            context,
                            getLastMessageForConvasation(it, user.profileId == it.userId.toString())
                        )
                        // For example, seenStatus 1 marks the conversation unseen, 0 clears it,
                        // and -1 leaves whatever was stored.
                        conversation.hasUnseenMessage =
                            if (seenStatus == -1) conversation.hasUnseenMessage else seenStatus
                        // The message time is formatted with a fresh pattern-based formatter on
                        // each call, giving text such as year-month-day hour:minute:second.
                        conversation.lastMessageTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
                            chatItem.messageTime
                        )
                        conversation.conversationStatus = 1
                        // This save only runs when a logged-in user is found; otherwise the
                        // conversation is emitted unchanged and nothing is written.
                        dbRepository.insertConversation(listOf(conversation))
                    }
                    Single.just(conversation)
                }.observeBackground()

            // Failures are only logged, and the emitted conversation is not used by any caller.
            observable.doOnError {
                logPrinter(LogType.EXCEPTION, "db error!")
            }.subscribe({
            }, {

            })
        }
    }


    /**
     * Entry point for push data. params is parsed with toInt in each branch, so a non-numeric
     * value throws before anything is stored. A null params matches no branch, but the
     * pending-payment check at the end still runs.
     */
    override fun handlePushMessages(
        loginSupport: LoginSupport, params: String?, chatItem: ChatItem?
    ) {
        //received message
        if (params?.toInt() == PUSH_TYPE_MESSAGE) {

            if (chatItem?.messageType == MESSAGE_TYPE_MONEY) {
                chatItem.messageMoney?.let {
                    if (it.status == MONEY_MESSAGE_PENDING) {
                        Utils.setHasPendingPayment(context, true)
                    }
                }
            }

            chatItem?.apply {

                // The conversation id is published on ChatActivity before any database work
                // starts.
                ChatActivity.push_conversation_id = conversationId

                // Only a failed lookup matters here: an empty result set leads to
                // getConversationRemote, so a message for an unknown conversation pulls the
                // conversation list from the server.
                dbRepository.getConversationById(conversationId ?: "")
                    .observeBackground()
                    .flatMap {
                        //check if already in db
                        Single.just(it)
                    }
                    .doOnError {
                        getConversationRemote()
                    }.subscribe({

                    }, {
                        if (it is EmptyResultSetException) {
                            getConversationRemote()
                        }
                    })
            }

            // Sends a read-status request once a user token is available. It runs in parallel with
            // the local insert below and does not wait for it.
            loginSupport.getUserToken(object : OnUserTokenListener {
                override fun onSuccess(token: String?) {
                    val conversations: MutableMap<String, Any> = mutableMapOf()
                    with(conversations) {
                        conversations["at"] = token!!
                        conversations["mi"] = arrayOf(chatItem?.messageId ?: "")
                        // The value is "2" when the message belongs to the conversation marked
                        // active in FirebaseMessagingService, and "1" otherwise.
                        conversations["t"] =
                            if (FirebaseMessagingService.ACTIVE_CONVERSATION_ID == chatItem?.conversationId) "2" else "1"
                    }

                    // The request map is encrypted through getAPIEncryptionKey with the literal
                    // string shown, and the three resulting values are passed straight to
                    // setReadStatus.
                    val encryptedResults = AppUtil.getAPIEncryptionKey(
                        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCbCM6g/1ZU5Lb7XN+FLnef46bUJxwBdymSTENzO6zS1KhGc+z0IBcFe4R1OmDQ96ij25Wx0Nvv9PEco2yRb/dWPHYyT15QoTzJiW3ENoUhv0WDZHErAf7To8qe/n7f2n8Nlqp4iCHR1EFK8IE9GJxpd8zamkdJAxKrzWKaonxQeQIDAQAB",
                        conversations
                    )

                    apiRepository.setReadStatus(
                        encryptedResults.encryptionKey,
                        encryptedResults.publicEncryptedKey,
                        encryptedResults.encryptedData
                    )
                }

                override fun onFailed(error: String?) {
                    logPrinter(LogType.EXCEPTION, error)
                }
            }, true)

            chatItem?.let {

                // A copy of the item is handed to encryptTable and the first row it returns is
                // inserted. Without a context, the message is not stored.
                context?.let { ctx ->
                    dbRepository.insertTempMessage(
                        encryptTable(listOf(it.copy()), ctx).first()
                    ) {
                        logPrinter(LogType.DB_LOG, "inserted message!")
                    }
                }
            }
            updateCcs(chatItem)

            // The conversation is flagged unseen (1) unless it is the active one (0).
            updateConversation(
                chatItem,
                if (FirebaseMessagingService.ACTIVE_CONVERSATION_ID != chatItem?.conversationId) 1 else 0
            )
        }
        //seen message
        else if (params?.toInt() == MESSAGE_TYPE_DELIVERY) {
            chatItem?.let {

                // Delivery branch: the stored message is read first, so a status for a message
                // that is not in the database reaches only the error handler.
                dbRepository.getMessageById(it.messageId)
                    .observeBackground()
                    .flatMap { old ->
                        when (it.delivery_status) {
                            // A seen status is applied to the whole conversation through its id.
                            // Any other status updates just this message.
                            DELIVERY_STATUS_SEEN -> {
                                dbRepository.updateSeenStatus(
                                    chatItem.conversationId
                                )
                            }
                            else -> {
                                dbRepository.updateDeliveryStatus(
                                    it.messageId,
                                    it.delivery_status!!
                                )
                            }
                        }
                        // The old message is re-emitted unchanged, and both the success and error
                        // results are discarded.
                        Single.just(old)

                    }.doOnError {
                        it.localizedMessage
                    }
                    .subscribe({

                    }, {
                        it.localizedMessage
                    })
            }
        }
        //updated message
        else if (params?.toInt() == PAYMENT_STATUS_UPDATE) {
            chatItem?.apply {
                messageMoney?.let {

                    // Payment-update branch: the stored message is reloaded, its conversation
                    // summary is refreshed without touching the unseen flag, and its money part is
                    // replaced.
                    dbRepository.getMessageById(messageId)
                        .observeBackground()
                        .flatMap { message ->
                            updateConversation(message, -1)

                            // The money data from the push is encrypted with the context and
                            // written over the stored message. Without a context, this step is
                            // skipped.
                            context?.let { ctx ->
                                message.messageMoney = it.encrypt(ctx)
                                dbRepository.insertChatMessages(listOf(message))
                            }

                            Single.just(message)
                        }.subscribe({

                        }, {

                        })

                    /**
                     * Start notification sound if payment received
                     */
                    try {

                        // The sound plays only when the payment status is success and the
                        // conversation is the active one. Any exception from it is logged and does
                        // not stop handling.
                        val isPaymentDone =
                            chatItem.messageMoney?.status == MONEY_MESSAGE_SUCCESS

                        if (isPaymentDone && FirebaseMessagingService.ACTIVE_CONVERSATION_ID == chatItem.conversationId) {

                            context?.let {
                                Utils.playPaymentDoneSound(it)
                            }
                        }

                    } catch (e: Exception) {
                        logPrinter(LogType.EXCEPTION, e.localizedMessage)
                    }

                }
            }
        }

        /**
         * set has pending payment if message status pending
         */
        if (chatItem?.messageType == MESSAGE_TYPE_MONEY) {
            // This check runs after every branch, whatever params was, so a pending money message
            // marks a pending payment again here.
            chatItem.messageMoney?.let {
                if (it.status == MONEY_MESSAGE_PENDING) {
                    Utils.setHasPendingPayment(context, true)
                }
            }
        }
    }

    /**
     * Get conversation info if it's not in db
     */
    private fun getConversationRemote() {
        // Fetches the conversation list from the server with the user token and stores it. It is
        // called when a pushed message refers to a conversation not found locally. The context is
        // dereferenced with a non-null assertion, so it must be set before this runs.
        loginSupport.getUserToken(object : OnUserTokenListener {
            override fun onSuccess(token: String?) {

                val conversations: MutableMap<String, Any> = mutableMapOf()
                with(conversations) {
                    conversations["at"] = token!!
                    conversations["lu"] = ""
                }

                val encryptedResults = AppUtil.getAPIEncryptionKey(
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCbCM6g/1ZU5Lb7XN+FLnef46bUJxwBdymSTENzO6zS1KhGc+z0IBcFe4R1OmDQ96ij25Wx0Nvv9PEco2yRb/dWPHYyT15QoTzJiW3ENoUhv0WDZHErAf7To8qe/n7f2n8Nlqp4iCHR1EFK8IE9GJxpd8zamkdJAxKrzWKaonxQeQIDAQAB",
                    conversations
                )

                // The server response passes through encryptConversations, and only a SUCCESS
                // result with a non-empty list is inserted. Other results are ignored.
                apiRepository.getConversations(
                    encryptedResults.encryptionKey,
                    encryptedResults.publicEncryptedKey,
                    encryptedResults.encryptedData
                ).encryptConversations(context!!)
                    .flatMap {
                        if (it.status == Results.ResultStatus.SUCCESS) {
                            if (!it.data.isNullOrEmpty()) dbRepository.insertConversation(
                                it.data!!
                            )
                        }
                        Observable.just(it)
                    }.subscribe({}, {}).dispose()
            }

            override fun onFailed(error: String?) {
                logPrinter(LogType.EXCEPTION, error)
            }

        }, true)
    }

    private fun updateCcs(chatItem: ChatItem?) {
        chatItem?.let { chat ->
            CoroutineScope(Dispatchers.IO).launch {
                // Runs on the IO dispatcher. The Ccs value from the message is saved only when the
                // callback receives a non-empty list for the conversation, and null fields are
                // stored as empty strings.
                dbRepository.getCcsByConversationId(chat.conversationId ?: "") { ccs ->
                    if (ccs.isNotEmpty()) {
                        val conversationCcs = ConversationCcs(chat.ccs ?: "", chat.conversationId ?: "")
                        dbRepository.insertConversationCcs(conversationCcs)
                    }
                }
            }
        }
    }
}
