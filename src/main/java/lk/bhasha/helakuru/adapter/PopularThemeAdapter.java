/*
 * Shows a grid of theme or wallpaper thumbnails and opens a detail screen when one is tapped. The
 * constructor builds one Glide request manager whose default options (center crop, dark tint,
 * rounded corners, full disk caching and a placeholder chosen by viewType) apply to every
 * thumbnail load in onBindViewHolder. The adapter's own viewType, not the one RecyclerView passes
 * in, drives the thumbnail URL rewrite, the cell sizing and the tap action: 1 means wallpapers and
 * any other value means themes. A wallpaper tap stores the whole list in HelakuruAppData and
 * starts WallpaperViewActivity; a theme tap starts ThemeStoreActivity for a result with category
 * and theme extras and raises the static isPopularThemeClicked flag.
 */
package lk.bhasha.helakuru.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.ColorFilterTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import lk.bhasha.helakuru.Constants;
import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.activity.ThemeStoreActivity;
import lk.bhasha.helakuru.activity.ThemesActivity;
import lk.bhasha.helakuru.activity.WallpaperViewActivity;
import lk.bhasha.helakuru.model.Theme;
import lk.bhasha.helakuru.model.ThemeCategory;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.HelakuruAppData;
import lk.bhasha.sdk.util.AppHandler;

public class PopularThemeAdapter extends RecyclerView.Adapter {
    /**
     * POPULAR_THEME only selects the image placeholder; ANIMATED_THEME only sets the
     * is_animated_theme extra on a theme tap.
     */
    public static final int POPULAR_THEME = 2;
    public static final int ANIMATED_THEME = 3;
    private final LayoutInflater inflater;
    private final ArrayList<Theme> themes;
    private final int spacing;
    private final RequestManager requestManager;
    private final Context context;
    /**
     * Static, so it is shared by every instance; it is set to true on each theme tap, and this
     * class never sets it back to false.
     */
    public static boolean isPopularThemeClicked;
    /**
     * Fixed for the adapter's lifetime; the view holder reads it both when sizing a cell and when
     * handling a tap.
     */
    private final int viewType;

    public PopularThemeAdapter(ArrayList<Theme> themes, Context context, int viewType, int space) {
        this.themes = themes;
        this.context = context;
        this.viewType = viewType;
        this.inflater = LayoutInflater.from(context);
        this.spacing = space;
        // The transformations run in order: crop to the target bounds, then tint with black at
        // alpha 59 of 255 (about 23%), then round all four corners with a 15 px radius and no
        // margin.
        MultiTransformation multiTransformation = new MultiTransformation<>(new CenterCrop(),
                new ColorFilterTransformation(Color.argb(59, 0, 0, 0)),
                new RoundedCornersTransformation(15, 0, RoundedCornersTransformation.CornerType.ALL));
        // Because these are default options on the request manager, each load() in
        // onBindViewHolder inherits them without restating them.
        this.requestManager = GlideApp.with(context).setDefaultRequestOptions(new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(viewType == POPULAR_THEME ? R.drawable.image_placeholder : R.drawable.wallpaper_placeholder)
                .apply(RequestOptions.bitmapTransform(multiTransformation)));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every cell uses the same layout, so the viewType passed in by RecyclerView is not
        // consulted.
        View itemView = inflater.inflate(R.layout.grid_item, parent, false);
        return new PopularThemeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PopularThemeViewHolder itemHolder = (PopularThemeViewHolder) holder;
        Theme theme = themes.get(itemHolder.getAdapterPosition());
        // The thumbnail URL inserts "thumb/" after the folder segment, e.g. ".../wallpapers/a.jpg"
        // becomes ".../wallpapers/thumb/a.jpg"; a URL without that segment is loaded unchanged.
        String thumbImageUrl = viewType == 1 ?
                theme.getBackgroundUrl().replace("/wallpapers/", "/wallpapers/thumb/") :
                theme.getBackgroundUrl().replace("/themes/", "/themes/thumb/");
        requestManager.load(thumbImageUrl).into(itemHolder.imageView);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the grid shows nothing instead of failing.
        return themes == null ? 0 : themes.size();
    }

    final class PopularThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView imageView;

        PopularThemeViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.grid_item_image);
            int marginLeft = ((ConstraintLayout.LayoutParams) imageView.getLayoutParams()).leftMargin;
            // The left margin is doubled, and that doubled value is subtracted from each cell's
            // computed width.
            marginLeft *= 2;
            int parentItemWidth = AppHandler.getWidth(context);
            int _200dpInPixels;
            int _500dpInPixels;
            // Example with screen width 1080, spacing 24 and margin 8 (16 after doubling):
            // wallpapers get (1080-48)/3-16 = 328 wide and 328*165/93 = 581 high; themes get
            // (1080-48)/2-16 = 500 wide and 500/16*9 = 31*9 = 279 high, because the division
            // truncates before the multiply.
            if (viewType == 1) {
                _200dpInPixels = (parentItemWidth - (spacing * 2)) / 3 - marginLeft;
                _500dpInPixels = _200dpInPixels * 165 / 93;
            } else {
                _200dpInPixels = (parentItemWidth - (spacing * 2)) / 2 - marginLeft;
                _500dpInPixels = _200dpInPixels / 16 * 9;
            }

            // The width and height are written straight onto the image's existing layout params
            // while the holder is being built.
            imageView.getLayoutParams().width = _200dpInPixels;
            imageView.getLayoutParams().height = _500dpInPixels;

            itemView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            if (viewType == 1) {
                // The full list goes into the app-wide HelakuruAppData singleton; the intent
                // itself carries only the tapped position.
                HelakuruAppData.getInstance(context.getApplicationContext()).setThemes(themes);
                Intent intent = new Intent(context, WallpaperViewActivity.class);
                intent.putExtra(Constants.EXTRA_POSITION, getAdapterPosition());
                // The context must be an Activity, because the next line casts it in order to set
                // the transition animation.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            } else {
                Theme theme = themes.get(getAdapterPosition());
                Intent intent = new Intent(context, ThemeStoreActivity.class);
                Bundle bundle = new Bundle();
                // Both IDs are sent as strings, not ints.
                bundle.putString("catId", String.valueOf(theme.getCatId()));
                bundle.putString("themeId", String.valueOf(theme.getThemeId()));
                bundle.putString("cat_name", getCategoryName(theme.getCatId()));
                // is_animated_theme is true only when this adapter was built with ANIMATED_THEME.
                bundle.putBoolean("is_animated_theme", ANIMATED_THEME == viewType);
                if (context instanceof ThemesActivity) {
                    // key_border is added only when the host is ThemesActivity; under any other
                    // host the extra is absent.
                    bundle.putBoolean("key_border", (((ThemesActivity) context).isTemp_keyBoarder()));
                }
                intent.putExtras(bundle);
                // The flag is raised before the launch; request code 213 is the code the host's
                // result handler receives.
                isPopularThemeClicked = true;
                ((Activity) context).startActivityForResult(intent, 213);
                ((Activity) context).overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        }

        /**
         * Linear search of the host's categories, where the first matching catId wins. It returns
         * "Editor's Choice" when the host is not ThemesActivity, when the category list is null,
         * or when no category matches.
         */
        private String getCategoryName(int catId) {
            String catName = "Editor's Choice";
            if (context instanceof ThemesActivity) {
                ArrayList<ThemeCategory> themeCategories = (((ThemesActivity) context).getCategories());
                if (themeCategories != null) {
                    for (ThemeCategory themeCategory : themeCategories) {
                        if (themeCategory.getCatId() == catId) {
                            catName = themeCategory.getThemeName();
                            break;
                        }
                    }
                }
            }
            return catName;
        }
    }
}
