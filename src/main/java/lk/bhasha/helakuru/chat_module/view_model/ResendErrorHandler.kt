/*
 * Reports a failed resend by posting pos to resendRemoteData on the main dispatcher, whatever the
 * throwable is, including null.
 */
package lk.bhasha.helakuru.chat_module.view_model

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Handle error of resend message operation
 */
class ResendErrorHandler(private val viewModel: ChatViewModel, private val pos: Int) :
    Function1<Throwable?, Unit> {
    override fun invoke(throwable: Throwable?) {
        CoroutineScope(Dispatchers.Main).launch {
            viewModel.resendRemoteData.value = pos
        }
    }
}
