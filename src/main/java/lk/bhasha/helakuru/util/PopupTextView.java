/*
 * Draws a keyboard key popup label whose background and text color follow the keyboard theme held
 * in static fields of SinhalaSoftKeyboard. Each constructor loads a two-layer popup drawable,
 * tints it through applyTheme, and then loads the Sinhala/Tamil font. applyTheme runs again before
 * every draw, so theme changes and the font loaded after construction take effect without any
 * callback. manipulateColor darkens theme colors for the popup tint.
 */
package lk.bhasha.helakuru.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.SinhalaSoftKeyboard;

public class PopupTextView extends AppCompatTextView {
    /**
     * Tinted layer by layer in applyTheme, which reads layers 0 and 1, so the popup drawable must
     * have at least two layers.
     */
    LayerDrawable background;
    int darkColor;
    /**
     * Assigned after each constructor's applyTheme call, so the font first reaches the view on the
     * next applyTheme, which onDraw triggers.
     */
    Typeface typeface;

    public PopupTextView(Context context) {
        super(context);
        background = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.popup_bg);
        applyTheme();
        typeface = ResourcesCompat.getFont(context, R.font.bhasha_sett_sinhala_tamil_edited);
    }

    public PopupTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        background = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.popup_bg);
        // Only this constructor attaches the background and sets the gravity, the text size and
        // the padding.
        this.setBackground(background);
        this.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        this.setTextSize(context.getResources().getInteger(R.integer.pop_up_key_size));
        darkColor = ContextCompat.getColor(context, R.color.key_popup_view_dark);
        // Left and right padding are fixed at 8 and 10 raw pixels, and the top padding comes from
        // an integer resource.
        this.setPadding(8,context.getResources().getInteger(R.integer.pop_up_key_top_padding),10,0);
        applyTheme();
        typeface = ResourcesCompat.getFont(context, R.font.bhasha_sett_sinhala_tamil_edited);
    }

    public PopupTextView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        background = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.popup_bg);
        applyTheme();
        typeface = ResourcesCompat.getFont(context, R.font.bhasha_sett_sinhala_tamil_edited);

    }

    // Layout direction changes are ignored.
    @Override
    public void setLayoutDirection(int layoutDirection) {
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Reapplying before each draw picks up changes to the shared static theme fields as soon
        // as the view is redrawn.
        applyTheme();
        super.onDraw(canvas);
    }

    private void applyTheme() {
        // Theme type 1 tints both layers with the keyboard background color darkened to 80%.
        if(SinhalaSoftKeyboard.themeType==1){
            int darkerColor = manipulateColor(SinhalaSoftKeyboard.mTheme.keyboardBackgroundColor,.8f);
            background.getDrawable(0).setColorFilter(darkerColor, PorterDuff.Mode.SRC_IN);
            background.getDrawable(1).setColorFilter(darkerColor, PorterDuff.Mode.SRC_IN);
        }else if(SinhalaSoftKeyboard.themeType==6){
            // Theme type 6 darkens keyboardEnd instead.
            int darkerColor = manipulateColor(SinhalaSoftKeyboard.mTheme.keyboardEnd,.8f);
            background.getDrawable(0).setColorFilter(darkerColor, PorterDuff.Mode.SRC_IN);
            background.getDrawable(1).setColorFilter(darkerColor, PorterDuff.Mode.SRC_IN);

        }else{
            // Any other theme type uses a fixed opaque color; SRC_IN keeps each layer's shape
            // alpha and replaces its color.
            background.getDrawable(0).setColorFilter(0xFF4285F4, PorterDuff.Mode.SRC_IN);
            background.getDrawable(1).setColorFilter(0xFF4285F4, PorterDuff.Mode.SRC_IN);
        }
        this.setTextColor(SinhalaSoftKeyboard.keyTextColor);
        setTypeface(typeface);

    }

    public void setCustomFont(Context context) {

        // On failure the error is logged and the previous typeface stays, and a newly loaded one
        // is applied at the next applyTheme.
        try {
            typeface = ResourcesCompat.getFont(context, R.font.bhasha_sett_sinhala_tamil_edited);
        } catch (Exception e) {
            Log.e("Helakuru", "Could not get typeface: "+e.getMessage());
        }
    }
    /**
     * Scales the red, green and blue channels by factor and keeps alpha; for example, factor .8 on
     * 0xFF6496C8 turns r 100, g 150, b 200 into 80, 120, 160, and Math.min caps factors above 1,
     * so 200 × 1.5 = 300 becomes 255.
     */
    public static int manipulateColor(int color, float factor) {
        int a = Color.alpha(color);
        int r = Math.round(Color.red(color) * factor);
        int g = Math.round(Color.green(color) * factor);
        int b = Math.round(Color.blue(color) * factor);
        return Color.argb(a,
                Math.min(r,255),
                Math.min(g,255),
                Math.min(b,255));
    }
}
