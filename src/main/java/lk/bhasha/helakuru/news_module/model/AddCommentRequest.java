/*
 * Holds a new comment until it is sent; with only setters, its fields are read back by nothing but
 * whatever serializes the request.
 */
package lk.bhasha.helakuru.news_module.model;

import java.util.List;

/**
 * JSON body of a new comment: its text, language ("sin" or "eng") and mentioned users.
 */
public class AddCommentRequest {

    private String comment;
    private String lang;
    private List<EsanaMentionObject> mentions;

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setMentions(List<EsanaMentionObject> mentions) {
        this.mentions = mentions;
    }
}
