/*
 * Reads the image that the chat item's messageImg.s1 points to, PNG-encodes it as Base64 and
 * uploads it through apiRepository with an encryption key pair built from the parameter map. A
 * successful upload hands a completed message map to resendMessage with the same pos. A missing
 * bitmap, a null response or an unsuccessful response instead posts pos to resendRemoteData on the
 * main dispatcher, marking that row for another resend attempt.
 */
package lk.bhasha.helakuru.chat_module.view_model

import android.graphics.Bitmap
import android.net.Uri
import android.util.Base64
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import lk.bhasha.helakuru.chat_module.data.model.ChatItem
import lk.bhasha.helakuru.chat_module.utils.MESSAGE_TYPE_IMAGE
import lk.bhasha.helakuru.chat_module.utils.getBitmap
import lk.bhasha.helakuru.chat_module.utils.isSuccess
import lk.bhasha.helakuru.util.AppUtil

/**
 * Re-upload image media and proceed with message resend
 */
suspend fun ChatViewModel.reUploadMediaOnSuccess(
    data: ChatItem, token: String?, pos: Int
) {
    val context = applicationContext
    // A null s1 falls back to an empty string instead of throwing, leaving getBitmap to report the
    // failure.
    val uri = Uri.parse(data.messageImg?.s1 ?: "")
    val bitmap = getBitmap(context, uri)
    if (bitmap == null) {
        CoroutineScope(Dispatchers.Main).launch {
            resendRemoteData.value = pos
        }
        return
    }
    val outputStream = ByteArrayOutputStream()
    bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream)
    // Base64.DEFAULT wraps output every 76 characters, so the newlines are stripped to send the
    // image as one unbroken string in "fl".
    val encodedImage = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT)
        .replace("\n", "")
    val uploadMediaParameters = hashMapOf(
        "at" to token!!,
        "cid" to data.conversationId.orEmpty(),
        "fl" to encodedImage,
        "type" to "image",
        "t" to MESSAGE_TYPE_IMAGE
    )
    // The key pair is derived from this same map and passed with it to uploadMedia.
    val encryptionStatus = AppUtil.getAPIEncryptionKey(
        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCbCM6g/1ZU5Lb7XN+FLnef46bUJxwBdymSTENzO6zS1KhGc+z0IBcFe4R1OmDQ96ij25Wx0Nvv9PEco2yRb/dWPHYyT15QoTzJiW3ENoUhv0WDZHErAf7To8qe/n7f2n8Nlqp4iCHR1EFK8IE9GJxpd8zamkdJAxKrzWKaonxQeQIDAQAB",
        uploadMediaParameters
    )
    apiRepository.uploadMedia(
        applicationContext, encryptionStatus.encryptionKey, encryptionStatus.publicEncryptedKey, uploadMediaParameters
    ) {
        if (it != null) {
            if (it.isSuccess()) {
                /* Complete Message Parameters*/
                val parameters: MutableMap<String, String> = LinkedHashMap()
                parameters["mt"] = data.messageText.orEmpty()
                parameters["cid"] = data.conversationId.orEmpty()
                parameters["t"] = MESSAGE_TYPE_IMAGE
                // The server's file name for the upload goes in "mi", tying the resent message to
                // the uploaded image.
                parameters["mi"] = it.originalFileName!!
                /* Send Message Operation*/
                resendMessage(parameters, data, pos)
            } else {
                CoroutineScope(Dispatchers.Main).launch {
                    resendRemoteData.value = pos
                }
            }
        } else {
            CoroutineScope(Dispatchers.Main).launch {
                resendRemoteData.value = pos
            }
        }
    }
}
