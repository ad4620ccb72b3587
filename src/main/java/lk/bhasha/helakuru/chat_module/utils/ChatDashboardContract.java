/*
 * Opens ChatDashboardActivity and reports only that it has closed.
 */
package lk.bhasha.helakuru.chat_module.utils;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lk.bhasha.helakuru.chat_module.activity.ChatDashboardActivity;

public class ChatDashboardContract extends ActivityResultContract<String, String> {
    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, String loginProfile) {
        // The loginProfile input is not put on the intent, so the activity starts the same way for
        // any value.
        return new Intent(context, ChatDashboardActivity.class);
    }

    @Override
    public String parseResult(int resultCode, @Nullable Intent intent) {
        // Always the same fixed text, whatever the result code or intent, so callers learn only
        // that the activity ended.
        return "module closed";
    }
}
