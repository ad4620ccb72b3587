/*
 * Day decorator for a calendar view that matches one day, today by default or the one given to
 * setDate, but only when it falls in the month passed at construction, and gives it black text
 * over the event background drawable.
 */
package lk.bhasha.helakuru.calendar_module.util;

import android.content.Context;
import android.text.style.ForegroundColorSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Date;

import lk.bhasha.helakuru.calendar_module.R;
import lk.bhasha.sdk.util.AppHandler;

public class EventDecorator implements DayViewDecorator
{

    private final int eventColor;
    private CalendarDay date;
    private final int currentMonth;
    private final Context context;

    public EventDecorator(Context context, int monthOfYear)
    {
        date = CalendarDay.today();
        this.context = context;
        currentMonth = monthOfYear;
        this.eventColor = AppHandler.getColor(context, R.color.color_black);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day)
    {
        // monthOfYear must use the same numbering as CalendarDay.getMonth; the null check makes a
        // null date match nothing instead of throwing.
        return currentMonth == day.getMonth()
                && date != null && day.equals(date);
    }

    @Override
    public void decorate(DayViewFacade view)
    {
        view.addSpan(new ForegroundColorSpan(eventColor));
        view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.event_background_drawable));
    }

    public void setDate(Date date)
    {
        this.date = CalendarDay.from(date);
    }
}
