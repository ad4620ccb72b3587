package lk.bhasha.helakuru.epoxy.models;

import android.content.Context;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * A Epoxy model interface
 */
public interface DashboardSlidingItemBuilder {

    /**
     * @param id The stable id of this model.
     *           <p>
     *           The id of a model must be unique and not change.
     *           <p>
     *           You can also use {@link #id(CharSequence, long)} or
     *           {@link #id(CharSequence, CharSequence...)} if you need
     *           to ensure uniqueness.
     */
    DashboardSlidingItemBuilder id(long id);

    /**
     * Combines two numeric ids into one model id, for when a single long is not unique on its own.
     */
    DashboardSlidingItemBuilder id(long id1, long id2);

    /**
     * Derives the id from a text key; equal keys give equal ids, so keys must be unique within one
     * controller.
     */
    DashboardSlidingItemBuilder id(CharSequence key);

    DashboardSlidingItemBuilder id(CharSequence key, long id);

    /**
     * Combines every key into one id, so both the content and the order of the keys count.
     */
    DashboardSlidingItemBuilder id(CharSequence key, CharSequence... otherKeys);

    DashboardSlidingItemBuilder id(Number... ids);

    DashboardSlidingItemBuilder tvTitle(
            String title
    );

    DashboardSlidingItemBuilder tvDesc(
            String description
    );

    /**
     * Drawable resource for the card. The profile icon is shown in the round profile view together
     * with the verified label.
     */
    DashboardSlidingItemBuilder icon(
            int iconRes
    );

    /**
     * A non-empty value takes precedence over the icon. An empty value shows no new image, and
     * null falls back to the icon.
     */
    DashboardSlidingItemBuilder imageUrl(
            String imageUrl
    );

    /**
     * Used while binding for fonts, drawables and image loading; it must be set before the model
     * is bound.
     */
    DashboardSlidingItemBuilder context(
            Context context
    );

    /**
     * Add a listener that will get called when this model is bound to a view.
     */
    DashboardSlidingItemBuilder onBind(OnModelBoundListener<DashboardSlidingItem_, DashboardSlidingItem.DashboardSlidingItemHolder> listener);

    /**
     * Add a listener that will get called when this model is unbound from a view.
     */
    DashboardSlidingItemBuilder onUnbind(OnModelUnboundListener<DashboardSlidingItem_, DashboardSlidingItem.DashboardSlidingItemHolder> listener);

    /**
     * The listener receives this model, its holder and the new visibility state.
     */
    DashboardSlidingItemBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<DashboardSlidingItem_, DashboardSlidingItem.DashboardSlidingItemHolder> listener);

    /**
     * The listener receives the visible percentages and the visible pixel sizes of the card.
     */
    DashboardSlidingItemBuilder onVisibilityChanged(OnModelVisibilityChangedListener<DashboardSlidingItem_, DashboardSlidingItem.DashboardSlidingItemHolder> listener);



    /**
     * Add a layout to be used for this model when it is bound.
     * If not set here the default layout will be used.
     */
    DashboardSlidingItemBuilder layout(@LayoutRes int layoutRes);

    /**
     * Change the default span size used for this model if it is added to a grid layout.
     */
    DashboardSlidingItemBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);
}
