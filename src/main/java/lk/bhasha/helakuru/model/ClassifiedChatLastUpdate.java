/*
 * A serializable pair of message text and time with setters only; its private fields are read back
 * as part of the whole serialized object.
 */
package lk.bhasha.helakuru.model;

import java.io.Serializable;
import java.util.Date;

/**
 * The last message of a classified ad chat and when it came, kept per chat in the file
 * "file_chat_update" (classified_module.util.Utils.saveClassifiedChatUpdate).
 */
public class ClassifiedChatLastUpdate implements Serializable {

    private String last_message;
    /**
     * A java.util.Date, so the time keeps its milliseconds and serializes with the object.
     */
    private Date last_update_time;

    public void setLast_message(String last_message) {
        this.last_message = last_message;
    }

    public void setLast_update_time(Date last_update_time) {
        this.last_update_time = last_update_time;
    }
}
