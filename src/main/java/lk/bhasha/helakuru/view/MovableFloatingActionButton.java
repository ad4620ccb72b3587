/*
 * A floating action button that acts as its own touch listener so it can be dragged. ACTION_DOWN
 * stores the raw touch point and the offset to the view's position; each ACTION_MOVE places the
 * view under the finger, kept inside the parent minus the margins; ACTION_UP treats a movement
 * under 10 px on both axes as a click and otherwise reports the nearer side edge and the last y to
 * the listener. The button does not snap to that edge by itself.
 */
package lk.bhasha.helakuru.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MovableFloatingActionButton extends FloatingActionButton implements View.OnTouchListener {
    /**
     * Last clamped position from ACTION_MOVE, read again on ACTION_UP.
     */
    private float currentX;
    private float currentY;
    private float touchDownRawX;
    private float touchDownRawY;
    private float offsetX;
    private float offsetY;

    private OnMovedListener movedListener;

    public MovableFloatingActionButton(Context context) {
        super(context);
        this.setOnTouchListener(this);
    }

    public MovableFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnTouchListener(this);
    }

    public MovableFloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setOnTouchListener(this);
    }

    public boolean onTouch(View view, MotionEvent event) {
        // The cast requires margin layout params; other params throw ClassCastException.
        ViewGroup.MarginLayoutParams lParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Remember where we started (for dragging)
            touchDownRawX = event.getRawX();
            touchDownRawY = event.getRawY();
            // Calculate the offset for this View.
            offsetX = view.getX() - touchDownRawX;
            offsetY = view.getY() - touchDownRawY;
            return true;
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Follow the finger, kept inside the parent's bounds and margins.
            int viewWidth = view.getWidth();
            int viewHeight = view.getHeight();
            View parent = (View) view.getParent();
            int parentWidth = parent.getWidth();
            int parentHeight = parent.getHeight();

            currentX = event.getRawX() + offsetX;
            currentX = Math.max(lParams.leftMargin, currentX);
            // With a parent 1080 wide, a view 150 wide and a right margin of 16, x is capped at
            // 914.
            currentX = Math.min(parentWidth - viewWidth - lParams.rightMargin, currentX);
            currentY = event.getRawY() + offsetY;
            currentY = Math.max(lParams.topMargin, currentY);
            currentY = Math.min(parentHeight - viewHeight - lParams.bottomMargin, currentY);

            view.animate()
                    .x(currentX)
                    .y(currentY)
                    .setDuration(0)
                    .start();
            return true;
        } else if (action == MotionEvent.ACTION_UP) {
            float rawX = event.getRawX();
            float rawY = event.getRawY();

            float deltaRawX = rawX - touchDownRawX;
            float deltaRawY = rawY - touchDownRawY;

            int width = ((View) view.getParent()).getWidth();
            float mid = (width * 1.0f) / 2.0f;

            // Chooses the nearer side: width 1080, view 150 and currentX 600 give 930, while
            // currentX 400 gives 0.
            float targetX = mid > currentX ? 0.0f : (float) (width - view.getWidth());

            // A barely moved touch counts as a click
            if (Math.abs(deltaRawX) < 10 && Math.abs(deltaRawY) < 10) {
                return performClick();
            }

            if (movedListener != null) {
                movedListener.onMoved(targetX, currentY);
            }

            return true;
        }
        // Other actions, such as cancel, go to the normal touch handling.
        return super.onTouchEvent(event);
    }

    public void setOnMoveListener(OnMovedListener mListener) {
        movedListener = mListener;
    }

    public interface OnMovedListener {
        void onMoved(float cx, float cy);
    }
}
