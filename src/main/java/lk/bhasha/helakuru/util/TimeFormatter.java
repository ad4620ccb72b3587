/*
 * Formats timestamps and elapsed durations into display strings for chat, history and news items.
 * Most methods compare two times by formatting each Date with a pattern and parsing the text back,
 * which drops every field the pattern does not hold. They then divide the millisecond gap by
 * ONE_DAY to count days. Results are an HH:mm time, a today or yesterday resource string, or the
 * date in the caller's pattern. millisToLong builds a relative duration from static strings that
 * setRenderTextForNewsItem fills, and each call refreshes them first.
 */
package lk.bhasha.helakuru.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import lk.bhasha.helakuru.R;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.util.AppHandler;

public class TimeFormatter {
    /**
     * The ONE_* values are unit sizes in milliseconds; SECONDS, MINUTES and HOURS count how many
     * of each unit make up the next larger one.
     */
    public static final long ONE_SECOND = 1000;
    public static final long SECONDS = 60;

    public static final long ONE_MINUTE = ONE_SECOND * 60;
    public static final long MINUTES = 60;

    public static final long ONE_HOUR = ONE_MINUTE * 60;
    public static final long HOURS = 24;

    public static final long ONE_DAY = ONE_HOUR * 24;

    public static final String TIME_FORMAT = "HH:mm";
    public static final String DATE_FORMAT_NEWS = "yyyy-MM-dd HH:mm:ss";
    /**
     * The day is not zero-padded, so day 5 formats as 5 rather than 05. LONG and SHORT use full
     * and abbreviated month names in the formatting locale.
     */
    public static final String DATE_FORMAT_DEFAULT = "yyyy-MM-d";
    public static final String DATE_FORMAT_LONG = "yyyy-MMMM-d";
    public static final String DATE_FORMAT_SHORT = "yyyy-MMM-d";

    /**
     * These are shared by all callers and overwritten by setRenderTextForNewsItem on every
     * millisToLong call; they are null until that method first runs.
     */
    public static String dateInSinhala, hourInSinhala, minuteInSinhala, toInSinahala, beforeInSinhala, secondInSinhala;

    /**
     * Every branch formats with TIME_FORMAT, so the result is the hour and minute of millis in the
     * default locale whatever the gap to now.
     */
    public static String millisToChatHistoryTime(long millis) {
        final Date date = new Date(millis);

        final long timeDifference = (System.currentTimeMillis() - date.getTime());

        if (timeDifference < 1 * ONE_SECOND) {
            return getFormattedDate(TIME_FORMAT, new Date(millis));
        }
        final long days = timeDifference / ONE_DAY;
        if (days > 0) {
            return getFormattedDate(TIME_FORMAT, new Date(millis));
        }
        return getFormattedDate(TIME_FORMAT, new Date(millis));
    }

    public static String millisToMyChatTime(final Context context, final long millis, String dateFormat) {
        // Formatting and then parsing truncates each time to the precision of dateFormat. With
        // DATE_FORMAT_DEFAULT both values become local midnight, so the division counts calendar
        // days.
        final Date now = getFormattedDate(dateFormat, getFormattedDate(dateFormat, new Date(System.currentTimeMillis())));
        final Date date = getFormattedDate(dateFormat, getFormattedDate(dateFormat, new Date(millis)));

        // A pattern whose text cannot be parsed back yields null, and the fallback is the today
        // string.
        if (now == null || date == null) {
            return context.getResources().getString(R.string.date_today);
        }
        // Example: a gap of 90,000,000 ms divided by 86,400,000 gives 1, so the text comes from
        // millisToChatHistoryDate.
        final Long dayBetweenDate = (now.getTime() - date.getTime()) / ONE_DAY;

        if (dayBetweenDate == 0) {
            return getFormattedDate(TIME_FORMAT, new Date(millis));
        } else {
            return millisToChatHistoryDate(context, millis, dateFormat);
        }
    }

    public static String millisToNewsTime(final Context context, final long millis) {

        // DATE_FORMAT_NEWS keeps seconds, so truncation removes only milliseconds. The day count
        // is therefore elapsed 24-hour periods, not calendar days: an item from 23 hours ago still
        // gives 0 and shows HH:mm.
        final Date now = getFormattedDate(DATE_FORMAT_NEWS, getFormattedDate(DATE_FORMAT_NEWS, new Date(System.currentTimeMillis())));
        final Date date = getFormattedDate(DATE_FORMAT_NEWS, getFormattedDate(DATE_FORMAT_NEWS, new Date(millis)));

        if (now == null || date == null) {
            return context.getResources().getString(R.string.date_today);
        }
        final Long dayBetweenDate = (now.getTime() - date.getTime()) / ONE_DAY;

        if (dayBetweenDate == 0) {
            return getFormattedDate(TIME_FORMAT, new Date(millis));
        } else {
            // At this point the gap is at least one full day, so the result is yesterday for 24 to
            // 48 hours back and the full news date-time string beyond that.
            return millisToChatHistoryDate(context, millis, DATE_FORMAT_NEWS);
        }
    }

    public static String millisToChatHistoryDate(final Context context, final long millis, String dateFormat) {

        final Date now = getFormattedDate(dateFormat, getFormattedDate(dateFormat, new Date(System.currentTimeMillis())));
        final Date date = getFormattedDate(dateFormat, getFormattedDate(dateFormat, new Date(millis)));

        if (now == null || date == null) {
            return context.getResources().getString(R.string.date_today);
        }
        // A millis less than a day in the future truncates to 0 and reads as today. Further ahead
        // the count is negative, matches neither branch and falls through to the formatted date.
        final Long dayBetweenDate = (now.getTime() - date.getTime()) / ONE_DAY;

        if (dayBetweenDate == 0) {
            return context.getResources().getString(R.string.date_today);
        } else if (dayBetweenDate == 1) {
            return context.getResources().getString(R.string.date_yesterday);
        } else {
            return getFormattedDate(dateFormat, new Date(millis));
        }
    }

    public static String getFormattedDate(String dateFormat, Date date) {
        return getFormattedDate(Locale.getDefault(), dateFormat, date);
    }

    public static String getFormattedDate(Locale locale, String dateFormat, Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, locale);

        String dateString = formatter.format(date);

        // AM and PM appear only when dateFormat has an am/pm field. They are replaced only when
        // the locale string is exactly "si", so a locale such as si_LK keeps AM and PM.
        if (dateString.contains("AM") || dateString.contains("PM")) {
            if (locale.toString().equals("si")) {
                dateString = dateString.replaceAll("AM", "\u0db4\u0dd9.\u0dc0.");
                dateString = dateString.replaceAll("PM", "\u0db4.\u0dc0.");
            }
        }

        return dateString;

    }

    public static Date getFormattedDate(String dateFormat, String stringDate) {
        return getFormattedDate(Locale.getDefault(), dateFormat, stringDate);
    }

    /**
     * Returns null instead of throwing when stringDate does not match dateFormat; callers above
     * test for that null.
     */
    public static Date getFormattedDate(Locale locale, String dateFormat, String stringDate) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, locale);
        Date date = null;
        try {
            date = formatter.parse(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Unlike the overloads above, no locale is passed, so SimpleDateFormat uses its default
     * locale. Any exception while parsing gives null.
     */
    public static Date convertStringToDate(String stringDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = formatter.parse(stringDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * millis is a duration, not a timestamp, and only the largest nonzero unit is shown. For
     * example, 7,200,000 ms gives 0 days and then 2 hours, so the result is hourInSinhala, " 2"
     * and beforeInSinhala. Any value under one second, including a negative one, returns a fixed
     * string.
     */
    public static String millisToLong(Context context, long millis) {
        setRenderTextForNewsItem(context);
        StringBuffer sb = new StringBuffer();

        if (millis < ONE_SECOND) {
            return "\u0daf\u0dd0\u0db1\u0dca";
        }
        final long days = millis / ONE_DAY;
        if (days > 0) {
            sb.append(dateInSinhala).append((days < 1) ? toInSinahala : " " + days + beforeInSinhala);
            return sb.toString();
        }
        final long hours = millis / ONE_HOUR;
        if (hours > 0) {
            sb.append(hourInSinhala).append((hours < 1) ? toInSinahala : " " + hours + beforeInSinhala);
            return sb.toString();
        }
        final long minutes = millis / ONE_MINUTE;
        if (minutes > 0) {

            sb.append(minuteInSinhala).append((minutes < 1) ? toInSinahala : " " + minutes + beforeInSinhala);
            return sb.toString();
        }
        final long seconds = millis / ONE_SECOND;
        if (seconds > 0) {
            sb.append(secondInSinhala).append((seconds < 1) ? toInSinahala : " " + seconds + beforeInSinhala);
            return sb.toString();
        }
        return sb.toString();
    }

    /**
     * Each value goes through SettRenderingEngine.getSettString before it is stored in the static
     * fields that millisToLong reads. A new engine is built on every call.
     */
    public static void setRenderTextForNewsItem(Context context) {
        SettRenderingEngine engine = new SettRenderingEngine(context);
        dateInSinhala = engine.getSettString("\u0daf\u0dd2\u0db1");
        hourInSinhala = engine.getSettString("\u0db4\u0dd0\u0dba");
        minuteInSinhala = engine.getSettString("\u0db8\u0dd2\u0db1\u0dd2\u0dad\u0dca\u0dad\u0dd4");
        toInSinahala = engine.getSettString("\u0d9a\u0da7 \u0db4\u0dd9\u0dbb");
        beforeInSinhala = engine.getSettString(" \u0d9a\u0da7 \u0db4\u0dd9\u0dbb");
        secondInSinhala = engine.getSettString("\u0dad\u0dad\u0dca\u0db4\u0dbb");
    }

    public static String getRelativeDay(Context context, String dateFormat, long millis) {
        return getRelativeDay(context, Locale.getDefault(), dateFormat, millis);
    }

    public static String getRelativeDay(Context context, Locale locale, String dateFormat, long millis) {

        // The day count comes from the SDK's getDifferenceInDays. A count of 0 or 1 maps to the
        // localized today or yesterday string from AppHandler in the requested locale; any other
        // count gives millis formatted with dateFormat.
        final Long dayBetweenDate = lk.bhasha.sdk.util.TimeFormatter.getDifferenceInDays(millis, locale);

        if (dayBetweenDate == 0) {
            return AppHandler.getString(context, locale, lk.bhasha.sdk.R.string.string_today);
        } else if (dayBetweenDate == 1) {
            return AppHandler.getString(context, locale, lk.bhasha.sdk.R.string.string_yesterday);
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(millis);
            Date formatter = cal.getTime();

            return getFormattedDate(locale, dateFormat, formatter);
        }
    }
}
