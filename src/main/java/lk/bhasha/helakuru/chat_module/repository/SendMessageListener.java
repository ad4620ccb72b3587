/*
 * Token callback for ChatRepository.sendMessage. On success it adds the token under "at" to the
 * caller's message map and runs a SendMessageTask with the image Uri, resultData, conversation id
 * and map on a new single-thread executor. On failure it sets a status-2 Resource with the
 * message.
 */
package lk.bhasha.helakuru.chat_module.repository;

import android.net.Uri;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.concurrent.Executors;

import lk.bhasha.helakuru.chat_module.model.Resource;
import lk.bhasha.helakuru.util.OnUserTokenListener;

import unnamed.SendMessageTask;

public final class SendMessageListener implements OnUserTokenListener {
    public final ChatRepository repository;
    public final HashMap map;
    public final MutableLiveData resultData;
    /**
     * Filled from the pattern argument of ChatRepository.sendMessage.
     */
    public final String conversationId;
    /**
     * Forwarded unchanged to SendMessageTask; ChatRepository.sendMessage passes its imageUri here.
     */
    public final Uri uri;

    public SendMessageListener(Uri uri, MutableLiveData mutableLiveData, String conversationId, HashMap hashMap, ChatRepository chatRepository) {
        this.repository = chatRepository;
        this.map = hashMap;
        this.resultData = mutableLiveData;
        this.conversationId = conversationId;
        this.uri = uri;
    }

    public void onSuccess(String str) {

        map.put("at", str);
        ChatRepository repository = this.repository;
        HashMap map = this.map;
        MutableLiveData resultData = this.resultData;

        Executors.newSingleThreadExecutor().execute(new SendMessageTask(
                uri,
                resultData,
                conversationId,
                map,
                repository
        ));

    }

    public void onFailed(String str) {
        resultData.setValue(new Resource(2, (Object) null, str));
    }
}
