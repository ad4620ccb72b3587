/*
 * Serializable record of one chat message: the chat id, the text, the owner id, the sender's name
 * and chat token, the platform and a Date timestamp. Instances are built either with the no-arg
 * constructor followed by setters, or with the seven-argument constructor.
 */
package lk.bhasha.helakuru.classified_module.model;

import java.io.Serializable;
import java.util.Date;

public class ClassifiedChatContent  implements Serializable {

    /**
     * Fixed at 1L, so Java deserialization accepts previously written instances; changing the
     * value makes those stored bytes fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String chat_id;
    private String message;
    private String owner_fuid;
    private String sender_name;
    private String sender_chat_token;
    private String platform;
    private Date time_stamp;

    /**
     * Leaves every field null; the setters fill them in afterwards.
     */
    public ClassifiedChatContent() {
    }

    public String getChat_id() {
        return chat_id;
    }

    public String getMessage() {
        return message;
    }

    public String getOwner_fuid() {
        return owner_fuid;
    }

    public String getPlatform() {
        return platform;
    }

    public String getSender_chat_token() {
        return sender_chat_token;
    }

    public String getSender_name() {
        return sender_name;
    }

    public Date getTime_stamp() {
        return time_stamp;
    }

    public void setChat_id(String chat_id) {
        this.chat_id = chat_id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOwner_fuid(String owner_fuid) {
        this.owner_fuid = owner_fuid;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSender_chat_token(String sender_chat_token) {
        this.sender_chat_token = sender_chat_token;
    }

    public void setSender_name(String sender_name) {
        this.sender_name = sender_name;
    }

    public void setTime_stamp(Date time_stamp) {
        this.time_stamp = time_stamp;
    }



    /**
     * The parameter order (chat_id, owner_fuid, message, time_stamp, sender_chat_token, platform,
     * sender_name) differs from the field order, and six of the seven are Strings, so swapped
     * arguments still compile.
     */
    public ClassifiedChatContent(String chat_id, String owner_fuid, String message,
                                 Date time_stamp, String sender_chat_token, String platform,
                                 String sender_name  ) {
        this.chat_id = chat_id;
        this.owner_fuid = owner_fuid;
        this.message = message;
        this.time_stamp = time_stamp;
        this.sender_chat_token = sender_chat_token;
        this.platform = platform;
        this.sender_name = sender_name;
    }

    /**
     * Static accessor that exposes the serialization constant.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
