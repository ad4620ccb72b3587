/*
 * A success callback that publishes a loaded conversation into the shared single-conversation
 * LiveData. It is the counterpart of the callback that clears that LiveData to null.
 */
package lk.bhasha.helakuru.chat_module.view_model

import androidx.lifecycle.MutableLiveData
import lk.bhasha.helakuru.chat_module.data.model.Conversation

internal class SetSingleConversation(
    private val singleConversation: MutableLiveData<Conversation>
) : (Conversation) -> Unit {
    override fun invoke(conversation: Conversation) {
        singleConversation.value = conversation
    }
}
