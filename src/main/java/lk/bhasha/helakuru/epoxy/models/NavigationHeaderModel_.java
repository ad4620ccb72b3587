/*
 * Concrete Epoxy model for the top banner that a controller builds and adds. It provides fluent
 * setters for the touch listener and for optional bind, unbind and visibility callbacks, and it
 * guards against the model changing once handed over. The sequence is: set attributes, addTo
 * records the model, the adapter calls handlePreBind, bind and handlePostBind, and later unbind.
 * For diffing, the id overloads set the model's identity, while equals and hashCode decide whether
 * it changed, counting listeners only as set or unset.
 */
package lk.bhasha.helakuru.epoxy.models;

import android.view.View;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * Generated-form model for NavigationHeaderModel (Epoxy's processor output, written out as the build runs without
 * annotation processing). Every setter calls onMutation before writing.
 */
public class NavigationHeaderModel_ extends NavigationHeaderModel implements GeneratedModel<NavigationHeaderModel.NavigationHeaderHolder> {
  /**
   * Optional callback run after every bind, once the banner already has its touch listener. Null
   * means nothing runs.
   */
  private OnModelBoundListener<NavigationHeaderModel_, NavigationHeaderModel.NavigationHeaderHolder> onBindListener_epoxyGeneratedModel;

  private OnModelUnboundListener<NavigationHeaderModel_, NavigationHeaderModel.NavigationHeaderHolder> onUnbindListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<NavigationHeaderModel_, NavigationHeaderModel.NavigationHeaderHolder> onVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<NavigationHeaderModel_, NavigationHeaderModel.NavigationHeaderHolder> onVisibilityChangedListener_epoxyGeneratedModel;

  /**
   * Epoxy's debug validation records the model's hashCode here as the baseline for the later
   * checks. super.addTo must come first so the model is in the controller before that baseline is
   * taken.
   */
  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder_epoxyGeneratedModel, final NavigationHeaderModel.NavigationHeaderHolder object,
      final int position) {
    // Throws with this message when the hashCode now differs from the one recorded in addTo. For
    // example, calling listener(...) with a listener after adding the model, when it held null
    // before, changes the hash from +0 to +1.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final NavigationHeaderModel.NavigationHeaderHolder object, int position) {
    // The bind callback runs before the check, so a callback that changes a hashed attribute fails
    // right here with the during-bind message.
    if (onBindListener_epoxyGeneratedModel != null) {
      onBindListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  public NavigationHeaderModel_ onBind(OnModelBoundListener<NavigationHeaderModel_, NavigationHeaderModel.NavigationHeaderHolder> listener) {
    // onMutation is Epoxy's guard against changing a model that is already added. Calling it first
    // means a refused change leaves the field as it was.
    onMutation();
    this.onBindListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(NavigationHeaderModel.NavigationHeaderHolder object) {
    // The base unbind runs before the callback, so the callback comes last when the row is
    // recycled.
    super.unbind(object);
    if (onUnbindListener_epoxyGeneratedModel != null) {
      onUnbindListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  public NavigationHeaderModel_ onUnbind(OnModelUnboundListener<NavigationHeaderModel_, NavigationHeaderModel.NavigationHeaderHolder> listener) {
    onMutation();
    this.onUnbindListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, NavigationHeaderModel.NavigationHeaderHolder object) {
    // The caller's callback sees the new visibility state before the base class handles it.
    if (onVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  public NavigationHeaderModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<NavigationHeaderModel_, NavigationHeaderModel.NavigationHeaderHolder> listener) {
    onMutation();
    this.onVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, NavigationHeaderModel.NavigationHeaderHolder object) {
    // The callback gets the model, the holder and the four measurements unchanged, then the base
    // class handles them.
    if (onVisibilityChangedListener_epoxyGeneratedModel != null) {
      onVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  public NavigationHeaderModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<NavigationHeaderModel_, NavigationHeaderModel.NavigationHeaderHolder> listener) {
    onMutation();
    this.onVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  /** Attribute setter */
  public NavigationHeaderModel_ listener(View.OnTouchListener listener) {
    // Only whether this listener is null affects equals and hashCode. Replacing one non-null
    // listener with another therefore counts as no change for diffing or for the add-time check.
    onMutation();
    this.listener = listener;
    return this;
  }

  public View.OnTouchListener listener() {
    return this.listener;
  }

  @Override
  public NavigationHeaderModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public NavigationHeaderModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public NavigationHeaderModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public NavigationHeaderModel_ id(CharSequence id) {
    super.id(id);
    return this;
  }

  @Override
  public NavigationHeaderModel_ id(CharSequence id1, CharSequence... keys2) {
    super.id(id1, keys2);
    return this;
  }

  @Override
  public NavigationHeaderModel_ id(CharSequence key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public NavigationHeaderModel_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public NavigationHeaderModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public NavigationHeaderModel_ show() {
    super.show();
    return this;
  }

  @Override
  public NavigationHeaderModel_ show(boolean show) {
    // A hidden model keeps its place in the list, but its row is not shown.
    super.show(show);
    return this;
  }

  @Override
  public NavigationHeaderModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected NavigationHeaderModel.NavigationHeaderHolder createNewHolder() {
    // Epoxy calls this for each new row view, and the holder's bindView then looks up the banner
    // once for that view.
    return new NavigationHeaderModel.NavigationHeaderHolder();
  }

  @Override
  public NavigationHeaderModel_ reset() {
    // Clears every field this class owns before EpoxyModel clears its own, so the model returns to
    // a fresh state.
    this.onBindListener_epoxyGeneratedModel = null;
    this.onUnbindListener_epoxyGeneratedModel = null;
    this.onVisibilityStateChangedListener_epoxyGeneratedModel = null;
    this.onVisibilityChangedListener_epoxyGeneratedModel = null;
    this.listener = null;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    // instanceof keeps other model types unequal, and super.equals compares the state EpoxyModel
    // keeps before the fields here.
    if (!(o instanceof NavigationHeaderModel_)) return false;
    if (!super.equals(o)) return false;
    NavigationHeaderModel_ that = (NavigationHeaderModel_) o;
    // Each check asks only whether both sides have the callback set or both lack it. The callback
    // objects themselves are never compared.
    if ((onBindListener_epoxyGeneratedModel == null) != (that.onBindListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onUnbindListener_epoxyGeneratedModel == null) != (that.onUnbindListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onVisibilityChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((listener == null) != (that.listener == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Each callback and the touch listener add 1 when set and 0 when not, folded with the
    // multiply-by-31 step so the hash agrees with equals. Example: with base hash h and only
    // listener set, the result is 31^5·h + 1.
    result = 31 * result + (onBindListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onUnbindListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (listener != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // The listener is printed through its own toString, and EpoxyModel's text follows.
    return "NavigationHeaderModel_{"
        + "listener=" + listener
        + "}"
        + super.toString();
  }
}
