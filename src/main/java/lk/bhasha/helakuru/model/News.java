/*
 * Feed item for news posts that holds the article twice, once per language, and reactions in two
 * forms: the fixed Reactions counts and a ReactionItem list with its own setter. Content and Key
 * are static nested types, so they can be created and serialized without a News instance;
 * NewContent also makes a part from an instance. userReaction starts at -1 until set.
 */
package lk.bhasha.helakuru.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A news post. category 3 is voice news. contentSi and contentEn are the article in Sinhala and
 * English as typed parts ("text", "image", "youtube", "voice", ...); published is
 * "yyyy-MM-dd HH:mm:ss".
 */
public class News extends BaseFeature implements Serializable {

    private int id;
    private int category;
    private String titleSi;
    private String titleEn;
    private String thumb;
    private String cover;
    private String published;
    private String share_url;
    private int comments;
    /**
     * Per-reaction counts in fixed fields; reactionList below is a separate list, and nothing here
     * keeps the two in step.
     */
    private Reactions reactions;
    private List<Content> contentSi;
    private List<Content> contentEn;
    /**
     * No initializer, so it is null until setReactionList or deserialization fills it, unlike
     * GovNews, where the list starts empty.
     */
    private ArrayList<ReactionItem> reactionList;
    /**
     * Stays -1 until setUserReaction stores the user's pick.
     */
    private int userReaction = -1;

    public int getId() {
        return id;
    }

    public int getCategory() {
        return category;
    }

    public String getTitleSi() {
        return titleSi;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public String getThumb() {
        return thumb;
    }

    public String getCover() {
        return cover;
    }

    public String getPublished() {
        return published;
    }

    public String getShare_url() {
        return share_url;
    }

    public int getComments() {
        return comments;
    }

    /**
     * Lets the comment count change after the post has loaded.
     */
    public void setComments(int comments) {
        this.comments = comments;
    }

    public Reactions getReactions() {
        return reactions;
    }

    public List<Content> getContentSi() {
        return contentSi;
    }

    public List<Content> getContentEn() {
        return contentEn;
    }

    public ArrayList<ReactionItem> getReactionList() {
        return reactionList;
    }

    public void setReactionList(ArrayList<ReactionItem> reactionList) {
        this.reactionList = reactionList;
    }

    public void setUserReaction(int userReaction) {
        this.userReaction = userReaction;
    }

    /**
     * A new, empty content part, for the rows the article screen adds around the article.
     */
    public Content NewContent() {
        // Content is static, so the new part has no link to the News it was made from; its type
        // and data stay null until its setters run.
        return new Content();
    }

    /**
     * One part of the article: its type and data (the text, an image or audio link, a video id).
     * The first part of a voice news post may carry keys: points in the audio to jump to.
     */
    public static class Content implements Serializable {
        private String type;
        private String data;
        /**
         * Null for parts that carry no keys; unlike type and data it has no setter.
         */
        private List<Key> keys;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public List<Key> getKeys() {
            return keys;
        }
    }

    /**
     * A point in a voice news post's audio: the second it starts at and its heading.
     */
    public static class Key implements Serializable {
        /**
         * Seconds from the start of the audio; for example, 90 puts a heading at 1:30.
         */
        private int time;
        private String text;

        public int getTime() {
            return time;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * How many times each reaction was given to the post, and all of them together.
     */
    public static class Reactions implements Serializable {
        private int like;
        private int love;
        private int haha;
        private int wow;
        private int sad;
        private int angry;
        /**
         * Read as sent; the class does not add up the six counts itself.
         */
        private int total;

        public int getLike() {
            return like;
        }

        public int getLove() {
            return love;
        }

        public int getHaha() {
            return haha;
        }

        public int getWow() {
            return wow;
        }

        public int getSad() {
            return sad;
        }

        public int getAngry() {
            return angry;
        }

        public int getTotal() {
            return total;
        }
    }
}
