/*
 * Shows a dashboard divider from the epoxy_divider_dashboard layout, tinted by an optional color
 * string. The holder keeps the layout's own background so that a bind without a color can restore
 * it.
 */
package lk.bhasha.helakuru.epoxy.models;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;

import lk.bhasha.helakuru.R;

public abstract class DashboardDividerModel extends EpoxyModelWithHolder<DashboardDividerModel.DividerViewHolder> {

    /**
     * Null means the layout's own background is used. Otherwise the value must be a string that
     * Color.parseColor accepts, such as "#FF0000", since it throws IllegalArgumentException for
     * anything else.
     */
    String backgroundColor;

    @Override
    protected int getDefaultLayout() {
        return R.layout.epoxy_divider_dashboard;
    }

    @Override
    public void bind(DividerViewHolder holder) {
        super.bind(holder);
        // A recycled view may still carry an earlier color, so the null branch restores the saved
        // default rather than leaving that color in place.
        if (backgroundColor!=null)
            holder.dividerLayout.setBackground(new ColorDrawable(Color.parseColor(backgroundColor)));
        else
            holder.dividerLayout.setBackground(holder.defaultBackground);
    }

    static class DividerViewHolder extends EpoxyHolder{
        LinearLayout dividerLayout;
        Drawable defaultBackground;

        @Override
        protected void bindView(@NonNull View itemView) {
            dividerLayout = (LinearLayout) itemView.findViewById(R.id.linear_layout_divider_dashboard);
            // Captured when the holder attaches to its view and before any bind sets a color, so
            // it holds the layout's original background.
            defaultBackground = dividerLayout.getBackground();
        }
    }
}
