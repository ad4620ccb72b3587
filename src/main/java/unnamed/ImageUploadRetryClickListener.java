/*
 * Retry click for an image whose upload failed. It clears the model's fail flag, swaps the retry
 * controls for the progress bar, and asks the post fragment to upload the image's Uri again,
 * reporting progress on that bar.
 */
package unnamed;

import android.view.View;

import lk.bhasha.helakuru.classified_module.adapter.AdPostImageAdapter;
import lk.bhasha.helakuru.classified_module.fragment.ClassifiedAdPostFragment;
import lk.bhasha.helakuru.classified_module.model.ImageUriModel;

/**
 * Retry on a photo whose upload failed: uploads it again.
 */
public class ImageUploadRetryClickListener implements View.OnClickListener {
    public final AdPostImageAdapter adapter;
    public final AdPostImageAdapter.ImageViewHolder holder;
    public final int position;

    public ImageUploadRetryClickListener(AdPostImageAdapter adapter, AdPostImageAdapter.ImageViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // position is the index at bind time. It must still match adapter.getImgList(), or get
        // throws or a different image is retried.
        ImageUriModel image = adapter.getImgList().get(position);
        image.setFail(false);
        holder.retryLayout.setVisibility(View.GONE);
        holder.retryButton.setVisibility(View.GONE);
        // The retry controls are hidden and the progress shown before the upload call, so the cell
        // changes state at once.
        holder.uploadProgress.setVisibility(View.VISIBLE);
        ((ClassifiedAdPostFragment) adapter.fragment).uploadImage(image.getImgUri(), holder.uploadProgress);
    }
}
