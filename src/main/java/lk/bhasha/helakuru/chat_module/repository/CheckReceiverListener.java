/*
 * Token callback for ChatRepository.checkReceiver. On success it formats each receiver number with
 * AppHandler.formatPhoneNumber and puts the joined result under "rm", with the token under "at".
 * It then encrypts the map with AppUtil.getAPIEncryptionKey and enqueues the checkReceiver API
 * call. A CheckReceiverCallback receives the same encryption key, the response class and
 * resultData. On failure it sets a status-2 Resource carrying the message.
 */
package lk.bhasha.helakuru.chat_module.repository;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;

import lk.bhasha.helakuru.chat_module.model.CheckReceiverResponse;
import lk.bhasha.helakuru.chat_module.model.Resource;
import lk.bhasha.helakuru.chat_module.utils.AppHandler;
import lk.bhasha.helakuru.model.APIEncryptionData;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.OnUserTokenListener;

import unnamed.CheckReceiverCallback;
import unnamed.HtmlFormatter;

public final class CheckReceiverListener implements OnUserTokenListener {

    public final ChatRepository repository;
    public final String receiver;
    public final MutableLiveData resultData;

    public CheckReceiverListener(MutableLiveData mutableLiveData, String str, ChatRepository chatRepository) {
        this.repository = chatRepository;
        this.receiver = str;
        this.resultData = mutableLiveData;
    }

    public void onSuccess(String str) {
        String str2 = "";
        String[] split = receiver.split(", ");

        // Only ", " splits the list. A single entry is formatted alone, while several entries are
        // formatted and joined with "," and no space. So "A, B" becomes formatted A, a comma, then
        // formatted B, while "A,B" stays one entry.
        for (String str3 : split) {
            if (split.length == 1) {
                str2 = AppHandler.formatPhoneNumber(str3);
                break;
            } else if (str2.isEmpty()) {
                str2 = AppHandler.formatPhoneNumber(str3);
            } else {
                str2 = HtmlFormatter.concat(str2, ",").append(AppHandler.formatPhoneNumber(str3)).toString();
            }
        }
        HashMap hashMap = new HashMap();
        hashMap.put("rm", str2);
        hashMap.put("at", str);


        ChatRepository chatRepository = this.repository;
        MutableLiveData mutableLiveData = this.resultData;

        // This is the same embedded key string as in GetConversationsListener; the key, public
        // encrypted key and encrypted data returned are the three arguments of the call.
        APIEncryptionData encryptionData = AppUtil.getAPIEncryptionKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCbCM6g/1ZU5Lb7XN+FLnef46bUJxwBdymSTENzO6zS1KhGc+z0IBcFe4R1OmDQ96ij25Wx0Nvv9PEco2yRb/dWPHYyT15QoTzJiW3ENoUhv0WDZHErAf7To8qe/n7f2n8Nlqp4iCHR1EFK8IE9GJxpd8zamkdJAxKrzWKaonxQeQIDAQAB", hashMap);
        chatRepository.getChatApi().checkReceiver(encryptionData.getEncryptionKey(), encryptionData.getPublicEncryptedKey(),encryptionData.getEncryptedData())
                .enqueue(new CheckReceiverCallback(chatRepository, encryptionData.getEncryptionKey(), CheckReceiverResponse.class, mutableLiveData));
    }

    public void onFailed(String str) {
        this.resultData.setValue(new Resource(2, (Object) null, str));
    }
}
