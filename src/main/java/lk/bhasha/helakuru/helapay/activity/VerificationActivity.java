/*
 * Runs a bottom-sheet style OTP verification screen. onCreate sizes the window and anchors it to
 * the bottom. init then wires the buttons, subscribes to the view model's messenger and, on
 * devices with telephony, registers an SMS Retriever receiver. A code arrives either by typing and
 * pressing the OTP button or through onSmsReceived, and both paths end in validateOtp, which asks
 * the view model to fetch accounts. The messenger observer slides between the OTP, progress,
 * success and error containers, records the sync status through AppHandler and closes the activity
 * with a result code.
 */
package lk.bhasha.helakuru.helapay.activity;

import android.app.Activity;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;

import lk.bhasha.helakuru.helapay.R;
import lk.bhasha.helakuru.helapay.model.Resource;
import lk.bhasha.helakuru.helapay.util.AppHandler;
import lk.bhasha.helakuru.helapay.view_model.VerificationBottomSheetViewModel;
import lk.bhasha.helakuru.listener.OnSmsReceivedListener;
import lk.bhasha.helakuru.util.LanguageUtil;
import lk.bhasha.helakuru.util.SmsListener;
import lk.bhasha.helakuru.util.Utils;

public class VerificationActivity extends FragmentActivity implements OnSmsReceivedListener {
    public static final String EXTRA_OTP_REFERENCE = "otp_reference";
    private VerificationBottomSheetViewModel viewModel;
    /**
     * Screen width in pixels, used as the slide distance for every container animation.
     */
    private int screanWidth;
    /**
     * Half the screen height, e.g. 1000.0 for a 2000-pixel screen.
     */
    private float viewHeight;
    /**
     * Visible container: 0 OTP entry, 1 progress, 2 success, 3 error; the error handler slides
     * away the OTP container only when this is 0, and the progress container otherwise.
     */
    private int current_view = 0;
    /**
     * True only after a "success" message or the no-phone-number case; onBackPressed and onStop
     * turn it into sync status 1, otherwise 2.
     */
    private boolean isCompleteProcess = false;
    private boolean noPhoneNumber = false;
    /**
     * Set by the try-again button so that showProgress slides the OTP container off to the right
     * instead of the left.
     */
    private boolean fromError = false;
    private boolean reverseProgress = false;
    /**
     * Static, so failures accumulate across instances of this activity within the process; once it
     * exceeds 2 the try-again button is disabled and the screen closes.
     */
    private static int tryCount = 0;

    private SmsListener smsListener;
    /**
     * Guards onSmsReceived so that only the first retrieved SMS fills the field and triggers
     * validation.
     */
    private boolean isOtpReceived;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is applied before super.onCreate so that resources inflated afterwards use
        // it; any stored value other than "si" falls back to English.
        String language = Utils.getSelectedLanguage(this);
        Utils.setLocale(this, language.equals("si") ? LanguageUtil.Language.si : LanguageUtil.Language.en);
        super.onCreate(savedInstanceState);

        // Must run before init, because it calls setContentView and init looks up views from that
        // layout.
        prepareDialogWindow();

        init();
    }

    private void init() {
        viewHeight = (float) (Utils.getScreenHeight(this) * 0.5);

        // The view model is obtained before observeOtp subscribes to its messenger;
        // ViewModelProvider returns the same instance across configuration changes of this
        // activity.
        viewModel = new ViewModelProvider(this).get(VerificationBottomSheetViewModel.class);

        screanWidth = Utils.getScreenWidth(this);

        initViews();
        observeOtp();

        prepareToSendPhoneNo();
    }

    private void prepareDialogWindow() {
        // requestWindowFeature has to be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.white_top_round_corner_nackground));
        setContentView(R.layout.activity_verification);
        setTitle(null);
        // The window takes full width and 45% of the screen height, e.g. 900 pixels on a
        // 2000-pixel screen.
        int height = (int) (Utils.getScreenHeight(this) *0.45);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
        getWindow().getAttributes().gravity = Gravity.BOTTOM;
    }


    @Override
    public void onBackPressed() {
        // Records the sync outcome before leaving, then reports a cancelled result even after a
        // success.
        AppHandler.setAccountSyncProcessStatus(this, isCompleteProcess ? 1 : 2);

        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    private void initViews() {
        findViewById(R.id.tv_otp_btn).setOnClickListener(view -> {
            processEnteredOtp();
        });

        // Clears the entered code, marks the error path and closes with RESULT_FIRST_USER, so the
        // caller can tell a retry request apart from OK and cancel.
        findViewById(R.id.tv_tryagain_btn).setOnClickListener(view -> {
            EditText editText = findViewById(R.id.edt_otp);
            editText.getText().clear();
            fromError = true;

            sendResult(Activity.RESULT_FIRST_USER);
        });
    }

    private void processEnteredOtp() {
        // validateOtp starts a request only for a non-empty six-character code; the keyboard is
        // hidden in every case.
        validateOtp(findViewById(R.id.edt_otp));
        Utils.hideKeyboard(findViewById(R.id.edt_otp));

        current_view = 1;
    }

    /**
     * Slides the error container out and the OTP container back to its resting position, then asks
     * the view model for a new OTP.
     */
    private void showOtpPage() {
        translateHide(findViewById(R.id.error_container), false);
        translateShow(findViewById(R.id.otp_container), false);

        current_view = 0;
        viewModel.requestOtp();
    }

    private void validateOtp(EditText editText) {
        if (editText != null) {
            String otp = editText.getText().toString().trim();
            // Empty and wrong-length codes only show a toast and leave the current view in place;
            // e.g. "12345" gives the invalid-OTP toast, while "123456" shows progress and starts
            // the account request.
            if (otp.equals("")) {
                Toast.makeText(this, getString(R.string.enter_otp_error), Toast.LENGTH_SHORT).show();
                return;
            }

            if (otp.length() == 6) {
                showProgress();

                viewModel.getAccounts(otp);
            } else {
                Toast.makeText(this, getString(R.string.invalid_otp), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Slides the view off screen: to the left normally, to the right when reverse is true; e.g. on
     * a 1080-pixel screen the target translationX is -1080 or 1080, reached over 500 ms.
     */
    private void translateHide(View view, boolean reverse) {
        view.animate()
                .translationX(reverse ? screanWidth : -screanWidth)
                .setDuration(500).
                start();
    }

    /**
     * Slides the view to translationX 0, its laid-out position, or parks it off the right edge
     * when reverse is true.
     */
    private void translateShow(View view, boolean reverse) {
        view.animate()
                .translationX(reverse ? screanWidth : 0)
                .setDuration(500)
                .start();
    }


    private void showProgress() {
        translateHide(findViewById(R.id.otp_container), fromError);
        translateShow(findViewById(R.id.progress_container), false);
        ImageView imgProgress = findViewById(R.id.img_progress);
        Glide.with(this).asGif().load(R.drawable.spinner_circle).into(imgProgress);

        current_view = 1;
    }

    private void showSuccessView() {
        translateHide(findViewById(R.id.progress_container), false);
        translateShow(findViewById(R.id.success_container), false);

        current_view = 2;
    }

    private void showError(String error, View hide) {
        TextView errormsg = findViewById(R.id.tv_message);
        errormsg.setText(error);

        translateHide(hide, false);
        translateShow(findViewById(R.id.error_container), false);

        current_view = 3;
    }

    private void observeOtp() {
        viewModel.getMessenger().observe(this, (Resource<String> model) -> {
            // Status 1 carries a mode string in data; status 2 is handled as a failure whose data
            // may hold a reason code and whose message is shown to the user.
            switch (model.getStatus()) {
                case 1:
                    String mode = model.getData();
                    // The otp_revcived mode only resets isCompleteProcess and changes no view.
                    if ("otp_revcived".equals(mode)) {
                        isCompleteProcess = false;
                    } else if ("success".equals(mode)) {
                        AppHandler.setAccountSyncProcessStatus(this, 1);

                        isCompleteProcess = true;
                        showSuccessView();

                        // The success container stays visible for 2 seconds before RESULT_OK is
                        // sent; the isDestroyed check stops the delayed task from finishing an
                        // activity that is already gone.
                        new Handler().postDelayed(() ->{
                            if (!isDestroyed()) {
                                sendResult(RESULT_OK);
                            }
                        }, 2000);
                    }
                    break;
                case 2:
                    // Counted before the reason check, so a no_phone_number failure also
                    // increments it before it is forced to 3.
                    tryCount++;

                    // With no phone number the screen closes at once with a cancelled result and
                    // sync status 0; noPhoneNumber keeps onStop from overwriting that 0.
                    if (model.getData() != null && model.getData().equals("no_phone_number")) {
                        Toast.makeText(this, model.getMessage(), Toast.LENGTH_SHORT).show();
                        isCompleteProcess = true;
                        noPhoneNumber = true;
                        tryCount = 3;

                        sendResult(RESULT_CANCELED);

                        AppHandler.setAccountSyncProcessStatus(this, 0);
                        return;
                    }

                    // Only otp_invalid failures go through getSpannableMessage; other failures
                    // show the message as given.
                    String errorMsg = model.getData() != null && model.getData().equals("otp_invalid") ? getSpannableMessage(model.getMessage())
                            : model.getMessage();
                    showError(errorMsg, current_view == 0 ? findViewById(R.id.otp_container) : findViewById(R.id.progress_container));
                    isCompleteProcess = false;

                    // The third failure (tryCount 3) disables try-again and closes the screen with
                    // a cancelled result after 2 seconds; earlier failures leave the error
                    // container up for a retry.
                    if (tryCount > 2) {
                        findViewById(R.id.tv_tryagain_btn).setEnabled(false);

                        new Handler().postDelayed(() -> {
                                    if (!isDestroyed()) {
                                        sendResult(Activity.RESULT_CANCELED);
                                    }
                                }
                                , 2000);
                    }

                    AppHandler.setAccountSyncProcessStatus(this,2);
                    break;
            }
        });
    }

    /**
     * Applies a colour span and a bold span to characters 7 to 9 of the message and returns the
     * text as a String; the message must have at least 10 characters, or setSpan throws.
     */
    private String getSpannableMessage(String error) {
        SpannableString spannableString = new SpannableString(error);
        spannableString.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.black_shade)),
                7, 10,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        spannableString.setSpan(
                new StyleSpan(Typeface.BOLD),
                7,10,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        return spannableString.toString();
    }



    /**
     * Stores the result code and closes the activity, running any exit transition first.
     */
    private void sendResult(int result) {
        setResult(result);
        finishAfterTransition();
    }

    @Override
    protected void onStop() {
        // Skipped in the no-phone-number case so that the status 0 written there survives.
        if (!noPhoneNumber) {
            AppHandler.setAccountSyncProcessStatus(this, isCompleteProcess ? 1 : 2);
        }

        setResult(RESULT_CANCELED);

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; nulling the field afterwards means a later onStop does not try again.
        if (smsListener != null) {
            try {
                unregisterReceiver(smsListener);
                smsListener = null;
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
        }
        super.onStop();
    }

    private void prepareToSendPhoneNo() {
        PackageManager pm = getPackageManager();
        // Without telephony no SMS listener is registered, so the code must be typed.
        if (pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            isOtpReceived = false;

            Utils.startListenToSms(this);
            registerSmsListener();
        }
    }

    private void registerSmsListener() {
        smsListener = new SmsListener();
        smsListener.setListener(this);
        // The action is the Google Play services SMS Retriever broadcast; SmsListener passes the
        // code back through onSmsReceived via setListener.
        registerReceiver(smsListener, new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED"));
    }

    @Override
    public void onSmsReceived(String otp) {
        if (!isOtpReceived) {
            setOtpToEditTexts(otp);
            isOtpReceived = true;
        }
    }

    /**
     * Replaces whatever was typed with the received code and submits it through the same path as
     * the OTP button.
     */
    private void setOtpToEditTexts(String otp) {
        ((EditText) findViewById(R.id.edt_otp)).setText("");
        ((EditText) findViewById(R.id.edt_otp)).setText(otp);

        processEnteredOtp();
    }
}
