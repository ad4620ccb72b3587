/*
 * Adjusts the subscription screen's layout once, after the first layout pass, when its content is
 * taller than the screen. It reads the measured container height, compares it with the screen
 * height from Utils, and moves a guideline when the content does not fit. It then unregisters
 * itself, so it has no effect on later layouts.
 */
package lk.bhasha.helakuru.activity;

import android.view.ViewTreeObserver;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;

import lk.bhasha.helakuru.util.Utils;

final class GuidelineLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SubscriptionDetailActivity activity;
    final ConstraintLayout layout;
    final Guideline guideline;
    final NestedScrollView scrollView;

    GuidelineLayoutListener(SubscriptionDetailActivity subscriptionDetailActivity, ConstraintLayout container, Guideline guideline, NestedScrollView nestedScrollView) {
        this.activity = subscriptionDetailActivity;
        this.layout = container;
        this.guideline = guideline;
        this.scrollView = nestedScrollView;
    }

    @Override
    public final void onGlobalLayout() {
        // Heights are only valid once layout has run, which is why this is checked in a
        // global-layout callback and not in onCreate.
        int containerHeight = layout.getHeight();
        // For example, a screen height of 1920 and a container height of 2100 set below to true,
        // so the guideline moves to 55%; a container of 1800 leaves the guideline as the layout
        // defines it.
        boolean below = Utils.getScreenHeight(activity) < containerHeight;
        if (below) {
            guideline.setGuidelinePercent(0.55f);
        }
        // Removed from the same observer it was added to in onCreate, so the check runs only on
        // the first layout.
        scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
