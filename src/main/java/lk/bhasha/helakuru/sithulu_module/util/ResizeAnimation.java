/*
 * On each frame, sets the view's layout width and height by linear interpolation between the start
 * and end sizes, then requests a new layout so surrounding views move with it. The view must
 * already have layout params.
 */
package lk.bhasha.helakuru.sithulu_module.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's width and height from one size to another over the given duration.
 */
public class ResizeAnimation extends Animation {
    private final View view;
    private final float fromWidth;
    private final float fromHeight;
    private final float toWidth;
    private final float toHeight;

    public ResizeAnimation(View view, float fromWidth, float fromHeight, float toWidth, float toHeight, int duration) {
        this.view = view;
        this.fromWidth = fromWidth;
        this.fromHeight = fromHeight;
        this.toWidth = toWidth;
        this.toHeight = toHeight;
        setDuration(duration);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Example: going from 100 to 300 at interpolatedTime 0.25 gives 100 + 200 × 0.25 = 150.
        // The int cast drops any fraction.
        view.getLayoutParams().width = (int) (fromWidth + (toWidth - fromWidth) * interpolatedTime);
        view.getLayoutParams().height = (int) (fromHeight + (toHeight - fromHeight) * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
