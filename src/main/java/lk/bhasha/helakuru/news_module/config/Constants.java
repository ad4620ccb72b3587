/*
 * Collects the news module's fixed values: service addresses, preference and extra keys, table
 * names, category ids, two reaction lists and ad identifiers. Many addresses are String.format
 * templates, and their %d and %s slots must be filled in the order they appear. The comment
 * addresses are built by concatenating onto ESENA_BASE_URL, so changing that constant moves all of
 * them but not the addresses written out in full above it. Every member is static and final,
 * though the two arrays' slots can still be reassigned.
 */
package lk.bhasha.helakuru.news_module.config;

import lk.bhasha.helakuru.model.ReactionItem;

public class Constants {

    /**
     * These addresses are written out in full, so they do not follow a change to ESENA_BASE_URL
     * even though they share its prefix.
     */
    public static final String LOG_NEWS_USER = "https://news-api.example/api/4.0/user";
    public static final String AUTHENTICATE_USER = "https://news-api.example/api/4.0/authenticate-user";
    /**
     * The lan=si query is part of the address itself, so the digest is always requested with that
     * value.
     */
    public static final String GET_NEWS_DIGEST = "https://news-api.example/api/4.0/news/GetNewsDigest?lan=si";

    /**
     * String.format(GET_NEWS_FOR_ID, 42) gives .../news/42. A non-integer argument for %d throws
     * IllegalFormatConversionException.
     */
    public static final String GET_NEWS_FOR_ID ="https://news-api.example/api/4.0/news/%d";
    public static final String GET_NEWS_CATEGORY_URL = "https://news-api.example/api/4.0/news/category";
    /**
     * The category id fills the slot the same way, e.g. 3 gives .../news/category/3.
     */
    public static final String GET_NEWS_BY_CATEGORY_URL = "https://news-api.example/api/4.0/news/category/%d";

    public static final String GET_NOTIFICATIONS = "https://news-api.example/api/4.0/user/GetNotifications";
    public static final String URL_MOST_ENGAGEMENT = "https://news-api.example/api/4.0/news/top-engaged";

    /*
       SharedPreferences keys
    */
    public static final String PREF_KEY_PLAY_SPEED = "playSpeed";
    public static final String PREF_KEY_IS_SOUND_MUTE = "isSoundMute";
    public static final String PREFERENCE_AUTO_READ = "auto_read";
    public static final String PREF_KEY_ACCESS_ATTEMPT = "accessAttempt";
    public static final String PREFERENCE_STATUSBAR_HEIGHT = "statusbar_height";
    public static final String PREFERENCE_ACTIONBAR_HEIGHT = "actionbar_height";
    public static final String PREFERENCE_TOP_ENGAGEMENT_VIEW_HEIGHT = "top_engagement_height";
    public static final String PREFERENCE_COMMENT_SORT_ORDER = "comment_sort_order_pref";
    public static final String PREFERENCE_NEWS_FAB_POS = "news_fab_pos";
    public static final String PREF_LAST_CLEAN_TIME = "last_clean";
    public static final String PREFERENCE_USER_REG_TIME = "user_reg_time";
    public static final String PREFERENCE_DIGEST_TIME = "digest_time";
    public static final String PREFERENCE_NEWS_USER_REACTIONS = "news_user_reactions_pref";

    public static final String TAG_MODULE_NEWS_ITEM = "plus_news_item";
    public static final String OFLINE_PUWATH_CATEGORY_TITLE = "categorys";
    public static final String OFFLINE_DIGEST_NAME = "digest_offline";
    public static final String OFFLINE_ENAGAGED_NEWS_NAME = "enagaged_news_offline";

    public static final String NEWS_DETAIL_FOOTER = "https://assets-cdn.example/assets/footer-v2.png";

    //Comment related
    public static final String ESENA_BASE_URL = "https://news-api.example/api/4.0/";
    /**
     * This resolves to .../api/4.0/v2/, because ESENA_BASE_URL already ends in a slash.
     */
    public static final String ESENA_BASE_URL_V2 = ESENA_BASE_URL + "v2/";
    /**
     * It has two slots, news id first and then language, e.g. (42, "si") gives
     * .../4.0/v2/news/42/comment?lang=si.
     */
    public static final String GET_ALL_COMMENT_BY_ID = ESENA_BASE_URL_V2 + "news/%d/comment?lang=%s";
    public static final String GET_RECENT_COMMENT_BY_ID = ESENA_BASE_URL_V2 + "news/%d/comment/recent?lang=%s";
    /**
     * The add addresses use the v2 prefix, while edit, delete and report use the unversioned base.
     */
    public static final String ADD_COMMENT_NEWS = ESENA_BASE_URL_V2 + "news/%d/comment";
    /**
     * The first slot is the news id and the second the comment id, e.g. (42, 7) gives
     * .../4.0/news/42/comment/edit/7.
     */
    public static final String EDIT_COMMENT_NEWS = ESENA_BASE_URL + "news/%d/comment/edit/%d";
    public static final String DELETE_COMMENTS = ESENA_BASE_URL + "news/%d/comment/delete/%d";
    public static final String REPORT_COMMENTS = ESENA_BASE_URL + "news/%d/comment/report/%d";
    /**
     * This resolves to the same address that NewsClient.getMyComments hard-codes in its
     * annotation.
     */
    public static final String GET_MY_COMMENTS = ESENA_BASE_URL + "news/comment/my-comments";
    public static final String ADD_COMMENT_REACTIONS = ESENA_BASE_URL + "comment/%d/reaction?type=insert";
    /**
     * It takes the comment id and then the reaction id; the insert variant above needs only the
     * comment id.
     */
    public static final String DELETE_COMMENT_REACTIONS = ESENA_BASE_URL + "comment/%d/reaction?type=delete&reaction_id=%d";

    public static final String ADD_REPLY_NEWS = ESENA_BASE_URL_V2 + "news/%d/comment/%d/reply";
    /**
     * It has three slots in the order news id, comment id, reply id, e.g. (42, 7, 3) gives
     * .../news/42/comment/7/reply/edit/3.
     */
    public static final String EDIT_REPLY_NEWS = ESENA_BASE_URL + "news/%d/comment/%d/reply/edit/%d";
    public static final String DELETE_REPLY_NEWS = ESENA_BASE_URL + "news/%d/comment/%d/reply/delete/%d";
    public static final String REPORT_REPLY_NEWS = ESENA_BASE_URL + "news/%d/comment/%d/reply/report/%d";
    /**
     * Reply reactions are addressed by the reply id alone, with no news or comment id.
     */
    public static final String ADD_REPLY_REACTIONS = ESENA_BASE_URL + "reply/%d/reaction?type=insert";
    public static final String DELETE_REPLY_REACTIONS = ESENA_BASE_URL + "reply/%d/reaction?type=delete&reaction_id=%d";

    public static final String ADD_NEWS_REACTIONS = ESENA_BASE_URL + "news/%d/reaction?type=insert";
    public static final String DELETE_NEWS_REACTIONS = ESENA_BASE_URL + "news/%d/reaction?type=delete&reaction_id=%d";


    /**
     * These are five distinct ids from 1 to 5, and LOGIN shares the sequence with the category
     * ids, so a new id must differ from all five.
     */
    public static final int All_CATEGORY_ID = 1;
    public static final int READ_CATEGORY_ID = 2;
    public static final int VOICE_CATEGORY_ID = 3;
    public static final int WATCH_CATEGORY_ID = 4;
    public static final int LOGIN = 5;

    public static final String EXTRA_NEWS_POSITION = "news_position";
    public static final String EXTRA_CATEGORY_ID = "cat_id";
    public static final String EXTRA_AD_VISIBILITY = "ad_visibility";
    public static final String EXTRA_IS_TOP_NEWS = "top_news";
    public static final String EXTRA_IS_ENGAGED_NEWS = "engaged_news";
    public static final String EXTRA_MODULE_TITLE = "module_title";

    /*
    Database Table Names
     */
    public static final String TBL_USER = "tbl_user";
    /**
     * Only the string values reach the database, so renaming a constant changes nothing stored,
     * but changing a value points the code at a different table.
     */
    public static final String TBL_NEWS = "fact";
    public static final String TBL_CATEGORY = "category";
    public static final String TBL_COMMENTS = "news_comments";
    public static final String TBL_COMMENT_REACTION = "user_reaction";

    /**
     * This array pairs ids 1 to 6 with like, love, haha, wow, sad and angry, and the third
     * constructor argument is 0 in every entry. The array reference is final but its slots are
     * not, so assigning an element changes it for every reader.
     */
    public static final ReactionItem[] reactions = new ReactionItem[]{
            new ReactionItem(1, "like", 0),
            new ReactionItem(2, "love", 0),
            new ReactionItem(3, "haha", 0),
            new ReactionItem(4, "wow", 0),
            new ReactionItem(5, "sad", 0),
            new ReactionItem(6, "angry", 0)
    };

    /**
     * It shares ids 1 to 3 with reactions but pairs 4 with sad, 5 with angry and 6 with wow.
     * Looking up a name by id therefore gives a different answer depending on which array is used.
     */
    public static final ReactionItem[] reactions2 = new ReactionItem[]{
            new ReactionItem(1, "like", 0),
            new ReactionItem(2, "love", 0),
            new ReactionItem(3, "haha", 0),
            new ReactionItem(4, "sad", 0),
            new ReactionItem(5, "angry", 0),
            new ReactionItem(6, "wow", 0)


    };

    /*
    Ad Units
     */
    public static final String ADMOB_ID_NEWS_ADVANCE = "YOUR_ADMOB_NEWS_ADVANCE_UNIT_ID";
    public static final String ADMOB_ID_MEDIUM = "YOUR_ADMOB_MEDIUM_UNIT_ID";
    public static final String ADMOB_ID_MEDIUM_VIEWPAGER_FRAGMENT = "YOUR_ADMOB_MEDIUM_VIEWPAGER_UNIT_ID";
    public static final String ADMOB_ID_BANNER = "YOUR_ADMOB_BANNER_UNIT_ID";
    public static final String ADMOB_ID_COMMENT_NATIVE = "YOUR_ADMOB_COMMENT_NATIVE_UNIT_ID";

    public static final String AD_CODE_COMMENT_NATIVE = "YOUR_AD_CODE_COMMENT_NATIVE_UNIT_ID";
    public static final String BANNER_AD_PUVATH_LIST = "YOUR_BANNER_AD_PUVATH_LIST_UNIT_ID";

    /**
     * Each of the two activities has its own interstitial identifier, so either one can be changed
     * without affecting the other.
     */
    public static final String INTERSTITIAL_NEWS_DETAIL_ACTIVITY = "YOUR_INTERSTITIAL_NEWS_DETAIL_UNIT_ID";
    public static final String INTERSTITIAL_PUVATH_ACTIVITY = "YOUR_INTERSTITIAL_PUVATH_UNIT_ID";

}
