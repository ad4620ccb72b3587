/*
 * Routes the keyboard's send action in the chat field through a new SendClickListener, so both
 * paths share the same trim, empty check and clearing. Other actions return false and are left to
 * the field.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import lk.bhasha.helakuru.classified_module.activity.ClassifiedChatActivity;

/**
 * The keyboard's send action in the chat's field: sends like the send button.
 */
public class SendEditorActionListener implements TextView.OnEditorActionListener {
    public final ClassifiedChatActivity activity;

    public SendEditorActionListener(ClassifiedChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_SEND) return false;
        new SendClickListener(activity).onClick(v);
        return true;
    }
}
