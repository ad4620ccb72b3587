/*
 * Response to a sent message; Gson fills messageId from message_id, while tempId and messageImg
 * start null and can be set after construction.
 */
package lk.bhasha.helakuru.chat_module.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SendMessageResponse(
    val statusCode:String?,
    val statusMessage: String?,
    val timestamp:String?,
    val reference:String?,
    val css:String?,
    @SerializedName(value = "message_id")
    val messageId: String?,
    var tempId: String?=null,
    var messageImg: ImageMessage?=null

):Serializable{

}
