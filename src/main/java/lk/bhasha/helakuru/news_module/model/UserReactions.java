/*
 * Mutable record for one stored reaction, with a getter and a setter for each field and no logic;
 * its ids are int, like AddReactionResponse's reaction id.
 */
package lk.bhasha.helakuru.news_module.model;

import java.util.Date;

/**
 * A reaction the signed-in user gave, kept in the user_reaction table. type 0 is a reaction on a
 * news post (commentId then holds the news id), type 1 one on a comment; reactionId is the server's
 * id, used to delete it.
 */
public class UserReactions {

    private int commentId;
    private int reaction;
    /**
     * Only 0 and 1 have a meaning, and commentId must be read according to which one is set.
     */
    private int type;
    private Date addDate;
    /**
     * An int here, while MyCommentData keeps profileId as a String.
     */
    private int profileId;
    /**
     * Kept apart from commentId: commentId names what was reacted to, while this names the
     * reaction itself on the server.
     */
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
