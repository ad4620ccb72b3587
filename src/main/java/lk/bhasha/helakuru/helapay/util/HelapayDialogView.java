/*
 * Shows a custom alert dialog with a title, a description and up to two text buttons.
 * HelapayDialogBuilder collects the texts and flags, and build() inflates the layout and creates
 * the Dialog at once. Click listeners are attached afterwards with addPositiveLister and
 * addNegativeLister. Each button calls its listener, if there is one, and then dismisses the
 * dialog. showDialog sizes the window to 80% of the screen width.
 */
package lk.bhasha.helakuru.helapay.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import lk.bhasha.helakuru.helapay.R;
import lk.bhasha.helakuru.util.Utils;

public class HelapayDialogView {

    private final Context context;
    private final HelapayDialogBuilder dialogBuilder;
    private AlertDialog.Builder builder;
    private Dialog dialog;
    private PositiveButtonListener positiveButtonListener;
    private NegativeButtonListener negativeButtonListener;

    /**
     * The AlertDialog.Builder must exist before createDialog runs, because createDialog sets the
     * view on it and creates the dialog from it.
     */
    private HelapayDialogView(Context context, HelapayDialogBuilder dialogBuilder) {
        this.context = context;
        this.dialogBuilder = dialogBuilder;
        createDialogBuilder();
        createDialog();
    }

    private void createDialogBuilder() {
        // A theme of -1 is the builder's default and means "no theme", so the platform default is
        // used.
        if (dialogBuilder.getTheme() == -1){
            builder = new AlertDialog.Builder(context);
        }else {
            builder = new AlertDialog.Builder(context, dialogBuilder.getTheme());
        }

    }

    private void createDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.helapay_dialog_layout, null, false);
        builder.setView(view);
        // autoCancel defaults to false, so the dialog is not cancelable unless the builder enables
        // it.
        builder.setCancelable(dialogBuilder.isAutoCancel());

        TextView title = view.findViewById(R.id.tv_title);
        TextView description = view.findViewById(R.id.tv_description);
        TextView positiveButton = view.findViewById(R.id.tv_positive_button);
        TextView negativeButton = view.findViewById(R.id.tv_negative_button);

        // The fallback font applies only to the description. If it comes back null, the layout's
        // own font is kept.
        Typeface typeface = Utils.createFallbackFont(context, lk.bhasha.helakuru.R.font.bindumathi,
                lk.bhasha.helakuru.R.font.product_sans_regular);
        if (typeface != null){
            description.setTypeface(typeface);
        }

        title.setText(dialogBuilder.getTitle());
        description.setText(dialogBuilder.getDescription());
        positiveButton.setText(dialogBuilder.getPositiveButton());
        negativeButton.setText(dialogBuilder.getNegativeButton());

        // A null button label hides that button. With neither label set, the dialog has no
        // buttons.
        if (dialogBuilder.getNegativeButton() == null){
            negativeButton.setVisibility(View.GONE);
        }

        if (dialogBuilder.getPositiveButton() == null){
            positiveButton.setVisibility(View.GONE);
        }

        // Buttons keep the layout's bold style by default; the regular font is applied only when
        // boldButton is false.
        if (!dialogBuilder.isBoldButton()){
            Typeface regularTypeface = ResourcesCompat.getFont(context, R.font.product_sans_regular);
            positiveButton.setTypeface(regularTypeface);
            negativeButton.setTypeface(regularTypeface);
        }

        // The listener field is read at click time, so a listener added after build() is still
        // called.
        positiveButton.setOnClickListener(v -> {
            if (positiveButtonListener != null){
                positiveButtonListener.onClick();
            }
            if (dialog != null){
                dialog.dismiss();
            }
        });

        negativeButton.setOnClickListener(v -> {
            if (negativeButtonListener != null){
                negativeButtonListener.onClick();
            }
            if (dialog != null){
                dialog.dismiss();
            }
        });

        // The dialog is created last, after every view is configured. It is set before any click
        // can happen, because clicks need the dialog to be shown.
        dialog = builder.create();
    }

    public void showDialog(){
        // Showing is skipped if the dialog is already visible. The window size is set after show()
        // so the dialog's own layout does not override it. For example, a 1080 px wide screen
        // gives a width of (int)(1080 * 0.80) = 864 px.
        if (dialog != null && !dialog.isShowing()){
            dialog.show();
            dialog.getWindow()
                    .setLayout((int) (Utils.getScreenWidth(context) * 0.80),
                            ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void dismissDialog(){
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    /**
     * Replaces any earlier positive listener and returns this, so calls can be chained after
     * build().
     */
    public HelapayDialogView addPositiveLister(PositiveButtonListener lister){
        positiveButtonListener = lister;
        return this;
    }

    public HelapayDialogView addNegativeLister(NegativeButtonListener lister){
        negativeButtonListener = lister;
        return this;
    }



    /**
     * Defaults are an empty title and description, no buttons, not cancelable, the default theme
     * and bold buttons.
     */
    public static class HelapayDialogBuilder{
        private final Context context;
        private String title = "", description = "";
        private String positiveButton = null, negativeButton = null;
        private boolean autoCancel = false;
        private int theme = -1;
        private boolean boldButton = true;

        public HelapayDialogBuilder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public int getTheme() {
            return theme;
        }

        public HelapayDialogBuilder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public HelapayDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getDescription() {
            return description;
        }

        public HelapayDialogBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public String getPositiveButton() {
            return positiveButton;
        }

        public HelapayDialogBuilder setPositiveButton(String positiveButton) {
            this.positiveButton = positiveButton;
            return this;
        }

        public String getNegativeButton() {
            return negativeButton;
        }

        public HelapayDialogBuilder setNegativeButton(String negativeButton) {
            this.negativeButton = negativeButton;
            return this;
        }

        public boolean isAutoCancel() {
            return autoCancel;
        }

        public HelapayDialogBuilder setAutoCancel(boolean autoCancel) {
            this.autoCancel = autoCancel;
            return this;
        }

        public boolean isBoldButton() {
            return boldButton;
        }

        public HelapayDialogBuilder setBoldButton(boolean boldButton) {
            this.boldButton = boldButton;
            return this;
        }

        /**
         * Each call creates a new dialog from the builder's current values. Setters called later
         * do not change a dialog that has already been built.
         */
        public HelapayDialogView build(){
           return new HelapayDialogView(context, this);
        }
    }


    public interface PositiveButtonListener{
        void onClick();
    }

    public interface NegativeButtonListener{
        void onClick();
    }
}
