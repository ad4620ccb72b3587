/*
 * Turns the keyboard's search action in the search field into the same search that a tap on the
 * field's icon runs, by invoking a new SearchIconClickListener.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import lk.bhasha.helakuru.classified_module.fragment.ClassifiedPublicListFragment;

/**
 * The keyboard's search action in the search field: searches as the field's icon does.
 */
public class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final ClassifiedPublicListFragment fragment;

    public SearchEditorActionListener(ClassifiedPublicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other actions return false so the field and keyboard still handle them; returning true
        // marks the search action as consumed.
        if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
        new SearchIconClickListener(fragment).onClick(v);
        return true;
    }
}
