package lk.bhasha.helakuru.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import lk.bhasha.helakuru.SinhalaSoftKeyboard;
import lk.bhasha.helakuru.util.GlideApp;

/**
 * The GIFs of one category in the keyboard's GIF panel: each shown by its URL, and sent into the
 * field through the keyboard when tapped. The list holds the GIF URLs of the category's tag; nothing
 * fills it yet (see initProgressBar).
 */
public class GifAdapter extends RecyclerView.Adapter<GifAdapter.GifViewHolder> {

    private final Context context;
    private final String tag;
    private final List<String> gifImages = new ArrayList<>();

    public GifAdapter(Context context, String tag) {
        this.context = context;
        this.tag = tag;
    }

    public List<String> getGifImages() {
        return gifImages;
    }

    /**
     * Called once the keyboard has put its progress bar in the GIF panel. Fetching the category's
     * GIFs (and showing that bar meanwhile) is the GIF panel's part, not written yet.
     */
    public void initProgressBar() {
    }

    @NonNull
    @Override
    public GifViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setLayoutParams(new RecyclerView.LayoutParams(parent.getHeight(), ViewGroup.LayoutParams.MATCH_PARENT));
        return new GifViewHolder(image);
    }

    @Override
    public void onBindViewHolder(@NonNull GifViewHolder holder, int position) {
        String url = gifImages.get(position);
        GlideApp.with(context).asGif().load(url).into(holder.image);
        holder.image.setOnClickListener(v -> {
            if (SinhalaSoftKeyboard.thisService != null)
                SinhalaSoftKeyboard.thisService.commitGifImage(Uri.parse(url), url, tag);
        });
    }

    @Override
    public int getItemCount() {
        return gifImages.size();
    }

    static class GifViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        GifViewHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
