/*
 * Holds one chat message, optionally with a MoneyMessage, as a Serializable value where every
 * property has a default and can be reassigned.
 */
package lk.bhasha.helakuru.chat_module.data.model

import java.io.Serializable

data class MoneyMessageStatusResponse(
    var messageId: Int=0,
    var messageType: String? = null,
    var messageText: String? = null,
    var messageImage: String? = null,
    var messageTime: String? = null,
    var messageStatus: Int=0,
    var messageMoney: MoneyMessage? =null,
    ):Serializable{

}
