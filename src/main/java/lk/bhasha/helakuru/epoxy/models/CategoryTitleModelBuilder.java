/*
 * Lists the chainable setters for a category title model: lifecycle and visibility callbacks, the
 * title text, the click handler, the id, the layout and the span size. Each returns the builder
 * for chaining. The handler comes in two forms: a plain View.OnClickListener, or Epoxy's
 * OnModelClickListener, which also receives the model, the parent view, the clicked view and the
 * position.
 */
package lk.bhasha.helakuru.epoxy.models;

import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public interface CategoryTitleModelBuilder {
    CategoryTitleModelBuilder onBind(
            OnModelBoundListener<CategoryTitleModel_, CategoryTitleModel.CategoryTitleHolder> listener
    );

    CategoryTitleModelBuilder onUnbind(OnModelUnboundListener<CategoryTitleModel_, CategoryTitleModel.CategoryTitleHolder> listener);

    CategoryTitleModelBuilder onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<CategoryTitleModel_, CategoryTitleModel.CategoryTitleHolder> listener
    );

    CategoryTitleModelBuilder onVisibilityChanged(
            OnModelVisibilityChangedListener<CategoryTitleModel_, CategoryTitleModel.CategoryTitleHolder> listener
    );

    /**
     * The title text decides whether the ad group is shown, since bind matches it against "Ad".
     */
    CategoryTitleModelBuilder categoryTitle(String categoryTitle);

    /**
     * The model-aware handler suits callers that need the bound model or its position rather than
     * just the clicked view.
     */
    CategoryTitleModelBuilder listener(OnModelClickListener<CategoryTitleModel_, CategoryTitleModel.CategoryTitleHolder> listener);

    CategoryTitleModelBuilder listener(View.OnClickListener listener);

    /**
     * These overloads build the model id from numbers, strings or both; it has to be unique within
     * one controller build.
     */
    CategoryTitleModelBuilder id(long id);

    CategoryTitleModelBuilder id(long id1, long id2);

    CategoryTitleModelBuilder id(CharSequence key);

    CategoryTitleModelBuilder id(CharSequence key, long id);

    CategoryTitleModelBuilder id(CharSequence key, CharSequence... otherKeys);

    CategoryTitleModelBuilder id(Number... ids);

    CategoryTitleModelBuilder layout(int layoutRes);

    /**
     * The callback sets how many grid columns the title spans, for example the full width above a
     * category's items.
     */
    CategoryTitleModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);
}
