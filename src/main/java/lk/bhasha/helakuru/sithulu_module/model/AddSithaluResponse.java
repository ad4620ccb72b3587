/*
 * Response envelope holding a ResponseStatus in sts and the resulting FeedResponseBody in dt, both
 * null until set.
 */
package lk.bhasha.helakuru.sithulu_module.model;

import java.io.Serializable;

public class AddSithaluResponse implements Serializable {

    private ResponseStatus sts;
    private FeedResponseBody dt;

    public ResponseStatus getSts() {
        return sts;
    }

    public void setSts(ResponseStatus sts) {
        this.sts = sts;
    }

    public FeedResponseBody getDt() {
        return dt;
    }

    public void setDt(FeedResponseBody dt) {
        this.dt = dt;
    }
}
