package lk.bhasha.helakuru.chat_module.data.repository

import lk.bhasha.helakuru.chat_module.data.model.ChatItem
import lk.bhasha.helakuru.util.LoginSupport

interface ChatRepository {
    /**
     * Handles a pushed message of the given push type for the given login.
     */
    fun handlePushMessages(loginSupport: LoginSupport, params: String?, chatItem: ChatItem?)
}
