/*
 * Supplies the pages of a swipeable news pager from a list of BaseFeature items. News entries get
 * a DetailNewsFragment built with their position, and every other entry gets an AdFragment.
 * instantiateItem records each fragment it returns in a SparseArray keyed by position, and
 * destroyItem drops it, so getFragment yields only pages currently alive and null otherwise.
 * dataSize holds the list size last recorded, used as the baseline for growth checks.
 */
package lk.bhasha.helakuru.news_module.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import lk.bhasha.helakuru.model.BaseFeature;
import lk.bhasha.helakuru.model.News;
import lk.bhasha.helakuru.news_module.fragment.AdFragment;
import lk.bhasha.helakuru.news_module.fragment.DetailNewsFragment;

public class NewsPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<BaseFeature> postArrayList;
    private final SparseArray<Fragment> fragments;
    private int dataSize;

    public NewsPagerAdapter(@NonNull FragmentManager fm, @NonNull ArrayList<?> postArrayList) {
        super(fm);
        this.fragments = new SparseArray<>();
        this.postArrayList = (ArrayList<BaseFeature>) postArrayList;
        dataSize = postArrayList.size();
    }


    @Override
    public Fragment getItem(int position) {
        if (postArrayList.get(position) instanceof News) {
            return DetailNewsFragment.getInstance(postArrayList.get(position), position);
        } else {
            return new AdFragment();
        }
    }


    @Override
    public int getCount() {

        if (postArrayList.size() != 1) {
            return postArrayList.size();
        }
        return 1;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            // On a miss the base class creates or restores the fragment, calling getItem when it
            // needs a new one.
            fragment = (Fragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removed before the base call so getFragment stops returning a page that is being torn
        // down.
        if (fragments.get(position) != null) {
            fragments.remove(position);
        }
        super.destroyItem(container, position, object);
    }



    public Fragment getFragment(int position) {
        return fragments.get(position);
    }



    public void setData(ArrayList<BaseFeature> postArrayList) {
        this.postArrayList = postArrayList;
        dataSize = postArrayList.size();
    }


    private void notifyAdapter() {

        int newDataSize = postArrayList.size();

        // Only growth triggers a refresh: going from 10 to 12 items notifies the pager, while 12
        // to 10 leaves it unchanged.
        if (newDataSize > this.dataSize) {
            dataSize = newDataSize;
            notifyDataSetChanged();
        }

    }
}
