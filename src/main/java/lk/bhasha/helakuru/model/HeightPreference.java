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
    /** The index of the range bar's other thumb, the one not on heightValue. */
    private int otherIndex;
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
        heightValue = otherIndex = mPrefs.getInt("keyboard_height", 2);
        RangeBar rangeBar = view.findViewById(R.id.rangebar_component_keyboard_height_dialog);
        selectedTextView = view.findViewById(R.id.selected_keyboard_height);
        if (rangeBar != null) {
            rangeBar.setConnectingLineColor(ContextCompat.getColor(context, R.color.range_bar_connecting_line_color));
            rangeBar.setConnectingLineWeight(1f);
            rangeBar.setThumbRadius(context.getResources().getInteger(R.integer.thumb_radius));
            rangeBar.setOnRangeBarChangeListener(this);
            // Both thumbs start on the stored index; a stored value outside 0 to 4 would break
            // labels[heightValue].
            rangeBar.setThumbIndices(heightValue, heightValue);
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
        // The bar's indices run 0 to 4, within labels; changes are ignored until the text view
        // is bound.
        if(selectedTextView != null && i < labels.length) {
            mPrefs.edit().putBoolean("settings_changes", true).apply();
            // One thumb moves at a time (the bar swaps them to keep the left one left): the one
            // that moved is off the other thumb's index or, if the user took that thumb, off the
            // height's index. Its index, where a drag or tap ends, is the height.
            int moved = i == otherIndex || rightIndex != otherIndex && i == heightValue ? rightIndex : i;
            otherIndex = i + rightIndex - moved;
            heightValue = moved;
            selectedTextView.setText(labels[moved]);
        }
    }
}
