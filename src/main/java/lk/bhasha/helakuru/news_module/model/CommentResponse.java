package lk.bhasha.helakuru.news_module.model;

import java.util.List;

/**
 * The signed-in user's own comments: each entry's id and, for a reply, its parent comment id.
 */
public class CommentResponse {

    private List<NewsCommentReply> data;

    public List<NewsCommentReply> getData() {
        return data;
    }

    public static class NewsCommentReply {
        private int id;
        private int commentId;

        public int getId() {
            return id;
        }

        public int getCommentId() {
            return commentId;
        }
    }
}
