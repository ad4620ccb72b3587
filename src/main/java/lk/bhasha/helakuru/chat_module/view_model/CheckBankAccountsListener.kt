/*
 * Token callback that asks the API repository whether a partner has bank accounts, then posts the
 * outcome to the view model's common result. AppUtil encrypts the token and partner id together,
 * and the request's subscription is added to the view model's disposable. A token failure posts an
 * error result, and a failed request posts an exception result.
 */
package lk.bhasha.helakuru.chat_module.view_model

import lk.bhasha.helakuru.chat_module.utils.states.Results
import lk.bhasha.helakuru.chat_module.utils.states.Results.ResultStatus
import lk.bhasha.helakuru.util.AppUtil
import lk.bhasha.helakuru.util.OnUserTokenListener

internal class CheckBankAccountsListener(private val partnerId: String, private val viewModel: ChatViewModel) : OnUserTokenListener {
    override fun onSuccess(token: String?) {
        val map = LinkedHashMap<String, String>()
        // Requires a non-null token; `!!` throws otherwise.
        map["at"] = token!!
        map["pi"] = partnerId

        val encryptionKeyData = AppUtil.getAPIEncryptionKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCbCM6g/1ZU5Lb7XN+FLnef46bUJxwBdymSTENzO6zS1KhGc+z0IBcFe4R1OmDQ96ij25Wx0Nvv9PEco2yRb/dWPHYyT15QoTzJiW3ENoUhv0WDZHErAf7To8qe/n7f2n8Nlqp4iCHR1EFK8IE9GJxpd8zamkdJAxKrzWKaonxQeQIDAQAB", map)

        viewModel.disposable.add(viewModel.apiRepository.checkBankAccounts(encryptionKeyData.encryptionKey,
                encryptionKeyData.publicEncryptedKey, encryptionKeyData.encryptedData)
                .subscribe({
                    viewModel.commonResult.value = it
                }, {
                    viewModel.commonResult.value = Results.exceptions(ResultStatus.EXCEPTION, null, it.localizedMessage)
                }))
    }

    override fun onFailed(error: String?) {
        viewModel.commonResult.value = Results.error(ResultStatus.ERROR, null, error)
    }

}
