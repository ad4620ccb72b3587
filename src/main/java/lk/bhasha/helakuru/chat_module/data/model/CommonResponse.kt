/*
 * Carries only the status fields, all nullable and defaulting to null.
 */
package lk.bhasha.helakuru.chat_module.data.model

data class CommonResponse(
    val statusCode: String? = null,
    val statusMessage: String? = null,
    val timestamp: String? = null,
    val reference: String? = null,
)
