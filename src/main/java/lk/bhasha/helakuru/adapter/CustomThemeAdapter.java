/*
 * Shows a grid whose first cell is an add-image tile and whose other cells are the custom themes
 * in the static ThemesActivity.customThemes array, so adapter position n maps to array index n -
 * 1. Tapping the tile opens the image picker, first asking for media-read permission when it is
 * missing; tapping a theme cell reports it to the host listener. Long-pressing a theme cell offers
 * deletion, which rebuilds the static array, moves the keyboard's shared theme state to a solid
 * theme if the deleted image was in use, and deletes the file on a background thread before
 * notifying the host. The context must be an Activity implementing OnThemeSelectedListener, and a
 * ThemesActivity once theme cells are bound.
 */
package lk.bhasha.helakuru.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.SinhalaSoftKeyboard;
import lk.bhasha.helakuru.activity.ThemesActivity;
import lk.bhasha.helakuru.listener.OnThemeSelectedListener;
import lk.bhasha.helakuru.model.Theme;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.util.AppHandler;

public class CustomThemeAdapter extends RecyclerView.Adapter {

    private final LayoutInflater inflater;
    final OnThemeSelectedListener listener;
    private RequestManager glide;
    private final int padding;
    final Context context;
    /**
     * Holds an adapter position, so 0 is the add tile; it is set by clicks, by deletion and by
     * setSelectedCustomTheme.
     */
    private int selectedPosition;

    public CustomThemeAdapter(@NonNull Context context, int padding) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        try {
            listener = (OnThemeSelectedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement OnThemeSelectedListener");
        }
        this.padding = padding;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.grid_item, parent, false);
        return new CustomThemeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        CustomThemeViewHolder holder = (CustomThemeViewHolder) viewHolder;
        Context ctx = holder.imageView.getContext();

        // The request manager is built once, on the first bind, from the holder's context. Every
        // later load shares its defaults: full disk caching, a colour placeholder while loading,
        // and a centre crop followed by 15 px rounded corners.
        if (glide == null) {
            RoundedCornersTransformation cornersTransformation = new RoundedCornersTransformation(15, 0, RoundedCornersTransformation.CornerType.ALL);
            MultiTransformation<Bitmap> multiTransformation = new MultiTransformation<>(new CenterCrop(), cornersTransformation);
            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.color.color_placeholder)
                    .dontTransform();

            glide = GlideApp.with(ctx)
                    .setDefaultRequestOptions(requestOptions.apply(RequestOptions.bitmapTransform(multiTransformation)));
        }

        int adapterPosition = holder.getBindingAdapterPosition();

        if (adapterPosition == 0) {
            // Position 0 always shows the fixed thumbnail and clears any long-press listener left
            // on a recycled theme cell.
            glide.load(R.drawable.thumbnail_my_image).into(holder.imageView);
            holder.itemView.setOnLongClickListener(null);
        } else {
            // The image path is decoded synchronously into a Drawable; when decoding yields null,
            // the load is skipped.
            Drawable background = Drawable.createFromPath(ThemesActivity.customThemes[adapterPosition - 1].backgroundUrl);
            if (background != null) {
                glide.load(background).into(holder.imageView);
            }

            // Binding any theme cell needs the context to be a ThemesActivity, or this cast
            // throws.
            ThemesActivity themesActivity = (ThemesActivity) context;
            if (holder.getBindingAdapterPosition() > 0) {
                holder.itemView.setOnLongClickListener(view -> {

                    // Deletion is blocked when exactly two custom themes exist and the activity's
                    // theme type is 3; the long press is still consumed.
                    boolean isFreeUser = ThemesActivity.customThemes.length == 2 && themesActivity.getThemeType() == 3;

                    if (!isFreeUser) {
                        // Read when the long press fires rather than at bind time, so it reflects
                        // any shifts since binding; subtracting one turns the adapter position
                        // into an array index.
                        int pos = holder.getBindingAdapterPosition() - 1;

                        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                        alertDialog.setTitle("Delete Custom Theme");
                        alertDialog.setMessage("Are you sure want to delete this theme?");
                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "YES", (dialog, which) -> {
                            // Captured before the array is replaced, because both the keyboard
                            // check and the file deletion below need it.
                            final String deletedImagePath = ThemesActivity.customThemes[pos].backgroundUrl;
                            // Copies every element except index pos into an array one shorter; for
                            // example length 4 and pos 1 keep the elements at 0, 2 and 3 in that
                            // order.
                            Theme[] customThemes = new Theme[ThemesActivity.customThemes.length - 1];

                            for (int k = 0, v = 0; k < ThemesActivity.customThemes.length; k++) {
                                if (k != pos) {
                                    customThemes[v++] = ThemesActivity.customThemes[k];
                                }
                            }
                            ThemesActivity.customThemes = customThemes;
                            // selectedPosition is compared with the adapter position pos + 1, not
                            // with the array index pos.
                            if (selectedPosition == pos + 1) {
                                // When the deleted theme was the selected one, the selection falls
                                // back to the add tile and the host is told through
                                // onThemeSelected(1, 1) instead of getting a row-removal
                                // notification.
                                selectedPosition = 0;
                                listener.onThemeSelected(1, 1);
                            } else {
                                // Otherwise only the removed row is notified, so the grid animates
                                // the single removal.
                                notifyItemRemoved(pos + 1);
                            }
                            // When the keyboard is using this very image, the shared static state
                            // switches to solid colour theme 1, copying its key colours and
                            // turning off key borders. The running service's input view is redrawn
                            // only when an instance exists.
                            if (SinhalaSoftKeyboard.themeType == 3 && SinhalaSoftKeyboard.backgroundPath.equals(deletedImagePath)) {
                                SinhalaSoftKeyboard.themeType = 1;
                                SinhalaSoftKeyboard.colorThemeIndex = 1;
                                SinhalaSoftKeyboard.keyTextColor = SinhalaSoftKeyboard.colorThemes[1].keyTextColor;
                                SinhalaSoftKeyboard.keyBackgroundColor = SinhalaSoftKeyboard.colorThemes[1].keyBackgroundColor;
                                SinhalaSoftKeyboard.keyBoarder = false;
                                listener.onThemeSelected(3, -1);
                                if (SinhalaSoftKeyboard.thisService != null)
                                    SinhalaSoftKeyboard.thisService.refreshInputView();
                            }
                            // The file is deleted off the UI thread and a failure is only logged;
                            // the host then gets onThemeSelected(3, -2) back on the UI thread
                            // whether or not deletion succeeded.
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        File file = new File(deletedImagePath);
                                        file.delete();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    ((Activity) context).runOnUiThread(() -> listener.onThemeSelected(3, -2));
                                }
                            }.start();
                        });
                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "NO", (dialog, which) -> dialog.dismiss());
                        alertDialog.show();
                    }

                    // Returning true consumes the long press, so no click fires after it.
                    return true;
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra cell for the add tile at position 0.
        return ThemesActivity.customThemes.length + 1;
    }

    /**
     * Takes an adapter position and triggers no redraw; it only changes which cell a later click
     * counts as reselecting.
     */
    public void setSelectedCustomTheme(int index) {
        selectedPosition = index;
    }

    public void openGallery() {
        Utils.sendViewToAnalytics(context, "themes_open_image_gallery");
        Intent choosePictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // Starts the picker only when some app can handle the intent; the result goes to the
        // activity with request code 0.
        if (choosePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            try {
                ((Activity) context).startActivityForResult(choosePictureIntent, 0);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "No supported application found.", Toast.LENGTH_SHORT).show();
        }

    }

    final class CustomThemeViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imageView;

        CustomThemeViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.grid_item_image);
            // Width is the screen width minus padding on both sides, halved for two columns, minus
            // twice the left margin, and the height keeps a 135:58 ratio. For example, a width of
            // 1080, padding 30 and margin 10 give (1080 - 60) / 2 - 20 = 490 wide, and 490 * 58 /
            // 135 = 210 high after integer division.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
            int width = AppHandler.getWidth(context);
            width = (width - (padding * 2)) / 2; // 2 columns
            width -= (params.leftMargin * 2);  // margins
            int height = width * 58 / 135;
            params.width = width;
            params.height = height;

            itemView.setOnClickListener(v -> {
                if (getBindingAdapterPosition() == 0) {
                    // On API 33 and above, either READ_MEDIA_IMAGES or READ_EXTERNAL_STORAGE being
                    // granted is enough; below that, only READ_EXTERNAL_STORAGE counts.
                    boolean permission =
                            ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                                    && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED)
                                    || (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED));

                    if (permission) {
                        openGallery();
                    } else {
                        // Asks for READ_MEDIA_IMAGES on API 33 and above and
                        // WRITE_EXTERNAL_STORAGE below, with request code 101; this click does not
                        // open the gallery itself.
                        List<String> listPermissionsNeeded = new ArrayList<>();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            listPermissionsNeeded.add(Manifest.permission.READ_MEDIA_IMAGES);
                        } else {
                            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                        ActivityCompat.requestPermissions((Activity) context, listPermissionsNeeded.toArray(new String[0]), 101);
                    }
                } else if (selectedPosition != getBindingAdapterPosition()) {
                    // Reached only when a different theme cell is tapped, so tapping the selected
                    // theme again sends nothing; the host gets type code 3 with the adapter
                    // position.
                    Utils.sendViewToAnalytics(context, "themes_customtheme_item");
                    selectedPosition = getBindingAdapterPosition();
                    listener.onThemeSelected(3, getAdapterPosition());
                }
            });
        }
    }
}
