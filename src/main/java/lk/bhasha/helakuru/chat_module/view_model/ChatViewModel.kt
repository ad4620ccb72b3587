/*
 * Backs the chat screens. It loads conversations and messages from the local chat database,
 * decrypts them, groups messages under date headers and publishes them through LiveData fields
 * that the UI observes. Each server call first gets a user token from LoginSupport and then
 * encrypts its parameters with AppUtil.getAPIEncryptionKey. Paging state (PAGE, LIMIT, OFFSET) and
 * currentConversation are shared with a database invalidation observer, which reloads the message
 * list whenever the chat table changes. Most subscriptions go into one CompositeDisposable, and
 * onCleared disposes it.
 */
package lk.bhasha.helakuru.chat_module.view_model

import android.app.Application
import android.net.Uri
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lk.bhasha.helakuru.chat_module.data.database.ChatDatabase
import lk.bhasha.helakuru.chat_module.data.database.DatabaseObserver
import lk.bhasha.helakuru.chat_module.data.model.ChatItem
import lk.bhasha.helakuru.chat_module.data.model.ChatLinkResponse
import lk.bhasha.helakuru.chat_module.data.model.CheckReceiverResponse
import lk.bhasha.helakuru.chat_module.data.model.CommonResponse
import lk.bhasha.helakuru.chat_module.data.model.ContactData
import lk.bhasha.helakuru.chat_module.data.model.Conversation
import lk.bhasha.helakuru.chat_module.data.model.SendMessageResponse
import lk.bhasha.helakuru.chat_module.data.preference.getEncryptedUserData
import lk.bhasha.helakuru.chat_module.data.repository.ChatRepository
import lk.bhasha.helakuru.chat_module.data.repository.ChatRepositoryImpl
import lk.bhasha.helakuru.chat_module.utils.Di
import lk.bhasha.helakuru.chat_module.utils.LogType
import lk.bhasha.helakuru.chat_module.utils.MESSAGE_TYPE_IMAGE
import lk.bhasha.helakuru.chat_module.utils.MESSAGE_TYPE_TEXT
import lk.bhasha.helakuru.chat_module.utils.PAGIN_LIMIT
import lk.bhasha.helakuru.chat_module.utils.VIEW_TYPE_DATE
import lk.bhasha.helakuru.chat_module.utils.decryptChatItems
import lk.bhasha.helakuru.chat_module.utils.decryptConversations
import lk.bhasha.helakuru.chat_module.utils.decryptObject
import lk.bhasha.helakuru.chat_module.utils.encryptConversations
import lk.bhasha.helakuru.chat_module.utils.escapeNewLineAndTrim
import lk.bhasha.helakuru.chat_module.utils.groupByDates
import lk.bhasha.helakuru.chat_module.utils.logPrinter
import lk.bhasha.helakuru.chat_module.utils.observeBackground
import lk.bhasha.helakuru.chat_module.utils.subscribeBackgroundObserveMain
import lk.bhasha.helakuru.chat_module.utils.states.Results
import lk.bhasha.helakuru.model.HelakuruUser
import lk.bhasha.helakuru.model.PaymentOption
import lk.bhasha.helakuru.util.AppUtil
import lk.bhasha.helakuru.util.HelakuruApplication
import lk.bhasha.helakuru.util.LoginSupport
import lk.bhasha.helakuru.util.OnUserTokenListener
import lk.bhasha.helakuru.util.Utils
import java.util.Calendar
import java.util.LinkedHashMap
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

/**
 * Helper objects such as the token listeners and mappers get this instance so they can reach the
 * internal members.
 */
class ChatViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Cleared in onCleared. A disposed CompositeDisposable also disposes any subscription added to
     * it later.
     */
    internal val disposable = CompositeDisposable()
    /**
     * Set to the start of today in init, then passed to groupByDates and the append query.
     */
    private val calendar = Calendar.getInstance(Locale.getDefault())
    var adapterItemCount = AtomicInteger(0)
    /**
     * Rows per page. The invalidation observer reloads (PAGE * LIMIT) + LIMIT rows, so with LIMIT
     * 20 and PAGE 2 it reloads 60 rows from offset 0.
     */
    var LIMIT = PAGIN_LIMIT
    /**
     * Offset for getMessageList's default argument and for getAppendChatData. resetPaginValues
     * sets it back to 0.
     */
    var OFFSET = 0
    /**
     * Receives the list position of a message whose media re-upload could not get a token.
     */
    val resendRemoteData = MutableLiveData<Int>()
    var PAGE = 0
    /**
     * Set to the full reversed, date-grouped list from getMessageList. Each load replaces the
     * whole list.
     */
    val chatMessageList = MutableLiveData<List<ChatItem>>()
    /**
     * Set only by getAppendChatData, apart from the full-list reloads.
     */
    val chatAppendMessageList = MutableLiveData<List<ChatItem>>()
    internal var applicationContext = application

    /**
     * Read by the invalidation callback each time it fires, so it must be set before the table
     * changes if the right conversation is to reload.
     */
    var currentConversation: Conversation? = null
    /**
     * Holds the date header found in the latest loaded list. Both loaders write it, and onCleared
     * clears it.
     */
    private var lastShowingDate: ChatItem? = null

    val contactLiveData = MutableLiveData<List<ContactData>>()
    val conversations = MutableLiveData<Results<List<Conversation>>>()
    val receiverData = MutableLiveData<Results<CheckReceiverResponse>>()
    val chatLinkData = MutableLiveData<Results<ChatLinkResponse>>()
    val newMessage = MutableLiveData<Results<SendMessageResponse>>()
    val commonResult = MutableLiveData<Results<CommonResponse>>()
    val chatMessages = MutableLiveData<ChatItem>()
    val newMessageInsert = MutableLiveData<Boolean>()


    /**
     * The same database supplies the invalidation tracker and is passed to groupByDates.
     */
    private val database = ChatDatabase.getInstance(applicationContext)
    private var chatTableObserver: DatabaseObserver? = null
    internal var dbRepository = Di.getDbRepo(applicationContext)
    internal var apiRepository = Di.getApiRepo(applicationContext)
    /**
     * The cast throws ClassCastException unless the application object is a HelakuruApplication.
     */
    private val logginSupport: LoginSupport = (application as HelakuruApplication).loginSupport
    private val chatRepository: ChatRepository = ChatRepositoryImpl(apiRepository, dbRepository, logginSupport, applicationContext)


    init {
        // start of today
        val now = Calendar.getInstance()
        // This sets the calendar to 00:00:00 of today: groupByDates labels messages from then on
        // "Today" and those of the day before "Yesterday". The append query is given it too but
        // doesn't use it.
        calendar.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), 0, 0, 0)
    }

    /**
     * Call once a conversation is open. Any earlier observer is removed first, so repeated calls
     * leave only one observer registered.
     */
    fun observeInvalidateTracker() {
        // The callback runs on every change to the chat table and reloads the list for
        // whatever currentConversation holds at that moment.
        chatTableObserver?.let { database.invalidationTracker.removeObserver(it) }
        // Fires only for changes to the table named "chat".
        chatTableObserver = DatabaseObserver(arrayOf("chat")) {
            val currentLimit = (PAGE * LIMIT) + LIMIT
            logPrinter(LogType.DB_LOG, "OFFSET =  $OFFSET  PAGE = $PAGE LIMIT = $currentLimit")
            // currentLimit is 0 only if LIMIT is 0 or PAGE is -1, and then LIMIT is used instead.
            // Offset 0 reloads from the first row, covering every page loaded so far.
            getMessageList(currentConversation, if (currentLimit == 0) LIMIT else currentLimit, 0)
        }.also { database.invalidationTracker.addObserver(it) }
    }

    /**
     * When no observer is set this only sets the field to null again.
     */
    fun removeInvalidateTracker() {
        chatTableObserver?.let { database.invalidationTracker.removeObserver(it) }
        chatTableObserver = null
    }


    /**
     * loadContactList runs on the IO dispatcher inside viewModelScope, so clearing the ViewModel
     * cancels it.
     */
    fun getContactList(word: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                loadContactList(word)
            }
        }
    }

    //check receiver details
    fun checkReceiverDetails(data: String?, type: Int?) {
        // The receiver lookup runs only after a token is obtained. The listener gets this
        // ViewModel back to reach the internal overload.
        logginSupport.getUserToken(CheckReceiverDetailsListener(data, this, type), true)
    }

    /**
     * Each of the three encrypted parts has new lines escaped and is trimmed before sending.
     * Errors are only logged, so receiverData keeps its old value when the call fails.
     */
    internal fun checkReceiverDetails(params: Map<String, String>, type: Int?) {
        val apkData = AppUtil.getAPIEncryptionKey("MIGfMA0GCSmHBSj2CQDSQXQFV2OMEGVAyBNIgHTbQS5p/8UV6Ry7MC+PEadw15lVOdvGsvkWLEEhH8aE6TgMg+h3RCfCf8C0DbXZ16sn06Ct4Bkn1PCyz6pSt/nCCEHsP91NyWnAiP1ZZjFcs8OCTDLlBu7Tm4am/n9f8m2Wfvi3oLTX8EIH0NQ1IVebg7incuoBWzSsfRJqehnTjEJDEARM", params)
        apiRepository.checkReceiver(apkData.encryptionKey.escapeNewLineAndTrim(), apkData.publicEncryptedKey.escapeNewLineAndTrim(), apkData.encryptedData.escapeNewLineAndTrim())
                .flatMap { results -> CheckReceiverDetailsMapper(type, this)(results) }.subscribe(
                        { results -> receiverData.value = results },
                        { throwable -> CheckReceiverDetailsErrorLogger(throwable) }).also { disposable.add(it) }
    }

    //conversations list
    fun loadConversations() {
        // Local conversations are published first, and an empty result is skipped so it doesn't
        // replace a list already shown. A database error sets an EXCEPTION result.
        dbRepository.getActiveConversationsByDecendingOrder().decryptConversations(applicationContext).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                { inputeResponse ->
                    if (inputeResponse.isNotEmpty()) {
                        conversations.value = Results.success(Results.ResultStatus.SUCCESS, inputeResponse, "success")
                    }
                },
                { error -> conversations.value = Results.exceptions(Results.ResultStatus.EXCEPTION, null, error.message) }
        ).also { disposable.add(it) }

        // Starts straight away instead of after the local read, so the API result and the database
        // result can arrive in either order.
        getConversationFromApi()
    }

    /**
     * Encrypts the API response with encryptConversations before ApiConversationsMapper gets it.
     * ConversationsResetter handles success and ConversationsErrorSetter handles errors.
     */
    private fun getConversationFromApi() {
        logginSupport.getUserToken(object : OnUserTokenListener {
            override fun onSuccess(token: String?) {
                val params = LinkedHashMap<String, String>()
                // A null token throws here, inside the token callback.
                params["at"] = token!!
                // Sends the stored last-sync value, or an empty string when none is stored.
                params["lu"] = getEncryptedUserData(applicationContext, "last_conversation_sync_time") ?: ""

                val apiKey = AppUtil.getAPIEncryptionKey("MIGfMA0GCSmHBSj2CQDSQXQFV2OMEGVAyBNIgHTbQS5p/8UV6Ry7MC+PEadw15lVOdvGsvkWLEEhH8aE6TgMg+h3RCfCf8C0DbXZ16sn06Ct4Bkn1PCyz6pSt/nCCEHsP91NyWnAiP1ZZjFcs8OCTDLlBu7Tm4am/n9f8m2Wfvi3oLTX8EIH0NQ1IVebg7incuoBWzSsfRJqehnTjEJDEARM", params)
                apiRepository.getConversations(apiKey.encryptionKey, apiKey.publicEncryptedKey, apiKey.encryptedData)
                        .encryptConversations(applicationContext)
                        .flatMap { results -> ApiConversationsMapper(this@ChatViewModel)(results) }
                        .subscribeBackgroundObserveMain()
                        .subscribe({ results -> ConversationsResetter(this@ChatViewModel)(results) }, { error -> ConversationsErrorSetter(this@ChatViewModel)(error) })
                        .also { disposable.add(it) }
            }

            // A token failure is ignored, so conversations keeps whatever the local read set.
            override fun onFailed(error: String?) {
            }
        }, true)

    }


    //create chat link
    fun createChatLink() {
        // Unlike most calls here, this passes no second argument to getUserToken. A token failure
        // publishes an ERROR result to chatLinkData.
        logginSupport.getUserToken(object : OnUserTokenListener {
            override fun onSuccess(token: String?) {
                getLinkFromApi(token)
            }

            override fun onFailed(error: String?) {
                chatLinkData.value = Results.error(Results.ResultStatus.ERROR, null, error)
            }

        })
    }

    private fun getLinkFromApi(token: String?) {
        val params = LinkedHashMap<String, String?>()
        params["at"] = token

        val apiKey = AppUtil.getAPIEncryptionKey("MIGfMA0GCSmHBSj2CQDSQXQFV2OMEGVAyBNIgHTbQS5p/8UV6Ry7MC+PEadw15lVOdvGsvkWLEEhH8aE6TgMg+h3RCfCf8C0DbXZ16sn06Ct4Bkn1PCyz6pSt/nCCEHsP91NyWnAiP1ZZjFcs8OCTDLlBu7Tm4am/n9f8m2Wfvi3oLTX8EIH0NQ1IVebg7incuoBWzSsfRJqehnTjEJDEARM", params)
        apiRepository.createChatLink(apiKey.encryptionKey, apiKey.publicEncryptedKey, apiKey.encryptedData)
                .subscribe(
                        { results: Results<ChatLinkResponse> ->
                            chatLinkData.value = results
                            // The response is published first, then saveChatLink runs in
                            // viewModelScope, which cancels it if the ViewModel is cleared.
                            viewModelScope.launch { saveChatLink(results) }
                        },
                        { throwable: Throwable -> chatLinkData.value = Results.exceptions(Results.ResultStatus.EXCEPTION, null, throwable.message) }
                )
                .also { disposable.add(it) }
    }

    fun setReceivingBankAccount(bank: PaymentOption) {
        logginSupport.getUserToken(object : OnUserTokenListener {
            override fun onSuccess(token: String?) {
                setReceivingBank(token!!, bank)
            }

            override fun onFailed(error: String?) {
                logPrinter(LogType.EXCEPTION, error)
            }

        }, true)
    }

    private fun setReceivingBank(token: String, option: PaymentOption) {
        val params = LinkedHashMap<String, String>()
        // Sends the token followed by an underscore and the current time in milliseconds, so the
        // value differs on every call.
        params["at"] = token + "_" + System.currentTimeMillis()
        params["ac"] = option.token

        val apiKey = AppUtil.getAPIEncryptionKey("MIGfMA0GCSmHBSj2CQDSQXQFV2OMEGVAyBNIgHTbQS5p/8UV6Ry7MC+PEadw15lVOdvGsvkWLEEhH8aE6TgMg+h3RCfCf8C0DbXZ16sn06Ct4Bkn1PCyz6pSt/nCCEHsP91NyWnAiP1ZZjFcs8OCTDLlBu7Tm4am/n9f8m2Wfvi3oLTX8EIH0NQ1IVebg7incuoBWzSsfRJqehnTjEJDEARM", params)
        apiRepository.setReceivingBankAccount(apiKey.encryptionKey, apiKey.publicEncryptedKey, apiKey.encryptedData)
                .flatMap { result ->
                    if (result.status == Results.ResultStatus.SUCCESS) {
                        result.data?.let {
                            // The saved user is changed only when both the result status is
                            // SUCCESS and the status code is "200".
                            if (it.statusCode == "200") {
                                val user = Utils.getHelakuruUser(applicationContext)
                                // A null option list throws here. The error reaches onError and
                                // shows the error toast.
                                val paymentOptions = user.getPaymentOptionList(applicationContext)!!
                                paymentOptions.forEach { item ->
                                    item.isReceivingBank = item.token.equals(option.token, true) && item.code.equals(option.code, true)
                                }

                                val newUser = HelakuruUser.Builder(applicationContext, user)
                                        .setPaymentOptionList(paymentOptions)
                                        .build()
                                Utils.saveHelakuruObject(applicationContext, newUser)
                            }
                        }
                    }
                    // The result passes on unchanged, so the toast depends only on result.status:
                    // a SUCCESS with a code other than "200" still shows "Account save success!".
                    Observable.just(result)
                }
                .subscribe(
                        { result ->
                            if (result.status == Results.ResultStatus.SUCCESS) {
                                Toast.makeText(applicationContext, "Account save success!", Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(applicationContext, "Error! try again", Toast.LENGTH_SHORT).show()
                            }
                        },
                        {
                            Toast.makeText(applicationContext, "Error! try again", Toast.LENGTH_SHORT).show()
                        }
                )
                .also { disposable.add(it) }
    }

    //single conversation
    fun getConversationById(conversationId: String): MutableLiveData<Conversation> {
        // Each call returns a new LiveData that fills in later. Callers must observe the returned
        // object, not a shared field.
        val conversationLiveData = MutableLiveData<Conversation>()
        dbRepository.getConversationById(conversationId).decryptObject(applicationContext)
                .subscribeBackgroundObserveMain().toObservable()
                .subscribe({ response -> SetSingleConversation(conversationLiveData)(response) },
                        { error -> ClearSingleConversation(conversationLiveData)(error) })
                .also { disposable.add(it) }
        return conversationLiveData
    }

    //chat messages
    fun getMessageList(conversation: Conversation?, limit: Int = LIMIT, offset: Int = OFFSET) {
        // A null conversation queries with an empty id.
        dbRepository.getMessagesByConversationId(conversation?.conversationId ?: "", limit, offset).decryptChatItems(applicationContext)
                .groupByDates(database, calendar, null)
                .map { itemsList ->
                    val reversedItems = itemsList.reversed()
                    // findLast scans the reversed list, so the header kept is the one nearest its
                    // end.
                    reversedItems.findLast { item -> item.messageType == VIEW_TYPE_DATE }?.also { lastShowingDate = it }
                    reversedItems
                }
                // One thread runs the loads in the order they are asked for, so the list delivered
                // last is the newest read (on io threads an older read could land after a newer one).
                .subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list -> chatMessageList.value = list.toMutableList() }, { error -> MessageListErrorLogger(error) })
                .also { disposable.add(it) }
    }

    /**
     * Pages with the LIMIT and OFFSET fields as they stand at call time. Unlike getMessageList, it
     * runs on the background scheduler, not the single thread.
     */
    fun getAppendChatData(conversation: Conversation) {
        dbRepository.getMessagesByConversationIdSingle(conversation.conversationId, LIMIT, OFFSET, calendar).decryptChatItems(applicationContext)
                .groupByDates(database, calendar, null)
                .map { itemsList ->
                    val reversedItems = itemsList.reversed()
                    reversedItems.findLast { item -> item.messageType == VIEW_TYPE_DATE }?.also { lastShowingDate = it }
                    reversedItems
                }
                .subscribeBackgroundObserveMain()
                .subscribe({ item -> chatAppendMessageList.value = item.toMutableList() }, { error -> AppendChatErrorLogger(error) })
                .also { disposable.add(it) }
    }

    //api call
    fun getMessagesFromApi(conversation: Conversation) {
        logginSupport.getUserToken(MessagesTokenListener(conversation, this), true)
    }

    /**
     * Falls back to profile id "-1" when no user is stored. doOnError only adds a side effect, so
     * the error still reaches the subscriber.
     */
    internal fun getMessages(params: Map<String, String>): Observable<Results<Boolean>> {
        val apiKey = AppUtil.getAPIEncryptionKey("MIGfMA0GCSmHBSj2CQDSQXQFV2OMEGVAyBNIgHTbQS5p/8UV6Ry7MC+PEadw15lVOdvGsvkWLEEhH8aE6TgMg+h3RCfCf8C0DbXZ16sn06Ct4Bkn1PCyz6pSt/nCCEHsP91NyWnAiP1ZZjFcs8OCTDLlBu7Tm4am/n9f8m2Wfvi3oLTX8EIH0NQ1IVebg7incuoBWzSsfRJqehnTjEJDEARM", params)
        return apiRepository.retriveMessages(apiKey.encryptionKey, apiKey.publicEncryptedKey, apiKey.encryptedData, Utils.getHelakuruUser(applicationContext)?.profileId
                ?: "-1", applicationContext)
                .doOnError(MessagesErrorIgnorer)
    }

    //send message to api
    fun sendMessage(userId: String, params: MutableMap<String, String>, mType: String, imageUri: Uri? = null) {
        // Calls getUserToken without the second argument that most other calls here pass.
        logginSupport.getUserToken(SendMessageTokenListener(params, userId, mType, this, imageUri))
    }

    //update conversation with send message
    internal fun updateConversation(chatItem: ChatItem, time: String?, lastMessage: String) {
        val conversationId = chatItem.conversationId
        // Does nothing when the message has no conversation id.
        if (conversationId != null) {
            dbRepository.getConversationById(conversationId).observeBackground().flatMap { con ->
                con.lastMessageText = AppUtil.encrypt(applicationContext, lastMessage)
                con.lastMessageTime = time
                con.conversationStatus = 1
                dbRepository.insertConversation(listOf(con))
                Single.just(Unit)
            }.doOnError(UpdateConversationErrorLogger)
                    .subscribe({ UpdateConversationCompletedHandler(it) },
                            { UpdateConversationErrorIgnorer(it) })
        }
    }

    //bank account
    fun checkBankAccounts(partnerId: String?) {
        // A null partner id is sent as an empty string.
        logginSupport.getUserToken(CheckBankAccountsListener(partnerId ?: "", this), true)
    }

    override fun onCleared() {
        currentConversation = null
        lastShowingDate = null
        // The observer is removed before the disposable is disposed, so no reload can start after
        // that.
        removeInvalidateTracker()
        disposable.dispose()
        resetPaginValues()
        // The cached entry is removed only if it is this same instance, so a newer ViewModel
        // stored under the same key stays.
        if (ViewModelFactory.hashMapViewModel["ChatViewModel"] === this) ViewModelFactory.hashMapViewModel.remove("ChatViewModel")
        super.onCleared()
    }

    fun uploadMeadia(params: HashMap<String, String>, uri: Uri?, uid: String, conId: String?) {
        logginSupport.getUserToken(UploadMediaTokenListener(params, uid, uri, this, conId), true)
    }

    fun getMoneyMessageStatus(item: ChatItem) {
        logginSupport.getUserToken(MoneyMessageStatusTokenListener(item, this), true)
    }

    fun updateUnReadStatus(conId: String) {
        // Runs in viewModelScope on IO and is cancelled when the ViewModel is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            dbRepository.setUnreadStatusConversation(conId)
        }
    }

    fun checkPublicId(link: String) {
        logginSupport.getUserToken(CheckPublicIdListener(link, this))
    }

    fun updateStatus(type: String, showToast: Boolean) {
        // Runs in a new scope not tied to viewModelScope, so it keeps running after the ViewModel
        // is cleared.
        CoroutineScope(Dispatchers.IO).launch { AppUtil.updateStatus(applicationContext, type, UpdateStatusListener(this@ChatViewModel), false) }
    }

    //resend message
    fun resendMessage(data: ChatItem, pos: Int) {
        // Text messages are resent with text, conversation id and type. Image messages are resent
        // only if the image is already uploaded; otherwise they go through reUploadMedia.
        if (data.messageType == MESSAGE_TYPE_TEXT) {
            val params = LinkedHashMap<String, String>()
            params["mt"] = data.messageText ?: ""
            params["cid"] = data.conversationId ?: ""
            params["t"] = MESSAGE_TYPE_TEXT
            // The parsed number is not used. It only stops the resend when userId is null, and a
            // non-numeric userId throws NumberFormatException.
            data.userId?.toInt()?.also { resendMessage(params, data, pos) }
            return
        }
        val params = LinkedHashMap<String, String>()
        params["mt"] = data.messageText ?: ""
        params["cid"] = data.conversationId ?: ""
        params["t"] = MESSAGE_TYPE_IMAGE
        if (data.messageImg != null && data.messageImg?.isUploded == true) {
            // Sends the image's s1 value, or an empty string if it is null.
            params["mi"] = data.messageImg?.s1 ?: ""
            resendMessage(params, data, pos)
        } else {
            reUploadMedia(data, pos)
        }
    }

    internal fun resendMessage(params: MutableMap<String, String>, tempChatItem: ChatItem, pos: Int) {
        logginSupport.getUserToken(ResendMessageTokenListener(params, this, tempChatItem, pos), true)
    }

    private fun reUploadMedia(data: ChatItem, pos: Int) {
        logginSupport.getUserToken(object : OnUserTokenListener {
            override fun onSuccess(token: String?) {
                // Uses a new IO scope, so the re-upload outlives the ViewModel.
                CoroutineScope(Dispatchers.IO).launch { reUploadMediaOnSuccess(data, token, pos) }
            }

            override fun onFailed(error: String?) {
                resendRemoteData.value = pos
            }

        }, true)
    }

    /**
     * LIMIT is left as it is. Only the page and offset go back to the first page.
     */
    fun resetPaginValues() {
        PAGE = 0
        OFFSET = 0
    }

    fun updateLastMessageOnConversation(conversation: Conversation, uId: Int) {
        // The newest message is decrypted, passed to UpdateLastMessageMapper with the user id and
        // conversation, and run in the background. The result is only logged.
        dbRepository.getMostRecentMessageByConversationId(conversation.conversationId).decryptObject(applicationContext)
                .flatMap { lastMessage -> UpdateLastMessageMapper(uId, this, conversation)(lastMessage) }
                .observeBackground()
                .subscribe({ result -> UpdateLastMessageSuccessLogger(result) }, { error -> UpdateLastMessageErrorLogger(error) })
                .also { disposable.add(it) }
    }
}
