/*
 * Draws exactly as ForegroundColorSpan does; the extra id lets code that walks a text's spans find
 * which user each coloured name stands for.
 */
package lk.bhasha.helakuru.sithulu_module.util;

import android.text.style.ForegroundColorSpan;

/**
 * A coloured span over a mentioned name that also carries the mentioned user's id.
 */
public class ForegroundColorSpanWithId extends ForegroundColorSpan {
    private final int id;

    public ForegroundColorSpanWithId(int color, int id) {
        super(color);
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
