/*
 * Response envelope with a ResponseStatus in sts and a list of SithaluUser in dt; getDt returns
 * that list itself.
 */
package lk.bhasha.helakuru.sithulu_module.model;

import java.io.Serializable;
import java.util.List;

public class FollowersResponse implements Serializable {
    private ResponseStatus sts;
    private List<SithaluUser> dt;

    public ResponseStatus getSts() {
        return sts;
    }

    public void setSts(ResponseStatus sts) {
        this.sts = sts;
    }

    public List<SithaluUser> getDt() {
        return dt;
    }

    public void setDt(List<SithaluUser> dt) {
        this.dt = dt;
    }

}
