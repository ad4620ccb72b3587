/*
 * Click handler for the public list's back arrow. It defers to the fragment's backPress, which
 * holds the rule for what back does on that screen.
 */
package unnamed;

import android.view.View;

import lk.bhasha.helakuru.classified_module.fragment.ClassifiedPublicListFragment;

/**
 * The recent ads' back arrow: leaves a search first, else the screen.
 */
public class PublicListBackClickListener implements View.OnClickListener {
    public final ClassifiedPublicListFragment fragment;

    public PublicListBackClickListener(ClassifiedPublicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.backPress();
    }
}
