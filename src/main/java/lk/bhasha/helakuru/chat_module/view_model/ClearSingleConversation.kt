/*
 * An error callback that ignores the throwable's details and clears the shared single-conversation
 * LiveData to null.
 */
package lk.bhasha.helakuru.chat_module.view_model

import androidx.lifecycle.MutableLiveData
import lk.bhasha.helakuru.chat_module.data.model.Conversation

internal class ClearSingleConversation(
    private val singleConversation: MutableLiveData<Conversation>
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        singleConversation.value = null
    }
}
