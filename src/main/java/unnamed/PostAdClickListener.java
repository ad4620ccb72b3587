/*
 * Click handler that asks the main activity to show the post-ad fragment.
 */
package unnamed;

import android.view.View;

import lk.bhasha.helakuru.classified_module.activity.ClassifiedMainActivity;
import lk.bhasha.helakuru.classified_module.fragment.ClassifiedMyAccountFragment;

/**
 * "Post an ad" when the user has none: opens the post page.
 */
public class PostAdClickListener implements View.OnClickListener {
    public final ClassifiedMyAccountFragment fragment;

    public PostAdClickListener(ClassifiedMyAccountFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * fragment.activity must be a ClassifiedMainActivity, or this cast throws ClassCastException.
     */
    @Override
    public void onClick(View v) {
        ((ClassifiedMainActivity) fragment.activity).setPostAddFragment();
    }
}
