/*
 * Runs a dialog-styled screen that subscribes a mobile number to a wallpaper service in two server
 * steps: a verify call that sends a one-time code to the number, then an activate call that
 * submits that code. The Stage field drives the single action button, moving from phone entry to
 * code entry after a verify response with status 200, and to COMPLETED after a successful activate
 * response, when the button just closes the screen. The number can be typed, prefilled from a
 * saved number when a Firebase user is signed in, or picked through the Google Play services phone
 * hint, whose result arrives in onActivityResult. An SMS Retriever broadcast receiver can deliver
 * the code automatically, and a five-second delayed check switches to manual entry if it has not.
 * Every error shows a non-cancelable alert whose button resets to phone entry.
 */
package lk.bhasha.helakuru.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.FirebaseAuth;

import java.io.IOException;
import java.util.regex.Matcher;

import lk.bhasha.helakuru.Constants;
import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.api.HelakuruSubscriptionClient;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.listener.OnSmsReceivedListener;
import lk.bhasha.helakuru.model.ActivateResponse;
import lk.bhasha.helakuru.model.ConfirmationResponce;
import lk.bhasha.helakuru.util.ContextWrapper;
import lk.bhasha.helakuru.util.LanguageUtil;
import lk.bhasha.helakuru.util.MaskWatcher;
import lk.bhasha.helakuru.util.SmsListener;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.BhashaAlertDialog;
import lk.bhasha.sdk.views.ButtonPlus;
import lk.bhasha.sdk.views.EditTextPlus;
import lk.bhasha.sdk.views.TextViewPlus;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WallpaperPayActivity extends HelakuruBaseActivity implements View.OnClickListener, OnSmsReceivedListener {

    private ProgressBar progressBar;
    private ButtonPlus actionButton;
    private TextViewPlus descriptionText, descriptionText2, taxText, cancelText;
    private EditTextPlus inputField;
    /**
     * Current step of the flow; it starts at phone entry and every alert button sets it back
     * there, so the next click validates a number again.
     */
    private Stage stage = Stage.PROMPT_PHONE_NO;
    /**
     * Formats typed digits into the (###) #### ### pattern during phone entry; it is set to null
     * whenever it is removed for code entry, so setupViews knows to attach a fresh one.
     */
    private MaskWatcher maskWatcher;
    /**
     * phoneNo holds the cleaned typed number; serverRef and msisdn are assigned only from a verify
     * response and are sent back unchanged with the code in the activate request.
     */
    private String phoneNo, serverRef, msisdn;
    private SettRenderingEngine renderingEngine;
    /**
     * Set when an SMS delivers the code and cleared on each new verify request; the delayed
     * runnable reads it to decide whether to show manual code entry.
     */
    private boolean smsReceived;
    private RelativeLayout wrapper;
    /**
     * Kept non-null only while registered; registerSmsListener and onStop rely on this to register
     * it once and unregister it once.
     */
    private SmsListener smsListener;
    /**
     * Built once for the credentials hint; because it stays non-null, later setupViews calls after
     * an alert do not ask for the hint again.
     */
    private GoogleApiClient apiClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wallpaper_pay);
        // Outside touches do not finish the activity; closing goes through closeActivity or the
        // button in the COMPLETED stage.
        setFinishOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // Cancelled is the default result; only the activate success path replaces it with
        // RESULT_OK, so any other exit reports cancellation.
        setResult(RESULT_CANCELED);
        setTitle(null);

        renderingEngine = new SettRenderingEngine(this);
        progressBar = (ProgressBar) findViewById(R.id.progressbar_wallpaper_pay_activity);
        actionButton = (ButtonPlus) findViewById(R.id.btn_active_service_wallpaper_pay_activity);
        inputField = (EditTextPlus) findViewById(R.id.et_mobile_number_wallpaper_pay_activity);
        descriptionText = (TextViewPlus) findViewById(R.id.tv_desc_wallpaper_pay_activity);
        descriptionText2 = (TextViewPlus) findViewById(R.id.tv_desc2_wallpaper_pay_activity);
        wrapper = (RelativeLayout) findViewById(R.id.wrapper_wallpaper_pay_activity);
        actionButton.setOnClickListener(this);
        ImageView imageView = (ImageView) findViewById(R.id.iv_wallpaper_pay_activity);
        int height = Utils.getScreenHeight(this);
        // The image takes a quarter of the screen height, e.g. a 1920 px screen gives 480 px.
        imageView.getLayoutParams().height = (height / 4);
        TextView header = (TextView) findViewById(R.id.tv_header_wallpaper_pay_activity);
        header.setText(renderingEngine.getSettString(getString(R.string.wp_permission_alert_title)));
        setupViews();
    }

    /**
     * The mask is removed before the message is inserted so the code is not reformatted into the
     * phone pattern; the flag then stops the delayed runnable from clearing the field, and
     * submitOtp sends the text at once, whatever the current stage.
     */
    @Override
    public void onSmsReceived(String msg) {
        inputField.removeTextChangedListener(maskWatcher);
        maskWatcher = null;
        inputField.setText(msg);
        smsReceived = true;
        submitOtp();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_active_service_wallpaper_pay_activity:
                switch (stage) {
                    case PROMPT_PHONE_NO:
                        // Strips the mask characters, e.g. (077) 1234 567 becomes 0771234567.
                        phoneNo = inputField.getText().toString().trim().replaceAll("[()\\s]", "");
                        if (validatePhoneNo(phoneNo)) {
                            // Replaces the leading 0 with 94, so 0771234567 becomes 94771234567
                            // for the verify request; this local shadows the msisdn field, which
                            // is not changed here.
                            String msisdn = "94" + phoneNo.substring(1);
                            requestActivation(msisdn);
                            // The SMS receiver is registered on this path only when the device
                            // reports telephony.
                            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                                registerSmsListener();
                                Utils.startListenToSms(this);
                            }
                        }
                        break;
                    case PROMPT_OTP:
                        submitOtp();
                        break;
                    // By now RESULT_OK and its extras are already set, so closing hands them to
                    // the caller.
                    case COMPLETED:
                        finish();
                        break;
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 103 is the request code passed to Utils.requestHint in setupViews; a cancelled pick
        // leaves the field as it is.
        if (requestCode == 103 && resultCode == RESULT_OK) {
            Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
            String msisdn = credential.getId();
            if (msisdn.startsWith("+94")){
                // Converts to the local form the validators expect, e.g. +94771234567 becomes
                // 0771234567 and is shown as (077) 1234 567.
                msisdn = "0" + msisdn.substring(3);
                String phoneNo = formatPhoneNo(msisdn);
                inputField.setText(phoneNo);
                inputField.setSelection(phoneNo.length());
                // Unlike a button click, this path starts verification straight after the pick and
                // registers the receiver without a telephony check.
                if (validatePhoneNo(msisdn)) {
                    String modifiedMsisdn = "94" + msisdn.substring(1);
                    requestActivation(modifiedMsisdn);
                    registerSmsListener();
                    Utils.startListenToSms(this);
                }
            } else {
                // Any picked number not starting with +94 gets a toast and is not placed in the
                // field.
                Utils.showToast(this, R.string.msg_invalid_service_provider, null);
            }
        }
    }

    @Override
    protected void onStop() {
        // The receiver and API client are released on every stop; registerSmsListener creates a
        // new receiver next time because the field is reset to null.
        super.onStop();
        if (smsListener != null) {
            unregisterReceiver(smsListener);
            smsListener = null;
        }

        // Only a connected client is detached from this activity and disconnected.
        if (apiClient != null && apiClient.isConnected()) {
            apiClient.stopAutoManage(this);
            apiClient.disconnect();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the saved language before attaching it, so resources for
        // this screen resolve in that language.
        newBase = ContextWrapper.wrap(newBase, Utils.setLanguage(newBase));
        super.attachBaseContext(newBase);
    }

    /**
     * Does nothing when a receiver already exists, so repeated verify attempts do not register
     * duplicates.
     */
    private void registerSmsListener() {
        if (smsListener == null) {
            smsListener = new SmsListener();
            smsListener.setListener(this);
            registerReceiver(smsListener, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION));
        }
    }

    /**
     * Restores the phone-entry layout. It runs from onCreate and from every alert button, so it
     * must undo whatever an earlier stage changed: texts, sizes, length filter, letter spacing,
     * visibility and the mask.
     */
    private void setupViews() {
        actionButton.setText(renderingEngine.getSettString(getString(R.string.wallpaper_activation_button_text)));
        descriptionText.setText(renderingEngine.getSettString(getString(R.string.wallpaper_subscription_title)));
        descriptionText2.setText(renderingEngine.getSettString(getString(R.string.wallpaper_subscription_title2)));
        descriptionText2.setVisibility(View.VISIBLE);
        descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.wp_header_text_size));
        descriptionText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.wp_header_text_size));
        String phoneNo = Utils.getSavedPhoneNo(this);
        // The field is cleared each time, so a retry starts empty unless a saved number is filled
        // in below.
        inputField.setText("");
        if (maskWatcher == null) {
            maskWatcher = new MaskWatcher("(###) #### ###");
            inputField.addTextChangedListener(maskWatcher);
        }
        // A saved number is used only with a signed-in Firebase user, e.g. 0771234567 is shown as
        // (077) 1234 567 with the cursor at the end.
        if (FirebaseAuth.getInstance().getCurrentUser() != null && phoneNo != null && !phoneNo.isEmpty()) {
            String formattedPhoneNo = WallpaperPayActivity.formatPhoneNo(phoneNo);
            inputField.setText(formattedPhoneNo);
            inputField.setSelection(formattedPhoneNo.length());
        } else {
            if (apiClient == null) {
                apiClient = new GoogleApiClient.Builder(this)
                        .addApi(Auth.CREDENTIALS_API)
                        .enableAutoManage(this, connectionResult -> {})
                        .build();
                // Ask the user to pick a phone number; the result arrives in onActivityResult
                Utils.requestHint(this, 103);
            }
        }
        wrapper.setVisibility(View.VISIBLE);
        inputField.getTextView().setVisibility(View.VISIBLE);
        inputField.getTextView().setHint("07XXXXXXXX");
        actionButton.setVisibility(View.VISIBLE);
        String taxTxt = String.format(getString(R.string.text_about_tax), "1");
        taxText = (TextViewPlus) findViewById(R.id.tv_text_about_tax_wallpaper_pay_activity);
        taxText.setText(renderingEngine.getSettString(taxTxt));
        cancelText = (TextViewPlus) findViewById(R.id.tv_service_cancel_wallpaper_pay_activity);
        cancelText.setText(renderingEngine.getSettString(getString(R.string.text_cancel_service)));
        progressBar.setVisibility(View.GONE);
        inputField.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.wp_et_text_size));
        // 14 characters fit the masked form (077) 1234 567 exactly; code entry later narrows the
        // limit to 8.
        inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});
        // setLetterSpacing exists from API 21, so older devices keep default spacing.
        if (Build.VERSION_CODES.LOLLIPOP <= android.os.Build.VERSION.SDK_INT) {
            inputField.setLetterSpacing(0.05f);
        }
        taxText.setVisibility(TextView.VISIBLE);
        cancelText.setVisibility(TextView.VISIBLE);
    }

    public void closeActivity(View view) {
        finish();
    }

    /**
     * Splits a local number 3-4-rest, e.g. 0771234567 gives (077) 1234 567; input shorter than 7
     * characters makes substring throw.
     */
    private static String formatPhoneNo(String number) {
        return "(" + number.substring(0, 3) + ") " + number.substring(3, 7) + " " + number.substring(7);
    }

    /**
     * smsReceived is cleared before the request so that an SMS from an earlier attempt does not
     * suppress manual entry; without network only the alert appears and no request is made.
     */
    private void requestActivation(String msisdn) {
        if (Utils.isNetworkAvailable(this)) {
            smsReceived = false;
            showProgress();
            sendActivationRequest(this, msisdn);
            Utils.startListenToSms(this);
        } else {
            showAlert(Utils.getString(this, R.string.msg_no_internet3), getString(R.string.btn_ok));
        }
    }

    /**
     * Checks in order: exactly 10 characters, a match for Android's phone pattern, then a
     * supported prefix; each failure shows its own alert, which also resets the screen.
     */
    private boolean validatePhoneNo(String msisdn) {
        if (msisdn.isEmpty() || msisdn.length() != 10 || !checkValidMobileNo(msisdn)) {
            showAlert(Utils.getString(this, R.string.msg_invalid_input), getString(R.string.btn_ok));
            return false;
        } else if (!isSupportedProvider(msisdn)) {
            showAlert(Utils.getString(this, R.string.msg_invalid_service_provider3), getString(R.string.btn_ok));
            return false;
        }
        return true;
    }

    /**
     * find succeeds on a phone-like run anywhere in the string; it does not require the whole
     * string to match.
     */
    public boolean checkValidMobileNo(String phone) {
        Matcher m = Patterns.PHONE.matcher(phone);
        return m.find();
    }

    /**
     * Reads the two digits after the leading 0: 0771234567 gives 77 and passes, 0711234567 gives
     * 71 and fails; validatePhoneNo calls this only after the length check, so substring has
     * enough characters.
     */
    private static boolean isSupportedProvider(String msisdn) {
        String firstTwo = msisdn.substring(1, 3);
        return (firstTwo.equals("77") || firstTwo.equals("76") || firstTwo.equals("74"));
    }

    /**
     * Skipped once the activity is finishing. The dialog cannot be cancelled, so the user leaves
     * it only through the button, whose handler always resets the stage and rebuilds the
     * phone-entry layout before dismissing.
     */
    private void showAlert(String message, String buttonText) {
        if (!isFinishing()) {
            BhashaAlertDialog.Builder builder = new BhashaAlertDialog.Builder(this, R.style.CustomAlertDialogStyle);
            builder.setMessage(message);
            builder.setPositiveButton(Utils.getString(this, buttonText), dialog -> {
                stage = Stage.PROMPT_PHONE_NO;
                setupViews();
                progressBar.setVisibility(View.GONE);
                dialog.dismiss();
            });
            Dialog alertDialog = builder.create();
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }

    /**
     * Hides every input control and shows the spinner with a wait message; the layout comes back
     * through setupViews, the delayed runnable or the completion branch.
     */
    private void showProgress() {
        descriptionText.setText(renderingEngine.getSettString(getString(R.string.progress_msg_wait)));
        descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.xx_large_text_size));
        descriptionText2.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        actionButton.setVisibility(View.GONE);
        wrapper.setVisibility(View.GONE);
        inputField.getTextView().setVisibility(View.GONE);
        taxText.setVisibility(TextView.GONE);
        cancelText.setVisibility(TextView.GONE);
    }

    /**
     * Codes shorter than 6 characters are rejected before any request; during manual entry the
     * filter caps them at 8.
     */
    private void submitOtp() {
        String otp = inputField.getText().toString().trim();
        if (otp.equals("") || otp.length() < 6) {
            showAlert(Utils.getString(this, R.string.msg_invalid_pin), getString(R.string.btn_ok));
        } else if (Utils.isNetworkAvailable(this)) {
            showProgress();
            sendConfirmationRequest(otp);
        } else {
            showAlert(Utils.getString(this, R.string.msg_no_internet3), getString(R.string.btn_ok));
        }
    }

    /**
     * Posts the international number and the saved language to the verify endpoint. On Android,
     * Retrofit delivers these callbacks on the main thread, so they update views directly.
     */
    private void sendActivationRequest(Context context, String msisdn) {
        String url = "https://wallpapers.example/modules/wallpapers/api/1.0/verifyNumber";
        SharedPreferences prefs = getSharedPreferences("72d016bc-e62a-11eb-ba80-0242ac130004", Context.MODE_PRIVATE);
        // Falls back to si when no language has been saved.
        String selectedLanguage = prefs.getString("selected_language", LanguageUtil.Language.si.toString());
        HelakuruSubscriptionClient client = ServiceGenerator.createService(context, HelakuruSubscriptionClient.class, true);
        Call<ActivateResponse> call = client.sendWallpaperActivateRequest(url, msisdn, selectedLanguage);
        call.enqueue(new Callback<ActivateResponse>() {
            @Override
            public void onResponse(Call<ActivateResponse> call, Response<ActivateResponse> response) {
                ActivateResponse responce = response.body();
                boolean success = false;
                if (responce != null) {
                    ActivateResponse.ActivateBody activateBody = responce.getData();
                    ActivateResponse.Status status = responce.getStatus();

                    // success only means the body had a status and nested data; with a status code
                    // other than 200 the server's description is shown and the generic alert below
                    // is skipped.
                    if (status != null && activateBody != null && activateBody.getData() != null) {
                        success = true;
                        if (status.getCode() == 200) {
                            serverRef = activateBody.getData().getServerRef();
                            // Stored without its tel:+ prefix, e.g. tel:+94771234567 becomes
                            // 94771234567, and sent with the code later.
                            WallpaperPayActivity.this.msisdn = activateBody.getData().getMsisdn().replace("tel:+", "");
                            stage = Stage.PROMPT_OTP;

                            // Switch to manual OTP entry if no SMS was picked up automatically
                            Handler handler1 = new Handler();
                            // After 5000 ms, unless onSmsReceived has set the flag, the phone
                            // layout turns into code entry: mask removed, field cleared, hint
                            // XXXXXX, at most 8 characters and wider spacing. The Handler is
                            // created on the callback thread, so the runnable runs there as well.
                            handler1.postDelayed(() -> {
                                if (!smsReceived) {
                                    descriptionText.setText(renderingEngine.getSettString(getString(R.string.enter_ota)));
                                    descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.large_text_size));
                                    descriptionText2.setVisibility(View.GONE);
                                    actionButton.setText(renderingEngine.getSettString(getString(R.string.wallpaper_activation_button_text2)));
                                    inputField.getTextView().setHint("XXXXXX");
                                    inputField.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_12));
                                    inputField.setText("");
                                    inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                                    progressBar.setVisibility(View.GONE);
                                    inputField.removeTextChangedListener(maskWatcher);
                                    maskWatcher = null;
                                    if (Build.VERSION_CODES.LOLLIPOP <= android.os.Build.VERSION.SDK_INT) {
                                        inputField.setLetterSpacing(0.1f);
                                    }
                                    wrapper.setVisibility(View.VISIBLE);
                                    inputField.getTextView().setVisibility(View.VISIBLE);
                                    actionButton.setVisibility(View.VISIBLE);
                                    taxText.setVisibility(TextView.VISIBLE);
                                    cancelText.setVisibility(TextView.VISIBLE);
                                }
                            }, 5000);
                        } else {
                            showAlert(Utils.getString(WallpaperPayActivity.this, status.getDescription()),
                                    getString(R.string.tv_btn_ok1));
                        }
                    }
                }
                // Reached when the body, its status, its data or the nested data is missing.
                if (!success) {
                    showAlert(Utils.getString(WallpaperPayActivity.this, getString(R.string.msg_error)),
                            getString(R.string.tv_btn_ok1));
                }
            }

            @Override
            public void onFailure(Call<ActivateResponse> call, Throwable t) {
                // Transport failures show the same generic error, and the alert button returns to
                // phone entry.
                showAlert(Utils.getString(WallpaperPayActivity.this, getString(R.string.msg_error)),
                        getString(R.string.tv_btn_ok1));
            }
        });
    }

    /**
     * Sends the code together with msisdn and serverRef as stored from the verify response, plus
     * the saved language.
     */
    private void sendConfirmationRequest(String otp) {
        String url = "https://wallpapers.example/modules/wallpapers/api/1.0/activate";
        SharedPreferences prefs = getSharedPreferences("72d016bc-e62a-11eb-ba80-0242ac130004", Context.MODE_PRIVATE);
        String selectedLanguage = prefs.getString("selected_language", LanguageUtil.Language.si.toString());
        HelakuruSubscriptionClient client = ServiceGenerator.createService(this, HelakuruSubscriptionClient.class, true);
        Call<ConfirmationResponce> call = client.sendWallpaperActivationCall(url, msisdn, otp, serverRef, selectedLanguage);
        call.enqueue(new Callback<ConfirmationResponce>() {
            @Override
            public void onResponse(Call<ConfirmationResponce> call, Response<ConfirmationResponce> response) {
                if (response.body() != null && response.body().getStatus() != null) {
                    ConfirmationResponce.ResponceStatus status =
                            response.body().getStatus();

                    ConfirmationResponce.Data data =
                            response.body().getData();

                    int responceCode = status.getCode();
                    String responseDescription = response.body().getStatus().getDescription();
                    // A 200 code still needs a subscription status in the data before the flow
                    // counts as completed.
                    if (responceCode == 200) {
                        Utils.sendViewToAnalytics(WallpaperPayActivity.this, "wallpaper_activated");
                        String status1 = data.getSUBSCRIPTION_STATUS();
                        if (status1 != null) {
                            // The result carries subscription status, validity end and registered
                            // number for the caller; the server's description is shown with <br>
                            // tags turned into line breaks.
                            stage = Stage.COMPLETED;
                            String validUntil = data.getVALID_UNTIL();
                            Intent intent = new Intent();
                            intent.putExtra(Constants.EXTRA_ACTIVATION_STATUS, status1);
                            intent.putExtra(Constants.EXTRA_VALID_UNTIL, validUntil);
                            intent.putExtra(Constants.EXTRA_REGISTERED_PHONE, msisdn);
                            setResult(RESULT_OK, intent);

                            descriptionText.setText(renderingEngine.getSettString(responseDescription.replace("<br>", "\n")));
                            descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_9));
                            progressBar.setVisibility(View.GONE);
                            actionButton.setVisibility(View.VISIBLE);
                            actionButton.setText(renderingEngine.getSettString(getString(R.string.btn_completed_text)));
                            // INVISIBLE keeps the tax text's space in the layout, while the cancel
                            // text is removed completely.
                            taxText.setVisibility(TextView.INVISIBLE);
                            cancelText.setVisibility(TextView.GONE);

                            // Asks the platform to rebuild the options menu now that the
                            // subscription state has changed.
                            invalidateOptionsMenu();
                        } else {
                            showAlert(Utils.getString(WallpaperPayActivity.this, getString(R.string.msg_error)),
                                    getString(R.string.tv_btn_ok1));
                        }
                    } else {
                        showAlert(Utils.getString(WallpaperPayActivity.this, responseDescription),
                                getString(R.string.tv_btn_ok1));
                    }
                } else {
                    // Without a usable body, an error body shaped like {"Status": {"description":
                    // ...}} supplies the message; read or parse failures leave it null and fall
                    // back to the generic error.
                    if (response.errorBody() != null) {
                        String message = null;
                        try {
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            JSONObject error = jsonObject.getJSONObject("Status");
                            message = error.getString("description");
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (message != null) {
                            showAlert(Utils.getString(WallpaperPayActivity.this, message),
                                    getString(R.string.tv_btn_ok1));
                        } else {
                            showAlert(Utils.getString(WallpaperPayActivity.this, getString(R.string.msg_error)),
                                    getString(R.string.tv_btn_ok1));
                        }

                    } else {
                        showAlert(Utils.getString(WallpaperPayActivity.this, getString(R.string.msg_error)),
                                getString(R.string.tv_btn_ok1));
                    }
                }
            }

            @Override
            public void onFailure(Call<ConfirmationResponce> call, Throwable t) {
                // Transport failures during confirmation also reset to phone entry through the
                // alert button, so the user must verify again.
                showAlert(Utils.getString(WallpaperPayActivity.this, getString(R.string.msg_error)),
                        getString(R.string.tv_btn_ok1));
            }
        });
    }

    // Steps of the subscription flow; the action button acts according to the current one
    enum Stage {
        /**
         * onClick handles each of these three stages, and no stage comes back to an earlier one
         * except through an alert reset to PROMPT_PHONE_NO.
         */
        PROMPT_PHONE_NO, PROMPT_OTP, COMPLETED
    }
}
