package lk.bhasha.helakuru.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.edmodo.rangebar.RangeBar;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.util.Utils;

public class HeightPreference extends DialogPreference implements RangeBar.OnRangeBarChangeListener {

    private final Context context;
    private final SharedPreferences mPrefs;
    /**
     * The index runs from 0 to 4 into labels; 2 means "Normal", which is also the stored default.
     */
    private int heightValue = 2;
    private TextView selectedTextView;
    public static final String[] labels = {"Short", "Mid-short", "Normal", "Mid-tall", "Tall"};

    public HeightPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setPersistent(false);
        setDialogLayoutResource(R.layout.keyboard_height_dialog);
        mPrefs = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        // Logs an analytics view each time the preference is built, not only when the dialog
        // opens.
        Utils.sendViewToAnalytics(context, "settings_keyboardheight");
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        heightValue = mPrefs.getInt("keyboard_height", 2);
        RangeBar rangeBar = view.findViewById(R.id.rangebar_component_keyboard_height_dialog);
        selectedTextView = view.findViewById(R.id.selected_keyboard_height);
        if (rangeBar != null) {
            rangeBar.setConnectingLineColor(ContextCompat.getColor(context, R.color.range_bar_connecting_line_color));
            rangeBar.setConnectingLineWeight(1f);
            rangeBar.setThumbRadius(context.getResources().getInteger(R.integer.thumb_radius));
            rangeBar.setOnRangeBarChangeListener(this);
            // Passes the stored index as the left thumb; a stored value outside 0 to 4 would break
            // labels[heightValue].
            rangeBar.setThumbIndices(heightValue, 0);
        }

        if(selectedTextView != null) {
            selectedTextView.setText(labels[heightValue]);
        }
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) { // positive means save
            // The height is written only on the positive button; a drag followed by cancel still
            // leaves settings_changes set.
            setSummary(labels[heightValue]);
            mPrefs.edit().putInt("keyboard_height", heightValue).apply();
        }
    }

    @Override
    public void onIndexChangeListener(RangeBar rangeBar, int i, int rightIndex) {
        // The bound check keeps labels[i] in range; changes are ignored until the text view is
        // bound.
        if(selectedTextView != null && i < labels.length) {
            mPrefs.edit().putBoolean("settings_changes", true).apply();
            heightValue = i;
            selectedTextView.setText(labels[i]);
        }
    }
}
