/*
 * An error callback for conversation loading. It logs the throwable's message as an exception and
 * publishes an EXCEPTION result with null data into the view model's conversations LiveData, so
 * observers receive a failure state.
 */
package lk.bhasha.helakuru.chat_module.view_model

import lk.bhasha.helakuru.chat_module.utils.LogType
import lk.bhasha.helakuru.chat_module.utils.logPrinter
import lk.bhasha.helakuru.chat_module.utils.states.Results

internal class ConversationsErrorSetter(
    private val viewModel: ChatViewModel
) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        logPrinter(LogType.EXCEPTION, e.message)
        viewModel.conversations.value = Results.exceptions(
            Results.ResultStatus.EXCEPTION,
            null,
            "exception"
        )
    }
}
