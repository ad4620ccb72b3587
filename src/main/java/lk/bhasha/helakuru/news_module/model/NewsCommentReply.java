/*
 * Mutable model with getters and setters; it is Serializable together with its mentions list, so
 * Java serialization can write it whole.
 */
package lk.bhasha.helakuru.news_module.model;

import java.io.Serializable;
import java.util.List;

import lk.bhasha.helakuru.model.BaseFeature;

/**
 * A reply to a news comment, and the fields a comment shares with it. A comment carries its text in
 * comment, a reply in reply and its parent in commentId. createdOn is a "yyyy-MM-dd HH:mm:ss" string
 * or a {@link CreatedOn}; ppg is true for a Basic (not Pro) user; mi is the id a mention uses.
 */
public class NewsCommentReply extends BaseFeature implements Serializable {

    private int id;
    private int commentId;
    /**
     * An int here, while CommentResponse holds newsId as a long.
     */
    private int newsId;
    private int userId;
    private String userName;
    private String userProfilePicture;
    /**
     * mi has only a getter, so nothing in this class can change it once it is filled.
     */
    private String mi;
    private boolean ppg;
    /**
     * Starts at -1 and changes only through setUserReaction; the class has no getter for it.
     */
    private int userReaction = -1;
    private String comment;
    private String reply;
    /**
     * Declared as Object because it holds either a String or a CreatedOn; callers must test it
     * with instanceof before casting, or a ClassCastException follows.
     */
    private Object createdOn;
    /**
     * Its elements must stay Serializable, which EsanaMentionObject is, for the whole object to
     * serialize; their transient startPos is not carried over.
     */
    private List<EsanaMentionObject> mentions;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public int getNewsId() {
        return newsId;
    }

    public void setNewsId(int newsId) {
        this.newsId = newsId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserProfilePicture() {
        return userProfilePicture;
    }

    public void setUserProfilePicture(String userProfilePicture) {
        this.userProfilePicture = userProfilePicture;
    }

    public String getMi() {
        return mi;
    }

    public boolean isPpg() {
        return ppg;
    }

    public void setPpg(boolean ppg) {
        this.ppg = ppg;
    }

    public void setUserReaction(int userReaction) {
        this.userReaction = userReaction;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public Object getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Object createdOn) {
        this.createdOn = createdOn;
    }

    public List<EsanaMentionObject> getMentions() {
        return mentions;
    }

    public void setMentions(List<EsanaMentionObject> mentions) {
        this.mentions = mentions;
    }
}
