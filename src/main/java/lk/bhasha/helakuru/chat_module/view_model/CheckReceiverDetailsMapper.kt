/*
 * Function object used in an Rx flatMap over receiver check results. For phone-number or link
 * lookups that succeed with a registered user, it encrypts the returned conversation and inserts
 * it through the database repository. Every result, whether stored or not, is then re-emitted as a
 * single-item observable.
 */
package lk.bhasha.helakuru.chat_module.view_model

import io.reactivex.Observable
import io.reactivex.ObservableSource
import lk.bhasha.helakuru.chat_module.data.model.CheckReceiverResponse
import lk.bhasha.helakuru.chat_module.ui.ui_utils.TYPE_LINK
import lk.bhasha.helakuru.chat_module.ui.ui_utils.TYPE_PHONE_NUMBER
import lk.bhasha.helakuru.chat_module.utils.CheckUserState
import lk.bhasha.helakuru.chat_module.utils.encryptTable
import lk.bhasha.helakuru.chat_module.utils.getState
import lk.bhasha.helakuru.chat_module.utils.states.Results
import lk.bhasha.helakuru.chat_module.utils.states.Results.ResultStatus

internal class CheckReceiverDetailsMapper(private val type: Int?, private val viewModel: ChatViewModel) : (Results<CheckReceiverResponse>) -> ObservableSource<Results<CheckReceiverResponse>> {
    override fun invoke(it: Results<CheckReceiverResponse>): ObservableSource<Results<CheckReceiverResponse>> {
        // A null type skips storing entirely.
        type?.let { checkType ->
            if ((checkType == TYPE_PHONE_NUMBER || checkType == TYPE_LINK) && it.status == ResultStatus.SUCCESS) {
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
        }
        // Observable.just emits the same result once and completes, so the subscriber sees it
        // unchanged.
        return Observable.just(it)
    }
}
