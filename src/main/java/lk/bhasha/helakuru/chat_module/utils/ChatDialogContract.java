/*
 * Launches ChatDialogActivity and returns what it reports back. The input is loosely typed: a
 * ContactItem or a Conversation goes into the data extra, a String goes into the link extra, and
 * any other object starts the activity with no extras. The result is read as a TransactionObject,
 * a serializable pair of a status and a conversation.
 */
package lk.bhasha.helakuru.chat_module.utils;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

import lk.bhasha.helakuru.chat_module.activity.ChatDialogActivity;
import lk.bhasha.helakuru.chat_module.adapter.ContactListAdapter;
import lk.bhasha.helakuru.chat_module.model.ConversationsResponse;

public class ChatDialogContract extends ActivityResultContract<Object, ChatDialogContract.TransactionObject> {

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, Object data) {
        Intent intent = new Intent(context, ChatDialogActivity.class);
        // ContactItem and Conversation share the data key, so the activity has to check which type
        // it received.
        if (data instanceof ContactListAdapter.ContactItem)
            intent.putExtra("data", (ContactListAdapter.ContactItem) data);

        if (data instanceof ConversationsResponse.Conversation)
            intent.putExtra("data", (ConversationsResponse.Conversation) data);

        if (data instanceof String)
            intent.putExtra("link", (String) data);

        return intent;
    }

    @Override
    public TransactionObject parseResult(int resultCode, @Nullable Intent intent) {
        // The result code is not checked, so a data extra is returned whatever the outcome. A
        // missing intent or extra gives null.
        if (intent != null && intent.hasExtra("data")) {
            // The cast throws ClassCastException if the data extra holds any other Serializable
            // type.
            return (TransactionObject) intent.getSerializableExtra("data");
        }
        return null;
    }

    /**
     * Serializable so it can travel back as the data extra. The no-argument constructor and
     * setters allow it to be built field by field.
     */
    public static class TransactionObject implements Serializable {
        public int status;
        public ConversationsResponse.Conversation conversation;

        public TransactionObject() {
        }

        public TransactionObject(int status, ConversationsResponse.Conversation conversation) {
            this.status = status;
            this.conversation = conversation;
        }

        public ConversationsResponse.Conversation getConversation() {
            return conversation;
        }

        public int getStatus() {
            return status;
        }

        public void setConversation(ConversationsResponse.Conversation conversation) {
            this.conversation = conversation;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
