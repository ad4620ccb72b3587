/*
 * Holds one Status value as a Serializable bean, stored and returned unchanged.
 */
package lk.bhasha.helakuru.sithulu_module.model;

import java.io.Serializable;

public class SithaluFollowResponce implements Serializable {
    private Status Status;

    public Status getStatus() {
        return Status;
    }

    public void setStatus(Status status) {
        // Status here is the field, because the parameter is lowercase.
        Status = status;
    }
}
