package lk.bhasha.helakuru.fact_module.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A comment or reply the signed-in user wrote, kept locally so the screens can mark it as the
 * user's own.
 */
@Entity(tableName = "fact_comments")
public class MyCommentData extends BaseModel {
    @PrimaryKey(autoGenerate = true)
    private long id;
    private long commentId;
    private long replyId;
    private boolean isReply;
    private long factId;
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

    public long getFactId() {
        return factId;
    }

    public void setFactId(long factId) {
        this.factId = factId;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }
}
