/*
 * Click listener that hands off to the fragment's image adapter, which shows its own picker popup
 * over the fragment's activity.
 */
package unnamed;

import android.view.View;

import lk.bhasha.helakuru.classified_module.fragment.ClassifiedAdPostFragment;

/**
 * "Add photo" on the post page: offers the camera or the gallery.
 */
public class AddPhotoClickListener implements View.OnClickListener {
    public final ClassifiedAdPostFragment fragment;

    public AddPhotoClickListener(ClassifiedAdPostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.imageAdapter.showCustomImageTakingPopup(fragment.activity);
    }
}
