/*
 * Supplies the fragments for a view pager of theme categories. With themeStoreOnly set it shows
 * one page built by passing 1 to ThemeCategoryFragment.getInstance. Otherwise it shows two pages,
 * each passing its own position (0 or 1). Fragments the pager instantiates are cached by position
 * and dropped when destroyed, so getFragment returns null for any page not currently instantiated.
 */
package lk.bhasha.helakuru.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import lk.bhasha.helakuru.fragment.ThemeCategoryFragment;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    public static final int THEME_STORE_TYPE = 1;

    private final boolean themeStoreOnly;
    private final int storeType;
    private final SparseArray<Fragment> fragments = new SparseArray<>();

    public ViewPagerAdapter(@NonNull FragmentManager fm, int storeType, boolean themeStoreOnly) {
        super(fm);
        this.storeType = storeType;
        this.themeStoreOnly = themeStoreOnly;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (themeStoreOnly) {
            return ThemeCategoryFragment.getInstance(THEME_STORE_TYPE);
        } else {
            return ThemeCategoryFragment.getInstance(position);
        }
    }

    @Override
    public int getCount() {
        return themeStoreOnly ? 1 : 2;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Stores what the base class returned, which may be a fragment the FragmentManager
        // restored rather than a fresh getItem result, so getFragment hands back the live
        // instance.
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }
}
