/*
 * Day decorator that matches one day, today by default or the one passed to setDate, only inside
 * the month given at construction, and shows it in bold sunday-coloured text over the poya
 * background drawable.
 */
package lk.bhasha.helakuru.calendar_module.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Date;

import lk.bhasha.helakuru.calendar_module.R;
import lk.bhasha.sdk.util.AppHandler;

public class PoyaDecorator implements DayViewDecorator
{

    private final int poyaColor;
    /**
     * Replaced by setDate; while null, shouldDecorate matches no day.
     */
    private CalendarDay date;
    private final int currentMonth;
    private final Context context;

    public PoyaDecorator(Context context, int monthOfYear)
    {
        date = CalendarDay.today();
        this.context = context;
        currentMonth = monthOfYear;
        this.poyaColor = AppHandler.getColor(context, R.color.color_sunday);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day)
    {
        // Both month and full date must match, so a date from another month is never decorated
        // even if it appears in the grid.
        return currentMonth == day.getMonth()
                && date != null && day.equals(date);
    }

    @Override
    public void decorate(DayViewFacade view)
    {
        view.addSpan(new StyleSpan(Typeface.BOLD));
        view.addSpan(new ForegroundColorSpan(poyaColor));
        view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.poya_background_drawable));
    }

    public void setDate(Date date)
    {
        this.date = CalendarDay.from(date);
    }
}
