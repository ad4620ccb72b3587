/*
 * A plain mutable holder for one comment or reply, filled through its setters and read back
 * through its getters, with no logic of its own. Because it is Serializable, a whole reply,
 * reaction list included, can travel in an Intent or Bundle as one object.
 */
package lk.bhasha.helakuru.gov_news_module.model;

import java.io.Serializable;
import java.util.ArrayList;

import lk.bhasha.helakuru.model.ReactionItem;

/**
 * A reply to a comment on a post, and the fields a comment shares with it: the writer (user_id,
 * name, profile_pic), the text, the post (postid), the time ("yyyy-MM-dd HH:mm:ss") and the counts
 * per reaction. An id of "-1" is a comment the server has not confirmed yet; userReaction is this
 * user's reaction (1 to 6), -1 for none.
 */
public class NewsCommentReply implements Serializable {

    /**
     * The id is text, so the unconfirmed marker must be the exact string "-1" for a string
     * comparison to find it.
     */
    private String id;
    private String comment;
    private String user_id;
    private String name;
    private String profile_pic;
    /**
     * The time is kept as the raw formatted text, so any parsing or display formatting happens in
     * the callers.
     */
    private String time;
    private String postid;
    private String is_like;
    private String likes;
    /**
     * This list starts out empty and has no setter, so an object built with new is filled in place
     * through the list that getReactionItems returns.
     */
    private ArrayList<ReactionItem> reactionItems = new ArrayList<>();
    /**
     * This field starts at -1, the no-reaction value, so a reply whose reaction was never set
     * reads as having none.
     */
    private int userReaction = -1;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPostid() {
        return postid;
    }

    public void setPostid(String postid) {
        this.postid = postid;
    }

    public void setIs_like(String is_like) {
        this.is_like = is_like;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public ArrayList<ReactionItem> getReactionItems() {
        return reactionItems;
    }

    public int getUserReaction() {
        return userReaction;
    }

    public void setUserReaction(int userReaction) {
        this.userReaction = userReaction;
    }
}
