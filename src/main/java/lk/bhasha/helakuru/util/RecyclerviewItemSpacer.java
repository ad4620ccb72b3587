/*
 * Gives every RecyclerView item the same top and bottom gap in pixels and leaves the left and
 * right offsets untouched.
 */
package lk.bhasha.helakuru.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerviewItemSpacer extends RecyclerView.ItemDecoration {

    private final int topSpacing;
    private final int bottomSpacing;


    public RecyclerviewItemSpacer(int topSpacing, int bottomSpacing) {

        this.topSpacing = topSpacing;
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // Adjacent items are separated by bottom plus top, so 8 and 8 give 16.
        outRect.top = topSpacing;
        outRect.bottom = bottomSpacing;

    }
}
