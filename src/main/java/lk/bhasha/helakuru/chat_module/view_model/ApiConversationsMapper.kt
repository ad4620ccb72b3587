/*
 * Post-processes a conversation list from the API before passing it on. When the result succeeded
 * and holds at least one conversation, it copies the local unread flag onto matching
 * conversations, stores the list through the view model's database repository and saves the
 * current time, encrypted, as the last sync time. Any other result skips all of this, and the
 * result is re-emitted unchanged as a one-item Observable.
 */
package lk.bhasha.helakuru.chat_module.view_model

import io.reactivex.Observable
import io.reactivex.ObservableSource
import java.util.Calendar
import java.util.Locale
import lk.bhasha.helakuru.chat_module.data.model.Conversation
import lk.bhasha.helakuru.chat_module.data.preference.saveEncryptedData
import lk.bhasha.helakuru.chat_module.utils.DATE_FORMATTER
import lk.bhasha.helakuru.chat_module.utils.states.Results

internal class ApiConversationsMapper(
    private val viewModel: ChatViewModel
) : (Results<List<Conversation>>) -> ObservableSource<Results<List<Conversation>>> {
    override fun invoke(it: Results<List<Conversation>>): ObservableSource<Results<List<Conversation>>> {
        if (it.status == Results.ResultStatus.SUCCESS && !it.data.isNullOrEmpty()) {
            // Turning the unread ids into a set keeps the per-conversation contains check below
            // constant-time.
            val unreadStatusConversations = viewModel.dbRepository.getUnreadStatusConversation()
                .toSet()

            // Keep the unread flag of conversations stored locally as unread
            for (conversation in it.data) {
                if (unreadStatusConversations.contains(conversation.conversationId))
                    conversation.hasUnseenMessage = 1

            }

            // The insert runs after the flags are set, so the stored rows keep the local unread
            // state.
            viewModel.dbRepository.insertConversation(it.data)

            saveEncryptedData(
                viewModel.applicationContext,
                "last_conversation_sync_time",
                DATE_FORMATTER.format(Calendar.getInstance(Locale.getDefault()).time)
            )
        }

        return Observable.just(it)
    }
}
