package lk.bhasha.helakuru.fact_module.model;

import java.util.List;

import lk.bhasha.helakuru.model.ReactionItem;

/**
 * A reply to a main comment. id -1 marks a reply not yet confirmed by the server, id -101 the
 * "see more" row that stands for hidden replies.
 */
public class FactCommentReply extends BaseModel {
    private int id;
    private int commentId;
    private String reply;
    private FactReaction reactions;
    private Object createdOn;
    private int newsId;
    private int reportCount;
    private int userId;
    private String userName;
    private int userReaction;
    private String userProfilePicture;
    private List<ReactionItem> reactionList;
    private boolean ppg;
    private boolean reported;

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

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public FactReaction getReactions() {
        return reactions;
    }

    public void setReactions(FactReaction reactions) {
        this.reactions = reactions;
    }

    public Object getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public int getNewsId() {
        return newsId;
    }

    public void setNewsId(int newsId) {
        this.newsId = newsId;
    }

    public void setReportCount(int reportCount) {
        this.reportCount = reportCount;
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

    public void setUserReaction(int userReaction) {
        this.userReaction = userReaction;
    }

    public String getUserProfilePicture() {
        return userProfilePicture;
    }

    public void setUserProfilePicture(String userProfilePicture) {
        this.userProfilePicture = userProfilePicture;
    }

    public void setReactionList(List<ReactionItem> reactionList) {
        this.reactionList = reactionList;
    }

    public boolean isPpg() {
        return ppg;
    }

    public void setPpg(boolean ppg) {
        this.ppg = ppg;
    }

    public boolean isReported() {
        return reported;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }
}
