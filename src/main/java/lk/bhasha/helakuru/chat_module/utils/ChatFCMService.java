/*
 * Receives chat push messages and stores them. handleMessage takes the parameters JSON from the
 * push data, turns it into a ChatMessage through AppHandler, and inserts it via ChatRepository
 * along with the push type.
 */
package lk.bhasha.helakuru.chat_module.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Map;

import lk.bhasha.helakuru.chat_module.activity.ChatActivity;
import lk.bhasha.helakuru.chat_module.model.RetrieveMessagesResponse;
import lk.bhasha.helakuru.chat_module.repository.ChatRepository;
import lk.bhasha.helakuru.fcm.FirebaseMessagingService;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.LoginSupport;

public class ChatFCMService extends FirebaseMessagingService {

    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
    }

    @Override
    public void handleMessage(Context context, Map<String, String> data, String type) {
        String dataString = data.get("parameters");
        // Pushes without a parameters entry are dropped silently.
        if (dataString == null) return;
        RetrieveMessagesResponse.ChatMessage chatMessage = AppHandler.convertJsonToChatMessage(dataString);
        // A payload that fails to parse, or that has no messageId, is ignored.
        if (chatMessage != null && chatMessage.getMessageId() != null) {
            // The static conversation id is set before the insert and stays until the next push
            // overwrites it.
            ChatActivity.PUSH_CONVERSATION_ID = chatMessage.getConversationId();
            // The application context must be the app's own Application subclass; any other class
            // throws ClassCastException here.
            LoginSupport loginSupport = ((HelakuruApplication) context.getApplicationContext()).loginSupport;
            ChatRepository.getInstance(context.getContentResolver(), context).insertMessage(chatMessage, loginSupport, type);
        }
    }
}
