/*
 * Builds a Dialog from one fixed layout with a title, message, icon and up to three buttons,
 * passing every shown string through SettRenderingEngine.getSettString. Builder collects values
 * through chained setters, and create() sets the layout, fills each view and hides any whose text
 * or icon is null. create() stores the dialog in a static field shared by every builder;
 * setAlertText reads that field, and the cancel callback passes whatever it holds at the moment of
 * cancel.
 */
package lk.bhasha.sdk.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import lk.bhasha.sdk.R;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.util.AppHandler;

public class BhashaAlertDialog {

    private static Dialog dialog;

    /**
     * Listener types of this class that receive the Dialog itself; they are separate from
     * android.content.DialogInterface.
     */
    public static class DialogInterface{
        public interface OnClickListener{
            void onClick(Dialog dialog);
        }
        public interface OnCancelListener{
            void onClick(Dialog dialog);
        }
    }

    public static class Builder{

        Context context;
        String title, message, btnLabelNeutral, btnLabelPositive, btnLabelNegative;
        boolean cancelable = true;
        /**
         * -1 means no theme was given, so create() uses the single-argument Dialog constructor.
         */
        int resId = -1;
        Drawable icon;
        DialogInterface.OnClickListener positiveAction, NegativeAction, neutralAction;
        DialogInterface.OnCancelListener onCancelAction;
        SettRenderingEngine settRenderingEngine;

        /**
         * Each builder makes its own SettRenderingEngine for converting its strings.
         */
        public Builder(Context context){
            this.context = context;
            this.settRenderingEngine = new SettRenderingEngine(context);
        }


        public Builder(Context context, int styleResId){
            this.context = context;
            this.resId = styleResId;
            this.settRenderingEngine = new SettRenderingEngine(context);
        }

        public Builder setTitle(String title){
            this.title = title;
            return this;
        }

        public Builder setMessage(String message){
            this.message = message;
            return this;
        }

        public Builder setIcon(Drawable icon){
            this.icon = icon;
            return this;
        }

        /**
         * The drawable is resolved now through AppHandler, not when the dialog is created.
         */
        public Builder setIcon(int resId){
            this.icon = AppHandler.getDrawable(context, resId);
            return this;
        }

        public Builder setCancelable(boolean cancelable){
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(String title, DialogInterface.OnClickListener onClickListener){
            this.btnLabelPositive = title;
            this.positiveAction = onClickListener;
            return this;
        }

        public Builder setNegativeButton(String title, DialogInterface.OnClickListener onClickListener){
            this.btnLabelNegative = title;
            this.NegativeAction = onClickListener;
            return this;
        }

        public Builder setNeutralButton(String title, DialogInterface.OnClickListener onClickListener){
            this.btnLabelNeutral = title;
            this.neutralAction = onClickListener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener onClickListener){
            this.onCancelAction = onClickListener;
            return this;
        }

        public Dialog create(){
            if (resId == -1){
                dialog = new Dialog(context);
            } else {
                dialog = new Dialog(context, resId);
            }
            // The no-title feature must be requested before setContentView, as Android requires
            // window features to be set before content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.component_alert_dialog);
            dialog.setCancelable(cancelable);
            // The title is shown bold and the message plain; a null value hides its view.
            setAlertText(this.title, R.id.txt_title, true);
            setAlertText(this.message, R.id.txt_message, false);

            if (this.icon != null){
                ImageView imgIcon = dialog.findViewById(R.id.img_alert_icon);
                imgIcon.setImageDrawable(this.icon);
            } else {
                dialog.findViewById(R.id.img_alert_icon).setVisibility(View.GONE);
            }

            // Positive maps to txt_yes, negative to txt_no and neutral to txt_cancel; a button
            // with a null label is hidden.
            createActionButton(dialog, btnLabelPositive, R.id.txt_yes, positiveAction);
            createActionButton(dialog, btnLabelNegative, R.id.txt_no, NegativeAction);
            createActionButton(dialog, btnLabelNeutral, R.id.txt_cancel, neutralAction);

            // Fires when the dialog is cancelled, such as by back or an outside touch while
            // cancelable; with no cancel listener set it does nothing extra.
            dialog.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(android.content.DialogInterface dialogInterface) {
                    if (onCancelAction != null){
                        onCancelAction.onClick(BhashaAlertDialog.dialog);
                    }
                }
            });

            return BhashaAlertDialog.dialog;
        }

        /**
         * Reads the static dialog field, so it must run after create() has assigned it.
         */
        private void setAlertText(String text, int resId, boolean isBold){
            TextViewPlus textView = dialog.findViewById(resId);
            if (text != null){
                text = settRenderingEngine.getSettString(text);
                if (isBold){
                    textView.setText(AppHandler.getBoldString(text));
                } else {
                    textView.setText(text);
                }
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        }

        private void createActionButton(final Dialog dialog, String text, int resId, final DialogInterface.OnClickListener action){
            TextViewPlus actionView = dialog.findViewById(resId);
            if (text != null){
                text = settRenderingEngine.getSettString(text);
                actionView.setText(AppHandler.getBoldString(text));
                // Shown buttons take the color AppHandler resolves for "colorAccent".
                actionView.setTextColor(AppHandler.getResourceColor(context, "colorAccent"));
                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A shown button with a null listener just closes the dialog.
                        if (action != null){
                            // A supplied listener replaces dismissal: the dialog stays open unless
                            // the listener dismisses it.
                            action.onClick(dialog);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
                actionView.setVisibility(View.VISIBLE);
            } else {
                actionView.setVisibility(View.GONE);
            }
        }

    }

}
