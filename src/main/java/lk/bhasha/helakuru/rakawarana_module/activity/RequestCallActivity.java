/*
 * Shows a dialog-sized window where the user asks for a call back by entering a name and phone
 * number, prefilled from the stored user when one exists. Tapping the request button validates
 * both fields, shows the progress bar, records an analytics event and posts the trimmed values
 * through RakawaranaClient. The outcome arrives asynchronously. On success the form is swapped for
 * the success texts, and on failure or when offline an alert is shown. In every case the progress
 * bar shown by the click handler is hidden again.
 */
package lk.bhasha.helakuru.rakawarana_module.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.regex.Pattern;

import lk.bhasha.helakuru.activity.HelakuruBaseActivity;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.rakawarana_module.R;
import lk.bhasha.helakuru.rakawarana_module.api.RakawaranaClient;
import lk.bhasha.helakuru.rakawarana_module.config.Config;
import lk.bhasha.helakuru.rakawarana_module.config.RakawaranaConstant;
import lk.bhasha.helakuru.rakawarana_module.model.RequestCallResponse;
import lk.bhasha.helakuru.rakawarana_module.util.RakawaranaUtils;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.views.ButtonPlus;
import lk.bhasha.sdk.views.TextViewPlus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestCallActivity extends HelakuruBaseActivity {

    /**
     * Compared with the status code inside the response body, not with the HTTP status of the
     * response.
     */
    private final int CODE_SUCCESS = 200;
    private ProgressBar progressBarRequestCall;
    private EditText edtNameRequestCall,edtPhoneRequestCall;
    private ButtonPlus btnRequest;
    private TextViewPlus tvMessageSuccess,tvTitleSccess;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView adds content, otherwise
        // Android throws at runtime.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_request_call);
        // Taps outside the window do not close it, so the close image and a successful request are
        // the ways the screen changes.
        setFinishOnTouchOutside(false);
        // The transparent background and the full-width, wrap-content layout make the content look
        // like a floating panel.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        init();
    }

    private void init() {
        progressBarRequestCall = findViewById(R.id.progress_bar_request_call);

        ImageView imgClose = findViewById(R.id.img_close_request_call);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        edtNameRequestCall = findViewById(R.id.edt_name_request_call);
        edtPhoneRequestCall = findViewById(R.id.edt_phone_no_request_call);
        btnRequest = findViewById(R.id.btn_request_call);
        tvMessageSuccess = findViewById(R.id.tv_msg_success);
        tvTitleSccess = findViewById(R.id.tv_title_success);

        // Without a stored user both fields start empty and must be typed in.
        HelakuruUser user = Utils.getHelakuruUser(this);
        if(user != null) {
            edtNameRequestCall.setText(user.getName());
            edtPhoneRequestCall.setText(user.getPhone());
        }

        btnRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens beyond the field error unless validation passes. The values sent
                // are trimmed, so surrounding spaces never reach the server.
                if(validateInputs(edtNameRequestCall,edtPhoneRequestCall)) {
                    progressBarRequestCall.setVisibility(View.VISIBLE);
                    Utils.hideKeyboard(getCurrentFocus());
                    Utils.sendViewToAnalytics(RequestCallActivity.this, RakawaranaConstant.TAG_RAKAWARANA_DID_REQUEST_CALL);
                    sendRequestCall(edtPhoneRequestCall.getText().toString().trim(),edtNameRequestCall.getText().toString().trim());
                }
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, so at most one field shows an error at a
     * time. The emptiness checks use the raw text, while the pattern check uses the trimmed phone
     * text.
     */
    private boolean validateInputs(EditText edtNameRequestCall,EditText edtPhoneRequestCall) {
        if (edtNameRequestCall.getText().toString().isEmpty()) {
            edtNameRequestCall.setError(getResources().getString(R.string.error_empty_name));
            return false;
        } else if (edtPhoneRequestCall.getText().toString().isEmpty()) {
            edtPhoneRequestCall.setError(getResources().getString(R.string.error_empty_phone));
            return false;
        } else if(!isValidPhone(edtPhoneRequestCall.getText().toString().trim())) {
            edtPhoneRequestCall.setError(getResources().getString(R.string.error_empty_phone));
            return false;
        }
        return true;
    }

    /**
     * Accepts "+94" or "0" followed by exactly nine digits, or exactly twelve digits. "0771234567"
     * and "+94771234567" match, while "771234567" fails because it has nine digits and no prefix.
     */
    public static boolean isValidPhone(CharSequence target) {
        String phoneNumberRegx = "((\\+94|0)\\d{9}|(\\d{12}))";
        Pattern pattern = Pattern.compile(phoneNumberRegx);
        return !TextUtils.isEmpty(target) && pattern.matcher(target).matches();
    }

    private void sendRequestCall(String number, String name) {

        // When offline no request is built. The alert is shown and the progress bar from the click
        // handler is hidden here.
        if (Utils.isNetworkAvailable(this)) {
            RakawaranaClient activateClient = ServiceGenerator.createService(this, RakawaranaClient.class, true);
            // A local number's leading "0" is replaced with "94": "0771234567" becomes
            // "94771234567". A "+94" number only drops the "+", and a twelve-digit number is sent
            // as typed.
            Call<RequestCallResponse> verifyCall = activateClient.sendRequestCall(Config.RAKAWARANA_REQUEST_CALL_URL, number.startsWith("0") ? "94" + number.substring(1) : number.replace("+", ""), name);
            // Retrofit delivers these callbacks on the Android main thread, which is why they
            // update views directly.
            verifyCall.enqueue(new Callback<RequestCallResponse>() {
                @Override
                public void onResponse(Call<RequestCallResponse> call, Response<RequestCallResponse> response) {
                    Log.d("RakawaranaActivateActivity", "verify Request success");
                    // Success needs a body, a status object and code 200. A non-2xx HTTP response
                    // has a null body in Retrofit and so takes the alert branch.
                    if (response.body() != null && response.body().getStatus() != null && response.body().getStatus().getCode() == CODE_SUCCESS) {
                        Log.d("RakawaranaActivateActivity", "verify Request body success");

                        setViewAfterSuccessRequestCall();
                    } else {
                        Log.e("RakawaranaActivateActivity", "verify Request Fail");
                        RakawaranaUtils.showAlertDialog(RequestCallActivity.this, Utils.getString(RequestCallActivity.this,R.string.error_something_wrong), getString(lk.bhasha.helakuru.R.string.btn_ok));
                    }
                    // Runs after either branch, so the spinner disappears whether the request
                    // succeeded or not.
                    if (progressBarRequestCall != null)
                        progressBarRequestCall.setVisibility(View.GONE);
                }
                @Override
                public void onFailure(Call<RequestCallResponse> call, Throwable t) {
                    Log.e("RakawaranaActivateActivity", "verify Request Fail" + t.getMessage());
                    RakawaranaUtils.showAlertDialog(RequestCallActivity.this, Utils.getString(RequestCallActivity.this,R.string.error_something_wrong), getString(lk.bhasha.helakuru.R.string.btn_ok));
                    if (progressBarRequestCall != null)
                        progressBarRequestCall.setVisibility(View.GONE);
                }
            });

        } else {
            RakawaranaUtils.showAlertDialog(this, Utils.getString(this, lk.bhasha.helakuru.R.string.msg_no_internet3), getString(lk.bhasha.helakuru.R.string.btn_ok));
            if (progressBarRequestCall != null)
                progressBarRequestCall.setVisibility(View.GONE);
        }
    }

    /**
     * Only the inputs and the button are hidden. The close image stays visible as the way to leave
     * after the success texts appear.
     */
    private void setViewAfterSuccessRequestCall() {
        edtNameRequestCall.setVisibility(View.GONE);
        edtPhoneRequestCall.setVisibility(View.GONE);
        edtNameRequestCall.setVisibility(View.GONE);
        edtPhoneRequestCall.setVisibility(View.GONE);
        btnRequest.setVisibility(View.GONE);
        tvTitleSccess.setVisibility(View.VISIBLE);
        tvMessageSuccess.setVisibility(View.VISIBLE);
    }
}
