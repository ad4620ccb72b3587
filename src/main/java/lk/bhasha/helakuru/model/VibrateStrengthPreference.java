/*
 * A settings-screen dialog preference that picks the vibration length in milliseconds with a 0–100
 * seek bar. It stores the chosen value under "vibration_level", together with a "settings_changes"
 * flag, in the app's preference file instead of through DialogPreference's own storage. Dragging
 * updates the label live, and releasing the thumb plays a sample vibration of that length. The OK
 * and "Default" buttons save the value and refresh the summary. The preference is enabled only
 * when the "vibrate" flag is stored as true.
 */
package lk.bhasha.helakuru.model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.util.Utils;

public class VibrateStrengthPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

    /**
     * Fallback and reset value of 30 ms; a level equal to it is summarised as "System Default".
     */
    private final static long DEFAULT = 30;
    private final Context mContext;
    private long level;
    private TextView tvLevel;

    public VibrateStrengthPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Non-persistent because savePreference writes the value itself under its own key.
        setPersistent(false);
        setDialogLayoutResource(R.layout.preference_value_selector_dialog);
        getVibrationStrength();
        setSummary();
        setEnabled(isVibrationEnabled());
        Utils.sendViewToAnalytics(mContext, "settings_vibrationstrength");
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        SeekBar seekBar = view.findViewById(R.id.seek_bar_vibration_level);
        tvLevel = view.findViewById(R.id.selected_vibration_level);
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(this);
        // tvLevel must be assigned before setProgress, because setProgress can fire
        // onProgressChanged, which writes to the label.
        setValueToTextView();
        // level is always 0–100 here, since it comes from this seek bar or DEFAULT, so the cast to
        // int loses nothing.
        seekBar.setProgress((int) level);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // On cancel nothing is saved and the summary stays as it was.
        if (positiveResult) {
            savePreference();
            setSummary();
        }
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        // Resets to 30 ms and saves at once, so the summary becomes "System Default" whatever the
        // slider showed.
        builder.setNeutralButton("Default", (dialog, which) -> {
            level = DEFAULT;
            savePreference();
            setSummary();
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for programmatic changes too, so level always tracks the slider.
        level = progress;
        setValueToTextView();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        ((Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(level);
    }

    private void getVibrationStrength() {
        SharedPreferences prefs = Utils.getSharedPreference(mContext, "72d016bc-e62a-11eb-ba80-0242ac130004");
        level = prefs.getLong("vibration_level", DEFAULT);
    }

    private void setValueToTextView() {
        tvLevel.setText(level + " ms");
    }

    private void savePreference() {
        SharedPreferences prefs = Utils.getSharedPreference(mContext, "72d016bc-e62a-11eb-ba80-0242ac130004");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("vibration_level", level);
        editor.putBoolean("settings_changes", true);
        editor.apply();
    }

    private void setSummary() {
        // Exact match only: choosing 30 on the slider also shows "System Default", and 31 shows
        // "31 ms".
        if (level == DEFAULT) {
            setSummary("System Default");
        } else {
            setSummary(level + " ms");
        }
    }

    private boolean isVibrationEnabled() {
        SharedPreferences prefs = Utils.getSharedPreference(mContext, "72d016bc-e62a-11eb-ba80-0242ac130004");
        // Defaults to false, so the preference stays disabled until vibration has been switched
        // on.
        return prefs.getBoolean("vibrate", false);
    }

}
