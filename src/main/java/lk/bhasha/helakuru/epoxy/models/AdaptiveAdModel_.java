/*
 * Concrete ad model that adds optional bound, unbound and visibility callbacks on top of the ad
 * binding in its parent, together with chainable setters. Every setter calls onMutation first, so
 * a change after the model has been added to a controller is caught. Bind is wrapped by state
 * checks: before binding it confirms nothing changed since the model was added, and after binding
 * it runs the bound callback and checks again. reset clears every callback and the ad view, and
 * equals and hashCode compare the callbacks and the ad view only by whether they are set.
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

public class AdaptiveAdModel_ extends AdaptiveAdModel
        implements GeneratedModel<AdaptiveAdModel.AdaptiveAdHolder>, AdaptiveAdModelBuilder {
    /**
     * Each of these four callbacks is optional; a null field means nothing is called at that
     * point.
     */
    private OnModelBoundListener<AdaptiveAdModel_, AdaptiveAdHolder> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<AdaptiveAdModel_, AdaptiveAdHolder> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<AdaptiveAdModel_, AdaptiveAdHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<AdaptiveAdModel_, AdaptiveAdHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // Runs Epoxy's debug validation when the model joins the controller, so later changes can
        // be detected.
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(final EpoxyViewHolder holder, final AdaptiveAdHolder object,
                              final int position) {
        // Fails if a setter ran between addTo and this bind.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(final AdaptiveAdHolder object, int position) {
        if (onModelBoundListener_epoxyGeneratedModel != null) {
            // The bound callback runs after the parent's bind, so it sees the holder with the ad
            // already in place. The state is checked again afterwards, so a callback that changes
            // the model is caught.
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public AdaptiveAdModel_ onBind(
            OnModelBoundListener<AdaptiveAdModel_, AdaptiveAdHolder> listener) {
        // onMutation comes before the assignment, so setting a callback on a model already added
        // to a controller is reported.
        onMutation();
        this.onModelBoundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void unbind(AdaptiveAdHolder object) {
        // The unbound callback runs after the parent's unbind.
        super.unbind(object);
        if (onModelUnboundListener_epoxyGeneratedModel != null) {
            onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
        }
    }

    @Override
    public AdaptiveAdModel_ onUnbind(
            OnModelUnboundListener<AdaptiveAdModel_, AdaptiveAdHolder> listener) {
        onMutation();
        this.onModelUnboundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, AdaptiveAdHolder object) {
        if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
            // Unlike the bind and unbind paths, the callback runs before the parent's handling
            // here.
            onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
        }
        super.onVisibilityStateChanged(visibilityState, object);
    }

    @Override
    public AdaptiveAdModel_ onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<AdaptiveAdModel_, AdaptiveAdHolder> listener) {
        onMutation();
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
                                    int visibleHeight, int visibleWidth, AdaptiveAdHolder object) {
        if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
            onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }

    @Override
    public AdaptiveAdModel_ onVisibilityChanged(
            OnModelVisibilityChangedListener<AdaptiveAdModel_, AdaptiveAdHolder> listener) {
        onMutation();
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public AdaptiveAdModel_ adView(AdView adView) {
        onMutation();
        this.adView = adView;
        return this;
    }

    /**
     * A plain getter; it does not call onMutation, because reading changes nothing.
     */
    public AdView adView() {
        return adView;
    }

    @Override
    public AdaptiveAdModel_ id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public AdaptiveAdModel_ id(Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public AdaptiveAdModel_ id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public AdaptiveAdModel_ id(CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public AdaptiveAdModel_ id(CharSequence key, CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public AdaptiveAdModel_ id(CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public AdaptiveAdModel_ layout(int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public AdaptiveAdModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    @Override
    public AdaptiveAdModel_ show() {
        super.show();
        return this;
    }

    @Override
    public AdaptiveAdModel_ show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public AdaptiveAdModel_ hide() {
        super.hide();
        return this;
    }

    @Override
    protected AdaptiveAdHolder createNewHolder() {
        return new AdaptiveAdHolder();
    }

    @Override
    public AdaptiveAdModel_ reset() {
        // Clears this class's state before the parent resets its own, leaving the model as if just
        // created.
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
        if (!(o instanceof AdaptiveAdModel_)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        AdaptiveAdModel_ that = (AdaptiveAdModel_) o;
        // Callbacks are compared only by whether they are set, so two different non-null callbacks
        // count as equal.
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
        // The ad view is also compared only by presence, so replacing one non-null AdView with
        // another does not make the models differ.
        if ((adView == null) != (that.adView == null)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Each optional field adds 1 if set and 0 if not, in step with equals. For example, with a
        // parent hash h and only adView set, the result is 28629151·h + 1.
        result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (adView != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AdaptiveAdModel_{" +
                "adView=" + adView +
                "}" + super.toString();
    }
}
