package lk.bhasha.helakuru.chat_module.data.model

import java.io.Serializable

/**
 * Serializable with both fields non-null, so it can be passed whole between screens.
 */
data class ConversationCcs(
    val ccs: String,
    val conversationId: String
) : Serializable
