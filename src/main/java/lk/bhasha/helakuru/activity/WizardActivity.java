/*
 * Leads the user through gated steps, and recomputes them from system state whenever the screen
 * resumes or regains focus: is this package's keyboard enabled, is it the default, then which
 * package to choose. Each button is enabled only for the step that is due, so the steps are taken
 * in order. The package sheet calls handleActionFromBottomSheet. Basic completes at once; Pro
 * opens the Pro screen and completes whatever that screen returns. Completing sets the
 * wizard-completed flag and opens DashboardActivity, while setup-only mode finishes as soon as the
 * keyboard is the default.
 */
package lk.bhasha.helakuru.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.fragment.PackageFeaturesFragment;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.Utils;

/**
 * First-run setup: turn the Helakuru keyboard on in the system's keyboard settings, switch to it
 * with the system's keyboard picker, then choose Basic or Pro (PackageFeaturesFragment); then
 * the home screen. From the side menu's "Setup" only the two keyboard steps are shown.
 */
public class WizardActivity extends HelakuruBaseActivity {

    /**
     * Boolean intent extra. When true, the package step is hidden and the screen closes once the
     * keyboard is switched.
     */
    public static final String EXTRA_SETUP_ONLY = "setup_only";
    /**
     * Matched in onActivityResult to complete the wizard after the Pro screen.
     */
    private static final int REQUEST_PRO = 301;
    /**
     * Lets handleActionFromBottomSheet find the sheet it has to dismiss.
     */
    private static final String TAG_PACKAGES = "package_features";

    /** The package the chooser opens on: Basic (true) or Pro. */
    public static boolean freePackageSelected = true;

    private boolean setupOnly;
    private Button enableButton;
    private Button switchButton;
    private Button packageButton;
    private TextView stepText;

    /** A Pro user's chooser opens on Pro. */
    public static void updateVariables(Context context) {
        // Any status other than "ACTIVE" opens the chooser on Basic.
        freePackageSelected = !Utils.getActivationStatusFromPreference(context).equals("ACTIVE");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard);
        setupOnly = getIntent().getBooleanExtra(EXTRA_SETUP_ONLY, false);
        // Recomputed on every create, overwriting a choice left over from an earlier run.
        updateVariables(this);

        stepText = findViewById(R.id.tv_step_wizard);
        enableButton = findViewById(R.id.btn_enable_keyboard_wizard);
        switchButton = findViewById(R.id.btn_switch_keyboard_wizard);
        packageButton = findViewById(R.id.btn_choose_package_wizard);

        enableButton.setOnClickListener(v -> {
            Utils.sendViewToAnalytics(this, "wizard_enable_keyboard");
            // Enabling happens in system settings; the result is picked up by updateSteps when
            // onResume runs on return.
            startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
        });
        switchButton.setOnClickListener(v -> {
            Utils.sendViewToAnalytics(this, "wizard_switch_keyboard");
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showInputMethodPicker();
        });
        // A new sheet is shown on each tap, always under the same tag.
        packageButton.setOnClickListener(v -> PackageFeaturesFragment.getInstance()
                .show(getSupportFragmentManager(), TAG_PACKAGES));
        packageButton.setVisibility(setupOnly ? View.GONE : View.VISIBLE);
        // Sets the button states before the first resume. onResume calls updateSteps again right
        // after.
        updateSteps();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateSteps();
    }

    /** The picker is a window over this screen, so a switch shows when the focus comes back. */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) updateSteps();
    }

    private void updateSteps() {
        boolean enabled = isKeyboardEnabled();
        // Switching only counts once the keyboard is enabled, so a disabled keyboard always shows
        // the enable step.
        boolean switched = enabled && isKeyboardSwitched();
        enableButton.setEnabled(!enabled);
        switchButton.setEnabled(enabled && !switched);
        packageButton.setEnabled(switched);
        // For example, enabled true and switched false gives wizard_step_switch with only the
        // switch button enabled.
        stepText.setText(!enabled ? R.string.wizard_step_enable
                : !switched ? R.string.wizard_step_switch
                : setupOnly ? R.string.wizard_step_done : R.string.wizard_step_package);
        // Because this runs on create, resume and focus, a setup-only launch with the keyboard
        // already the default closes straight away.
        if (switched && setupOnly) {
            finish();
        }
    }

    private boolean isKeyboardEnabled() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Any input method from this app's package counts as enabled.
        for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
            if (info.getPackageName().equals(getPackageName())) return true;
        }
        return false;
    }

    private boolean isKeyboardSwitched() {
        // The setting holds a component name such as "package/class". The trailing "/" keeps a
        // package whose name only begins with ours from matching.
        String current = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        return current != null && current.startsWith(getPackageName() + "/");
    }

    /** The Pro price shown on the chooser's Pro tab. */
    public String getAmount() {
        return getString(R.string.wizard_pro_amount);
    }

    /** The chooser's answer: Basic goes on to the home screen, Pro to the Pro upgrade first. */
    public void handleActionFromBottomSheet(boolean basicSelected) {
        // Kept in the static field so later readers see the final choice.
        freePackageSelected = basicSelected;
        Fragment sheet = getSupportFragmentManager().findFragmentByTag(TAG_PACKAGES);
        // The sheet may already be gone, so it is dismissed only if it is still found under the
        // tag.
        if (sheet instanceof PackageFeaturesFragment) {
            ((PackageFeaturesFragment) sheet).dismiss();
        }
        Utils.sendActionToAnalytics(this, "wizard_view", "package_selected", basicSelected ? "basic" : "pro", 0);
        if (basicSelected) {
            completeWizard();
        } else {
            // Opens Pro activation for a result under REQUEST_PRO; completion waits for
            // onActivityResult.
            AppUtil.showProActivationScreen(this, REQUEST_PRO, AppUtil.getProParamsBundle(1, 6, -1, null));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PRO) {
            // activated or not, the setup is done; an unpaid user goes on as Basic
            completeWizard();
        }
    }

    private void completeWizard() {
        // Completion is stored under the dashboard's key before leaving.
        Utils.getSharedPreference(this, Utils.STORE).edit().putBoolean(DashboardActivity.PREF_WIZARD_COMPLETED, true).apply();
        Intent intent = new Intent(this, DashboardActivity.class);
        intent.putExtra(DashboardActivity.EXTRA_FROM_WIZARD, true);
        // If a DashboardActivity is already in the task, the activities above it are cleared
        // instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        // Finishing keeps Back from returning to the wizard.
        finish();
    }
}
