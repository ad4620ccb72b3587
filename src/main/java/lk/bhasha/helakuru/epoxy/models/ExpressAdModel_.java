/*
 * Ad list item model that holds an AdView and four optional listeners on top of ExpressAdModel,
 * and lets callers set them through chained builder calls. Each setter calls onMutation() before
 * storing its value, and addTo records the model's state. handlePreBind and handlePostBind then
 * check against that record, so a model changed after being added fails validation. Bind, unbind
 * and visibility callbacks run the stored listener, if any, around the base class behaviour.
 * equals and hashCode look only at whether each listener and the AdView are set, not at which
 * object is set.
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
import com.google.android.gms.ads.AdView;

public class ExpressAdModel_ extends ExpressAdModel
    implements GeneratedModel<ExpressAdModel.ExpressAdHolder>, ExpressAdModelBuilder {
  /**
   * Called from handlePostBind after each bind; null means no callback.
   */
  private OnModelBoundListener<ExpressAdModel_, ExpressAdHolder> onModelBoundListener_epoxyGeneratedModel;

  /**
   * Run from unbind after the base class unbind returns.
   */
  private OnModelUnboundListener<ExpressAdModel_, ExpressAdHolder> onModelUnboundListener_epoxyGeneratedModel;

  /**
   * Receives the new visibility state before the base class handler runs.
   */
  private OnModelVisibilityStateChangedListener<ExpressAdModel_, ExpressAdHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  /**
   * Receives visible percentages and pixel sizes before the base class handler runs.
   */
  private OnModelVisibilityChangedListener<ExpressAdModel_, ExpressAdHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    // After the base class adds the model, addWithDebugValidation records its state as the
    // baseline that validateStateHasNotChangedSinceAdded later compares against.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final ExpressAdHolder object,
      final int position) {
    // Fails if any attribute changed between addTo and this bind, and puts the position in the
    // message; nothing is bound here.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final ExpressAdHolder object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      // The listener runs before the second validation, so a listener that changes the model is
      // reported too.
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public ExpressAdModel_ onBind(
      OnModelBoundListener<ExpressAdModel_, ExpressAdHolder> listener) {
    // onMutation() comes before the assignment so that a change to a model already added to a
    // controller is flagged before its state changes.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(final ExpressAdHolder object) {
    // The base unbind runs before the listener, so the listener sees the holder after the base
    // class has handled it.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public ExpressAdModel_ onUnbind(
      OnModelUnboundListener<ExpressAdModel_, ExpressAdHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(final int visibilityState, final ExpressAdHolder object) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      // The listener goes first and the base class handler second, which is the reverse of the
      // unbind order.
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public ExpressAdModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<ExpressAdModel_, ExpressAdHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(final float percentVisibleHeight,
      final float percentVisibleWidth, final int visibleHeight, final int visibleWidth,
      final ExpressAdHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public ExpressAdModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<ExpressAdModel_, ExpressAdHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public ExpressAdModel_ adView(AdView adView) {
    onMutation();
    // Any non-null AdView makes the model unequal to one without an AdView, but swapping one
    // AdView for another changes neither equals nor hashCode.
    this.adView = adView;
    return this;
  }

  /**
   * Plain getter with no mutation check; it returns null until adView(AdView) is called, and again
   * after reset().
   */
  public AdView adView() {
    return adView;
  }

  @Override
  public ExpressAdModel_ id(long id) {
    // Each id, layout and span overload defers to EpoxyModel and returns this, so a chain keeps
    // the ExpressAdModel_ type.
    super.id(id);
    return this;
  }

  @Override
  public ExpressAdModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public ExpressAdModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public ExpressAdModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public ExpressAdModel_ id(CharSequence key1, CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public ExpressAdModel_ id(CharSequence key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public ExpressAdModel_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public ExpressAdModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public ExpressAdModel_ show() {
    // show, show(boolean) and hide keep visibility in the base class; these overrides only narrow
    // the return type.
    super.show();
    return this;
  }

  @Override
  public ExpressAdModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public ExpressAdModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected ExpressAdHolder createNewHolder() {
    // Supplies a new ExpressAdHolder each time a holder is needed.
    return new ExpressAdHolder();
  }

  @Override
  public ExpressAdModel_ reset() {
    // All five attributes are cleared before super.reset(), so the model can be reused from an
    // empty state.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    this.adView = null;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof ExpressAdModel_)) {
      return false;
    }
    // Base equality runs first; the checks below only compare whether each attribute is null on
    // both sides.
    if (!super.equals(o)) {
      return false;
    }
    ExpressAdModel_ that = (ExpressAdModel_) o;
    // Two different non-null listeners still compare equal, so replacing a listener alone does not
    // make the model differ.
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
    if ((adView == null) != (that.adView == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Each set attribute adds a 1 flag at its own power of 31. With only the bound listener set
    // and a base hash h, the result is 28629151*h + 923521, which is 31^5*h + 31^4; int overflow
    // simply wraps.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (adView != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Only the AdView is printed here; the listeners are left out, and the base fields follow from
    // super.toString().
    return "ExpressAdModel_{"
        + "adView=" + adView
        + "}"
        + super.toString();
  }
}
