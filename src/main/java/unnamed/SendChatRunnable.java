/*
 * Posts the message to the activity's messageHandler with what set to 2 and the text as obj.
 * sendToTarget queues it on the handler's thread, so this runnable may run on any thread.
 */
package unnamed;

import lk.bhasha.helakuru.classified_module.activity.ClassifiedChatActivity;

/**
 * Hands a typed message to the chat's handler (message 2), which shows it and saves the chat.
 */
public class SendChatRunnable implements Runnable {
    public final ClassifiedChatActivity activity;
    public final String message;

    public SendChatRunnable(ClassifiedChatActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        activity.messageHandler.obtainMessage(2, message).sendToTarget();
    }
}
