/*
 * Day decorator that picks out each Sunday within the month given at construction, drawing its
 * number in bold with the sunday colour.
 */
package lk.bhasha.helakuru.calendar_module.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Calendar;

import lk.bhasha.helakuru.R;
import lk.bhasha.sdk.util.AppHandler;

public class HighlightSundayDecorator implements DayViewDecorator
{
    /**
     * Static, so every instance shares one value and each construction overwrites it.
     */
    private static int sundayColor;

    /**
     * Reused scratch calendar: copyTo overwrites it for each day checked, avoiding a new Calendar
     * per call.
     */
    private final Calendar calendar = Calendar.getInstance();
    private final int currentMonth;

    public HighlightSundayDecorator(Context context, int monthOfYear)
    {
        sundayColor = AppHandler.getColor(context, R.color.color_sunday);
        currentMonth = monthOfYear;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day)
    {
        // Days of other months shown in the grid are rejected before any date work.
        if (currentMonth != day.getMonth())
        {
            return false;
        }

        day.copyTo(calendar);
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        return weekDay == Calendar.SUNDAY;
    }

    @Override
    public void decorate(DayViewFacade view)
    {
        view.addSpan(new StyleSpan(Typeface.BOLD));
        view.addSpan(new ForegroundColorSpan(sundayColor));
    }
}
