/*
 * Holds only a Status. setStatus assigns the field Status, which Java tells apart from the
 * parameter status by case.
 */
package lk.bhasha.helakuru.sithulu_module.model;

import java.io.Serializable;

public class FreeSithaluResponce implements Serializable {

    private Status Status;

    public FreeSithaluResponce() {

    }

    public Status getStatus() {
        return Status;
    }

    public void setStatus(Status status) {
        Status = status;
    }
}
