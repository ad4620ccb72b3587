/*
 * Launches ChatLinkActivity and returns the activity's result intent with the result code folded
 * into it.
 */
package lk.bhasha.helakuru.chat_module.utils;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lk.bhasha.helakuru.chat_module.activity.ChatLinkActivity;

public class ChatLinkContract extends ActivityResultContract<Void, Intent> {

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, Void aVoid) {
        return new Intent(context, ChatLinkActivity.class);
    }

    @Override
    public Intent parseResult(int resultCode, @Nullable Intent intent) {
        // The result code is added as the result_code extra so a caller gets the code and the data
        // in one Intent. With no intent, null is returned and the code is lost.
        if (intent != null) {
            intent.putExtra("result_code", resultCode);
        }

        return intent;
    }

}
