/*
 * Watches the search field. When the text becomes empty while a keyword search is active, it
 * reruns the search from page 1 with no keyword and the same category, sub-category and area.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import lk.bhasha.helakuru.classified_module.fragment.ClassifiedPublicListFragment;

/**
 * Emptying the search field drops the words from the search, keeping its filters.
 */
public class SearchTextWatcher implements TextWatcher {
    public final ClassifiedPublicListFragment fragment;

    public SearchTextWatcher(ClassifiedPublicListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only the final text matters, so the before and during hooks do nothing.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both conditions are needed: an empty field with no keyword set already shows
        // keyword-free results, so nothing is reloaded.
        if (s.length() == 0 && fragment.searchKeyword != null) {
            fragment.setSearchResult(null, fragment.categoryId, fragment.subCategoryId, fragment.areaId, 1);
        }
    }
}
