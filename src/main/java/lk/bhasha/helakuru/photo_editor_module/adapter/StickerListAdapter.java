/*
 * Shows sticker images in a RecyclerView from a list that is kept by reference and grown in place
 * as pages arrive. Its size tells the caller which page to ask for next. Each row's click returns
 * that sticker's image address as the host activity's result and finishes the activity.
 */
package lk.bhasha.helakuru.photo_editor_module.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import lk.bhasha.helakuru.photo_editor_module.R;
import lk.bhasha.helakuru.photo_editor_module.model.ImageList;

/**
 * The sticker grid. Each page the server sends is added after the ones before (the sticker screen
 * asks for the next page by the list's size); a tap hands the sticker's image address back to the
 * editor that opened the sticker screen, which then closes.
 */
public class StickerListAdapter extends RecyclerView.Adapter<StickerListAdapter.StickerViewHolder> {

    /**
     * The key under which PhotoEditActivity reads the chosen sticker's address.
     */
    public static final String EXTRA_STICKER_URL = "extra_sticker_url";

    private final Context context;
    private final Activity activity;
    /**
     * The caller's list itself is kept, not a copy, so it and this adapter see the same items.
     */
    private final List<ImageList.ImageModel> stickerList;

    public StickerListAdapter(Context context, Activity activity, List<ImageList.ImageModel> stickerList) {
        this.context = context;
        this.activity = activity;
        this.stickerList = stickerList;
    }

    public void setStickerList(List<ImageList.ImageModel> page) {
        // Appends without notifying the RecyclerView; the caller must notify it for the new rows
        // to appear.
        stickerList.addAll(page);
    }

    @NonNull
    @Override
    public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.component_sticker_item, parent, false);
        return new StickerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StickerViewHolder holder, int position) {
        // Glide loads each sticker from its address.
        Glide.with(context).load(stickerList.get(position).getImage()).into(holder.imgSticker);
    }

    @Override
    public int getItemCount() {
        return stickerList.size();
    }

    class StickerViewHolder extends RecyclerView.ViewHolder {

        ImageView imgSticker;

        StickerViewHolder(@NonNull View itemView) {
            super(itemView);
            imgSticker = itemView.findViewById(R.id.img_sticker);
            itemView.setOnClickListener(v -> {
                Intent data = new Intent();
                // The position is read when the row is clicked, so the address matches the row as
                // currently bound.
                data.putExtra(EXTRA_STICKER_URL, stickerList.get(getAdapterPosition()).getImage());
                // Sets RESULT_OK with the address, then closes the sticker screen so control
                // returns to the editor.
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            });
        }
    }
}
