/*
 * Error callback object that logs a throwable's localized message under the database log type.
 */
package lk.bhasha.helakuru.chat_module.view_model

import lk.bhasha.helakuru.chat_module.utils.LogType
import lk.bhasha.helakuru.chat_module.utils.logPrinter

internal object AppendChatErrorLogger : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        logPrinter(LogType.DB_LOG, e.localizedMessage)
    }
}
