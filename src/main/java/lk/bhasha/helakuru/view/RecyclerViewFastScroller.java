/*
 * Puts a draggable handle and an optional text bubble beside a RecyclerView and keeps them in step
 * both ways: dragging the handle scrolls the list to the matching item, and scrolling the list
 * moves the handle. setViewsToUse must be called first to inflate the handle and bubble, then
 * setRecyclerView to attach the list. The view height recorded in onSizeChanged drives all
 * position math, and the handle's selected state marks an active drag so list scroll updates don't
 * move the handle under the finger. Drag start, progress and end are reported to an optional
 * OnScrollListener.
 */
package lk.bhasha.helakuru.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

/**
 * Reusable fast scroller layout that scrolls a RecyclerView
 */
public class RecyclerViewFastScroller extends LinearLayout {

    /**
     * Height in pixels from onSizeChanged; zero until the first layout, and the base of every
     * handle and item position calculation.
     */
    private int viewHeight;
    private boolean initialized = false;
    /**
     * Must be set through setViewsToUse before any touch or scroll, since onTouchEvent and
     * moveHandleTo use it without a null check.
     */
    private View handleView;
    TextViewPlus bubbleView;
    private RecyclerView recyclerView;
    /**
     * Kept so a new touch can cancel a running fade; reset to null when a fade-out ends or is
     * cancelled.
     */
    ObjectAnimator bubbleAnimator = null;
    private RecyclerViewFastScroller.OnScrollListener scrollListener;


    /**
     * The RecyclerView's adapter must implement this, because onTouchEvent casts the adapter to it
     * to get the bubble text for the target item.
     */
    public interface BubbleTextGetter {
        public String getTextToShowInBubble(int pos);
    }

    public RecyclerViewFastScroller(Context context) {
        super(context);
        init(context);
    }

    public RecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecyclerViewFastScroller(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setOnScrollListener(RecyclerViewFastScroller.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * The initialized flag makes repeat calls return early; disabling child clipping lets children
     * draw outside their own bounds.
     */
    protected void init(Context context) {
        if (initialized) {
            return;
        }

        initialized = true;
        setOrientation(HORIZONTAL);
        setClipChildren(false);
    }

    /**
     * Inflates the layout into this view; if bubbleResId matches nothing the bubble stays null,
     * and all bubble code checks for that. The bubble starts invisible until a drag begins.
     */
    public void setViewsToUse(int layoutResId, int bubbleResId, int handleResId) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(layoutResId, this, true);
        bubbleView = findViewById(bubbleResId);
        if (bubbleView != null) {
            bubbleView.setVisibility(View.INVISIBLE);
        }
        handleView = findViewById(handleResId);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewHeight = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Presses left of the handle's start padding are not claimed, so the event passes
                // on to views beneath.
                if (event.getX() < handleView.getX() - ViewCompat.getPaddingStart(handleView)) {
                    return false;
                }
                if (bubbleAnimator != null) {
                    bubbleAnimator.cancel();
                }
                if (bubbleView != null && bubbleView.getVisibility() == View.INVISIBLE) {
                    if (bubbleView != null) {
                        bubbleView.setVisibility(View.VISIBLE);
                    }
                    if (bubbleAnimator != null) {
                        bubbleAnimator.cancel();
                    }
                    bubbleAnimator = ObjectAnimator.ofFloat(bubbleView, "alpha", 0f, 1f).setDuration(100);
                    bubbleAnimator.start();
                }
                handleView.setSelected(true);
                if (scrollListener != null)
                    scrollListener.onScrollingStart();
            // Down has no break and falls into move, so the press position itself scrolls the
            // list.
            case MotionEvent.ACTION_MOVE:
                final float y = event.getY();
                moveHandleTo(y);

                if (recyclerView != null) {
                    int itemCount = recyclerView.getAdapter().getItemCount();
                    float pos;
                    // The top and near-bottom cases snap to the first and last item; a handle
                    // bottom within 5 px of the view's bottom counts as the end.
                    if (handleView.getY() == 0) {
                        pos = 0;
                    } else if (handleView.getY() + handleView.getHeight() >= viewHeight - 5) {
                        pos = 1;
                    } else {
                        pos = y / viewHeight;
                    }
                    // E.g. 50 items, a 1000 px view and y = 500 give pos 0.5 and item 25; pos 1
                    // gives 50, clamped to the last index 49.
                    int targetPos = Math.min(itemCount - 1, Math.max(0, (int) (pos * itemCount)));

                    // The layout manager must be a LinearLayoutManager; offset 0 puts the target
                    // item at the top of the list.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(targetPos, 0);
                    String text = ((RecyclerViewFastScroller.BubbleTextGetter) recyclerView.getAdapter()).getTextToShowInBubble(targetPos);
                    // The adapter's text goes through SettRenderingEngine before it is placed in
                    // the TextViewPlus bubble.
                    String settText = new SettRenderingEngine(getContext()).getSettString(text);
                    if (bubbleView != null) {
                        bubbleView.setText(settText);
                    }
                }
                if (scrollListener != null) {
                    scrollListener.onScrollProgress();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the selected state lets list scrolls drive the handle again. Both end
                // and cancel hide the bubble and null the animator, so the next down finds it
                // INVISIBLE and fades it in.
                handleView.setSelected(false);
                if (bubbleView != null) {
                    if (bubbleAnimator != null) {
                        bubbleAnimator.cancel();
                    }
                    bubbleAnimator = ObjectAnimator.ofFloat(bubbleView, "alpha", 1f, 0f).setDuration(100);
                    bubbleAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            bubbleView.setVisibility(View.INVISIBLE);
                            bubbleAnimator = null;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            super.onAnimationCancel(animation);
                            bubbleView.setVisibility(View.INVISIBLE);
                            bubbleAnimator = null;
                        }
                    });
                    bubbleAnimator.start();
                }
                if (scrollListener != null) {
                    scrollListener.onScrollingEnd();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Moves the scroll listener from the old RecyclerView to the new one; passing null only
     * detaches. A one-shot pre-draw listener then places the handle for the current scroll
     * position before the next draw, even when the same RecyclerView is passed again.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView != recyclerView) {
            if (this.recyclerView != null) {
                this.recyclerView.removeOnScrollListener(recyclerScrollListener);
            }
            this.recyclerView = recyclerView;

            if (recyclerView == null) {
                return;
            }

            recyclerView.addOnScrollListener(recyclerScrollListener);
        }
        if (recyclerView != null) {
            recyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);

                    if (bubbleView != null && !handleView.isSelected()) {
                        final int verticalScrollOffset = recyclerView.computeVerticalScrollOffset();
                        final int verticalScrollRange = recyclerView.computeVerticalScrollRange();
                        // E.g. offset 500, range 3000 and a 1000 px view give 500 / 2000 = 0.25,
                        // so the handle is centred at 250 px.
                        float proportion = (float) verticalScrollOffset / ((float) verticalScrollRange - viewHeight);
                        moveHandleTo(viewHeight * proportion);
                    }

                    return true;
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(recyclerScrollListener);
            recyclerView = null;
        }
    }

    /**
     * Centres the handle on y within the view, e.g. view 1000 px, handle 100 px: y 30 gives -20,
     * clamped to 0; y 990 gives 940, clamped to 900. maxDis / 2 is integer division.
     */
    private void moveHandleTo(float y) {
        int maxDis = handleView.getHeight();
        int handleMaxY = viewHeight - maxDis;
        handleView.setY(Math.min(Math.max(0, (int) (y - maxDis / 2)), handleMaxY));

        if (bubbleView != null) {
            int bubbleHeight = bubbleView.getHeight();
            // The bubble's bottom edge sits at y, but stays at least half a handle height above
            // the view's bottom.
            int bubbleMaxY = viewHeight - bubbleHeight - maxDis / 2;
            bubbleView.setY(Math.min(Math.max(0, (int) (y - bubbleHeight)), bubbleMaxY));
        }
    }

    /**
     * One final instance, so removeOnScrollListener finds the same object that was added.
     */
    private final RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (bubbleView == null || handleView.isSelected()) return;

            final int verticalScrollOffset = recyclerView.computeVerticalScrollOffset();
            final int verticalScrollRange = recyclerView.computeVerticalScrollRange();
            float proportion = (float) verticalScrollOffset / ((float) verticalScrollRange - viewHeight);
            moveHandleTo(viewHeight * proportion);
        }
    };

    /**
     * Start fires on a down that hits the handle area, progress on each down or move, end on up or
     * cancel.
     */
    public interface OnScrollListener {
        public void onScrollingStart();

        public void onScrollProgress();

        public void onScrollingEnd();
    }
}
