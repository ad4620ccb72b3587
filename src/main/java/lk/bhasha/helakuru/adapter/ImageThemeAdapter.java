/*
 * Shows a list of theme categories as image tiles, each with the category's name under its cover
 * thumbnail. The constructor builds one Glide request manager whose default options apply a
 * placeholder, center crop, a translucent black tint and rounded corners, and every bind loads
 * through that manager. Each view holder sizes its image so that two tiles plus the outer margins
 * fill the width returned by AppHandler.getWidth, keeping a 135 by 58 shape.
 */
package lk.bhasha.helakuru.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.model.ThemeCategory;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.GlideRequests;
import lk.bhasha.sdk.util.AppHandler;

import unnamed.ThemeClickListener;

public class ImageThemeAdapter extends RecyclerView.Adapter {
    public static final String CATEGORY_ID = "category_id";
    public static final String CATEGORY_NAME = "category_name";
    public static final String EXTRA_IS_MODULE = "is_module";
    public static final String TOOLBAR_COLOR = "toolbar_color";
    public static final String KEY_BOARDER = "key_border";

    public static final int REQUEST_CODE_OPEN_THEME_STORE = 213;

    public final LayoutInflater inflater;
    public final ArrayList<ThemeCategory> themeCategories;

    public RequestManager requestManager;

    public String color = "";
    public final Context context;
    public final int horizontalMargin;

    public ImageThemeAdapter(Context context, ArrayList<ThemeCategory> themeCategories, int horizontalMargin) {
        inflater = LayoutInflater.from(context);
        this.themeCategories = themeCategories;
        this.context = context;
        this.horizontalMargin = horizontalMargin;

        // In a new adapter requestManager is always null here, so each adapter builds the manager
        // once.
        if (requestManager == null) {
            // Initialize Request Manager
            MultiTransformation<Bitmap> transformation = new MultiTransformation<>(
                    new CenterCrop(),
                    new ColorFilterTransformation(Color.argb(59, 0, 0, 0)),
                    new RoundedCornersTransformation(15, 0, RoundedCornersTransformation.CornerType.ALL)
            );

            GlideRequests requests = GlideApp.with(context);
            RequestOptions cacheOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL);


            // The tint uses alpha 59 of 255, about a 23% black overlay on each image, and the
            // placeholder shows until the image arrives.
            RequestOptions options = RequestOptions.placeholderOf(R.drawable.category_placeholder)
                    .apply(RequestOptions.bitmapTransform(transformation));

            // These options become the defaults for every load made through this manager.
            requestManager = requests.setDefaultRequestOptions(options);
        }
    }

    @Override
    public int getItemCount() {
        return themeCategories.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ThemeViewHolder holder = (ThemeViewHolder) viewHolder;
        // getAdapterPosition gives the holder's current position, which can differ from the
        // position argument if items moved after binding was scheduled.
        ThemeCategory themeCategory = themeCategories.get(holder.getAdapterPosition());
        String smallIcon = themeCategory.getCoverImage();

        // The thumbnail URL is formed by putting "thumb/" after "/themes/", so ".../themes/a.jpg"
        // becomes ".../themes/thumb/a.jpg". Every occurrence is replaced, and a URL without
        // "/themes/" loads unchanged.
        requestManager
                .load(smallIcon.replace("/themes/", "/themes/thumb/"))
                .into(holder.imageView);

        holder.textView.setText(themeCategory.getThemeName());

        // A new listener is made on each bind and is given the holder, not the category.
        holder.itemView.setOnClickListener(new ThemeClickListener(holder));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.component_image_theme, viewGroup, false);
        return new ThemeViewHolder(view);
    }

    public void setColor(String color) {
        this.color = color;
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {

        public final ImageView imageView;
        public final TextView textView;

        public ThemeViewHolder(@NonNull View itemView) {
            super(itemView);

            this.imageView = itemView.findViewById(R.id.iv_component_image_theme);
            this.textView = itemView.findViewById(R.id.tv_component_image_theme);

            // The image's layout params must be ConstraintLayout ones, or this cast throws
            // ClassCastException.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
            int currentMargin = layoutParams.leftMargin * 2;
            // Half of the width left after both outer margins, minus the image's left margin
            // counted twice: width 1080, horizontalMargin 40 and leftMargin 10 give (1000 / 2) −
            // 20 = 480.
            int width = ((AppHandler.getWidth(context) - horizontalMargin * 2) / 2) - currentMargin;

            // Height keeps a 58:135 ratio using integer division: a width of 480 gives 27840 / 135
            // = 206.
            imageView.getLayoutParams().height = (width * 58) / 135;
            imageView.getLayoutParams().width = width;
        }
    }
}
