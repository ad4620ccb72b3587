/*
 * A read-only notification record with no setters or constructors, so its values get in only by
 * direct field writes, for example from a JSON mapper. The post and comment ids are ints here,
 * unlike the String ids of NewsCommentReply.
 */
package lk.bhasha.helakuru.gov_news_module.model;

/**
 * A notification for the signed-in user: who did what (title), on which post (sub_title, post_id,
 * news_thumb), the comment it concerns, the other user's picture and when ("yyyy-MM-dd HH:mm:ss").
 */
public class Notification {

    private String title;
    private String sub_title;
    private String date_time;
    private String user_thumb;
    private String news_thumb;
    /**
     * A missing post id stays 0, because the field is a primitive int.
     */
    private int post_id;
    private int comment_id;

    public String getTitle() {
        return title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getDate_time() {
        return date_time;
    }

    public String getUser_thumb() {
        return user_thumb;
    }

    public String getNews_thumb() {
        return news_thumb;
    }

    public int getPost_id() {
        return post_id;
    }

    public int getComment_id() {
        return comment_id;
    }
}
