/*
 * Mutable holder for a notifications response: a Status and a list of Notification entries. Each
 * has a getter and a setter, so the object can be filled field by field or read after parsing.
 */
package lk.bhasha.helakuru.gov_news_module.model;

import java.util.List;

public class NotificationResponse {

    private Status Status;
    private List<Notification> Notification;

    public lk.bhasha.helakuru.gov_news_module.model.Status getStatus() {
        return Status;
    }

    public void setStatus(lk.bhasha.helakuru.gov_news_module.model.Status status) {
        Status = status;
    }

    public List<Notification> getNotification() {
        return Notification;
    }

    public void setNotification(List<Notification> notification) {
        Notification = notification;
    }
}
