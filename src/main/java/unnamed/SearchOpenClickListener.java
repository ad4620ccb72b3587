/*
 * Opens the list fragment's search UI. It shows the search view first, then requests the keyboard
 * on its edit text, so focus goes to a field that is already shown.
 */
package unnamed;

import android.view.View;

import lk.bhasha.helakuru.classified_module.fragment.ClassifiedPublicListFragment;
import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.util.Utils;

/**
 * The recent ads' search icon: opens the search (words, location, category) with its field ready.
 */
public class SearchOpenClickListener implements View.OnClickListener {
    public final ClassifiedPublicListFragment fragment;
    public final Module module;

    public SearchOpenClickListener(ClassifiedPublicListFragment fragment, Module module) {
        this.fragment = fragment;
        this.module = module;
    }

    @Override
    public void onClick(View v) {
        fragment.showSearchView();
        Utils.showKeyboard(fragment.searchEditText);
    }
}
