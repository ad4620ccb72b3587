/*
 * Wraps a single ResponseStatus as a Serializable bean, with no payload alongside it.
 */
package lk.bhasha.helakuru.sithulu_module.model;

import java.io.Serializable;

public class SithaluReportResponse implements Serializable {
    private ResponseStatus sts;

    public ResponseStatus getSts() {
        return sts;
    }

    public void setSts(ResponseStatus sts) {
        this.sts = sts;
    }
}
