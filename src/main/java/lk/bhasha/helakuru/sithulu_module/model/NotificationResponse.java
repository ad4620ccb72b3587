/*
 * Response envelope pairing a ResponseStatus in sts with a list of NotificationObject in dt, both
 * null until the setters run.
 */
package lk.bhasha.helakuru.sithulu_module.model;

import java.io.Serializable;
import java.util.List;

public class NotificationResponse implements Serializable {
    private ResponseStatus sts;
    private List<NotificationObject> dt;

    public ResponseStatus getSts() {
        return sts;
    }

    public void setSts(ResponseStatus sts) {
        this.sts = sts;
    }

    public List<NotificationObject> getDt() {
        return dt;
    }

    public void setDt(List<NotificationObject> dt) {
        this.dt = dt;
    }
}
