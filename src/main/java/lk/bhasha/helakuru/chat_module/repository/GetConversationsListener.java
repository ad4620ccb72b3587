/*
 * Token callback for ChatRepository.getConversations. On success it builds a map with the token
 * under "at" and the stored last-update time under "lu", encrypts it with
 * AppUtil.getAPIEncryptionKey and the embedded key string, and enqueues the getConversations API
 * call. A ConversationsCallback receives the encryption key, the response class, the conversation
 * id passed in and resultData, so the reply and the id handled with it travel together. On failure
 * it sets a status-2 Resource with the message, or does nothing when resultData is null.
 */
package lk.bhasha.helakuru.chat_module.repository;

import androidx.lifecycle.MutableLiveData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import lk.bhasha.helakuru.chat_module.model.ConversationsResponse;
import lk.bhasha.helakuru.chat_module.model.Resource;
import lk.bhasha.helakuru.model.APIEncryptionData;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.OnUserTokenListener;
import lk.bhasha.helakuru.util.Utils;

import unnamed.ConversationsCallback;

public final class GetConversationsListener implements OnUserTokenListener {

    public final ChatRepository repository;
    public final String $conversationId;
    public final MutableLiveData resultData;

    public GetConversationsListener(MutableLiveData mutableLiveData, String str, ChatRepository chatRepository) {
        this.repository = chatRepository;
        this.resultData = mutableLiveData;
        this.$conversationId = str;
    }

    @Override
    public void onSuccess(String str) {
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());

        HashMap hashMap = new HashMap();
        hashMap.put("at", str);
        // This is read from a named shared preference; when "last_update_time" was never saved, ""
        // is sent.
        hashMap.put("lu", Utils.getSharedPreference(repository.context, "72d016bc-e62a-11eb-ba80-0242ac130004").getString("last_update_time", ""));

        ChatRepository chatRepository = this.repository;
        MutableLiveData mutableLiveData = this.resultData;

        String conversation_id = this.$conversationId;

        String ENCRYP_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCbCM6g/1ZU5Lb7XN+FLnef46bUJxwBdymSTENzO6zS1KhGc+z0IBcFe4R1OmDQ96ij25Wx0Nvv9PEco2yRb/dWPHYyT15QoTzJiW3ENoUhv0WDZHErAf7To8qe/n7f2n8Nlqp4iCHR1EFK8IE9GJxpd8zamkdJAxKrzWKaonxQeQIDAQAB";

        APIEncryptionData data = AppUtil.getAPIEncryptionKey(ENCRYP_KEY, hashMap);

        // enqueue returns at once, and the reply is handled later by ConversationsCallback instead
        // of in this method.
        chatRepository.getChatApi().getConversations(data.getEncryptionKey(), data.getPublicEncryptedKey(), data.getEncryptedData())
                .enqueue(new ConversationsCallback(chatRepository, data.getEncryptionKey()
                        , ConversationsResponse.class, conversation_id, mutableLiveData));
    }

    public void onFailed(String str) {
        final MutableLiveData<Resource<List<ConversationsResponse.Conversation>>> mutableLiveData = this.resultData;
        if (mutableLiveData != null) {
            mutableLiveData.setValue(new Resource(2, (Object) null, str));
        }
    }
}
