/*
 * Shows a non-cancelable alert with a single positive button that only dismisses it, and shows
 * nothing when the activity is already finishing.
 */
package lk.bhasha.helakuru.rakawarana_module.util;

import android.app.Activity;
import android.app.Dialog;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.views.BhashaAlertDialog;

public class RakawaranaUtils {

    public static void showAlertDialog(Activity context, String message, String buttonName) {
        // Showing a dialog on a finishing activity can fail because its window is going away, so
        // the dialog is skipped in that case.
        if (!context.isFinishing()) {
            BhashaAlertDialog.Builder builder = new BhashaAlertDialog.Builder(context, R.style.CustomAlertDialogStyle);
            builder.setMessage(message);
            // The button label is whatever Utils.getString returns for buttonName, not buttonName
            // itself.
            builder.setPositiveButton(Utils.getString(context, buttonName), clickedDialog -> clickedDialog.dismiss());
            Dialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();
        }
    }
}
