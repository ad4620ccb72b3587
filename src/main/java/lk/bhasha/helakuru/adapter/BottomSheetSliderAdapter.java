/*
 * Supplies four pager pages, each built by ProBottomSheetSliderFragment.getInstance from the page
 * position and the pro flag given at construction. It also keeps a position-to-fragment map of the
 * pages currently instantiated, so callers can reach a live page fragment through getFragment.
 */
package lk.bhasha.helakuru.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import lk.bhasha.helakuru.fragment.ProBottomSheetSliderFragment;

public class BottomSheetSliderAdapter extends FragmentPagerAdapter {

    public static final int THEME_STORE_TYPE = 1;

    /**
     * Filled in instantiateItem and cleared in destroyItem, so getFragment returns null for any
     * page that is not currently attached.
     */
    private final SparseArray<Fragment> fragments = new SparseArray<>();

    private boolean proMode;

    public BottomSheetSliderAdapter(@NonNull FragmentManager fragmentManager, boolean proMode) {
        super(fragmentManager);
        this.proMode = proMode;
    }

    @Override
    public Fragment getItem(int position) {
        return ProBottomSheetSliderFragment.getInstance(position, proMode);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The superclass may hand back a fragment the FragmentManager already holds instead of
        // calling getItem, so the map records whatever instance is actually shown.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Nullable
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // Fixed at four pages whatever the pro flag is.
        return 4;
    }
}
