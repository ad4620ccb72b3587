/*
 * Feed entry that adds to what SithaluBody holds: a SithaluUser, a list of reacting users, a list
 * of ReplyComment items, an hl_text string and an is_lk flag.
 */
package lk.bhasha.helakuru.sithulu_module.model;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization saves the inherited SithaluBody fields only if SithaluBody itself is
 * Serializable. Otherwise SithaluBody needs an accessible no-argument constructor, and those
 * fields are rebuilt through it instead of restored.
 */
public class FeedResponseBody extends SithaluBody implements Serializable {

    private SithaluUser usr;
    private List<SithaluUser> lts_reacts;
    private List<ReplyComment> lts_comments;
    private String hl_text;
    private boolean is_lk;

    public FeedResponseBody() {
    }

    public boolean isIs_lk() {
        return is_lk;
    }

    public void setIs_lk(boolean is_lk) {
        this.is_lk = is_lk;
    }

    public SithaluUser getUsr() {
        return usr;
    }

    public void setUsr(SithaluUser usr) {
        this.usr = usr;
    }

    public List<SithaluUser> getLts_reacts() {
        return lts_reacts;
    }

    public void setLts_reacts(List<SithaluUser> lts_reacts) {
        this.lts_reacts = lts_reacts;
    }

    public List<ReplyComment> getLts_comments() {
        return lts_comments;
    }

    public void setLts_comments(List<ReplyComment> lts_comments) {
        this.lts_comments = lts_comments;
    }

    public String getHl_text() {
        return hl_text;
    }

    public void setHl_text(String hl_text) {
        this.hl_text = hl_text;
    }
}
