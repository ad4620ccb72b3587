/*
 * A NewsCommentReply extended with its own mutable list of child NewsCommentReply entries, so a
 * top-level comment carries its replies with it. It is marked Serializable.
 */
package lk.bhasha.helakuru.gov_news_module.model;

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
