/*
 * Holds a chat link string and its update time from an API reply; both are null when absent.
 */
package lk.bhasha.helakuru.chat_module.data.model

data class ChatLinkResponse(
    val chat_link: String?=null,
    val updated_time: String?=null
)
