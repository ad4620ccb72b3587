/*
 * Holds a nullable conversation list alongside status, timestamp and reference strings, all
 * defaulting to null.
 */
package lk.bhasha.helakuru.chat_module.data.model

data class ConversationResponse(
    val conversations: ArrayList<Conversation>? = null,
    val statusCode: String? = null,
    val statusMessage: String? = null,
    val timestamp: String? = null,
    val reference: String? = null
) : BaseModel()
