/*
 * Sets the button's typeface from the font asset named by SettRenderingEngine.getFontName,
 * combined with a text style. The XML constructors read android:textStyle from the attributes and
 * pass it as that style; the one-argument constructor uses style 0, the normal style. A load
 * failure is logged, returns false and keeps the existing typeface.
 */
package lk.bhasha.sdk.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatButton;

import lk.bhasha.sdk.SettRenderingEngine;

public class ButtonPlus extends AppCompatButton {
    private static final String TAG =
            ButtonPlus.class.getSimpleName();

    Context context;

    public ButtonPlus(Context context) {
        super(context);
        this.context = context;
        // Only this constructor keeps the context.
        setCustomFont(context, SettRenderingEngine.getFontName(context), 0);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    public ButtonPlus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(context, attrs);
    }

    public ButtonPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    private void setCustomFont(Context ctx, AttributeSet attrs) {
        // Index 0 of the result is textStyle; getInt falls back to 0 when the attribute is absent.
        // Values follow Typeface: 0 normal, 1 bold, 2 italic, 3 bold and italic.
        TypedArray a = ctx.obtainStyledAttributes(attrs, new int[]{android.R.attr.textStyle});
        int typeface = a.getInt(0, 0);
        setCustomFont(ctx, SettRenderingEngine.getFontName(ctx), typeface);
    }

    public boolean setCustomFont(Context ctx, String asset, int tf) {
        Typeface typeface = null;
        try {
            typeface = Typeface.createFromAsset(ctx.getAssets(), asset);
        } catch (Exception e) {
            Log.e(TAG, "Could not get typeface: " + e.getMessage());
            return false;
        }

        // TextView applies the requested style on top of the font, synthesizing bold or slant when
        // the font lacks them.
        setTypeface(typeface, tf);
        return true;
    }

    /**
     * Same as above but loads through the view's own context.
     */
    public boolean setCustomFont(String asset, int tf) {
        Typeface typeface = null;
        try {
            typeface = Typeface.createFromAsset(getContext().getAssets(), asset);
        } catch (Exception e) {
            Log.e(TAG, "Could not get typeface: " + e.getMessage());
            return false;
        }

        setTypeface(typeface, tf);
        return true;
    }
}
