/*
 * Maps a resend Results to an Observable of itself, persisting the message when the send
 * succeeded. On success it builds a copy of the temporary item with the server's id, time and
 * status and replaces the temporary database row with it. Any other outcome posts pos to
 * resendRemoteData on the main dispatcher. The database calls run on whatever thread invokes the
 * mapper.
 */
package lk.bhasha.helakuru.chat_module.view_model

import io.reactivex.Observable
import io.reactivex.ObservableSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import lk.bhasha.helakuru.chat_module.data.model.ChatItem
import lk.bhasha.helakuru.chat_module.data.model.SendMessageResponse
import lk.bhasha.helakuru.chat_module.utils.ApiStatusCode
import lk.bhasha.helakuru.chat_module.utils.DATE_FORMATTER
import lk.bhasha.helakuru.chat_module.utils.encryptTable
import lk.bhasha.helakuru.chat_module.utils.getStatus
import lk.bhasha.helakuru.chat_module.utils.states.Results

/**
 * Handle the resend message operation result
 */
class ResendResultMapper(
    private val tempChatItem: ChatItem,
    private val viewModel: ChatViewModel,
    private val pos: Int
) : Function1<Results<SendMessageResponse>, ObservableSource<out Results<SendMessageResponse>>> {
    override fun invoke(sendMessageRes: Results<SendMessageResponse>): ObservableSource<out Results<SendMessageResponse>> {
        if (sendMessageRes!!.status == Results.ResultStatus.SUCCESS && sendMessageRes.data != null) {
            /* Create and save in local persistent DB.*/
            val messageStatus = if (sendMessageRes.data!!.getStatus() == ApiStatusCode.MESSAGE_SEND_SUCCESS) 1 else 0
            // Editing a copy keeps tempChatItem's temporary messageId intact for the delete below.
            val updatedItem = tempChatItem.copy()
            updatedItem.messageStatus = messageStatus
            updatedItem.messageId = sendMessageRes.data!!.messageId ?: tempChatItem.messageId
            // Without a server timestamp, the existing messageTime is converted to text and parsed
            // again.
            updatedItem.messageTime = DATE_FORMATTER
                .parse((sendMessageRes.data!!.timestamp ?: tempChatItem.messageTime).toString())
            // The failed row, stored under its temporary id, is removed first so the insert
            // leaves one row for the message.
            viewModel.dbRepository.deleteMessageById(tempChatItem.messageId)
            // Rows pass through encryptTable before insert, so the database holds its output
            // rather than the plain item.
            viewModel.dbRepository.insertChatMessages(encryptTable(listOf(updatedItem), viewModel.applicationContext))
        } else {
            CoroutineScope(Dispatchers.Main).launch {
                viewModel.resendRemoteData.value = pos
            }
        }
        // The original result is re-emitted unchanged in both branches, so downstream subscribers
        // still see a failure status.
        return Observable.just(sendMessageRes)
    }
}
