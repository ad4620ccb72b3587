/*
 * Wraps a group of Epoxy child models in a chainable model that adds bound, unbound and visibility
 * listeners and a click listener on top of DashboardSlider. Each setter calls onMutation before
 * writing its field and returns this, so calls can be chained while Epoxy can flag a change made
 * after the model was added to a controller. addTo records the model's state, and handlePreBind
 * and handlePostBind check that it has not changed since, which relies on equals and hashCode
 * covering every field set here. The listeners live in private fields, are invoked from the bind,
 * unbind and visibility callbacks, and are all cleared by reset.
 */
package lk.bhasha.helakuru.epoxy.models;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.ModelGroupHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;

public class DashboardSlider_ extends DashboardSlider
        implements GeneratedModel<ModelGroupHolder>,
        DashboardSliderBuilder {

    /**
     * Optional callbacks, each null until its setter is called. Only whether each is null takes
     * part in equals and hashCode, so swapping one listener instance for another does not make the
     * model count as changed.
     */
    private OnModelBoundListener<DashboardSlider_, ModelGroupHolder> onBindListener_epoxyGeneratedModel;
    private OnModelUnboundListener<DashboardSlider_, ModelGroupHolder> onUnbindListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<DashboardSlider_, ModelGroupHolder> onVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<DashboardSlider_, ModelGroupHolder> onVisibilityChangedListener_epoxyGeneratedModel;

    /**
     * Creates a group model containing the given models.
     */
    public DashboardSlider_(EpoxyModel<?>... group) {
        // The child models go straight to the superclass constructor; no field of this class
        // depends on them.
        super(group);
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // Runs after the superclass has added the model and records its hash code at that moment,
        // which is the baseline the two bind-time checks below compare against.
        addWithDebugValidation(controller);
    }


    @Override
    public void handlePreBind(final EpoxyViewHolder holder,
                                 ModelGroupHolder object, final int position) {
        // Compares the current hash code with the one taken in addTo. A setter called between
        // adding and binding makes them differ and raises an error with this message.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);

    }

    @Override
    public void handlePostBind(final ModelGroupHolder object, final int position) {
        // The bind listener runs before the check, so a listener that changes the model while it
        // is being bound is reported with the message below.
        if (onBindListener_epoxyGeneratedModel != null) {
            onBindListener_epoxyGeneratedModel.onModelBound(this, object, position);
        }

        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public DashboardSlider_ onBind(
            OnModelBoundListener<DashboardSlider_, ModelGroupHolder> listener) {
        onMutation();
        this.onBindListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void unbind(ModelGroupHolder object) {
        // The superclass unbinds first and the listener is told afterwards, so the listener sees
        // the holder after the superclass has finished with it.
        super.unbind(object);
        if (onUnbindListener_epoxyGeneratedModel != null) {
            onUnbindListener_epoxyGeneratedModel.onModelUnbound(this, object);
        }
    }

    @Override
    public DashboardSlider_ onUnbind(
            OnModelUnboundListener<DashboardSlider_, ModelGroupHolder> listener) {
        onMutation();
        this.onUnbindListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState,
                                         @Nullable ModelGroupHolder object) {
        // Unlike in unbind, the listener here runs before the superclass handles the new
        // visibility state.
        if (onVisibilityStateChangedListener_epoxyGeneratedModel != null) {
            onVisibilityStateChangedListener_epoxyGeneratedModel
                    .onVisibilityStateChanged(this, object, visibilityState);
        }
        super.onVisibilityStateChanged(visibilityState, object);
    }

    @Override
    public DashboardSlider_ onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<DashboardSlider_, ModelGroupHolder> listener) {
        onMutation();
        this.onVisibilityStateChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight,
                                    float percentVisibleWidth,
                                    int visibleHeight,
                                    int visibleWidth,
                                    @Nullable ModelGroupHolder object) {
        // Same order as the state callback: the listener runs first, then the superclass. The
        // percentages and pixel sizes are passed on as received.
        if (onVisibilityChangedListener_epoxyGeneratedModel != null) {
            onVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object,
                    percentVisibleHeight,
                    percentVisibleWidth,
                    visibleHeight,
                    visibleWidth);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }

    @Override
    public DashboardSlider_ onVisibilityChanged(
            OnModelVisibilityChangedListener<DashboardSlider_, ModelGroupHolder> listener) {
        onMutation();
        this.onVisibilityChangedListener_epoxyGeneratedModel = listener;
        return this;
    }


    @Override
    public DashboardSlider_ listener(
            OnModelClickListener<DashboardSlider_, ModelGroupHolder> listener) {
        onMutation();
        // A null listener clears the click listener. Any other listener is wrapped in
        // WrappedEpoxyModelClickListener so that it fits the same View.OnClickListener field,
        // which is also what listener() returns.
        if (listener == null) {
            buttonClickListener = null;
        } else {
            buttonClickListener = new WrappedEpoxyModelClickListener<>(listener);
        }
        return this;
    }

    @Override
    public DashboardSlider_ listener(View.OnClickListener listener) {
        onMutation();
        // Stores the plain listener directly and replaces any wrapped listener set through the
        // other overload, so the last call wins.
        this.buttonClickListener = listener;
        return this;
    }

    public View.OnClickListener listener() {
        return buttonClickListener;
    }



    /**
     * Each id overload forwards to EpoxyModel and only narrows the return type to
     * DashboardSlider_, so a chain can go on with this class's setters.
     */
    @Override
    public DashboardSlider_ id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public DashboardSlider_ id(Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public DashboardSlider_ id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public DashboardSlider_ id(CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public DashboardSlider_ id(CharSequence key, CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public DashboardSlider_ id(CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public DashboardSlider_ layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public DashboardSlider_ spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public DashboardSlider_ show() {
        // show, show(boolean) and hide likewise delegate to the superclass and return this for
        // chaining.
        super.show();
        return this;
    }

    @Override
    public DashboardSlider_ show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public DashboardSlider_ hide() {
        super.hide();
        return this;
    }

    @Override
    public DashboardSlider_ reset() {
        // Clears every listener, including the click listener held in the superclass field, before
        // the superclass resets its own state.
        onBindListener_epoxyGeneratedModel = null;
        onUnbindListener_epoxyGeneratedModel = null;
        onVisibilityStateChangedListener_epoxyGeneratedModel = null;
        onVisibilityChangedListener_epoxyGeneratedModel = null;
        buttonClickListener = null;
        super.reset();
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DashboardSlider_)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        DashboardSlider_ that = (DashboardSlider_) o;
        // Listeners are compared only by whether each is set. Two models built with different
        // lambda instances are equal, but a model with a listener and one without are not.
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
        if ((buttonClickListener == null) != (that.buttonClickListener == null)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Worked example: with super.hashCode() equal to h and only buttonClickListener set, the
        // five steps give 31^5·h + 1. With only the bind listener set instead, they give 31^5·h +
        // 31^4. Overflow wraps as usual for int.
        result = 31 * result + (onBindListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onUnbindListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (buttonClickListener != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints the click listener through its own toString, followed by the superclass string.
        return "DashboardSlider_{listener=" + buttonClickListener + "}" + super.toString();
    }





}
