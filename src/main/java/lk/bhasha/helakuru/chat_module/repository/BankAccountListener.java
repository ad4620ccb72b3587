/*
 * Token callback for ChatRepository.getBankAccount. On success it sends the received token under
 * "at" and the stored token under "pi" to a BankAccountTask, which fills resultData on a new
 * single-thread executor. On failure it sets an error Resource directly.
 */
package lk.bhasha.helakuru.chat_module.repository;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.concurrent.Executors;

import lk.bhasha.helakuru.chat_module.model.Resource;
import lk.bhasha.helakuru.util.OnUserTokenListener;

import unnamed.BankAccountTask;
import unnamed.MapFactory;

public final class BankAccountListener implements OnUserTokenListener {
    public final ChatRepository repository;



    public final MutableLiveData resultData;
    /**
     * Caller-supplied value sent under "pi"; it is separate from the token that onSuccess
     * receives.
     */
    public final String token;

    public BankAccountListener(MutableLiveData mutableLiveData, String str, ChatRepository chatRepository) {
        this.repository = chatRepository;
        this.token = str;
        this.resultData = mutableLiveData;
    }

    public final void onSuccess(String str) {
        HashMap map = MapFactory.hashMapOf("at", str);
        map.put("pi", this.token);
        Executors.newSingleThreadExecutor().execute(new BankAccountTask(this, 2, map, this.resultData));
    }

    public final void onFailed(String str) {
        this.resultData.setValue(Resource.error(null, str));
    }
}
