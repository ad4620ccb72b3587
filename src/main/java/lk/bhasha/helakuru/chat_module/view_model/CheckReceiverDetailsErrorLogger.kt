/*
 * Error callback object that builds an error result with no data from a throwable's localized
 * message.
 */
package lk.bhasha.helakuru.chat_module.view_model

import lk.bhasha.helakuru.chat_module.utils.states.Results
import lk.bhasha.helakuru.chat_module.utils.states.Results.ResultStatus

internal object CheckReceiverDetailsErrorLogger : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        Results.error(ResultStatus.ERROR, null, e.localizedMessage)
    }
}
