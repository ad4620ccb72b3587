/*
 * Holds the module's fixed values: the API base address and the endpoint addresses built from it,
 * event labels and actions, ad unit ids, intent extra keys, preference and storage keys, and
 * numeric type codes. It has only static fields and no methods, so there is no call order and no
 * shared flow beyond the fields themselves. Final String fields set from literals, or from joining
 * such literals, are compile-time constants that Java copies into every class that reads them, so
 * changing one needs those classes rebuilt. The int fields and some String fields lack final and
 * are read at runtime instead.
 */
package lk.bhasha.helakuru.sithulu_module.config;

/**
 * Members are reached statically; nothing in the shown code creates an instance or needs one.
 */
public class Constants {

    /**
     * Every endpoint built by concatenation below starts with this value, so changing it moves all
     * of them, but not the two full address literals further down that repeat the host and version
     * themselves.
     */
    public static final String SITHALU_BASE_URL = "https://api.service.example/v4";

    /* Enable Notification*/
    public static int NOTIFICATION_ENABLE = 1;
    /**
     * Not final, unlike the String constants, so the value is read at runtime and a reassignment
     * anywhere is seen by every later reader.
     */
    public static int CODE_INAPPROPRIATE_CONTENT = 488;
    /**
     * 401 is the standard HTTP Unauthorized status code, which the name ties to an expired token.
     */
    public static int EXPIRE_TOKEN_CODE = 401;


    /**
     * The writer topic is the general topic with a ".writer" suffix added, so the two are separate
     * names and subscribing to one does not cover the other.
     */
    public static final String TOPIC_SITHALU_WRITER = "lk.bhasha.helakuru.sithalu.writer";
    public static final String TOPIC_SITHALU = "lk.bhasha.helakuru.sithalu";

    /*Admob Ad Ids*/
    public static final String ADMOB_ID_MEDIUM = "ADMOB_MEDIUM_AD_UNIT_ID";
    /**
     * Ad unit identifiers are plain strings, so nothing checks their form until an ad request uses
     * them.
     */
    public static final String ADMOB_ID_NEWS_ADVANCE = "ADMOB_NEWS_ADVANCE_AD_UNIT_ID";
    public static final String ADMOB_ID_BANNER = "ADMOB_BANNER_AD_UNIT_ID";
    public static final String BANNER_AD_PUVATH_LIST = "ADMOB_PUVATH_LIST_BANNER_AD_UNIT_ID";
    public static final String INTERSTITIAL_PUVATH_ACTIVITY = "ADMOB_PUVATH_INTERSTITIAL_AD_UNIT_ID";


    /**
     * Corner radii and text sizes are mutable ints without units stated here; any code that
     * reassigns one changes it for every view read afterwards.
     */
    public static int COVER_PHOTO_CORNER_RADIUS = 25;
    public static int COVER_PHOTO_INNER_NIDAHAS_SITHALU_CORNER_RADIUS = 30;

    public static int TEXT_SIZE_LIKE_COUNT_LARGE = 10;
    public static int TEXT_SIZE_LIKE_COUNT_SMALL = 7;

    /**
     * Body-type markers for image versus text content; compare them with equals, since these
     * fields are not final and a reassigned value would be a different object.
     */
    public static String SITHALU_BODY_TYPE_IMAGE = "image";
    public static String SITHALU_BODY_TYPE_TEXT = "text";

    /**
     * Label values come in two forms, from_ or direct_ prefixes versus a sithalu_ prefix; each
     * should stay unique, since a shared value makes two labels indistinguishable wherever they
     * are compared or reported.
     */
    public static final String LABEL_FROM_BOTTOM_SHEET = "from_bottom_sheet";

    public static final String LABEL_DIRECT_ON_LIST = "direct_on_list";

    public static final String LABEL_FROM_CAROUSAL = "from_carousal";

    public static final String LABEL_CAROUSAL = "sithalu_carousal";

    public static final String LABEL_FROM_FEED = "from_feed";

    public static final String LABEL_MY_PROFILE = "sithalu_my_profile";

    public static final String LABEL_FROM_PROFILE = "from_profile";

    public static final String LABEL_FEED = "sithalu_dashboard";

    public static final String LABEL_NOTIFICATION = "sithalu_notification";

    public static final String LABEL_NIDAHAS_SITHALU = "sithalu_nidahas_sithalu";

    public static final String LABEL_NIMITHTHATA_SITHALU = "sithalu_nimiththata_sithalu";


    /* Events Actions*/
    public static final String ACTION_CLICK = "clicks";
    /**
     * Action values pair a verb with a sithalu_ or user_ prefix naming what is acted on, for
     * example user_follow versus sithalu_follow for the two follow targets.
     */
    public static final String ACTION_STAGGERED_ITEM_CLICK = "click_staggered_image";
    public static final String ACTION_LONG_TAP = "long_tap";
    public static final String ACTION_PAGINATION = "pagination";

    public static final String ACTION_CLICK_PRO_PIC_FOR_VIEW = "click_view_pro_pic";
    public static final String ACTION_CLICK_PRO_PIC_FOR_UPDATE = "click_view_pro_pic";

    public static final String ACTION_CLICK_PROFILE_PIC = "click_profile_pic";

    public static final String ACTION_CLICK_FAB = "click_fab";

    public static final String ACTION_SITHALU_EDIT_PROFILE = "sithalu_edit_profile";

    public static final String ACTION_CLICK_NOTIFICATION = "click_notification";

    public static final String ACTION_CLICK_NOTIFICATION_BELL_ICON = "click_notification_bell_icon";

    public static final String ACTION_IMAGE_CROP_SITHALU = "image_crop_sithalu";

    public static final String ACTION_NIDAHAS_SITHALU = "sithalu_nidahas";

    public static final String ACTION_NIMITHTHATA_SITHALU = "sithalu_nimiththata";

    public static final String ACTION_SITHALU_NOTIFICATION = "sithalu_notification";

    public static final String ACTION_SITHALU_SHARE = "sithalu_share";

    public static final String ACTION_SITHALU_LIKE = "sithalu_like";

    public static final String ACTION_SITHALU_COMMENT = "sithalu_comment";

    public static final String ACTION_SITHALU_SHOW_LIST = "sithalu_show_list";

    public static final String ACTION_SITHALU_SHOW_DETAILS = "sithalu_show_details";

    public static final String ACTION_USER_SHARE = "user_share";

    public static final String ACTION_USER_FOLLOW = "user_follow";

    public static final String ACTION_USER_NOTIFICATION = "user_notification";

    public static final String ACTION_USER_UPDATE = "user_update";

    public static final String ACTION_USER_REPORT = "user_report";

    public static final String ACTION_USER_REMOVE = "user_remove";

    public static final String ACTION_SITHALU_FOLLOW = "sithalu_follow";

    public static final String ACTION_SITHALU_REPORT = "sithalu_report";

    public static final String ACTION_SITHALU_COPY = "sithalu_copy";

    public static final String ACTION_SITHALU_EDIT = "sithalu_edit";

    public static final String ACTION_SITHALU_DELETE = "sithalu_delete";

    public static final String ACTION_SITHALU_REPLY = "sithalu_reply";

    public static final String ACTION_SITHALU_REPLY_TO_REPLY = "sithalu_reply_to_reply";

    public static final String ACTION_SITHALU_PULL_TO_REFRESH = "sithalu_pull_to_refresh";

    /**
     * The stored value is sithalu_detail_for_reply rather than a form of the constant name, so any
     * search or match on the recorded value must use that string.
     */
    public static final String ACTION_SITHALU_OPEN_DETAIL = "sithalu_detail_for_reply";


    public static final String ACTION_SITHALU_NIMITHI_IMG_CLICK = "sithalu_nimithi_click";

    public static final String ACTION_SITHALU_SHOW_PROFILE = "sithalu_show_profile";

    public static final String ACTION_SITHALU_PROFILE_CLICK = "sithalu_profile_click";

    public static final String ACTION_SITHALU_SHOW_MORE = "sithalu_show_more";

    public static final String ACTION_RECENT_COMMENT_PROFILE_CLICK = "recent_comment_profile_click";

    public static final String ACTION_SITHALU_SHOW_PROFILE_PIC = "sithalu_show_profile_pic";

    /**
     * The value says follower while the name says follow; match recorded events by the value
     * click_follower_count.
     */
    public static final String ACTION_CLICK_FOLLOW_COUNT = "click_follower_count";

    public static final String ACTION_CLICK_FOLLOWING_COUNT = "click_following_count";

    public static final String ACTION_CLICK_ADD_SITHALU = "click_add_sithalu";

    public static final String ACTION_CLICK_BOTTOM_BAR = "click_bottom_bar";

    public static final String ACTION_SITHALU_SHOW_FOLLOWERS = "sithalu_show_followers";

    public static final String ACTION_SITHALU_SHOW_FOLLOWING = "sithalu_show_following";

    public static final String ACTION_SITHALU_SHOW_IMAGE = "sithalu_show_image";


    public static final String ACTION_RESTRICTED_USER_SITHALU = "restricted_user_sithalu";

    /* Exit ad units*/
    public static String AD_CODE_SITHALU_DASHBOARD_EXIT = "ADMOB_DASHBOARD_EXIT_AD_UNIT_ID";
    /**
     * Exit ad unit ids are non-final like the body types, so they are read at runtime and can be
     * reassigned.
     */
    public static String AD_CODE_SITHALU_DETAIL_EXIT = "ADMOB_DETAIL_EXIT_AD_UNIT_ID";
    public static String AD_CODE_SITHALU_NIMITHI_EXIT = "ADMOB_NIMITHI_EXIT_AD_UNIT_ID";

    /* Events Category Base*/
    public static int TYPE_COMMENT = 2;
    /**
     * Codes overlap across groups: this shares 2 with TYPE_COMMENT, and TYPE_SITHALU shares 1 with
     * TYPE_NIDAHAS_SITHALU, so an int alone does not say which group it came from and the reader
     * needs context.
     */
    public static int TYPE_NIMITHTHATA_SITHALU = 2;
    /**
     * Linked variants are the base code times ten plus one: nimiththata 2 gives 21 and nidahas 1
     * gives 11.
     */
    public static int TYPE_LINKED_NIMITHTHATA_SITHALU = 21;
    public static int TYPE_NIDAHAS_SITHALU = 1;
    public static int TYPE_LINKED_NIDAHAS_SITHALU = 11;
    public static int TYPE_REPLY = 3;
    public static int TYPE_SITHALU_COMMENT = 3;
    /**
     * Same pattern as the linked types: comment code 3 times ten plus one gives 31.
     */
    public static int TYPE_SITHALU_COMMENT_REPLY = 31;
    public static int TYPE_SITHALU = 1;


    /* Commons*/
    public static final String SITHALU_DATABASE_NAME = "sithalu_room_db";
    /**
     * Storage names for the database and offline data; changing a value makes data saved under the
     * old name unreachable rather than moving it.
     */
    public static final String OFFLINE_SITHALU_FEED = "offline_sithalu_feed_v2"; // offline sithalu list data
    public static final String OFFLINE_READ_NOTIFICATION_LIST = "offline_read_list_v2"; // offline sithalu notification data for sithalu only
    public static final String OFFLINE_SITHALU_NIMITHI = "sithalu_offline_nimithi_v2";

    /*Sithalu Image View value types*/
    public static final String VALUE_TYPE_SITHALU = "sithalu";
    public static final String VALUE_TYPE_DIM_VIEW = "dim_view";
    public static final String VALUE_TYPE_COMMENT = "comment";
    public static final String VALUE_TYPE_REPLY = "reply";
    public static final String VALUE_TYPE_NIMITHI_IMAGE = "niithi_image";

    /**
     * Three further distinct value types; keep each unique, because two equal strings could not be
     * told apart by a receiver comparing values.
     */
    public static final String VALUE_TYPE_BUBBLE = "bubble";
    public static final String VALUE_TYPE_CLOSE_BUTTON = "close_button";
    public static final String VALUE_TYPE_TARGET_VIEW = "target_view";

    public static final String VALUE_TYPE_PROFILE_VIEW = "profile_view";
    public static final String VALUE_TYPE_FOLLOWING_VIEW = "following_view";
    public static final String VALUE_TYPE_FOLLOWER = "follower_view";


    public static final String VALUE_TYPE_SHOW_DETAILS_NIMITHTHATA_SITHALU = "show_details_nimiththata_sithalu";
    public static final String VALUE_TYPE_SHOW_DETAILS_NIDAHAS_SITHALU = "show_details_nidahas_sithalu";
    public static final String VALUE_TYPE_SHOW_NIMITHI = "show_nimithi";

    public static final String VALUE_TYPE_SITHALU_IMAGE = "sithalu_image";

    /**
     * VALUE_TYPE_TEXT and VALUE_TYPE_IMAGE carry a type_ prefix and so differ from
     * SITHALU_BODY_TYPE_TEXT and SITHALU_BODY_TYPE_IMAGE; the two pairs are not interchangeable.
     */
    public static final String VALUE_TYPE_TEXT = "type_text";

    public static final String VALUE_TYPE_IMAGE = "type_image";

    /**
     * Screen values use a show_ prefix, separate from the sithalu_ label values for the same
     * screens, so a label cannot stand in for one of these.
     */
    public static final String VALUE_TYPE_SHOW_DASHBOARD = "show_dashboard";
    public static final String VALUE_TYPE_SHOW_PROFILE = "show_profile";
    public static final String VALUE_TYPE_SHOW_NOTIFICATION = "show_notification";

    /**
     * Three distinct listing values; callers choose one, and an unmatched string fits none of
     * them.
     */
    public static final String VALUE_TYPE_SITHALU_HIGHEST_LIKE = "sithalu_highest_like";
    public static final String VALUE_TYPE_SITHALU_HIGHEST_COMMENT = "sithalu_highest_comment";
    public static final String VALUE_TYPE_SITHALU_RECENT = "sithalu_recent";


    public static final String VALUE_TYPE_USER_BLOCKED = "restricted_user_blocked";
    public static final String VALUE_TYPE_INAPPROPRIATE = "restricted_inappropriate";

    /**
     * Two dashboard choices, follow and all; a receiver comparing against these gets no match for
     * any other string.
     */
    public static final String VALUE_TYPE_DASHBOARD_FOLLOW = "dashboard_follow";
    public static final String VALUE_TYPE_DASHBOARD_ALL = "dashboard_all";


    /* Intent Extress Data*/
    public static final String EXTRA_COMMENT_LIST = "comment_list";
    /**
     * Intent extra keys; sender and receiver must use the same constant, since a mismatched key
     * makes the lookup return null or the supplied default instead of failing.
     */
    public static final String EXTRA_NEWS_POSITION = "news_position";
    public static final String EXTRA_COMMENT_POSITION = "comment_position";
    public static final String EXTRA_EDIT_COMMENT = "extra_edit_comment";
    public static final String EXTRA_FOCUS_COMMENT_ID = "extra_focus_comment_id";
    public static final String EXTRA_EDITABLE_SITHALU_OBJECT = "extra_edit_sithalu_object";
    public static final String EXTRA_START_WITH_LOGOUT = "extra_start_with_logout";
    public static final String EXTRA_EDIT_REPLY_ID = "extra_edit_reply_id";
    public static final String EXTRA_AD_VISIBILITY = "ad_visibility";
    /**
     * The bare value type is generic, so it collides with any other extra named type placed in the
     * same intent.
     */
    public static final String EXTRA_PUSH_TYPE = "type";
    public static final String EXTRA_SITHALU_USER_ID = "sithalu_user_id";
    public static final String EXTRA_SITHALU_USER_NAME = "sithalu_user_name";
    public static final String EXTRA_SITHALU_USER_PROFILE_PIC = "sithalu_other_pro_pic";
    public static final String EXTRA_SITHALU_POST_ID = "sithalu_post_id";
    public static final String EXTRA_SITHALU_POST_THAMB_URL = "sithalu_post_thumb_url";
    public static final String EXTRA_SITHALU_TYPE_OBJECT = "sithalu_post_type_object";
    public static final String EXTRA_SITHALU_USER_FOLLOW_COUNT = "sithalu_user_follow_count";
    public static final String EXTRA_SITHALU_IS_FROM_PUSH = "is_from_push";
    public static final String EXTRA_SITHALU_IS_FOLLOW = "sithalu_is_follow";
    public static final String EXTRA_SITHALU_COMMENT_ID = "sithalu_comment_id";
    public static final String EXTRA_SITHALU_SUCCESS_COMMENT = "success_comment";
    public static final String EXTRA_ORIGINATED_FROM = "extra_originated_from";
    public static final String EXTRA_IS_FOR_UPDATE_PROFILE = "extra_is_for_update_profile";
    /**
     * Short keys sid and cid are separate from EXTRA_SITHALU_POST_ID and EXTRA_SITHALU_COMMENT_ID;
     * a value put under one is not found under the other.
     */
    public static final String EXTRA_PARAM_SITHALU_ID = "sid";
    public static final String EXTRA_PARAM_COMMENT_ID = "cid";

    /*Intent Extras ID*/
    public static final String EXTRAS_TYPE_OF_DATA = "extras_type_of_data";
    /**
     * EXTRAS_USER_ID uses user_id while EXTRA_SITHALU_USER_ID uses sithalu_user_id, so the two
     * name different entries.
     */
    public static final String EXTRAS_USER_ID = "user_id";
    public static final String EXTRAS_POST_ID_FROM_FEED = "extras_post_id_feed";
    public static final String EXTRAS_NIMITHI_LIST = "extras_nimithi_list";
    public static final String EXTRAS_COMMENT_DATA = "comment_data_item";
    /**
     * EXTRAS_IS_FROM_PUSH and EXTRA_SITHALU_IS_FROM_PUSH have different values, so a flag set with
     * one key is not seen through the other.
     */
    public static final String EXTRAS_IS_FROM_PUSH = "extras_is_from_push";
    public static final String EXTRAS_IS_FOR_FREE_IDEA = "extras_is_for_free_idea";
    public static final String EXTRAS_IS_FOR_FOLLOWING = "extras_is_for_following";
    public static final String EXTRAS_IS_FOR_LIKE = "extras_is_for_like";
    public static final String EXTRAS_POST_IMAGE = "extras_post_image";

    /* Shared Preferences */
    public static final String SHARED_PREFERENCE_USER_ADD_LAST_TIME = "sithalu_user_add_last_time";
    /**
     * Preference keys; reading a key through a SharedPreferences getter of a different type than
     * it was stored with throws ClassCastException.
     */
    public static final String SHARED_PREFERENCE_SYNC_LAST_TIME = "sithalu_sync_last_time";
    public static final String SHARED_PREFERENCE_IS_NOTIFICATION_DATA_DOWNLOADED = "is_notification_data_download";
    public static final String SHARED_PREFERENCE_IS_SUBSCRIBED_TO_SITHALU_TOPIC = "sithalu_topic_subscribe";
    /**
     * This value is camelCase unlike the other keys; use the constant rather than retyping the
     * string.
     */
    public static final String SHARED_PREFERENCE_IS_SYNC_DONE = "isSithaluSyncDone";
    public static final String SHARED_PREFERENCE_IS_UPDATED_TO_NEW_VERSION = "sithalu_is_updated_to_new_version";
    public static final String SHARED_PREFERENCE_UNSEEN_NOTIFICATION_COUNT = "unseen_notification_count";
    public static final String SHARED_PREFERENCE_SINGLE_LINE_CHARACTER_COUNT = "sithalu_character_count_of_line";

    public static final String SHARED_PREFERENCE_NIDAHAS_SITHALU_IMAGE_WIDTH = "nidahas_sithalu_image_width";
    /**
     * Each is_already_show_ key is its own entry, so marking one tag as shown leaves the others
     * unset.
     */
    public static final String SHARED_PREFERENCE_IS_ALREADY_SHOW_FOLLOW_BACK_TAG = "is_already_show_follow_back_tag";
    public static final String SHARED_PREFERENCE_IS_ALREADY_SHOW_FOLLOW_SESRCH_TAG = "is_already_show_follow_search_tag";
    public static final String SHARED_PREFERENCE_IS_ALREADY_SHOW_FOLLOWING_TAG = "is_already_show_following_tag";
    public static final String SHARED_PREFERENCE_IS_ALREADY_SHOW_FOLLOWER_TAG = "is_already_show_follower_tag";


    public static final String SHARED_PREFERENCE_IS_ALREADY_SHOW_REMOVE_FOLLOWER_TAG = "is_already_show_remove_follower_tag";
    public static final String SHARED_PREFERENCE_IS_ALREADY_SHOW_PULL_TO_REFRESH_DETAIL_VIEW_TAG = "is_already_show_pull_to_refresh_detail_view_tag";
    public static final String SHARED_PREFERENCE_IS_ALREADY_SHOW_NOTIFICATION_OFF_TAG = "is_already_show_notification_off_tag";


    /*Digest values*/
    public static final String OFFLINE_DIGEST_NAME = "digest_offline";

    /*Preference values*/
    public static final String PREFERENCE_DIGEST_TIME = "digest_time";

    /*Network API*/
    public static final String GET_SITHALU_BY_USER = SITHALU_BASE_URL + "/sithalu/byUser";

    /**
     * Each endpoint is SITHALU_BASE_URL followed by a path, joined at compile time; paths group by
     * resource such as /user, /sithalu, /comment, /reply and /sync.
     */
    public static final String SITHALU_PROFILE_UDATE = SITHALU_BASE_URL + "/user/update";
    public static final String SITHALU_PROFILE_FOLLOW = SITHALU_BASE_URL + "/user/follow";
    public static final String SITHALU_PROFILE_UPLOAD_PRO_PIC = SITHALU_BASE_URL + "/user/uploadProfilePic";
    public static final String SITHALU_PROFILE_UPLOAD_NIDAHAS_SITHALU_IMAGE = SITHALU_BASE_URL + "/user/upload";

    public static final String GET_SITHALU_BY_ID = SITHALU_BASE_URL + "/sithalu/byId";
    public static final String ADD_SITHALU = SITHALU_BASE_URL + "/sithalu/add";
    public static final String REMOVE_SITHALU = SITHALU_BASE_URL + "/sithalu/remove";
    public static final String UPDATE_SITHALU = SITHALU_BASE_URL + "/sithalu/update";

    public static final String GET_COMMENTS_BY_SITHALU_ID = SITHALU_BASE_URL + "/comment/bySithalu";
    public static final String ADD_REPLY = SITHALU_BASE_URL + "/comment/add";
    public static final String REMOVE_COMMENT = SITHALU_BASE_URL + "/comment/remove";
    public static final String UPDATE_REPLY = SITHALU_BASE_URL + "/comment/update";

    public static final String GET_USER_PROFILE_DATA = SITHALU_BASE_URL + "/user/profile";

    public static final String GET_REPLY_BY_COMMENT_ID = SITHALU_BASE_URL + "/reply/byComment";
    public static final String REMOVE_REPLY = SITHALU_BASE_URL + "/reply/remove";

    public static final String GET_NIMITHI_LIST = SITHALU_BASE_URL + "/nimithi/list";

    public static final String ADD_LIKE_SITHALU = SITHALU_BASE_URL + "/sithalu/like";
    public static final String ADD_LIKE_REPLY_COMMENT = SITHALU_BASE_URL + "/comment/like";
    public static final String ADD_LIKE_REPLY = SITHALU_BASE_URL + "/reply/like";

    public static final String SITHALU_REPORT_BAD_CONTENT = SITHALU_BASE_URL + "/feedback/reports";

    public static final String SITHALU_USER_LOGOUT = SITHALU_BASE_URL + "/user/logOut";

    public static final String GET_USERS_FOR_REPLY_LIKE = SITHALU_BASE_URL + "/reply/likesByReplyId";
    public static final String GET_USERS_FOR_COMMENT_LIKE = SITHALU_BASE_URL + "/comment/likesByCommentId";

    public static final String SITHALU_GET_FEED_URL = SITHALU_BASE_URL + "/sithalu/userFeed";
    public static final String SITHALU_SYNC_MY_SITHALU = SITHALU_BASE_URL + "/sync/profile";
    public static final String SITHALU_SYNC_FOLLOW = SITHALU_BASE_URL + "/sync/followers";
    public static final String SITHALU_SYNC_LIKES = SITHALU_BASE_URL + "/sync/likes";
    public static final String SITHALU_SYNC_NOTIFICATION = SITHALU_BASE_URL + "/sync/notifications";
    public static final String SITHALU_NOTIFICATION_VIEW_URL = SITHALU_BASE_URL + "/user/notifications";
    public static final String SITHALU_GET_FOLLOWERS_URL = SITHALU_BASE_URL + "/user/followers";
    public static final String GET_NIMITTHATA_SITHALU = SITHALU_BASE_URL + "/sithalu/byNimithi";
    public static final String LOG_INITIAL_SITHALU_USER = SITHALU_BASE_URL + "/user/initialize";
    public static final String SITHALU_GET_LIKED_USERS_URL = SITHALU_BASE_URL + "/sithalu/likesBySithaluId";

    public static final String ACTIVATE_SITHALU_USER = SITHALU_BASE_URL + "/user/active";

    public static final String SITHALU_ADD_FREE_SITHALU = SITHALU_BASE_URL + "/post/AddPost";
    /**
     * Full literal rather than built from SITHALU_BASE_URL, with a %d placeholder for the id:
     * String.format(GET_NEWS_FOR_ID, 42) ends the address with id=42, and a non-integer argument
     * throws IllegalFormatConversionException.
     */
    public static final String GET_NEWS_FOR_ID = "https://api.service.example/v4/GetNewsById?lan=si&id=%d";

    /**
     * Two %d placeholders are filled in order, page first then length: String.format with 2 and 20
     * gives page=2&length=20, and passing only one argument throws MissingFormatArgumentException.
     */
    public static final String URL_SITHALU_RECENT_POSTS = "https://api.service.example/v4/index.php/post/GetRecentPosts?lan=si&page=%d&length=%d";

    public static final String SITHALU_SEARCH_FOLLOW = SITHALU_BASE_URL + "/user/search";

    /**
     * These remove types equal VALUE_TYPE_SITHALU, VALUE_TYPE_COMMENT and VALUE_TYPE_REPLY in text
     * but are separate fields, so changing one set leaves the other unchanged.
     */
    public static String REMOVE_TYPE_SITHALU = "sithalu";
    public static String REMOVE_TYPE_COMMENT = "comment";
    public static String REMOVE_TYPE_REPLY = "reply";

    /**
     * Report types are three-letter codes distinct from the remove types above, so a remove type
     * string would not match where a report type is expected.
     */
    public static String REPORT_TYPE_SITHALU = "sth";
    public static String REPORT_TYPE_COMMENT = "cmt";
    public static String REPORT_TYPE_REPLY = "rpl";
    public static String REPORT_TYPE_USER = "usr";

    /**
     * Push type codes are short values compared as exact strings, with no further meaning set
     * here.
     */
    public static String PUSH_TYPE_BIRTH_DAY = "bd";
    public static String PUSH_TYPE_FL = "fl";
    public static String PUSH_TYPE_GL = "gl";


}
