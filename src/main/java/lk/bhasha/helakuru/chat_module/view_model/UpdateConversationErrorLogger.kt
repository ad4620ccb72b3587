/*
 * Logs a fixed "error!" line at database-log level and does not record the throwable's details.
 */
package lk.bhasha.helakuru.chat_module.view_model

import lk.bhasha.helakuru.chat_module.utils.LogType
import lk.bhasha.helakuru.chat_module.utils.logPrinter

internal object UpdateConversationErrorLogger : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        logPrinter(LogType.DB_LOG, "error!")
    }
}
