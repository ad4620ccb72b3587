/*
 * Wraps ModuleItemModel with Epoxy's generated plumbing: chainable setters for its five
 * attributes, optional bind, unbind and visibility hooks, and equals and hashCode, which Epoxy's
 * diff uses to decide whether a row must rebind. Each setter calls onMutation first, so Epoxy's
 * validation can flag a change made after the model was added to a controller. addTo records the
 * model's state, handlePreBind and handlePostBind check that the state is unchanged, and reset
 * returns every attribute to its default so the instance can be reused.
 */
package lk.bhasha.helakuru.epoxy.models;

import android.graphics.Typeface;
import android.view.View;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;
import lk.bhasha.helakuru.db.room.entity.Module;

/**
 * Generated-form model for ModuleItemModel (Epoxy's processor output, written out as the build runs without
 * annotation processing). Every setter calls onMutation before writing.
 */
public class ModuleItemModel_ extends ModuleItemModel implements GeneratedModel<ModuleItemModel.ModuleItemHolder>, ModuleItemModelBuilder {
  /**
   * Hook fields stay null until set; a null hook is skipped and never called.
   */
  private OnModelBoundListener<ModuleItemModel_, ModuleItemModel.ModuleItemHolder> onBindListener_epoxyGeneratedModel;

  private OnModelUnboundListener<ModuleItemModel_, ModuleItemModel.ModuleItemHolder> onUnbindListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<ModuleItemModel_, ModuleItemModel.ModuleItemHolder> onVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<ModuleItemModel_, ModuleItemModel.ModuleItemHolder> onVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    // super.addTo adds the model first; addWithDebugValidation then records its state, so the
    // later bind checks have something to compare against.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder_epoxyGeneratedModel, final ModuleItemModel.ModuleItemHolder object,
      final int position) {
    // Runs before bind and compares against the state saved in addTo, so a setter called after
    // adding is reported here instead of the row showing stale data.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final ModuleItemModel.ModuleItemHolder object, int position) {
    // The bind hook runs before the second check, so a hook that changes the model is caught as a
    // change during bind.
    if (onBindListener_epoxyGeneratedModel != null) {
      onBindListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  public ModuleItemModel_ onBind(OnModelBoundListener<ModuleItemModel_, ModuleItemModel.ModuleItemHolder> listener) {
    // Setting a hook also counts as a mutation, because equals and hashCode look at whether each
    // hook is set.
    onMutation();
    this.onBindListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(ModuleItemModel.ModuleItemHolder object) {
    // The model's own unbind runs first; the unbind hook then sees the holder after that cleanup.
    super.unbind(object);
    if (onUnbindListener_epoxyGeneratedModel != null) {
      onUnbindListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  public ModuleItemModel_ onUnbind(OnModelUnboundListener<ModuleItemModel_, ModuleItemModel.ModuleItemHolder> listener) {
    onMutation();
    this.onUnbindListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, ModuleItemModel.ModuleItemHolder object) {
    // Here the hook runs before the superclass handler, the reverse of the unbind order.
    if (onVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  public ModuleItemModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<ModuleItemModel_, ModuleItemModel.ModuleItemHolder> listener) {
    onMutation();
    this.onVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, ModuleItemModel.ModuleItemHolder object) {
    // Size changes use the same order: the hook gets the visible fractions and pixel sizes first,
    // then the superclass does.
    if (onVisibilityChangedListener_epoxyGeneratedModel != null) {
      onVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  public ModuleItemModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<ModuleItemModel_, ModuleItemModel.ModuleItemHolder> listener) {
    onMutation();
    this.onVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  /** Attribute setter */
  public ModuleItemModel_ module(Module module) {
    // All attribute setters share one shape: mark the mutation, write the inherited field, then
    // return this so calls chain.
    onMutation();
    this.module = module;
    return this;
  }

  public Module module() {
    return this.module;
  }

  /** Attribute setter */
  public ModuleItemModel_ isSinhala(boolean isSinhala) {
    onMutation();
    this.isSinhala = isSinhala;
    return this;
  }

  public boolean isSinhala() {
    return this.isSinhala;
  }

  /** Attribute setter */
  public ModuleItemModel_ typeface(Typeface typeface) {
    onMutation();
    this.typeface = typeface;
    return this;
  }

  public Typeface typeface() {
    return this.typeface;
  }

  /** Attribute setter; wraps the model click listener into a view click listener. */
  public ModuleItemModel_ listener(OnModelClickListener<ModuleItemModel_, ModuleItemModel.ModuleItemHolder> listener) {
    // A null model click listener stays null rather than being wrapped; otherwise the wrapper
    // turns a plain view click into a call that passes this model and its holder.
    onMutation();
    this.listener = listener == null ? null : new WrappedEpoxyModelClickListener<ModuleItemModel_, ModuleItemModel.ModuleItemHolder>(listener);
    return this;
  }

  /** Attribute setter */
  public ModuleItemModel_ listener(View.OnClickListener listener) {
    // Both listener overloads write the same field, so whichever is called last wins.
    onMutation();
    this.listener = listener;
    return this;
  }

  /**
   * Getters only read and do not call onMutation.
   */
  public View.OnClickListener listener() {
    return this.listener;
  }

  /** Attribute setter */
  public ModuleItemModel_ isDarkMode(boolean isDarkMode) {
    onMutation();
    this.isDarkMode = isDarkMode;
    return this;
  }

  public boolean isDarkMode() {
    return this.isDarkMode;
  }

  /**
   * The id, layout, span and visibility overrides only narrow the return type to this class, so
   * builder chains keep access to the attribute setters; the superclass does the work.
   */
  @Override
  public ModuleItemModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public ModuleItemModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public ModuleItemModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public ModuleItemModel_ id(CharSequence id) {
    super.id(id);
    return this;
  }

  @Override
  public ModuleItemModel_ id(CharSequence id1, CharSequence... keys2) {
    super.id(id1, keys2);
    return this;
  }

  @Override
  public ModuleItemModel_ id(CharSequence key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public ModuleItemModel_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public ModuleItemModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public ModuleItemModel_ show() {
    super.show();
    return this;
  }

  @Override
  public ModuleItemModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public ModuleItemModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected ModuleItemModel.ModuleItemHolder createNewHolder() {
    // Each call gives a fresh, empty holder.
    return new ModuleItemModel.ModuleItemHolder();
  }

  @Override
  public ModuleItemModel_ reset() {
    // Clears hooks and attributes to Java defaults, false or null, before the superclass reset,
    // leaving the instance as if newly built.
    this.onBindListener_epoxyGeneratedModel = null;
    this.onUnbindListener_epoxyGeneratedModel = null;
    this.onVisibilityStateChangedListener_epoxyGeneratedModel = null;
    this.onVisibilityChangedListener_epoxyGeneratedModel = null;
    this.module = null;
    this.isSinhala = false;
    this.typeface = null;
    this.listener = null;
    this.isDarkMode = false;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    // Checks run cheapest first: identity, then type, then the superclass's own fields, then each
    // attribute.
    if (o == this) return true;
    if (!(o instanceof ModuleItemModel_)) return false;
    if (!super.equals(o)) return false;
    ModuleItemModel_ that = (ModuleItemModel_) o;
    // Hooks are compared only by whether they are set, so passing a new but equivalent lambda on
    // each build does not make the row differ.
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
    // module uses Module's own equals, so the row counts as changed only as far as that method
    // sees a difference; two nulls are equal.
    if (module != null ? !module.equals(that.module) : that.module != null) {
      return false;
    }
    if (isSinhala != that.isSinhala) {
      return false;
    }
    if (typeface != null ? !typeface.equals(that.typeface) : that.typeface != null) {
      return false;
    }
    // Like the hooks, the click listener is compared by presence alone; swapping one listener for
    // another does not by itself trigger a rebind.
    if ((listener == null) != (that.listener == null)) {
      return false;
    }
    if (isDarkMode != that.isDarkMode) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // hashCode mirrors equals field by field: presence bits for the hooks and the listener, real
    // hashes for module and typeface, so models that compare equal hash alike.
    result = 31 * result + (onBindListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onUnbindListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (module != null ? module.hashCode() : 0);
    result = 31 * result + (isSinhala ? 1 : 0);
    result = 31 * result + (typeface != null ? typeface.hashCode() : 0);
    result = 31 * result + (listener != null ? 1 : 0);
    result = 31 * result + (isDarkMode ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Lists the attributes, including the listener's own toString, then appends the superclass
    // string; the hook fields are left out.
    return "ModuleItemModel_{"
        + "module=" + module
        + ", isSinhala=" + isSinhala
        + ", typeface=" + typeface
        + ", listener=" + listener
        + ", isDarkMode=" + isDarkMode
        + "}"
        + super.toString();
  }
}
