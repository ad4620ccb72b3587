/*
 * Fetches the device's push token from Firebase Messaging and posts it as message 1 to the chat
 * notification activity's handler. The handler, not this task, makes the registration call.
 */
package unnamed;

import android.os.Handler;

import com.google.firebase.messaging.FirebaseMessaging;

import lk.bhasha.helakuru.classified_module.activity.ClassifiedChatNotificationActivity;

/**
 * Registers the inbox's user with the classified platform: fetches the push (chat) token and hands
 * it to the inbox's handler, which sends the registration; its reply then opens the chats.
 */
public class ClassifiedUserSetupTask implements Runnable {
    public final ClassifiedChatNotificationActivity activity;

    public ClassifiedUserSetupTask(ClassifiedChatNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Handler handler = activity.handler;
        // A failed token task still posts message 1, carrying an empty string in place of the
        // token.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task ->
                handler.obtainMessage(1, task.isSuccessful() ? task.getResult() : "").sendToTarget());
    }
}
