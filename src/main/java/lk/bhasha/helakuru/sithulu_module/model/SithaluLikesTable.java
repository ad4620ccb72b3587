/*
 * Room row recording one like. Room assigns id on insert while it is left 0. Which kind of item
 * was liked is told by which of the three ids is not -1: a post like stores sithaluId, with
 * commentId and replyId at -1.
 */
package lk.bhasha.helakuru.sithulu_module.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One liked item of the signed-in user: a post, a comment or a reply; the two other ids are -1.
 */
@Entity
public class SithaluLikesTable {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private int sithaluId;
    private int commentId;
    private int replyId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSithaluId() {
        return sithaluId;
    }

    public void setSithaluId(int sithaluId) {
        this.sithaluId = sithaluId;
    }

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public int getReplyId() {
        return replyId;
    }

    public void setReplyId(int replyId) {
        this.replyId = replyId;
    }
}
