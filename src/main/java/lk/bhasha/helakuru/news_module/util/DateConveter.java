/*
 * Converts between Date and epoch-millisecond timestamps through a Calendar; the locale does not
 * change the millisecond value.
 */
package lk.bhasha.helakuru.news_module.util;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateConveter {

    public static long dateToStamp(Date date) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(date);
        return calendar.getTimeInMillis();
    }

    /**
     * Inverse of dateToStamp: a stamp round-trips to an equal Date.
     */
    public static Date stampToDate(long stamp) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTimeInMillis(stamp);
        return calendar.getTime();
    }
}
