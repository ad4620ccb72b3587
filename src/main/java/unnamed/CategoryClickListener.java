/*
 * Opens the filter screen in category mode; openFilter is shared with CategoryIconClickListener.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import lk.bhasha.helakuru.classified_module.activity.SearchFilterActivity;
import lk.bhasha.helakuru.classified_module.config.Constants;
import lk.bhasha.helakuru.classified_module.fragment.ClassifiedPublicListFragment;

/**
 * The search's category: picks the category to search in. The choice comes back to the classified home (result 11), which hands it to the list.
 */
public class CategoryClickListener implements View.OnClickListener {
    public final ClassifiedPublicListFragment fragment;

    public CategoryClickListener(ClassifiedPublicListFragment fragment) {
        this.fragment = fragment;
    }

    /** Opens the filter screen for "Category" or "Area" from the host activity. */
    public static void openFilter(ClassifiedPublicListFragment fragment, String type) {
        // The type and request code go in a bundle, which is stored in the intent under the same
        // FILTER_BUNDLE_NAME key, so the filter screen must read the bundle first.
        Bundle bundle = new Bundle();
        bundle.putString(Constants.FILTER_BUNDLE_NAME, type);
        bundle.putInt(Constants.FILTER_REQUEST_FRAGMENT, Constants.FILTER_REQUEST_CODE);
        Intent intent = new Intent(fragment.activity, SearchFilterActivity.class).putExtra(Constants.FILTER_BUNDLE_NAME, bundle);
        // Started from the host activity rather than the fragment, so the result arrives in the
        // activity's onActivityResult with FILTER_REQUEST_CODE.
        fragment.activity.startActivityForResult(intent, Constants.FILTER_REQUEST_CODE);
    }

    @Override
    public void onClick(View v) {
        openFilter(fragment, Constants.FILTER_TYPE_GET_CATEGORY);
    }
}
