/*
 * Launches whatever intent the caller builds and reads back a status and an optional Conversation,
 * packed into a CheckReceiverResult.
 */
package lk.bhasha.helakuru.chat_module.utils.contracts

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import lk.bhasha.helakuru.chat_module.data.model.Conversation

class CheckReceiveContract : ActivityResultContract<Intent, CheckReceiverResult>() {
    override fun parseResult(resultCode: Int, intent: Intent?): CheckReceiverResult {
        return if (resultCode == Activity.RESULT_OK){
            // This is null when the intent or its extras are absent; a missing "type" key gives 0.
            val status = intent?.extras?.getInt("type")
            val data = if (intent != null && intent.hasExtra("result")){
                intent.getSerializableExtra("result") as Conversation
            }else null
            CheckReceiverResult(status,data)
        }else{
            // Any code other than OK, such as a cancel, reports status -1 with no conversation.
            CheckReceiverResult(-1,null)
        }
    }

    override fun createIntent(context: Context, input: Intent): Intent {
        // The caller's intent is launched unchanged.
        return input
    }
}
