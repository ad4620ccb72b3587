/*
 * Pairs a ResponseStatus with a list of FeedResponseBody entries as a Serializable bean; dt stays
 * null until set, and getDt returns the stored list itself.
 */
package lk.bhasha.helakuru.sithulu_module.model;

import java.io.Serializable;
import java.util.List;

public class SithaluDashboardResponce implements Serializable {
    private ResponseStatus sts;
    private List<FeedResponseBody> dt;

    public ResponseStatus getSts() {
        return sts;
    }

    public void setSts(ResponseStatus sts) {
        this.sts = sts;
    }

    public List<FeedResponseBody> getDt() {
        return dt;
    }

    public void setDt(List<FeedResponseBody> dt) {
        this.dt = dt;
    }
}
