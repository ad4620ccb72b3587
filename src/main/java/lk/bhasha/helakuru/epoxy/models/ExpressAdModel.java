/*
 * Places one AdView into the container of whichever holder the model is bound to, first moving it
 * out of any parent it had before.
 */
package lk.bhasha.helakuru.epoxy.models;

import android.view.View;
import android.view.ViewManager;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.google.android.gms.ads.AdView;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.util.Utils;

public abstract class ExpressAdModel extends EpoxyModelWithHolder<ExpressAdModel.ExpressAdHolder> {

    AdView adView;

    @Override
    protected int getDefaultLayout() {
        return R.layout.layout_express_ad_dashboard;
    }

    @Override
    public void bind(ExpressAdHolder holder) {
        super.bind(holder);

        // An ad view can only have one parent, so detach it from its previous container first
        ViewParent adViewParent = adView.getParent();
        // instanceof is false for a null parent, so a view that is not yet attached skips the
        // removal. adView itself must be non-null, because getParent is called on it.
        if (adViewParent instanceof ViewManager)
        ((ViewManager)adViewParent).removeView(adView);
        Utils.removeAdViews(holder.adContainer, AdView.class);

        holder.adContainer.addView(adView);
    }

    static class ExpressAdHolder extends EpoxyHolder {

        LinearLayout adContainer;

        @Override
        protected void bindView(@NonNull View itemView) {
            // adContainer is looked up once per holder. If the layout lacks this id, it is null
            // and bind cannot add the ad.
            adContainer = itemView.findViewById(R.id.layout_ad_dashboard);
        }
    }
}
