/*
 * Shows every image path from the device's external MediaStore, newest taken first, in a grid of
 * fifth-width rows, and lets the user tick up to five for a collage. The constructor loads the
 * full list once. Each tap flips the item's selected flag, shows or hides its tick and keeps
 * selectedImages in step. It then tells the hosting CollageEditActivity to refresh its guidance
 * text, and the host reads the picks through getSelectedImages.
 */
package lk.bhasha.helakuru.photo_editor_module.adapter;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import lk.bhasha.helakuru.photo_editor_module.R;
import lk.bhasha.helakuru.photo_editor_module.activity.CollageEditActivity;
import lk.bhasha.helakuru.photo_editor_module.model.GridImage;
import lk.bhasha.helakuru.util.Utils;

/**
 * The adapter class for displaying chosen device images in the grid.
 */
public class CollageGalleryImageAdapter extends BaseAdapter {
    private final Activity context;
    private final ArrayList<GridImage> images;
    /**
     * Picks in tap order. Only the click handler keeps this list and the GridImage flags in step;
     * a list passed to setSelectedImages leaves the flags as they are.
     */
    private ArrayList<GridImage> selectedImages;

    public CollageGalleryImageAdapter(Activity localContext) {
        context = localContext;
        // The device query runs on the calling thread during construction, and its result is
        // copied into a new list.
        images = new ArrayList<GridImage>(getAllShownImagesPath(localContext));
        selectedImages = new ArrayList<>();
    }

    public int getCount() {
        if (images != null) {
            return images.size();
        } else {
            return 0;
        }
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        View rowView = convertView;

        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.component_grid_image_item, parent, false);
            rowView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getImageHeight()));
        }
        final ImageView imgView = rowView.findViewById(R.id.img_grid);
        final ImageView imgSelect = rowView.findViewById(R.id.img_select_or_not);

        // The tick follows the model's flag on every bind, so recycled cells show the right state.
        if (images.get(position).isSelected()) {
            imgSelect.setVisibility(View.VISIBLE);
        } else {
            imgSelect.setVisibility(View.GONE);
        }

        rowView.setOnClickListener(v -> {

            Utils.sendViewToAnalytics(context, "photo_editor_select_image_form_grid_view");

            boolean isAlreadySelected = images.get(position).isSelected();

            // Deselecting removes the first picked entry with the same path; if none matches, the
            // list stays unchanged.
            if (isAlreadySelected) {
                images.get(position).setSelected(false);
                imgSelect.setVisibility(View.GONE);

                for (int i = 0; i < selectedImages.size(); i++) {
                    if (images.get(position).getImagePath().equals(selectedImages.get(i).getImagePath())) {
                        selectedImages.remove(i);
                        break;
                    }
                }

            } else {
                // With five picked, a tap on an unselected cell changes nothing except the
                // analytics event and the guidance refresh.
                if (selectedImages.size() < 5) {
                    images.get(position).setSelected(true);
                    imgSelect.setVisibility(View.VISIBLE);

                    selectedImages.add(images.get(position));
                }
            }

            ((CollageEditActivity) context).setTextForImageSelectGuidanceRaw();

        });

        if (images.get(position) != null && imgView != null) {
            Glide.with(context).setDefaultRequestOptions(new RequestOptions().centerCrop()).load(images.get(position).getImagePath()).into(imgView);
        }

        return rowView;
    }

    /**
     * Row height is the screen width / 5, e.g. 1080 px wide gives 216 px.
     */
    private int getImageHeight() {
        int height = 0;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int width = displaymetrics.widthPixels;

        height = width / 5;

        return height;
    }

    /**
     * Getting all device images through {@link MediaStore.Images.ImageColumns}
     * @param activity - calling activity.
     * @return all taken device images url.
     */
    private ArrayList<GridImage> getAllShownImagesPath(Activity activity) {
        Uri uri;
        Cursor cursor;
        int column_index_data;
        ArrayList<GridImage> listOfAllImages = new ArrayList<GridImage>();
        String absolutePathOfImage = null;
        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // Sorting by DATE_TAKEN descending puts the newest photos first; only the DATA column (the
        // file path) is read from each row.
        String[] projection = { MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME };

        cursor = activity.getContentResolver().query(uri, projection, null,
                null, MediaStore.Images.Media.DATE_TAKEN+" DESC");

        // With no cursor the grid starts empty.
        if (cursor==null || cursor.equals(null)) {
            return listOfAllImages;
        }

        // getColumnIndexOrThrow throws IllegalArgumentException if the DATA column is not in the
        // result.
        column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

        while (cursor.moveToNext()) {
            absolutePathOfImage = cursor.getString(column_index_data);

            GridImage model = new GridImage();
            model.setImagePath(absolutePathOfImage);
            listOfAllImages.add(model);
        }

        if (cursor!=null) {
            cursor.close();
        }

        return listOfAllImages;
    }

    /**
     * Returns the live list, so the host sees later taps.
     */
    public ArrayList<GridImage> getSelectedImages() {
        return selectedImages;
    }

    /**
     * Replaces the list the click handler edits from then on.
     */
    public void setSelectedImages(ArrayList<GridImage> selectedImages) {
        this.selectedImages = selectedImages;
    }
}
