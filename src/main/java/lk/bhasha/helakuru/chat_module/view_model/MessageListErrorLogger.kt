/*
 * A stateless singleton error callback that logs the throwable's localized message as an exception
 * and does nothing else.
 */
package lk.bhasha.helakuru.chat_module.view_model

import lk.bhasha.helakuru.chat_module.utils.LogType
import lk.bhasha.helakuru.chat_module.utils.logPrinter

internal object MessageListErrorLogger : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        logPrinter(LogType.EXCEPTION, e.localizedMessage)
    }
}
