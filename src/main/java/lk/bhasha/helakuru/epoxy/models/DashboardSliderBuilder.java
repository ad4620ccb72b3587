package lk.bhasha.helakuru.epoxy.models;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.ModelGroupHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * A Epoxy model interface
 */
public interface DashboardSliderBuilder {

    /**
     * @param id The stable id of this model.
     *           <p>
     *           The id of a model must be unique and not change.
     *           <p>
     *           You can also use {@link #id(CharSequence, long)} or
     *           {@link #id(CharSequence, CharSequence...)} if you need
     *           to ensure uniqueness.
     */
    DashboardSliderBuilder id(long id);

    /**
     * Combines two numeric ids into one model id, for when a single long is not unique on its own.
     */
    DashboardSliderBuilder id(long id1, long id2);

    /**
     * Derives the id from a text key; equal keys give equal ids, so each key must be unique within
     * one controller.
     */
    DashboardSliderBuilder id(CharSequence key);

    DashboardSliderBuilder id(CharSequence key, long id);

    /**
     * Combines every key into one id, so both the content and the order of the keys count.
     */
    DashboardSliderBuilder id(CharSequence key, CharSequence... otherKeys);

    /**
     * Builds one id from all the given numbers taken together.
     */
    DashboardSliderBuilder id(Number... ids);

    /**
     * Add a listener that will get called when this model is bound to a view.
     */
    DashboardSliderBuilder onBind(OnModelBoundListener<DashboardSlider_, ModelGroupHolder> listener);

    /**
     * Add a listener that will get called when this model is unbound from a view.
     */
    DashboardSliderBuilder onUnbind(OnModelUnboundListener<DashboardSlider_, ModelGroupHolder> listener);

    /**
     * The listener receives this model, its holder and the new visibility state.
     */
    DashboardSliderBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<DashboardSlider_, ModelGroupHolder> listener);

    /**
     * The listener receives the visible percentages and the visible pixel sizes of the model's
     * view.
     */
    DashboardSliderBuilder onVisibilityChanged(OnModelVisibilityChangedListener<DashboardSlider_, ModelGroupHolder> listener);

    /**
     * Sets the click listener of this model.
     *
     * @see #listener(OnModelClickListener)
     */
    DashboardSliderBuilder listener(
            View.OnClickListener listener
    );

    /**
     * Sets a click listener that also receives the model and its holder.
     *
     * @see #listener(View.OnClickListener)
     */
    DashboardSliderBuilder listener(
            OnModelClickListener<DashboardSlider_, ModelGroupHolder> listener
    );
    /**
     * Add a layout to be used for this model when it is bound.
     * If not set here the default layout will be used.
     */
    DashboardSliderBuilder layout(@LayoutRes int layoutRes);

    /**
     * Change the default span size used for this model if it is added to a grid layout.
     */
    DashboardSliderBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);
}
