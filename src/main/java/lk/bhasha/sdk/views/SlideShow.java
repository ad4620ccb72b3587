/*
 * Turns a ViewPager into a self-advancing carousel. setAdapter wraps the caller's SlideShowAdapter
 * in a PagerAdapter. That adapter takes its page count from the shared objects list. setAdapter
 * then starts the show. Starting replaces the pager's private scroller with one whose scroll
 * duration is fixed. It also schedules a handler task that moves one page forward every changeRate
 * ms and wraps from the last page to the first. The task is cancelled while the pager is detached
 * from the window and restarted when the pager is attached again.
 */
package lk.bhasha.sdk.views;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.util.List;

public class SlideShow {

    /**
     * Delay in ms between automatic slide changes. The task reads it each time it reposts itself,
     * so a new value applies from the next tick.
     */
    private int changeRate = 3000;
    /**
     * Duration in ms of each page-change scroll. It is read only when createSlideShow builds the
     * scroller, so it must be set before setAdapter.
     */
    private int changeAnimationTime = 2000;

    /**
     * Backing list whose size is the page count that BaseSlideShowAdapter.getCount reports.
     */
    private List<?> objects;

    private ViewPager pager;
    private BaseSlideShowAdapter slideShowAdapter;
    /**
     * Created by the first createSlideShow. A non-null value means the repeating task and the
     * attach listener are already registered.
     */
    private Handler postHandler;

    public SlideShow(ViewPager pager){
        this.pager = pager;
    }

    /**
     * Sets the slide show change rate
     * @param millis Change rate (ms)
     */
    public void setChangeRate(int millis){
        changeRate = millis;
    }

    /**
     * Sets the slide change animation time
     * @param millis Animation time (ms)
     */
    public void setChangeAnimationTime(int millis){
        changeAnimationTime = millis;
    }

    /**
     * Set slide show adapter
     * @param showAdapter Adapter that provides slides
     * @param objects Arbitrary list of objects that the element are generated from
     */
    public void setAdapter(SlideShowAdapter showAdapter, List<?> objects){
        // Assigned before the pager gets its adapter, because the pager asks getCount, which reads
        // this list.
        this.objects = objects;
        this.slideShowAdapter = new BaseSlideShowAdapter(showAdapter);
        this.pager.setAdapter(slideShowAdapter);
        createSlideShow(objects);
    }

    private void createSlideShow(List<?> objects) {
        this.objects = objects;

        // An empty list hides the pager and returns before the scroller swap and the timer, so
        // nothing auto-advances.
        if(objects.size() == 0){
            pager.setVisibility(View.GONE);
            return;
        }

        try {
            Field mScroller;
            // Reflection reaches the pager's private scroller field. If the lookup or the set
            // fails, the stack trace is printed and the pager keeps its default scroll speed.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(pager.getContext(), changeAnimationTime);
            mScroller.set(pager, scroller);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            e.printStackTrace();
        }

        pager.setCurrentItem(0);

        // On later setAdapter calls the existing timer is reused, so a second repeating task never
        // stacks on the first.
        if(postHandler == null) {
            // The Handler binds to the looper of the calling thread, so setAdapter must run on a
            // thread that has one.
            postHandler = new Handler();
            final Runnable slideRunnable = new Runnable() {
                @Override
                public void run() {
                    // The task advances and then reposts itself, so it repeats until its callbacks
                    // are removed.
                    next();
                    postHandler.postDelayed(this, changeRate);
                }
            };
            postHandler.postDelayed(slideRunnable, changeRate);
            pager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Removing before reposting leaves a single pending copy and restarts the full
                    // delay after reattachment.
                    postHandler.removeCallbacks(slideRunnable);
                    postHandler.postDelayed(slideRunnable, changeRate);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Stops the ticks while the pager is off the window.
                    postHandler.removeCallbacks(slideRunnable);
                }
            });
        }
    }

    /**
     * Smooth-scrolls to the following page, or back to 0 from the last page. With 3 pages the
     * index runs 0, 1, 2, 0. It does nothing until an adapter is set.
     */
    private void next() {
        if(slideShowAdapter == null)
            return;

        int currentIndex = pager.getCurrentItem();

        int total = slideShowAdapter.getCount();
        //if is last, move first
        if (currentIndex == total - 1)
            pager.setCurrentItem(0, true);
        else
            pager.setCurrentItem(currentIndex + 1, true);
    }

    /**
     * Every scroll the pager starts through this Scroller runs for the fixed duration, whatever
     * duration the pager passes in.
     */
    private class FixedSpeedScroller extends Scroller {

        private int mDuration;

        FixedSpeedScroller(Context context, int duration) {
            super(context);
            mDuration = changeAnimationTime;
            mDuration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }

    /**
     * The page count comes from objects, not from the wrapped adapter. Views are built by the
     * caller's adapter and attached to the container here.
     */
    private class BaseSlideShowAdapter extends PagerAdapter {

        private SlideShowAdapter adapter;

        BaseSlideShowAdapter(SlideShowAdapter adapter){
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            return objects.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every page gets the same title, because position is not passed on.
            return adapter.getTitle();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The identity check works because instantiateItem returns the view itself as the page
            // key.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The caller must return a view with no parent, since it is added to the container on
            // the next line.
            ViewGroup item = adapter.initItems(container, position);
            container.addView(item);
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast holds because instantiateItem always returns the page view.
            container.removeView((View) object);
        }
    }

    /**
     * Adapter used to provide slides
     */
    public interface SlideShowAdapter{
        String getTitle();

        /**
         * Creates the slide view for the given position
         * @param container Parent the slide is added to
         * @param position Slide position
         * @return The slide view
         */
        ViewGroup initItems(ViewGroup container, int position);
    }

}
