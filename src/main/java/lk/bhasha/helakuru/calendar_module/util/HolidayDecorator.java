/*
 * Day decorator for a single holiday date within the month given at construction: the matched day
 * gets bold sunday-coloured text, the holiday circle background and a dot span built from the
 * caller's colour and length.
 */
package lk.bhasha.helakuru.calendar_module.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import lk.bhasha.helakuru.calendar_module.R;
import lk.bhasha.sdk.util.AppHandler;

public class HolidayDecorator implements DayViewDecorator
{
    private final int color;
    private final CalendarDay calendarDay;
    private final int length;
    private final Context context;
    private final int textColor;
    private final int currentMonth;

    public HolidayDecorator(Context context, int color, CalendarDay calendarDay, int length, int monthOfYear)
    {
        this.context = context;
        this.color = color;
        this.calendarDay = calendarDay;
        this.length = length;

        textColor = AppHandler.getColor(context, R.color.color_sunday);
        currentMonth = monthOfYear;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day)
    {
        // Matching compares string forms instead of using equals, so both days must render
        // identically; calendarDay must be non-null since toString is called on it for each day
        // checked.
        return currentMonth == day.getMonth()
                && calendarDay.toString().equals(day.toString());
    }

    @Override
    public void decorate(DayViewFacade view)
    {
        view.addSpan(new StyleSpan(Typeface.BOLD));
        view.addSpan(new ForegroundColorSpan(textColor));
        view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.holiday_circle));

        // Dot radius comes from the radius integer resource; colour and length are passed through
        // from the constructor unchanged.
        view.addSpan(new DotSpan(context, context.getResources().getInteger(R.integer.radius), color, length));
    }
}
