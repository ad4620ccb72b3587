/*
 * Implements the divider builder. It stores the listeners and the color, calls each listener from
 * the matching lifecycle hook, and supplies a new DividerViewHolder for each view. Unlike the
 * carousel model it has no required values, so addTo only records state for the change checks made
 * in handlePreBind and handlePostBind. equals and hashCode cover the color and only whether each
 * listener is set.
 */
package lk.bhasha.helakuru.epoxy.models;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public class DashboardDividerModel_ extends DashboardDividerModel
    implements GeneratedModel<DashboardDividerModel.DividerViewHolder>, DashboardDividerModelBuilder {
  /**
   * Every listener setter calls onMutation before storing, and passing null removes the listener.
   */
  @Nullable
  private OnModelBoundListener<DashboardDividerModel_, DividerViewHolder> boundListener;

  @Nullable
  private OnModelUnboundListener<DashboardDividerModel_, DividerViewHolder> unbindListener;

  @Nullable
  private OnModelVisibilityStateChangedListener<DashboardDividerModel_, DividerViewHolder> visibilityStateListener;

  @Nullable
  private OnModelVisibilityChangedListener<DashboardDividerModel_, DividerViewHolder> visibilityListener;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // No value is required, so only the state snapshot is taken.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final DividerViewHolder object,
      final int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final DividerViewHolder object, int position) {
    // The listener runs after the view is bound, and the state check follows it.
    if (boundListener != null) {
      boundListener.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public DashboardDividerModel_ onBind(
      OnModelBoundListener<DashboardDividerModel_, DividerViewHolder> listener) {
    onMutation();
    this.boundListener = listener;
    return this;
  }

  @Override
  public void unbind(DividerViewHolder object) {
    // Base unbind first, then the listener. The view's background is left as it is until the next
    // bind sets it again.
    super.unbind(object);
    if (unbindListener != null) {
      unbindListener.onModelUnbound(this, object);
    }
  }

  @Override
  public DashboardDividerModel_ onUnbind(
      OnModelUnboundListener<DashboardDividerModel_, DividerViewHolder> listener) {
    onMutation();
    this.unbindListener = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, DividerViewHolder object) {
    if (visibilityStateListener != null) {
      visibilityStateListener.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public DashboardDividerModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<DashboardDividerModel_, DividerViewHolder> listener) {
    onMutation();
    this.visibilityStateListener = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, DividerViewHolder object) {
    if (visibilityListener != null) {
      visibilityListener.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public DashboardDividerModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<DashboardDividerModel_, DividerViewHolder> listener) {
    onMutation();
    this.visibilityListener = listener;
    return this;
  }

  /**
   * Calls onMutation before storing. Null is allowed and means the default background.
   */
  @Override
  public DashboardDividerModel_ color(String backgroundColor) {
    onMutation();
    this.backgroundColor = backgroundColor;
    return this;
  }

  public String color() {
    return backgroundColor;
  }

  @Override
  public DashboardDividerModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public DashboardDividerModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public DashboardDividerModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public DashboardDividerModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public DashboardDividerModel_ id(CharSequence key, CharSequence... keys) {
    super.id(key, keys);
    return this;
  }

  @Override
  public DashboardDividerModel_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public DashboardDividerModel_ layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public DashboardDividerModel_ spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public DashboardDividerModel_ show() {
    super.show();
    return this;
  }

  @Override
  public DashboardDividerModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public DashboardDividerModel_ hide() {
    super.hide();
    return this;
  }

  /**
   * Each new view gets its own holder, whose bindView then captures that view's default
   * background.
   */
  @Override
  protected DividerViewHolder createNewHolder() {
    return new DividerViewHolder();
  }

  /**
   * Clears the listeners and the color, then the base fields, so a reset divider binds with the
   * layout's own background.
   */
  @Override
  public DashboardDividerModel_ reset() {
    boundListener = null;
    unbindListener = null;
    visibilityStateListener = null;
    visibilityListener = null;
    backgroundColor = null;
    super.reset();
    return this;
  }

  /**
   * Listeners are compared only by presence, and the color by string equality, so "#FFF" and
   * "#FFFFFF" count as different models.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof DashboardDividerModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    DashboardDividerModel_ that = (DashboardDividerModel_) o;
    if ((boundListener == null) != (that.boundListener == null)) {
      return false;
    }
    if ((unbindListener == null) != (that.unbindListener == null)) {
      return false;
    }
    if ((visibilityStateListener == null) != (that.visibilityStateListener == null)) {
      return false;
    }
    if ((visibilityListener == null) != (that.visibilityListener == null)) {
      return false;
    }
    if ((backgroundColor != null) ? !backgroundColor.equals(that.backgroundColor) : that.backgroundColor != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Feeds the state checks: a different color string gives a different result, while each
    // listener counts only as 1 or 0.
    int result = super.hashCode();
    result = 31 * result + (boundListener != null ? 1 : 0);
    result = 31 * result + (unbindListener != null ? 1 : 0);
    result = 31 * result + (visibilityStateListener != null ? 1 : 0);
    result = 31 * result + (visibilityListener != null ? 1 : 0);
    result = 31 * result + (backgroundColor != null ? backgroundColor.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Prints only the color among this class's fields, followed by the base class's string.
    return "DashboardDividerModel_{"
        + "color=" + backgroundColor
        + "}"
        + super.toString();
  }
}
