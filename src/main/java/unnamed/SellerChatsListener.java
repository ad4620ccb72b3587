/*
 * Listens to a Firestore query of chats and turns each snapshot into the activity's seller chat
 * rows, then asks the activity to refresh its list. For every chat document, rows builds all its
 * messages through the activity's buildChatItems and keeps only the last one, so each chat gives
 * at most one row. Every event replaces activity.sellerChats as a whole, so the rows always come
 * from the newest snapshot.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lk.bhasha.helakuru.classified_module.activity.ClassifiedChatNotificationActivity;
import lk.bhasha.helakuru.classified_module.model.ClassifiedChatListItem;

/**
 * The chats in which the user is the seller: each chat's latest message becomes one row of the inbox.
 */
public class SellerChatsListener implements EventListener<QuerySnapshot> {
    public final ClassifiedChatNotificationActivity activity;

    public SellerChatsListener(ClassifiedChatNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(@Nullable QuerySnapshot snapshot, @Nullable FirebaseFirestoreException e) {
        // Errors and null snapshots are ignored, which leaves the rows from the previous event in
        // place.
        if (e != null || snapshot == null) return;
        activity.sellerChats = rows(activity, snapshot);
        ClassifiedChatNotificationActivity.refreshChatList(activity);
    }

    /** One row per chat document: its latest message, with both sides and the ad's title. */
    @SuppressWarnings("unchecked")
    static List<ClassifiedChatListItem> rows(ClassifiedChatNotificationActivity activity, QuerySnapshot snapshot) {
        List<ClassifiedChatListItem> rows = new ArrayList<>();
        for (DocumentSnapshot chat : snapshot.getDocuments()) {
            // ad_id is read as Number because Firestore may return it as Long or Double; a missing
            // id becomes 0.
            Number adId = (Number) chat.get("ad_id");
            // The other fields are cast straight to String. The dotted path reads the message list
            // nested under reference_object, as a list of maps.
            List<ClassifiedChatListItem> messages = ClassifiedChatNotificationActivity.buildChatItems(activity, chat.getId(),
                    adId == null ? 0 : adId.intValue(), (String) chat.get("firebase_seller_fuid"),
                    (String) chat.get("firebase_buyer_fuid"), (String) chat.get("firebase_buyer_name"),
                    (String) chat.get("firebase_seller_name"), (String) chat.get("ad_title"),
                    (List<HashMap<String, Object>>) chat.get("reference_object.chat_item_list"));
            // The last built item is taken as the chat's row, so the order that buildChatItems
            // returns decides which message is shown. A chat with no messages adds no row.
            if (!messages.isEmpty()) rows.add(messages.get(messages.size() - 1));
        }
        return rows;
    }
}
