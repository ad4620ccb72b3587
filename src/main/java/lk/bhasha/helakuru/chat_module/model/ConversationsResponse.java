/*
 * Models the conversation-list reply and also serves as Room storage. The outer class carries an
 * array of Conversation plus the status envelope. Conversation is the tbl_conversations entity
 * keyed by conversationId, and Partner is the nested participant record. Room has no column type
 * for the partners list, so PartnersConverter turns it into JSON text. Gson fills
 * Partner.partnerId from the partner_id key.
 */
package lk.bhasha.helakuru.chat_module.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ConversationsResponse implements Serializable {

    /**
     * This is an array rather than a list, and it is null when the reply has no conversations key,
     * so it must be checked before iterating.
     */
    private Conversation[] conversations;
    private String reference;
    private String statusCode;
    private String statusMessage;
    private String timestamp;

    public Conversation[] getConversations() {
        return conversations;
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

    public void setConversations(Conversation[] conversations) {
        this.conversations = conversations;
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
     * Each row is one conversation. Inserting a second object with the same conversationId
     * collides on the primary key, and how that is resolved depends on the DAO's conflict
     * strategy.
     */
    @Entity(tableName = "tbl_conversations")
    public static class Conversation implements Serializable {
        @NonNull
        @PrimaryKey
        private String conversationId;
        /**
         * conversationStatus and hasUnseenMessage are stored as plain ints, and nothing in this
         * class limits their range.
         */
        private int conversationStatus;
        private String conversationType;
        private int hasUnseenMessage;
        private String lastMessageText;
        /**
         * The last message time stays a string here, unlike ChatMessage.messageTime, which is a
         * Date stored as milliseconds.
         */
        private String lastMessageTime;
        /**
         * The whole list goes into one text column as JSON, so individual partners are not
         * separate columns and cannot be filtered in SQL.
         */
        private List<Partner> partners;
        private String userNumber;

        @NonNull
        public String getConversationId() {
            return conversationId;
        }

        public int getConversationStatus() {
            return conversationStatus;
        }

        public String getConversationType() {
            return conversationType;
        }

        public int getHasUnseenMessage() {
            return hasUnseenMessage;
        }

        public String getLastMessageText() {
            return lastMessageText;
        }

        public String getLastMessageTime() {
            return lastMessageTime;
        }

        public List<Partner> getPartners() {
            return partners;
        }

        public String getUserNumber() {
            return userNumber;
        }

        public void setConversationId(@Nullable String conversationId) {
            this.conversationId = conversationId;
        }

        public void setConversationStatus(int conversationStatus) {
            this.conversationStatus = conversationStatus;
        }

        public void setConversationType(String conversationType) {
            this.conversationType = conversationType;
        }

        public void setHasUnseenMessage(int hasUnseenMessage) {
            this.hasUnseenMessage = hasUnseenMessage;
        }

        public void setLastMessageText(String lastMessageText) {
            this.lastMessageText = lastMessageText;
        }

        public void setLastMessageTime(String lastMessageTime) {
            this.lastMessageTime = lastMessageTime;
        }

        public void setPartners(List<Partner> partners) {
            this.partners = partners;
        }

        public void setUserNumber(String userNumber) {
            this.userNumber = userNumber;
        }
    }

    /**
     * A plain nested record, not a Room entity; it reaches the database only inside the partners
     * JSON.
     */
    public static class Partner implements Serializable {

        /**
         * Gson reads this value from partner_id, and a missing key leaves 0.
         */
        @SerializedName("partner_id")
        private int partnerId;

        private String name;
        private String phone;
        private String image;

        public String getImage() {
            return image;
        }

        public String getName() {
            return name;
        }

        public int getPartnerId() {
            return partnerId;
        }

        public String getPhone() {
            return phone;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPartnerId(int partnerId) {
            this.partnerId = partnerId;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
