/*
 * Starts TransferActivity with a Conversation in its "data" extra and reads back a
 * TransferContractResult that the activity stores under "result".
 */
package lk.bhasha.helakuru.chat_module.utils.contracts

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import java.io.Serializable
import lk.bhasha.helakuru.chat_module.data.model.Conversation
import lk.bhasha.helakuru.chat_module.ui.activity.TransferActivity

class TransferContract : ActivityResultContract<Conversation, TransferContractResult>() {
    override fun createIntent(context: Context, input: Conversation): Intent {
        val transferIntent = Intent(context, TransferActivity::class.java)
        // The Conversation is sent as a Serializable extra, so TransferActivity must read it back
        // under the same "data" key.
        transferIntent.putExtra("data", input as Serializable)
        return transferIntent
    }

    override fun parseResult(resultCode: Int, intent: Intent?): TransferContractResult {
        return if (resultCode == Activity.RESULT_OK) {
            // On RESULT_OK the activity is expected to have set a TransferContractResult under
            // "result"; this cast depends on that.
            intent?.extras?.getSerializable("result") as TransferContractResult
        } else {
            // Any other code yields resultCode -1 with every value null; message keeps its null
            // default.
            TransferContractResult(
                resultCode = -1,
                hToken = null,
                amount = null,
                fee = null
            )
        }
    }

}
