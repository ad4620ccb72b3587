/*
 * After a chat save succeeds, records the sent message with the current time as the latest update
 * of the activity's current chat, through Utils.
 */
package unnamed;

import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Date;

import lk.bhasha.helakuru.classified_module.activity.ClassifiedChatActivity;
import lk.bhasha.helakuru.util.Utils;

/**
 * The chat was saved: its last message is kept as the chat's latest update (seen, so no
 * notification).
 */
public class SaveChatSuccessListener implements OnSuccessListener<Void> {
    public final ClassifiedChatActivity activity;
    public final String message;

    public SaveChatSuccessListener(ClassifiedChatActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void onSuccess(Void unused) {
        // chatId is read from the activity when the save completes, not when the listener was
        // made, so whatever chat id the activity holds at that moment is the one updated.
        Utils.saveClassifiedChatUpdate(activity, activity.chatId, message, new Date(), false, null);
    }
}
