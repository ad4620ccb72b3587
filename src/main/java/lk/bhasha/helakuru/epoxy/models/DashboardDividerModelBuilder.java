/*
 * Lists the chainable setters that DashboardDividerModel_ offers: lifecycle and visibility
 * listeners, the id overloads, layout, span size and the divider color. Each returns the builder,
 * so calls can be strung together before the model is added to a controller.
 */
package lk.bhasha.helakuru.epoxy.models;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * A builder interface for {@link DashboardDividerModel}.
 */
public interface DashboardDividerModelBuilder {
  DashboardDividerModelBuilder onBind(
      OnModelBoundListener<DashboardDividerModel_, DashboardDividerModel.DividerViewHolder> listener);

  DashboardDividerModelBuilder onUnbind(
      OnModelUnboundListener<DashboardDividerModel_, DashboardDividerModel.DividerViewHolder> listener);

  DashboardDividerModelBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<DashboardDividerModel_, DashboardDividerModel.DividerViewHolder> listener);

  DashboardDividerModelBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<DashboardDividerModel_, DashboardDividerModel.DividerViewHolder> listener);

  DashboardDividerModelBuilder id(long id);

  DashboardDividerModelBuilder id(long id1, long id2);

  DashboardDividerModelBuilder id(@Nullable CharSequence key);

  DashboardDividerModelBuilder id(@Nullable CharSequence key, long id);

  DashboardDividerModelBuilder id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys);

  DashboardDividerModelBuilder id(@Nullable Number... ids);

  /**
   * The implementing model forwards this to the base class; the holder still expects a
   * LinearLayout with id linear_layout_divider_dashboard in whatever layout is given.
   */
  DashboardDividerModelBuilder layout(@LayoutRes int layoutRes);

  DashboardDividerModelBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

  /**
   * Takes the color string stored as backgroundColor. Null makes bind fall back to the layout's
   * background, and any other value must parse with Color.parseColor.
   */
  DashboardDividerModelBuilder color(String color);
}
