/*
 * Models the message-history reply and the local chat store at the same time. The outer class
 * carries an array of ChatMessage, a ccs string and the status envelope. ChatMessage is the
 * tbl_chats entity keyed by messageId. Its MessageImage and MoneyMessage parts are embedded, so
 * their fields become columns of the same row. SerializedName changes only the JSON key, while
 * Room keeps the Java field name as the column name.
 */
package lk.bhasha.helakuru.chat_module.model;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class RetrieveMessagesResponse implements Serializable {
    /**
     * This top-level ccs is separate from each ChatMessage's own ccs, and nothing here copies one
     * into the other.
     */
    private String ccs;
    /**
     * The array is null when the reply has no messages key, so an empty array and a missing key
     * are different cases.
     */
    private ChatMessage[] messages;
    private String reference;
    private String statusCode;
    private String statusMessage;
    private String timestamp;

    public String getCcs() {
        return ccs;
    }

    public ChatMessage[] getMessages() {
        return messages;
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
        this.ccs = ccs;
    }

    public void setMessages(ChatMessage[] messages) {
        this.messages = messages;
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

    /**
     * One row per message, keyed by messageId. The embedded image and money parts add their own
     * columns to this row, so their field names must not clash with ChatMessage's fields or with
     * each other's; at present none do.
     */
    @Entity(tableName = "tbl_chats")
    public static class ChatMessage implements Serializable, Cloneable {
        @PrimaryKey
        @NonNull
        private String messageId;

        /**
         * Links the message to a conversation by value only. No foreign key is declared, so
         * deleting a conversation row leaves its messages in place.
         */
        private String conversationId;

        /**
         * Room ignores this field, so a message read back from tbl_chats has ccs null until setCcs
         * is called.
         */
        @Ignore
        private String ccs;

        /**
         * The JSON key userID is mapped here, while the Room column stays userId.
         */
        @SerializedName("userID")
        private int userId;

        /**
         * Gson reads deliveryStatus into this field, while Room names the column delivery_status.
         */
        @SerializedName("deliveryStatus")
        private int delivery_status;

        private String messageText;

        /**
         * Room needs a Date converter to store this field; DateConverter stores it as epoch
         * milliseconds.
         */
        private Date messageTime;

        private String messageType;

        private int messageStatus;

        /**
         * Ignore keeps this field out of tbl_chats, so a message loaded from the database has it
         * false until setExpandView is called.
         */
        @Ignore
        private boolean expandView;

        /**
         * Embedded without a prefix, so localUri, s1, s2 and isUploaded become tbl_chats columns;
         * the JSON key is message_img.
         */
        @SerializedName("message_img")
        @Embedded
        private MessageImage messageImg;

        /**
         * Embedded the same way, so the money fields become columns of the same row; with no
         * SerializedName, Gson reads this from the messageMoney key.
         */
        @Embedded
        private MoneyMessage messageMoney;

        /**
         * Object.clone makes a shallow copy. Primitives and string references are copied, but
         * messageImg, messageMoney and messageTime are shared with the original, so changing them
         * through the copy also changes the original.
         */
        @Override
        public ChatMessage clone() {
            try {
                return (ChatMessage) super.clone();
            } catch (CloneNotSupportedException e) {
                // This cannot happen because ChatMessage implements Cloneable, so the checked
                // exception is turned into an AssertionError instead of being passed on to
                // callers.
                throw new AssertionError();
            }
        }

        public String getCcs() {
            return ccs;
        }

        public String getConversationId() {
            return conversationId;
        }

        public int getDelivery_status() {
            return delivery_status;
        }

        public boolean isExpandView() {
            return expandView;
        }

        public String getMessageId() {
            return messageId;
        }

        public MessageImage getMessageImg() {
            return messageImg;
        }

        public MoneyMessage getMessageMoney() {
            return messageMoney;
        }

        public int getMessageStatus() {
            return messageStatus;
        }

        public String getMessageText() {
            return messageText;
        }

        public Date getMessageTime() {
            return messageTime;
        }

        public String getMessageType() {
            return messageType;
        }

        public int getUserId() {
            return userId;
        }

        public void setCcs(String ccs) {
            this.ccs = ccs;
        }

        public void setConversationId(String conversationId) {
            this.conversationId = conversationId;
        }

        public void setDelivery_status(int delivery_status) {
            this.delivery_status = delivery_status;
        }

        public void setExpandView(boolean expandView) {
            this.expandView = expandView;
        }

        public void setMessageId(@NonNull String messageId) {
            this.messageId = messageId;
        }

        public void setMessageImg(MessageImage messageImg) {
            this.messageImg = messageImg;
        }

        public void setMessageMoney(MoneyMessage messageMoney) {
            this.messageMoney = messageMoney;
        }

        public void setMessageStatus(int messageStatus) {
            this.messageStatus = messageStatus;
        }

        public void setMessageText(String messageText) {
            this.messageText = messageText;
        }

        public void setMessageTime(Date messageTime) {
            this.messageTime = messageTime;
        }

        public void setMessageType(String messageType) {
            this.messageType = messageType;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }

    /**
     * Image attachment fields. SendChatResponse reuses this type, so an image from a send reply
     * fits straight into a ChatMessage.
     */
    public static class MessageImage implements Serializable {
        private String localUri;
        private String s1;
        private String s2;
        /**
         * The field is public and named isUploaded, with the accessors isUploaded() and
         * setUploaded(); both the Room column and the JSON key use the field name.
         */
        public boolean isUploaded;

        public String getLocalUri() {
            return localUri;
        }

        public String getS1() {
            return s1;
        }

        public String getS2() {
            return s2;
        }

        public boolean isUploaded() {
            return isUploaded;
        }

        public void setLocalUri(String localUri) {
            this.localUri = localUri;
        }

        public void setS1(String s1) {
            this.s1 = s1;
        }

        public void setS2(String s2) {
            this.s2 = s2;
        }

        public void setUploaded(boolean uploaded) {
            isUploaded = uploaded;
        }
    }


    /**
     * Amount and fee are doubles, and date stays a string, unlike ChatMessage.messageTime. The
     * snake_case field names are both the JSON keys and the Room column names.
     */
    public static class MoneyMessage implements Serializable {
        private double amount;
        private String date;
        private String decline_message;
        private double fee;
        private String from_bank_account;
        private long orderId;
        private String reference;
        private int status;
        private String to_bank_account;

        public double getAmount() {
            return amount;
        }

        public String getDate() {
            return date;
        }

        public String getDecline_message() {
            return decline_message;
        }

        public double getFee() {
            return fee;
        }

        public String getFrom_bank_account() {
            return from_bank_account;
        }

        public long getOrderId() {
            return orderId;
        }

        public String getReference() {
            return reference;
        }

        public int getStatus() {
            return status;
        }

        public String getTo_bank_account() {
            return to_bank_account;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setDecline_message(String decline_message) {
            this.decline_message = decline_message;
        }

        public void setFee(double fee) {
            this.fee = fee;
        }

        public void setFrom_bank_account(String from_bank_account) {
            this.from_bank_account = from_bank_account;
        }

        public void setOrderId(long orderId) {
            this.orderId = orderId;
        }

        public void setReference(String reference) {
            this.reference = reference;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTo_bank_account(String to_bank_account) {
            this.to_bank_account = to_bank_account;
        }
    }
}
