/*
 * Adds chainable setters and getters for the sliding item's title, description, icon, image URL
 * and context, plus optional bound, unbound and visibility listeners, on top of
 * DashboardSlidingItem. Every setter calls onMutation before writing, and addTo together with
 * handlePreBind and handlePostBind checks that the hash code taken when the model was added still
 * matches at bind time. equals and hashCode compare the content fields by value and the listeners
 * only by whether they are set. An unchanged item re-added with fresh listener instances therefore
 * counts as equal. createNewHolder supplies the holder that the base class binds views into, and
 * reset returns every field to its default.
 */
package lk.bhasha.helakuru.epoxy.models;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public class DashboardSlidingItem_ extends DashboardSlidingItem
        implements GeneratedModel<DashboardSlidingItem.DashboardSlidingItemHolder>,
        DashboardSlidingItemBuilder {

    /**
     * Each listener stays null until its setter is called, and the callbacks below check for null
     * before invoking it.
     */
    private OnModelBoundListener<DashboardSlidingItem_, DashboardSlidingItemHolder> onBindListener_epoxyGeneratedModel;
    private OnModelUnboundListener<DashboardSlidingItem_, DashboardSlidingItemHolder> onUnbindListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<DashboardSlidingItem_, DashboardSlidingItemHolder> onVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<DashboardSlidingItem_, DashboardSlidingItemHolder> onVisibilityChangedListener_epoxyGeneratedModel;

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // Records the hash code at add time, after the superclass has added the model, as the
        // baseline for the two bind-time checks.
        addWithDebugValidation(controller);
    }


    @Override
    public void handlePreBind(final EpoxyViewHolder holder,
                                 DashboardSlidingItemHolder object, final int position) {
        // A setter such as tvTitle called after the model was added changes the hash code, so this
        // check fails with the message given.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);

    }

    @Override
    public void handlePostBind(final DashboardSlidingItemHolder object, final int position) {
        if (onBindListener_epoxyGeneratedModel != null) {
            // The bind listener runs before the check, so a listener that alters the model, for
            // example by calling tvDesc, is caught by it.
            onBindListener_epoxyGeneratedModel.onModelBound(this, object, position);
        }

        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public DashboardSlidingItem_ onBind(
            OnModelBoundListener<DashboardSlidingItem_, DashboardSlidingItemHolder> listener) {
        onMutation();
        this.onBindListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void unbind(DashboardSlidingItemHolder object) {
        // The superclass unbinds first and the listener is told afterwards. The visibility
        // callbacks use the reverse order and call the listener first.
        super.unbind(object);
        if (onUnbindListener_epoxyGeneratedModel != null) {
            onUnbindListener_epoxyGeneratedModel.onModelUnbound(this, object);
        }
    }

    @Override
    public DashboardSlidingItem_ onUnbind(
            OnModelUnboundListener<DashboardSlidingItem_, DashboardSlidingItemHolder> listener) {
        onMutation();
        this.onUnbindListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState,
                                         @Nullable DashboardSlidingItemHolder object) {
        if (onVisibilityStateChangedListener_epoxyGeneratedModel != null) {
            onVisibilityStateChangedListener_epoxyGeneratedModel
                    .onVisibilityStateChanged(this, object, visibilityState);
        }
        super.onVisibilityStateChanged(visibilityState, object);
    }

    @Override
    public DashboardSlidingItem_ onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<DashboardSlidingItem_, DashboardSlidingItemHolder> listener) {
        onMutation();
        this.onVisibilityStateChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight,
                                    float percentVisibleWidth,
                                    int visibleHeight,
                                    int visibleWidth,
                                    @Nullable DashboardSlidingItemHolder object) {
        // The visibility percentages and pixel sizes go to the listener as received, and then to
        // the superclass.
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
    public DashboardSlidingItem_ onVisibilityChanged(
            OnModelVisibilityChangedListener<DashboardSlidingItem_, DashboardSlidingItemHolder> listener) {
        onMutation();
        this.onVisibilityChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public DashboardSlidingItem_ tvTitle(String title) {
        // Every setter follows the same pattern: onMutation first, then the write, then return
        // this. The matching no-argument getters read the field back.
        onMutation();
        this.title = title;
        return this;
    }

    public String tvTitle() {
        return this.title;
    }

    @Override
    public DashboardSlidingItem_ tvDesc(String description) {
        onMutation();
        this.description = description;
        return this;
    }

    public String tvDesc() {
        return this.description;
    }

    @Override
    public DashboardSlidingItem_ icon(@DrawableRes int iconRes) {
        // bind compares iconRes with R.drawable.ico_profile, so passing that id selects the
        // profile view and the verified label. 0, the value after reset, takes the plain-icon
        // branch when there is no URL.
        onMutation();
        this.iconRes = iconRes;
        return this;
    }

    public int icon() {
        return this.iconRes;
    }

    @Override
    public DashboardSlidingItem_ imageUrl(String imageUrl) {
        // null and "" are both stored as given, and bind treats either one as no URL.
        onMutation();
        this.imageUrl = imageUrl;
        return this;
    }

    public String imageUrl() {
        return this.imageUrl;
    }

    @Override
    public DashboardSlidingItem_ context(Context context) {
        // context takes part in equals and hashCode, so setting a context that is not equal to the
        // previous one makes the model count as changed.
        onMutation();
        this.context = context;
        return this;
    }

    public Context context() {
        return this.context;
    }




    @Override
    public DashboardSlidingItem_ id(long id) {
        // Each id overload forwards to EpoxyModel and narrows the return type, so a chain can go
        // on with this class's setters.
        super.id(id);
        return this;
    }

    @Override
    public DashboardSlidingItem_ id(Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public DashboardSlidingItem_ id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public DashboardSlidingItem_ id(CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public DashboardSlidingItem_ id(CharSequence key, CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public DashboardSlidingItem_ id(CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public DashboardSlidingItem_ layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public DashboardSlidingItem_ spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public DashboardSlidingItem_ show() {
        // show, show(boolean) and hide likewise delegate to the superclass and return this.
        super.show();
        return this;
    }

    @Override
    public DashboardSlidingItem_ show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public DashboardSlidingItem_ hide() {
        super.hide();
        return this;
    }

    @Override
    protected DashboardSlidingItemHolder createNewHolder() {
        // The base holder model calls this when a view needs a new holder, and the holder's
        // bindView then looks up its child views.
        return new DashboardSlidingItemHolder();
    }

    @Override
    public DashboardSlidingItem_ reset() {
        // Listeners and content fields return to null or 0 before the superclass resets its own
        // state. iconRes ends up 0, so a later bind with no URL takes the plain-icon branch.
        onBindListener_epoxyGeneratedModel = null;
        onUnbindListener_epoxyGeneratedModel = null;
        onVisibilityStateChangedListener_epoxyGeneratedModel = null;
        onVisibilityChangedListener_epoxyGeneratedModel = null;
        title = null;
        description = null;
        iconRes = 0;
        imageUrl = null;
        context = null;
        super.reset();
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DashboardSlidingItem_)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        DashboardSlidingItem_ that = (DashboardSlidingItem_) o;
        // Listener fields are compared only for being set or not. The content fields follow: the
        // strings and context through null-safe equals, and iconRes by value.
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
        // The check is null-safe: two nulls are equal, a null and a non-null are not, and
        // otherwise String.equals decides.
        if (title != null ? !title.equals(that.title) : that.title != null) {
            return false;
        }
        if (description != null ? !description.equals(that.description) : that.description != null) {
            return false;
        }
        if (iconRes != that.iconRes) {
            return false;
        }
        if (imageUrl != null ? !imageUrl.equals(that.imageUrl) : that.imageUrl != null) {
            return false;
        }
        if (context != null ? !context.equals(that.context) : that.context != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Worked example: take super.hashCode() as h, no listeners, null strings and context, and
        // iconRes as r. The steps leave 31^9·h + 31^2·r, because r is added at the seventh of nine
        // steps and then multiplied by 31 twice more. Overflow wraps as usual for int.
        int result = super.hashCode();
        result = 31 * result + (onBindListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onUnbindListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + iconRes;
        result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
        result = 31 * result + (context != null ? context.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // The text lists the content fields under their setter names, such as tvTitle for the
        // title field, and leaves out the listeners.
        return "DashboardSlidingItem_{" +
                "tvTitle=" + title +
                ", tvDesc=" + description +
                ", icon=" + iconRes +
                ", imageUrl=" + imageUrl +
                ", context=" + context +
                "}" + super.toString();
    }








}
