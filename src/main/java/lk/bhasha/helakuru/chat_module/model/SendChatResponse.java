/*
 * Holds the reply to sending a chat message: the message_id assigned to it, a MessageImage for an
 * attached image, a css string and the status envelope.
 */
package lk.bhasha.helakuru.chat_module.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SendChatResponse implements Serializable {

    /**
     * Both setCcs and setCss write this field, so either setter sets the value that getCss
     * returns.
     */
    private String css;
    /**
     * Gson reads message_id into messageId, a string like ChatMessage's primary key.
     */
    @SerializedName("message_id")
    private String messageId;
    /**
     * Reuses RetrieveMessagesResponse.MessageImage, so this image can be set on a ChatMessage
     * directly.
     */
    private RetrieveMessagesResponse.MessageImage messageImg;
    private String reference;
    private String statusCode;
    private String statusMessage;
    private String timestamp;

    public String getCss() {
        return css;
    }

    public String getMessageId() {
        return messageId;
    }

    public RetrieveMessagesResponse.MessageImage getMessageImg() {
        return messageImg;
    }

    public String getReference() {
        return reference;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setCcs(String ccs) {
        this.css = ccs;
    }

    public void setCss(String css) {
        this.css = css;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMessageImg(RetrieveMessagesResponse.MessageImage messageImg) {
        this.messageImg = messageImg;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
