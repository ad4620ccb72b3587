/*
 * Token callback for ChatRepository.getMessageStatus. On success it adds the token under "at" and
 * runs a RepositoryLoadTask on a new single-thread executor to fill resultData. On failure it sets
 * a status-2 Resource with the message.
 */
package lk.bhasha.helakuru.chat_module.repository;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.concurrent.Executors;

import lk.bhasha.helakuru.chat_module.model.Resource;
import lk.bhasha.helakuru.util.OnUserTokenListener;

import unnamed.RepositoryLoadTask;

public final class MessageStatusListener implements OnUserTokenListener {
    public final ChatRepository repository;
    public final HashMap map;
    public final MutableLiveData resultData;

    public MessageStatusListener(MutableLiveData mutableLiveData, HashMap hashMap, ChatRepository chatRepository) {
        this.repository = chatRepository;
        this.map = hashMap;
        this.resultData = mutableLiveData;
    }

    public void onSuccess(String str) {
        // The caller's own map receives "at", so the token remains in it after this call.
        map.put("at", str);
        ChatRepository chatRepository = this.repository;
        HashMap hashMap = this.map;
        MutableLiveData data = this.resultData;

        Executors.newSingleThreadExecutor().execute(
                new RepositoryLoadTask(chatRepository, 2, hashMap, data)
        );
    }

    public void onFailed(String str) {
        resultData.setValue(new Resource(2, (Object) null, str));
    }
}
