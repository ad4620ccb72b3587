/*
 * Pairs a ResponseStatus with a list of ReplyComment entries as a Serializable bean; dt stays null
 * until set, and getDt returns the stored list itself.
 */
package lk.bhasha.helakuru.sithulu_module.model;

import java.io.Serializable;
import java.util.List;

public class ReplyCommentResponse implements Serializable {
    private ResponseStatus sts;
    private List<ReplyComment> dt;

    public ResponseStatus getSts() {
        return sts;
    }

    public void setSts(ResponseStatus sts) {
        this.sts = sts;
    }

    public List<ReplyComment> getDt() {
        return dt;
    }

    public void setDt(List<ReplyComment> dt) {
        this.dt = dt;
    }
}
