/*
 * Click handler for a group row's expand control. It passes the group position captured at
 * construction to SearchFilterActivity.expandGroup.
 */
package unnamed;

import android.view.View;

import lk.bhasha.helakuru.classified_module.activity.SearchFilterActivity;
import lk.bhasha.helakuru.classified_module.adapter.FilterListAdapter;

/**
 * A category's arrow on the filter screen: opens its sub-categories, or closes them.
 */
public class GroupExpandClickListener implements View.OnClickListener {
    public final FilterListAdapter adapter;
    public final int groupPosition;

    public GroupExpandClickListener(FilterListAdapter adapter, int groupPosition) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
    }

    /**
     * adapter.activity must be a SearchFilterActivity, or the cast throws ClassCastException.
     */
    @Override
    public void onClick(View v) {
        ((SearchFilterActivity) adapter.activity).expandGroup(groupPosition);
    }
}
