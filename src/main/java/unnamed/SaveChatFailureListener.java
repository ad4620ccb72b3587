/*
 * When a chat save task fails, logs the exception and shows the generic error toast on the
 * activity this listener was built with.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

import lk.bhasha.helakuru.classified_module.R;
import lk.bhasha.helakuru.classified_module.activity.ClassifiedChatActivity;
import lk.bhasha.helakuru.util.Utils;

/**
 * The chat could not be saved: the user is told.
 */
public class SaveChatFailureListener implements OnFailureListener {
    public final ClassifiedChatActivity activity;

    public SaveChatFailureListener(ClassifiedChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        // The log tag is the chat activity's class name, not this listener's, so save failures are
        // grouped with the chat screen's own entries.
        ErrorLogger.logError(e, "Chat Save Fail", ClassifiedChatActivity.class.getSimpleName());
        Utils.showToast(activity, R.string.text_error_something_wrong, null);
    }
}
