/*
 * Plain mutable record with a getter and a setter for every field and no logic of its own; its ids
 * are long, while the server comment models hold int ids.
 */
package lk.bhasha.helakuru.news_module.model;

/**
 * A comment or reply written by the signed-in user, kept in the news_comments table so the
 * user's own comments can be told apart.
 */
public class MyCommentData {

    private long id;
    private long commentId;
    private long replyId;
    /**
     * The boolean accessors are isReply() and setReply(), so its bean property name is reply, not
     * isReply.
     */
    private boolean isReply;
    private long newsId;
    /**
     * profileId is a String here but an int in UserReactions.
     */
    private String profileId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public long getReplyId() {
        return replyId;
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }

    public boolean isReply() {
        return isReply;
    }

    public void setReply(boolean reply) {
        isReply = reply;
    }

    public long getNewsId() {
        return newsId;
    }

    public void setNewsId(long newsId) {
        this.newsId = newsId;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }
}
