/*
 * Shows an ad's images in a horizontal RecyclerView, loading each URL into an image view with
 * Glide. When the three-argument constructor supplies thumbnail URLs, each position first shows
 * its thumbnail and then cross-fades to the full image; otherwise the full image is loaded
 * directly. Every bound row gets a click listener built from the adapter and its position.
 */
package lk.bhasha.helakuru.classified_module.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.List;

import lk.bhasha.helakuru.classified_module.R;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.GlideRequest;

import unnamed.DetailImageClickListener;

public class ClassifiedDetailHorizontalAdapter extends RecyclerView.Adapter<ClassifiedDetailHorizontalAdapter.ImageViewHolder> {

    public final Context context;
    public final List<String> imageUrls;
    /**
     * Null unless the three-argument constructor sets it. When set, it is indexed by the same
     * position as imageUrls, so it must be at least as long.
     */
    public List<String> thumbnailUrls;


    /**
     * Leaves thumbnailUrls null, so every row takes the direct-load path.
     */
    public ClassifiedDetailHorizontalAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;

    }

    @Override
    public int getItemCount() {
        // The row count comes only from imageUrls. A null or empty list gives 0.
        return imageUrls != null && !imageUrls.isEmpty() ? imageUrls.size() : 0;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View imageView = inflater.inflate(R.layout.component_classified_horizontal_rv_image_item, parent, false);
        return new ImageViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        String item = imageUrls.get(position);

        // The thumbnail request is passed to thumbnail(), so it shows while the full image loads,
        // and the full image then replaces it with a 1000 ms cross-fade.
        if (thumbnailUrls != null) {
            String thumbnailImage = thumbnailUrls.get(position);

            GlideRequest<Drawable> thumbnailRequest = GlideApp
                    .with(context)
                    .load(thumbnailImage);


            // into() on the holder's image view replaces any earlier Glide request for that view,
            // so a recycled row does not get an image from its previous position.
            GlideApp.with(context)
                    .load(item)
                    .thumbnail(thumbnailRequest)
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
                    .into(holder.imageView);


        } else {
            // Without thumbnails the full image is loaded with Glide's default transition.
            GlideApp
                    .with(context)
                    .load(item)
                    .into(holder.imageView);


        }
        // The listener carries the position captured at bind time.
        holder.itemView.setOnClickListener(new DetailImageClickListener(this, position));
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {


        public ImageView imageView;

        public ImageViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.img_horizontal_slide_image);
            RelativeLayout layout = view.findViewById(R.id.layout_overlay);


        }
    }

    /**
     * thumbnailUrls must line up index by index with imageUrls. For example, entry 2 in each list
     * describes the same image.
     */
    public ClassifiedDetailHorizontalAdapter(Context context, List<String> imageUrls, List<String> thumbnailUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.thumbnailUrls = thumbnailUrls;


    }
}
