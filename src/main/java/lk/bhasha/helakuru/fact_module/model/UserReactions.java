package lk.bhasha.helakuru.fact_module.model;

import androidx.room.Entity;

import java.util.Date;

/**
 * A reaction the user made, kept locally: type 0 for a fact (commentId then holds the fact id),
 * type 1 for a comment or reply; a fact and a comment with the same id keep a row each. reactionId
 * is the id the server gave it.
 */
@Entity(tableName = "user_reaction", primaryKeys = {"commentId", "type"})
public class UserReactions extends BaseModel {
    private int commentId;
    private int reaction;
    private int type;
    private Date addDate;
    private int profileId;
    private int reactionId;

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public int getReaction() {
        return reaction;
    }

    public void setReaction(int reaction) {
        this.reaction = reaction;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Date getAddDate() {
        return addDate;
    }

    public void setAddDate(Date addDate) {
        this.addDate = addDate;
    }

    public int getProfileId() {
        return profileId;
    }

    public void setProfileId(int profileId) {
        this.profileId = profileId;
    }

    public int getReactionId() {
        return reactionId;
    }

    public void setReactionId(int reactionId) {
        this.reactionId = reactionId;
    }
}
