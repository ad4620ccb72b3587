/*
 * Activity shown as a dialog asking whether to turn on auto read for news. It reuses the
 * module-subscribe alert layout, hides its checkbox and second text button, and anchors the
 * confirm button to the bottom. The first confirm tap stores "auto_read" as true and switches the
 * dialog to a completed state. A second tap, or the close button, finishes with a result code that
 * says whether auto read was switched on during this showing.
 */
package lk.bhasha.helakuru.news_module.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.activity.HelakuruBaseActivity;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.util.AppHandler;
import lk.bhasha.sdk.views.TextViewPlus;

public class AutoReadConfirmDialog extends HelakuruBaseActivity {

    private TextViewPlus txtMessage, txtConfirm, txtShow;
    private ImageView ivIcon;
    private CheckBox chkNever;
    /**
     * Converts text with getSettString before it is shown; every string set here goes through it.
     */
    private SettRenderingEngine renderingEngine;

    /**
     * Becomes true only after the first confirm tap; the close button uses it to choose RESULT_OK
     * or RESULT_CANCELED.
     */
    private boolean isActivated = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        renderingEngine = new SettRenderingEngine(this);
        // Must run before initViews, since it calls setContentView and initViews looks up views
        // from that layout.
        prepareDialogWindow();
        initViews("Do you need to enable auto read?");
    }


    private void prepareDialogWindow() {

        // Window features must be requested before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_module_alert_subscribe);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setTitle(null);

        int screenWidth = AppHandler.getWidth(this);
        // The dialog spans the full screen width and is as tall as its content.
        int dialogWidth = screenWidth;

        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setLayout(dialogWidth, height);
    }

    private void initViews(String message) {

        txtMessage = findViewById(R.id.txt_notification_message_dialog);
        txtConfirm = findViewById(R.id.txt_notification_exit_dialog);
        txtShow = findViewById(R.id.txt_notification_show_dialog);
        chkNever = findViewById(R.id.chk_notification_dialog);

        // These controls belong to the shared subscribe layout but have no role in this prompt.
        chkNever.setVisibility(View.GONE);
        txtShow.setVisibility(View.GONE);


        txtMessage.setText(renderingEngine.getSettString(message));
        txtConfirm.setText(renderingEngine.getSettString(getString(lk.bhasha.helakuru.news_module.R.string.enable_auto_read)));

        View btnClose = findViewById(R.id.img_notification_close_dialog);
        btnClose.setOnClickListener(view -> {

            // Closing without confirming returns RESULT_CANCELED; closing after the first confirm
            // tap returns RESULT_OK.
            int res = isActivated ? RESULT_OK : RESULT_CANCELED;
            setResult(res);
            finish();
        });
        ivIcon = findViewById(R.id.img_notification_image_dialog);
        ivIcon.setImageDrawable(getDrawable(lk.bhasha.helakuru.news_module.R.drawable.auto_read_icon));

        txtConfirm.setOnClickListener(view -> {
            // The first tap enables and changes the button to done; the second tap closes.
            // The second tap reports RESULT_OK again since auto read stays enabled.
            if(!isActivated){
                showViewsForActivatedUser();
                isActivated = true;
                // Writes straight to the named preference file in private mode and commits with
                // apply(). Setting isActivated first makes a close-button exit after this point
                // report success.
                getSharedPreferences("72d016bc-e62a-11eb-ba80-0242ac130004", MODE_PRIVATE).edit().putBoolean("auto_read",true).apply();
                setResult(RESULT_OK);
            }else {
                setResult(RESULT_OK);
                finish();
            }
        });
        setMargin();
    }

    private void showViewsForActivatedUser() {

        txtConfirm.setText(renderingEngine.getSettString(getString(R.string.btn_text_done)));
        txtMessage.setText(renderingEngine.getSettString(getString(R.string.txt_notification_activated)));
        // The completed-state message is shrunk to text_size_11 pixels.
        txtMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_11));
        ivIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ico_complete));
    }


    private void setMargin() {

        ConstraintSet constraintSet = new ConstraintSet();
        ConstraintLayout constraintLayout = findViewById(R.id.parent_module_alert_subscribe);
        constraintSet.clone(constraintLayout);

        int margin = getResources().getDimensionPixelSize(R.dimen.news_notification_dialog_margin_bottom);

        // The visibility is also set in the constraint set, so applyTo keeps these views gone.
        constraintSet.setVisibility(chkNever.getId(), View.GONE);
        constraintSet.setVisibility(txtShow.getId(), View.GONE);

        // Ties the confirm button to the parent's bottom with
        // news_notification_dialog_margin_bottom, so it sits that gap above the layout's bottom
        // edge while the views below it are gone.
        constraintSet.connect(txtConfirm.getId(), ConstraintSet.BOTTOM, constraintLayout.getId(), ConstraintSet.BOTTOM);
        constraintSet.setMargin(txtConfirm.getId(), ConstraintSet.BOTTOM, margin);
        constraintSet.applyTo(constraintLayout);
    }
}
