/*
 * Declares the chainable setters for an ad model: lifecycle and visibility callbacks, the AdView
 * to show, the model id, the layout and the span size. Each method returns the builder, so calls
 * can be chained before the model is added to a controller.
 */
package lk.bhasha.helakuru.epoxy.models;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.google.android.gms.ads.AdView;

public interface AdaptiveAdModelBuilder {
    AdaptiveAdModelBuilder onBind(
            OnModelBoundListener<AdaptiveAdModel_, lk.bhasha.helakuru.epoxy.models.AdaptiveAdModel.AdaptiveAdHolder> listener
    );

    AdaptiveAdModelBuilder onUnbind(OnModelUnboundListener<AdaptiveAdModel_, AdaptiveAdModel.AdaptiveAdHolder> listener);

    AdaptiveAdModelBuilder onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<AdaptiveAdModel_, AdaptiveAdModel.AdaptiveAdHolder> listener
    );

    AdaptiveAdModelBuilder onVisibilityChanged(
            OnModelVisibilityChangedListener<AdaptiveAdModel_, AdaptiveAdModel.AdaptiveAdHolder> listener
    );

    /**
     * The AdView set here is what bind places into the container.
     */
    AdaptiveAdModelBuilder adView(AdView adView);

    /**
     * These id overloads build the model id from numbers, strings or both; the id has to be unique
     * within one controller build.
     */
    AdaptiveAdModelBuilder id(long id);

    AdaptiveAdModelBuilder id(long id1, long id2);

    AdaptiveAdModelBuilder id(CharSequence key);

    AdaptiveAdModelBuilder id(CharSequence key, long id);

    AdaptiveAdModelBuilder id(CharSequence key, CharSequence... otherKeys);

    AdaptiveAdModelBuilder id(Number... ids);

    AdaptiveAdModelBuilder layout(int layoutRes);

    /**
     * The callback decides how many grid columns this model spans.
     */
    AdaptiveAdModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);
}
