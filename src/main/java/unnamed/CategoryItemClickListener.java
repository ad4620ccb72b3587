/*
 * Click listener for one category in the row: it moves the selection to the clicked category and
 * asks the fragment for a new search.
 */
package unnamed;

import android.view.View;

import lk.bhasha.helakuru.classified_module.adapter.ClassifiedCategoryListAdapter;
import lk.bhasha.helakuru.classified_module.fragment.ClassifiedPublicListFragment;
import lk.bhasha.helakuru.classified_module.model.CategoryList;

/**
 * A category in the recent ads' row: it becomes the selected one and the list shows its ads
 * ("All", id -1, shows every ad).
 */
public class CategoryItemClickListener implements View.OnClickListener {
    public final ClassifiedCategoryListAdapter adapter;
    public final int position;
    public final CategoryList.Category category;

    public CategoryItemClickListener(ClassifiedCategoryListAdapter adapter, int position, CategoryList.Category category) {
        this.adapter = adapter;
        this.position = position;
        this.category = category;
    }

    @Override
    public void onClick(View v) {
        // Matched by identity, so exactly the clicked object is selected and every other one is
        // cleared.
        for (CategoryList.Category c : adapter.getItemList()) c.setSelected(c == category);
        // The row redraws with the new selection before the search runs. An id of -1 searches with
        // no category; any other id is passed as text, so 12 becomes "12".
        adapter.notifyDataSetChanged();
        ((ClassifiedPublicListFragment) adapter.fragment).setSearchResult(null,
                category.getId() == -1 ? null : String.valueOf(category.getId()), null, null, 1);
    }
}
