/*
 * Shows a horizontal carousel of four fixed promotional slides and can move through them
 * automatically. The constructor builds dataList from string and drawable resources and creates a
 * layout manager, a smooth scroller and a Handler; setModels then hands dataList to the carousel.
 * scrollItems scrolls to the item after the last visible one, wraps to the first at the end and
 * posts itself again after 5000 ms. That loop keeps going until removeHandler removes the pending
 * callback or the adapter is null.
 */
package lk.bhasha.helakuru.epoxy.models;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.airbnb.epoxy.Carousel;
import com.airbnb.epoxy.EpoxyModel;

import java.util.ArrayList;
import java.util.List;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.util.Utils;

public class CustomCarousel extends Carousel {

    private ArrayList<DashboardSlidingItem_> dataList;
    private final Context context;
    private final Runnable runnable;
    private final Handler handler;
    private final LinearLayoutManager layoutManager;
    private final SmoothScroller smoothScroller;

    public CustomCarousel(Context context) {
        super(context);
        this.context = context;
        Log.d("CustomCarousel", "slider - CustomCarousel constructor invoked\n\n");
        this.dataList = new ArrayList<>();
        this.setDataList(context);

        // One Runnable instance is kept so that removeHandler can remove the exact callback that
        // scrollItems posted.
        runnable = this::scrollItems;
        // A Handler built with no arguments posts to the looper of the thread that constructs the
        // carousel.
        handler = new Handler();

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        // SNAP_TO_START lines up the target item's leading edge with the start of the list, and
        // the scroll direction comes from the shared layoutManager.
        smoothScroller = new LinearSmoothScroller(context) {
            @Override
            protected int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return layoutManager.computeScrollVectorForPosition(targetPosition);
            }
        };

    }


    @Override
    protected SnapHelperFactory getSnapHelperFactory() {
        return new SnapHelperFactory() {
            @Override
            public SnapHelper buildSnapHelper(Context context) {
                // After a fling, LinearSnapHelper settles the item nearest the centre.
                return new LinearSnapHelper();
            }
        };
    }


    @Override
    public void setModels(List<? extends EpoxyModel<?>> models) {
        // The carousel shows this class's own dataList.
        super.setModels(dataList);
    }

    @Override
    protected LayoutManager createLayoutManager() {
        // The same instance is used by scrollItems and smoothScroller, so position lookups match
        // what is on screen.
        return layoutManager;
    }

    public void removeHandler() {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    public void resetDataList(Context context) {
        this.setDataList(context);
    }

    public void scrollItems() {
        // Check if there are items available for scrolling
        RecyclerView.Adapter adapter = this.getAdapter();
        if (adapter == null) {
            return;
        }
        int itemCount = adapter.getItemCount();

        // Check if there are more items to scroll to
        int nextPosition = layoutManager.findLastVisibleItemPosition() + 1;
        // For example, with 4 items and item 3 the last visible one, nextPosition is 4, so it
        // wraps to 0; when nothing is visible the lookup gives -1 and nextPosition becomes 0.
        if (nextPosition >= itemCount) {
            nextPosition = 0;
        }
        // With zero items no scroll starts, but the next run is still scheduled; only a null
        // adapter ends the loop.
        if (itemCount > 0) {
            smoothScroller.setTargetPosition(nextPosition);
            layoutManager.startSmoothScroll(smoothScroller);
        }

        // Schedule the next scroll
        handler.postDelayed(runnable, 5000);
    }

    @Override
    public void addOnScrollListener(OnScrollListener onScrollListener) {
        super.addOnScrollListener(onScrollListener);
    }

    public void setDataList(Context context) {
        // Clear the current data list
        dataList.clear();
        // Ids are this time plus the index, so each rebuild gives the four slides new ids.
        long currentTime = System.currentTimeMillis();

        // icons, titles and descriptions are parallel arrays read by the same index, so all three
        // need at least four entries for the loop below.
        int[] icons = {
                R.drawable.sliding_ui_no_ads,
                R.drawable.sliding_ui_pro_stars,
                R.drawable.sliding_ui_keyboard,
                R.drawable.ico_profile
        };

        String[] titles = {
                context.getString(R.string.label_no_ads_title),
                context.getString(R.string.label_pro_stars_title),
                context.getString(R.string.label_keyboard_title),
                context.getString(R.string.label_other_services_title)
        };

        String[] descriptions = {
                context.getString(R.string.label_no_ads_desc),
                context.getString(R.string.label_pro_stars_desc),
                context.getString(R.string.label_keyboard_desc),
                context.getString(R.string.label_other_services_desc)
        };

        String imageUrl = null;

        // Add the 4 items to the list
        for (int i = 0; i < 4; i++) {
            Log.d("CustomCarousel", "slider - Titles: " + titles[i]);
            // Only the profile slide gets an image URL, taken from the stored user's profile
            // picture; it stays null when no user is returned.
            if(icons[i] == R.drawable.ico_profile){
               HelakuruUser helakuruUser = Utils.getHelakuruUser(context);
               if (helakuruUser != null){
                  imageUrl = helakuruUser.getProfilePic();
               }
            }else{
               imageUrl = null;
            }
            DashboardSlidingItem_ dashboardSlidingItem = new DashboardSlidingItem_()
                    .id(currentTime+i)
                    .tvTitle(titles[i])
                    .tvDesc(descriptions[i])
                    .icon(icons[i])
                    .imageUrl(imageUrl)
                    .context(context);
            dataList.add(dashboardSlidingItem);
        }
    }
}
