/*
 * Opens AccountSelectActivity with no input and turns its reply into a PaymentOption, or into null
 * when the user did not confirm or the reply carries no usable payment option.
 */
package lk.bhasha.helakuru.chat_module.utils.contracts

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import lk.bhasha.helakuru.chat_module.ui.popups.AccountSelectActivity
import lk.bhasha.helakuru.model.PaymentOption

class AccountSelectContract : ActivityResultContract<Unit, PaymentOption?>() {
    override fun createIntent(context: Context, input: Unit): Intent {
        return Intent(context, AccountSelectActivity::class.java)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): PaymentOption? {
        // A result counts only when the code is RESULT_OK and both an intent and a "data" extra
        // are present; any other case, such as a cancel, yields null.
        return if (resultCode == Activity.RESULT_OK && intent != null && intent.hasExtra("data")) {
            val serializable = intent.extras?.getSerializable("data")
            // An extra of some other type becomes null instead of failing.
            return if (serializable is PaymentOption) serializable else null
        }else{
            null
        }
    }

}
