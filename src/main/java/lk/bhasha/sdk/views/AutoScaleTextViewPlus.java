/*
 * Shows text in a bundled font and, on every measure, rescales the text so it fills the size
 * offered by the parent. onMeasure asks for the text size that fits the height and the one that
 * fits the width, both derived from the current text's measured bounds, then picks one according
 * to the preference mode. The view always takes the spec sizes as its own size. A font that fails
 * to load is logged and the previous typeface stays.
 */
package lk.bhasha.sdk.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoScaleTextViewPlus extends AppCompatTextView {

    private static final String TAG = "AutoScaleTextViewPlus";

    /**
     * Preference modes: AUTO_RESIZE takes the smaller of the two fits, FULL_WIDTH the width fit,
     * FULL_HEIGHT the height fit; any other value leaves the text size unchanged.
     */
    public static final int AUTO_RESIZE = 1;
    public static final int FULL_WIDTH = 2;
    public static final int FULL_HEIGHT = 3;

    /**
     * Reused by both size helpers so measuring does not allocate a Rect each pass.
     */
    private Rect bounds = new Rect(); // rect to hold text bounds
    private int preference = 1;
    /**
     * Set only by the one-argument constructor; the other constructors leave it null.
     */
    Context context;

    public AutoScaleTextViewPlus(Context context) {
        super(context);
        this.context = context;
        // Only this constructor stores the context field; setCustomFont(String) uses the view's
        // own context.
        setCustomFont(context, "fonts/BhashaSETTSinhalaTamil.dat");
    }

    /**
     * Both AttributeSet constructors load the same fixed font asset; the attributes are not read
     * for it.
     */
    public AutoScaleTextViewPlus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(context, attrs);
    }

    public AutoScaleTextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public void setPreference(int preference){
        this.preference = preference;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    private void setCustomFont(Context ctx, AttributeSet attrs) {
        setCustomFont(ctx, "fonts/BhashaSETTSinhalaTamil.dat");
    }

    /**
     * Returns false after logging when the asset cannot be loaded, leaving the typeface unchanged.
     */
    public boolean setCustomFont(Context ctx, String asset) {
        Typeface typeface = null;
        try {
            typeface = Typeface.createFromAsset(ctx.getAssets(), asset);
        } catch (Exception e) {
            Log.e(TAG, "Could not get typeface: " + e.getMessage());
            return false;
        }
        setTypeface(typeface);
        return true;
    }

    /**
     * Same as the two-argument version but loads through the view's own context.
     */
    public boolean setCustomFont(String asset) {
        Typeface typeface = null;
        try {
            typeface = Typeface.createFromAsset(getContext().getAssets(), asset);
        } catch (Exception e) {
            Log.e(TAG, "Could not get typeface: " + e.getMessage());
            return false;
        }
        setTypeface(typeface);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width, height;
        height = MeasureSpec.getSize(heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        float fontFitToHeight = getMaxTextSizeForHeight(height);
        float fontFitToWidth = getMaxTextSizeForWidth(width);

        // Taking the smaller fit keeps the text inside both dimensions, e.g. a height fit of 40px
        // and a width fit of 28px give 28px.
        if (preference == AUTO_RESIZE){
            if (fontFitToHeight < fontFitToWidth){
                setTextSize(TypedValue.COMPLEX_UNIT_PX, fontFitToHeight);
            } else {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, fontFitToWidth);
            }
        } else if (preference == FULL_WIDTH){
            setTextSize(TypedValue.COMPLEX_UNIT_PX, fontFitToWidth);
        } else if (preference == FULL_HEIGHT){
            setTextSize(TypedValue.COMPLEX_UNIT_PX, fontFitToHeight);
        }
        // The measured size comes from the specs alone, not from the text.
        setMeasuredDimension(width, height);
    }


    private float getMaxTextSizeForHeight(int maxHeight){
        maxHeight = maxHeight - (getPaddingTop() + getPaddingBottom());
        // Aims at three quarters of the inner height, with integer division: inner 80 gives 80 -
        // 20 = 60. With text size 20px and bounds 15px high, the result is 20 / 15 * 60 = 80px.
        int requiredHeight = maxHeight - (maxHeight / 4);
        getPaint().getTextBounds(getText().toString(),0,length(), bounds);
        int textHeightUnscaled = bounds.height();
        // Scales the current size by target/measured text height; empty text keeps the current
        // size.
        if (textHeightUnscaled == 0) return getTextSize();
        return (((getTextSize()/textHeightUnscaled)*requiredHeight));
    }

    private float getMaxTextSizeForWidth(int maxWidth){
        int requiredWidth = maxWidth - (getPaddingRight() + getPaddingLeft());
        getPaint().getTextBounds(getText().toString(),0,length(), bounds);
        // Scales the current size by inner width over measured text width; empty text keeps the
        // current size.
        int textWidthUnscaled = bounds.width();
        if (textWidthUnscaled == 0) return getTextSize();
        // E.g. inner width 300, text size 20px and bounds 150px wide give 20 / 150 * 300 = 40px.
        return (((getTextSize()/textWidthUnscaled)*requiredWidth));
    }

}
