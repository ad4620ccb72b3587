/*
 * Logs the localized message of a failed last-message update at database-log level.
 */
package lk.bhasha.helakuru.chat_module.view_model

import lk.bhasha.helakuru.chat_module.utils.LogType
import lk.bhasha.helakuru.chat_module.utils.logPrinter

internal object UpdateLastMessageErrorLogger : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        logPrinter(LogType.DB_LOG, it.localizedMessage)
    }
}
