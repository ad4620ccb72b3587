/*
 * Fetches the push token from Firebase Messaging and posts it as message 1 to the chat activity's
 * messageHandler, which makes the registration request.
 */
package unnamed;

import android.os.Handler;

import com.google.firebase.messaging.FirebaseMessaging;

import lk.bhasha.helakuru.classified_module.activity.ClassifiedChatActivity;

/**
 * Registers the chat's user with the classified platform: fetches the push (chat) token and hands
 * it to the chat's handler (a message other than 2), which sends the registration.
 */
public class RegisterUserRunnable implements Runnable {
    public final ClassifiedChatActivity activity;

    public RegisterUserRunnable(ClassifiedChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Handler handler = activity.messageHandler;
        // When the token task fails, message 1 still goes out, with an empty string as obj.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task ->
                handler.obtainMessage(1, task.isSuccessful() ? task.getResult() : "").sendToTarget());
    }
}
