/*
 * Shows the outcome of a payment by sorting the intent's serialized payment response into success,
 * a Lanka QR not-supported case or a plain decline, then laying the screen out to match. onCreate
 * must call getExtras before initializeViews, because the layout branch reads the success,
 * lankaQrNotSupported and errorMsg fields that checkResultObject sets. On success the side artwork
 * is re-anchored with a ConstraintSet, an optional timer text is shown and a short sound plays
 * after a delay. On failure a warning icon and a narrower bottom button are shown. The toolbar
 * colour comes from the intent or, if that is absent, from the database on a background thread.
 */
package lk.bhasha.helakuru.helapay.activity;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;

import java.io.IOException;

import lk.bhasha.helakuru.activity.MainModuleBaseActivity;
import lk.bhasha.helakuru.db.room.database.RoomDb;
import lk.bhasha.helakuru.helapay.R;
import lk.bhasha.helakuru.pay_module.model.PaymentData;
import lk.bhasha.helakuru.pay_module.model.PaymentResponse;
import lk.bhasha.helakuru.util.ContextWrapper;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.Utils;

public class HelaPayResultActivity extends MainModuleBaseActivity {

    /**
     * Status code that selects the Lanka QR branch; it is compared with equals against the
     * response's status code, so it must match as an exact string.
     */
    public static final String STATUS_CODE_LANKA_QR_NOT_SUPPORTED = "310";
    public static final String STATUS_CODE_SUCCESS = "200";
    /**
     * Intent extra key; the timer text is shown only when this extra is true and the shared timer
     * is also enabled from config.
     */
    public static final String KEY_SHOW_TIMER = "show_timer";
    /**
     * Set true only when the status is "200" and the response carries payment data; any other
     * response leaves it false and the failure layout is used.
     */
    private boolean success = false;
    /**
     * True for status "310"; inside the failure branch it picks the coming-soon layout over the
     * decline layout.
     */
    private boolean lankaQrNotSupported;
    /**
     * Server message for non-success responses; it becomes the headline for "310" and the error
     * line for any other decline.
     */
    private String errorMsg;
    /**
     * Hex colour with or without a leading '#'; for example "FF5722" is turned into "#FF5722"
     * before Color.parseColor reads it.
     */
    private String moduleColor;
    private HelakuruApplication application;
    private boolean showTimer;



    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hela_pay_result);
        // Must run first: it sets the flags and message that decide which layout branch
        // initializeViews takes.
        getExtras();
        initializeViews();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the language from Utils.setLanguage so strings resolve in
        // the chosen language before any view is built.
        super.attachBaseContext(ContextWrapper.wrap(base, Utils.setLanguage(base)));
    }

    private void initializeViews(){
        application = (HelakuruApplication) getApplication();
        final Toolbar toolbar = findViewById(R.id.toolbar_hela_pay_result_activity);
        // A colour passed in the intent is applied at once, with '#' added when missing because
        // Color.parseColor requires it.
        if (moduleColor != null && !TextUtils.isEmpty(moduleColor)) {
            toolbar.setBackgroundColor(Color.parseColor(moduleColor.startsWith("#") ? moduleColor : ("#" + moduleColor)));
        } else {
            // No color was passed in, so load the module color from the database
            new Thread() {
                @Override
                public void run() {
                    // Room queries must not run on the main thread, so the colour for module id 58
                    // is read on this worker thread and also stored in the field.
                    moduleColor = RoomDb.getInstance(HelaPayResultActivity.this).moduleDao()
                            .getModuleById(58).getColor();
                    // The view change is posted back with runOnUiThread because views may only be
                    // touched from the main thread.
                    runOnUiThread(() -> toolbar.setBackgroundColor(Color.parseColor(moduleColor.startsWith("#") ? moduleColor : ("#" + moduleColor))));
                }
            }.start();
        }
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // Empty title, so the coloured toolbar shows only the up arrow.
            getSupportActionBar().setTitle("");
        }

        ImageView centerIv = findViewById(R.id.iv_center_hela_pay_result);
        Guideline guideline = findViewById(R.id.guideline57);
        View bottomButton = findViewById(R.id.btn_activity_hela_pay_result_activity);
        ((ImageView)bottomButton.findViewById(R.id.iv_finger_print_custom_button)).setVisibility(View.GONE);
        TextView errorTv = findViewById(R.id.tv_error_activity_hela_pay_result);
        TextView descTv = findViewById(R.id.tv_desc_hela_pay_result);
        TextView statusTv = findViewById(R.id.tv_status_hela_pay_result);
        int screenWidth = Utils.getScreenWidth(this);

        // Closes with the back animation; the button stays visible only in the failure branch.
        bottomButton.setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        });

        ConstraintLayout.LayoutParams iconLp = (ConstraintLayout.LayoutParams) centerIv.getLayoutParams();
        // Centre icon is made square at 20% of screen width, e.g. 1080 px wide gives 216 × 216 px.
        iconLp.height = iconLp.width  = (int) (screenWidth * 0.2);

        if (success) {
            centerIv.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.done_icon));
            guideline.setGuidelinePercent(1);
            ImageView lLeftArt = findViewById(R.id.iv_left_artwork_hela_pay_result);
            ImageView rLeftArt = findViewById(R.id.iv_right_artwork_hela_pay_result);
            ImageView centerLogo = findViewById(R.id.iv_center_logo_activity_hela_pay_main);
            TextView timer =  findViewById(R.id.tv_timer);
            // The timer line appears only if the caller asked for it and the shared HelapayTimer
            // is enabled from config; otherwise it is removed from layout.
            if (showTimer && application.getHelapayTimer().isEnableFromConfig()){
                timer.setText(application.getHelapayTimer().getTimeText());
                timer.setVisibility(View.VISIBLE);
            }else {
                timer.setVisibility(View.GONE);
            }
            lLeftArt.setScaleType(ImageView.ScaleType.FIT_CENTER);
            rLeftArt.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ConstraintLayout parrent = findViewById(R.id.parent_hela_pay_result);
            ConstraintSet set = new ConstraintSet();
            // clone copies the parent's current constraints so only the edits below change when
            // the set is applied.
            set.clone(parrent);

            // left image
            set.clear(lLeftArt.getId(), ConstraintSet.BOTTOM);
            // right image
            set.clear(rLeftArt.getId(), ConstraintSet.BOTTOM);
            set.clear(rLeftArt.getId(), ConstraintSet.TOP);
            set.clear(rLeftArt.getId(), ConstraintSet.TOP);

            // Both side artworks are anchored from the bottom of the centre logo to the bottom of
            // the status text, so FIT_CENTER scales them inside that band.
            set.connect(rLeftArt.getId(), ConstraintSet.TOP, centerLogo.getId(), ConstraintSet.BOTTOM);
            set.connect(lLeftArt.getId(), ConstraintSet.TOP, centerLogo.getId(), ConstraintSet.BOTTOM);
            set.connect(rLeftArt.getId(), ConstraintSet.BOTTOM, statusTv.getId(), ConstraintSet.BOTTOM);
            set.connect(lLeftArt.getId(), ConstraintSet.BOTTOM, statusTv.getId(), ConstraintSet.BOTTOM);
            // applyTo writes the edited constraints back to the parent layout.
            set.applyTo(parrent);

            // On success the bottom button is removed, and the status text below becomes the close
            // control instead.
            bottomButton.setVisibility(View.GONE);
            errorTv.setVisibility(View.GONE);
            descTv.setText(getString(R.string.label_success_desc_text));
            statusTv.setText(getString(R.string.label_status_done));

            statusTv.setOnClickListener(v -> {
                finish();
                overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
            });

            // The sound starts 150 ms later through a Handler bound to the main thread's looper.
            new Handler().postDelayed(this::playSound, 150L);
        } else {
            centerIv.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.warning_icon));
            // Params of the bottom button; its width is set after the branch to 40% of screen
            // width, e.g. 432 px at 1080 px.
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) bottomButton.getLayoutParams();
            TextView tvLabel = bottomButton.findViewById(R.id.tv_btn_label_custom_button);

            // For status "310" the server message becomes the headline, a coming-soon note
            // replaces the description, and the texts are re-chained between two guidelines.
            if (lankaQrNotSupported){
                Guideline top = findViewById(R.id.guideline94);
                Guideline bottom = findViewById(R.id.guideline95);
                tvLabel.setText(getString(R.string.label_btn_ok));
                statusTv.setText(errorMsg);
                descTv.setText(getString(R.string.msg_lanka_qr_coming_soon));
                errorTv.setVisibility(View.GONE);
                ImageView lLeftArt = findViewById(R.id.iv_left_artwork_hela_pay_result);
                ImageView rLeftArt = findViewById(R.id.iv_right_artwork_hela_pay_result);
                ConstraintSet  set = new ConstraintSet();
                ConstraintLayout parrent = findViewById(R.id.parent_hela_pay_result);
                set.clone(parrent);

                // Status, description and error texts are chained top to bottom beneath
                // guideline94; CHAIN_PACKED on the chain head keeps them together.
                set.connect(statusTv.getId(), ConstraintSet.TOP, top.getId(), ConstraintSet.BOTTOM);
                set.connect(descTv.getId(), ConstraintSet.TOP, statusTv.getId(), ConstraintSet.BOTTOM);
                set.connect(errorTv.getId(), ConstraintSet.TOP, descTv.getId(), ConstraintSet.BOTTOM);

                set.clear(lLeftArt.getId(), ConstraintSet.BOTTOM);
                set.clear(rLeftArt.getId(), ConstraintSet.BOTTOM);

                // The side artwork bottoms are pulled up to the top of guideline95 so they frame
                // the packed text.
                set.connect(lLeftArt.getId(), ConstraintSet.BOTTOM, bottom.getId(), ConstraintSet.TOP);
                set.connect(rLeftArt.getId(), ConstraintSet.BOTTOM, bottom.getId(), ConstraintSet.TOP);


                set.setVerticalChainStyle(statusTv.getId(), ConstraintSet.CHAIN_PACKED);
                // ConstraintSet margins are in pixels, not dp.
                set.setMargin(descTv.getId(), ConstraintSet.TOP, 50);
                set.applyTo(parrent);
            }else {
                // Any other non-success status shows a declined headline, the server message below
                // it and a try-again label on the button.
                tvLabel.setText(getString(R.string.label_btn_try_again));
                statusTv.setText(getString(R.string.label_status_declined));
                errorTv.setText(errorMsg);
            }
            lp.width = (int) (screenWidth * 0.4);
        }

    }

    /**
     * Without a payment_result extra the activity finishes; the flags then stay false, so the view
     * setup that follows takes the failure path.
     */
    private void getExtras(){
        moduleColor = getIntent().getStringExtra("module_color");
        if (getIntent().hasExtra("payment_result")){
            // True only when the extra exists and holds true.
            showTimer =getIntent().hasExtra(KEY_SHOW_TIMER) && getIntent().getBooleanExtra(KEY_SHOW_TIMER,false);
            checkResultObject((PaymentResponse) getIntent().getSerializableExtra("payment_result"));
            if (getIntent().hasExtra("close_previous_activities")){
                // The inherited closePreviousActivities flag is changed only when this extra is
                // present.
                closePreviousActivities = getIntent().getBooleanExtra("close_previous_activities", false);
            }
        }else{
            finish();
        }
    }

    /**
     * statusCode must not be null, since equals is called on it; "200" with non-null data means
     * success, "310" the Lanka QR case, anything else a decline.
     */
    private void checkResultObject(PaymentResponse resultObj){
        String statusCode = resultObj.getStatusCode();
        String message = resultObj.getMessage();
        resultObj.getTimestamp();
        resultObj.getReference();
        PaymentData data = resultObj.getData();
        // A "200" without data is not success: it skips the "310" check and falls to the decline
        // branch, showing "declined" with the message.
        if (statusCode.equals(STATUS_CODE_SUCCESS) && data != null){
            success = true;
            data.getPaymentId();
            data.getAccountNo();
            data.getBankCode();
        }else if (statusCode.equals(STATUS_CODE_LANKA_QR_NOT_SUPPORTED)){
            lankaQrNotSupported = true;
            errorMsg = message;

        }else {
            errorMsg = message;
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the screen with the same back animation as the buttons, and
        // the event still passes to super.
        int id = item.getItemId();
        //respond to menu item selection
        switch (id) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Left and right channel volume for the success sound, on the 0 to 1 scale MediaPlayer uses.
     */
    private static final float VOLUME = 0.8f;
    private void playSound() {
        // Each call creates its own player, which is released on completion, on error, or when
        // loading the sound throws IOException.
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); // Set the stream type

        mediaPlayer.setOnCompletionListener(mediaPlayer1 -> { //After play the sound completed
            mediaPlayer1.stop();
            mediaPlayer1.release();
        });

        mediaPlayer.setOnErrorListener((mediaPlayer1, i, i1) -> { // On error listener
            mediaPlayer1.stop();
            mediaPlayer1.release();
            // Returning true marks the error as handled, so the completion listener is not also
            // called and the player is not released twice.
            return true;
        });

        try {
            // Set Data source of the media player
            try (AssetFileDescriptor paySuccesssound = getResources().openRawResourceFd(R.raw.payment_done)) {
                mediaPlayer.setDataSource(paySuccesssound.getFileDescriptor(), paySuccesssound.getStartOffset(), paySuccesssound.getLength());
            } // end try
            mediaPlayer.setVolume(VOLUME, VOLUME); // Set the Volume
            // prepare is synchronous here and must finish before start.
            mediaPlayer.prepare(); // Prepare the media player
            mediaPlayer.start(); // Start to play
        }catch (IOException e){
            mediaPlayer.release();
        }

    }


    @Override
    protected String getInterstitialAdId() {
        return null;
    }


}
