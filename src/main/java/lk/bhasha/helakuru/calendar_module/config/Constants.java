/*
 * Shared string constants for the calendar module: storage file names, intent-extra keys, holiday
 * type codes, the holiday endpoint and key, ad unit ids, a date pattern and a preference key.
 */
package lk.bhasha.helakuru.calendar_module.config;

public class Constants
{
    public static final String FILE_HOLIDAYS = "holidays";
    public static final String FILE_BG_COLOR = "bg_colors";

    public static final String EXTRA_CURRENT_YEAR = "year";
    public static final String EXTRA_HOLIDAY_LIST = "holiday_list";

    public static final String TYPE_POYA_DAY = "PD";
    public static final String TYPE_BANK_HOLIDAY = "B";
    public static final String TYPE_PUBLIC_HOLIDAY = "P";
    public static final String TYPE_MERCANTILE_HOLIDAY = "M";

    public static final String URL_HOLIDAYS = "https://tv.holiday-service.example/ws/calander/holiday-list.php";
    public static final String KEY_HOLIDAYS = "YOUR_API_KEY";

    public static final String BANNER_AD_CALENDAR_ACTIVITY = "ca-app-pub-0000000000000000/0000000000";
    public static final String INTERSTITIAL_CALENDAR_ACTIVITY = "ca-app-pub-0000000000000000/1111111111";

    /**
     * In the pattern-letter syntax of SimpleDateFormat, this is a two-digit day, a two-digit month
     * and a four-digit year joined by hyphens.
     */
    public static final String DATE_FORMAT = "dd-MM-yyyy";

    public static final String PREF_KEY_ACCESS_ATTEMPT_CALENDAR = "accessAttemptCalendar";
}
