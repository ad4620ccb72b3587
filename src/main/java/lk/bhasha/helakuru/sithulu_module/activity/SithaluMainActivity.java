/*
 * Builds a ViewPager of topics, one SithaluMainFragment per topic, and selects the topic whose id
 * came in the intent. A cached first page of topics from the offline file shows at once.
 * loadTopics then fetches page 1 from the server and, while the wanted topic is not yet listed,
 * keeps fetching further pages until it appears or a short page ends the list. showTopics swaps in
 * the new list and moves the pager either to the wanted topic or, on first display, to page 0. The
 * adapter records live page fragments by position for getViewPagerFragment.
 */
package lk.bhasha.helakuru.sithulu_module.activity;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import lk.bhasha.helakuru.activity.HelakuruBaseActivity;
import lk.bhasha.helakuru.sithulu_module.R;
import lk.bhasha.helakuru.sithulu_module.config.Constants;
import lk.bhasha.helakuru.sithulu_module.fragment.SithaluMainFragment;
import lk.bhasha.helakuru.sithulu_module.model.NimithiObject;
import lk.bhasha.helakuru.util.Utils;

/**
 * The posts by topic: one page per topic (a nimithi, an image the posts are written about), each
 * page a SithaluMainFragment with that topic's posts. Opens on the topic given as
 * "extras_post_id_feed", else on the newest.
 */
public class SithaluMainActivity extends HelakuruBaseActivity {

    /**
     * Sent with every page of posts so the pages of one browse stay the same set; renewed when the
     * sort changes.
     */
    public static long timeStampMain = System.currentTimeMillis();
    /**
     * A server page with fewer topics than this is taken as the last one.
     */
    private static final int PAGE_SIZE = 10;

    private final List<NimithiObject> topics = new ArrayList<>();
    private ViewPager viewPager;
    private ProgressBar progressBar;
    private TopicPagerAdapter pagerAdapter;
    /**
     * Set to -1 when no topic was asked for. In that case only page 1 is fetched and the first
     * topic is selected.
     */
    private int topicId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sithalu_activity_main);
        Utils.sendViewToAnalytics(this, "sithalu_carousal_view");
        viewPager = findViewById(R.id.view_pager_sithalu_main);
        progressBar = findViewById(R.id.progress_bar_sithalu_main);
        topicId = getIntent().getIntExtra(Constants.EXTRAS_POST_ID_FROM_FEED, -1);
        // Renewed each time this screen opens, so this browse gets its own timestamp.
        timeStampMain = System.currentTimeMillis();

        pagerAdapter = new TopicPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // The cache holds only page 1, as written by loadTopics. A missing, non-list or empty
        // value shows nothing, and the server result decides.
        Object saved = Utils.readFromFile(this, Constants.OFFLINE_SITHALU_NIMITHI);
        if (saved instanceof List && !((List<?>) saved).isEmpty()) {
            showTopics((List<NimithiObject>) saved);
        }
        loadTopics(1);
    }

    /**
     * Reads pages of topics until the wanted one is among them or the list ends.
     */
    private void loadTopics(int page) {
        lk.bhasha.helakuru.sithulu_module.util.Utils.getNimithiFromServer(this, page, new lk.bhasha.helakuru.sithulu_module.util.Utils.onNimithiListener() {
            @Override
            public void onNimithiDownloadSuccess(List<NimithiObject> nimithiList) {
                // Page 1 starts from an empty list, so cached topics are replaced. Later pages
                // append to the topics gathered so far.
                List<NimithiObject> all = new ArrayList<>(page == 1 ? new ArrayList<>() : topics);
                all.addAll(nimithiList);
                if (page == 1) {
                    // Only the first page is cached, which matches what onCreate reads back.
                    Utils.writeOnFile(SithaluMainActivity.this, Constants.OFFLINE_SITHALU_NIMITHI, new ArrayList<>(nimithiList));
                }
                // Another page is fetched only when all three hold: a topic was asked for, it is
                // still missing, and this page was full. For example, if topic 57 is wanted and
                // page 1 brings 10 topics without it, those 10 are shown and page 2 is requested.
                // If page 2 brings 4, the 14 topics are shown even though 57 never appeared.
                if (indexOf(all, topicId) < 0 && topicId != -1 && nimithiList.size() >= PAGE_SIZE) {
                    topics.clear();
                    topics.addAll(all);
                    // The partial list is shown while the next page loads.
                    pagerAdapter.notifyDataSetChanged();
                    loadTopics(page + 1);
                } else {
                    showTopics(all);
                }
            }

            @Override
            public void onFail() {
                // Topics from the cache or from earlier pages stay in place. The no-data text
                // shows only when there are none.
                progressBar.setVisibility(View.GONE);
                if (topics.isEmpty()) {
                    findViewById(R.id.tv_sithalu_main_no_data).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void showTopics(List<NimithiObject> list) {
        // Worked out before topics is replaced; it is true when nothing was shown yet.
        boolean first = topics.isEmpty() || pagerAdapter.getCount() == 0;
        topics.clear();
        topics.addAll(list);
        pagerAdapter.notifyDataSetChanged();
        findViewById(R.id.tv_sithalu_main_no_data).setVisibility(topics.isEmpty() ? View.VISIBLE : View.GONE);
        int index = indexOf(topics, topicId);
        // A found topic is always selected. Otherwise the pager moves only on first display, so a
        // later refresh leaves the user on their page. For example, a missing id gives index -1,
        // which is clamped to 0.
        if (first || index >= 0) {
            viewPager.setCurrentItem(Math.max(index, 0), false);
        }
    }

    /**
     * Returns the position of the first topic with this id, or -1 when there is none.
     */
    private static int indexOf(List<NimithiObject> list, int id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == id) return i;
        }
        return -1;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public int getCurrentIndex() {
        return viewPager.getCurrentItem();
    }

    public SithaluMainFragment getViewPagerFragment(int index) {
        return pagerAdapter.pages.get(index);
    }

    private class TopicPagerAdapter extends FragmentStatePagerAdapter {
        private final SparseArray<SithaluMainFragment> pages = new SparseArray<>();

        TopicPagerAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // The fragment receives its position along with its topic.
            return SithaluMainFragment.getInstance(topics.get(position), position);
        }

        @Override
        public int getCount() {
            return topics.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes every notifyDataSetChanged recreate all pages, so a replaced
            // topic list never leaves an old topic's fragment at a position.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // super may return a fragment it already holds instead of calling getItem, so
            // recording the fragment here catches both new and reused pages.
            SithaluMainFragment fragment = (SithaluMainFragment) super.instantiateItem(container, position);
            pages.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removed before super destroys the fragment, so pages holds only live fragments.
            pages.remove(position);
            super.destroyItem(container, position, object);
        }
    }
}
