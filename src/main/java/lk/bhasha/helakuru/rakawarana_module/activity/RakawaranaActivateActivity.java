/*
 * Runs an insurance activation form, shown as a dialog-styled window, in two network steps.
 * Tapping Activate validates the fields, sends a verify request for the phone number and at once
 * opens a PIN popup. The asynchronous verify callback stores its body in verifyResponse, which the
 * PIN confirmation later reads to send the server reference with the form data. The shared
 * progressBarVerify belongs to the popup and is hidden by each callback. On a successful
 * confirmation the subscription details are saved to shared preferences and the activity finishes
 * with RESULT_OK.
 */
package lk.bhasha.helakuru.rakawarana_module.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import lk.bhasha.helakuru.activity.HelakuruBaseActivity;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.rakawarana_module.R;
import lk.bhasha.helakuru.rakawarana_module.adapter.RelationshipAdapter;
import lk.bhasha.helakuru.rakawarana_module.api.RakawaranaClient;
import lk.bhasha.helakuru.rakawarana_module.config.RakawaranaConstant;
import lk.bhasha.helakuru.rakawarana_module.model.ConfirmActivationResponse;
import lk.bhasha.helakuru.rakawarana_module.model.VerifyResponse;
import lk.bhasha.helakuru.rakawarana_module.util.RakawaranaUtils;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.helakuru.view.NDSpinner;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.ButtonPlus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RakawaranaActivateActivity extends HelakuruBaseActivity {

    private EditText edtName;
    private EditText edtNIC;
    private EditText edtPhone;
    private EditText edtBearer;
    private ProgressBar progressBarVerify;

    /**
     * Holds the last verify body whose status code was 200. It stays null until then, and
     * sendConfirmActivationRequest refuses to confirm while it is null. A later failed verify does
     * not clear a value stored earlier.
     */
    private VerifyResponse verifyResponse;
    /**
     * Set only when the launching intent carries the limit extra; otherwise it keeps Java's
     * default of 0, not DEFAULT_RANGE_VALUE. It is sent unchanged in the activation call.
     */
    private int insuranceRangeValue;
    private NDSpinner spinnerRelationship;
    /**
     * Compared with the status code inside the response body, not with the HTTP status of the
     * response.
     */
    private final int CODE_SUCCESS = 200;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView; calling it after content is set throws an
        // AndroidRuntimeException.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_rakawarana_activate);
        // Together with the transparent background and the full-width, wrap-height layout, this
        // makes the activity behave like a modal dialog that outside touches cannot close.
        setFinishOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        getExtras(getIntent());
        init();
    }

    private void getExtras(Intent intent) {

        // The default passed to getIntExtra is never used, because this branch only runs when the
        // extra exists.
        if (intent != null && intent.hasExtra(RakawaranaConstant.EXTRA_INSURANCE_LIMIT_VALUE)) {

            insuranceRangeValue = intent.getIntExtra(RakawaranaConstant.EXTRA_INSURANCE_LIMIT_VALUE, RakawaranaConstant.DEFAULT_RANGE_VALUE);

        }

    }

    @SuppressLint("ClickableViewAccessibility")
    private void init() {

        final SettRenderingEngine engine = new SettRenderingEngine(this);

        edtName = findViewById(R.id.edt_name_registration);
        edtNIC = findViewById(R.id.edt_nic_no_registration);
        edtPhone = findViewById(R.id.edt_phone_no_registration);
        edtBearer = findViewById(R.id.edt_insurance_bearer_registration);

        // Prefills name and phone from the stored user when one exists; NIC and bearer always
        // start empty.
        HelakuruUser helakuruUser = Utils.getHelakuruUser(this);
        if (helakuruUser != null) {
            edtName.setText(helakuruUser.getName());
            edtPhone.setText(helakuruUser.getPhone());
        }

        // Adds the explanation after the bearer label; the nested small tags shrink it two steps.
        edtBearer.setHint(Html.fromHtml(engine.getSettString(getString(R.string.text_bearer)) + "<small><small> " + engine
                .getSettString(getString(R.string.text_bearer_explain)) + "</small></small>"));

        spinnerRelationship = findViewById(R.id.spn_relationship);

        List<String> relations = Arrays.asList(getResources().getStringArray(R.array.relations));

        RelationshipAdapter adapter = new RelationshipAdapter(this,R.layout.component_relationship_item, R.id.tv_relation_name, relations);

        spinnerRelationship.setAdapter(adapter);
        spinnerRelationship.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // RelationshipAdapter.selectedPosition and relationPosition are static, so they
                // are shared by every instance and outlive this activity. While selectedPosition
                // is still -1 this call only records it. Only later selections set
                // relationPosition, which validateInputs checks against -1.
                if (RelationshipAdapter.selectedPosition != -1) {
                    adapter.notifyDataSetChanged();
                    RelationshipAdapter.relationPosition = position;
                }
                RelationshipAdapter.selectedPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ButtonPlus btnActivate = findViewById(R.id.btn_activate);
        // The verify request is sent and the PIN popup opened in the same tap, without waiting for
        // the verify result. The user may therefore confirm a PIN before verifyResponse has
        // arrived.
        btnActivate.setOnClickListener(v -> {
            if (validateInputs(edtName, edtNIC, edtPhone, edtBearer)) {
                Utils.sendViewToAnalytics(this, RakawaranaConstant.TAG_RAKAWARANA_CONFIRMED_DETAILS);
                sendVerifyRequest(edtPhone.getText().toString().trim());
                showInputPinPopup();
            }
        });

    }

    /**
     * Returns at the first failing check, so only one field shows an error at a time. All
     * emptiness checks, including the relationship, come before the phone-format, operator-prefix
     * and NIC checks.
     */
    private boolean validateInputs(EditText edtName, EditText edtNIC, EditText edtPhone, EditText edtBearer) {

        if (edtName.getText().toString().isEmpty()) {
            edtName.setError(getResources().getString(R.string.error_empty_name));
            return false;
        } else if (edtNIC.getText().toString().isEmpty()) {
            edtNIC.setError(getResources().getString(R.string.error_empty_nic));
            return false;
        } else if (edtPhone.getText().toString().isEmpty()) {
            edtPhone.setError(getResources().getString(R.string.error_empty_phone));
            return false;
        } else if (edtBearer.getText().toString().isEmpty()) {
            edtBearer.setError(getResources().getString(R.string.error_empty_bearer));
            return false;
        } else if (RelationshipAdapter.relationPosition == -1) {
            RakawaranaUtils.showAlertDialog(this, Utils.getString(RakawaranaActivateActivity.this, R.string.error_empty_relation), getString(lk.bhasha.helakuru.R.string.btn_ok));
            return false;
        } else if (!isValidPhone(edtPhone.getText().toString().trim())) {
            edtPhone.setError(getResources().getString(R.string.error_empty_phone));
            return false;
        } else if (isInvalidDialogNumber(edtPhone.getText().toString().trim())) {
            edtPhone.setError(getResources().getString(R.string.error_not_dialog_number));
            return false;
        }
        // NIC Validation
        else if (!Utils.isValidNIC(edtNIC.getText().toString().trim())) {
            edtNIC.setError(getResources().getString(R.string.error_empty_nic));
            return false;
        }
        return true;
    }

    public static boolean isValidPhone(CharSequence phone) {
        // matches() tests the whole string: +94 or 0 then nine digits, or exactly twelve digits.
        // For example, 0771234567 and +94771234567 pass, while 94771234567 has eleven digits and
        // fails.
        Pattern pattern = Pattern.compile("((\\+94|0)\\d{9}|(\\d{12}))");
        return !TextUtils.isEmpty(phone) && pattern.matcher(phone).matches();
    }

    private boolean isInvalidDialogNumber(String phone) {
        // True unless the number starts with 077, +9477, 076 or +9476. For example, 0712345678 is
        // rejected and +94761234567 is accepted. A twelve-digit number that passed isValidPhone
        // starts with none of these prefixes, so it is always rejected here.
        return !phone.startsWith("077") && !phone.startsWith("+9477") && !phone.startsWith("076") && !phone.startsWith("+9476");
    }

    private void sendVerifyRequest(String mobileNumber) {

        // Converts to local form so the next step gives one shape, for example +94771234567
        // becomes 0771234567. The request then sends 94 plus everything after the leading 0,
        // giving 94771234567.
        if (mobileNumber.startsWith("+94")) {
            mobileNumber = mobileNumber.replace("+94", "0");
        }

        if (Utils.isNetworkAvailable(this)) {
            RakawaranaClient tempClient = ServiceGenerator.createService(this, RakawaranaClient.class, true);
            Call<VerifyResponse> call = tempClient.sendVerifyCall("https://service.example/modules/insurance/api/Provision/Verify", "94" + mobileNumber.substring(1));
            call.enqueue(new Callback<VerifyResponse>() {
                @Override
                public void onResponse(Call<VerifyResponse> call, Response<VerifyResponse> response) {
                    Log.d("RakawaranaActivateActivity", "verify Request success");

                    // Any missing body, missing status or non-200 code counts as failure. The
                    // error dialog is shown and verifyResponse is left as it was.
                    if (response.body() == null || response.body().getStatus() == null || response.body().getStatus().getCode() != CODE_SUCCESS) {
                        Log.e("RakawaranaActivateActivity", "verify Request Fail");
                        RakawaranaUtils.showAlertDialog(RakawaranaActivateActivity.this, Utils.getString(RakawaranaActivateActivity.this, R.string.error_something_wrong), getString(lk.bhasha.helakuru.R.string.btn_ok));
                    } else {
                        verifyResponse = response.body();
                    }

                    // The field is null if the popup has never been created yet. Both callbacks
                    // hide the bar whatever the outcome.
                    if (progressBarVerify != null) {
                        progressBarVerify.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onFailure(Call<VerifyResponse> call, Throwable t) {
                    Log.e("RakawaranaActivateActivity", "verify Request Fail" + t.getMessage());
                    RakawaranaUtils.showAlertDialog(RakawaranaActivateActivity.this, Utils.getString(RakawaranaActivateActivity.this, R.string.error_something_wrong), getString(lk.bhasha.helakuru.R.string.btn_ok));

                    if (progressBarVerify != null) {
                        progressBarVerify.setVisibility(View.GONE);
                    }
                }
            });

        } else {
            // This offline branch runs before showInputPinPopup on the same tap. On a first
            // attempt progressBarVerify is still null here, so the bar is not hidden.
            RakawaranaUtils.showAlertDialog(RakawaranaActivateActivity.this, Utils.getString(RakawaranaActivateActivity.this, lk.bhasha.helakuru.R.string.msg_no_internet3), getString(lk.bhasha.helakuru.R.string.btn_ok));
            if (progressBarVerify != null) {
                progressBarVerify.setVisibility(View.GONE);
            }
        }

    }

    private void showInputPinPopup() {

        // A new dialog and a new layout are built on each successful Activate tap.
        final AlertDialog alertDialog = new AlertDialog.Builder(this, lk.bhasha.helakuru.R.style.CustomAlertDialogStyle).create();

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.layout_input_pin_popup_dialog, null);
        alertDialog.setView(view);

        EditText edtPin = view.findViewById(R.id.edt_pin_number);
        // Caps PIN input at eight characters; no digit or minimum-length check is made here.
        edtPin.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });

        // Replaces the shared field, so the verify and confirm callbacks act on the bar in this
        // popup. The bar starts visible while the verify request is pending.
        progressBarVerify = view.findViewById(R.id.progress_bar_verify);
        if (progressBarVerify != null) {
            progressBarVerify.setVisibility(View.VISIBLE);
        }

        ButtonPlus btnConfirm = view.findViewById(R.id.btn_confirm_pin);
        btnConfirm.setOnClickListener(v -> {
            // Only an empty PIN is rejected; surrounding spaces are trimmed before sending.
            if (!edtPin.getText().toString().isEmpty()) {
                Utils.hideKeyboard(edtPin);
                if (progressBarVerify != null) {
                    progressBarVerify.setVisibility(View.VISIBLE);
                }
                Utils.sendViewToAnalytics(this, RakawaranaConstant.TAG_RAKAWARANA_CONFIRMED_PIN);
                sendConfirmActivationRequest(alertDialog, edtPin.getText().toString().trim());
            } else {
                edtPin.setError(getResources().getString(R.string.error_empty_pin));
            }
        });

        alertDialog.show();

    }

    private void sendConfirmActivationRequest(AlertDialog alertDialog, String Pin) {

        if (Utils.isNetworkAvailable(this)) {
            RakawaranaClient tempClient = ServiceGenerator.createService(this, RakawaranaClient.class, true);
            // Null when the verify call failed, went offline, or has not returned yet; only the
            // generic error dialog is shown then.
            if (verifyResponse != null) {
                VerifyResponse.Data verifyData = verifyResponse.getData();
                // Sends the spinner's displayed text, while validation relied on the static
                // relationPosition.
                String selectedRelation = spinnerRelationship.getSelectedItem().toString();
                // Name, NIC, phone and bearer are sent untrimmed, and the phone is sent as typed,
                // not in the 94-prefixed form used for verification.
                Call<ConfirmActivationResponse> call = tempClient.sendConfirmationCall("https://service.example/modules/insurance/api/Provision/Activate",
                        Pin, verifyData.getServerRef(), edtName.getText().toString(), edtNIC.getText().toString(),
                        edtPhone.getText().toString(), edtBearer.getText().toString(), selectedRelation, insuranceRangeValue);
                call.enqueue(new Callback<ConfirmActivationResponse>() {
                    @Override
                    public void onResponse(Call<ConfirmActivationResponse> call, Response<ConfirmActivationResponse> response) {
                        Log.d("RakawaranaActivateActivity", "confirm Request success");

                        if (progressBarVerify != null) {
                            progressBarVerify.setVisibility(View.GONE);
                        }

                        // The success test mirrors the verify check. On failure the popup stays
                        // open so the user can re-enter the PIN.
                        if (response.body() == null || response.body().getStatus() == null || response.body().getStatus().getCode() != CODE_SUCCESS) {
                            RakawaranaUtils.showAlertDialog(RakawaranaActivateActivity.this, Utils.getString(RakawaranaActivateActivity.this, R.string.error_something_wrong), getString(lk.bhasha.helakuru.R.string.btn_ok));
                        } else {
                            // Details are saved before finish so the caller can read them when it
                            // gets the result. The dialog is dismissed after finish() to avoid
                            // leaving its window attached.
                            saveActivateDetails(response.body());
                            setResultAfterConfirmResponse();
                            alertDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<ConfirmActivationResponse> call, Throwable t) {
                        Log.e("RakawaranaActivateActivity", "confirm Request Fail" + t.getMessage());
                        RakawaranaUtils.showAlertDialog(RakawaranaActivateActivity.this, Utils.getString(RakawaranaActivateActivity.this, R.string.error_something_wrong), getString(lk.bhasha.helakuru.R.string.btn_ok));

                        if (progressBarVerify != null) {
                            progressBarVerify.setVisibility(View.GONE);
                        }
                    }
                });

            } else {
                RakawaranaUtils.showAlertDialog(RakawaranaActivateActivity.this, Utils.getString(RakawaranaActivateActivity.this, R.string.error_something_wrong), getString(lk.bhasha.helakuru.R.string.btn_ok));
            }

        } else {
            RakawaranaUtils.showAlertDialog(RakawaranaActivateActivity.this, Utils.getString(RakawaranaActivateActivity.this, lk.bhasha.helakuru.R.string.msg_no_internet3), getString(lk.bhasha.helakuru.R.string.btn_ok));
            if (progressBarVerify != null) {
                progressBarVerify.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Writes four strings from the response data under fixed keys in the private file
     * "preference_rakawarana". apply() commits them in memory at once and writes to disk in the
     * background.
     */
    private void saveActivateDetails(ConfirmActivationResponse response) {
        if (response != null) {
            SharedPreferences.Editor editor = getSharedPreferences("preference_rakawarana", MODE_PRIVATE).edit();
            editor.putString("preference_status", response.getData().getSubscription_status());
            editor.putString("preference_policy_no", response.getData().getPolicy_no());
            editor.putString("preference_valid_until", response.getData().getValid_until());
            editor.putString("preference_amount_label", response.getData().getAmount_label());
            editor.apply();
        }
    }

    /**
     * Signals success to the caller that launched this activity for a result; failure paths never
     * set a result.
     */
    private void setResultAfterConfirmResponse() {
        setResult(RESULT_OK);
        finish();
    }

}
