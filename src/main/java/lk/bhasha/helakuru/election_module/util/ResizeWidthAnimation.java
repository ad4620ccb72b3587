/*
 * Animation that writes an interpolated width into the view's layout params on each frame and then
 * asks for a new layout.
 */
package lk.bhasha.helakuru.election_module.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows or shrinks a view's width from its current width to the given one (a result bar).
 */
public class ResizeWidthAnimation extends Animation {
    private final View view;
    private final int toWidth;
    private final int fromWidth;

    public ResizeWidthAnimation(View view, int width) {
        this.view = view;
        this.toWidth = width;
        // The start width is read here, so a view that has not yet been laid out starts from 0.
        this.fromWidth = view.getWidth();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Example: going from 100 to 300 at time 0.25 gives 100 + 200 * 0.25 = 150; the cast drops
        // any fraction.
        view.getLayoutParams().width = (int) (fromWidth + (toWidth - fromWidth) * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
