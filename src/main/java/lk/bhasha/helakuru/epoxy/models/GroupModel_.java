/*
 * Group model built from a fixed list of child models that adds four optional lifecycle listeners
 * and chained builder setters on top of GroupModel. The listener setters call onMutation() before
 * storing, and addTo records the model's state. handlePreBind and handlePostBind check that state
 * again, so changes made after adding are caught. Bind, unbind and visibility callbacks call the
 * stored listener around the base group behaviour. equals and hashCode only consider whether each
 * listener is set.
 */
package lk.bhasha.helakuru.epoxy.models;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.ModelGroupHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public class GroupModel_ extends GroupModel
    implements GeneratedModel<ModelGroupHolder>, GroupModelBuilder {
  /**
   * Invoked in handlePostBind with the group holder and position whenever it is not null.
   */
  private OnModelBoundListener<GroupModel_, ModelGroupHolder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<GroupModel_, ModelGroupHolder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<GroupModel_, ModelGroupHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<GroupModel_, ModelGroupHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  /**
   * The children are given only here and are passed unchanged to GroupModel, which pairs them with
   * the vertical group layout.
   */
  public GroupModel_(EpoxyModel<?>... models) {
    super(models);
  }

  @Override
  public void addTo(EpoxyController controller) {
    // The base class adds the model first; addWithDebugValidation then keeps its state for the
    // validate calls in the bind hooks.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final ModelGroupHolder object,
      final int position) {
    // Reports a change made between addTo and binding, and puts the position in the message.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final ModelGroupHolder object, int position) {
    // The bound listener runs before the post-bind validation, so any change it makes to the model
    // is reported.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public GroupModel_ onBind(
      OnModelBoundListener<GroupModel_, ModelGroupHolder> listener) {
    // onMutation() must run before the field changes, so that a model already in a controller is
    // flagged.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(final ModelGroupHolder object) {
    // The base group unbind finishes before the listener is told.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public GroupModel_ onUnbind(
      OnModelUnboundListener<GroupModel_, ModelGroupHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(final int visibilityState, final ModelGroupHolder object) {
    // The listener is told before the base group handles the new visibility state.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public GroupModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<GroupModel_, ModelGroupHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(final float percentVisibleHeight,
      final float percentVisibleWidth, final int visibleHeight, final int visibleWidth,
      final ModelGroupHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      // Percentages and pixel sizes go to the listener first, then to the base group.
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public GroupModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<GroupModel_, ModelGroupHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public GroupModel_ id(long id) {
    // The id, layout and span overloads delegate to EpoxyModel and only return this as
    // GroupModel_, so chains stay typed.
    super.id(id);
    return this;
  }

  @Override
  public GroupModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public GroupModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public GroupModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public GroupModel_ id(CharSequence key1, CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public GroupModel_ id(CharSequence key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public GroupModel_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public GroupModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public GroupModel_ show() {
    // Visibility flags live in the base class; these overrides only change the return type.
    super.show();
    return this;
  }

  @Override
  public GroupModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public GroupModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  public GroupModel_ reset() {
    // Clears all four listeners, then lets super.reset() clear the base state.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof GroupModel_)) {
      return false;
    }
    // Base equality is checked first. After it only the null state of each listener is compared,
    // so two different non-null listeners count as equal.
    if (!super.equals(o)) {
      return false;
    }
    GroupModel_ that = (GroupModel_) o;
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Four 0 or 1 flags are folded in with the multiplier 31. For example, a base hash h with only
    // the unbound listener set gives 923521*h + 961, because that flag is multiplied by 31 twice
    // afterwards.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Nothing of its own is printed; the text is the class name in braces followed by
    // super.toString().
    return "GroupModel_{"
        + "}"
        + super.toString();
  }
}
