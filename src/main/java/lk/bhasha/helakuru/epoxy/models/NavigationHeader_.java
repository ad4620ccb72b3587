/*
 * Concrete Epoxy model for a side-menu heading that a controller builds and adds. Callers set
 * itemName and optional bind, unbind and visibility callbacks fluently, then addTo records the
 * model's state so that later changes are caught before and after binding. The text counts by
 * value in equals and hashCode, but the callbacks count only by whether they are set. So new
 * heading text makes diffing rebind the row, while a new callback object does not.
 */
package lk.bhasha.helakuru.epoxy.models;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * Generated-form model for NavigationHeader (Epoxy's processor output, written out as the build runs without
 * annotation processing). Every setter calls onMutation before writing.
 */
public class NavigationHeader_ extends NavigationHeader implements GeneratedModel<NavigationHeader.NavigationHeaderHolder> {
  /**
   * Optional callback run after each bind, when the heading text is already on screen. Null means
   * nothing runs.
   */
  private OnModelBoundListener<NavigationHeader_, NavigationHeader.NavigationHeaderHolder> onBindListener_epoxyGeneratedModel;

  private OnModelUnboundListener<NavigationHeader_, NavigationHeader.NavigationHeaderHolder> onUnbindListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<NavigationHeader_, NavigationHeader.NavigationHeaderHolder> onVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<NavigationHeader_, NavigationHeader.NavigationHeaderHolder> onVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    // Epoxy's debug validation records the hashCode right after the model joins the controller.
    // Later changes are measured against that value.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder_epoxyGeneratedModel, final NavigationHeader.NavigationHeaderHolder object,
      final int position) {
    // Throws when the hashCode differs from the one recorded in addTo. For example, a model added
    // with "Account" whose itemName then becomes "About" hashes differently and fails here.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final NavigationHeader.NavigationHeaderHolder object, int position) {
    // The bind callback runs before the check, so a callback that changes itemName during bind
    // fails with the during-bind message.
    if (onBindListener_epoxyGeneratedModel != null) {
      onBindListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  public NavigationHeader_ onBind(OnModelBoundListener<NavigationHeader_, NavigationHeader.NavigationHeaderHolder> listener) {
    // onMutation runs before the write, so a change Epoxy refuses on an already-added model leaves
    // the field untouched.
    onMutation();
    this.onBindListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(NavigationHeader.NavigationHeaderHolder object) {
    // The caller's unbind callback runs after the base unbind when the row is recycled.
    super.unbind(object);
    if (onUnbindListener_epoxyGeneratedModel != null) {
      onUnbindListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  public NavigationHeader_ onUnbind(OnModelUnboundListener<NavigationHeader_, NavigationHeader.NavigationHeaderHolder> listener) {
    onMutation();
    this.onUnbindListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, NavigationHeader.NavigationHeaderHolder object) {
    // The caller sees the new visibility state first, then the base class handles it.
    if (onVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  public NavigationHeader_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<NavigationHeader_, NavigationHeader.NavigationHeaderHolder> listener) {
    onMutation();
    this.onVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, NavigationHeader.NavigationHeaderHolder object) {
    // Forwards the visible fractions and pixel sizes unchanged, then lets the base class handle
    // them.
    if (onVisibilityChangedListener_epoxyGeneratedModel != null) {
      onVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  public NavigationHeader_ onVisibilityChanged(
      OnModelVisibilityChangedListener<NavigationHeader_, NavigationHeader.NavigationHeaderHolder> listener) {
    onMutation();
    this.onVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  /** Attribute setter */
  public NavigationHeader_ itemName(String itemName) {
    // itemName counts by value in equals and hashCode. Setting equal text is no change for
    // diffing, and different text is.
    onMutation();
    this.itemName = itemName;
    return this;
  }

  public String itemName() {
    return this.itemName;
  }

  @Override
  public NavigationHeader_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public NavigationHeader_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public NavigationHeader_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public NavigationHeader_ id(CharSequence id) {
    super.id(id);
    return this;
  }

  @Override
  public NavigationHeader_ id(CharSequence id1, CharSequence... keys2) {
    super.id(id1, keys2);
    return this;
  }

  @Override
  public NavigationHeader_ id(CharSequence key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public NavigationHeader_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public NavigationHeader_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public NavigationHeader_ show() {
    super.show();
    return this;
  }

  @Override
  public NavigationHeader_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public NavigationHeader_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected NavigationHeader.NavigationHeaderHolder createNewHolder() {
    // Epoxy calls this for each new row view, and bindView then finds the heading TextView once
    // for that view.
    return new NavigationHeader.NavigationHeaderHolder();
  }

  @Override
  public NavigationHeader_ reset() {
    // Clears the callbacks and the text, then lets EpoxyModel clear its own state.
    this.onBindListener_epoxyGeneratedModel = null;
    this.onUnbindListener_epoxyGeneratedModel = null;
    this.onVisibilityStateChangedListener_epoxyGeneratedModel = null;
    this.onVisibilityChangedListener_epoxyGeneratedModel = null;
    this.itemName = null;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    // Other model types are never equal, and super.equals compares the state EpoxyModel keeps
    // before the fields here.
    if (!(o instanceof NavigationHeader_)) return false;
    if (!super.equals(o)) return false;
    NavigationHeader_ that = (NavigationHeader_) o;
    // Callbacks match when both are set or both are null. Which objects they are is not compared.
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
    // Null-safe text comparison: two null names are equal, and null never equals a non-null name.
    if (itemName != null ? !itemName.equals(that.itemName) : that.itemName != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Set callbacks add 1 and unset ones 0. The text adds its String hash, or 0 when null, so two
    // models equal under equals always hash alike.
    result = 31 * result + (onBindListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onUnbindListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (itemName != null ? itemName.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Shows the heading text, followed by EpoxyModel's own description.
    return "NavigationHeader_{"
        + "itemName=" + itemName
        + "}"
        + super.toString();
  }
}
