/*
 * Closes the search filter activity when the back arrow is tapped; this listener sets no result
 * before calling finish.
 */
package unnamed;

import android.view.View;

import lk.bhasha.helakuru.classified_module.activity.SearchFilterActivity;

/**
 * The filter screen's back arrow: leaves it with nothing chosen.
 */
public class SearchFilterBackClickListener implements View.OnClickListener {
    public final SearchFilterActivity activity;

    public SearchFilterBackClickListener(SearchFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
