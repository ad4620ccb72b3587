/*
 * Concrete Epoxy model for a side-menu entry or separator that a controller builds and adds.
 * Callers set itemName, the click listener, the context and optional bind, unbind and visibility
 * callbacks fluently. addTo then records the model's state so later changes are caught before and
 * after binding. Only itemName counts by value in equals and hashCode. The listener, the context
 * and the callbacks count only by whether they are set, so a new text rebinds the row while a new
 * listener object alone does not.
 */
package lk.bhasha.helakuru.epoxy.models;

import android.content.Context;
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
 * Generated-form model for NavigationSubItem (Epoxy's processor output, written out as the build runs without
 * annotation processing). Every setter calls onMutation before writing.
 */
public class NavigationSubItem_ extends NavigationSubItem implements GeneratedModel<NavigationSubItem.NavigationSubItemHolder> {
  /**
   * Optional callback run after each bind, once the text, typeface and click listener are on the
   * views. Null means nothing runs.
   */
  private OnModelBoundListener<NavigationSubItem_, NavigationSubItem.NavigationSubItemHolder> onBindListener_epoxyGeneratedModel;

  private OnModelUnboundListener<NavigationSubItem_, NavigationSubItem.NavigationSubItemHolder> onUnbindListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<NavigationSubItem_, NavigationSubItem.NavigationSubItemHolder> onVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<NavigationSubItem_, NavigationSubItem.NavigationSubItemHolder> onVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    // Epoxy's debug validation records the model's hashCode right after it joins the controller.
    // Later changes are measured against that value.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder_epoxyGeneratedModel, final NavigationSubItem.NavigationSubItemHolder object,
      final int position) {
    // Throws when the hashCode differs from the one recorded in addTo. Turning an entry into
    // "[separator]" after adding it is one such change.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final NavigationSubItem.NavigationSubItemHolder object, int position) {
    // The bind callback runs before the check, so a callback that changes a hashed field fails
    // with the during-bind message.
    if (onBindListener_epoxyGeneratedModel != null) {
      onBindListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  public NavigationSubItem_ onBind(OnModelBoundListener<NavigationSubItem_, NavigationSubItem.NavigationSubItemHolder> listener) {
    // onMutation runs before the write, so a change Epoxy refuses on an already-added model leaves
    // the field untouched.
    onMutation();
    this.onBindListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(NavigationSubItem.NavigationSubItemHolder object) {
    // The caller's unbind callback runs after the base unbind when the row is recycled.
    super.unbind(object);
    if (onUnbindListener_epoxyGeneratedModel != null) {
      onUnbindListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  public NavigationSubItem_ onUnbind(OnModelUnboundListener<NavigationSubItem_, NavigationSubItem.NavigationSubItemHolder> listener) {
    onMutation();
    this.onUnbindListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, NavigationSubItem.NavigationSubItemHolder object) {
    // The caller sees the new visibility state first, then the base class handles it.
    if (onVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  public NavigationSubItem_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<NavigationSubItem_, NavigationSubItem.NavigationSubItemHolder> listener) {
    onMutation();
    this.onVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, NavigationSubItem.NavigationSubItemHolder object) {
    // Forwards the visible fractions and pixel sizes unchanged, then lets the base class handle
    // them.
    if (onVisibilityChangedListener_epoxyGeneratedModel != null) {
      onVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  public NavigationSubItem_ onVisibilityChanged(
      OnModelVisibilityChangedListener<NavigationSubItem_, NavigationSubItem.NavigationSubItemHolder> listener) {
    onMutation();
    this.onVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  /** Attribute setter */
  public NavigationSubItem_ itemName(String itemName) {
    // The text decides between entry and separator at bind time, and it counts by value in equals
    // and hashCode.
    onMutation();
    this.itemName = itemName;
    return this;
  }

  public String itemName() {
    return this.itemName;
  }

  /** Attribute setter */
  public NavigationSubItem_ listener(View.OnClickListener listener) {
    // Only whether a listener is set affects equals and hashCode. Swapping one non-null listener
    // for another is no change to diffing, so an already-bound row keeps the listener from its
    // last bind.
    onMutation();
    this.listener = listener;
    return this;
  }

  public View.OnClickListener listener() {
    return this.listener;
  }

  /** Attribute setter */
  public NavigationSubItem_ context(Context context) {
    // The context is needed for the typeface lookup in bind. Like the listener, it counts only as
    // set or unset.
    onMutation();
    this.context = context;
    return this;
  }

  public Context context() {
    return this.context;
  }

  @Override
  public NavigationSubItem_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public NavigationSubItem_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public NavigationSubItem_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public NavigationSubItem_ id(CharSequence id) {
    super.id(id);
    return this;
  }

  @Override
  public NavigationSubItem_ id(CharSequence id1, CharSequence... keys2) {
    super.id(id1, keys2);
    return this;
  }

  @Override
  public NavigationSubItem_ id(CharSequence key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public NavigationSubItem_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public NavigationSubItem_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public NavigationSubItem_ show() {
    super.show();
    return this;
  }

  @Override
  public NavigationSubItem_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public NavigationSubItem_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected NavigationSubItem.NavigationSubItemHolder createNewHolder() {
    // Epoxy calls this for each new row view, and bindView finds the text and separator views once
    // for that view.
    return new NavigationSubItem.NavigationSubItemHolder();
  }

  @Override
  public NavigationSubItem_ reset() {
    // Clears the callbacks and all three attributes, then lets EpoxyModel clear its own state. A
    // reused model must get a new context before it binds again.
    this.onBindListener_epoxyGeneratedModel = null;
    this.onUnbindListener_epoxyGeneratedModel = null;
    this.onVisibilityStateChangedListener_epoxyGeneratedModel = null;
    this.onVisibilityChangedListener_epoxyGeneratedModel = null;
    this.itemName = null;
    this.listener = null;
    this.context = null;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    // Other model types are never equal, and super.equals compares the state EpoxyModel keeps
    // before the fields here.
    if (!(o instanceof NavigationSubItem_)) return false;
    if (!super.equals(o)) return false;
    NavigationSubItem_ that = (NavigationSubItem_) o;
    // Callbacks match when both are set or both are null. The callback objects themselves are not
    // compared.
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
    // Listener and context match on being set or not. Two different activities as context still
    // compare equal.
    if ((listener == null) != (that.listener == null)) {
      return false;
    }
    if ((context == null) != (that.context == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Set callbacks, listener and context each add 1 and unset ones 0, while the text adds its
    // String hash. Example: with base hash h, no callbacks, text t, and listener and context set,
    // the result is 31^7·h + 31^2·t.hashCode() + 31 + 1.
    result = 31 * result + (onBindListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onUnbindListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (itemName != null ? itemName.hashCode() : 0);
    result = 31 * result + (listener != null ? 1 : 0);
    result = 31 * result + (context != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Shows all three attributes, followed by EpoxyModel's own description.
    return "NavigationSubItem_{"
        + "itemName=" + itemName
        + ", listener=" + listener
        + ", context=" + context
        + "}"
        + super.toString();
  }
}
