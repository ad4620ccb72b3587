/*
 * Serializable, mutable record of an order id, amount, fee, status, date, reference, two bank
 * accounts and a decline message.
 */
package lk.bhasha.helakuru.chat_module.data.model

import java.io.Serializable

/**
 * Amount, fee and status start at zero rather than null but still accept null.
 */
data class MoneyMessage(
    var orderId: String? = null,
    var amount: Double? = 0.0,
    var fee: Double? = 0.0,
    var status: Int? = 0,
    var date: String? = null,
    var reference: String? = null,
    var from_bank_account: String? = null,
    var to_bank_account: String? = null,
    var decline_message: String? = null,
) : Serializable
