/*
 * Holds the status code and optional Conversation that CheckReceiveContract parses.
 */
package lk.bhasha.helakuru.chat_module.utils.contracts

import lk.bhasha.helakuru.chat_module.data.model.Conversation

data class CheckReceiverResult(
    val status: Int?,
    val data: Conversation?
)
