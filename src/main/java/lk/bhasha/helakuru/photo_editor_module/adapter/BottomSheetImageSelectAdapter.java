/*
 * Feeds an AbsListView with image paths, each shown as a center-cropped Glide thumbnail in a
 * rounded image view whose row height is a quarter of the screen width. A tap logs an analytics
 * event, named by whether the list holds recent edits or gallery images. It then opens
 * PhotoEditActivity for that path, together with the Module, expecting a result.
 */
package lk.bhasha.helakuru.photo_editor_module.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.photo_editor_module.R;
import lk.bhasha.helakuru.photo_editor_module.activity.PhotoEditActivity;
import lk.bhasha.helakuru.photo_editor_module.util.RoundRectCornerImageView;
import lk.bhasha.helakuru.util.Utils;

public class BottomSheetImageSelectAdapter extends BaseAdapter {
    private final Activity context;
    private final ArrayList<String> images;
    /**
     * Changes only which analytics event name a tap sends.
     */
    private final boolean isRecentEdit;
    private final Module module;

    public BottomSheetImageSelectAdapter(Activity localContext, Module module, ArrayList<String> imagePaths, boolean isRecentEdit) {
        context = localContext;
        images = imagePaths;
        this.isRecentEdit = isRecentEdit;
        this.module = module;
    }

    /**
     * A null list counts as empty.
     */
    public int getCount() {
        if (images != null) {
            return images.size();
        } else {
            return 0;
        }
    }

    /**
     * Returns the position, not the path; paths are read from images directly.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        View rowView = convertView;

        // The row height is set only when a row is first inflated; recycled rows keep it.
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.component_curved_grid_image_item, parent, false);
            rowView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getImageHeight()));
        }
        final RoundRectCornerImageView imgView = rowView.findViewById(R.id.img_grid_selection);
        // Set on every call so a recycled row opens the path at its current position.
        rowView.setOnClickListener(v -> {
            if (isRecentEdit) {
                Utils.sendViewToAnalytics(context, "ph_edit_select_image_frm_rcnt_edit");
            } else {
                Utils.sendViewToAnalytics(context, "ph_edit_select_image_frm_gall");
            }
            startPhotoEditActivity(images.get(position));
        });

        if (images.get(position) != null && imgView != null) {
            Glide.with(context).setDefaultRequestOptions(new RequestOptions().centerCrop()).load(images.get(position)).into(imgView);
        }

        return rowView;
    }

    /**
     * Row height is the screen width / 4, e.g. 1080 px wide gives 270 px; integer division drops
     * any remainder.
     */
    private int getImageHeight() {
        int height = 0;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int width = displaymetrics.widthPixels;

        height = width / 4;

        return height;
    }

    /**
     * Starting photo edit activity.
     * @param path - selected image path
     */
    public void startPhotoEditActivity(String path) {

        // The path and the Module travel under these extra keys, and the result comes back to the
        // activity given as context.
        Intent intent = new Intent(context, PhotoEditActivity.class);
        intent.putExtra("extra_selected_image_uri", path);
        intent.putExtra("selected_module", module);
        context.startActivityForResult(intent, 321);

    }
}
