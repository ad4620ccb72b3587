/*
 * On a tap, trims the chat input and hands a non-empty message to the activity's postMessageAsync,
 * then clears the field. Blank input leaves the field untouched.
 */
package unnamed;

import android.view.View;

import lk.bhasha.helakuru.classified_module.activity.ClassifiedChatActivity;

/**
 * The chat's send button: sends the typed message, if any, and empties the field.
 */
public class SendClickListener implements View.OnClickListener {
    public final ClassifiedChatActivity activity;

    public SendClickListener(ClassifiedChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A null Editable is treated as empty text instead of throwing.
        String message = activity.messageInput.getText() == null ? "" : activity.messageInput.getText().toString().trim();
        if (!message.isEmpty()) {
            activity.postMessageAsync(activity, message);
            activity.messageInput.setText("");
        }
    }
}
