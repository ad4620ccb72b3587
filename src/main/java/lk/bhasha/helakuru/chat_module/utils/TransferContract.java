/*
 * Opens TransferActivity for one conversation, passed under Constant.EXTRA_KEY_DATA, and returns
 * the map the activity sends back under the data extra.
 */
package lk.bhasha.helakuru.chat_module.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

import lk.bhasha.helakuru.chat_module.activity.TransferActivity;
import lk.bhasha.helakuru.chat_module.model.ConversationsResponse;

public class TransferContract extends ActivityResultContract<ConversationsResponse.Conversation, HashMap<String, Object>> {

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, ConversationsResponse.Conversation conversation) {
        Intent intent = new Intent(context, TransferActivity.class);
        intent.putExtra(Constant.EXTRA_KEY_DATA, conversation);
        return intent;
    }

    @Override
    public HashMap<String, Object> parseResult(int resultCode, @Nullable Intent intent) {
        // Only an OK result with a data extra yields a map. A cancel, a missing intent or a
        // missing extra returns null, so callers must check for null.
        if (resultCode == Activity.RESULT_OK && intent != null && intent.hasExtra("data")) {
            // The cast is unchecked: keys and values are not verified, so a wrong type only shows
            // up later where entries are read.
            return (HashMap<String, Object>) intent.getSerializableExtra("data");
        }

        return null;
    }
}
