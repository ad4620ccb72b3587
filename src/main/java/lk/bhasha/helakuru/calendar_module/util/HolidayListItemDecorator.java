/*
 * RecyclerView item decoration that separates rows with horizontal lines. getItemOffsets reserves
 * dividerHeight pixels above each row except the first and HOLIDAY_TYPE rows, and onDraw paints a
 * line of that thickness under each visible non-HOLIDAY_TYPE child except the last, using a Paint
 * built once in the constructor.
 */
package lk.bhasha.helakuru.calendar_module.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import lk.bhasha.helakuru.calendar_module.adapter.HolidayListAdapter;

public class HolidayListItemDecorator extends RecyclerView.ItemDecoration
{
    private final int dividerHeight;
    private final Paint paint;

    public HolidayListItemDecorator(int dividerColor, int dividerHeight)
    {
        paint = new Paint();
        paint.setColor(dividerColor);
        // drawLine centres the stroke on its y value, so half of this width lies above the line
        // position and half below.
        paint.setStrokeWidth(dividerHeight);
        this.dividerHeight = dividerHeight;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
            @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
    {
        int adapterPosition = parent.getChildAdapterPosition(view);
        int viewType = parent.getAdapter().getItemViewType(adapterPosition);

        // Items of view type 1000 get no divider space above them
        if (adapterPosition != 0 && viewType != HolidayListAdapter.HOLIDAY_TYPE)
        {
            // With dividerHeight 2, each qualifying row is pushed down by 2 pixels.
            outRect.top = dividerHeight;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state)
    {
        int dividerLeft = parent.getPaddingLeft();
        // Lines span the width inside the parent's horizontal padding.
        int dividerRight = parent.getWidth() - parent.getPaddingRight();

        // No divider is drawn below the last visible child
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount - 1; i++)
        {
            View child = parent.getChildAt(i);

            int childAdapterPosition = parent.getChildAdapterPosition(child);
            int viewType = parent.getAdapter().getItemViewType(childAdapterPosition);

            if (viewType != HolidayListAdapter.HOLIDAY_TYPE)
            {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // With a child bottom of 200 and bottomMargin 8, the line is drawn at y = 208.
                float dividerTop = child.getBottom() + params.bottomMargin;
                canvas.drawLine(dividerLeft, dividerTop, dividerRight, dividerTop, paint);
            }
        }
    }
}
