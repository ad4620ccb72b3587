/*
 * Handles only the reply action. It pulls the typed text from the RemoteInput results and passes
 * it, with the push id from the intent's extras, to AppHandler.sendNewMessage.
 */
package lk.bhasha.sdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.RemoteInput;

import lk.bhasha.sdk.util.AppHandler;
import lk.bhasha.sdk.util.BhashaNotificationManager;

/**
 * Receives the inline reply typed into a support notification (Android N and later) and sends it
 * to support under the notification's push id, as SupportActivity does on older versions.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (!BhashaNotificationManager.NOTIFICATION_REPLY_ACTION.equals(intent.getAction())) {
            return;
        }
        Bundle results = RemoteInput.getResultsFromIntent(intent);
        // Both a missing results bundle and a missing text under the reply key lead to nothing
        // being sent.
        CharSequence message = results == null ? null : results.getCharSequence(BhashaNotificationManager.NOTIFICATION_REPLY_MESSAGE);
        if (message != null) {
            Log.d("NotificationBroadcastReceiver", "Support Message sending : " + message);
            // When the intent has no push id extra, 0 is passed.
            AppHandler.sendNewMessage(context, message.toString(), intent.getIntExtra("notification_push_id", 0));
        }
    }
}
