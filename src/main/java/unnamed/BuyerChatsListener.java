/*
 * Firestore listener for the buyer's chats. Each snapshot becomes the activity's buyer row set
 * through the shared row builder in SellerChatsListener, and then the activity rebuilds its list.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;

import lk.bhasha.helakuru.classified_module.activity.ClassifiedChatNotificationActivity;

/**
 * The chats in which the user is the buyer: each chat's latest message becomes one row of the inbox.
 */
public class BuyerChatsListener implements EventListener<QuerySnapshot> {
    public final ClassifiedChatNotificationActivity activity;

    public BuyerChatsListener(ClassifiedChatNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(@Nullable QuerySnapshot snapshot, @Nullable FirebaseFirestoreException e) {
        // An error or a null snapshot keeps the rows from the last good snapshot.
        if (e != null || snapshot == null) return;
        activity.buyerChats = SellerChatsListener.rows(activity, snapshot);
        ClassifiedChatNotificationActivity.refreshChatList(activity);
    }

}
