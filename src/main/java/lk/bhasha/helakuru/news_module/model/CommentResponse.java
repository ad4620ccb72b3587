/*
 * Parsed list of the user's comments; inside this file the nested NewsCommentReply shadows the
 * model class of that name and keeps only three ids.
 */
package lk.bhasha.helakuru.news_module.model;

import java.util.List;

/**
 * The signed-in user's own comments: each entry's id, its news id and, for a reply, its parent comment id.
 */
public class CommentResponse {

    private List<NewsCommentReply> data;

    public List<NewsCommentReply> getData() {
        return data;
    }

    public static class NewsCommentReply {
        private int id;
        private int commentId;
        /**
         * newsId is a long here, while the model NewsCommentReply holds it as an int.
         */
        private long newsId;

        public int getId() {
            return id;
        }

        public int getCommentId() {
            return commentId;
        }

        public long getNewsId() {
            return newsId;
        }
    }
}
