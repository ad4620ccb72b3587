/*
 * Shared constants for the fact module: content-type tags, tab and comment-order labels, table
 * names, response status codes, message codes and reaction drawable lookups. The two map builders
 * turn a reaction name such as "love" into a drawable id.
 */
package lk.bhasha.helakuru.fact_module.utils;

import java.util.HashMap;

import lk.bhasha.helakuru.fact_module.R;

public class Constans {

    public final static String TEXT_CONTENT = "text";
    public final static String IMAGE_CONTENT = "image";
    public final static String VIDEO = "iframe";
    public final static String LINK = "link";
    public final static String LINE = "line";

    public final static String[] _tab_names = new String[]{"All", "Social", "Political", "International"};
    /**
     * Index 0 holds 0 rather than a drawable, so the six reaction drawables sit at indices 1
     * through 6.
     */
    public final static int[] emojiReactions = {0, R.drawable.like, R.drawable.heart, R.drawable.ha_ha, R.drawable.wow, R.drawable.sad, R.drawable.angry};
    /**
     * Same layout as emojiReactions: 0 at index 0, then the fact-styled drawables at 1 to 6 in the
     * same order.
     */
    public final static int[] reactionArray = {0, R.drawable.fact_like, R.drawable.fact_heart, R.drawable.fact_ha_ha, R.drawable.fact_wow, R.drawable.fact_sad, R.drawable.fact_angry};

    public final static String[] COMMENT_ORDERS = {"Most engaged", "Most replied", "Most recent", "My comments"};


    public final static String TBL_FACT = "fact";

    public final static String TBL_CATEGORY = "category";
    public final static String TBL_USER = "tbl_user";

    public final static String TBL_COMMENTS = "fact_comments";
    public final static String TBL_COMMENT_REACTION = "user_reaction";

    /**
     * Status codes are strings, so a caller must compare them with equals against a string code,
     * not as numbers.
     */
    public final static String CODE_SUCCESS = "200";
    public final static String CODE_CREATED = "201";
    public final static String CODE_UNAUTHORIZE = "401";
    public final static String CODE_RESPONSE_FAILED = "600";
    public final static String CODE_TOKEN_ERROR = "650";

    public final static int FORCUS_COMMENT = 4;

    public final static String SHARE_LINK_TYPE = "text/plain";

    public final static int COMMENT_SHOWN_LENGTH = 300;
    /**
     * Negative ids, and each of the two differs from the other, so a see-more entry and a see-less
     * entry can be told apart by id alone.
     */
    public final static int DUMMY_SEE_MORE_COMMENT_ID = -101;
    public final static int DUMMY_SEE_LESS_COMMENT_ID = -102;

    public final static int MESSAGE_REPLY_CLICK = 1;
    public final static int MESSAGE_ADD_COMMENT = 2;
    public final static int MESSAGE_REACTION_CLICKED = 3;
    public final static int LOGIN = 5;

    public final static String PREF_LAST_CLEAN_TIME = "last_clean";


    public final static int AD_INSERT_GAP = 5;


    /**
     * Builds a fresh map on every call, so callers that look up in a loop rebuild it each time;
     * the keys are the reaction text names and the values are the small animated drawables.
     */
    public static HashMap<String, Integer> setupGifMap() {
        HashMap<String, Integer> map = new HashMap<>();
        map.put("like", R.drawable.like_min);
        map.put("love", R.drawable.heart_min);
        map.put("haha", R.drawable.ha_ha_min);
        map.put("sad", R.drawable.sad_min);
        map.put("angry", R.drawable.angry_min);
        map.put("wow", R.drawable.wow_min);
        return map;
    }

    /**
     * Returns null when the name is not one of the six keys, including a null name, since
     * HashMap.get gives null for a missing key.
     */
    public static Integer getReactionImage(String reaction) {


        HashMap<String, Integer> map = new HashMap<>();
        map.put("like", R.drawable.like);
        map.put("love", R.drawable.heart);
        map.put("haha", R.drawable.ha_ha);
        map.put("sad", R.drawable.sad);
        map.put("angry", R.drawable.angry);
        map.put("wow", R.drawable.wow);

        return map.get(reaction);

    }


}
