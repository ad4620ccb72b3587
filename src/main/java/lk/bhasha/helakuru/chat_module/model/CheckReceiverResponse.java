/*
 * Holds the reply of a receiver check: the flags activeBankAccount, activeHelapay and
 * activeProfile, the profileId and conversationId, an optional nested Conversation, and the
 * reference, status and timestamp envelope that the other response classes also carry.
 */
package lk.bhasha.helakuru.chat_module.model;

import java.io.Serializable;

public class CheckReceiverResponse implements Serializable {
    /**
     * The flags are ints, not booleans, so a missing key leaves 0 and callers compare them as
     * numbers rather than as true or false.
     */
    private int activeBankAccount;
    private int activeHelapay;
    private int activeProfile;
    /**
     * This is the same Conversation type that Room stores in tbl_conversations, so it can be saved
     * without conversion.
     */
    private ConversationsResponse.Conversation conversation;
    /**
     * Kept as a separate field from conversation, so it can be read even when the nested object is
     * null.
     */
    private String conversationId;
    private String profileId;
    private String reference;
    private String statusCode;
    private String statusMessage;
    private String timestamp;

    public int getActiveBankAccount() {
        return activeBankAccount;
    }

    public int getActiveHelapay() {
        return activeHelapay;
    }

    public int getActiveProfile() {
        return activeProfile;
    }

    public ConversationsResponse.Conversation getConversation() {
        return conversation;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getProfileId() {
        return profileId;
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

    public void setActiveBankAccount(int activeBankAccount) {
        this.activeBankAccount = activeBankAccount;
    }

    public void setActiveHelapay(int activeHelapay) {
        this.activeHelapay = activeHelapay;
    }

    public void setActiveProfile(int activeProfile) {
        this.activeProfile = activeProfile;
    }

    public void setConversation(ConversationsResponse.Conversation conversation) {
        this.conversation = conversation;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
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
