/*
 * Wraps each chat backend call from ChatApiClient in an RxJava pipeline that hands the caller a
 * Results value or a parsed model. Most methods take an encKey, a publicKey and a request body and
 * pass them straight to apiClient. The reply then goes through decryptResponse with the same
 * encKey, is parsed by jsonToObject into the model class and is wrapped by mapToResult. Some
 * chains add subscribeBackgroundObserveMain, some add observeBackground, and some add no scheduler
 * helper at all. retriveMessages and getMoneyMessageStatus also write to dbRepository. uploadMedia
 * uses a Retrofit callback instead of an Observable.
 */
package lk.bhasha.helakuru.chat_module.data.repository

import android.content.Context
import io.reactivex.Observable
import io.reactivex.Single
import lk.bhasha.helakuru.api.ServiceGenerator
import lk.bhasha.helakuru.chat_module.data.model.CheckReceiverResponse
import lk.bhasha.helakuru.chat_module.data.model.ChatLinkResponse
import lk.bhasha.helakuru.chat_module.data.model.CommonResponse
import lk.bhasha.helakuru.chat_module.data.model.ConversationCcs
import lk.bhasha.helakuru.chat_module.data.model.ConversationResponse
import lk.bhasha.helakuru.chat_module.data.model.MediaUploadResponse
import lk.bhasha.helakuru.chat_module.data.model.MoneyMessageStatusResponse
import lk.bhasha.helakuru.chat_module.data.model.RetriveMessagesResponse
import lk.bhasha.helakuru.chat_module.data.model.SendMessageResponse
import lk.bhasha.helakuru.chat_module.data.network.ChatApiClient
import lk.bhasha.helakuru.chat_module.data.network.MediaUploader
import lk.bhasha.helakuru.chat_module.utils.LogType
import lk.bhasha.helakuru.chat_module.utils.decryptResponse
import lk.bhasha.helakuru.chat_module.utils.encryptChats
import lk.bhasha.helakuru.chat_module.utils.encryptTable
import lk.bhasha.helakuru.chat_module.utils.jsonToObject
import lk.bhasha.helakuru.chat_module.utils.logPrinter
import lk.bhasha.helakuru.chat_module.utils.mapToResult
import lk.bhasha.helakuru.chat_module.utils.observeBackground
import lk.bhasha.helakuru.chat_module.utils.states.Results
import lk.bhasha.helakuru.chat_module.utils.states.Results.ResultStatus.DONE
import lk.bhasha.helakuru.chat_module.utils.states.Results.ResultStatus.SUCCESS
import lk.bhasha.helakuru.chat_module.utils.subscribeBackgroundObserveMain
import lk.bhasha.helakuru.chat_module.utils.updateLastMessageOnConversation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The context field is used only by getMoneyMessageStatus, for encryptTable; retriveMessages takes
 * its own context parameter, which shadows this field inside that method.
 */
class ApiRepositoryImpl(
    private val apiClient: ChatApiClient,
    internal val dbRepository: DbRepository,
    val context: Context
) :
    ApiRepository {
    override fun checkReceiver(
        encKey: String,
        publicKey: String,
        body: String
    ): Observable<Results<CheckReceiverResponse>> {
        return apiClient.checkReceiver(encKey, publicKey, body).subscribeBackgroundObserveMain()
            .decryptResponse(encKey).jsonToObject(CheckReceiverResponse::class.java).mapToResult()
    }

    override fun getConversations(
        encKey: String,
        publicKey: String,
        body: String
    ): Observable<Results<ConversationResponse>> {
        // No scheduler helper is applied in this chain, unlike checkReceiver, so the subscriber's
        // own scheduling governs where the request runs.
        return apiClient.getConversations(encKey, publicKey, body).decryptResponse(encKey)
            .jsonToObject(ConversationResponse::class.java).mapToResult()
    }

    override fun createChatLink(
        encKey: String,
        publicKey: String,
        body: String
    ): Observable<Results<ChatLinkResponse>> {
        return apiClient.createChatLink(encKey, publicKey, body).subscribeBackgroundObserveMain()
            .decryptResponse(encKey).jsonToObject(ChatLinkResponse::class.java).mapToResult()
    }

    override fun setReceivingBankAccount(
        encKey: String,
        publicKey: String,
        body: String
    ): Observable<Results<CommonResponse>> {
        // This reply is not passed through decryptResponse; it is judged directly from the
        // Retrofit Response.
        return apiClient.setReceivingBankAccount(encKey, publicKey, body)
            .subscribeBackgroundObserveMain().flatMap {
                // Both checks must hold for success: HTTP code 200 and a body statusCode equal to
                // the string "200". A missing body makes statusCode null, so it takes the error
                // branch. Every error result carries null data and an empty message.
                if (it.code() == 200) {
                    if (it.body()?.statusCode == "200") {
                        Observable.just(
                            Results.success(
                                Results.ResultStatus.SUCCESS,
                                it.body(), ""))
                    } else {
                        Observable.just(
                            Results.error(
                                Results.ResultStatus.ERROR, null, ""
                            ))
                    }
                } else {
                    Observable.just(Results.error(Results.ResultStatus.ERROR, null, ""))
                }
            }
    }

    override fun retriveMessages(
        encKey: String,
        publicKey: String,
        body: String,
        uId: String,
        context: Context
    ): Observable<Results<Boolean>> {

        // Decrypt and parse, then pass to updateLastMessageOnConversation with uId, then
        // encryptChats, before the local store is written in the map below.
        return apiClient.retriveChatMessages(encKey, publicKey, body).observeBackground()
            .decryptResponse(encKey).jsonToObject(RetriveMessagesResponse::class.java)
            .mapToResult().updateLastMessageOnConversation(dbRepository, context, uId).encryptChats(context)
            .doOnError {
                // doOnError only logs; the error still reaches the subscriber and the map below is
                // skipped.
                logPrinter(
                    LogType.EXCEPTION,
                    "retrive messsages error!"
                )
            }.map {
                if (it.status == SUCCESS) {
                    // A null or empty message list is not a failure: it maps to Results.done with
                    // false, so callers can tell "nothing new" apart from a successful insert.
                    if (it.data != null	 && it.data!!.isNotEmpty()) {
                        // The whole batch is stored before the conversation record, so those
                        // messages are already saved even if the ConversationCcs insert below
                        // throws.
                        dbRepository.insertChatMessages(it.data!!.toList())
                        // Only the last message in the batch supplies the conversationId. For
                        // example, with three messages where the last has conversationId "c1", a
                        // single ConversationCcs keyed to "c1" is stored, holding the result
                        // message or "" if that is null.
                        val chatData = it.data!!.last()
                        if (chatData.conversationId != null) {
                            dbRepository.insertConversationCcs(
                                ConversationCcs(
                                    it.message ?: "",
                                    chatData.conversationId!!
                                )
                            )
                        }
                        Results.success(SUCCESS, true, "")
                    }else{
                        Results.done(DONE, false, "")
                    }
                } else {
                    Results.error(SUCCESS, true, "")
                }
            }
    }

    override fun sendMessage(
        encKey: String,
        publicKey: String,
        body: String
    ): Observable<Results<SendMessageResponse>> {
        // No scheduler helper is applied in this chain, so threading is left to the subscriber.
        return apiClient.sendMessage(encKey, publicKey, body).decryptResponse(encKey)
            .jsonToObject(SendMessageResponse::class.java).mapToResult()
            .flatMap {
                Observable.just(it)
            }
    }

    override fun checkBankAccounts(
        encKey: String,
        publicKey: String,
        body: String
    ): Observable<Results<CommonResponse>> {
        return apiClient.checkBankAccounts(encKey, publicKey, body)
            .subscribeBackgroundObserveMain().decryptResponse(encKey)
            .jsonToObject(CommonResponse::class.java).mapToResult()
    }

    override fun uploadMedia(
        context: Context,
        encKey: String,
        publicKey: String,
        params: HashMap<String, String>,
        callback: (MediaUploadResponse?) -> Unit
    ) {
        // The request is enqueued asynchronously, and the callback is the only way the result
        // reaches the caller.
        ServiceGenerator.createService(context, MediaUploader::class.java, true)
            .uploadMediaFile(encKey, publicKey, params)
            .enqueue(object : Callback<MediaUploadResponse> {
                override fun onResponse(
                    call: Call<MediaUploadResponse>,
                    response: Response<MediaUploadResponse>
                ) {
                    // The callback receives null whenever the code is not 200 or the body is
                    // empty, and also on failure below. A caller therefore sees one null case for
                    // all three outcomes.
                    if (response.code() == 200 && response.body() != null) {
                        callback.invoke(response.body())
                    } else {
                        callback.invoke(null)
                    }
                }

                override fun onFailure(call: Call<MediaUploadResponse>, t: Throwable) {
                    callback.invoke(null)
                }
            })

    }

    override fun setReadStatus(encKey: String, publicKey: String, body: String) {
        // Runs as fire-and-forget: the subscription is not returned or kept, and the outcome is
        // only logged. Success logs the status and failure logs the throwable's localized message.
        apiClient.setReadStatus(encKey, publicKey, body).observeBackground().decryptResponse(encKey)
            .jsonToObject(CommonResponse::class.java).mapToResult()
            .subscribe({
                logPrinter(
                    LogType.API_LOG,
                    it.status.toString()
                )
            }, {
                logPrinter(
                    LogType.EXCEPTION,
                    it.localizedMessage
                )
            })
    }

    override fun getMoneyMessageStatus(
        encKey: String,
        publicKey: String,
        body: String
    ): Observable<MoneyMessageStatusResponse> {
        // The value this Observable emits is always a newly constructed, empty
        // MoneyMessageStatusResponse, not the parsed server data. The local update runs in its own
        // subscription inside flatMap; nothing waits for it, and its errors are dropped.
        return apiClient.getMoneyStatus(encKey, publicKey, body).observeBackground()
            .decryptResponse(encKey).jsonToObject(MoneyMessageStatusResponse::class.java)
            .mapToResult().flatMap {
                if(it.status == SUCCESS){
                    if(it.data != null){
                        // Store the updated money details on the locally saved message
                        dbRepository.getMessageById(it.data!!.messageId.toString()).observeBackground().flatMap { cht ->
                            cht.messageMoney = it.data!!.messageMoney
                            // The updated message is passed through encryptTable, as a one-element
                            // list with the class context, before it is stored again.
                            val list = encryptTable(listOf(cht),context)
                            dbRepository.insertChatMessages(list)
                            Single.just(it.data)
                        }.subscribe({}, {})
                    }
                }
                Observable.just(MoneyMessageStatusResponse())
            }
    }

    override fun checkPublicId(
        encKey: String,
        publicKey: String,
        body: String
    ): Observable<Results<CheckReceiverResponse>> {
        // Follows the same shape as checkReceiver and parses into the same CheckReceiverResponse
        // model.
        return apiClient.checkPublicId(encKey, publicKey, body).subscribeBackgroundObserveMain()
            .decryptResponse(encKey)
            .jsonToObject(CheckReceiverResponse::class.java).mapToResult()
    }
}
