/*
 * Shows one result dialog at a time through a single shared instance. showDialog closes any dialog
 * held in the field, inflates a fresh layout into a new non-cancelable AlertDialog, shows it at
 * 80% of the screen width, and returns the instance for chaining. The OK button dismisses the
 * dialog and then calls the listener set with setOnCloseListener. That listener stays on the
 * shared instance across calls until it is replaced.
 */
package lk.bhasha.helakuru.echannelling_module.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import lk.bhasha.helakuru.echannelling_module.R;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.sdk.util.AppHandler;

public class CustomDialogView{

    private Dialog dialog;
    private static CustomDialogView instance;
    /**
     * The lock guards lazy creation so that concurrent first calls to getInstance still produce
     * one instance.
     */
    private static final Object lock = new Object();
    private OnButtonClickListener listener;

    public interface OnButtonClickListener{
        void onPositiveButton();
        void onNegativeButton();
    }

    public void setOnCloseListener(OnButtonClickListener listener){
        this.listener = listener;
    }

    private CustomDialogView(){}

    public static CustomDialogView getInstance(Context context){
        synchronized (lock){
            if(instance == null){
                instance = new CustomDialogView();
            }
        }

        return instance;
    }

    /**
     * A null subTitle or docRefId hides the matching TextView rather than showing empty text. icon
     * must be a drawable resource id, which Glide loads into the result image.
     */
    private void createView(Context context, String title, String subTitle, String docRefId,
                            String buttonStr, int icon){

        View view = LayoutInflater.from(context).inflate(R.layout
                .echannel_result_dialog_view, null, false);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomDialogTheme);

        builder.setView(view);

        TextView txtTitleBottom = view.findViewById(R.id.txt_title_bottom_echannel);
        TextView txtSubTitle = view.findViewById(R.id.txt_subtitle_bottom_echannel);
        TextView txtDocId = view.findViewById(R.id.txt_echannel_result_reference);
        TextView txtOk = view.findViewById(R.id.txt_ok_alert_echannel);
        ImageView imgDone = view.findViewById(R.id.img_result_done);

        txtOk.setText(buttonStr);

        txtTitleBottom.setText(title);
        if(subTitle == null){
            txtSubTitle.setVisibility(View.GONE);
        }else {
            txtSubTitle.setText(subTitle);
        }

        if(docRefId == null){
            txtDocId.setVisibility(View.GONE);
        }else {
            txtDocId.setText(docRefId);
        }

        dialog = builder.create();
        builder.setCancelable(false);
        // The dialog's own setCancelable(false) is what stops back presses and outside taps from
        // closing it. The builder's setting after create applies only to dialogs built later.
        dialog.setCancelable(false);

        GlideApp.with(context).load(ContextCompat.getDrawable(context, icon)).into(imgDone);

        // The dialog is dismissed before the callback runs, so a listener that calls showDialog
        // again starts from a closed dialog.
        txtOk.setOnClickListener((view1) -> {
            closeDialog();
            if(listener != null)
                listener.onPositiveButton();
        });
    }

    public CustomDialogView showDialog(Context context, String title, String subTitle,
                                       String docRefId, String buttonStr, int icon){

        closeDialog();
        createView(context, title, subTitle, docRefId, buttonStr, icon);

        if(dialog != null){

            // The field already points at the new dialog, so this only checks the new one; an
            // older dialog still showing was dismissed before createView.
            if(dialog.isShowing())
                dialog.dismiss();

            // For example, if AppHandler.getWidth returns 1080, the width is 864. It is applied
            // after show(), once the dialog's window exists, and the height wraps the content.
            int width = (int)(AppHandler.getWidth(context) * 0.80);

            dialog.show();

            if (dialog.getWindow() != null) {
                dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }

        return instance;
    }

    /**
     * Does nothing when no dialog has been created yet or the current one is already hidden.
     */
    public void closeDialog(){
        if(dialog != null && dialog.isShowing())
            dialog.dismiss();
    }
}
