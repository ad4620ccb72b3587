/*
 * Sends a new chat message once a user token arrives. The token is added to params as "at" and the
 * params are encrypted. A temporary ChatItem built from the same params is shown at once, unless
 * the message is an image. When the server replies, the item gets its server id and time, and
 * image messages also get image paths. The conversation is then updated, and an encrypted copy is
 * stored as a temp message with status 1 or 0. Money messages also set the Helapay notify
 * preference, and a token failure does nothing.
 */
package lk.bhasha.helakuru.chat_module.view_model

import android.net.Uri
import io.reactivex.Observable
import java.text.SimpleDateFormat
import lk.bhasha.helakuru.chat_module.data.model.ImageMessage
import lk.bhasha.helakuru.chat_module.utils.LogType
import lk.bhasha.helakuru.chat_module.utils.MESSAGE_TYPE_IMAGE
import lk.bhasha.helakuru.chat_module.utils.MESSAGE_TYPE_MONEY
import lk.bhasha.helakuru.chat_module.utils.createTempItem
import lk.bhasha.helakuru.chat_module.utils.encryptTable
import lk.bhasha.helakuru.chat_module.utils.getLastMessageForConvasation
import lk.bhasha.helakuru.chat_module.utils.logPrinter
import lk.bhasha.helakuru.chat_module.utils.observeBackground
import lk.bhasha.helakuru.util.AppUtil
import lk.bhasha.helakuru.util.OnUserTokenListener
import lk.bhasha.helakuru.util.Utils

class SendMessageTokenListener(
    private val params: MutableMap<String, String>,
    private val userId: String,
    private val mType: String,
    private val viewModel: ChatViewModel,
    private val imageUri: Uri?
) : OnUserTokenListener {

    override fun onSuccess(token: String?) {
        params["at"] = token!!

        val encryptedData = AppUtil.getAPIEncryptionKey(
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCbCM6g/1ZU5Lb7XN+FLnef46bUJxwBdymSTENzO6zS1KhGc+z0IBcFe4R1OmDQ96ij25Wx0Nvv9PEco2yRb/dWPHYyT15QoTzJiW3ENoUhv0WDZHErAf7To8qe/n7f2n8Nlqp4iCHR1EFK8IE9GJxpd8zamkdJAxKrzWKaonxQeQIDAQAB",
            params
        )

        // The same object is shown now and filled in later by the reply handler, so the row on
        // screen and the stored copy describe one message.
        val item = createTempItem(params, userId)

        if (mType != MESSAGE_TYPE_IMAGE) {
            viewModel.chatMessages.value = item
        }

        viewModel.apiRepository.sendMessage(
            encryptedData.encryptionKey,
            encryptedData.publicEncryptedKey,
            encryptedData.encryptedData
        )
            .observeBackground()
            .flatMap {
                // Status stays 0 unless the reply carries both data and a messageId, so a reply
                // without an id is stored as unsent rather than dropped.
                var status = 0

                if (it.data != null && it.data.messageId != null) {
                    status = 1
                    item.messageId = it.data.messageId
                    item.messageTime =
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(it.data.timestamp)
                    viewModel.updateConversation(
                        item,
                        it.data.timestamp,
                        getLastMessageForConvasation(item, true)
                    )
                }

                // With status 1 both sizes take the server's paths. Otherwise both take the local
                // imageUri string. When data is null, no image is set at all.
                if (mType == MESSAGE_TYPE_IMAGE && it.data != null) {
                    val messageImage = ImageMessage()

                    messageImage.s1 =
                        if (status == 1) it.data.messageImg?.s1 else imageUri.toString()
                    messageImage.s2 =
                        if (status == 1) it.data.messageImg?.s2 else imageUri.toString()
                    messageImage.isUploded = true
                    item.messageImg = messageImage
                }

                if (mType == MESSAGE_TYPE_MONEY) {
                    logPrinter(LogType.DATA_LOG, "Helapy sync bool updated")
                    Utils.setHelapayNotifyPref(viewModel.applicationContext)
                }

                // Stored whether or not the send succeeded, so the status decides how it is
                // treated later. The row on screen takes the status only once it is stored, so a
                // "Not Sent! Resend" tapped there finds the failed row to replace.
                val tempList = encryptTable(listOf(item.copy(messageStatus = status)), viewModel.applicationContext)
                viewModel.dbRepository.insertTempMessage(tempList.first()) {
                    item.messageStatus = status
                    logPrinter(LogType.DB_LOG, "new message inserted!")
                }

                // A single Unit is emitted, so the subscriber logs "Message sent!" once per reply,
                // even when status is 0.
                Observable.just(Unit)
            }
            .subscribe({
                logPrinter(LogType.API_LOG, "Message sent!")
            }, {
                logPrinter(LogType.EXCEPTION, it.localizedMessage)
            })
            .let {
                viewModel.disposable.add(it)
            }
    }

    override fun onFailed(error: String?) {
        //do nothing
    }

}
