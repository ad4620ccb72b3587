package lk.bhasha.helakuru.chat_module.data.repository

import lk.bhasha.helakuru.chat_module.data.model.ChatItem
import lk.bhasha.helakuru.util.LoginSupport

interface ChatRepository {
    /**
     * Handles a pushed message for the given login and message id.
     */
    fun handlePushMessages(loginSupport: LoginSupport, messageId: String, messageItem: ChatItem)
}
