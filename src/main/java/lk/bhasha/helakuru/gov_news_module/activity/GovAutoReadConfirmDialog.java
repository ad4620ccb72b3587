/*
 * Shows a dialog-styled screen that asks the user to enable auto read. prepareDialogWindow must
 * run first: it sets the layout and shapes the window. initViews then finds views in that layout,
 * hides the parts it does not use, and wires the close icon and the confirm button. The
 * isActivated flag is shared by both listeners. The first confirm tap stores the auto_read
 * preference and switches the screen to a done state. A second tap, or the close icon, ends the
 * screen and reports the outcome as the activity result.
 */
package lk.bhasha.helakuru.gov_news_module.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.activity.HelakuruBaseActivity;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.util.AppHandler;
import lk.bhasha.sdk.views.TextViewPlus;

public class GovAutoReadConfirmDialog extends HelakuruBaseActivity {

    private ImageView ivIcon;
    private TextViewPlus txtMessage;
    private TextViewPlus txtShow;
    private TextViewPlus txtConfirm;

    private CheckBox chkNever;
    /**
     * Becomes true on the first confirm tap and never goes back. It decides whether a confirm tap
     * enables or finishes, and which result the close icon reports.
     */
    private boolean isActivated;
    private SettRenderingEngine renderingEngine;

    public GovAutoReadConfirmDialog() {
        isActivated = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the activity is created in the chosen day or night mode.
        AppCompatDelegate.setDefaultNightMode(Utils.getDarkModeStatus(this));
        super.onCreate(savedInstanceState);
        renderingEngine = new SettRenderingEngine(this);
        // Order matters: prepareDialogWindow calls setContentView, and initViews only finds its
        // views after that.
        prepareDialogWindow();
        initViews("Do you need to enable auto read?");
    }

    private void prepareDialogWindow() {
        // Android accepts requestFeature only before content is set, so this call must precede
        // setContentView.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_module_alert_subscribe);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setTitle(null);
        int width = AppHandler.getWidth(this);
        // The width comes from AppHandler and the height wraps the content, so the window is only
        // as tall as the dialog body.
        this.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void initViews(String message) {
        txtMessage = findViewById(R.id.txt_notification_message_dialog);
        txtConfirm =  findViewById(R.id.txt_notification_exit_dialog);
        txtShow =  findViewById(R.id.txt_notification_show_dialog);
        chkNever = findViewById(R.id.chk_notification_dialog);

        // The shared alert layout also carries a "never" checkbox and a "show" button that this
        // dialog does not use.
        chkNever.setVisibility(View.GONE);
        txtShow.setVisibility(View.GONE);

        txtMessage.setText(renderingEngine.getSettString(message));
        txtConfirm.setText(renderingEngine.getSettString(getString(lk.bhasha.helakuru.gov_news_module.R.string.enable_auto_read)));

        View imgClose =  findViewById(R.id.img_notification_close_dialog);
        imgClose.setOnClickListener(v -> {
            setResult(isActivated ? Activity.RESULT_OK: Activity.RESULT_CANCELED);
            finish();
        });

        ivIcon =  findViewById(R.id.img_notification_image_dialog);
        ivIcon.setImageDrawable(ContextCompat.getDrawable(this, lk.bhasha.helakuru.gov_news_module.R.drawable.auto_read_icon));
        txtConfirm.setOnClickListener(view -> {
            if (!isActivated) {
                showViewsForActivatedUser();
                isActivated = true;
                // save in shared preferences
                SharedPreferences preferences = getSharedPreferences("72d016bc-e62a-11eb-ba80-0242ac130004", MODE_PRIVATE);
                preferences.edit().putBoolean("auto_read", true).apply();
                // The result is set here, not only when finishing, so leaving by the back button
                // after enabling still reports RESULT_OK.
                setResult(RESULT_OK);
            } else {
               // The second tap reports RESULT_OK, since auto read was already saved as enabled by
               // the first tap.
               setResult(RESULT_OK);
               finish();
            }
        });
        // Runs last because it reads the ids of the views found above.
        setMargin();
    }

    private void showViewsForActivatedUser() {
        txtConfirm.setText(renderingEngine.getSettString(getString(lk.bhasha.helakuru.R.string.btn_text_done)));
        txtMessage.setText(renderingEngine.getSettString(getString(lk.bhasha.helakuru.R.string.txt_notification_activated)));
        // getDimension already returns pixels, so the unit must be COMPLEX_UNIT_PX to avoid
        // scaling the size a second time.
        txtMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(lk.bhasha.helakuru.R.dimen.text_size_11));
        ivIcon.setImageDrawable(ContextCompat.getDrawable(this,lk.bhasha.helakuru.R.drawable.ico_complete));
    }

    /**
     * Copies the layout's current constraints and keeps the two unused views gone. It pins the
     * confirm button to the parent's bottom with a margin, then writes the set back.
     */
    private void setMargin() {
        ConstraintSet set = new ConstraintSet();
        ConstraintLayout parentLayout = findViewById(lk.bhasha.helakuru.R.id.parent_module_alert_subscribe);
        set.clone(parentLayout);

        // getDimensionPixelSize turns the dimension resource into a whole number of pixels for
        // setMargin.
        int dpToPx = getResources().getDimensionPixelSize(lk.bhasha.helakuru.R.dimen.news_notification_dialog_margin_bottom);
        set.setVisibility(chkNever.getId(), ConstraintSet.GONE);
        set.setVisibility(txtShow.getId(), ConstraintSet.GONE);

        // anchor the confirm button to the bottom of the parent
        set.connect(txtConfirm.getId(), ConstraintSet.BOTTOM, parentLayout.getId(), ConstraintSet.BOTTOM);
        set.setMargin(txtConfirm.getId(), ConstraintSet.BOTTOM, dpToPx);
        set.applyTo(parentLayout);
    }
}
