/*
 * Makes DashboardNotificationModel usable by an Epoxy controller. Chained setters fill the
 * parent's package-private fields, optional bind, unbind and visibility listeners are stored here,
 * and equals and hashCode decide when Epoxy's diffing treats two instances as the same content.
 * Every setter calls onMutation first, which Epoxy uses to reject changes to a model that was
 * already added to a controller. addTo records the model's state, and handlePreBind and
 * handlePostBind check it again around bind, so a model changed after being added, or during bind
 * itself, is reported. reset returns every attribute to its default before the parent's reset.
 */
package lk.bhasha.helakuru.epoxy.models;

import android.app.Activity;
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

/**
 * Implementing the builder interface with covariant returns lets every chained call keep the
 * concrete type, so any setter can follow any other.
 */
public class DashboardNotificationModel_ extends DashboardNotificationModel implements GeneratedModel<DashboardNotificationModel.DashboardNotificationHolder>, DashboardNotificationModelBuilder {
  /**
   * Each of the four listener fields stays null until its setter is called, and null makes the
   * matching callback a no-op.
   */
  private OnModelBoundListener<DashboardNotificationModel_, DashboardNotificationModel.DashboardNotificationHolder> onBindListener_epoxyGeneratedModel;

  private OnModelUnboundListener<DashboardNotificationModel_, DashboardNotificationModel.DashboardNotificationHolder> onUnbindListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<DashboardNotificationModel_, DashboardNotificationModel.DashboardNotificationHolder> onVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<DashboardNotificationModel_, DashboardNotificationModel.DashboardNotificationHolder> onVisibilityChangedListener_epoxyGeneratedModel;

  /**
   * super.addTo puts the model into the controller. addWithDebugValidation then registers it for
   * the later validateStateHasNotChangedSinceAdded checks.
   */
  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  /**
   * Runs before bind and fails with this message if any setter changed the model after addTo.
   */
  @Override
  public void handlePreBind(final EpoxyViewHolder holder_epoxyGeneratedModel,
      final DashboardNotificationModel.DashboardNotificationHolder object, final int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  /**
   * Runs after bind, so the bind listener sees a fully bound holder. The check afterwards catches
   * bind or that listener mutating the model.
   */
  @Override
  public void handlePostBind(final DashboardNotificationModel.DashboardNotificationHolder object,
      int position) {
    if (onBindListener_epoxyGeneratedModel != null) {
      onBindListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public DashboardNotificationModel_ onBind(
      OnModelBoundListener<DashboardNotificationModel_, DashboardNotificationModel.DashboardNotificationHolder> listener) {
    // onMutation runs before the assignment, so a model that was already added is rejected before
    // any field changes. Every setter below follows the same order.
    onMutation();
    this.onBindListener_epoxyGeneratedModel = listener;
    return this;
  }

  /**
   * The parent's unbind runs first and the unbind listener, if set, runs after it.
   */
  @Override
  public void unbind(DashboardNotificationModel.DashboardNotificationHolder object) {
    super.unbind(object);
    if (onUnbindListener_epoxyGeneratedModel != null) {
      onUnbindListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public DashboardNotificationModel_ onUnbind(
      OnModelUnboundListener<DashboardNotificationModel_, DashboardNotificationModel.DashboardNotificationHolder> listener) {
    onMutation();
    this.onUnbindListener_epoxyGeneratedModel = listener;
    return this;
  }

  /**
   * The listener hears the state before the parent's handler does, and visibilityState is passed
   * through unchanged.
   */
  @Override
  public void onVisibilityStateChanged(int visibilityState,
      DashboardNotificationModel.DashboardNotificationHolder object) {
    if (onVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public DashboardNotificationModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<DashboardNotificationModel_, DashboardNotificationModel.DashboardNotificationHolder> listener) {
    onMutation();
    this.onVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, DashboardNotificationModel.DashboardNotificationHolder object) {
    // Same order as above: the listener gets the percentages and pixel sizes first, then the
    // parent's handler.
    if (onVisibilityChangedListener_epoxyGeneratedModel != null) {
      onVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public DashboardNotificationModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<DashboardNotificationModel_, DashboardNotificationModel.DashboardNotificationHolder> listener) {
    onMutation();
    this.onVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  /** Attribute setter */
  @Override
  public DashboardNotificationModel_ image(String imageUrl) {
    // Stores into imageUrl, the field that bind hands to Glide. The builder, the getter and
    // toString all call this attribute image.
    onMutation();
    this.imageUrl = imageUrl;
    return this;
  }

  /**
   * Getters only read the field and skip the mutation check, so they are allowed after the model
   * has been added.
   */
  public String image() {
    return this.imageUrl;
  }

  /** Attribute setter */
  @Override
  public DashboardNotificationModel_ title(String title) {
    onMutation();
    this.title = title;
    return this;
  }

  public String title() {
    return this.title;
  }

  /** Attribute setter */
  @Override
  public DashboardNotificationModel_ btnTitle(String btnTitle) {
    onMutation();
    this.btnTitle = btnTitle;
    return this;
  }

  public String btnTitle() {
    return this.btnTitle;
  }

  /** Attribute setter; wraps the model click listener into a view click listener. */
  @Override
  public DashboardNotificationModel_ listener(OnModelClickListener<DashboardNotificationModel_, DashboardNotificationModel.DashboardNotificationHolder> listener) {
    onMutation();
    // Null clears the click listener. Otherwise the model listener is wrapped in
    // WrappedEpoxyModelClickListener, a View.OnClickListener, and stored in the same clickListener
    // field the card uses, replacing anything the other overload set.
    if (listener == null) {
      this.clickListener = null;
    } else {
      WrappedEpoxyModelClickListener<DashboardNotificationModel_, DashboardNotificationModel.DashboardNotificationHolder> wrappedListener_epoxyGeneratedModel = new WrappedEpoxyModelClickListener<DashboardNotificationModel_, DashboardNotificationModel.DashboardNotificationHolder>(listener);
      this.clickListener = wrappedListener_epoxyGeneratedModel;
    }
    return this;
  }

  /** Attribute setter */
  @Override
  public DashboardNotificationModel_ listener(View.OnClickListener clickListener) {
    // Both listener overloads write clickListener, so whichever is called last is the one the card
    // uses.
    onMutation();
    this.clickListener = clickListener;
    return this;
  }

  public View.OnClickListener listener() {
    return this.clickListener;
  }

  /** Attribute setter */
  @Override
  public DashboardNotificationModel_ activity(Activity activity) {
    onMutation();
    this.activity = activity;
    return this;
  }

  public Activity activity() {
    return this.activity;
  }

  /** Attribute setter */
  @Override
  public DashboardNotificationModel_ isProUser(boolean isProUser) {
    onMutation();
    this.isProUser = isProUser;
    return this;
  }

  public boolean isProUser() {
    return this.isProUser;
  }

  /** Attribute setter */
  @Override
  public DashboardNotificationModel_ typeface(Typeface typeface) {
    onMutation();
    this.typeface = typeface;
    return this;
  }

  public Typeface typeface() {
    return this.typeface;
  }

  /**
   * Each id overload delegates to EpoxyModel and only narrows the return type for chaining. The id
   * is what Epoxy uses to match this model across builds.
   */
  @Override
  public DashboardNotificationModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public DashboardNotificationModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public DashboardNotificationModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public DashboardNotificationModel_ id(CharSequence id) {
    super.id(id);
    return this;
  }

  @Override
  public DashboardNotificationModel_ id(CharSequence id1, CharSequence... keys2) {
    super.id(id1, keys2);
    return this;
  }

  @Override
  public DashboardNotificationModel_ id(CharSequence key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public DashboardNotificationModel_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public DashboardNotificationModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  /**
   * show and hide likewise only narrow the return type of the base visibility setters.
   */
  @Override
  public DashboardNotificationModel_ show() {
    super.show();
    return this;
  }

  @Override
  public DashboardNotificationModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public DashboardNotificationModel_ hide() {
    super.hide();
    return this;
  }

  /**
   * Epoxy calls this for each new view, and bindView on the returned holder then caches its child
   * views.
   */
  @Override
  protected DashboardNotificationHolder createNewHolder() {
    return new DashboardNotificationHolder();
  }

  @Override
  public DashboardNotificationModel_ reset() {
    // Listeners and attributes go back to null or false, so after reset the card would bind with
    // the basic status. super.reset then clears the base model's own state.
    this.onBindListener_epoxyGeneratedModel = null;
    this.onUnbindListener_epoxyGeneratedModel = null;
    this.onVisibilityStateChangedListener_epoxyGeneratedModel = null;
    this.onVisibilityChangedListener_epoxyGeneratedModel = null;
    this.imageUrl = null;
    this.title = null;
    this.btnTitle = null;
    this.clickListener = null;
    this.activity = null;
    this.isProUser = false;
    this.typeface = null;
    super.reset();
    return this;
  }

  /**
   * Listeners count only by whether they are null, so a model rebuilt with a new lambda for the
   * same handler still equals the old one and is not rebound for that alone. Other attributes use
   * value equality. For example, two models with the same id and title "A", different non-null
   * click listeners and all other fields equal compare as equal.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof DashboardNotificationModel_)) return false;
    if (!super.equals(o)) return false;
    DashboardNotificationModel_ that = (DashboardNotificationModel_) o;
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
    if (imageUrl != null ? !imageUrl.equals(that.imageUrl) : that.imageUrl != null) {
      return false;
    }
    if (title != null ? !title.equals(that.title) : that.title != null) {
      return false;
    }
    if (btnTitle != null ? !btnTitle.equals(that.btnTitle) : that.btnTitle != null) {
      return false;
    }
    if ((clickListener == null) != (that.clickListener == null)) {
      return false;
    }
    if (activity != null ? !activity.equals(that.activity) : that.activity != null) {
      return false;
    }
    if (isProUser != that.isProUser) {
      return false;
    }
    if (typeface != null ? !typeface.equals(that.typeface) : that.typeface != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Mirrors equals, so equal models hash alike: each listener adds 1 when set and 0 when null,
    // and isProUser adds 1 or 0. With every field null or false, each of the eleven steps only
    // multiplies by 31, giving super.hashCode() times 31 to the eleventh power, wrapped by int
    // overflow.
    int result = super.hashCode();
    result = 31 * result + (onBindListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onUnbindListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
    result = 31 * result + (title != null ? title.hashCode() : 0);
    result = 31 * result + (btnTitle != null ? btnTitle.hashCode() : 0);
    result = 31 * result + (clickListener != null ? 1 : 0);
    result = 31 * result + (activity != null ? activity.hashCode() : 0);
    result = 31 * result + (isProUser ? 1 : 0);
    result = 31 * result + (typeface != null ? typeface.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Shows the seven attributes, with the click listener's own toString, then appends the base
    // model's string. The four bind, unbind and visibility listeners are left out.
    return "DashboardNotificationModel_{"
        + "image=" + imageUrl
        + ", title=" + title
        + ", btnTitle=" + btnTitle
        + ", listener=" + clickListener
        + ", activity=" + activity
        + ", isProUser=" + isProUser
        + ", typeface=" + typeface
        + "}"
        + super.toString();
  }
}
