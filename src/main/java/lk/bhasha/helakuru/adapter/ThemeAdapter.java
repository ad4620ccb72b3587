/*
 * Shows theme store items (viewType 0) or wallpaper grid items (any other viewType) and opens a
 * preview when one is tapped. Thumbnails load through Universal Image Loader with options built in
 * the constructor, except themes in category 222, which load as GIFs through Glide. A theme tap
 * gets a drawable (the full GIF from Glide, or a copy of the shown thumbnail) and passes it to
 * showThemePreview, which places it in HelakuruAppData and opens KeyBoardPreviewDialog with
 * request code 100. A wallpaper tap stores the list in HelakuruAppData and opens
 * WallpaperViewActivity, with a shared-element transition on API 21 and later. The payload
 * overload of onBindViewHolder updates only the selected icon when it is given a Theme.
 */
package lk.bhasha.helakuru.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import lk.bhasha.helakuru.Constants;
import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.activity.KeyBoardPreviewDialog;
import lk.bhasha.helakuru.activity.ThemeStoreActivity;
import lk.bhasha.helakuru.activity.WallpaperViewActivity;
import lk.bhasha.helakuru.model.Theme;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.HelakuruAppData;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.util.AppHandler;
import lk.bhasha.sdk.views.TextViewPlus;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Intent extra key under which the tapped Theme is passed to KeyBoardPreviewDialog.
     */
    public static final String SELECTED_THEME = "selected_theme";

    final Context context;
    private final ArrayList<Theme> themes;
    private final ImageLoader imageLoader;
    private final LayoutInflater inflater;
    private final DisplayImageOptions displayOptions;
    private final int viewType;

    public ThemeAdapter(Context context, ArrayList<Theme> themes, int viewType) {
        this.context = context;
        this.themes = themes;
        this.viewType = viewType;
        imageLoader = ImageLoader.getInstance();
        // Themes (0) use one placeholder for the loading, empty-URI and failure states; all other
        // view types use the wallpaper placeholder for the same three states.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageOnLoading(viewType == 0 ? R.drawable.placeholder : R.drawable.wallpaper_placeholder)
                .showImageForEmptyUri(viewType == 0 ? R.drawable.placeholder : R.drawable.wallpaper_placeholder)
                .showImageOnFail(viewType == 0 ? R.drawable.placeholder : R.drawable.wallpaper_placeholder);
        // EXACTLY scales theme thumbnails to the target view size, while NONE leaves wallpaper
        // bitmaps at their decoded size.
        builder.imageScaleType(viewType == 0 ? ImageScaleType.EXACTLY : ImageScaleType.NONE);
        displayOptions = builder.build();
        // The shared ImageLoader singleton is initialised with the default configuration each time
        // an adapter is built.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Chooses the layout from the adapter's field, not from the parameter RecyclerView passes
        // in.
        View itemView = inflater.inflate(
                this.viewType == 0 ? R.layout.component_theme_row : R.layout.component_wallpaper_row, parent, false);
        return new ThemeItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        ThemeItemViewHolder itemHolder = (ThemeItemViewHolder) holder;
        int itemPosition = itemHolder.getAdapterPosition();
        Theme theme = themes.get(itemPosition);
        if (viewType == 0) {
            itemHolder.titleView.setText(Utils.getString(context, theme.getThemeName()));
            // Groups digits by thousands, e.g. 1234567 becomes "1,234,567".
            DecimalFormat formatter = new DecimalFormat("#,###,###");
            String downloadCount = formatter.format(theme.getDownloads());
            // The raw count picks the plural form and the formatted string fills the text
            // placeholder.
            String downloads = context.getResources().getQuantityString(
                    R.plurals.download_count, theme.getDownloads(), downloadCount);
            itemHolder.downloadsView.setText(downloads);

            String thumbUrl = theme.getBackgroundUrl().replace("/themes/", "/themes/thumb/");
            // Category 222 items are GIFs (see the click handler), so they are decoded through
            // Glide's GIF path; all other themes go through Universal Image Loader.
            if (theme.getCatId() == 222) {
                GlideApp.with(context).asGif()
                        .load(thumbUrl)
                        .into(itemHolder.imageView);
            } else {
                imageLoader.displayImage(thumbUrl, itemHolder.imageView, displayOptions);
            }
        } else {
            String thumbUrl = theme.getBackgroundUrl().replace("/wallpapers/", "/wallpapers/thumb/");
            // Each wallpaper holder is made non-recyclable. Its transition name is the wallpaper
            // ID, the same name the click handler passes to makeSceneTransitionAnimation.
            itemHolder.setIsRecyclable(false);
            itemHolder.imageView.setTransitionName(String.valueOf(theme.getWallpaperId()));
            // A bitmap already in the memory or disk cache is set directly; otherwise the loader
            // fetches it with the shared display options.
            Bitmap cachedBitmap = loadCachedBitmap(thumbUrl);
            if (cachedBitmap != null) {
                final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), cachedBitmap);
                itemHolder.imageView.setImageDrawable(drawable);
            } else {
                imageLoader.displayImage(thumbUrl, itemHolder.imageView, displayOptions);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        ThemeItemViewHolder viewHolder = (ThemeItemViewHolder) holder;
        if (!payloads.isEmpty()) {
            // Only a Theme payload in theme mode takes the shortcut; any other payload, or
            // wallpaper mode, falls to super, which runs the full bind.
            if (payloads.get(0) instanceof Theme && viewType == 0) {
                Theme model = (Theme) payloads.get(0);
                viewHolder.selectedIcon.setVisibility(model.isSelected() ? View.VISIBLE : View.GONE);
                return;
            }
        }
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    /**
     * The drawable travels through the HelakuruAppData singleton, not the intent. key_border is
     * added only when the host is ThemeStoreActivity, and the context must be an Activity for the
     * startActivityForResult call with code 100.
     */
    public void showThemePreview(Theme theme, Drawable drawable, boolean isFromDeepLink) {
        Intent intent = new Intent(context, KeyBoardPreviewDialog.class);
        intent.putExtra(SELECTED_THEME, theme);
        intent.putExtra("is_push_msg", isFromDeepLink);
        if (context instanceof ThemeStoreActivity) {
            intent.putExtra("key_border", (((ThemeStoreActivity) context).isBorderEnabled()));
        }

        HelakuruAppData.getInstance(context.getApplicationContext()).setmDrawable(drawable);
        ((Activity) context).startActivityForResult(intent, 100);
    }

    final class ThemeItemViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imageView;
        /**
         * These three views are set only for viewType 0 and remain null in wallpaper holders.
         */
        private TextViewPlus titleView;
        private TextView downloadsView;
        private ImageView selectedIcon;

        ThemeItemViewHolder(View itemView) {
            super(itemView);
            if (viewType == 0) {
                ConstraintLayout parent = itemView.findViewById(R.id.parent_component_theme_row);
                imageView = itemView.findViewById(R.id.iv_theme_component_theme_row);
                titleView = itemView.findViewById(R.id.tv_name_component_theme_row);
                downloadsView = itemView.findViewById(R.id.tv_downloads_component_theme_row);
                selectedIcon = itemView.findViewById(R.id.iv_selected_icon_component_theme_row);
                // Example with screen width 1080: the row becomes 540 wide and the image 1080/32*9
                // = 33*9 = 297 high, because the division truncates first.
                int width = AppHandler.getWidth(itemView.getContext());
                parent.getLayoutParams().width = width / 2;
                parent.requestLayout();
                imageView.getLayoutParams().height = width / 32 * 9;
                imageView.requestLayout();
                itemView.setOnClickListener(v -> {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        final Theme theme = themes.get(getAdapterPosition());
                        imageView.setDrawingCacheEnabled(true);
                        // A NullPointerException anywhere in building the preview, such as a
                        // missing drawable, is only printed; the analytics call below still runs.
                        try {
                            if (theme.getCatId() == 222) {// This is a gif image
                                // GIF themes load the full background URL rather than the
                                // thumbnail, and the preview opens only after Glide finishes.
                                GlideApp.with(context).asGif()
                                        .load(theme.getBackgroundUrl())
                                        .addListener(new RequestListener() {
                                            @Override
                                            public final boolean onLoadFailed(@Nullable GlideException e, @Nullable Object o, @Nullable Target target, boolean b) {
                                                ((Activity) context).runOnUiThread(() -> Toast.makeText(context, "Failed to load the image", Toast.LENGTH_LONG).show());
                                                return false;
                                            }

                                            @Override
                                            public final boolean onResourceReady(@NonNull Object o, @NonNull Object o2, @NonNull Target target, @NonNull DataSource dataSource, boolean b) {
                                                // The cast holds because the request was made with
                                                // asGif(); the host must be a ThemeStoreActivity for
                                                // the cast on the next line.
                                                final GifDrawable drawable = (GifDrawable) o;
                                                showThemePreview(theme, drawable, ((ThemeStoreActivity) context).isPushOrDeepLink());
                                                return false;
                                            }
                                        }).submit();

                            } else {
                                final Drawable drawable;
                                // A drawable with a constant state yields a new instance built
                                // from that state; otherwise the view's own drawable is passed on.
                                if (imageView.getDrawable().getConstantState() != null) {
                                    drawable = imageView.getDrawable().getConstantState().newDrawable();
                                } else {
                                    drawable = imageView.getDrawable();
                                }
                                showThemePreview(theme, drawable, ((ThemeStoreActivity) context).isPushOrDeepLink());
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        // The analytics name is lowercased, stripped of whitespace, prefixed, then
                        // capped at 40 characters, e.g. "Blue Ocean" becomes
                        // "theme_store_item_blueocean" (26 characters, so not cut).
                        String temp = "theme_store_item_" + theme.getThemeName().toLowerCase().replaceAll("\\s", "");
                        Utils.sendViewToAnalytics(context, temp.length() > 40 ? temp.substring(0, 40) : temp);
                    }
                });
            } else {
                ImageView imageView = itemView.findViewById(R.id.iv_component_wallpaper_row);
                this.imageView = imageView;
                int marginLeft = ((RecyclerView.LayoutParams) imageView.getLayoutParams()).leftMargin;
                // Example with screen width 1080 and margin 4 (24 after multiplying by 6): each
                // cell is (1080-24)/3 = 352 wide and 352*165/93 = 624 high.
                marginLeft *= 6;
                int parentItemWidth = AppHandler.getWidth(context);
                int _155dpInPixels = (parentItemWidth - marginLeft) / 3;
                int _275dpInPixels = _155dpInPixels * 165 / 93;

                imageView.getLayoutParams().width = _155dpInPixels;
                imageView.getLayoutParams().height = _275dpInPixels;

                itemView.setOnClickListener(v -> {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Theme theme = themes.get(getAdapterPosition());
                    HelakuruAppData.getInstance(context.getApplicationContext()).setThemes(themes);
                    Intent intent = new Intent(context, WallpaperViewActivity.class);
                    intent.putExtra(Constants.EXTRA_POSITION, getAdapterPosition());
                    // The tapped position is written both to the intent and to
                    // WallpaperViewActivity's static currentPosition field.
                    WallpaperViewActivity.currentPosition = getAdapterPosition();

                    // On API 21 and later the image animates into the next screen under the
                    // wallpaper-ID transition name set in onBindViewHolder, with request code 101;
                    // older versions fall back to a plain start with custom animations.
                    if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
                        ActivityOptionsCompat options = ActivityOptionsCompat
                                .makeSceneTransitionAnimation((Activity) context, imageView, String.valueOf(theme.getWallpaperId()));
                        ((Activity) context).startActivityForResult(intent, 101, options.toBundle());
                    } else {
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                    }
                });
            }
        }
    }

    /**
     * Checks the memory cache first, then decodes the disk-cached file, and returns null when
     * neither holds the URL. The disk lookup runs before the memory check so the file is already
     * known if decoding throws OutOfMemoryError. In that case it requests garbage collection and
     * retries the disk decode once, returning null if that also runs out of memory.
     */
    private Bitmap loadCachedBitmap(String url) {
        File file = null;
        try {
            ArrayList<Bitmap> arrayList = (ArrayList<Bitmap>) MemoryCacheUtils.findCachedBitmapsForImageUri(url, imageLoader.getMemoryCache());
            file = DiskCacheUtils.findInCache(url, imageLoader.getDiskCache());
            if (arrayList != null && arrayList.size() > 0 && arrayList.get(0) != null) {
                return arrayList.get(0);
            } else if (file != null) {
                return BitmapFactory.decodeFile(file.getAbsolutePath());
            } else {
                return null;
            }
        } catch (OutOfMemoryError e) {
            System.gc();
            try {
                if (file != null) {
                    return BitmapFactory.decodeFile(file.getAbsolutePath());
                } else {
                    return null;
                }
            } catch (OutOfMemoryError e2) {
                return null;
            }
        }
    }
}
