/*
 * Lists the chainable setters for building a CustomCarouselModel_ whose view is a CustomCarousel.
 * Each method returns the builder so calls can be chained, and the listener types pass both the
 * model and the CustomCarousel view to their callbacks.
 */
package lk.bhasha.helakuru.epoxy.models;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.epoxy.Carousel;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import java.util.List;

public interface CustomCarouselModelBuilder {
  /**
   * The four listener setters mirror the bound, unbound and visibility callbacks of the model.
   */
  CustomCarouselModelBuilder onBind(
      OnModelBoundListener<CustomCarouselModel_, CustomCarousel> listener);

  CustomCarouselModelBuilder onUnbind(
      OnModelUnboundListener<CustomCarouselModel_, CustomCarousel> listener);

  CustomCarouselModelBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<CustomCarouselModel_, CustomCarousel> listener);

  CustomCarouselModelBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<CustomCarouselModel_, CustomCarousel> listener);

  /**
   * The id overloads give alternative ways to build the model's id from numbers, strings or a mix
   * of both.
   */
  CustomCarouselModelBuilder id(long id);

  CustomCarouselModelBuilder id(long id1, long id2);

  CustomCarouselModelBuilder id(CharSequence key);

  CustomCarouselModelBuilder id(CharSequence key1, long id1);

  CustomCarouselModelBuilder id(CharSequence key1, CharSequence... keys2);

  CustomCarouselModelBuilder id(Number... ids);

  CustomCarouselModelBuilder models(List<? extends EpoxyModel<?>> models);

  /**
   * A fractional value lets part of the next item show at the edge.
   */
  CustomCarouselModelBuilder numViewsToShowOnScreen(float numVisible);

  /**
   * paddingDp, paddingRes and padding are three alternative ways of setting the carousel's
   * padding.
   */
  CustomCarouselModelBuilder paddingDp(int paddingDp);

  CustomCarouselModelBuilder paddingRes(int paddingRes);

  CustomCarouselModelBuilder padding(Carousel.Padding padding);

  CustomCarouselModelBuilder hasFixedSize(boolean hasFixedSize);

  CustomCarouselModelBuilder initialPrefetchItemCount(int initialPrefetchItemCount);

  CustomCarouselModelBuilder addOnScrollListener(RecyclerView.OnScrollListener onScrollListener);

  CustomCarouselModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
