/*
 * Clears locally stored chat data. Each of the three DAO clears runs in its own IO coroutine, so
 * they have no fixed order. wipeALlData returns before they finish.
 */
package lk.bhasha.helakuru.chat_module.utils

import android.content.Context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import lk.bhasha.helakuru.chat_module.data.database.ChatDatabase
import lk.bhasha.helakuru.chat_module.data.preference.saveEncryptedData

class WipeData {
    fun wipeALlData(context: Context) {

        CoroutineScope(Dispatchers.IO).launch {
            ChatDatabase.getInstance(context)
                .chatDao.clearChats()
        }

        CoroutineScope(Dispatchers.IO).launch {

            ChatDatabase.getInstance(context)
                .chatDao.clearConversation()
        }

        CoroutineScope(Dispatchers.IO).launch {
            ChatDatabase.getInstance(context)
                .chatDao.clearCcs()
        }

        // These writes store null for the sync time and chat link on the calling thread, possibly
        // while the database clears are still running.
        saveEncryptedData(
            context,
            "last_conversation_sync_time",
            null
        )

        saveEncryptedData(
            context,
            "chat_link",
            null
        )
    }
}
