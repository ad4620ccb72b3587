/*
 * Describes one full-width carousel row for an Epoxy list. Callers chain setters to record a
 * scroll listener, sizing, padding, prefetch and the child models, then add the model to an
 * EpoxyController. A bit set records which setters were called. addTo rejects the model unless the
 * scroll listener and child models were given, and bind reads the same bits to choose which
 * padding call and which sizing call reach the CustomCarousel. When a view is rebound from an
 * earlier model of this class, only the values that differ are pushed again. Each attribute and
 * listener setter calls onMutation first, and hashCode feeds the base class check that the model
 * was not changed after being added or during bind.
 */
package lk.bhasha.helakuru.epoxy.models;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.epoxy.Carousel;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import java.util.BitSet;
import java.util.List;

public class CustomCarouselModel_ extends EpoxyModel<CustomCarousel>
    implements GeneratedModel<CustomCarousel>, CustomCarouselModelBuilder {
  /**
   * Bit index meanings: 0 scroll listener, 1 fixed size, 2 views on screen, 3 prefetch count, 4
   * padding resource, 5 padding in dp, 6 Padding object, 7 child models. Bits 2–3 and bits 4–6
   * each form a group in which setting one bit clears the others.
   */
  private final BitSet assignedFlags = new BitSet(8);

  /**
   * These listeners are called from the lifecycle overrides below, and equals and hashCode look
   * only at whether each one is set.
   */
  @Nullable
  private OnModelBoundListener<CustomCarouselModel_, CustomCarousel> boundListener;

  @Nullable
  private OnModelUnboundListener<CustomCarouselModel_, CustomCarousel> unbindListener;

  @Nullable
  private OnModelVisibilityStateChangedListener<CustomCarouselModel_, CustomCarousel> visibilityStateListener;

  @Nullable
  private OnModelVisibilityChangedListener<CustomCarouselModel_, CustomCarousel> visibilityListener;

  /**
   * Required before addTo, and passed to the view's addOnScrollListener during bind.
   */
  private RecyclerView.OnScrollListener scrollListener;

  private boolean fixedSize = false;

  /**
   * 0.0F is the value bind passes to setNumViewsToShowOnScreen when neither sizing setter was
   * called.
   */
  private float viewsToShow = 0.0F;

  private int prefetchCount = 0;

  private int paddingResId = 0;

  /**
   * -1 is the value bind passes to setPaddingDp when no padding setter was called.
   */
  private int paddingDp = -1;

  private Carousel.Padding padding = null;

  /**
   * Required before addTo, and handed to the view's setModels.
   */
  private List<? extends EpoxyModel<?>> models;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Records the model's state so that handlePreBind and handlePostBind can detect later changes.
    addWithDebugValidation(controller);
    // These checks run after super.addTo, so the model is already registered with the controller
    // when the exception is thrown.
    if (!assignedFlags.get(0)) {
      throw new IllegalStateException("A value is required for addOnScrollListener");
    }
    if (!assignedFlags.get(7)) {
      throw new IllegalStateException("A value is required for setModels");
    }
  }

  /**
   * Builds the carousel in code rather than inflating a layout, which is why layout() and
   * getDefaultLayout throw. Both dimensions wrap their content.
   */
  @Override
  protected CustomCarousel buildView(ViewGroup parent) {
    CustomCarousel v = new CustomCarousel(parent.getContext());
    v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return v;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final CustomCarousel object,
      final int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void bind(CustomCarousel object) {
    super.bind(object);
    // The most recent padding setter wins, because each one clears the other two flags; with none
    // set, setPaddingDp(-1) is applied. Example: padding(p) then paddingDp(8) leaves only bit 5
    // set, so the view gets setPaddingDp(8).
    if (assignedFlags.get(4)) {
      object.setPaddingRes(paddingResId);
    } else if (assignedFlags.get(5)) {
      object.setPaddingDp(paddingDp);
    } else if (assignedFlags.get(6)) {
      object.setPadding(this.padding);
    } else {
      object.setPaddingDp(paddingDp);
    }
    // Always applied, false unless hasFixedSize was called.
    object.setHasFixedSize(fixedSize);
    // Same pattern for sizing: numViewsToShowOnScreen and initialPrefetchItemCount exclude each
    // other, and with neither set, setNumViewsToShowOnScreen(0.0F) runs.
    if (assignedFlags.get(2)) {
      object.setNumViewsToShowOnScreen(viewsToShow);
    } else if (assignedFlags.get(3)) {
      object.setInitialPrefetchItemCount(prefetchCount);
    } else {
      object.setNumViewsToShowOnScreen(viewsToShow);
    }
    object.addOnScrollListener(scrollListener);
    object.setModels(models);
  }

  /**
   * When the view showed a model of another class, the full bind runs. Otherwise each value is
   * sent only when it differs from the previous model's value.
   */
  @Override
  public void bind(CustomCarousel object, EpoxyModel previousModel) {
    if (!(previousModel instanceof CustomCarouselModel_)) {
      bind(object);
      return;
    }
    CustomCarouselModel_ that = (CustomCarouselModel_) previousModel;
    super.bind(object);
    if (assignedFlags.get(4)) {
      if (this.paddingResId != that.paddingResId) {
        object.setPaddingRes(paddingResId);
      }
    } else if (assignedFlags.get(5)) {
      if (this.paddingDp != that.paddingDp) {
        object.setPaddingDp(paddingDp);
      }
    } else if (assignedFlags.get(6)) {
      // Padding objects are compared with equals only when the previous model also used a Padding
      // object; otherwise the new one is always applied, since the view holds a resource or dp
      // padding.
      if (that.assignedFlags.get(6)) {
        if ((this.padding != null) ? !this.padding.equals(that.padding) : that.padding != null) {
          object.setPadding(this.padding);
        }
      } else {
        object.setPadding(this.padding);
      }
    } else if (that.assignedFlags.get(4) || that.assignedFlags.get(5) || that.assignedFlags.get(6)) {
      object.setPaddingDp(paddingDp);
    }
    if (this.fixedSize != that.fixedSize) {
      object.setHasFixedSize(fixedSize);
    }
    if (assignedFlags.get(2)) {
      if (Float.compare(that.viewsToShow, this.viewsToShow) != 0) {
        object.setNumViewsToShowOnScreen(viewsToShow);
      }
    } else if (assignedFlags.get(3)) {
      if (this.prefetchCount != that.prefetchCount) {
        object.setInitialPrefetchItemCount(prefetchCount);
      }
    } else if (that.assignedFlags.get(2) || that.assignedFlags.get(3)) {
      object.setNumViewsToShowOnScreen(viewsToShow);
    }
    // Only a change in whether a listener is present triggers addOnScrollListener; two different
    // non-null listeners count as equal here, as they do in equals.
    if ((this.scrollListener == null) != (that.scrollListener == null)) {
      object.addOnScrollListener(scrollListener);
    }
    // Lists are compared with equals, so a separate but equal list does not reset the carousel's
    // models.
    if ((this.models != null) ? !this.models.equals(that.models) : that.models != null) {
      object.setModels(models);
    }
  }

  @Override
  public void handlePostBind(final CustomCarousel object, int position) {
    // The bound listener sees the fully bound view, and the state check runs last.
    if (boundListener != null) {
      boundListener.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  /**
   * Stores the listener that handlePostBind calls after each bind; passing null removes it.
   */
  @Override
  public CustomCarouselModel_ onBind(
      OnModelBoundListener<CustomCarouselModel_, CustomCarousel> listener) {
    onMutation();
    this.boundListener = listener;
    return this;
  }

  @Override
  public void unbind(CustomCarousel object) {
    super.unbind(object);
    // The listener runs after the base unbind but before clear() is called on the view.
    if (unbindListener != null) {
      unbindListener.onModelUnbound(this, object);
    }
    object.clear();
  }

  @Override
  public CustomCarouselModel_ onUnbind(
      OnModelUnboundListener<CustomCarouselModel_, CustomCarousel> listener) {
    onMutation();
    this.unbindListener = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, CustomCarousel object) {
    // The registered listener is told first, then the base class handles the change.
    if (visibilityStateListener != null) {
      visibilityStateListener.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public CustomCarouselModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<CustomCarouselModel_, CustomCarousel> listener) {
    onMutation();
    this.visibilityStateListener = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, CustomCarousel object) {
    if (visibilityListener != null) {
      visibilityListener.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public CustomCarouselModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<CustomCarouselModel_, CustomCarousel> listener) {
    onMutation();
    this.visibilityListener = listener;
    return this;
  }

  @Override
  public CustomCarouselModel_ addOnScrollListener(RecyclerView.OnScrollListener addOnScrollListener) {
    // Null throws IllegalArgumentException; otherwise bit 0 is marked, which addTo requires.
    if (addOnScrollListener == null) {
      throw new IllegalArgumentException("addOnScrollListener cannot be null");
    }
    assignedFlags.set(0);
    onMutation();
    scrollListener = addOnScrollListener;
    return this;
  }

  public RecyclerView.OnScrollListener addOnScrollListener() {
    return scrollListener;
  }

  @Override
  public CustomCarouselModel_ hasFixedSize(boolean hasFixedSize) {
    assignedFlags.set(1);
    onMutation();
    this.fixedSize = hasFixedSize;
    return this;
  }

  public boolean hasFixedSize() {
    return fixedSize;
  }

  /**
   * Chooses views-on-screen sizing. It clears the prefetch flag and resets prefetchCount to 0, so
   * the unused value cannot make equals or hashCode differ.
   */
  @Override
  public CustomCarouselModel_ numViewsToShowOnScreen(float numViewsToShowOnScreen) {
    assignedFlags.set(2);
    assignedFlags.clear(3);
    this.prefetchCount = 0;
    onMutation();
    this.viewsToShow = numViewsToShowOnScreen;
    return this;
  }

  public float numViewsToShowOnScreenFloat() {
    return viewsToShow;
  }

  /**
   * Chooses prefetch sizing instead, and zeroes viewsToShow for the same equality reason.
   */
  @Override
  public CustomCarouselModel_ initialPrefetchItemCount(int initialPrefetchItemCount) {
    assignedFlags.set(3);
    assignedFlags.clear(2);
    this.viewsToShow = 0.0F;
    onMutation();
    this.prefetchCount = initialPrefetchItemCount;
    return this;
  }

  public int initialPrefetchItemCountInt() {
    return prefetchCount;
  }

  /**
   * Makes the resource id the padding source, and resets paddingDp to -1 and padding to null so
   * the unused choices match their defaults in equals.
   */
  @Override
  public CustomCarouselModel_ paddingRes(int paddingRes) {
    assignedFlags.set(4);
    assignedFlags.clear(5);
    this.paddingDp = -1;
    assignedFlags.clear(6);
    this.padding = null;
    onMutation();
    this.paddingResId = paddingRes;
    return this;
  }

  public int paddingResInt() {
    return paddingResId;
  }

  /**
   * Makes dp the padding source; the resource id returns to 0 and the Padding object to null.
   */
  @Override
  public CustomCarouselModel_ paddingDp(int paddingDp) {
    assignedFlags.set(5);
    assignedFlags.clear(4);
    this.paddingResId = 0;
    assignedFlags.clear(6);
    this.padding = null;
    onMutation();
    this.paddingDp = paddingDp;
    return this;
  }

  public int paddingDpInt() {
    return paddingDp;
  }

  /**
   * Makes the Padding object the source. A null argument is stored as-is, and bit 6 still marks it
   * as chosen.
   */
  @Override
  public CustomCarouselModel_ padding(Carousel.Padding padding) {
    assignedFlags.set(6);
    assignedFlags.clear(4);
    this.paddingResId = 0;
    assignedFlags.clear(5);
    this.paddingDp = -1;
    onMutation();
    this.padding = padding;
    return this;
  }

  public Carousel.Padding paddingPadding() {
    return padding;
  }

  @Override
  public CustomCarouselModel_ models(List<? extends EpoxyModel<?>> models) {
    // Null throws IllegalArgumentException, but an empty list is accepted and sets bit 7.
    if (models == null) {
      throw new IllegalArgumentException("models cannot be null");
    }
    assignedFlags.set(7);
    onMutation();
    this.models = models;
    return this;
  }

  public List<? extends EpoxyModel<?>> models() {
    return models;
  }

  /**
   * Each id overload delegates to the base class and returns this type so calls can keep chaining.
   */
  @Override
  public CustomCarouselModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public CustomCarouselModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public CustomCarouselModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public CustomCarouselModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public CustomCarouselModel_ id(CharSequence key, CharSequence... keys) {
    super.id(key, keys);
    return this;
  }

  @Override
  public CustomCarouselModel_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  /**
   * Always throws, because buildView creates the view in code.
   */
  @Override
  public CustomCarouselModel_ layout(@LayoutRes int layoutRes) {
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  @Override
  public CustomCarouselModel_ spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public CustomCarouselModel_ show() {
    super.show();
    return this;
  }

  @Override
  public CustomCarouselModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public CustomCarouselModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected int getDefaultLayout() {
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  /**
   * Returns every field to its initial value and clears all flags, so after a reset, addTo again
   * requires a scroll listener and models.
   */
  @Override
  public CustomCarouselModel_ reset() {
    boundListener = null;
    unbindListener = null;
    visibilityStateListener = null;
    visibilityListener = null;
    assignedFlags.clear();
    scrollListener = null;
    fixedSize = false;
    viewsToShow = 0.0F;
    prefetchCount = 0;
    paddingResId = 0;
    paddingDp = -1;
    padding = null;
    models = null;
    super.reset();
    return this;
  }

  /**
   * Asks Epoxy to save and restore this carousel's view state as rows are recycled.
   */
  @Override
  public boolean shouldSaveViewState() {
    return true;
  }

  /**
   * Compares every attribute field but only the presence of each listener; super.equals covers the
   * base fields.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof CustomCarouselModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    CustomCarouselModel_ that = (CustomCarouselModel_) o;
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
    if ((scrollListener == null) != (that.scrollListener == null)) {
      return false;
    }
    if (fixedSize != that.fixedSize) {
      return false;
    }
    if (Float.compare(that.viewsToShow, viewsToShow) != 0) {
      return false;
    }
    if (prefetchCount != that.prefetchCount) {
      return false;
    }
    if (paddingResId != that.paddingResId) {
      return false;
    }
    if (paddingDp != that.paddingDp) {
      return false;
    }
    if ((padding != null) ? !padding.equals(that.padding) : that.padding != null) {
      return false;
    }
    if ((models != null) ? !models.equals(that.models) : that.models != null) {
      return false;
    }
    return true;
  }

  /**
   * Mirrors equals, so a listener adds only 1 or 0. For viewsToShow, 0.0F adds 0 and any other
   * value adds its floatToIntBits; for example, 2.5F adds 0x40200000.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (boundListener != null ? 1 : 0);
    result = 31 * result + (unbindListener != null ? 1 : 0);
    result = 31 * result + (visibilityStateListener != null ? 1 : 0);
    result = 31 * result + (visibilityListener != null ? 1 : 0);
    result = 31 * result + (scrollListener != null ? 1 : 0);
    result = 31 * result + (fixedSize ? 1 : 0);
    result = 31 * result + (viewsToShow != +0.0f ? Float.floatToIntBits(viewsToShow) : 0);
    result = 31 * result + prefetchCount;
    result = 31 * result + paddingResId;
    result = 31 * result + paddingDp;
    result = 31 * result + (padding != null ? padding.hashCode() : 0);
    result = 31 * result + (models != null ? models.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Prints the attribute fields but no listeners, followed by the base class's string.
    return "CustomCarouselModel_{"
        + "addOnScrollListener_OnScrollListener=" + scrollListener
        + ", hasFixedSize_Boolean=" + fixedSize
        + ", numViewsToShowOnScreen_Float=" + viewsToShow
        + ", initialPrefetchItemCount_Int=" + prefetchCount
        + ", paddingRes_Int=" + paddingResId
        + ", paddingDp_Int=" + paddingDp
        + ", padding_Padding=" + padding
        + ", models_List=" + models
        + "}"
        + super.toString();
  }

  /**
   * Returns the whole span count, so in a grid the carousel fills an entire row.
   */
  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    return totalSpanCount;
  }

  @Override
  protected int getViewType() {
    return 0;
  }
}
