/*
 * Adds Epoxy's generated plumbing to NativeAdModel: a chainable adView setter, optional bind,
 * unbind and visibility hooks, and equals and hashCode for the diff. It follows the same flow as
 * the other generated models: addTo saves the state, the pre-bind and post-bind checks compare
 * against it, and every setter calls onMutation first. Unlike a value attribute, the ad view
 * enters equality only by whether it is set.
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
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Generated-form model for NativeAdModel (Epoxy's processor output, written out as the build runs without
 * annotation processing). Every setter calls onMutation before writing.
 */
public class NativeAdModel_ extends NativeAdModel implements GeneratedModel<NativeAdModel.NativeAdHolder> {
  /**
   * Null until a hook setter is called; each caller skips a null hook.
   */
  private OnModelBoundListener<NativeAdModel_, NativeAdModel.NativeAdHolder> onBindListener_epoxyGeneratedModel;

  private OnModelUnboundListener<NativeAdModel_, NativeAdModel.NativeAdHolder> onUnbindListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<NativeAdModel_, NativeAdModel.NativeAdHolder> onVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<NativeAdModel_, NativeAdModel.NativeAdHolder> onVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    // Adding comes first, so the saved state reflects the model as the controller holds it.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder_epoxyGeneratedModel, final NativeAdModel.NativeAdHolder object,
      final int position) {
    // Reports any change made between adding and binding, such as a late adView call.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final NativeAdModel.NativeAdHolder object, int position) {
    // The hook sees the holder after NativeAdModel.bind has moved the ad view into its container;
    // the state is then checked again.
    if (onBindListener_epoxyGeneratedModel != null) {
      onBindListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  public NativeAdModel_ onBind(OnModelBoundListener<NativeAdModel_, NativeAdModel.NativeAdHolder> listener) {
    // Counts as a mutation because hook presence is part of equals and hashCode.
    onMutation();
    this.onBindListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(NativeAdModel.NativeAdHolder object) {
    // The superclass unbind runs first, then the hook; NativeAdModel has no unbind of its own, so
    // the ad view stays attached until a later bind detaches it.
    super.unbind(object);
    if (onUnbindListener_epoxyGeneratedModel != null) {
      onUnbindListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  public NativeAdModel_ onUnbind(OnModelUnboundListener<NativeAdModel_, NativeAdModel.NativeAdHolder> listener) {
    onMutation();
    this.onUnbindListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, NativeAdModel.NativeAdHolder object) {
    // The hook runs before the superclass, as it does for the size-change callback below.
    if (onVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  public NativeAdModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<NativeAdModel_, NativeAdModel.NativeAdHolder> listener) {
    onMutation();
    this.onVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, NativeAdModel.NativeAdHolder object) {
    if (onVisibilityChangedListener_epoxyGeneratedModel != null) {
      // Forwards the fractions and pixel sizes to the hook, then to the superclass.
      onVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  public NativeAdModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<NativeAdModel_, NativeAdModel.NativeAdHolder> listener) {
    onMutation();
    this.onVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  /** Attribute setter */
  public NativeAdModel_ adView(NativeAdView adView) {
    // The view is stored by reference, so the same NativeAdView can be given to more than one
    // model; bind takes it from whichever container holds it.
    onMutation();
    this.adView = adView;
    return this;
  }

  public NativeAdView adView() {
    return this.adView;
  }

  /**
   * These overrides call the superclass and return this typed as NativeAdModel_, so chains like
   * id(...).adView(...) keep compiling.
   */
  @Override
  public NativeAdModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public NativeAdModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public NativeAdModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public NativeAdModel_ id(CharSequence id) {
    super.id(id);
    return this;
  }

  @Override
  public NativeAdModel_ id(CharSequence id1, CharSequence... keys2) {
    super.id(id1, keys2);
    return this;
  }

  @Override
  public NativeAdModel_ id(CharSequence key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public NativeAdModel_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public NativeAdModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public NativeAdModel_ show() {
    super.show();
    return this;
  }

  @Override
  public NativeAdModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public NativeAdModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected NativeAdModel.NativeAdHolder createNewHolder() {
    // Returns a new holder on each call; its container is found when Epoxy ties the holder to the
    // inflated view.
    return new NativeAdModel.NativeAdHolder();
  }

  @Override
  public NativeAdModel_ reset() {
    // Drops the hooks and the ad view reference, then resets the superclass, so a reused instance
    // holds no old view.
    this.onBindListener_epoxyGeneratedModel = null;
    this.onUnbindListener_epoxyGeneratedModel = null;
    this.onVisibilityStateChangedListener_epoxyGeneratedModel = null;
    this.onVisibilityChangedListener_epoxyGeneratedModel = null;
    this.adView = null;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    // The type check comes first, then the superclass fields, before any hook or attribute.
    if (!(o instanceof NativeAdModel_)) return false;
    if (!super.equals(o)) return false;
    NativeAdModel_ that = (NativeAdModel_) o;
    // Hooks match when both are set or both are unset.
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
    // adView is also compared by presence, so replacing one ad view with another leaves the models
    // equal, and the diff alone will not rebind the row.
    if ((adView == null) != (that.adView == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Each presence bit adds 0 or 1 after multiplying by 31, matching the presence checks in
    // equals.
    int result = super.hashCode();
    result = 31 * result + (onBindListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onUnbindListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (adView != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Prints the ad view's own toString and the superclass string; the hooks are left out.
    return "NativeAdModel_{"
        + "adView=" + adView
        + "}"
        + super.toString();
  }
}
