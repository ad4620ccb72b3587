/*
 * Subclasses supply onClick; this class only restyles the text. It sets the paint colour from the
 * constructor and turns off the underline that ClickableSpan draws by default.
 */
package lk.bhasha.helakuru.sithulu_module.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

import androidx.annotation.NonNull;

/**
 * A clickable span drawn in the given colour, without the underline of a plain link.
 */
public abstract class CustomClickableSpan extends ClickableSpan {
    private final int color;

    public CustomClickableSpan(int color) {
        this.color = color;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
