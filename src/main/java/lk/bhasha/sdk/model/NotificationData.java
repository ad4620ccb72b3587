/*
 * Gson fills the fields from the push message's data map. readFromNotificationObj then fills the
 * gaps from the notification payload, so values from the data map always win. The getters only
 * expose the fields.
 */
package lk.bhasha.sdk.model;

import com.google.firebase.messaging.RemoteMessage;

/**
 * The data of one push message, read by Gson from the message's string map (field names are the
 * map's keys). A priority of -1023 means none was given; thumb is never null.
 */
public class NotificationData {
    private int push_id;
    private String channel_id;
    private String title;
    private String body;
    private String desc;
    private String thumb = "";
    private String cover;
    private String icon;
    private String color;
    private int priority = -1023;
    private boolean sticky;
    private boolean override;
    private boolean isDefault;
    private String groupKey;
    private String groupName;
    private String activity;
    private String url;
    private String parameters;
    private String action;
    private int remove;

    /**
     * Fills what the data map left empty from the message's notification payload.
     */
    public void readFromNotificationObj(RemoteMessage.Notification notification) {
        // Title, body and color are replaced only when null, so an empty string from the data map
        // is kept.
        if (title == null) title = notification.getTitle();
        if (body == null) body = notification.getBody();
        if (color == null) color = notification.getColor();
        // Cover is also replaced when it is empty, not just null. The payload's image Uri is
        // stored as its string form.
        if ((cover == null || cover.isEmpty()) && notification.getImageUrl() != null) {
            cover = notification.getImageUrl().toString();
        }
    }

    public int getPush_id() {
        return push_id;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getDesc() {
        return desc;
    }

    public String getThumb() {
        return thumb;
    }

    public String getCover() {
        return cover;
    }

    public String getIcon() {
        return icon;
    }

    public String getColor() {
        return color;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isSticky() {
        return sticky;
    }

    public boolean getOverride() {
        return override;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getActivity() {
        return activity;
    }

    public String getUrl() {
        return url;
    }

    public String getParameters() {
        return parameters;
    }

    public String getAction() {
        return action;
    }

    public int getRemove() {
        return remove;
    }
}
