/*
 * Holds one notification as a Room row: a string key, title, picture, type, nested push data and
 * post, a timestamp and a read flag, all read and written through plain getters and setters. The
 * nested objects go through NotificationObjectConverter as JSON text and the Date through
 * DateConverter, both named in the class annotation.
 */
package lk.bhasha.helakuru.sithulu_module.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import java.io.Serializable;
import java.util.Date;

import lk.bhasha.helakuru.sithulu_module.util.DateConverter;
import lk.bhasha.helakuru.sithulu_module.util.NotificationObjectConverter;

/**
 * One Sithalu notification of the signed-in user, kept in the local table so the list opens
 * offline and read ones stay marked.
 */
@Entity
@TypeConverters({NotificationObjectConverter.class, DateConverter.class})
public class NotificationObject implements Serializable {
    // The key starts as an empty string rather than null, so the non-null key column always has a
    // value; two objects with the same id map to the same row.
    @PrimaryKey
    @NonNull
    private String id = "";
    private String title;
    private String profile_pic;
    private String type;
    // Stored as JSON text by the converter; a null value stays a null column.
    private NotificationInnerObject data;
    private Date date_time;
    // Room reaches this field through the isRead()/setRead() pair; a new object starts unread,
    // since a boolean field defaults to false.
    private boolean isRead;
    private NotificationInnerPost post;

    @NonNull
    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public NotificationInnerObject getData() {
        return data;
    }

    public void setData(NotificationInnerObject data) {
        this.data = data;
    }

    public Date getDate_time() {
        return date_time;
    }

    public void setDate_time(Date date_time) {
        this.date_time = date_time;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public NotificationInnerPost getPost() {
        return post;
    }

    public void setPost(NotificationInnerPost post) {
        this.post = post;
    }
}
