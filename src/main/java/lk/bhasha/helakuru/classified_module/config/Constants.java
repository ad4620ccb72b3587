/*
 * Holds the classifieds module's shared constants: server endpoints, Firestore chat field names,
 * preference keys, intent extra keys, and request and result codes that pair a started screen with
 * its reply. Most endpoints are made by appending a path segment to one base address. The image
 * base and the auth update address are the exceptions. There is no logic or mutable state here
 * beyond the plain static fields that callers read directly.
 */
package lk.bhasha.helakuru.classified_module.config;

public class Constants {

    /**
     * It ends in a slash so plain concatenation yields a full path; changing it moves every
     * endpoint built from it at once.
     */
    public static final String CLASSIFIEDS_BASE_URL = "https://portal.example/modules/classifieds/api/1.0/addata/";
    public static final String START_CHAT_THREAD_URL = CLASSIFIEDS_BASE_URL + "start_thread";
    /**
     * The platform code is kept as a string, not an int, because it is sent as text.
     */
    public static final String PLATFORM_ANDROID = "1";
    public static final String GET_SIMILAR_ADS_URL = CLASSIFIEDS_BASE_URL + "similarAds";
    /**
     * The add-post filter pair uses 100 for the request and 101 for the result, so a reply can be
     * told apart from the request that caused it.
     */
    public static final int ADD_POST_FILTER_REQUEST_CODE = 100;
    public static final int ADD_POST_FILTER_RESPOND_CODE = 101;


    /**
     * Keys telling a screen whether it is listing main categories or subcategories.
     */
    public static final String MAIN_CATEGORY_TYPE = "mCType";
    public static final String SUB_CATEGORY_TYPE = "subCType";

    /**
     * Images are served from a different module path, so this is not derived from
     * CLASSIFIEDS_BASE_URL.
     */
    public static final String IMAGE_URL_BASE = "https://portal.example/modules/ads/api/assets/images/";
    public static final String IMAGE_UPLOAD_URL = CLASSIFIEDS_BASE_URL+"upload";
    public static final String CLASSIFIED_REG_URL = CLASSIFIEDS_BASE_URL+"regUser";
    public static final String GET_MY_ADS_URL = CLASSIFIEDS_BASE_URL+"myAds";
    public static final String GET_RECENT_ITEM_URL = CLASSIFIEDS_BASE_URL+"recentAds";
    public static final String GET_AD_BY_ID_URL = CLASSIFIEDS_BASE_URL+"getAdById";
    public static final String GET_SEARCH_ITEM_URL = CLASSIFIEDS_BASE_URL+"searchAds";
    public static final String GET_CATEGORIES_URL = CLASSIFIEDS_BASE_URL+"categories";
    public static final String GET_AREAS_URL = CLASSIFIEDS_BASE_URL+"areas";
    public static final String AD_POST_URL = CLASSIFIEDS_BASE_URL+"postAdd";
    public static final String DELETE_AD_URL = CLASSIFIEDS_BASE_URL+"adRemove";
    public static final String VIEW_COUNT_URL = CLASSIFIEDS_BASE_URL+"adView";
    public static final String GET_CHAT_THREADS_URL = CLASSIFIEDS_BASE_URL+"get_thread";

    /**
     * The auth update lives outside the classifieds API and so has its own full address.
     */
    public static final String URL_FIREBASE_AUTH = "https://portal.example/firebaseAuth/1.0/firebase_auth/update_auth";

    public static final String FIREBASE_CHAT_OBJECT_REFERENCE_NAME = "reference_object";

    /**
     * These strings are the field names actually stored in chat documents, so changing one stops
     * it matching documents already written under the old name. Buyer and seller each get their
     * own token, name, platform and id keys so both sides can sit in one record.
     */
    public static final String FIREBASE_KEY_CHAT_TOKEN = "sender_chat_token";
    public static final String FIREBASE_KEY_SENDER_NAME = "sender_name";
    public static final String FIREBASE_KEY_PLATFORM = "platform";
    public static final String FIREBASE_KEY_AD_TITLE = "ad_title";
    public static final String FIREBASE_KEY_TIME_STAMP = "time_stamp";
    public static final String FIREBASE_KEY_MESSAGE = "message";
    public static final String FIREBASE_KEY_CHAT_ID = "chat_id";
    public static final String FIREBASE_KEY_AD_ID = "ad_id";
    public static final String FIREBASE_KEY_LAST_UPDATFED_TIME = "last_updated_time";
    public static final String FIREBASE_KEY_BUYER_CHAT_TOKEN = "firebase_buyer_chat_token";
    public static final String FIREBASE_KEY_BUYER_NAME = "firebase_buyer_name";
    public static final String FIREBASE_KEY_BUYER_PLATFORM = "firebase_buyer_platform";
    public static final String FIREBASE_KEY_BUYER_ID = "firebase_buyer_fuid";
    public static final String FIREBASE_KEY_SELLER_CHAT_TOKEN = "firebase_seller_chat_token";
    public static final String FIREBASE_KEY_SELLER_NAME = "firebase_seller_name";
    public static final String FIREBASE_KEY_SELLER_PLATFORM = "firebase_seller_platform";
    public static final String FIREBASE_KEY_SELLER_ID = "firebase_seller_fuid";
    public static final String FIREBASE_KEY_CHAT_ITEM_LIST = "chat_item_list";
    public static final String FIREBASE_KEY_OWNER_ID = "owner_fuid";

    /**
     * Name of the Firestore database holding the chat data.
     */
    public static final String FIRESTORE_DATABASE_NAME = "HKClassifiedChats";

    /**
     * Preference keys that record one-time setup: platform registration and whether the chat
     * channel already exists.
     */
    public static final String PREFERENCE_PLATFORM_REGISTER="classified_platform_registration";
    public static final String PREFERENCE_CHAT_CHANNEL_IS_CREATED="pref_chat_channel_is_created";

    /**
     * Intent extra keys for handing chat context from one screen to the next.
     */
    public static String EXTRA_AD_ID_FOR_CHAT ="ad_id_for_chat";
    public static String EXTRA_CHAT_BUYER="extra_chat_buyer";
    public static String EXTRA_CHAT_CONVERSATION_REFERENCE_ID="extra_chat_conversation_ref_id";
    public static String EXTRA_CHAT_SELECTED_ITEM="extra_chat_selected_item";

    /**
     * A profile picture address is formed by putting a user id between this base and the suffix
     * below.
     */
    public static final String FACEBOOK_PROFILE_PIC_LINK_BASE_URL = "http://graph.facebook.com/";
    public static final String FACEBOOK_PROFILE_PIC_LINK_URL = "/picture?type=large";

    /**
     * Equal to the HTTP OK status.
     */
    public static final int SUCCESS_CODE = 200 ;
    public static final String NATIVE_AD_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    /**
     * The filter codes 10 and 11 differ from the add-post pair 100 and 101, so one result handler
     * can tell the two flows apart.
     */
    public static final int FILTER_RESPOND_CODE = 11;
    public static final String FILTER_TYPE = "fType";
    public static final String FILTER_TYPE_GET_AREA = "Area";
    public static final String FILTER_TYPE_GET_CATEGORY ="Category";
    public static final String FILTER_AREA_CODE = "fAreaCode";
    public static final String FILTER_MAIN_CATEGORY_CODE = "fMainCatCode";
    public static final String FILTER_SUB_CATEGORY_CODE = "fSubCatCode";
    /**
     * FILTER_TYPE carries either the Area or the Category value, and the code keys above name the
     * selected ids.
     */
    public static final int FILTER_REQUEST_CODE = 10;
    public static final String FILTER_REQUEST_FRAGMENT = "filterReqFrag";
    public static final String FILTER_BUNDLE_NAME = "category";

    /**
     * The request code for editing an ad is 432, distinct from every filter code here.
     */
    public static int REQUEST_CODE_CLASSIFIED_EDIT_AD = 432;


}
