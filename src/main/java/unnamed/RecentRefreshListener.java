/*
 * Pull-to-refresh handler that reloads the public list through refreshRecentItems, the same method
 * the retry button uses. Nothing here stops the refresh spinner.
 */
package unnamed;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import lk.bhasha.helakuru.classified_module.fragment.ClassifiedPublicListFragment;

/**
 * Pulling the recent ads down loads them again.
 */
public class RecentRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final ClassifiedPublicListFragment fragment;

    public RecentRefreshListener(ClassifiedPublicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.refreshRecentItems();
    }
}
