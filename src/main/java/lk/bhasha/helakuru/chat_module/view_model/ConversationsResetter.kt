/*
 * A callback that ignores its incoming result and replaces the view model's conversations with a
 * SUCCESS result holding a new empty list and an empty message.
 */
package lk.bhasha.helakuru.chat_module.view_model

import lk.bhasha.helakuru.chat_module.data.model.Conversation
import lk.bhasha.helakuru.chat_module.utils.states.Results

internal class ConversationsResetter(
    private val viewModel: ChatViewModel
) : (Results<List<Conversation>>) -> Unit {
    override fun invoke(results: Results<List<Conversation>>) {
        viewModel.conversations.value = Results.success(
            Results.ResultStatus.SUCCESS,
            ArrayList(),
            ""
        )
    }
}
