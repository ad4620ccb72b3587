/*
 * An extension on ChatViewModel that saves the result's chat link in encrypted preferences under
 * "chat_link". It does so only when the result succeeded and the link is neither null nor empty,
 * and otherwise saves nothing.
 */
package lk.bhasha.helakuru.chat_module.view_model

import lk.bhasha.helakuru.chat_module.data.model.ChatLinkResponse
import lk.bhasha.helakuru.chat_module.data.preference.saveEncryptedData
import lk.bhasha.helakuru.chat_module.utils.states.Results

internal suspend fun ChatViewModel.saveChatLink(result: Results<ChatLinkResponse>) {
    if (result.status == Results.ResultStatus.SUCCESS &&
        !result.data?.chat_link.isNullOrEmpty()
    ) {
        saveEncryptedData(
            applicationContext,
            "chat_link",
            result.data?.chat_link
        )
    }
}
