/*
 * Holds a parsed comment response, a Status plus the comments as a single string. Only getters are
 * declared, so both fields stay null until something fills them without a setter.
 */
package lk.bhasha.helakuru.gov_news_module.model;

public class CommentResponse {

    private Status Status;
    private String Comments;

    public lk.bhasha.helakuru.gov_news_module.model.Status getStatus() {
        return Status;
    }

    public String getComments() {
        return Comments;
    }
}
