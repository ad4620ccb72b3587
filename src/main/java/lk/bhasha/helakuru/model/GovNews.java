/*
 * Feed item for a government news list. All server fields are read-only except comments and
 * userReaction, which have setters so a screen can update them after the user acts. The reaction
 * list starts as an empty list and userReaction starts at -1 until they are filled.
 */
package lk.bhasha.helakuru.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A government news post. published is "yyyy-MM-dd HH:mm:ss"; content is the article as typed parts
 * ("text", "image", "youtube", "iframe", "ad"); reactionList holds the counts per reaction (1 like
 * to 6 angry) and likes their total; is_commentson tells whether the post takes comments.
 */
public class GovNews extends GovBaseFeature implements Serializable {

    private int id;
    private String title;
    private String thumb;
    private String published;
    private String link;
    private int comments;
    private int likes;
    private boolean is_commentson;
    private List<Content> content;
    /**
     * Starts as an empty list rather than null, so callers can add to it without a null check.
     * getReactionList returns this same list, so changes made through it change the post.
     */
    private ArrayList<ReactionItem> reactionList = new ArrayList<>();
    /**
     * Starts at -1, outside the reaction numbers 1 to 6, until setUserReaction records the user's
     * choice.
     */
    private int userReaction = -1;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getPublished() {
        return published;
    }

    public String getLink() {
        return link;
    }

    public int getComments() {
        return comments;
    }

    /**
     * Lets the shown comment count change in place, for example raised by one, without reloading
     * the post.
     */
    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getLikes() {
        return likes;
    }

    public boolean isIs_commentson() {
        return is_commentson;
    }

    public List<Content> getContent() {
        return content;
    }

    public ArrayList<ReactionItem> getReactionList() {
        return reactionList;
    }

    public int getUserReaction() {
        return userReaction;
    }

    public void setUserReaction(int userReaction) {
        this.userReaction = userReaction;
    }

    /**
     * One part of the article: its type and data (the text, an image link, a video or page link).
     */
    public static class Content implements Serializable {
        private String type;
        private String data;

        public String getType() {
            return type;
        }

        public String getData() {
            return data;
        }
    }
}
