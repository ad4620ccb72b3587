/*
 * Helpers for the tech screens. One builds a Glide request manager whose default options crop,
 * darken and round every image it loads. The other prepares a tag list for display: it drops names
 * starting with "#", marks the first kept tag and puts a blank tag in front.
 */
package lk.bhasha.helakuru.tech_module.util;

import android.graphics.Color;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.ColorFilterTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import lk.bhasha.helakuru.tech_module.R;
import lk.bhasha.helakuru.tech_module.model.Tag;
import lk.bhasha.helakuru.util.GlideApp;

public class AppUtil {

    public static RequestManager getGlideRequestMgr(Fragment f) {
        // Applied in order: center-crop to the target, overlay black at alpha 59 of 255, then
        // round all four corners with radius 30 and no margin.
        MultiTransformation multi = new MultiTransformation(new CenterCrop(),
                new ColorFilterTransformation(Color.argb(59, 0, 0, 0)),
                new RoundedCornersTransformation(30, 0,
                        RoundedCornersTransformation.CornerType.ALL));

        return GlideApp.with(f)
                .setDefaultRequestOptions(new RequestOptions()
                        .placeholder(ResourcesCompat.getDrawable(f.getResources(),
                                R.drawable.placeholder_drawable, null))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .downsample(DownsampleStrategy.AT_MOST)
                        .dontTransform()
                        .apply(RequestOptions.bitmapTransform(multi)));
    }

    /**
     * Changes and returns the same list. Example: [#a, b, c] marks #a, removes it, then marks b,
     * giving [new Tag(), b selected, c]. An empty list becomes just [new Tag()].
     */
    public static ArrayList<Tag> filterTags(ArrayList<Tag> tags) {
        // The index only advances when no tag was removed at the current position
        for (int i = 0; i < tags.size(); ) {
            if (i == 0) {
                tags.get(0).setSelected(true);
                tags.get(0).setShowIndicator(true);
            }
            if (tags.get(i).getName().startsWith("#")) {
                tags.remove(i);
            } else i++;
        }
        tags.add(0, new Tag());
        return tags;
    }
}
