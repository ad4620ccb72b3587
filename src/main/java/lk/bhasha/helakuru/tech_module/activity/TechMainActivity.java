/*
 * Hosts the tech module's two pages, a read page and a saved page, in a ViewPager2 with swiping
 * turned off, so the page changes only through the MotionLayout bottom bar or the back key.
 * onCreate builds the bottom bar, and a task posted to the bar builds the pager and loading
 * indicator once the bar's height is known. Fragments and adapters call back into this activity:
 * communicate toggles the indicator and the bar, while the click, tab-notify and indicator-dot
 * methods look up the target fragment with getFragment and forward to it. The startAnimation flag
 * is set before each bar transition and decides which tab icons appear as the transition crosses
 * its midpoint.
 */
package lk.bhasha.helakuru.tech_module.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

import lk.bhasha.helakuru.activity.MainModuleBaseActivity;
import lk.bhasha.helakuru.listener.FragmentCommunicator;
import lk.bhasha.helakuru.tech_module.R;
import lk.bhasha.helakuru.tech_module.adapter.TabAdapter;
import lk.bhasha.helakuru.tech_module.adapter.ViewPagerAdapter;
import lk.bhasha.helakuru.tech_module.fragment.MainFragment;
import lk.bhasha.helakuru.tech_module.fragment.SavedArticleFragment;
import lk.bhasha.helakuru.tech_module.model.Tag;
import lk.bhasha.helakuru.tech_module.viewmodel.TechViewModel;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.util.AppHandler;

public class TechMainActivity extends MainModuleBaseActivity implements FragmentCommunicator {

    private MotionLayout motionLayout;
    /**
     * True when the bar is moving back to its start state (read page) and false when it is moving
     * to its end state (saved page); the transition listener reads it to pick which pair of icons
     * to show.
     */
    private boolean startAnimation = false;
    private ViewPager2 viewPager;
    private TechViewModel techViewModel;
    /**
     * Animated GIF loading indicator; it stays null until initViewPager runs.
     */
    private ImageView ivProgress;
    /**
     * Copied from the module in onCreate; it stays false when module is null.
     */
    private boolean showAds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content transitions must be requested before setContentView, so this call has to stay
        // ahead of it; the latest-article images set transition names that use this feature.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.activity_tech_main);
        // Scoped to this activity; the adapters reach this instance through getTechViewModel.
        techViewModel = new ViewModelProvider(this).get(TechViewModel.class);
        initBottomNavBar();
        if (module != null) {
           showAds = module.isShowAds();
        }
    }

    @Override
    protected String getInterstitialAdId() {
        return "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    }

    @Override
    public void onBackPressed() {
        // On the read page, back leaves the activity. On the saved page it returns to page 0 and
        // animates the bar back, setting startAnimation first so the listener shows the read
        // icons.
        if (viewPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            startAnimation = true;
            viewPager.setCurrentItem(0);
            motionLayout.transitionToStart();
        }
    }


    @Override
    public void communicate(int receiver) {

        // Codes: 1 shows the loading indicator, 2 hides it, 3 shows the bottom bar and 4 hides it;
        // any other value is ignored. ivProgress is assigned only in initViewPager, so codes 1 and
        // 2 depend on that having run.
        if (receiver == 1) {
            ivProgress.setVisibility(View.VISIBLE);

        } else if (receiver == 2) {
            ivProgress.setVisibility(View.GONE);

        } else if (receiver == 4) {
            motionLayout.setVisibility(View.GONE);

        } else if (receiver == 3) {
            motionLayout.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Calls with a bundle are ignored here.
     */
    @Override
    public void communicate(int receiver, Bundle bundle) {

    }

    @Override
    public void onAttachFragment(Fragment fragment) {

        // Gives each attached MainFragment this activity as its FragmentCommunicator, so it can
        // send the codes handled in communicate.
        if (fragment instanceof MainFragment) {
            ((MainFragment) fragment).setCommunicator(this);
        }
    }


    /**
     * Receives the measured bottom bar height, which is passed to the pager adapter and becomes
     * the indicator's bottom margin. Until this runs, viewPager and ivProgress are null.
     */
    private void initViewPager(int height) {

        viewPager = findViewById(R.id.view_pager_tech_main);
        // With swiping off, pages change only through the bar clicks and back handling, and those
        // also drive the bar animation.
        viewPager.setUserInputEnabled(false);
        ViewPagerAdapter viewPager2Adapter = new ViewPagerAdapter(this, height);
        viewPager.setAdapter(viewPager2Adapter);
        ivProgress = findViewById(R.id.iv_progress_tech_main);
        GlideApp.with(this).asGif().load(R.drawable.loading).into(ivProgress);

        // Keep the progress indicator above the bottom navigation bar
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivProgress.getLayoutParams();
        layoutParams.bottomMargin = height;

    }

    private void initBottomNavBar() {

        motionLayout = findViewById(R.id.bottom_nav_tech_main);
        // Posted so it runs after layout; before layout, getHeight returns 0.
        motionLayout.post(() -> initViewPager(motionLayout.getHeight()));

        View viewBgRead = motionLayout.findViewById(R.id.view_bg_read);
        View viewBgReading = motionLayout.findViewById(R.id.view_bg_reading);
        ImageView ivRead = motionLayout.findViewById(R.id.iv_read_icon_bottom_navigation);
        ImageView ivSaved = motionLayout.findViewById(R.id.iv_saved_icon_bottom_navigation);

        // Read tab: flags a move to the start state so the listener shows the read icons, then
        // shows page 0.
        viewBgRead.setOnClickListener(v -> {
            startAnimation = true;
            motionLayout.transitionToStart();
            viewPager.setCurrentItem(0);
            Utils.sendViewToAnalytics(this, "tech_read_tab_click_in_main_screen");
        });

        // Saved tab: does the reverse, moving to the end state and showing page 1.
        viewBgReading.setOnClickListener(v -> {
            startAnimation = false;
            motionLayout.transitionToEnd();
            viewPager.setCurrentItem(1);
            Utils.sendViewToAnalytics(this, "tech_saved_tab_click_in_main_screen");
        });

        motionLayout.addTransitionListener(new MotionLayout.TransitionListener() {
            @Override
            public void onTransitionStarted(MotionLayout motionLayout, int i, int i1) {
            }

            @Override
            public void onTransitionChange(MotionLayout motionLayout, int startId, int endId, float progress) {

                // Swap the tab icons around the middle of the transition
                if (progress >= 0.5 && progress < 0.6) {
                    // startAnimation, not startId or endId, picks the pair: true selects the read
                    // icon and false the saved icon. Several frames may fall inside the band, and
                    // each one sets the same drawables.
                    if (startAnimation) {
                        ivSaved.setImageDrawable(ContextCompat.getDrawable(TechMainActivity.this, R.drawable.tab_reading_default));
                        ivRead.setImageDrawable(ContextCompat.getDrawable(TechMainActivity.this, R.drawable.read_icon_selected));
                    } else {
                        ivSaved.setImageDrawable(ContextCompat.getDrawable(TechMainActivity.this, R.drawable.tab_reading_selected));
                        ivRead.setImageDrawable(ContextCompat.getDrawable(TechMainActivity.this, R.drawable.read_icon_default));
                    }
                }
            }

            @Override
            public void onTransitionCompleted(MotionLayout motionLayout, int i) {
            }

            @Override
            public void onTransitionTrigger(MotionLayout motionLayout, int i, boolean b, float v) {
            }
        });

    }

    /**
     * Forwards an article click to the page that owns the list. Position 0 goes to MainFragment
     * together with isLatestArticle; position 1 goes to SavedArticleFragment, which takes no such
     * flag. getFragment returns null for any other position, and then nothing happens.
     */
    public void handleAdapterClickEvent(int fragmentPosition, int adapterPosition, boolean isLatestArticle, RecyclerView.ViewHolder viewHolder) {

        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        if (!fragments.isEmpty()) {

            Fragment fragment = getFragment(fragmentPosition, fragments);

            if (fragment != null) {
                if (fragmentPosition == 0) {
                    ((MainFragment) fragment).startArticleDetailActivity(adapterPosition, isLatestArticle, viewHolder);
                } else {
                    ((SavedArticleFragment) fragment).startArticleDetailActivity(adapterPosition, viewHolder);
                }

            }
        }
    }

    public TechViewModel getTechViewModel() {
        return techViewModel;
    }

    /**
     * Refreshes one tab item in the page's tab adapter, passing the Tag as the payload. For the
     * saved page it also reruns that page's tab click handling with false.
     */
    public void notifyTabAdapter(int fragmentPosition, int tabPosition, Tag tag) {

        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        if (!fragments.isEmpty()) {
            Fragment fragment = getFragment(fragmentPosition, fragments);

            if (fragment != null) {

                if (fragmentPosition == 0) {
                    notifyAdapterInMainFragment(fragment, tabPosition, tag);
                } else {
                    notifyAdapterInSavedArticleFragment(fragment, tabPosition, tag);
                }

            }

        }
    }

    /**
     * Scans the fragment manager's list in order and returns the first MainFragment for position 0
     * or the first SavedArticleFragment for position 1. Any other position, or no match, gives
     * null.
     */
    private Fragment getFragment(int fragmentPosition, List<Fragment> fragments) {
        for (Fragment fragment : fragments) {
            if ((fragmentPosition == 0) && (fragment instanceof MainFragment)) {

                return fragment;

            } else if ((fragmentPosition == 1) && (fragment instanceof SavedArticleFragment)) {

                return fragment;

            }

        }
        return null;
    }

    private void notifyAdapterInMainFragment(Fragment fragment, int tabPosition, Tag tag) {

        if (fragment instanceof MainFragment) {
            ((MainFragment) fragment).getTabAdapter().notifyItemChanged(tabPosition, tag);
        }
    }

    private void notifyAdapterInSavedArticleFragment(Fragment fragment, int tabPosition, Tag tag) {

        if (fragment instanceof SavedArticleFragment) {
            SavedArticleFragment savedArticleFragment = (SavedArticleFragment) fragment;
            savedArticleFragment.getTabAdapter().notifyItemChanged(tabPosition, tag);
            savedArticleFragment.handleTabClickEvent(tabPosition, false);
        }
    }

    /**
     * Animates the tab indicator dot from the old tab to the tapped one. viewTvDot is the tapped
     * tab's dot, and its on-screen x is the end point.
     */
    public void moveTabIndicator(int fragmentPosition, int tabPosition, int currentTabPosition, View viewTvDot, Tag tag) {

        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        if (!fragments.isEmpty()) {
            Fragment fragment = getFragment(fragmentPosition, fragments);
            if (fragment != null) {
                if (fragmentPosition == 0) {
                    moveIndicatorDotInMainFragment(fragment, tabPosition, currentTabPosition, viewTvDot, tag);
                } else {
                    moveIndicatorDotInSavedArticleFragment(fragment, tabPosition, currentTabPosition, viewTvDot);
                }

            }
        }

    }

    /**
     * Unlike the saved page, the main page also reloads its articles, filtered by the new tag,
     * before the dot moves.
     */
    private void moveIndicatorDotInMainFragment(Fragment fragment, int tabPosition, int currentTabPosition, View viewTvDot, Tag tag) {

        if (fragment instanceof MainFragment) {
            MainFragment mainFragment = (MainFragment) fragment;
            mainFragment.loadArticlesWithNewFilter(tag);
            // This is null when the old tab's row is not laid out, for example after it has
            // scrolled off screen.
            TabAdapter.TabViewHolder viewHolder = (TabAdapter.TabViewHolder) mainFragment.getTabList().findViewHolderForAdapterPosition(currentTabPosition);
            int currentPosition;
            if (viewHolder != null) {
                int[] array = new int[2];
                viewHolder.getTvDot().getLocationOnScreen(array);
                // Index 0 of getLocationOnScreen holds the x coordinate.
                currentPosition = array[0];
            } else {
                // Old tab is off screen: start from the edge it scrolled out of
                if (currentTabPosition > tabPosition) {
                    // Example: moving from tab 6 back to tab 1 while tab 6 is off screen starts
                    // the dot at the screen width, which is the right edge.
                    currentPosition = AppHandler.getWidth(this);
                } else {
                    currentPosition = 0;
                }
            }

            int[] nextPosition = new int[2];
            viewTvDot.getLocationOnScreen(nextPosition);
            mainFragment.animateIndicatorDot(currentPosition, nextPosition[0], tabPosition);
        }
    }

    /**
     * Uses the same start-point rules as the main page but does not reload articles.
     */
    private void moveIndicatorDotInSavedArticleFragment(Fragment fragment, int tabPosition, int currentTabPosition, View viewTvDot) {

        if (fragment instanceof SavedArticleFragment) {
            SavedArticleFragment savedArticleFragment = (SavedArticleFragment) fragment;
            TabAdapter.TabViewHolder viewHolder = (TabAdapter.TabViewHolder) savedArticleFragment.getTabList().findViewHolderForAdapterPosition(currentTabPosition);
            int currentPosition;
            if (viewHolder != null) {
                int[] array = new int[2];
                viewHolder.getTvDot().getLocationOnScreen(array);
                currentPosition = array[0];
            } else {
                if (currentTabPosition > tabPosition) {
                    currentPosition = AppHandler.getWidth(this);
                } else {
                    currentPosition = 0;
                }
            }

            int[] nextPosition = new int[2];
            viewTvDot.getLocationOnScreen(nextPosition);
            savedArticleFragment.animateIndicatorDot(currentPosition, nextPosition[0], tabPosition);
        }
    }

    /**
     * Returns the value captured from the module in onCreate.
     */
    public boolean isShowAds() {
        return showAds;
    }

}
