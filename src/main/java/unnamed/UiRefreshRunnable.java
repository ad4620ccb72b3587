/*
 * When run, calls the chat activity's checkUserLogin, so the chat checks its signed-in user again
 * on whichever thread runs this runnable.
 */
package unnamed;

import lk.bhasha.helakuru.classified_module.activity.ClassifiedChatActivity;

/**
 * After the sign-in's details reached the server (or did not): the chat checks its user again.
 */
public class UiRefreshRunnable implements Runnable {
    public final ClassifiedChatActivity activity;

    public UiRefreshRunnable(ClassifiedChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.checkUserLogin();
    }
}
