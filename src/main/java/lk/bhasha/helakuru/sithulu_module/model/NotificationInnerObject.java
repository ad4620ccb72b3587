/*
 * A plain Serializable bean whose getters and setters only store and return its two fields.
 */
package lk.bhasha.helakuru.sithulu_module.model;

import java.io.Serializable;

/**
 * The push behind a notification: its id (also the id of the shown system notification) and its
 * parameters.
 */
public class NotificationInnerObject implements Serializable {
    /**
     * An int, so it reads 0 until set, while parameters stays null until set.
     */
    private int push_id;
    private NotificationParameters parameters;

    public int getPush_id() {
        return push_id;
    }

    public void setPush_id(int push_id) {
        this.push_id = push_id;
    }

    public NotificationParameters getParameters() {
        return parameters;
    }

    public void setParameters(NotificationParameters parameters) {
        this.parameters = parameters;
    }
}
