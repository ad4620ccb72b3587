/*
 * Epoxy model for one side-menu row that is either a tappable text entry or a separator line.
 * Every bind decides which of the two views in component_navigation_sub_item to show. It then sets
 * the text, a typeface looked up with the model's context, and the click listener.
 */
package lk.bhasha.helakuru.epoxy.models;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.util.AppUtil;

/**
 * An entry of the side menu; the separator marker shows as a thin line and takes no taps.
 */
public abstract class NavigationSubItem extends EpoxyModelWithHolder<NavigationSubItem.NavigationSubItemHolder> {
    String itemName;
    View.OnClickListener listener;
    Context context;

    @Override
    protected int getDefaultLayout() {
        return R.layout.component_navigation_sub_item;
    }

    @Override
    public void bind(NavigationSubItemHolder holder) {
        super.bind(holder);
        // Only the exact text "[separator]" makes a separator, and a null itemName counts as an
        // ordinary entry.
        boolean separator = "[separator]".equals(itemName);
        // Both visibilities are set on every bind because a reused holder may last have shown the
        // other kind of row.
        holder.name.setVisibility(separator ? View.GONE : View.VISIBLE);
        holder.separator.setVisibility(separator ? View.VISIBLE : View.GONE);
        holder.name.setText(itemName);
        // The typeface lookup uses this model's context, so context must be set before the row is
        // bound.
        holder.name.setTypeface(AppUtil.getTypeface(context, false));
        // A separator gets a null listener, which also clears a click listener left by an entry
        // that used this holder before.
        holder.name.setOnClickListener(separator ? null : listener);
    }

    static class NavigationSubItemHolder extends EpoxyHolder {
        TextView name;
        View separator;

        @Override
        protected void bindView(@NonNull View itemView) {
            name = itemView.findViewById(R.id.tv_navigation_sub_item);
            separator = itemView.findViewById(R.id.view_separator_navigation_sub_item);
        }
    }
}
