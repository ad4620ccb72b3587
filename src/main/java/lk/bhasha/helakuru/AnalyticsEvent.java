/*
 * Holds the fixed string names for analytics events and screen or action tags across the app's
 * modules, grouped by the banners below. The class has only public static final String constants
 * and no methods, so callers read the values directly. These are compile-time constants, so Java
 * copies each value into calling classes when they compile, and a changed value only reaches
 * classes that are recompiled. No two constants here share a value.
 */
package lk.bhasha.helakuru;

/**
 * Nothing in this class needs an instance; every member is static. Values are case-sensitive text,
 * and every value except the Esana group is lower-case words joined by underscores.
 */
public class AnalyticsEvent {

    /**
     * The six EVENT_ values all involve sithalu, at the start or, for the first, at the end. They
     * are the only constants with the EVENT_ prefix, while the groups below use TAG_ or a prefix
     * of their own.
     */
    public static final String EVENT_CREATE_SITHALU = "create_sithalu";
    public static final String EVENT_SITHALU_VIEWS = "sithalu_views";
    public static final String EVENT_SITHALU_ACTION = "sithalu_action";
    public static final String EVENT_SITHALU_INTERACTION = "sithalu_interaction";
    public static final String EVENT_SITHALU_USER = "sithalu_user";
    public static final String EVENT_SITHALU_TECHNICAL = "sithalu_technical";

    /***************************************/
    /*** User mode checking events *********/
    /***************************************/
    public static final String TAG_HELAKURU_BASIC_USER = "helakuru_basic_user";

    /***************************************/
    /*** Remove ads inside module **********/
    /***************************************/
    public static final String TAG_REMOVE_ADS_IN_MODULE = "remove_ads_inside_module";

    /***************************************/
    /*** News module events ****************/
    /***************************************/
    public static final String TAG_NEWS_DASHBOARD_VIEW = "news_dashboard_view";
    public static final String TAG_NEWS_DETAIL_LOAD = "news_detail_load";
    public static final String TAG_NEWS_DETAIL_VIEW = "news_detail_view";
    /**
     * The constant name ends in ACTIONS but its value ends in the singular action, so anything
     * matching recorded names must use the value text.
     */
    public static final String TAG_NEWS_DETAIL_ACTIONS = "news_detail_action";

    /***************************************/
    /*** Government module events **********/
    /***************************************/
    public static final String TAG_GOV_DASHBOARD_VIEW = "gov_dashboard_view";
    public static final String TAG_GOV_DETAIL_VIEW = "gov_detail_view";

    /***************************************/
    /*** KEYBOARD clicks **********/
    /***************************************/

    public static final String TAG_KEYBOARD_CLICK = "keyboard_item_click";

    /***************************************/
    /*** Welcome screen events *************/
    /***************************************/
    public static final String TAG_WELCOME_SHOW = "welcome_show";
    public static final String TAG_WELCOME_BLOCK = "welcome_block";
    public static final String TAG_WELCOME_ACTION = "welcome_action";
    public static final String TAG_WELCOME_REQUEST = "welcome_request";

    /***************************************/
    /*** Election module events ************/
    /***************************************/
    public static final String TAG_ELECTION_DASHBOARD_VIEW = "election_dashboard_view";
    /**
     * The three election values share the election_ prefix and differ only in the level viewed:
     * dashboard, district or division.
     */
    public static final String TAG_ELECTION_DISTRICT_VIEW = "election_district_view";
    public static final String TAG_ELECTION_DIVISION_VIEW = "election_division_view";

    /***************************************/
    /*** Bill pay module events ************/
    /***************************************/
    public static final String TAG_BILL_PAY_BILLER_VIEW = "pay_bills_biller_view";

    /***************************************/
    /*** Pro activation events *************/
    /***************************************/
    public static final String TAG_PRO_ACTIVATION = "pro_activation";

    /***************************************/
    /*** Reload dashboard events ***********/
    /***************************************/
    public static final String TAG_RELOAD_DASHBOARD_VIEW = "reload_dashboard_view";

    /***************************************/
    /*** E channeling events ***************/
    /***************************************/
    public static final String TAG_ECHANNELING_DASHBOARD_VIEW = "channeling_dashboard_view";
    /**
     * These constants carry ECHANNELING in their names, but their values begin with channeling_
     * and have no leading e.
     */
    public static final String TAG_ECHANNELING_DOCTOR_VIEW = "channeling_doctor_view";
    public static final String TAG_ECHANNELING_DETAILS_VIEW = "channeling_detail_view";

    /***************************************/
    /*** SITHALU events ********************/
    /***************************************/
    public static final String TAG_SITHALU_CAROUSAL_VIEW = "sithalu_carousal_view";
    /**
     * Carousel is spelled CAROUSAL in both the name and the value, so searches for recorded data
     * must use that spelling.
     */
    public static final String TAG_SITHALU_DETAIL_VIEW = "sithalu_detail_view";
    public static final String TAG_SITHALU_DASHBOARD_VIEW = "sithalu_dashboard_view";
    public static final String TAG_SITHALU_ADD_NEW_VIEW = "sithalu_add_new_view";
    public static final String TAG_SITHALU_NOTIFICATION_VIEW = "sithalu_notification_view";
    public static final String TAG_SITHALU_STAGGERED_VIEW = "sithalu_staggered_view";
    public static final String TAG_SITHALU_PROFILE_VIEW = "sithalu_profile_view";
    /**
     * Unlike the rest of this group, the name starts with TAG_ACTION_, while its value still
     * begins with sithalu_ like its neighbours.
     */
    public static final String TAG_ACTION_SITHALU_DASHBOARD_SELECT_SPINNER = "sithalu_dashboard_select_spinner";


    /***************************************/
    /*** Cloud Backup events ***************/
    /***************************************/
    public static final String TAG_BACKUP_VIEW = "backup_settings_view";

    /**
     * These four have no TAG_ prefix and their values carry no module prefix, so chat_dashboard
     * and transaction_view read as generic names. Within this file only the constant names tie
     * them to the chat feature.
     */
    public final static String HELAPAY_CHAT_DASHBOARD = "chat_dashboard";
    public final static String HELAPAY_CHAT_CONVERSATION_VIEW = "conversation_view";
    public final static String HELAPAY_CHAT_TRANSACTION_VIEW = "transaction_view";
    public final static String HELAPAY_CHAT_OPEN_CHAT = "open_p2p_chat";

    /***************************************/
    /*** Tv events ***************/
    /***************************************/
    public static final String TAG_TV_VIEW = "tv_player_view";


    /**
     * The constant names spell ESENA while the values spell Esana and capitalise each word. Use
     * the value spelling when matching recorded names.
     */
    public static final String ESENA_HOME_PAGE = "Esana_Home_Page";
    public static final String ESENA_BELL_ICON_CLICKED = "Esana_Bell_Icon_Clicked";
    public static final String ESENA_BELL_NONE_CLICKED = "Esana_Bell_None_Clicked";
    /**
     * The bell values cover opening the bell icon and the three options None, All News and
     * Critical News, each recorded apart.
     */
    public static final String ESENA_BELL_ALL_NEWS_CLICKED = "Esana_Bell_All_News_Clicked";
    public static final String ESENA_BELL_CRITICAL_NEWS_CLICKED = "Esana_Bell_Critical_News_Clicked";
    public static final String ESENA_TOP_NEWS_CLICKED = "Esana_Top_News_Clicked";
    public static final String ESENA_LATEST_NEWS_CLICKED = "Esana_Latest_News_Clicked";
    /**
     * The voice values separate the big play icon, the small play icon, the time tag and the tab,
     * so each control is counted on its own.
     */
    public static final String ESENA_VOICE_BIG_PLAY_ICON_CLICKED = "Esana_Voice_Big_Play_Icon_Clicked";
    public static final String ESENA_VOICE_TIMETAG_CLICKED = "Esana_Voice_Timetag_Clicked";
    public static final String ESENA_VOICE_SMALL_PLAY_ICON_CLICKED = "Esana_Voice_Small_Play_Icon_Clicked";
    public static final String ESENA_VOICE_TAB_CLICKED= "Esana_Voice_Tab_Clicked";
    public static final String ESENA_MY_COMMENTS_ICON_CLICKED = "Esana_My_Comments_Icon_Clicked";
    /**
     * Posting a comment, a reply and a reaction each has its own value, distinct from the like,
     * filtering and count clicks that follow.
     */
    public static final String ESENA_COMMENT_POSTED = "Esana_Comment_Posted";
    public static final String ESENA_COMMENT_REPLY_POSTED = "Esana_Comment_Reply_Posted";
    public static final String ESENA_REACTION_POSTED = "Esana_Reaction_Posted";
    public static final String ESENA_COMMENT_LIKE_CLICKED = "Esana_Comment_Like_Clicked";
    public static final String ESENA_COMMENT_FILTERING_CLICKED = "Esana_Comment_Filtering_Clicked";
    public static final String ESENA_REACTION_COUNT_CLICKED = "Esana_Reaction_Count_Clicked";
    public static final String ESENA_COMMENT_COUNT_CLICKED = "Esana_Comment_Count_Clicked";
    public static final String ESENA_SHARE_CLICKED = "Esana_Share_Clicked";
    /**
     * This value keeps PRO in capitals and to in lower case, unlike the surrounding values that
     * capitalise every word.
     */
    public static final String ESENA_UPGRADE_TO_PRO_CLICKED = "Esana_Upgrade_to_PRO_Clicked";
    public static final String ESENA_REMOVE_ADS_CLICKED = "Esana_Remove_Ads_Clicked";
    public static final String ESENA_NEWS_PAGE = "Esana_News_Page";
    public static final String ESENA_NEWS_NOTIFICATION_CLICKED = "Esana_News_Notification_Clicked";
    public static final String ESENA_NEVER_SHOW_CLICKED = "Esana_Never_Show_Clicked";




}
