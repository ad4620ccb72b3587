/*
 * Binds a category heading's text and, only for the title "Ad" outside review mode, shows an extra
 * view group and wires its background click to the supplied listener. For every other title, or
 * while in review, the group is hidden and the click is removed.
 */
package lk.bhasha.helakuru.epoxy.models;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.util.AppUtil;

public abstract class CategoryTitleModel extends EpoxyModelWithHolder<CategoryTitleModel.CategoryTitleHolder> {
    String categoryTitle;

    View.OnClickListener listener;

    @Override
    protected int getDefaultLayout() {
        return R.layout.component_category_title;
    }

    @Override
    public void bind(CategoryTitleHolder holder) {
        super.bind(holder);

        holder.titleView.setText(categoryTitle);

        // Review mode is looked up on every bind, so a change shows up the next time the view is
        // bound.
        boolean inReview = AppUtil.isInReview(holder.group.getContext());
        // The match is exact and case-sensitive on "Ad".
        if (categoryTitle.equals("Ad") && !inReview) {
            holder.group.setVisibility(View.VISIBLE);
            holder.background.setOnClickListener(listener);
        } else {
            holder.group.setVisibility(View.GONE);
            // The click is cleared because holders are recycled: a view last bound to "Ad" would
            // otherwise keep that click.
            holder.background.setOnClickListener(null);
        }
    }

    static class CategoryTitleHolder extends EpoxyHolder {
        TextView titleView;
        Group group;
        View background;

        /**
         * The three views are looked up once per holder and reused on every bind.
         */
        @Override
        protected void bindView(View itemView) {
            titleView = itemView.findViewById(R.id.tv_component_category_title);
            group = itemView.findViewById(R.id.group_component_category_title);
            background = itemView.findViewById(R.id.view_bg_component_category_title);
        }
    }
}
