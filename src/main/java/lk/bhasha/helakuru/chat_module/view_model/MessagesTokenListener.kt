/*
 * Loads messages for one conversation once a user token arrives. The token and conversation id go
 * into a request map. The stored ccs value is then read asynchronously, and only inside that
 * callback is the request completed and passed to getMessages, with errors logged.
 */
package lk.bhasha.helakuru.chat_module.view_model

import lk.bhasha.helakuru.chat_module.data.model.Conversation
import lk.bhasha.helakuru.chat_module.utils.LogType
import lk.bhasha.helakuru.chat_module.utils.logPrinter
import lk.bhasha.helakuru.util.OnUserTokenListener

class MessagesTokenListener(
    private val conversation: Conversation,
    private val viewModel: ChatViewModel
) : OnUserTokenListener {

    override fun onSuccess(userToken: String) {
        val requestData = LinkedHashMap<String, String>()
        requestData["at"] = userToken
        requestData["cid"] = conversation.conversationId

        viewModel.dbRepository.getCcsByConversationId(
            conversation.conversationId
        ) {
            // When ccs is empty, lmt is sent empty. Otherwise lmt is the conversation's last
            // message time, and a null time throws at the !!.
            requestData["lmt"] = (if (it.isEmpty()) "" else conversation.lastMessageTime)!!
            requestData["ccs"] = it
            viewModel.disposable.add(
                viewModel.getMessages(requestData)
                    .subscribe({}, { t ->
                        logPrinter(LogType.EXCEPTION, t.message)
                    })
            )
        }
    }

    override fun onFailed(errorMessage: String) {
    }
}
