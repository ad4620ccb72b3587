/*
 * Read-only record whose fields are filled from outside and only read through getters; the time
 * stays a string and is not parsed here.
 */
package lk.bhasha.helakuru.news_module.model;

/**
 * A news notification for the signed-in user: who did what (title), on which news (sub_title,
 * post_id, news_thumb), the comment it concerns and when ("yyyy-MM-dd HH:mm:ss").
 */
public class Notification {

    private String title;
    private String sub_title;
    private String date_time;
    private String user_thumb;
    private String news_thumb;
    /**
     * post_id and comment_id are ints, so a value that was never filled reads as 0, not as absent.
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
