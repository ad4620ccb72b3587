/*
 * Keeps a ViewPager and its TabLayout in step. When a page becomes selected, the soft keyboard is
 * hidden and the tab at the same index is selected, unless it already is. The scroll callbacks are
 * left empty.
 */
package unnamed;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import lk.bhasha.helakuru.classified_module.activity.ClassifiedMainActivity;

/**
 * Page changes of the classified home: the keyboard of the page left behind goes away, and the
 * page's tab is the selected one.
 */
public class ClassifiedPageChangeListener implements ViewPager.OnPageChangeListener {
    public final ClassifiedMainActivity activity;
    public final TabLayout tabLayout;

    public ClassifiedPageChangeListener(ClassifiedMainActivity activity, TabLayout tabLayout) {
        this.activity = activity;
        this.tabLayout = tabLayout;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        ClassifiedMainActivity.hideKeyboard(activity, activity);
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        // getTabAt gives null for a position past the last tab, so that case does nothing. The
        // isSelected check means a page change that the tab itself caused does not select the tab
        // a second time.
        if (tab != null && !tab.isSelected()) tab.select();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
