/*
 * Shows a swipeable set of posts, with one SithaluDetailNewsFragment per page, built from the
 * intent extras. onCreate fills posts before it sets the adapter, so getCount and getItem read the
 * full list from the start. The pager adapter records each live page fragment by its position, so
 * getViewPagerFragment together with getCurrentIndex can reach the fragment on screen. Every page
 * gets the same thumbnail URL, reply id and focus id.
 */
package lk.bhasha.helakuru.sithulu_module.activity;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
import lk.bhasha.helakuru.sithulu_module.fragment.SithaluDetailNewsFragment;
import lk.bhasha.helakuru.sithulu_module.model.FeedResponseBody;
import lk.bhasha.helakuru.util.Utils;

/**
 * One post with its comments and replies (SithaluDetailNewsFragment), one page per post of
 * "comment_list", or the single post "comment_data_item" when the list is empty. A comment id in
 * "extra_focus_comment_id" is scrolled to; "extra_edit_reply_id" opens a reply for editing.
 */
public class SithaluDetailActivity extends HelakuruBaseActivity {

    /**
     * Pages in order. The adapter reads this list by position, so it must not change without the
     * adapter being notified.
     */
    private final List<FeedResponseBody> posts = new ArrayList<>();
    private ViewPager viewPager;
    private ImageView imgShareSithalu;
    private DetailPagerAdapter pagerAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sithalu_activity_detail);
        Utils.sendViewToAnalytics(this, "sithalu_detail_view");
        viewPager = findViewById(R.id.view_pager_sithalu_detail);
        imgShareSithalu = findViewById(R.id.img_sithalu_detail_share);

        List<FeedResponseBody> list = (List<FeedResponseBody>) getIntent().getSerializableExtra(Constants.EXTRA_COMMENT_LIST);
        FeedResponseBody commentData = (FeedResponseBody) getIntent().getSerializableExtra(Constants.EXTRAS_COMMENT_DATA);
        // The list extra wins. commentData is used only when the list is missing or empty, and
        // then it gives a single page. If both are missing, posts stays empty and the pager has no
        // pages.
        if (list != null) {
            posts.addAll(list);
        }
        if (posts.isEmpty() && commentData != null) {
            posts.add(commentData);
        }
        String thumbUrl = getIntent().getStringExtra(Constants.EXTRA_SITHALU_POST_THAMB_URL);
        // The defaults are 0 for no reply to edit and -1 for no comment to focus. Both values go
        // unchanged to every page.
        int replyId = getIntent().getIntExtra(Constants.EXTRA_EDIT_REPLY_ID, 0);
        int focusId = getIntent().getIntExtra(Constants.EXTRA_FOCUS_COMMENT_ID, -1);

        pagerAdapter = new DetailPagerAdapter(getSupportFragmentManager(), thumbUrl, replyId, focusId);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * The view the pull-to-refresh guide points at.
     */
    public View getViewForShowCaseOnly() {
        return viewPager;
    }

    public ImageView getImgShareSithalu() {
        return imgShareSithalu;
    }

    public int getCurrentIndex() {
        return viewPager.getCurrentItem();
    }

    /**
     * Returns the fragment held for index. It returns null when that page is not currently
     * instantiated, because the SparseArray holds only live pages.
     */
    public Fragment getViewPagerFragment(int index) {
        return pagerAdapter.pages.get(index);
    }

    private class DetailPagerAdapter extends FragmentStatePagerAdapter {
        private final SparseArray<Fragment> pages = new SparseArray<>();
        private final String thumbUrl;
        private final int replyId;
        private final int focusId;

        DetailPagerAdapter(FragmentManager fm, String thumbUrl, int replyId, int focusId) {
            // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen reaches the
            // resumed state; neighbouring pages stay started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.thumbUrl = thumbUrl;
            this.replyId = replyId;
            this.focusId = focusId;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return SithaluDetailNewsFragment.getInstance(posts.get(position), null, thumbUrl, replyId, focusId);
        }

        @Override
        public int getCount() {
            return posts.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // super may return a fragment it already holds instead of calling getItem. Recording
            // the fragment here catches both new and reused pages.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            pages.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The entry is dropped before super removes the fragment, so pages never points at a
            // destroyed page.
            pages.remove(position);
            super.destroyItem(container, position, object);
        }
    }
}
