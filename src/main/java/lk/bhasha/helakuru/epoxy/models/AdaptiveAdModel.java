/*
 * Shows an AdView supplied from outside inside a dashboard container, moving it out of any
 * container it was in before. Because one AdView can be bound to different recycled holders, bind
 * always detaches it first and clears other ad views from the target container.
 */
package lk.bhasha.helakuru.epoxy.models;

import android.view.View;
import android.view.ViewManager;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.google.android.gms.ads.AdView;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.util.Utils;

public abstract class AdaptiveAdModel extends EpoxyModelWithHolder<AdaptiveAdModel.AdaptiveAdHolder> {
    AdView adView;

    @Override
    protected int getDefaultLayout() {
        return R.layout.layout_adaptive_ad_dashboard;
    }

    @Override
    public void bind(AdaptiveAdHolder holder) {
        super.bind(holder);

        // The ad view may still be attached to a previously bound container.
        ViewParent parent = adView.getParent();
        if (parent instanceof ViewManager) {
            ((ViewManager) parent).removeView(adView);
        }
        // Removes any AdView still inside this recycled container, so the container ends up
        // holding only this model's ad.
        Utils.removeAdViews(holder.container, AdView.class);
        // addView fails if the view still has a parent, which is why the view is detached from its
        // old parent above.
        holder.container.addView(adView);
    }

    static class AdaptiveAdHolder extends EpoxyHolder {

        LinearLayout container;

        @Override
        protected void bindView(View itemView) {
            // The holder caches the container lookup once per view, so bind does not search the
            // layout again.
            container = itemView.findViewById(R.id.layout_ad_dashboard2);
        }
    }
}
