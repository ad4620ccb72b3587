/*
 * Applies a vertical translation to a view through a zero-length animation that keeps its
 * transform after it ends. wrap reuses the animation already attached to a view, so every wrapper
 * of one view shares one translationY. applyTransformation adds that offset to the matrix each
 * time the animation applies its transformation.
 */
package lk.bhasha.helakuru.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class ViewCompat extends Animation {
    private final View view;
    private float translationY;

    private ViewCompat(View view) {
        setDuration(0);
        setFillAfter(true);
        view.setAnimation(this);
        this.view = view;
    }

    /**
     * This only stores the value; nothing here invalidates the view.
     */
    public void setTranslationY(float ty) {
        translationY = ty;
    }

    public static ViewCompat wrap(View view) {
        final Animation currentAnimation = view.getAnimation();
        return (currentAnimation instanceof ViewCompat)
                ? (ViewCompat) currentAnimation
                : new ViewCompat(view);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (view != null) {
            t.getMatrix().postTranslate(0, translationY);
        }
    }
}
