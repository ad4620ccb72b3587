/*
 * Remove click for a post image. It drops the entry at the captured position from the fragment's
 * imageNames when that list is long enough, then asks the fragment to remove the same position
 * from its images.
 */
package unnamed;

import android.view.View;

import lk.bhasha.helakuru.classified_module.adapter.AdPostImageAdapter;
import lk.bhasha.helakuru.classified_module.fragment.ClassifiedAdPostFragment;

/**
 * A photo's remove button: the photo leaves the ad, with its uploaded name.
 */
public class RemoveImageClickListener implements View.OnClickListener {
    public final AdPostImageAdapter adapter;
    public final int position;
    public final AdPostImageAdapter.ImageViewHolder holder;

    public RemoveImageClickListener(AdPostImageAdapter adapter, int position, AdPostImageAdapter.ImageViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        ClassifiedAdPostFragment fragment = (ClassifiedAdPostFragment) adapter.fragment;
        // The size check lets an image with no uploaded name be removed without touching
        // imageNames. This relies on both lists sharing the same indexes.
        if (fragment.imageNames != null && fragment.imageNames.size() > position) fragment.imageNames.remove(position);
        fragment.removeItemFromArray(position);
    }
}
