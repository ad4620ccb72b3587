/*
 * Mutable pair of a Status and a Notification list. The fields are named like their types, so the
 * setters assign them without this, since the parameter names differ.
 */
package lk.bhasha.helakuru.news_module.model;

import java.util.List;

public class NotificationResponse {

    private Status Status;
    private List<Notification> Notification;

    public Status getStatus() {
        return Status;
    }

    public void setStatus(Status status) {
        Status = status;
    }

    public List<Notification> getNotification() {
        return Notification;
    }

    public void setNotification(List<Notification> notification) {
        Notification = notification;
    }
}
