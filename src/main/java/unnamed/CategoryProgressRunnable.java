/*
 * Runnable that makes the filter activity's progress bar visible when run; it touches a view, so
 * it must run on the UI thread.
 */
package unnamed;

import android.view.View;

import lk.bhasha.helakuru.classified_module.activity.SearchFilterActivity;

/**
 * Shows the filter screen's progress while its categories load.
 */
public class CategoryProgressRunnable implements Runnable {
    public final SearchFilterActivity activity;

    public CategoryProgressRunnable(SearchFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressBar.setVisibility(View.VISIBLE);
    }
}
