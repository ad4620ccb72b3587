/*
 * Pairs a ResponseStatus with one ProfileDetailObject as a Serializable bean; both start as null
 * and are returned exactly as stored.
 */
package lk.bhasha.helakuru.sithulu_module.model;

import java.io.Serializable;

public class UserResponse implements Serializable {
    private ResponseStatus sts;
    private ProfileDetailObject dt;

    public ResponseStatus getSts() {
        return sts;
    }

    public void setSts(ResponseStatus sts) {
        this.sts = sts;
    }

    public ProfileDetailObject getDt() {
        return dt;
    }

    public void setDt(ProfileDetailObject dt) {
        this.dt = dt;
    }
}
