// Stand-in for com.prolificinteractive.materialcalendarview.spans.DotSpan in the form the calendar
// module calls (a context, a radius in dp, a colour and a count of dots), which the served
// material-calendarview 1.4.3 does not have; this class takes the served one's place. Draws the
// dots in a row centred under the day's number.
package com.prolificinteractive.materialcalendarview.spans;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

public class DotSpan implements LineBackgroundSpan {

    private final float radius;
    private final int color;
    private final int count;

    public DotSpan(Context context, int radiusDp, int color, int count) {
        this.radius = radiusDp * context.getResources().getDisplayMetrics().density;
        this.color = color;
        this.count = Math.max(1, count);
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline,
            int bottom, CharSequence text, int start, int end, int lineNum) {
        int oldColor = paint.getColor();
        paint.setColor(color);
        float step = radius * 3;
        float x = (left + right) / 2f - step * (count - 1) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x + i * step, bottom + radius, radius, paint);
        }
        paint.setColor(oldColor);
    }
}
