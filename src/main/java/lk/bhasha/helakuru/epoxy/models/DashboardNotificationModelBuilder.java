package lk.bhasha.helakuru.epoxy.models;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * Chained builder methods for the dashboard notification model.
 * Implemented by {@link DashboardNotificationModel_}.
 */
public interface DashboardNotificationModelBuilder {

    /**
     * Set a hashcode ID for the model.
     * @see EpoxyModel#id(long)
     */
    DashboardNotificationModelBuilder id(long id);

    /**
     * Set a two part hashcode ID for the model.
     * @see EpoxyModel#id(long, long)
     */
    DashboardNotificationModelBuilder id(long id1, long id2);

    /**
     * Set a String hashcode ID for the model.
     * @see EpoxyModel#id(CharSequence)
     */
    DashboardNotificationModelBuilder id(CharSequence key);

    /**
     * Set a multi part String hashcode ID for the model.
     * @see EpoxyModel#id(CharSequence, CharSequence...)
     */
    DashboardNotificationModelBuilder id(CharSequence key1, CharSequence... key2);

    /**
     * Set a String and number hashcode ID for the model.
     * @see EpoxyModel#id(CharSequence, long)
     */
    DashboardNotificationModelBuilder id(CharSequence key, long id2);

    /**
     * Set a hashcode ID for the model from several numbers.
     * @see EpoxyModel#id(Number...)
     */
    DashboardNotificationModelBuilder id(Number... ids);

    /**
     * Set the layout resource used by the model.
     */
    DashboardNotificationModelBuilder layout(int layoutRes);

    /** Attribute setter */
    DashboardNotificationModelBuilder image(String imageUrl);
    /** Attribute setter */
    DashboardNotificationModelBuilder title(String title);
    /** Attribute setter */
    DashboardNotificationModelBuilder btnTitle(String btnTitle);
    /** Attribute setter */
    DashboardNotificationModelBuilder listener(View.OnClickListener clickListener);
    /** Attribute setter */
    DashboardNotificationModelBuilder activity(Activity activity);
    /** Attribute setter */
    DashboardNotificationModelBuilder isProUser(boolean isProUser);
    /** Attribute setter */
    DashboardNotificationModelBuilder typeface(Typeface typeface);

    /**
     * The listener is called after every bind with the model, the holder and the adapter position.
     */
    DashboardNotificationModelBuilder onBind(OnModelBoundListener<DashboardNotificationModel_, DashboardNotificationModel.DashboardNotificationHolder> listener);

    /**
     * The listener is called after the base unbind has run.
     */
    DashboardNotificationModelBuilder onUnbind(OnModelUnboundListener<DashboardNotificationModel_, DashboardNotificationModel.DashboardNotificationHolder> listener);

    /**
     * The listener receives the visible percentage and the visible pixel size for both height and
     * width.
     */
    DashboardNotificationModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<DashboardNotificationModel_, DashboardNotificationModel.DashboardNotificationHolder> listener);

    /**
     * The listener receives the visibility state value reported for this model's view.
     */
    DashboardNotificationModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<DashboardNotificationModel_, DashboardNotificationModel.DashboardNotificationHolder> listener);

    /**
     * This overload wraps the model listener into the view click listener used on the card.
     * Passing null clears the card click.
     */
    DashboardNotificationModelBuilder listener(OnModelClickListener<DashboardNotificationModel_, DashboardNotificationModel.DashboardNotificationHolder> listener);

    /**
     * Each builder method returns the same builder so calls can be chained.
     */
    DashboardNotificationModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);
}
