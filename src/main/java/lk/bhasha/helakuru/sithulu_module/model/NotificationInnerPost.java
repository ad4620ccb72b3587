/*
 * Holds the one image link of the post a notification points at; NotificationObjectConverter
 * stores it as JSON text and reads it back.
 */
package lk.bhasha.helakuru.sithulu_module.model;

import java.io.Serializable;

/**
 * The post a notification is about, as far as the list shows it: its image.
 */
public class NotificationInnerPost implements Serializable {
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
