/*
 * Text view that loads a font file from the app assets, using the name given by
 * SettRenderingEngine.getFontName, and applies it when the view is built. The XML constructors
 * read textStyle so a bold or italic style from the layout is kept with the custom typeface. The
 * code-only constructor uses style 0. Each setCustomFont overload returns false and logs when the
 * asset cannot be loaded, leaving the current typeface. Otherwise it sets the typeface, adds
 * subpixel and linear paint flags and returns true.
 */
package lk.bhasha.sdk.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import lk.bhasha.sdk.SettRenderingEngine;

public class TextViewPlus extends AppCompatTextView {

    private static final String TAG = "TextViewPlus";
    private Rect bounds = new Rect();
    /**
     * Kept so the two-argument setCustomFont can reach the assets without a context parameter.
     */
    Context context;

    public TextViewPlus(Context context) {
        super(context);
        this.context = context;
        setCustomFont(context, SettRenderingEngine.getFontName(context), 0);
    }

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setCustomFont(context, attrs);
    }

    public TextViewPlus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setCustomFont(context, attrs);
    }

    private void setCustomFont(Context context, AttributeSet attrs) {

        // Only textStyle is requested, so index 0 is that attribute. A missing attribute yields 0,
        // the normal style.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textStyle});
        int typefaceValue = typedArray.getInt(0, 0);

        String fontName = SettRenderingEngine.getFontName(context);
        setCustomFont(context, fontName, typefaceValue);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
    }

    /**
     * Any exception from createFromAsset, such as a missing font file, ends here with false and no
     * typeface change.
     */
    public boolean setCustomFont(Context context, String fontName, int typefaceValue) {

        Typeface customFontTypeface = null;
        try {
            customFontTypeface = Typeface.createFromAsset(context.getAssets(), fontName);
        } catch (Exception e) {
            Log.e(TAG, "Could not get typeface: " + e.getMessage());
            return false;
        }
        setTypeface(customFontTypeface, typefaceValue);
        // The flags are ORed in, so flags already set on the paint stay on.
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.LINEAR_TEXT_FLAG);
        return true;
    }

    /**
     * Same as the overload above, but it uses the context stored at construction.
     */
    public boolean setCustomFont(String fontName, int typefaceValue) {

        Typeface customFontTypeface = null;
        try {
            customFontTypeface = Typeface.createFromAsset(context.getAssets(), fontName);
        } catch (Exception e) {
            Log.e(TAG, "Could not get typeface: " + e.getMessage());
            return false;
        }
        setTypeface(customFontTypeface, typefaceValue);
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.LINEAR_TEXT_FLAG);
        return true;
    }

}
