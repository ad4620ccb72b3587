/*
 * Turns a timestamp into a short label by comparing it with the current time. getRelativeShort
 * picks minutes or hours for recent times and otherwise hands off to getDayInRelative, which
 * counts calendar days through getDifferenceInDays. Both day checks go through startOfDay, so day
 * boundaries fall at midnight in the default time zone. Labels are looked up on every call through
 * AppHandler in the given locale, and the overloads without a locale use the device's default.
 */
package lk.bhasha.sdk.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import lk.bhasha.sdk.R;

/**
 * Short relative times ("5 min ago", "Yesterday") and date formatting/parsing for the SDK and the
 * modules. Labels come from the SDK's strings in the requested locale.
 */
public class TimeFormatter {
    private static final long ONE_MINUTE = 60 * 1000;
    private static final long ONE_HOUR = 60 * ONE_MINUTE;
    private static final String DATE_FORMAT_SHORT = "MMM d";

    public static String getRelativeShort(Context context, long millis) {
        return getRelativeShort(context, Locale.getDefault(), millis);
    }

    /**
     * Under a minute gives "Just now", under an hour minutes, under a day hours, then "Yesterday"
     * or the date. A time in the future counts as just now.
     */
    public static String getRelativeShort(Context context, Locale locale, long millis) {
        long difference = System.currentTimeMillis() - millis;
        if (difference < ONE_MINUTE) {
            return AppHandler.getString(context, locale, R.string.string_just_now);
        }
        if (difference < ONE_HOUR) {
            // Integer division rounds down, so 119 seconds ago gives 1 minute.
            return String.format(locale, AppHandler.getString(context, locale, R.string.string_minutes_ago), difference / ONE_MINUTE);
        }
        // An hour or more ago but still today gives whole hours, so 150 minutes ago shows 2. A
        // time before midnight goes on to the day labels, even if only 70 minutes have passed.
        if (getDifferenceInDays(millis, locale) == 0) {
            return String.format(locale, AppHandler.getString(context, locale, R.string.string_hours_ago), difference / ONE_HOUR);
        }
        return getDayInRelative(context, locale, millis);
    }

    public static String getDayInRelative(Context context, long millis) {
        return getDayInRelative(context, Locale.getDefault(), millis);
    }

    private static String getDayInRelative(Context context, Locale locale, long millis) {
        long days = getDifferenceInDays(millis, locale);
        if (days == 0) {
            return AppHandler.getString(context, locale, R.string.string_today);
        } else if (days == 1) {
            return AppHandler.getString(context, locale, R.string.string_yesterday);
        }
        // Two or more days back, or any future day, shows the month and day in the requested
        // locale.
        return getFormattedDate(DATE_FORMAT_SHORT, new Date(millis), locale);
    }

    /**
     * Calendar days from the day of millis to today: 0 today, 1 yesterday, negative in the future.
     */
    public static long getDifferenceInDays(long millis, Locale locale) {
        Calendar day = startOfDay(millis, locale);
        Calendar today = startOfDay(System.currentTimeMillis(), locale);
        // Rounded, so a day made 23 or 25 hours long by a clock change still counts as one.
        return Math.round((today.getTimeInMillis() - day.getTimeInMillis()) / (double) (24 * ONE_HOUR));
    }

    /**
     * Moves millis back to midnight of its own day, so two times on the same day give equal
     * values.
     */
    private static Calendar startOfDay(long millis, Locale locale) {
        Calendar calendar = Calendar.getInstance(locale);
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static String getFormattedDate(String dateFormat, Date date, Locale locale) {
        // A new formatter is made on each call, so no formatter is shared between threads.
        return new SimpleDateFormat(dateFormat, locale).format(date);
    }

    /**
     * Parses stringDate with dateFormat; null when it does not match.
     */
    public static Date getFormattedDate(String dateFormat, String stringDate) {
        try {
            return new SimpleDateFormat(dateFormat, Locale.getDefault()).parse(stringDate);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }
}
