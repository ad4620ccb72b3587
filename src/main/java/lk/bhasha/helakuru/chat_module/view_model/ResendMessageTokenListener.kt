/*
 * Resends a chat message once a user token arrives. The token is written into the shared params
 * map under "at", and the map is encrypted with AppUtil.getAPIEncryptionKey and a fixed key
 * string. The request then goes through the view model's API repository on a background scheduler.
 * The reply goes to ResendResultMapper and any error goes to ResendErrorHandler, and both get the
 * row position. The subscription is added to the view model's disposable. If no token can be got,
 * the position is posted to resendRemoteData instead.
 */
package lk.bhasha.helakuru.chat_module.view_model

import lk.bhasha.helakuru.chat_module.data.model.ChatItem
import lk.bhasha.helakuru.chat_module.utils.LogType
import lk.bhasha.helakuru.chat_module.utils.logPrinter
import lk.bhasha.helakuru.chat_module.utils.observeBackground
import lk.bhasha.helakuru.util.AppUtil
import lk.bhasha.helakuru.util.OnUserTokenListener

class ResendMessageTokenListener(
    private val params: MutableMap<String, String>,
    private val viewModel: ChatViewModel,
    private val tempChatItem: ChatItem,
    private val pos: Int
) : OnUserTokenListener {
    override fun onSuccess(token: String?) {
        // The !! throws on a null token before anything is encrypted or sent, and the put changes
        // the caller's map as well.
        params["at"] = token!!

        val encryptedData = AppUtil.getAPIEncryptionKey(
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCbCM6g/1ZU5Lb7XN+FLnef46bUJxwBdymSTENzO6zS1KhGc+z0IBcFe4R1OmDQ96ij25Wx0Nvv9PEco2yRb/dWPHYyT15QoTzJiW3ENoUhv0WDZHErAf7To8qe/n7f2n8Nlqp4iCHR1EFK8IE9GJxpd8zamkdJAxKrzWKaonxQeQIDAQAB",
            params
        )

        // The result is handled by ResendResultMapper and ResendErrorHandler, so both subscribe
        // callbacks are empty.
        viewModel.apiRepository.sendMessage(
            encryptedData.encryptionKey,
            encryptedData.publicEncryptedKey,
            encryptedData.encryptedData
        )
            .observeBackground()
            .flatMap(
                ResendResultMapper(
                    tempChatItem,
                    viewModel,
                    pos
                )
            )
            .doOnError(ResendErrorHandler(viewModel, pos))
            .subscribe({}, {})
            .let { viewModel.disposable.add(it) }
    }

    override fun onFailed(error: String?) {
        // Posting the position lets observers of resendRemoteData know that the resend for that
        // row never left the device.
        logPrinter(LogType.EXCEPTION, error)
        viewModel.resendRemoteData.value = pos
    }
}
