/*
 * Declares the chat network operations for the rest of the module in terms of parsed models,
 * mostly wrapped in Results. Each call takes encKey and publicKey plus a body, the same shape as
 * the two header values and body of ChatApiClient. Return shapes differ: most calls give
 * Observable<Results<T>>, the money-status call gives the bare model, and the read-status call
 * returns nothing. Message retrieval reports only a Boolean outcome.
 */
package lk.bhasha.helakuru.chat_module.data.repository

import android.content.Context

import io.reactivex.Observable

import java.util.HashMap

import lk.bhasha.helakuru.chat_module.data.model.ChatLinkResponse
import lk.bhasha.helakuru.chat_module.data.model.CheckReceiverResponse
import lk.bhasha.helakuru.chat_module.data.model.CommonResponse
import lk.bhasha.helakuru.chat_module.data.model.ConversationResponse
import lk.bhasha.helakuru.chat_module.data.model.MediaUploadResponse
import lk.bhasha.helakuru.chat_module.data.model.MoneyMessageStatusResponse
import lk.bhasha.helakuru.chat_module.data.model.SendMessageResponse
import lk.bhasha.helakuru.chat_module.utils.states.Results

interface ApiRepository {
    /**
     * This is the only callback-style call. A failed upload reaches the callback as null, and the
     * context is passed in here.
     */
    fun uploadMedia(context:Context,encKey:String, publicKey:String, params: HashMap<String, String>, callback:(MediaUploadResponse?)->Unit)

    fun checkPublicId(encKey:String, publicKey: String, bodyParams:String): Observable<Results<CheckReceiverResponse>>
    fun checkReceiver(encKey:String, publicKey: String, bodyParams:String): Observable<Results<CheckReceiverResponse>>
    fun checkBankAccounts(encKey:String, publicKey: String, bodyParams:String): Observable<Results<CommonResponse>>
    fun createChatLink(encKey:String, publicKey: String, bodyParams:String): Observable<Results<ChatLinkResponse>>
    fun setReceivingBankAccount(encKey:String, publicKey: String, bodyParams:String): Observable<Results<CommonResponse>>
    fun sendMessage(encKey:String, publicKey: String, bodyParams:String): Observable<Results<SendMessageResponse>>
    /**
     * With no return value, the caller gets no success or failure signal from this call.
     */
    fun setReadStatus(encKey:String, publicKey: String, bodyParams:String)
    fun getConversations(encKey:String, publicKey: String, bodyParams:String): Observable<Results<ConversationResponse>>
    /**
     * Failures cannot be carried as a Results value here, so they can only come through the
     * stream's error path.
     */
    fun getMoneyMessageStatus(encKey:String, publicKey: String, bodyParams:String): Observable<MoneyMessageStatusResponse>
    /**
     * This call also takes the active user id and a context. The Boolean result carries only an
     * outcome, so any fetched messages are not handed back through this stream.
     */
    fun retriveMessages(
        encKey: String,
        publicKey: String,
        bodyParams: String,
        activeUserID: String,
        context: Context
    ): Observable<Results<Boolean>>
}
