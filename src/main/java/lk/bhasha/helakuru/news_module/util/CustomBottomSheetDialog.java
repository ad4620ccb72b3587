/*
 * Bottom sheet dialog that, when given an EditText, focuses it on every start and forces the soft
 * keyboard visible; without one it behaves as a plain BottomSheetDialog.
 */
package lk.bhasha.helakuru.news_module.util;

import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;
import android.widget.EditText;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class CustomBottomSheetDialog extends BottomSheetDialog {

    /**
     * Set only by the three-argument constructor and stays null with the other two, which turns
     * off the focus handling in onStart.
     */
    EditText edtInput;

    public CustomBottomSheetDialog(Context context) {
        super(context);
    }

    public CustomBottomSheetDialog(Context context, int theme, EditText edtTxt) {
        super(context, theme);
        this.edtInput = edtTxt;
    }

    protected CustomBottomSheetDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs after super.onStart on each start, not just the first showing.
        if (edtInput!=null) {
            edtInput.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

}
