/*
 * Reads chat payment limits and a fee table from remote config once, at construction, then answers
 * fee queries from that table. The JSON sits under one config key, and the fee table is parsed
 * from the same string. watchProcessingFee hands the fee to its callback synchronously.
 */
package lk.bhasha.helakuru.chat_module.utils

import android.content.Context

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

import lk.bhasha.helakuru.util.AppUtil

import org.json.JSONObject

class RemoteAmount(val context: Context) {

    private val configKey = "p2p_chat_limit_config"
    var MAX_AMOUNT: Double = 5000.00
    var MIN_AMOUNT: Double = 50.00
    var _feeList = mutableListOf<FeeAndAmount>()

    init {
        readConfig()
    }

    private fun readConfig() {
        val config = AppUtil.getRemoteConfig(context).getString(configKey)

        logPrinter(LogType.DATA_LOG, config)
        try {
            // An empty or malformed config string fails here and keeps the 5000/50 defaults.
            val jsonObject = JSONObject(config)

            // A missing p2p_limit_Config object throws here, so the fee table is skipped and stays
            // empty.
            jsonObject.getJSONObject("p2p_limit_Config").run {
                MAX_AMOUNT = getDouble("max")
                MIN_AMOUNT = getDouble("min")
            }

            // A Gson failure only empties the fee list and keeps the limits already read.
            _feeList = if (jsonObject.has("p2p_fee_config")) {
                try {
                    Gson().fromJson(config, ArrayLst::class.java).lst
                } catch (e: Exception) {
                    mutableListOf()
                }
            } else {
                mutableListOf()
            }

        } catch (e: Exception) {
            logPrinter(LogType.EXCEPTION, e.message)
        }

    }

    data class ArrayLst(@SerializedName("p2p_fee_config") var lst: MutableList<FeeAndAmount>)
    /**
     * Ranges are inclusive at both ends: with min 100, max 500 and fee 30, an amount of 500 costs
     * 30.
     */
    data class FeeAndAmount(var min: Int, var max: Int, var fee: Int)

    // Defaults to 20 when no configured range contains the amount; the last matching range wins.
    private fun getFeeAmount(amount: Double): Double {
        if (_feeList.isEmpty()) return 20.00
        var res = 20.00
        _feeList.forEach {
            if (it.min <= amount && it.max >= amount) {
                res = it.fee.toDouble()
            }
        }
        return res
    }

    fun watchProcessingFee(amount: Double, callback: (fee: Double) -> Unit) {
        callback.invoke(getFeeAmount(amount))
    }
}
