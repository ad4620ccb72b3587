/*
 * A NewsCommentReply that also carries its own list of replies, which stays null until setReplies
 * is called.
 */
package lk.bhasha.helakuru.news_module.model;

import java.io.Serializable;
import java.util.List;

public class NewsComment extends NewsCommentReply implements Serializable {

    private List<NewsCommentReply> replies;

    public List<NewsCommentReply> getReplies() {
        return replies;
    }

    public void setReplies(List<NewsCommentReply> replies) {
        this.replies = replies;
    }
}
