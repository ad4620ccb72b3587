/*
 * Click listener that reuses CategoryClickListener.openFilter with the category type, so both
 * entry points open the filter screen the same way and return through the same request code.
 */
package unnamed;

import android.view.View;

import lk.bhasha.helakuru.classified_module.config.Constants;
import lk.bhasha.helakuru.classified_module.fragment.ClassifiedPublicListFragment;

/**
 * The arrow beside the search results: picks the category to search in, as the category field does.
 */
public class CategoryIconClickListener implements View.OnClickListener {
    public final ClassifiedPublicListFragment fragment;

    public CategoryIconClickListener(ClassifiedPublicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        CategoryClickListener.openFilter(fragment, Constants.FILTER_TYPE_GET_CATEGORY);
    }
}
