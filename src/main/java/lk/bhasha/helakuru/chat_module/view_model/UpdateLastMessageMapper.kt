/*
 * Serves as a mapping step on a ChatItem stream. From the item, it builds the conversation's
 * last-message text, encrypts it with the application context and writes it to the given
 * conversation. It then passes the same item on, unchanged, as a Single. If encrypt returns null,
 * the !! throws, and the error reaches the stream instead of the item.
 */
package lk.bhasha.helakuru.chat_module.view_model

import io.reactivex.Single
import io.reactivex.SingleSource
import lk.bhasha.helakuru.chat_module.data.model.ChatItem
import lk.bhasha.helakuru.chat_module.data.model.Conversation
import lk.bhasha.helakuru.chat_module.utils.getLastMessageForConvasation
import lk.bhasha.helakuru.util.AppUtil

internal class UpdateLastMessageMapper(
    private val uId: Int,
    private val viewModel: ChatViewModel,
    private val conversation: Conversation
) : Function1<ChatItem, SingleSource<out ChatItem>> {

    override fun invoke(message: ChatItem): SingleSource<out ChatItem> {
        // This is true only when the item's userId is non-null and equals uId. A null userId
        // always gives false.
        val isImage = message.userId != null && message.userId == uId

        val lastMessage = getLastMessageForConvasation(message, isImage)
        viewModel.dbRepository.updateLastMessageOnConversation(
            AppUtil.encrypt(viewModel.applicationContext, lastMessage)!!,
            conversation.conversationId
        )

        return Single.just(message)
    }
}
