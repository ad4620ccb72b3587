/*
 * A button for one entry in the suggestion strip. It carries originalString, replaceString,
 * nextWord and a frequency, which stay null, false and -1 until set.
 */
package lk.bhasha.helakuru;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import lk.bhasha.sdk.SettUtil;

public class SuggestionButton extends AppCompatButton {
    public String originalString = null;
    public String replaceString = null;
    public boolean nextWord = false;

    public SuggestionButton(Context context) {
        super(context);
        setTypeface(SettUtil.getCustomFont(context));
        setTextSize(15.0f);
        setAllCaps(false);
        // SuggestionView casts these params to LinearLayout.LayoutParams when it toggles the
        // width, so they must stay that type.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        layoutParams.setMargins(0, 2, 0, 0);
        setPadding(15, 0, 15, 0);
        setLayoutParams(layoutParams);
    }

    /**
     * Stays -1 until setFrequency is called.
     */
    private int frequency = -1;

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }
}
