/*
 * Epoxy model for the side menu's top banner row. The holder finds the banner view once, and each
 * bind passes the model's touch listener to it. Every touch on the banner therefore reaches
 * whatever listener was set through NavigationHeaderModel_.
 */
package lk.bhasha.helakuru.epoxy.models;

import android.view.View;

import androidx.annotation.NonNull;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;

import lk.bhasha.helakuru.R;

/** The side menu's top banner; its touches go to the listener (seven quick taps start a sync). */
public abstract class NavigationHeaderModel extends EpoxyModelWithHolder<NavigationHeaderModel.NavigationHeaderHolder> {
    View.OnTouchListener listener;

    @Override
    protected int getDefaultLayout() {
        return R.layout.component_navigation_top_header;
    }

    @Override
    public void bind(NavigationHeaderHolder holder) {
        super.bind(holder);
        // This is set on every bind because holders are reused. A null listener removes any
        // listener an earlier bind left on the banner.
        holder.banner.setOnTouchListener(listener);
    }

    static class NavigationHeaderHolder extends EpoxyHolder {
        View banner;

        @Override
        protected void bindView(@NonNull View itemView) {
            banner = itemView.findViewById(R.id.iv_banner_navigation_top_header);
        }
    }
}
