/*
 * Supplies the pages of a ViewPager of news items: each GovNews element becomes a
 * DetailGovFragment, and any other element becomes an AdFragment. Fragments that the base class
 * instantiates are cached by position in a SparseArray, so getFragment can return the live page.
 * Each cached fragment is dropped again when its page is destroyed.
 */
package lk.bhasha.helakuru.gov_news_module.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import lk.bhasha.helakuru.gov_news_module.fragment.AdFragment;
import lk.bhasha.helakuru.gov_news_module.fragment.DetailGovFragment;
import lk.bhasha.helakuru.model.GovBaseFeature;
import lk.bhasha.helakuru.model.GovNews;

public class NewsPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Holds only pages that are currently instantiated. Entries are added in instantiateItem and
     * removed in destroyItem.
     */
    private final SparseArray<Fragment> fragments = new SparseArray<>();
    private ArrayList<GovBaseFeature> postArrayList;
    private int dataSize;

    public NewsPagerAdapter(FragmentManager fm, ArrayList<?> postArrayList) {
        super(fm);

        // Unchecked cast of the incoming list. dataSize records its starting size for
        // notifyAdapter.
        this.postArrayList = (ArrayList<GovBaseFeature>) postArrayList;
        this.dataSize = postArrayList.size();
    }

    @Override
    public Fragment getItem(int position) {

        if (postArrayList.get(position) instanceof GovNews) {
            return DetailGovFragment.getInstance(postArrayList.get(position));
        } else {
            return new AdFragment();
        }

    }

    @Override
    public int getCount() {

        return postArrayList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Returns the cached fragment for the position if there is one. Otherwise the base class
        // creates or restores it, and the result is cached.
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            fragment = (Fragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        if (fragments.get(position) != null)
            fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Returns null for any position whose page is not currently instantiated.
     */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    /**
     * Replaces the list and resets dataSize, but does not call notifyDataSetChanged itself.
     */
    public void setData(ArrayList<GovBaseFeature> postArrayList) {
        this.postArrayList = postArrayList;
        this.dataSize = postArrayList.size();
    }

    private void notifyAdapter() {
        int newSize = postArrayList.size();
        // Notifies only when the list has grown since dataSize was last recorded. For 10 items
        // grown to 12, dataSize becomes 12 and the pager refreshes; an equal or smaller size does
        // nothing.
        if (newSize > dataSize) {
            dataSize = newSize;
            notifyDataSetChanged();
        }
    }
}
