/*
 * Switches each slider tab's custom view between its two indicator states as the selection
 * changes. The activity builds each custom view with an optional TextView at child 0 and a dot at
 * child 1. A selected tab shows the text and hides the dot; an unselected tab does the reverse.
 * INVISIBLE is used instead of GONE, so the hidden child still keeps its space.
 */
package lk.bhasha.helakuru.activity;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.tabs.TabLayout;

final class TabSelectedListener implements TabLayout.OnTabSelectedListener {
    final SubscriptionDetailActivity activity;

    TabSelectedListener(SubscriptionDetailActivity subscriptionDetailActivity) {
        this.activity = subscriptionDetailActivity;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        // Tabs without a custom view are ignored, so this listener is harmless before the activity
        // sets the views.
        if (tab.getCustomView() != null) {
            ConstraintLayout customView = (ConstraintLayout) tab.getCustomView();
            if (customView.getChildAt(0) instanceof TextView) {
                ((TextView) customView.getChildAt(0)).setVisibility(View.VISIBLE);
            }
            // Child 1 is only toggled when present, so a custom view with a single child does not
            // fail here.
            if (customView.getChildAt(1) != null) {
                customView.getChildAt(1).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
        // The exact reverse of onTabSelected: the text is hidden and the dot is shown again for
        // the tab losing focus.
        if (tab.getCustomView() != null) {
            ConstraintLayout customView = (ConstraintLayout) tab.getCustomView();
            if (customView.getChildAt(0) instanceof TextView) {
                ((TextView) customView.getChildAt(0)).setVisibility(View.INVISIBLE);
            }
            if (customView.getChildAt(1) != null) {
                customView.getChildAt(1).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reselecting the current tab changes nothing, because its indicators already show the
     * selected state.
     */
    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
