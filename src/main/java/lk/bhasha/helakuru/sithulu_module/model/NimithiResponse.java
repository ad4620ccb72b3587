/*
 * Response envelope pairing a ResponseStatus in sts with a list of NimithiObject in dt, both null
 * until set.
 */
package lk.bhasha.helakuru.sithulu_module.model;

import java.io.Serializable;
import java.util.List;

public class NimithiResponse implements Serializable {
    private ResponseStatus sts;
    private List<NimithiObject> dt;

    public ResponseStatus getSts() {
        return sts;
    }

    public void setSts(ResponseStatus sts) {
        this.sts = sts;
    }

    public List<NimithiObject> getDt() {
        return dt;
    }

    public void setDt(List<NimithiObject> dt) {
        this.dt = dt;
    }
}
