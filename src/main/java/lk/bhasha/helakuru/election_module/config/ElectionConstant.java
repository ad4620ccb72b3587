/*
 * Shared keys and codes for the election module, so code that writes an intent extra or a
 * preference and code that reads it back use the same string or number.
 */
package lk.bhasha.helakuru.election_module.config;

/**
 * Keys and codes of the election module: the intent extras, the preference keys (in the app's
 * store), the look (light, dark or by the clock) and how far the count has come.
 */
public class ElectionConstant {

    public static final String EXTRAS_ELECTION_RESULT = "election_result";
    public static final String EXTRAS_ELECTION_DISTRICT = "election_district";
    public static final String EXTRAS_NO_DATA = "dataNotFound";

    public static final String SHARED_PREFERENCE_ELECTION_THEME = "election_theme";
    public static final String SHARED_PREFERENCE_AUTO_READ_MESSAGE = "election_auto_read";
    public static final String SHARED_PREFERENCE_PUSH_HASH = "election_push_hash";
    public static final String SHARED_PREFERENCE_PUSH_LAST_UPDATE_TIME = "election_push_last_update_time";
    public static final String SHARED_PREFERENCE_STABLE_CODE = "election_stable_code";

    /**
     * Theme codes are plain ints from 0 to 2, stored under the theme key; any other stored value
     * matches none of them.
     */
    public static final int ELECTION_THEME_AUTO = 0;
    public static final int ELECTION_THEME_LIGHT = 1;
    public static final int ELECTION_THEME_DARK = 2;

    /**
     * Progress codes also start at 0, so a theme code and a progress code can't be told apart by
     * value alone.
     */
    public static final int CODE_NOT_STARTED = 0;
    public static final int CODE_ONGOING = 1;
}
