package lk.bhasha.helakuru.gov_news_module.config;

/**
 * NewsFeed Constants
 */
public class Constants {

    // The URL for the puvath news list
    public static final String URL_PUVATH = "https://news-api.example/api/3.0/index.php/news/GetRecentNews?lan=si&page=%d&length=%d&author=75";

    /**
     * This URL has no format placeholders, so it is used as is, unlike URL_PUVATH, which needs
     * String.format with page and length, for example page 1 and length 20.
     */
    public static final String URL_MOST_ENGAGEMENT = "https://news-api.example/api/3.0/index.php/news/GetTopEngagements?lan=si";

    // Banner Ad Id for Puvath list
    public static final String BANNER_AD_PUVATH_LIST = "YOUR_AD_UNIT_ID_PUVATH_LIST_BANNER";
    /**
     * The ad unit ids are placeholders and must be replaced with real ids before ads can fill.
     */
    public static final String INTERSTITIAL_PUVATH_ACTIVITY = "YOUR_AD_UNIT_ID_PUVATH_INTERSTITIAL";
    public static final String ADMOB_ID_COMMENT_NATIVE = "YOUR_AD_UNIT_ID_COMMENT_NATIVE";

    // The URL for the puvath news Digest
    public static final String GET_NEWS_DIGEST = "https://news-api.example/api/3.0/news/GetNewsDigest?lan=si";

    // The URL for the puvath news Digest get comments for perticular news
    public static final String GET_COMMENT_FOR_NEWS = "https://news-api.example/api/3.0/comment/GetCommentsByPost?newsId=%d";

    // The URL for removing a comment
    public static final String REMOVE_COMMENT_NEWS = "https://news-api.example/api/3.0/comment/RemoveComment";

    // The URL for adding a comment to a news item
    public static final String ADD_COMMENT_NEWS = "https://news-api.example/api/3.0/comment/AddCommentPost";

    // The URL for adding a reply to a comment
    public static final String ADD_REPLY_NEWS = "https://news-api.example/api/3.0/comment/AddReplyComment";

    // The URL for reporting a comment
    public static final String REPORT_COMMENTS = "https://news-api.example/api/3.0/comment/ReportComment";

    // log news user URL
    public static final String LOG_NEWS_USER = "https://news-api.example/api/3.0/user/AddUser";

    // The URL for a single news item by id
    public static final String GET_NEWS_FOR_ID = "https://news-api.example/api/3.0/news/GetNewsById?lan=si&id=%d";

    /**
     * This is a SharedPreferences file or key name; renaming it leaves the reactions stored under
     * the old name out of reach.
     */
    public static final String PREFERENCE_NEWS_USER_REACTIONS = "niwedana_user_reactions_pref";

    // Preference user Registration time
    public static final String PREFERENCE_USER_REG_TIME = "user_reg_time";

    /**
     * Used by addLikeOnComment; the comment reaction endpoint and the news reaction endpoint
     * differ only in their final path segment.
     */
    public static final String ADD_LIKE_COMMENT = "https://news-api.example/api/3.0/comment/AddReactionPost";

    public static final String ADD_LIKE_NEWS = "https://news-api.example/api/3.0/comment/AddReactionNewsPost";

    // These are the identifiers for Bundles
    public static final String EXTRA_NEWS_POSITION = "news_position";

    /**
     * This preference key stores a view height, so it keeps the last measured size between
     * launches.
     */
    public static final String PREFERENCE_TOP_ENGAGEMENT_VIEW_HEIGHT = "top_engagement_height";

    public static final String EXTRA_IS_ENGAGED_NEWS = "engaged_news";

    public static final String ADMOB_ID_BANNER = "YOUR_AD_UNIT_ID_BANNER";
    public static final String ADMOB_ID_NEWS_ADVANCE = "YOUR_AD_UNIT_ID_NEWS_ADVANCE";

    /**
     * This tag string identifies the module item, and other code that matches on it needs the same
     * value.
     */
    public static final String TAG_MODULE_NEWS_ITEM = "plus_gov_item";

    public static final String ADMOB_ID_MEDIUM = "YOUR_AD_UNIT_ID_MEDIUM_RECTANGLE";

    public static final String EXTRA_MODULE_TITLE = "module_title";

    public static final String EXTRA_AD_VISIBILITY = "ad_visibility";

    /**
     * These are preference keys; changing any one of them drops the value saved under it.
     */
    public static final String PREFERENCE_AUTO_READ = "auto_read";
    public static final String PREFERENCE_DIGEST_TIME = "digest_time";
    /**
     * These names mark offline copies of the digest and the news list; the two must stay distinct
     * so neither overwrites the other.
     */
    public static final String OFFLINE_DIGEST_NAME = "digest_offline";
    public static final String OFFLINE_GOV_NAME = "gov_news_offline";

    /**
     * Sent with getNotifications, which adds the user query parameter.
     */
    public static final String GET_NOTIFICATIONS = "https://news-api.example/api/3.0/user/GetNotifications";
}
