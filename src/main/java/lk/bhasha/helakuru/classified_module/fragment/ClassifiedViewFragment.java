/*
 * Shows one image of a slideshow in a header view, with one fragment per position. getInstance
 * stores the URL list, the chosen position and the URL at that position, plus an optional
 * thumbnail list, in the arguments. onCreate reads them back, and onCreateView loads the image
 * with Glide. When thumbnails exist, the thumbnail at the same position serves as a quick preview;
 * otherwise placeholder and error drawables are used. A tap on the image goes to a
 * HeaderImageClickListener bound to this fragment.
 */
package lk.bhasha.helakuru.classified_module.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.Serializable;
import java.util.List;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.GlideRequest;
import lk.bhasha.helakuru.util.Utils;

import unnamed.HeaderImageClickListener;

public class ClassifiedViewFragment extends Fragment {
    public Activity activity;
    public ImageView headerImage;
    public String slideUrl;
    public List<String> slideUrls;
    public int position;
    public List<String> thumbUrls;

    /**
     * Both lists are indexed by the same position, so each non-null list needs at least position +
     * 1 items, or get throws IndexOutOfBoundsException. Each list is cast to Serializable, so it
     * must be a serializable type such as ArrayList, or a ClassCastException is thrown. The
     * position is stored only when a list is non-null; otherwise onCreate reads 0.
     */
    public static ClassifiedViewFragment getInstance(List<String> newsList,
                                                     List<String> thumbImagesList, final int position) {
        ClassifiedViewFragment classifiedViewFragment = new ClassifiedViewFragment();
        Bundle bundle = new Bundle();
        if (newsList != null) {
            bundle.putString("SlideShow", newsList.get(position));
            bundle.putSerializable("newsList", (Serializable) newsList);
            bundle.putInt("position", position);
        }
        if (thumbImagesList != null) {
            bundle.putString("thumbImages", thumbImagesList.get(position));
            bundle.putSerializable("thumbImageslist", (Serializable) thumbImagesList);
            bundle.putInt("position", position);
        }

        classifiedViewFragment.setArguments(bundle);
        return classifiedViewFragment;

    }

    /**
     * The same as the other factory but with no thumbnail list, so onCreateView takes the
     * placeholder branch.
     */
    public static ClassifiedViewFragment getInstance(List<String> newsList,
                                                     final int position) {
        ClassifiedViewFragment classifiedViewFragment = new ClassifiedViewFragment();
        Bundle bundle = new Bundle();
        if (newsList != null) {
            bundle.putString("SlideShow", newsList.get(position));
            bundle.putSerializable("newsList", (Serializable) newsList);
            bundle.putInt("position", position);
        }

        classifiedViewFragment.setArguments(bundle);
        return classifiedViewFragment;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity comes from getActivity here, and the Activity overload below sets it again when
        // it runs.
        activity = getActivity();
    }

    /**
     * getArguments is never null here for instances from getInstance, which always sets a bundle.
     * Missing keys give null for the URL and lists and 0 for the position.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slideUrl = getArguments().getString("SlideShow");
        slideUrls = (List<String>) getArguments().getSerializable("newsList");
        position = getArguments().getInt("position");
        String thumbImages = getArguments().getString("thumbImages");
        thumbUrls = (List<String>) getArguments().getSerializable("thumbImageslist");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        View mNewsCorouselContainer = inflater.inflate(R.layout.component_dashboard_header,
                container, false);
        headerImage = mNewsCorouselContainer.findViewById(R.id.img_header_image);

        // The thumbnail is built as a separate request and passed to thumbnail, so Glide shows it
        // until the full image from slideUrl is ready; this branch sets no placeholder or error
        // drawable.
        if (null != thumbUrls) {
            String thumbImage = thumbUrls.get(position);

            GlideRequest<Drawable> request = GlideApp.with(activity)
                    .load(thumbImage);

            GlideApp.with(activity)
                    .load(slideUrl)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                                    boolean isFirstResource) {
                            // Returning false from both listener methods leaves Glide's normal
                            // handling in place, so the result or the error drawable is still set
                            // on the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(final Drawable resource, Object model,
                                                       Target<Drawable> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .thumbnail(request)
                    .into(headerImage);

        } else {
            GlideRequest<Drawable> request = GlideApp.with(activity)
                    .load(slideUrl);

            // The same wide placeholder is used both while loading and when the load fails.
            request.apply(new RequestOptions()
                    .error(lk.bhasha.helakuru.classified_module.R.drawable.place_holder_view_ad_wide)
                    .placeholder(lk.bhasha.helakuru.classified_module.R.drawable.place_holder_view_ad_wide))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                                    boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(final Drawable resource, Object model,
                                                       Target<Drawable> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(headerImage);
        }

        // The click handler receives this fragment, giving it access to the URL list and position
        // stored above.
        headerImage.setOnClickListener(new HeaderImageClickListener(this));

        // The host's theme follows the saved dark-mode setting each time this view is created.
        if (Utils.getDarkModeStatus(activity.getApplicationContext()) ==
                AppCompatDelegate.MODE_NIGHT_YES) {
            getActivity().setTheme(lk.bhasha.helakuru.classified_module.R.style.DarkTheme);
        } else {
            getActivity().setTheme(lk.bhasha.helakuru.classified_module.R.style.AppTheme);
        }

        return mNewsCorouselContainer;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

}
