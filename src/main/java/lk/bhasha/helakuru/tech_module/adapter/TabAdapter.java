package lk.bhasha.helakuru.tech_module.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import lk.bhasha.helakuru.tech_module.R;
import lk.bhasha.helakuru.tech_module.activity.TechMainActivity;
import lk.bhasha.helakuru.tech_module.config.Constant;
import lk.bhasha.helakuru.tech_module.model.Tag;
import lk.bhasha.helakuru.util.Utils;

/**
 * Horizontal tab strip adapter. Unless it belongs to the saved screen, position 0 is a dummy item
 * that only holds space before the first real tag.
 */
public class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabViewHolder> {

    private final ArrayList<Tag> tabTitles;
    private final Context mContext;
    private final int margin;
    private final int fragmentPosition;
    private static final int DUMMY_VIEW_TYPE = 0;
    private static final int DATA_VIEW_TYPE = 1;

    public TabAdapter(ArrayList<Tag> tabTitles, Context mContext, int margin, int fragmentPosition) {
        this.tabTitles = tabTitles;
        this.mContext = mContext;
        this.margin = margin;
        this.fragmentPosition = fragmentPosition;
    }

    /**
     * Uses a margin of 0, so any dummy item gets a title width of 0.
     */
    public TabAdapter(ArrayList<Tag> tabTitles, Context mContext, int fragmentPosition) {
        this(tabTitles, mContext, 0, fragmentPosition);
    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.component_tab_item, parent, false);
        return new TabViewHolder(view, viewType, margin, this);
    }

    @Override
    public void onBindViewHolder(@NonNull TabViewHolder holder, int position) {
        // Set data to views of item
        setDataToViews(holder, tabTitles.get(holder.getAdapterPosition()));
    }

    @Override
    public void onBindViewHolder(@NonNull TabViewHolder holder, int position,
                                 @NonNull List<Object> payloads) {
        // Fall back to a full bind unless the first payload is a Tag
        if (payloads.isEmpty() || !(payloads.get(0) instanceof Tag)) {
            // The base class ignores payloads and forwards to the two-argument bind, so this is a
            // full rebind.
            super.onBindViewHolder(holder, position, payloads);
        } else {
            Tag tag = (Tag) payloads.get(0);
            // Set data to views of item
            setDataToViews(holder, tag);
        }
    }

    @Override
    public int getItemCount() {
        return tabTitles.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Fragment position 1 is the saved screen, whose list has no dummy item at index 0.
        if (fragmentPosition == 1) {
            // If it is the saved fragment, then return the data view type.
            // Because there is no dummy item in that screen.
            return DATA_VIEW_TYPE;
        } else {
            // Check the position whether it is a dummy item in tab and return the respective view type
            return position == 0 ? DUMMY_VIEW_TYPE : DATA_VIEW_TYPE;
        }
    }

    private void setDataToViews(TabViewHolder holder, Tag tagObj) {
        // Set tag name to UI
        holder.tvTitle.setText(tagObj.getName());
        if (tagObj.isSelected()) {
            if (tagObj.isShowIndicator()) {
                // Show a dot under the title
                holder.tvDot.setVisibility(View.VISIBLE);
            } else {
                holder.tvDot.setVisibility(View.INVISIBLE);
            }
            // If the tag is selected, then make the title bold and change its color.
            holder.tvTitle.setTextColor(
                    ContextCompat.getColor(mContext, R.color.tech_primary_color));
            // Reuses the current typeface so only the style changes and the font family is kept.
            holder.tvTitle.setTypeface(holder.tvTitle.getTypeface(), Typeface.BOLD);
        } else {
            // Hide the dot
            holder.tvDot.setVisibility(View.INVISIBLE);
            // Make the title normal(not the bold) and change its color
            holder.tvTitle.setTextColor(
                    ContextCompat.getColor(mContext, R.color.black));
            // Typeface.create is needed here because setTypeface with NORMAL does not clear bold
            // from a typeface that is already bold.
            holder.tvTitle.setTypeface(Typeface
                    .create(holder.tvTitle.getTypeface(), Typeface.NORMAL));
        }
    }

    /**
     * Holds the adapter weakly so a recycled view does not keep the adapter alive.
     */
    public static class TabViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView tvTitle, tvDot;
        private final WeakReference<TabAdapter> weakReference;

        public TabViewHolder(@NonNull View view, int viewType, int margin, TabAdapter tabAdapter) {
            super(view);
            // Initialize views with the views of item layout file
            tvTitle = view.findViewById(R.id.tv_tab_title_component_tab_item);
            tvDot = view.findViewById(R.id.tv_dot_component_tab_item);
            if (viewType == DUMMY_VIEW_TYPE) {
                // If the viewType is dummy then hide the tv title and give a fixed width for the dummy view
                tvTitle.setVisibility(View.INVISIBLE);
                // A dummy item gets half the margin as its width, so a margin of 40 gives 20.
                // Dummy items get no click listener.
                tvTitle.setWidth(margin / 2);
            } else {
                tvTitle.setVisibility(View.VISIBLE);
                view.setOnClickListener(this);
            }
            // Initialize WeakReference to the TabAdapter object
            weakReference = new WeakReference<>(tabAdapter);
        }

        @Override
        public void onClick(View view) {
            // Get TabAdapter object from WeakReference
            TabAdapter tabAdapter = weakReference.get();
            int position = getAdapterPosition();
            if (tabAdapter != null && position != RecyclerView.NO_POSITION) {
                // Notify tab adapter that current position is selected and send tvDot view as a parameter
                tabAdapter.notifyAdapter(position, tvDot);
            }
        }

        public TextView getTvDot() {
            return tvDot;
        }
    }

    /**
     * Selection rule: at most one tag is selected. The first selected tag is cleared and reported
     * before the new one is set. If none was selected, old ends at the list size, which is one
     * past the last index.
     */
    public void notifyAdapter(int position, View tvDotNew) {
        int old = 0;
        for (Tag tag : tabTitles) {
            if (tag.isSelected()) {
                tag.setSelected(false);
                // Each selection change reaches the activity and also sends an analytics event,
                // including the deselection.
                notifyAdapter(old, tag);
                // Break the loop when find selected tag
                break;
            }
            old++;
        }
        // Make selected tag
        Tag tag = tabTitles.get(position);
        tag.setSelected(true);
        // Hide the indicator of the selected tag
        tag.setShowIndicator(false);
        // Notify the adapter at the given position with tag object
        notifyAdapter(position, tag);
        // Move the indicator to the position
        moveIndicator(position, old, tvDotNew, tag);
    }

    /**
     * Does nothing unless the context is a TechMainActivity, so no refresh or analytics happen
     * under any other host.
     */
    private void notifyAdapter(int position, Tag tag) {
        if (mContext instanceof TechMainActivity) {
            TechMainActivity mainActivity = (TechMainActivity) mContext;
            // Notify the adapter of MainFragment or SavedArticleFragment
            mainActivity.notifyTabAdapter(fragmentPosition, position, tag);
            if (fragmentPosition == 0) {
                // Send click event
                Bundle params = new Bundle();
                params.putString("tag_name", tag.getName());
                Utils.sendClickEventToStats(mContext, params, Constant.TAG_CATEGORY_ITEM_CLICK);
            } else {
                // Relies on the saved screen's tag being named exactly "Saved". Any other name
                // counts as recently viewed.
                if (tag.getName().equals("Saved")) {
                    // Send event for saved tab
                    Utils.sendViewToAnalytics(mContext, Constant.TAG_SAVED_TAB_CLICK);
                } else {
                    // Send event for recently viewed tab
                    Utils.sendViewToAnalytics(mContext, Constant.TAG_RECENTLY_VIEWED_TAB_CLICK);
                }
            }
        }
    }

    private void moveIndicator(int newPos, int oldPosition, View tvDotNew, Tag tag) {
        if (mContext instanceof TechMainActivity) {
            ((TechMainActivity) mContext)
                    .moveTabIndicator(fragmentPosition, newPos, oldPosition, tvDotNew, tag);
        }
    }
}
