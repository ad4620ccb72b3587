/*
 * Stateless, so one shared instance can serve every app bar.
 */
package unnamed;

import com.google.android.material.appbar.AppBarLayout;

import lk.bhasha.helakuru.classified_module.R;

/**
 * Fades the recent ads' header image as the app bar collapses over it.
 */
public class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    public static final AppBarOffsetListener INSTANCE = new AppBarOffsetListener();

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int range = appBarLayout.getTotalScrollRange();
        if (range > 0) {
            // The offset runs from 0 when expanded to minus the range when collapsed, so alpha
            // goes from 1 to 0. For example, a range of 200 at an offset of -50 gives 0.75.
            appBarLayout.findViewById(R.id.img_header_text).setAlpha(1f + verticalOffset / (float) range);
        }
    }
}
