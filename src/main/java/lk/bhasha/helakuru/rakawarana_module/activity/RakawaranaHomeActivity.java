/*
 * Shows one of two layouts from the policy state kept in shared preferences. A cover choice
 * appears when the kept status is not active, and the policy's number, cover and end date appear
 * when it is. onCreate draws the kept state at once and then asks the server for the current one.
 * The refresh, a successful deactivation and an OK from the activation screen each rewrite or
 * reread the preferences and call showPolicy again. Deactivation shows a progress bar, and any
 * failure shows an alert.
 */
package lk.bhasha.helakuru.rakawarana_module.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import lk.bhasha.helakuru.activity.HelakuruBaseActivity;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.rakawarana_module.R;
import lk.bhasha.helakuru.rakawarana_module.api.RakawaranaClient;
import lk.bhasha.helakuru.rakawarana_module.config.Config;
import lk.bhasha.helakuru.rakawarana_module.config.RakawaranaConstant;
import lk.bhasha.helakuru.rakawarana_module.model.ConfirmActivationResponse;
import lk.bhasha.helakuru.rakawarana_module.model.DeactivateResponse;
import lk.bhasha.helakuru.rakawarana_module.model.PolicyDetails;
import lk.bhasha.helakuru.rakawarana_module.util.RakawaranaUtils;
import lk.bhasha.helakuru.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The insurance tile's home. Without an active policy the user picks a cover and goes on to the
 * activation (RakawaranaActivateActivity); with one, the policy kept in "preference_rakawarana" is
 * shown, refreshed from the server, and can be deactivated. A call-back can be asked for either way.
 */
public class RakawaranaHomeActivity extends HelakuruBaseActivity {

    /**
     * Matched in onActivityResult against the activation launched from the next button.
     */
    private static final int REQUEST_ACTIVATE = 1;
    /**
     * Holds status, policy number, cover label and end date; every layout decision reads these
     * values, never the server reply directly.
     */
    private SharedPreferences preferences;
    private View layoutCover, layoutPolicy;
    private RadioGroup rgCover;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rakawarana_home);
        Utils.sendViewToAnalytics(this, RakawaranaConstant.TAG_RAKAWARANA_HOME_LOAD);
        preferences = getSharedPreferences(RakawaranaConstant.SHARED_PREFERENCE_NAME_RAKAWARANA, MODE_PRIVATE);
        layoutCover = findViewById(R.id.layout_cover_rakawarana);
        layoutPolicy = findViewById(R.id.layout_policy_rakawarana);
        progressBar = findViewById(R.id.progress_bar_rakawarana);

        // one choice per cover, the default one checked
        rgCover = findViewById(R.id.rg_cover_rakawarana);
        // Each cover value becomes a radio button with a generated id, which RadioGroup.check
        // needs, and with the value in its tag, which the next button reads back. The label shows
        // the value times 1000, so 50 is shown as 50000.
        for (int cover : getResources().getIntArray(R.array.rakawarana_covers)) {
            RadioButton button = new RadioButton(this);
            button.setId(View.generateViewId());
            button.setTag(cover);
            button.setText(getString(R.string.label_cover_rakawarana, cover * 1000));
            rgCover.addView(button);
            if (cover == RakawaranaConstant.DEFAULT_RANGE_VALUE) rgCover.check(button.getId());
        }

        findViewById(R.id.btn_next_rakawarana).setOnClickListener(v -> {
            Utils.sendViewToAnalytics(this, RakawaranaConstant.TAG_RAKAWARANA_HOME_NEXT_BUTTON);
            // The checked button's tag is the chosen cover, handed to the activation screen as the
            // insurance limit.
            int cover = (int) rgCover.findViewById(rgCover.getCheckedRadioButtonId()).getTag();
            startActivityForResult(new Intent(this, RakawaranaActivateActivity.class)
                    .putExtra(RakawaranaConstant.EXTRA_INSURANCE_LIMIT_VALUE, cover), REQUEST_ACTIVATE);
        });
        findViewById(R.id.btn_deactivate_rakawarana).setOnClickListener(v -> {
            Utils.sendViewToAnalytics(this, RakawaranaConstant.TAG_RAKAWARANA_WILL_DEACTIVATE);
            deactivate();
        });
        findViewById(R.id.btn_request_call_rakawarana).setOnClickListener(v -> {
            Utils.sendViewToAnalytics(this, RakawaranaConstant.TAG_RAKAWARANA_CLICK_REQUEST_CALL_BUTTON);
            startActivity(new Intent(this, RequestCallActivity.class));
        });

        // The kept state shows at once so the screen never waits on the network; refreshPolicy
        // then redraws if the server answers.
        showPolicy();
        refreshPolicy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK activation redraws; a cancelled one leaves the cover choice as it was.
        if (requestCode == REQUEST_ACTIVATE && resultCode == RESULT_OK) showPolicy();
    }

    /** The kept policy while it is active, else the cover choice. */
    private void showPolicy() {
        // A missing status reads as null and compares unequal, so a user who never activated sees
        // the cover choice, and so does one with any other stored status, such as the deactivated
        // one.
        boolean active = RakawaranaConstant.STATUS_ACTIVE.equals(preferences.getString(RakawaranaConstant.PREFERENCE_STATUS, null));
        layoutPolicy.setVisibility(active ? View.VISIBLE : View.GONE);
        layoutCover.setVisibility(active ? View.GONE : View.VISIBLE);
        if (active) {
            ((TextView) findViewById(R.id.tv_policy_no_rakawarana)).setText(getString(R.string.label_policy_no_rakawarana,
                    preferences.getString(RakawaranaConstant.PREFERENCE_POLICY_NO, "")));
            ((TextView) findViewById(R.id.tv_cover_rakawarana)).setText(preferences.getString(RakawaranaConstant.PREFERENCE_AMOUNT_LABEL, ""));
            ((TextView) findViewById(R.id.tv_valid_until_rakawarana)).setText(getString(R.string.label_valid_until_rakawarana,
                    preferences.getString(RakawaranaConstant.PREFERENCE_VALID_UNTIL, "")));
        }
    }

    /** Takes the kept policy's current state from the server. */
    private void refreshPolicy() {
        String policyNo = preferences.getString(RakawaranaConstant.PREFERENCE_POLICY_NO, null);
        // Without a kept policy number there is nothing to look up, and without a network the kept
        // state simply stays on screen.
        if (policyNo == null || !Utils.isNetworkAvailable(this)) return;
        ServiceGenerator.createService(this, RakawaranaClient.class, true)
                .getPolicyDetails(Config.RAKAWARANA_GET_POLICY_DETAILS_URL, policyNo).enqueue(new Callback<PolicyDetails>() {
                    @Override
                    public void onResponse(Call<PolicyDetails> call, Response<PolicyDetails> response) {
                        PolicyDetails body = response.body();
                        // Only a success reply is written back; other replies and failures leave
                        // the kept values and the screen untouched.
                        if (body != null && body.getStatus() != null && body.getStatus().getCode() == RakawaranaConstant.CODE_SUCCESS) {
                            ConfirmActivationResponse.Policy policy = body.getData();
                            // The policy number itself is not rewritten, and a status other than
                            // active from the server flips the screen to the cover choice in the
                            // following showPolicy.
                            preferences.edit().putString(RakawaranaConstant.PREFERENCE_STATUS, policy.getSubscription_status())
                                    .putString(RakawaranaConstant.PREFERENCE_AMOUNT_LABEL, policy.getAmount_label())
                                    .putString(RakawaranaConstant.PREFERENCE_VALID_UNTIL, policy.getValid_until()).apply();
                            showPolicy();
                        }
                    }

                    @Override
                    public void onFailure(Call<PolicyDetails> call, Throwable t) {
                    }
                });
    }

    private void deactivate() {
        if (!Utils.isNetworkAvailable(this)) {
            RakawaranaUtils.showAlertDialog(this, Utils.getString(this, lk.bhasha.helakuru.R.string.msg_no_internet3), getString(lk.bhasha.helakuru.R.string.btn_ok));
            return;
        }
        // Shown for the length of the call and hidden first on both reply paths.
        progressBar.setVisibility(View.VISIBLE);
        ServiceGenerator.createService(this, RakawaranaClient.class, true).sendDeactivateCall(Config.RAKAWARANA_DEACTIVATE_URL,
                preferences.getString(RakawaranaConstant.PREFERENCE_POLICY_NO, "")).enqueue(new Callback<DeactivateResponse>() {
            @Override
            public void onResponse(Call<DeactivateResponse> call, Response<DeactivateResponse> response) {
                progressBar.setVisibility(View.GONE);
                DeactivateResponse body = response.body();
                if (body != null && body.getStatus() != null && body.getStatus().getCode() == RakawaranaConstant.CODE_SUCCESS) {
                    // Only the status changes locally; the policy number stays kept, so the next
                    // refreshPolicy still looks the policy up.
                    preferences.edit().putString(RakawaranaConstant.PREFERENCE_STATUS, RakawaranaConstant.STATUS_DEACTIVE).apply();
                    showPolicy();
                } else {
                    // A reply without the success code is treated the same as no reply at all.
                    failed();
                }
            }

            @Override
            public void onFailure(Call<DeactivateResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                failed();
            }
        });
    }

    private void failed() {
        // One generic message serves both a refusal and a transport failure.
        RakawaranaUtils.showAlertDialog(this, Utils.getString(this, R.string.error_something_wrong), getString(lk.bhasha.helakuru.R.string.btn_ok));
    }
}
