/*
 * Relays status-update results into ChatViewModel on the main dispatcher. A failure shows its
 * message as a toast. A success sets commonResult to a SUCCESS result with a fixed CommonResponse
 * and ignores the returned user.
 */
package lk.bhasha.helakuru.chat_module.view_model

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import lk.bhasha.helakuru.chat_module.data.model.CommonResponse
import lk.bhasha.helakuru.chat_module.utils.showToast
import lk.bhasha.helakuru.chat_module.utils.states.Results
import lk.bhasha.helakuru.listener.OnStatusUpdateListener
import lk.bhasha.helakuru.model.HelakuruUser

class UpdateStatusListener(private val model: ChatViewModel) : OnStatusUpdateListener {
    override fun statusUpdateFailed(msg: String?) {
        CoroutineScope(Dispatchers.Main).launch {
            // A null message shows nothing.
            msg?.let { showToast(model.applicationContext, it) }
        }
    }

    override fun statusUpdated(user: HelakuruUser?) {
        CoroutineScope(Dispatchers.Main).launch {
            model.commonResult.value =
                Results.success(Results.ResultStatus.SUCCESS, CommonResponse("001"), "")
        }
    }

}
