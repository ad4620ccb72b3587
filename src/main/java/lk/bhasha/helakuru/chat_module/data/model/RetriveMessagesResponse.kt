/*
 * Carries a ChatItem list plus status fields; every property defaults to null, so check messages
 * before iterating.
 */
package lk.bhasha.helakuru.chat_module.data.model

import java.io.Serializable
import java.util.ArrayList

data class RetriveMessagesResponse(
    val messages :ArrayList<ChatItem>? = null,
    val statusCode:String? = null,
    val statusMessage: String? = null,
    val timestamp:String? = null,
    val reference:String? = null,
    val ccs:String? =null,
): Serializable {
}
