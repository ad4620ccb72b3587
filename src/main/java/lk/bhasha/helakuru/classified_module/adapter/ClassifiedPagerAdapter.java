/*
 * Provides a fixed set of three pages: the public list, the ad-post form and the user's account.
 * Each page is built from the shared module through its fragment's getInstance. Every fragment
 * created for positions 0 to 2 is recorded in a map keyed by position, so other code can reach the
 * live page through getFragmentMap. The map only holds pages that getItem has actually been asked
 * for.
 */
package lk.bhasha.helakuru.classified_module.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.HashMap;

import lk.bhasha.helakuru.classified_module.fragment.ClassifiedAdPostFragment;
import lk.bhasha.helakuru.classified_module.fragment.ClassifiedMyAccountFragment;
import lk.bhasha.helakuru.classified_module.fragment.ClassifiedPublicListFragment;
import lk.bhasha.helakuru.db.room.entity.Module;

public class ClassifiedPagerAdapter extends FragmentPagerAdapter {

    public final Module module;
    /**
     * A later getItem call for the same position replaces the stored entry, so the map holds the
     * most recent fragment for each position.
     */
    public final HashMap<Integer, Fragment> fragments = new HashMap<>();

    public ClassifiedPagerAdapter(FragmentManager mgr, Module module) {
        super(mgr);
        this.module = module;
    }

    @Override
    public int getCount() {
        return(3);
    }

    public HashMap<Integer, Fragment> getFragmentMap() {
        return fragments;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                Fragment classifiedPublicListFragment = ClassifiedPublicListFragment.getInstance(module);
                fragments.put(position, classifiedPublicListFragment);
                return classifiedPublicListFragment;

            case 1:
                Fragment classifiedAdPostFragment = ClassifiedAdPostFragment.getInstance(module);
                fragments.put(position, classifiedAdPostFragment);
                return classifiedAdPostFragment;

            case 2:
                Fragment classifiedMyAccountFragment = ClassifiedMyAccountFragment.getInstance(module);
                fragments.put(position, classifiedMyAccountFragment);
                return classifiedMyAccountFragment;

            default:
                // Positions outside 0 to 2 get a fresh public-list fragment that is not recorded
                // in the map.
                return ClassifiedPublicListFragment.getInstance(module);
        }
    }
}
