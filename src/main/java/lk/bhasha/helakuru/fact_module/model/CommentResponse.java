package lk.bhasha.helakuru.fact_module.model;

import java.util.List;

/**
 * Comments of a fact (or the user's own comments) from the API.
 */
public class CommentResponse extends BaseModel {
    private ApiStatus status;
    private List<FactMainComment> data;

    public ApiStatus getStatus() {
        return status;
    }

    public List<FactMainComment> getData() {
        return data;
    }

    /**
     * A main comment with its replies. A comment not yet confirmed by the server has id -1; createdOn
     * is a "yyyy-MM-dd HH:mm:ss" string.
     */
    public static class FactMainComment extends BaseModel {
        private int id;
        private int commentId;
        private String comment;
        private List<FactCommentReply> replies;
        private FactReaction reactions;
        private Object createdOn;
        private int newsId;
        private int reportCount;
        private int userId;
        private String userName;
        private int userReaction;
        private String userProfilePicture;
        private boolean ppg;
        private boolean reported;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setCommentId(int commentId) {
            this.commentId = commentId;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public List<FactCommentReply> getReplies() {
            return replies;
        }

        public void setReplies(List<FactCommentReply> replies) {
            this.replies = replies;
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
}
