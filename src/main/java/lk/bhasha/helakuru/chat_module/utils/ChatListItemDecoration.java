/*
 * Adds a 5-pixel side inset to chat list rows according to their view tag, then applies the base
 * spacer's spacing.
 */
package lk.bhasha.helakuru.chat_module.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import lk.bhasha.helakuru.util.RecyclerviewItemSpacer;

public class ChatListItemDecoration extends RecyclerviewItemSpacer {
    public ChatListItemDecoration(int orientation, int space) {
        super(orientation, space);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Rows tagged as delivered get a right inset and rows tagged as seen get a left inset.
        // Untagged rows, or rows with other tags, keep whatever outRect held before the super
        // call.
        if (view.getTag() == Constant.DELIVER_TYPE_DELIVERY)
            outRect.right = 5;
        else if (view.getTag() == Constant.DELIVER_TYPE_SEEN)
            outRect.left = 5;

        super.getItemOffsets(outRect, view, parent, state);
    }
}
