/*
 * Click listener for the filter screen's All entry; it returns a result that names everything and
 * carries no id.
 */
package unnamed;

import android.view.View;

import lk.bhasha.helakuru.classified_module.R;
import lk.bhasha.helakuru.classified_module.activity.SearchFilterActivity;

/**
 * "All" on the filter screen: answers with no category, or no area, so the search drops that filter.
 */
public class AllClickListener implements View.OnClickListener {
    public final SearchFilterActivity activity;

    public AllClickListener(SearchFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The literal comes first, so a null categoryName simply counts as the category filter.
        if ("Area".equals(activity.categoryName)) {
            activity.setActivityResultForArea(activity.getString(R.string.text_all_district), null);
        } else {
            activity.setActivityResultForCategory(activity.getString(R.string.text_all_category), null, null, null);
        }
    }
}
