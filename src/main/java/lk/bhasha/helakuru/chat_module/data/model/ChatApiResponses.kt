/*
 * Status fields of a chat API reply; all are nullable with a null default, so absent fields parse
 * as null.
 */
package lk.bhasha.helakuru.chat_module.data.model

data class ChatApiResponses(
    val statusCode: String?=null,
    val statusMessage: String?=null,
    val timestamp: String?=null,
    val reference: String?=null
)
