/*
 * Carries a receiver check result, optionally with an existing conversation.
 */
package lk.bhasha.helakuru.chat_module.data.model

import java.io.Serializable

/**
 * Fields from activeProfile onward have no defaults, so every construction must supply them.
 */
data class CheckReceiverResponse(
    var statusCode: String? = null,
    val statusMessage: String? = null,
    val timestamp: String? = null,
    val reference: String? = null,
    val activeProfile: Int,
    val activeHelapay: Int,
    val activeBankAccount: Int,
    val profileId: String,
    val conversationId: String?,
    val conversation: Conversation?
) : BaseModel(), Serializable
