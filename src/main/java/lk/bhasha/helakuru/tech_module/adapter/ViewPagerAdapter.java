/*
 * Supplies the two pages of a ViewPager2: page 0 builds a MainFragment and page 1 a
 * SavedArticleFragment, each given the navigation bar height and its own page index.
 */
package lk.bhasha.helakuru.tech_module.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import lk.bhasha.helakuru.tech_module.fragment.MainFragment;
import lk.bhasha.helakuru.tech_module.fragment.SavedArticleFragment;

public class ViewPagerAdapter extends FragmentStateAdapter {

    private final int navBarHeight;

    public ViewPagerAdapter(@NonNull FragmentActivity fragmentActivity, int navBarHeight) {
        super(fragmentActivity);
        this.navBarHeight = navBarHeight;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Any position other than 0 yields the saved-articles page; with a count of 2 that can
        // only be position 1.
        return position == 0 ? MainFragment.newInstance(navBarHeight, position)
                : SavedArticleFragment.newInstance(navBarHeight, position);
    }

    @Override
    public int getItemCount() {
        return 2;
    }
}
