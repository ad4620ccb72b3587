package lk.bhasha.helakuru.fact_module.model;

/**
 * Response to adding a reply; data holds the new reply's id and the comment and fact it belongs to.
 */
public class AddReplyResponse extends BaseModel {
    private ApiStatus status;
    private ReplyData data;

    public ApiStatus getStatus() {
        return status;
    }

    public ReplyData getData() {
        return data;
    }

    public static class ReplyData extends BaseModel {
        private int id;
        private int commentId;
        private int newsId;

        public int getId() {
            return id;
        }

        public int getCommentId() {
            return commentId;
        }

        public int getNewsId() {
            return newsId;
        }
    }
}
