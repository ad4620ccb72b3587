/*
 * Sends an image once a user token arrives. onSuccess stores the token in params, publishes a
 * temporary chat message, then turns the file into a Base64 PNG on the IO dispatcher and uploads
 * it. The upload callback decides the outcome: a null response saves the temporary message locally
 * as failed, while a response passes the returned file name to model.sendMessage. params is
 * mutated here and handed on, so the caller's map ends up holding the token and image name.
 */
package lk.bhasha.helakuru.chat_module.view_model

import android.graphics.Bitmap
import android.net.Uri
import android.util.Base64
import androidx.lifecycle.viewModelScope
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lk.bhasha.helakuru.chat_module.utils.MESSAGE_STATUS_FAILED
import lk.bhasha.helakuru.chat_module.utils.MESSAGE_TYPE_IMAGE
import lk.bhasha.helakuru.chat_module.utils.createTempItem
import lk.bhasha.helakuru.chat_module.utils.getBitmap
import lk.bhasha.helakuru.model.APIEncryptionData
import lk.bhasha.helakuru.util.AppUtil
import lk.bhasha.helakuru.util.OnUserTokenListener

class UploadMediaTokenListener(
    private val params: HashMap<String, String>,
    private val toUId: String,
    private val fileUri: Uri?,
    private val model: ChatViewModel,
    private val conId: String?
) : OnUserTokenListener {
    override fun onSuccess(token: String?) {
        // The !! throws on a null token before any message is created.
        params["at"] = token!!
        val chatMessage = createTempItem(params, toUId, fileUri)
        // This runs on the main thread so the pending message is published before the upload
        // starts.
        CoroutineScope(Dispatchers.Main).launch {
            model.chatMessages.value = chatMessage
        }
        model.viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // When getBitmap yields null, the chain ends here: nothing is uploaded, and the
                // temporary message is neither stored nor resent.
                model.applicationContext
                    .let { getBitmap(it, fileUri) }
                    ?.let { bitmap ->
                        val baos = ByteArrayOutputStream()
                        // PNG is lossless, so the compressor ignores the quality value of 90.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, baos)
                        val imageBytes = baos.toByteArray()
                        // Base64.DEFAULT wraps its output with line breaks, which the replace
                        // strips to leave one continuous string.
                        val base64: String =
                            Base64.encodeToString(imageBytes, Base64.DEFAULT)
                                .replace("\n".toRegex(), "")
                        val map = HashMap<String, String>()
                        map["at"] = token
                        map["fl"] = base64
                        map["type"] = "image"
                        map["cid"] = conId ?: ""
                        map["t"] = MESSAGE_TYPE_IMAGE
                        val apiEncryption: APIEncryptionData =
                            AppUtil.getAPIEncryptionKey(
                                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCbCM6g/1ZU5Lb7XN+FLnef46bUJxwBdymSTENzO6zS1KhGc+z0IBcFe4R1OmDQ96ij25Wx0Nvv9PEco2yRb/dWPHYyT15QoTzJiW3ENoUhv0WDZHErAf7To8qe/n7f2n8Nlqp4iCHR1EFK8IE9GJxpd8zamkdJAxKrzWKaonxQeQIDAQAB",
                                linkedMapOf<String, String>()
                            )
                        model.apiRepository.uploadMedia(
                            model.applicationContext,
                            apiEncryption.encryptionKey,
                            apiEncryption.publicEncryptedKey,
                            map
                        ) {
                            if (it == null) {
                                // Upload failed: keep the message locally as not uploaded
                                chatMessage.messageStatus = MESSAGE_STATUS_FAILED
                                chatMessage.messageImg?.isUploded = false
                                model.dbRepository.insertChatMessages(listOf(chatMessage))
                            } else {
                                // A missing file name is sent as an empty mi value rather than
                                // stopping the send.
                                val imgName: String? = it.originalFileName
                                params["mi"] = imgName ?: ""
                                params["at"] = token
                                model.sendMessage(toUId, params, MESSAGE_TYPE_IMAGE, fileUri)
                            }
                        }
                    }
            }
        }
    }

    override fun onFailed(error: String?) {

    }

}
