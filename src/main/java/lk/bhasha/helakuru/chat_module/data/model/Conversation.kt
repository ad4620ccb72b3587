package lk.bhasha.helakuru.chat_module.data.model

import java.io.Serializable

/**
 * conversationId is the one required field; the status and unseen counters default to 0 rather
 * than null unless explicitly set.
 */
data class Conversation(
    val conversationId: String,
    val conversationType: String? = null,
    var userNumber: String? = null,
    var lastMessageText: String? = null,
    var lastMessageTime: String? = null,
    var conversationStatus: Int? = 0,
    var partners: List<Partner>? = null,
    var hasUnseenMessage: Int? = 0
) : Serializable
