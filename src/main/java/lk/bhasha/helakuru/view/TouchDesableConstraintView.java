/*
 * A ConstraintLayout with a switch: after setEnableTouch(false) it intercepts and consumes every
 * touch so its children receive none; while enabled it neither intercepts nor consumes.
 */
package lk.bhasha.helakuru.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

public class TouchDesableConstraintView extends androidx.constraintlayout.widget.ConstraintLayout {

    /**
     * Starts true, so the layout passes touches through until disabled.
     */
    private boolean touchEnabled = true;

    public TouchDesableConstraintView(Context context) {
        super(context);
    }

    public TouchDesableConstraintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchDesableConstraintView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TouchDesableConstraintView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true steals the gesture from children, and onTouchEvent then consumes it.
        return !touchEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return !touchEnabled;
    }

    public void setEnableTouch(boolean enabled) {
        this.touchEnabled = enabled;
    }
}
