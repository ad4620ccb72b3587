/*
 * Listener for the alert's OK button that closes the dialog and then the chat activity.
 */
package unnamed;

import android.app.Dialog;

import lk.bhasha.helakuru.classified_module.activity.ClassifiedChatActivity;
import lk.bhasha.sdk.views.BhashaAlertDialog;

/**
 * OK on "this chat cannot be opened": closes the alert and the chat.
 */
public class AlertOkClickListener implements BhashaAlertDialog.DialogInterface.OnClickListener {
    public final ClassifiedChatActivity activity;

    public AlertOkClickListener(ClassifiedChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(Dialog dialog) {
        // The dialog is dismissed first, so it is no longer showing when its activity finishes.
        dialog.dismiss();
        activity.finish();
    }
}
