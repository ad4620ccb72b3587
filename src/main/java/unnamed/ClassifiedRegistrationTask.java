/*
 * Asks Firebase Messaging for this device's push token and posts it to the activity's handler as
 * message 1, with the token as obj. Run it only once activity.handler is set.
 */
package unnamed;

import android.os.Handler;

import com.google.firebase.messaging.FirebaseMessaging;

import lk.bhasha.helakuru.classified_module.activity.ClassifiedMainActivity;

/**
 * Registers the signed-in user with the classified platform: fetches the push (chat) token and
 * hands it to the activity's handler, which sends the registration.
 */
public class ClassifiedRegistrationTask implements Runnable {
    public final ClassifiedMainActivity activity;

    public ClassifiedRegistrationTask(ClassifiedMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Handler handler = activity.handler;
        // The listener runs once the token task finishes. On failure an empty string is sent, so
        // the handler always gets a message 1 and must treat an empty obj as no token.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task ->
                handler.obtainMessage(1, task.isSuccessful() ? task.getResult() : "").sendToTarget());
    }
}
