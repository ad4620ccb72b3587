/*
 * Holds compile-time constants shared across the SDK: a default text size and its bounds, a
 * resource URI format, a platform code, endpoint addresses and resource names. The class has no
 * methods and no state.
 */
package lk.bhasha.sdk.configs;

public class AppConfig {

    public static final int DEFAULT_TEXT_SIZE = 16;

    /**
     * Nineteen short string pieces follow, numbered in sequence; nothing in this class joins or
     * reads them.
     */
    public static final String URL_FRAGMENT_1 = "ht";
    public static final String URL_FRAGMENT_2 = "tps:/";
    public static final String URL_FRAGMENT_3 = "/a";
    public static final String URL_FRAGMENT_4 = "uth.hel";
    public static final String URL_FRAGMENT_5 = "akuru.l";
    public static final String URL_FRAGMENT_6 = "k/ap";
    public static final String URL_FRAGMENT_7 = "i/c";
    public static final String URL_FRAGMENT_8 = "ore/2.";
    public static final String URL_FRAGMENT_9 = "1/a";
    public static final String URL_FRAGMENT_10 = "uth/Ap";
    public static final String URL_FRAGMENT_11 = "pAu";
    public static final String URL_FRAGMENT_12 = "the";
    public static final String URL_FRAGMENT_13 = "ntic";
    public static final String URL_FRAGMENT_14 = "ati";
    public static final String URL_FRAGMENT_15 = "on";
    public static final String URL_FRAGMENT_16 = "uth/Ch";
    public static final String URL_FRAGMENT_17 = "eck";
    public static final String URL_FRAGMENT_18 = "Upd";
    public static final String URL_FRAGMENT_19 = "ates";

    public static final String SUPPORT_HISTORY_FILE_NAME = "support_history";

    /**
     * The default of 16 lies inside this 12 to 64 pair of bounds.
     */
    public static final int FONT_SIZE_MIN = 12;
    public static final int FONT_SIZE_MAX = 64;

    public static final String RESOURCE_BASE = "android.resource://%s/";

    public static final int PLATFORM_ANDROID = 1;

    private static final String URL_BHAHSA_BASIC = "https://auth.service.example/api/core/2.1";
    private static final String URL_ANALYTICS_BASIC = "https://auth.service.example/api/core/2.1/stats";
    /**
     * Both public endpoints are built by appending a fixed path to a private base, so changing a
     * base moves every endpoint built on it; URL_ANALYTICS_BASIC already ends in /stats, so the
     * acknowledgement address ends in /stats/PushNotification.
     */
    public static final String URL_SUPPORT_SEND = URL_BHAHSA_BASIC + "/support/PostMsg";
    public static final String URL_ANALYTICS_ACKNOWLEDGEMENT = URL_ANALYTICS_BASIC + "/PushNotification";

    /**
     * Names of app resources: a string, a launcher icon and two colour attributes.
     */
    public static final String APP_NAME = "app_name";
    public static final String IC_LAUNCHER = "ic_launcher";
    public static final String PRIMARY_COLOR = "colorPrimary";
    public static final String ACCENT_COLOR = "colorAccent";
}
