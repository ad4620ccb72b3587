/*
 * Declares the chat service endpoints for Retrofit as RxJava Observables. Every call takes a value
 * for the "encryptionKey" header, a value for header "a", and a body. ChatApiIntercepter uses the
 * "encryptionKey" value and then strips that header before the request goes on. The body is a
 * plain string for every call except the media upload. Most calls return the raw Response<String>,
 * so the caller sees the HTTP status and parses the text itself. The upload and receiving-account
 * calls are parsed by Gson instead.
 */
package lk.bhasha.helakuru.chat_module.data.network

import io.reactivex.Observable

import java.util.HashMap

import lk.bhasha.helakuru.chat_module.data.model.CommonResponse
import lk.bhasha.helakuru.chat_module.data.model.MediaUploadResponse

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface ChatApiClient {
    @POST(URL_LINK_CHECK)
    fun checkPublicId(
        @Header("encryptionKey") reqKey: String,
        @Header("a") key: String, @Body data:String
    ):Observable<Response<String>>

    @POST(URL_CHECK_RECEIVER)
    @Headers("@headers:helapay")
    fun checkReceiver(
        @Header("encryptionKey") reqKey: String,
        @Header("a") key: String, @Body data:String
    ):Observable<Response<String>>

    @POST(URL_CHECK_BANK_ACCOUNTS)
    fun checkBankAccounts(
        @Header("encryptionKey") reqKey: String,
        @Header("a") key: String, @Body data:String
    ):Observable<Response<String>>

    @POST(URL_CREATE_CHAT_LINK)
    @Headers("@headers:helapay")
    fun createChatLink(
        @Header("encryptionKey") reqKey: String,
        @Header("a") key: String, @Body data:String
    ):Observable<Response<String>>

    @POST(URL_SEND_MESSAGES)
    fun sendMessage(
        @Header("encryptionKey") reqKey: String,
        @Header("a") key: String, @Body data:String
    ):Observable<Response<String>>

    @POST(URL_RETRIVE_MESSAGES)
    fun retriveChatMessages(
        @Header("encryptionKey") reqKey: String,
        @Header("a") key: String, @Body data:String
    ):Observable<Response<String>>

    @POST(URL_GET_CONVERSATIONS)
    @Headers("@headers:helapay")
    fun getConversations(
        @Header("encryptionKey") reqKey: String,
        @Header("a") key: String, @Body data:String
    ):Observable<Response<String>>

    @POST(URL_READ_STATUS)
    fun setReadStatus(
        @Header("encryptionKey") reqKey: String,
        @Header("a") key: String, @Body data:String
    ):Observable<Response<String>>

    /**
     * Gson sends the map as a JSON object and parses the reply straight into MediaUploadResponse.
     * A non-2xx reply therefore arrives as a stream error, not as a Response to inspect.
     */
    @POST(URL_UPLOAD_MEDIA)
    fun uploadMedia(
        @Header("encryptionKey") reqKey: String,
        @Header("a") key: String, @Body data:HashMap<String,String>
    ):Observable<MediaUploadResponse>

    @POST(URL_GET_MONEY_STATUS)
    fun getMoneyStatus(
        @Header("encryptionKey") reqKey: String,
        @Header("a") key: String, @Body data:String
    ):Observable<Response<String>>

    /**
     * This is the only call whose Response body is parsed into an object rather than left as text.
     */
    @POST(URL_SET_RECEIVING_BANK_ACCOUNT)
    @Headers("@headers:helapay")
    fun setReceivingBankAccount(
        @Header("encryptionKey") reqKey: String,
        @Header("a") key: String, @Body data:String
    ): Observable<Response<CommonResponse>>

}
