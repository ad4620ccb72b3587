/*
 * Firestore listener on one chat document that rebuilds the chat screen each time the document
 * changes. It works out which side the current user is on and sets the other side as the
 * activity's chatUser. It then replaces chatItems from the stored message list and scrolls to the
 * newest message.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;

import java.util.List;
import java.util.Map;

import lk.bhasha.helakuru.classified_module.activity.ClassifiedChatActivity;
import lk.bhasha.helakuru.classified_module.model.ClassifiedChatContent;
import lk.bhasha.helakuru.classified_module.model.ClassifiedChatUser;

/**
 * The chat's document (HKClassifiedChats/chat id) as stored: its messages become the chat's list,
 * and the other side of the chat (the buyer for the seller, else the seller) its chat user.
 */
public class ChatSnapshotListener implements EventListener<DocumentSnapshot> {
    public final ClassifiedChatActivity activity;

    public ChatSnapshotListener(ClassifiedChatActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onEvent(@Nullable DocumentSnapshot snapshot, @Nullable FirebaseFirestoreException e) {
        // Nothing happens until the activity has its chatItems list.
        if (e != null || snapshot == null || !snapshot.exists() || activity.chatItems == null) return;

        // The stored value is passed to equals, so a missing seller field counts as not the
        // seller, and the seller's fields are read as the other side.
        boolean seller = activity.currentUserId.equals(snapshot.get("firebase_seller_fuid"));
        String side = seller ? "firebase_buyer_" : "firebase_seller_";
        ClassifiedChatUser other = new ClassifiedChatUser();
        other.setUser_id((String) snapshot.get(side + "fuid"));
        other.setUser_name((String) snapshot.get(side + "name"));
        other.setUser_chat_token((String) snapshot.get(side + "chat_token"));
        other.setUser_platform((String) snapshot.get(side + "platform"));
        activity.chatUser = other;

        // The dotted path reads the list nested inside reference_object.
        List<Map<String, Object>> messages = (List<Map<String, Object>>) snapshot.get("reference_object.chat_item_list");
        // The list is cleared and refilled on every event, so it mirrors the document rather than
        // growing.
        activity.chatItems.clear();
        if (messages != null) {
            for (Map<String, Object> m : messages) {
                // A message without a time stamp gets a null date.
                Timestamp time = (Timestamp) m.get("time_stamp");
                activity.chatItems.add(new ClassifiedChatContent((String) m.get("chat_id"), (String) m.get("owner_fuid"),
                        (String) m.get("message"), time == null ? null : time.toDate(), (String) m.get("sender_chat_token"),
                        (String) m.get("platform"), (String) m.get("sender_name")));
            }
        }
        activity.chatAdapter.notifyDataSetChanged();
        // Scrolls to the last message only when there is one; an empty chat has no position to
        // scroll to.
        if (!activity.chatItems.isEmpty()) activity.messagesList.scrollToPosition(activity.chatItems.size() - 1);
    }
}
