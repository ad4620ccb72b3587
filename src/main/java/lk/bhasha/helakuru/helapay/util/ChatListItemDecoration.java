/*
 * RecyclerView item decoration that adds a small side inset to chat rows by their view tag, then
 * lets the base RecyclerviewItemSpacer apply its own spacing to the same rect.
 */
package lk.bhasha.helakuru.helapay.util;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import lk.bhasha.helakuru.util.RecyclerviewItemSpacer;

public class ChatListItemDecoration extends RecyclerviewItemSpacer {
    public ChatListItemDecoration(int space, int spaceHalf) {
        super(space, spaceHalf);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        // A tag of "1" gets 5 pixels on the right and "2" gets 5 on the left; other tags get
        // neither.
        if (view.getTag() == "1")
            outRect.right = 5;
        else if (view.getTag() == "2")
            outRect.left = 5;

        super.getItemOffsets(outRect, view, parent, state);
    }
}
