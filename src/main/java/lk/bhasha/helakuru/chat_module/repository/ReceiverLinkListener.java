/*
 * Token callback for ChatRepository.checkReceiverByLink. On success it keeps only the last
 * "/"-separated segment of the link and sends it under "pb", with the token under "at", to a
 * RepositorySyncTask on a new executor. On failure it sets an error Resource.
 */
package lk.bhasha.helakuru.chat_module.repository;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.concurrent.Executors;

import lk.bhasha.helakuru.chat_module.model.Resource;
import lk.bhasha.helakuru.util.OnUserTokenListener;

import unnamed.RepositorySyncTask;

public final class ReceiverLinkListener implements OnUserTokenListener {

    public final ChatRepository repository;
    public final String link;
    public final MutableLiveData resultData;

    public ReceiverLinkListener(MutableLiveData mutableLiveData, String str, ChatRepository chatRepository) {
        this.repository = chatRepository;
        this.link = str;
        this.resultData = mutableLiveData;
    }

    public void onSuccess(String str) {
        String linkBody = "";
        // "a/b/c" gives "c", and "a/b/" gives "b" because split drops trailing empty parts. "/"
        // splits to an empty array, which leaves "".
        String[] split = link.split("/");
        if (split.length > 0) {
            linkBody = split[split.length - 1];
        }
        HashMap hashMap = new HashMap();
        hashMap.put("at", str);
        hashMap.put("pb", linkBody);

        ChatRepository chatRepository = this.repository;
        MutableLiveData mutableLiveData = this.resultData;

        Executors.newSingleThreadExecutor().execute(new RepositorySyncTask(chatRepository, 1, hashMap, mutableLiveData));
    }

    public void onFailed(String str) {
        this.resultData.setValue(Resource.error(null, str));
    }
}
