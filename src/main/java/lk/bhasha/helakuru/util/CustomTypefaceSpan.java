/*
 * A span that swaps the paint's typeface both when the text is measured and when it is drawn, so
 * widths and glyphs come from the same font.
 */
package lk.bhasha.helakuru.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws the spanned text in the given typeface, so one text can mix fonts (e.g. a Sinhala font
 * for the words and another for the figures).
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {

    private final Typeface typeface;

    public CustomTypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(Paint paint) {
        // A null typeface leaves the paint's own font in place.
        if (typeface != null) paint.setTypeface(typeface);
    }
}
