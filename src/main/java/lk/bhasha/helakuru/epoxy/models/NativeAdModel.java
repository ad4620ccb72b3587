/*
 * Epoxy model whose bind moves one caller-provided NativeAdView into the holder's container; the
 * holder only finds that container, while the model detaches the view, clears the container and
 * adds the view, in that order.
 */
package lk.bhasha.helakuru.epoxy.models;

import android.view.View;
import android.view.ViewManager;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.google.android.gms.ads.nativead.NativeAdView;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.util.Utils;

/**
 * Hosts a caller-supplied native ad view (filled by DashboardController); the same view can move
 * between recycled containers.
 */
public abstract class NativeAdModel extends EpoxyModelWithHolder<NativeAdModel.NativeAdHolder> {
    /**
     * Package-private so the generated subclass's setter can write it; bind expects it to be set.
     */
    NativeAdView adView;

    @Override
    protected int getDefaultLayout() {
        return R.layout.layout_native_ad_dashboard;
    }

    @Override
    public void bind(NativeAdHolder holder) {
        super.bind(holder);
        // A view may have only one parent, so adding it while it is still inside another container
        // would throw; it is removed from there first.
        ViewParent parent = adView.getParent();
        if (parent instanceof ViewManager) {
            ((ViewManager) parent).removeView(adView);
        }
        Utils.removeAdViews(holder.container, NativeAdView.class);
        holder.container.addView(adView);
    }

    static class NativeAdHolder extends EpoxyHolder {
        LinearLayout container;

        @Override
        protected void bindView(View itemView) {
            // The container is looked up once, when the holder is tied to its view, not on each
            // bind.
            container = itemView.findViewById(R.id.layout_native_ad_dashboard);
        }
    }
}
