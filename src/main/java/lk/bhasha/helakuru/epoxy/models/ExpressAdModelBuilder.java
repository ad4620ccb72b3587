/*
 * Declares the chainable setters used to configure an ExpressAdModel_: several id overloads, the
 * layout resource, the AdView to show, bind, unbind and visibility listeners, and a span size
 * callback. ExpressAdModel_ implements each method and returns itself, so calls can be chained
 * before the model is added to a controller.
 */
package lk.bhasha.helakuru.epoxy.models;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.google.android.gms.ads.AdView;

/**
 * A builder interface for bulding {@link ExpressAdModel} models.
 */
public interface ExpressAdModelBuilder {
  ExpressAdModelBuilder id(long id);

  ExpressAdModelBuilder id(long id1, long id2);

  ExpressAdModelBuilder id(CharSequence key);

  ExpressAdModelBuilder id(CharSequence key1, long key2);

  ExpressAdModelBuilder id(CharSequence key1, CharSequence... keys);

  ExpressAdModelBuilder id(Number... key);

  ExpressAdModelBuilder layout(int layoutRes);

  /**
   * Setting the AdView counts as a mutation of the model, so it has to happen before the model is
   * added to a controller.
   */
  ExpressAdModelBuilder adView(AdView adView);

  ExpressAdModelBuilder onBind(OnModelBoundListener<ExpressAdModel_, ExpressAdModel.ExpressAdHolder> listener);

  ExpressAdModelBuilder onUnbind(OnModelUnboundListener<ExpressAdModel_, ExpressAdModel.ExpressAdHolder> listener);

  ExpressAdModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<ExpressAdModel_, ExpressAdModel.ExpressAdHolder> listener);

  ExpressAdModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<ExpressAdModel_, ExpressAdModel.ExpressAdHolder> listener);

  ExpressAdModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);
}
