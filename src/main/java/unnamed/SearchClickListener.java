/*
 * Handles the search icon on the account fragment by switching the main activity's pager to page
 * 0. When the fragment registered for that page is the public list, it reuses
 * SearchOpenClickListener to show that list's search view and keyboard.
 */
package unnamed;

import android.view.View;

import androidx.fragment.app.Fragment;

import lk.bhasha.helakuru.classified_module.activity.ClassifiedMainActivity;
import lk.bhasha.helakuru.classified_module.fragment.ClassifiedPublicListFragment;
import lk.bhasha.helakuru.classified_module.fragment.ClassifiedMyAccountFragment;

/**
 * My account's search icon: goes to the recent ads and opens their search.
 */
public class SearchClickListener implements View.OnClickListener {
    public final ClassifiedMyAccountFragment fragment;

    public SearchClickListener(ClassifiedMyAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The cast requires the fragment's activity to be ClassifiedMainActivity; any other host
        // makes this throw ClassCastException.
        ClassifiedMainActivity activity = (ClassifiedMainActivity) fragment.activity;
        activity.getPagerClassified().setCurrentItem(0);
        // The page fragment is looked up by position 0 in the adapter's map; if no list fragment
        // is there, instanceof fails and the click only switches pages.
        Fragment list = activity.pagerAdapter.getFragmentMap().get(0);
        if (list instanceof ClassifiedPublicListFragment) {
            new SearchOpenClickListener((ClassifiedPublicListFragment) list, activity.getModule()).onClick(v);
        }
    }
}
