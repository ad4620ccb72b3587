/*
 * A Serializable record of a transfer outcome, so it can travel as an Intent extra.
 */
package lk.bhasha.helakuru.chat_module.utils.contracts

import java.io.Serializable

data class TransferContractResult(
    val resultCode: Int?,
    val hToken: String?,
    val amount: Double?,
    val fee: Double?,
    val message: String? = null
) : Serializable
