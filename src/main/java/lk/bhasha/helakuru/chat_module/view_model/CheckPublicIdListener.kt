/*
 * Token callback that resolves a shared link to a public id, checks that id with the API
 * repository and posts the result to the view model's receiver data. If the check succeeds and
 * reports a registered user, the returned conversation is encrypted and stored through the
 * database repository. The result is then passed on unchanged. A token failure and a request error
 * both post the same error result.
 */
package lk.bhasha.helakuru.chat_module.view_model

import io.reactivex.Observable
import lk.bhasha.helakuru.chat_module.utils.CheckUserState
import lk.bhasha.helakuru.chat_module.utils.LogType
import lk.bhasha.helakuru.chat_module.utils.encryptTable
import lk.bhasha.helakuru.chat_module.utils.getPublicIdFromLink
import lk.bhasha.helakuru.chat_module.utils.getState
import lk.bhasha.helakuru.chat_module.utils.logPrinter
import lk.bhasha.helakuru.chat_module.utils.states.Results
import lk.bhasha.helakuru.chat_module.utils.states.Results.ResultStatus
import lk.bhasha.helakuru.util.AppUtil
import lk.bhasha.helakuru.util.OnUserTokenListener

internal class CheckPublicIdListener(private val link: String, private val viewModel: ChatViewModel) : OnUserTokenListener {
    override fun onSuccess(token: String?) {
        val map = LinkedHashMap<String, String>()
        map["at"] = token!!
        // The request sends the public id extracted from the link, not the link itself.
        map["pb"] = getPublicIdFromLink(link)

        // Logs the request map under the data log type before it is encrypted.
        logPrinter(LogType.DATA_LOG, " --- $map")

        val encryptionKeyData = AppUtil.getAPIEncryptionKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCbCM6g/1ZU5Lb7XN+FLnef46bUJxwBdymSTENzO6zS1KhGc+z0IBcFe4R1OmDQ96ij25Wx0Nvv9PEco2yRb/dWPHYyT15QoTzJiW3ENoUhv0WDZHErAf7To8qe/n7f2n8Nlqp4iCHR1EFK8IE9GJxpd8zamkdJAxKrzWKaonxQeQIDAQAB", map)

        viewModel.disposable.add(viewModel.apiRepository.checkPublicId(encryptionKeyData.encryptionKey,
                encryptionKeyData.publicEncryptedKey, encryptionKeyData.encryptedData)
                .flatMap {
                    if (it.status == ResultStatus.SUCCESS) {
                        // A success with no data, or any state other than registered, stores
                        // nothing.
                        it.data?.let { response ->
                            when (response.getState()) {
                                CheckUserState.USER_REGISTER_IN_HELAKURU -> {
                                    response.conversation?.let { ct ->
                                        val conversations = encryptTable(listOf(ct.copy()), viewModel.applicationContext)
                                        viewModel.dbRepository.insertConversation(conversations)
                                    }
                                }
                                else -> {}
                            }
                        }
                    }
                    // Every result, success or not, is re-emitted so the subscriber always
                    // receives it.
                    return@flatMap Observable.just(it)
                }
                .subscribe({
                    viewModel.receiverData.value = it
                }, {
                    viewModel.receiverData.value = Results.error(ResultStatus.ERROR, null, "User token not found!")
                }))
    }

    override fun onFailed(error: String?) {
        viewModel.receiverData.value = Results.error(ResultStatus.ERROR, null, "User token not found!")
    }

}
