/*
 * Supplies the pages of a ViewPager in a mode picked by type: prediction lists (two pages, Sinhala
 * then English), wallpapers (one page per theme) or type 4, which supplies tab titles here.
 * instantiateItem records each live fragment by its position so that callers can reach it through
 * getFragment.
 */
package lk.bhasha.helakuru.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import lk.bhasha.helakuru.fragment.PredictionListFragment;
import lk.bhasha.helakuru.fragment.WallpaperViewFragment;
import lk.bhasha.helakuru.model.Theme;

public class StatePagerAdapter extends FragmentStatePagerAdapter {

    public static final int PREDICTION_TYPE = 3;
    public static final int WALLPAPER_TYPE = 5;
    private static final String[] PREDICTION_TAB_TITLES = new String[]{"Sinhala", "English"};
    /**
     * Tab titles for type 4, in page order.
     */
    private static final String[] LANGUAGE_TAB_TITLES = new String[]{"English", "\u0dc3\u0e62\u0e5c\u0dc4\u0dbd"};

    private ArrayList<Theme> themes;
    private final int type;
    /**
     * Maps page position to fragment and is filled by instantiateItem.
     */
    private final HashMap<Integer, Fragment> fragments = new HashMap<>();

    public StatePagerAdapter(FragmentManager fm, int type) {
        super(fm);
        this.type = type;
    }

    public StatePagerAdapter(FragmentManager fm, ArrayList<?> themes, int type) {
        this(fm, type);
        // The list is cast without checking its element type; this class only reads its size.
        this.themes = (ArrayList<Theme>) themes;
    }

    @Override
    public Fragment getItem(int position) {
        // Any type other than PREDICTION_TYPE or WALLPAPER_TYPE gets a null fragment from getItem.
        switch (type) {
            case 4:
                return null;
            case PREDICTION_TYPE:
                return PredictionListFragment.getInstance(position);
            case WALLPAPER_TYPE:
                return WallpaperViewFragment.getInstance(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        // Wallpaper mode has one page per theme, and a null list gives 0; every other mode has
        // exactly two pages.
        if (type == WALLPAPER_TYPE) {
            return themes == null ? 0 : themes.size();
        } else {
            return 2;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (type) {
            case 4:
                // The position must be 0 or 1, because each title array holds two entries,
                // matching getCount's value of 2 for these modes.
                return LANGUAGE_TAB_TITLES[position];
            case PREDICTION_TYPE:
                return PREDICTION_TAB_TITLES[position];
        }
        // Wallpaper mode falls through to the default PagerAdapter title, which is null.
        return super.getPageTitle(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super returns either an existing fragment or one restored from saved state, so recording
        // it here keeps the map in step after a state restore too.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only types 4 and WALLPAPER_TYPE drop the entry; prediction fragments stay in the map
        // after their page is destroyed.
        if (type == 4 || type == WALLPAPER_TYPE) {
            fragments.remove(position);
        }
        super.destroyItem(container, position, object);
    }

    /**
     * Returns null for a position that was never instantiated or has since been removed.
     */
    public Fragment getFragment(int key) {
        return fragments.get(key);
    }

}
