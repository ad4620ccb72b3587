/*
 * Describes one category title row for an Epoxy list, holding a categoryTitle string and a
 * View.OnClickListener. Each setter calls onMutation before writing a field and returns this, so
 * calls chain and a change made after the model is added to a controller is caught. The bind,
 * unbind and visibility hooks forward to optional listeners stored on the model, while
 * handlePreBind and handlePostBind check that the model did not change around binding. equals and
 * hashCode compare the title by value but every listener only by whether it is set, and these are
 * what Epoxy's diffing uses to decide whether a row must rebind.
 */
package lk.bhasha.helakuru.epoxy.models;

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
 * Setters return CategoryTitleModel_ rather than the builder interface, so chained calls keep
 * access to the getters declared here.
 */
public class CategoryTitleModel_ extends CategoryTitleModel implements GeneratedModel<CategoryTitleModel.CategoryTitleHolder>, CategoryTitleModelBuilder {
  /**
   * Null means no callback is wanted; equals and hashCode look only at whether each of these four
   * is null.
   */
  private OnModelBoundListener<CategoryTitleModel_, CategoryTitleHolder> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<CategoryTitleModel_, CategoryTitleHolder> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<CategoryTitleModel_, CategoryTitleHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<CategoryTitleModel_, CategoryTitleHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  public CategoryTitleModel_() {
    super();
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Runs after super.addTo so the model is registered for the debug checks that
    // validateStateHasNotChangedSinceAdded later performs.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder viewHolder, final CategoryTitleHolder object,
      final int position) {
    // Runs before the view is bound and reports the given message with the position if any field
    // changed after the model was added.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final CategoryTitleHolder object, int position) {
    // The bound listener runs first, so the validation below also catches a listener that changes
    // the model while it is being bound.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public CategoryTitleModel_ onBind(
      OnModelBoundListener<CategoryTitleModel_, CategoryTitleHolder> listener) {
    // onMutation comes before the assignment so a change to an already added model is reported
    // before the field is overwritten.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(CategoryTitleHolder object) {
    // The superclass unbinds first and the listener sees the holder afterwards; the visibility
    // hooks below use the opposite order.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public CategoryTitleModel_ onUnbind(
      OnModelUnboundListener<CategoryTitleModel_, CategoryTitleHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, CategoryTitleHolder object) {
    // The listener is told before the superclass handles the new visibility state.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public CategoryTitleModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<CategoryTitleModel_, CategoryTitleHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, CategoryTitleHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public CategoryTitleModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<CategoryTitleModel_, CategoryTitleHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public CategoryTitleModel_ categoryTitle(String categoryTitle) {
    onMutation();
    // categoryTitle takes part in equals by value, so a new title makes diffing treat the row as
    // changed and rebind it.
    this.categoryTitle = categoryTitle;
    return this;
  }

  /**
   * This getter does not call onMutation, so it can be read at any time.
   */
  public String categoryTitle() {
    return categoryTitle;
  }

  @Override
  public CategoryTitleModel_ listener(
      OnModelClickListener<CategoryTitleModel_, CategoryTitleHolder> clickListener) {
    onMutation();
    // Passing null clears the listener; otherwise the model-aware listener is wrapped so it can be
    // stored as a plain View.OnClickListener.
    if (clickListener == null) {
      this.listener = null;
    } else {
      this.listener = new WrappedEpoxyModelClickListener<>(clickListener);
    }
    return this;
  }

  @Override
  public CategoryTitleModel_ listener(View.OnClickListener clickListener) {
    onMutation();
    // Stored as given, with no wrapping.
    this.listener = clickListener;
    return this;
  }

  public View.OnClickListener listener() {
    return listener;
  }

  @Override
  public CategoryTitleModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public CategoryTitleModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public CategoryTitleModel_ id(long key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public CategoryTitleModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public CategoryTitleModel_ id(CharSequence key1, CharSequence... keys2) {
    super.id(key1, keys2);
    return this;
  }

  @Override
  public CategoryTitleModel_ id(CharSequence key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public CategoryTitleModel_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public CategoryTitleModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public CategoryTitleModel_ show() {
    super.show();
    return this;
  }

  @Override
  public CategoryTitleModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public CategoryTitleModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected CategoryTitleHolder createNewHolder() {
    return new CategoryTitleHolder();
  }

  @Override
  public CategoryTitleModel_ reset() {
    // All fields set in this class are cleared before the superclass resets its own state.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    this.categoryTitle = null;
    this.listener = null;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof CategoryTitleModel_)) return false;
    // State kept by the superclass must match before any field of this class is compared.
    if (!super.equals(o)) return false;
    CategoryTitleModel_ that = (CategoryTitleModel_) o;
    // Listeners are compared only by whether they are set, so replacing one non-null listener with
    // another does not make two models unequal.
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) return false;
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) return false;
    if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) return false;
    if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) return false;
    // Two null titles count as equal; otherwise String.equals decides.
    if (categoryTitle != null ? !categoryTitle.equals(that.categoryTitle) : that.categoryTitle != null) return false;
    if ((listener == null) != (that.listener == null)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Each listener contributes 1 or 0 to match equals; with every listener and the title null,
    // the result is super.hashCode() multiplied by 31 six times.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (categoryTitle != null ? categoryTitle.hashCode() : 0);
    result = 31 * result + (listener != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // The listener prints through its own toString, and the superclass text is appended after the
    // closing brace.
    return "CategoryTitleModel_{" +
        "categoryTitle=" + categoryTitle +
        ", listener=" + listener +
        "}" + super.toString();
  }
}
