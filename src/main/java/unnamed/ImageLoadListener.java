/*
 * Glide listener for a post image cell. Whether the load succeeds or fails, it shows the holder's
 * close button, so the image can be removed either way. Both callbacks return false, so Glide
 * still finishes with the target itself, setting the loaded drawable or the error drawable.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import lk.bhasha.helakuru.classified_module.adapter.AdPostImageAdapter;

/**
 * A photo of the ad is shown (or could not be): its remove button appears.
 */
public class ImageLoadListener implements RequestListener<Drawable> {
    public final AdPostImageAdapter adapter;
    public final AdPostImageAdapter.ImageViewHolder holder;

    public ImageLoadListener(AdPostImageAdapter adapter, AdPostImageAdapter.ImageViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        holder.closeButton.setVisibility(View.VISIBLE);
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // Same as the failure path: the button appears only once loading ends, not while the image
        // is pending.
        holder.closeButton.setVisibility(View.VISIBLE);
        return false;
    }
}
