/*
 * Click listener for an inbox row that passes the row's ad id and ref id, with false, to the inbox
 * activity's getAdById.
 */
package unnamed;

import android.view.View;

import lk.bhasha.helakuru.classified_module.activity.ClassifiedChatNotificationActivity;
import lk.bhasha.helakuru.classified_module.adapter.ClassifiedChatListAdapter;
import lk.bhasha.helakuru.classified_module.model.ClassifiedChatListItem;

/**
 * A chat in the inbox: its ad is fetched and the chat opens, the inbox staying behind it.
 */
public class ChatItemClickListener implements View.OnClickListener {
    public final ClassifiedChatListAdapter adapter;
    public final ClassifiedChatListItem item;

    public ChatItemClickListener(ClassifiedChatListAdapter adapter, ClassifiedChatListItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    /**
     * The adapter's context is cast to the inbox activity, so the adapter must be created with
     * that activity as its context.
     */
    @Override
    public void onClick(View v) {
        ((ClassifiedChatNotificationActivity) adapter.context).getAdById(item.getAd_id(), item.getRef_id(), false);
    }
}
