/*
 * Converts a Date to epoch milliseconds and back through a Calendar.
 */
package lk.bhasha.helakuru.fact_module.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateConveter {
    public  static long dateToStamp(Date date){
        // The locale does not change the millisecond value, so a round trip returns the same
        // instant.
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(date);
        return calendar.getTimeInMillis();
    }
    public static Date stampToDate(long date){
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTimeInMillis(date);
        return  calendar.getTime();
    }
}
