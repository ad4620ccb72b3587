/*
 * Launches ChatLinkDialog and reduces its result code to a string marker for the caller.
 */
package lk.bhasha.helakuru.chat_module.utils.contracts

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import lk.bhasha.helakuru.chat_module.ui.popups.ChatLinkDialog

class ChatLinkContract : ActivityResultContract<String, String?>() {

    companion object{
       const val RESULT_NEW_USER = "1001"
    }
    override fun createIntent(context: Context, input: String): Intent {
        return Intent(context, ChatLinkDialog::class.java)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): String? {
        // Code 1 (Activity.RESULT_FIRST_USER) maps to RESULT_NEW_USER; every other code, including
        // OK and cancel, gives an empty string, so the result is never null.
        return if(resultCode == 1){
            RESULT_NEW_USER
        }else{
            ""
        }

    }
}
