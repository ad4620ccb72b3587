/*
 * Token callback that hands the user token and receiver data to the view model's receiver check.
 * If no token arrives, it posts an error to receiver data instead.
 */
package lk.bhasha.helakuru.chat_module.view_model

import lk.bhasha.helakuru.chat_module.utils.states.Results
import lk.bhasha.helakuru.chat_module.utils.states.Results.ResultStatus
import lk.bhasha.helakuru.util.OnUserTokenListener

internal class CheckReceiverDetailsListener(
        private val data: String?,
        private val viewModel: ChatViewModel,
        private val type: Int?
) : OnUserTokenListener {
    override fun onSuccess(token: String?) {
        val map = LinkedHashMap<String, String>()
        map["at"] = token!!
        // Both the token and the data must be non-null; `!!` throws otherwise.
        map["rm"] = data!!
        viewModel.checkReceiverDetails(map, type)
    }

    override fun onFailed(error: String?) {
        viewModel.receiverData.value = Results.error(ResultStatus.ERROR, null, "User token not found!")
    }
}
