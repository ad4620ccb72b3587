/*
 * Runs a search from the fragment's search field: it trims the typed text, hides the keyboard,
 * then asks the fragment for page 1 with the current category, sub-category and area.
 */
package unnamed;

import android.view.View;

import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.helakuru.classified_module.fragment.ClassifiedPublicListFragment;

/**
 * The search field's icon: searches for the typed words within the chosen filters.
 */
public class SearchIconClickListener implements View.OnClickListener {
    public final ClassifiedPublicListFragment fragment;

    public SearchIconClickListener(ClassifiedPublicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String keyword = fragment.searchEditText.getText().toString().trim();
        Utils.hideKeyboard(fragment.searchEditText);
        // Blank input becomes null rather than an empty keyword. For example, "  " trims to empty
        // and passes null, so the search runs on the filters alone.
        fragment.setSearchResult(keyword.isEmpty() ? null : keyword, fragment.categoryId, fragment.subCategoryId, fragment.areaId, 1);
    }
}
