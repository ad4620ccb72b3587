/*
 * Constant strings for a fact-check news module. They cover REST endpoint templates for
 * authentication, users, categories, news items, comments, replies, reports and reactions, plus ad
 * unit identifiers and a footer image address. Templates carry brace placeholders such as
 * {news_id}, {comment_id} and {reply_id}, which must be substituted before a template is a usable
 * address. The class holds no state and no logic.
 */
package lk.bhasha.helakuru.fact_module.config;

public class FactConfig {

    //fact API
    public static final String AUTHENTICATE_FACT_USER = "https://news.example/factcheck/api/1.0/authenticate-user";
    public static final String SAVE_FACT_USER = "https://news.example/factcheck/api/1.0/user";
    public static final String GET_CATEGORY = "https://news.example/factcheck/api/1.0/news/category";
    /**
     * The {cat_id} placeholder takes a category's id, while the single news item template uses
     * {id}.
     */
    public static final String GET_NEWS_LIAT_BY_CAT = "https://news.example/factcheck/api/1.0/news/category/{cat_id}";
    public static final String GET_NEWS_BY_ID = "https://news.example/factcheck/api/1.0/news/{id}";
    /**
     * Unlike its neighbours this is a bare word, not an endpoint template.
     */
    public static final String FACT_HEADER = "fact";

    //comment
    public static final String ADD_POST_REACTION = "https://news.example/factcheck/api/1.0/news/{news_id}/reaction";
    public static final String GET_RECENT_COMMENT_BY_FACT_ID = "https://news.example/factcheck/api/1.0/news/{news_id}/comment/recent";
    /**
     * Same path as ADD_MAIN_COMMENT, so the two requests can differ only in how they are sent, not
     * in the address.
     */
    public static final String GET_COMMENT_BY_NEWS_ID = "https://news.example/factcheck/api/1.0/news/{news_id}/comment";
    public static final String ADD_MAIN_COMMENT = "https://news.example/factcheck/api/1.0/news/{news_id}/comment";

    public static final String ADD_REPLY_COMMENT = "https://news.example/factcheck/api/1.0/news/{news_id}/comment/{comment_id}/reply";
    public static final String REPORT_MAIN_COMMENT = "https://news.example/factcheck/api/1.0/news/{news_id}/comment/report/{comment_id}";
    /**
     * Placeholders nest from news to comment to reply, so all three ids must be known to report or
     * delete a reply.
     */
    public static final String REPORT_REPLY_COMMENT = "https://news.example/factcheck/api/1.0/news/{news_id}/comment/{comment_id}/reply/report/{reply_id}";
    public static final String DELETE_REPLY_COMMENT = "https://news.example/factcheck/api/1.0/news/{news_id}/comment/{comment_id}/reply/delete/{reply_id}";

    /**
     * Comment and reply reactions use a single {id} under their own path, with no {news_id}.
     */
    public static final String ADD_COMMENT_REACTION = "https://news.example/factcheck/api/1.0/comment/{id}/reaction";
    public static final String GET_MY_COMMENTS = "https://news.example/factcheck/api/1.0/news/comment/my-comments";
    public static final String DELETE_MAIN_COMMENT = "https://news.example/factcheck/api/1.0/news/{news_id}/comment/delete/{comment_id}";

    //comment
    public static final String ADD_REPLY_REACTION = "https://news.example/factcheck/api/1.0/reply/{id}/reaction";

    //ad units
    public static final String AD_CODE_LIST_BANNER = "YOUR_LIST_BANNER_AD_UNIT_ID";
    public static final String AD_CODE_VIEW_PAGER = "YOUR_VIEW_PAGER_AD_UNIT_ID";
    public static final String AD_CODE_DETAILS_SQURE = "YOUR_DETAILS_SQUARE_AD_UNIT_ID";
    public static final String AD_CODE_COMMENT_NATIVE = "YOUR_COMMENT_NATIVE_AD_UNIT_ID";
    public static final String AD_CODE_INTERSTIAATIAL = "YOUR_INTERSTITIAL_AD_UNIT_ID";

    public static final String FACT_FOOTER_IMAGE = "https://cdn.example/fact/footer.png";
}
