/*
 * Asks the API for the status of one money message once a user token arrives. The token and
 * message id form a request map. AppUtil.getAPIEncryptionKey combines that map with the embedded
 * key string into an encryption key, an encrypted key and encrypted data, which are sent to the
 * API repository. A failed token lookup is logged as an exception.
 */
package lk.bhasha.helakuru.chat_module.view_model

import lk.bhasha.helakuru.chat_module.data.model.ChatItem
import lk.bhasha.helakuru.chat_module.utils.LogType
import lk.bhasha.helakuru.chat_module.utils.logPrinter
import lk.bhasha.helakuru.util.AppUtil
import lk.bhasha.helakuru.util.OnUserTokenListener

class MoneyMessageStatusTokenListener(
    private val item: ChatItem,
    private val viewModel: ChatViewModel
) : OnUserTokenListener {

    override fun onSuccess(userToken: String) {
        val requestData = LinkedHashMap<String, String>()
        requestData["at"] = userToken
        requestData["mi"] = item.messageId

        // The map must be fully built before this call, since only the encrypted output reaches
        // the request.
        val apiEncryptionKey =
            AppUtil.getAPIEncryptionKey(
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCbCM6g/1ZU5Lb7XN+FLnef46bUJxwBdymSTENzO6zS1KhGc+z0IBcFe4R1OmDQ96ij25Wx0Nvv9PEco2yRb/dWPHYyT15QoTzJiW3ENoUhv0WDZHErAf7To8qe/n7f2n8Nlqp4iCHR1EFK8IE9GJxpd8zamkdJAxKrzWKaonxQeQIDAQAB",
                requestData
            )

        viewModel.disposable.add(
            viewModel.apiRepository.getMoneyMessageStatus(
                apiEncryptionKey.encryptionKey,
                apiEncryptionKey.publicEncryptedKey,
                apiEncryptionKey.encryptedData
            ).doOnError {
                logPrinter(LogType.API_LOG, it.localizedMessage)
            }.subscribe({

            }, {

            })
        )
    }

    override fun onFailed(errorMessage: String) {
        logPrinter(LogType.EXCEPTION, errorMessage)
    }
}
