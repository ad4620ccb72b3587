package lk.bhasha.helakuru.chat_module.utils

import android.content.Context

import lk.bhasha.helakuru.fcm.FirebaseMessagingService
import lk.bhasha.helakuru.util.HelakuruApplication

class ChatMesssaginService:FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        super.onNewToken(token)

    }

    /**
     * The app's one messaging service: pushes named for a module's handler (election, Sithalu)
     * go to that handler; chat pushes need a "parameters" entry, all others are ignored.
     */
    override fun handleMessage(context: Context?, data: MutableMap<String, String>?, params: String?) {
        val moduleHandler = MODULE_HANDLERS[params]
        if (moduleHandler != null) {
            try {
                // the handlers' methods are not public, so they are reached as the chat one is
                val handler = Class.forName(moduleHandler)
                val method = handler.getDeclaredMethod("handleMessage", Context::class.java, Map::class.java, String::class.java)
                method.isAccessible = true
                method.invoke(handler.getDeclaredConstructor().newInstance(), context, data, params)
            } catch (e: ReflectiveOperationException) {
                e.printStackTrace()
            }
            return
        }
        val body = data?.get("parameters")
       if( body !=null) {
           val decodedMessage = decodeJsonMessage(body)
           // Expects a non-null context whose application is HelakuruApplication; otherwise this
           // cast throws.
           val loginSupport =
               (context?.applicationContext as HelakuruApplication).loginSupport
           val chatRepo = Di.getChatRepo(context, loginSupport)
           chatRepo?.handlePushMessages(loginSupport, params, decodedMessage)
       }

    }

    companion object {
        private val MODULE_HANDLERS = mapOf(
            "ElectionMessagingService" to "lk.bhasha.helakuru.election_module.ElectionMessagingService",
            "SithaluMessaginService" to "lk.bhasha.helakuru.sithulu_module.SithaluMessaginService"
        )
    }
}
