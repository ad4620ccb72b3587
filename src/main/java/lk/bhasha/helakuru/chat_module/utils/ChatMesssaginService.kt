package lk.bhasha.helakuru.chat_module.utils

import android.content.Context

import lk.bhasha.helakuru.fcm.FirebaseMessagingService
import lk.bhasha.helakuru.util.HelakuruApplication

class ChatMesssaginService:FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        super.onNewToken(token)

    }

    /**
     * Only pushes carrying a "parameters" entry are handled; all others are ignored.
     */
    override fun handleMessage(context: Context?, data: MutableMap<String, String>?, params: String?) {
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


}
