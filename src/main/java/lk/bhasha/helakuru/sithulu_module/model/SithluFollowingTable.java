/*
 * Room row per followed user. id is Room's own auto key, assigned on insert while left 0, and uid
 * is a plain column rather than a key. isNotificationEnable is the per-user switch.
 */
package lk.bhasha.helakuru.sithulu_module.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A user the signed-in user follows, and whether their posts are notified.
 */
@Entity
public class SithluFollowingTable {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private int uid;
    private boolean isNotificationEnable;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public boolean isNotificationEnable() {
        return isNotificationEnable;
    }

    public void setNotificationEnable(boolean notificationEnable) {
        isNotificationEnable = notificationEnable;
    }
}
