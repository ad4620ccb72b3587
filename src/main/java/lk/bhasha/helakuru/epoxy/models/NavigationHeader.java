/*
 * Epoxy model for a side-menu section heading. The holder finds the heading TextView once per row
 * view, and every bind copies itemName into it. NavigationHeader_ supplies the setters and creates
 * the holder.
 */
package lk.bhasha.helakuru.epoxy.models;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;

import lk.bhasha.helakuru.R;

/** A section heading of the side menu (Account, Keyboard, About). */
public abstract class NavigationHeader extends EpoxyModelWithHolder<NavigationHeader.NavigationHeaderHolder> {
    String itemName;

    @Override
    protected int getDefaultLayout() {
        return R.layout.component_navigation_header;
    }

    @Override
    public void bind(NavigationHeaderHolder holder) {
        super.bind(holder);
        // A null itemName shows an empty heading, because setText treats null as empty text.
        holder.name.setText(itemName);
    }

    static class NavigationHeaderHolder extends EpoxyHolder {
        TextView name;

        @Override
        protected void bindView(@NonNull View itemView) {
            name = itemView.findViewById(R.id.tv_navigation_header);
        }
    }
}
