/*
 * Lets a host react when the user presses on or drags across the pager and when they lift, through
 * an optional listener set with setTouchEventListener.
 */
package lk.bhasha.helakuru.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that reports touches to a listener and consumes down and move events itself.
 */
public class ProSliderViewPager extends ViewPager {
    private OnTouchEventListener touchListener;

    public interface OnTouchEventListener{
        public void onTouch();
        public void onRelease();
    }

    public ProSliderViewPager(Context context) {
        super(context);
    }

    public ProSliderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchEventListener(OnTouchEventListener listener){
        touchListener = listener;
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        // Down and move return true without reaching super, so the pager's own dispatch never
        // receives them; up reports onRelease and then, like every other action, falls through to
        // super.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if(touchListener != null){
                    touchListener.onTouch();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if(touchListener != null){
                    touchListener.onRelease();
                }
        }

        return super.dispatchTouchEvent(event);
    }
}
