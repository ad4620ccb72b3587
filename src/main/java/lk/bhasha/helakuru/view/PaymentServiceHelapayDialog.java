/*
 * Shows a payment dialog that starts in a progress state with a loading GIF and later switches to
 * a success or failure result, or opens straight into the success result. showProgressDialog and
 * showHelaPayResult each inflate a fresh layout and call bindViews, which stores its views in
 * fields and wires its buttons. updateDialog then changes those same views, so it must follow
 * showProgressDialog. On success the progress panel fades out and expandView grows the hidden
 * success panel while a payment sound plays; on failure the progress panel stays and swaps its
 * spinner for a result icon. Button taps go to the OnClickActionButton listener, if one is set.
 */
package lk.bhasha.helakuru.view;

import android.animation.Animator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.LanguageUtil;
import lk.bhasha.helakuru.util.Utils;

public class PaymentServiceHelapayDialog {

    private final Context context;
    private final boolean colorEnabled;
    /**
     * Replaced on every show call and null before the first one; dismissDialog and isShowingDialog
     * both check it for null.
     */
    private Dialog dialog;
    private TextView headerText, subTitleText, refNumberText;
    private TextView doneText, saveNumberText;
    private ImageView successIconView;
    private ConstraintLayout progressDialogLayout, helapayDialogLayout;
    private TextView titleBottomText, subtitleBottomText, headerTextAlt, saveNumberReloadText, okAlertText, reloadReferenceText;
    private ImageView resultIconView, progressIconView;
    private View dialogView;
    /**
     * Read only in the success branch of updateDialog, so setShowInsuranceUpdateText must be
     * called before that update for it to take effect.
     */
    private boolean insuranceTextEnabled;
    /**
     * Created once per instance and started each time the success panel begins expanding;
     * MediaPlayer.create returns null if the sound can't be prepared, which expandView checks
     * before playing.
     */
    private final MediaPlayer paymentSound;
    private OnClickActionButton actionListener;

    /**
     * onClickDoneButton fires from both the done and OK buttons, onClickSaveButton from both save
     * buttons.
     */
    public interface OnClickActionButton {
        void onClickSaveButton();

        void onClickDoneButton();
    }

    /**
     * SUCCESS alone takes the animated success path; the other three stay on the progress panel,
     * with DECLINED getting its own icon and a Try Again label while both failed states share the
     * failed icon.
     */
    public enum UpdateStatus {
        SUCCESS, FAILED, FAILED_AND_REFUNDED, DECLINED
    }

    /**
     * colorEnable false makes bindViews override the bottom title and subtitle colours each time
     * views are bound.
     */
    public PaymentServiceHelapayDialog(Context context, boolean colorEnable) {
        this.context = context;
        this.colorEnabled = colorEnable;
        paymentSound = MediaPlayer.create(context, R.raw.payment_done);
    }

    public void setActionButtonListener(OnClickActionButton actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * isCancelable goes straight to the dialog, so false keeps it open on back presses until
     * dismissDialog or a button closes it.
     */
    public void showProgressDialog(String headerTitle, String headerSubTitle, Drawable backgroundDrawable, boolean isCancelable) {
        dialogView = LayoutInflater.from(context).inflate(R.layout.component_helapay_payment_success_dialog, null, false);
        // The dialog is 80% of the screen width, truncated to an int, e.g. a 1080 px screen gives
        // 864 px.
        int width = (int) (Utils.getScreenWidth(context) * 0.80);
        bindViews(backgroundDrawable);

        titleBottomText.setText(headerTitle);
        // Only when the selected language matches LanguageUtil.Language.si does the subtitle get
        // the typeface from AppUtil.
        if (Utils.getSelectedLanguage(context).equals(LanguageUtil.Language.si.name()))
            subtitleBottomText.setTypeface(AppUtil.getTypeface(context, false));
        subtitleBottomText.setText(headerSubTitle);
        reloadReferenceText.setVisibility(View.GONE);

        Glide.with(context).asGif().load(R.drawable.loading).into(progressIconView);
        progressIconView.setVisibility(View.VISIBLE);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.CustomDialogTheme);
        dialogBuilder.setView(dialogView);
        dialog = dialogBuilder.create();
        dialog.setCancelable(isCancelable);
        dialog.show();

        // getWindow may return null, so the width is applied only when a window exists, and only
        // after show.
        if (dialog.getWindow() != null)
            dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Must run right after dialogView is inflated, because every lookup reads from it; both show
     * methods re-inflate and then call this, so the fields point at the newest dialog's views.
     */
    private void bindViews(Drawable backgroundDrawable) {
        progressDialogLayout = dialogView.findViewById(R.id.progress_dialog);
        helapayDialogLayout = dialogView.findViewById(R.id.helapay_dialog);

        // The background drawable applies only to the progress panel, not the success panel.
        progressDialogLayout.setBackground(backgroundDrawable);

        headerText = dialogView.findViewById(R.id.payment_success_header_txt);
        subTitleText = dialogView.findViewById(R.id.payment_sub_title);
        refNumberText = dialogView.findViewById(R.id.payment_ref_number);
        doneText = dialogView.findViewById(R.id.done_txt);
        saveNumberText = dialogView.findViewById(R.id.save_number_txt);
        successIconView = dialogView.findViewById(R.id.success_icon_img);

        titleBottomText = dialogView.findViewById(R.id.txt_title_bottom_reload);
        okAlertText = dialogView.findViewById(R.id.txt_ok_alert_reload);
        reloadReferenceText = dialogView.findViewById(R.id.txt_reload_result_reference);
        subtitleBottomText = dialogView.findViewById(R.id.txt_subtitle_bottom_reload);

        headerTextAlt = dialogView.findViewById(R.id.payment_success_header_txt);
        resultIconView = dialogView.findViewById(R.id.img_result_done);
        progressIconView = dialogView.findViewById(R.id.img_progress_reload);

        saveNumberReloadText = dialogView.findViewById(R.id.txt_save_number_reload);

        if (!colorEnabled) {
            titleBottomText.setTextColor(ContextCompat.getColor(context, R.color.candidate_normal));
            subtitleBottomText.setTextColor(Color.parseColor("#222222"));
        }

        subTitleText.setTypeface(AppUtil.getTypeface(context, false));

        // Done and OK dismiss first and then report onClickDoneButton; the save button below
        // likewise dismisses before reporting onClickSaveButton.
        doneText.setOnClickListener(v -> {
            dismissDialog();
            if (actionListener != null) {
                actionListener.onClickDoneButton();
            }
        });

        saveNumberText.setOnClickListener(v -> {
            dismissDialog();
            if (actionListener != null) {
                actionListener.onClickSaveButton();
            }
        });

        okAlertText.setOnClickListener(v -> {
            dismissDialog();
            if (actionListener != null) {
                actionListener.onClickDoneButton();
            }
        });

        // This save button reports onClickSaveButton but leaves the dialog open, unlike the other
        // three buttons.
        saveNumberReloadText.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onClickSaveButton();
            }
        });
    }

    /**
     * Does nothing when no dialog was shown yet or it is already closed, so a second call has no
     * effect.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Requires showProgressDialog first, since it writes to views bound there. titleDescription
     * must be a SpannableString or a String; any other non-null type fails the cast. On success,
     * description becomes the reference line, e.g. "123" gives "Ref No:123", and saveButtonVisible
     * can only reveal the save button, never hide it.
     */
    public void updateDialog(UpdateStatus updateStatus, String statusDescription, Object titleDescription, String description, boolean saveButtonVisible) {
        if (updateStatus.equals(UpdateStatus.SUCCESS)) {
            if (saveButtonVisible) {
                saveNumberText.setVisibility(View.VISIBLE);
            }

            if (titleDescription instanceof SpannableString) {
                subTitleText.setText((SpannableString) titleDescription);
            } else {
                subTitleText.setText((String) titleDescription);
            }

            headerText.setText(statusDescription);
            refNumberText.setText(String.format("Ref No:%s", description));

            // Visibility is set both ways so the insurance line follows insuranceTextEnabled on
            // each success update.
            if (insuranceTextEnabled) {
                dialogView.findViewById(R.id.insurance_status_txt).setVisibility(View.VISIBLE);
            } else {
                dialogView.findViewById(R.id.insurance_status_txt).setVisibility(View.GONE);
            }

            // The progress panel fades to alpha 0 over 250 ms, and the success panel starts
            // expanding from the listener's onAnimationEnd rather than alongside the fade.
            progressDialogLayout.animate()
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            expandView(helapayDialogLayout);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    })
                    .alpha(0)
                    .setDuration(250)
                    .start();
        } else {
            if (UpdateStatus.DECLINED.equals(updateStatus)) {
                okAlertText.setText("Try Again");
            }

            // The OK button appears only on the failure path; its text stays as laid out unless
            // the status is DECLINED.
            okAlertText.setVisibility(View.VISIBLE);
            titleBottomText.setText(statusDescription);
            progressIconView.setVisibility(View.INVISIBLE);

            resultIconView.setImageDrawable(
                    updateStatus.equals(UpdateStatus.DECLINED) ?
                            ContextCompat.getDrawable(context, R.drawable.payment_declined_icon) : ContextCompat.getDrawable(context, R.drawable.payment_failed_icon)
            );

            if (titleDescription instanceof SpannableString) {
                subtitleBottomText.setText((SpannableString) titleDescription);
            } else {
                subtitleBottomText.setText((String) titleDescription);
            }

            resultIconView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Grows v from 1 px to its natural height. Measuring with the parent's width as EXACTLY and an
     * UNSPECIFIED height gives the height v would take with no limit, so v needs a parent that has
     * already been laid out.
     */
    public void expandView(final View v) {
        int matchParentMeasureSpec = View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY);
        int wrapContentMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(matchParentMeasureSpec, wrapContentMeasureSpec);
        final int targetHeight = v.getMeasuredHeight();

        // Setting 1 px before making v visible makes it appear collapsed instead of flashing at
        // full size.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation expandAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation transformation) {
                // On the last frame the height returns to WRAP_CONTENT so later content changes
                // still resize v; earlier frames use a fixed share, e.g. 600 px at time 0.5 gives
                // 300 px.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ConstraintLayout.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Duration is half a millisecond per dp of target height
        expandAnimation.setDuration((long) ((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density) * 0.50));
        expandAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The fade-in reuses the expansion's duration, e.g. 600 px at density 3.0 is 200
                // dp, giving 100 ms, so the panel becomes opaque as it reaches full height.
                v.animate()
                        .setDuration((long) ((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density) * 0.50))
                        .alpha(1)
                        .start();

                if (paymentSound != null)
                    paymentSound.start();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        v.startAnimation(expandAnimation);
    }


    public void setShowInsuranceUpdateText(boolean updateText) {
        insuranceTextEnabled = updateText;
    }

    /**
     * Opens a new dialog directly in the success state: the progress panel is removed, the success
     * panel is forced to full height and opacity, and the save button is hidden, with no animation
     * or sound. It can't be cancelled by the user, so it closes only through dismissDialog or a
     * dismissing button.
     */
    public void showHelaPayResult(Drawable backgroundDrawable, String statusDescription, String successfulPaidString, String description) {
        dialogView = LayoutInflater.from(context).inflate(R.layout.component_helapay_payment_success_dialog, null, false);
        int width = (int) (Utils.getScreenWidth(context) * 0.80);
        bindViews(backgroundDrawable);
        progressDialogLayout.setVisibility(View.GONE);
        helapayDialogLayout.setVisibility(View.VISIBLE);
        helapayDialogLayout.getLayoutParams().height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
        helapayDialogLayout.setAlpha(1f);
        saveNumberText.setVisibility(View.GONE);

        // The paid text gets an exclamation mark appended, e.g. "Paid" becomes "Paid!".
        String titleDescription = successfulPaidString + "!";
        headerText.setText(statusDescription);
        subTitleText.setText(titleDescription);
        refNumberText.setText(String.format("Ref No: %s", description));

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.CustomDialogTheme);
        dialogBuilder.setView(dialogView);
        dialog = dialogBuilder.create();
        dialog.setCancelable(false);
        dialog.show();
        if (dialog.getWindow() != null)
            dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Returns false before any dialog has been shown.
     */
    public boolean isShowingDialog() {
        if (dialog != null) {
            return dialog.isShowing();
        }

        return false;
    }
}
