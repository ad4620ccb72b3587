/*
 * Settings dialog that edits either the emoji size or the keyboard font size, chosen by comparing
 * the preference key with the emoji_size string resource. The working size lives in size: the
 * constructor loads it, and the seek bar edits it in steps of one sp above minSize. Closing with
 * OK or pressing Default saves it to the shared preferences file, refreshes the summary and asks a
 * running keyboard service to pick it up. Cancel reloads the stored value, discarding any seek bar
 * moves.
 */
package lk.bhasha.helakuru.model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.SinhalaSoftKeyboard;
import lk.bhasha.helakuru.util.Utils;

public class FontSizePreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

    private final Context mContext;
    private int size;
    private int maxSize;
    private int minSize;
    private int defaultSize;
    private TextView tvFontSize;

    public FontSizePreference(Context context, AttributeSet attrs){
        super(context, attrs);
        mContext = context;
        setPersistent(false);
        // Must run before getFontSize and setSummary, which both rely on defaultSize.
        setDefaultValue();
        setDialogLayoutResource(R.layout.preference_value_selector_dialog);
        getFontSize();
        setSummary();
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        SeekBar fontSizeSeekBar = view.findViewById(R.id.seek_bar_vibration_level);
        tvFontSize = view.findViewById(R.id.selected_vibration_level);
        // The bar counts from zero, so progress is size minus minSize: the emoji range 15 to 35
        // maps to 0 to 20, and a size of 25 maps to progress 10.
        fontSizeSeekBar.setMax(maxSize - minSize);
        fontSizeSeekBar.setOnSeekBarChangeListener(this);
        setValueToTextView();
        // Progress set in code arrives with fromUser false, so onProgressChanged leaves size alone
        // here.
        fontSizeSeekBar.setProgress(size - minSize);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        // Saves the default at once. The dialog then closes as not positive, and the reload in
        // onDialogClosed reads back the default just stored.
        builder.setNeutralButton("Default", (dialog, which) -> {
            size = defaultSize;
            savePreference();
            setSummary();
            applyChanges();
        });
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            savePreference();
            setSummary();
            applyChanges();
        } else {
            getFontSize(); // reset font size
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            size = minSize + progress;
            setValueToTextView();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private void getFontSize(){
        SharedPreferences mPrefs = Utils.getSharedPreference(mContext, "72d016bc-e62a-11eb-ba80-0242ac130004");
        if (getKey().equals(mContext.getString(R.string.emoji_size))) {
            size = mPrefs.getInt("emoji_size", defaultSize);
        } else {
            size = mPrefs.getInt("font_size", defaultSize);
        }
    }

    private void setSummary(){
        // Shows "Default Size" whenever the value equals the default, whether or not that value
        // was stored explicitly.
        if (size == defaultSize) {
            String summary = "Default Size";
            setSummary(summary);
        } else {
            String summary = size + " sp";
            setSummary(summary);
        }
    }

    private void setValueToTextView(){
        String displaySize = size + " sp";
        tvFontSize.setText(displaySize);
    }

    private void savePreference(){
        SharedPreferences.Editor mPrefs = Utils.getSharedPreference(mContext, "72d016bc-e62a-11eb-ba80-0242ac130004").edit();
        // Flags that some setting changed; this flag is written in the same editor commit as the
        // size.
        mPrefs.putBoolean("settings_changes", true);
        if (getKey().equals(mContext.getString(R.string.emoji_size))) { // emoji font size.
            mPrefs.putInt("emoji_size", size);
        } else {
            Log.d("SinhalaSoftKeyboard", "hk_gradient - saving font size, Size: "+size);
            mPrefs.putInt("font_size", size);
        }
        mPrefs.apply();
    }


    private void setDefaultValue(){
        if (getKey().equals(mContext.getString(R.string.emoji_size))){ // emoji font size.
            defaultSize = 25;
            maxSize = 35;
            minSize = 15;
        } else { // font size.
            defaultSize = 22;
            maxSize = 30;
            minSize = 15;
        }
    }

    private void applyChanges(){
        // thisService is null when no keyboard instance is set; in that case only the stored value
        // changes.
        if(SinhalaSoftKeyboard.thisService != null){
            if (getKey().equals(mContext.getString(R.string.emoji_size))) { // emoji font size.
                SinhalaSoftKeyboard.thisService.updateEmojiSize();
            } else {
                SinhalaSoftKeyboard.thisService.updateFontSize();
            }
        }
    }
}
