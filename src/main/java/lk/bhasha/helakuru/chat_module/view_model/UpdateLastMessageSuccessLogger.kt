/*
 * Logs a fixed "update last message" line at database-log level for each emitted item and ignores
 * the item's contents.
 */
package lk.bhasha.helakuru.chat_module.view_model

import lk.bhasha.helakuru.chat_module.data.model.ChatItem
import lk.bhasha.helakuru.chat_module.utils.LogType
import lk.bhasha.helakuru.chat_module.utils.logPrinter

internal object UpdateLastMessageSuccessLogger : (ChatItem) -> Unit {
    override fun invoke(msg: ChatItem) {
        logPrinter(LogType.DB_LOG, "update last message")
    }
}
