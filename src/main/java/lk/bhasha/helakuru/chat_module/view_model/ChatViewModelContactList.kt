/*
 * Looks up contacts that match a search word and publishes the list to the view model's contact
 * LiveData on the main thread.
 */
package lk.bhasha.helakuru.chat_module.view_model

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lk.bhasha.helakuru.chat_module.utils.getContactList

internal suspend fun ChatViewModel.loadContactList(word: String) {
    val phoneNumberList = getContactList(applicationContext, word)
    withContext(Dispatchers.Main) {
        contactLiveData.value = phoneNumberList
    }
}
