/*
 * Retry click on the public list's error view. It calls refreshRecentItems, the same call the
 * pull-to-refresh listener makes.
 */
package unnamed;

import android.view.View;

import lk.bhasha.helakuru.classified_module.fragment.ClassifiedPublicListFragment;

/**
 * Try again on the recent ads' message: loads them again.
 */
public class PublicListRetryClickListener implements View.OnClickListener {
    public final ClassifiedPublicListFragment fragment;

    public PublicListRetryClickListener(ClassifiedPublicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.refreshRecentItems();
    }
}
