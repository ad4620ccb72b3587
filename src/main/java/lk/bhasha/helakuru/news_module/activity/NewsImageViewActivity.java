/*
 * Shows a set of images full screen in a pager, where each image can be zoomed. The image list and
 * the starting index arrive as intent extras. The list is kept in a static field, which lets the
 * static adapter and the static fragment class read it. Each page is an ImageItemFragment that
 * loads one link with Glide into a TouchImageView, and the pager applies a parallax transformer to
 * that image view.
 */
package lk.bhasha.helakuru.news_module.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ortiz.touchview.TouchImageView;

import java.util.ArrayList;

import lk.bhasha.helakuru.activity.ModuleBaseActivity;
import lk.bhasha.helakuru.news_module.R;
import lk.bhasha.helakuru.news_module.util.ParallaxPagerTransformer;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.sdk.model.LinkedImage;

public class NewsImageViewActivity extends ModuleBaseActivity {

    public final static String EXTRA_IMAGE_LINKS = "post_images";
    public final static String EXTRA_IMAGE_POS = "post_image_pos";


    /**
     * Static, so every instance shares it and a later launch replaces the list that earlier pages
     * read.
     */
    private static ArrayList<LinkedImage> imageLinks;
    private int pos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageview);
        getExtras();
        initView();

    }

    private void getExtras() {
        if (getIntent().getExtras() != null) {
            // Unchecked raw cast from the extras; pos falls back to 0 when the index extra is
            // absent, because getInt returns 0 by default.
            imageLinks = (ArrayList) getIntent().getExtras().get(EXTRA_IMAGE_LINKS);
            pos = getIntent().getExtras().getInt(EXTRA_IMAGE_POS);
        } else {
            // onCreate still calls initView after this branch, with imageLinks left as it was.
            onFinish();
        }
    }

    private void initView() {
        setupActionBar();
        NewsImageViewAdapter imageViewAdapter = new NewsImageViewAdapter(getSupportFragmentManager());
        ViewPager pager = findViewById(R.id.pager);
        if (pager != null) {
            pager.setAdapter(imageViewAdapter);
            // Called after setAdapter, so the position is applied against the adapter's page
            // count.
            pager.setCurrentItem(pos);
            // The transformer is given the id of the zoomable image inside each page.
            pager.setPageTransformer(false, new ParallaxPagerTransformer(R.id.img_zoomable));
        }


    }

    private void setupActionBar() {
        // These flags let the layout draw behind the status bar, and the toolbar is made
        // transparent over it.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        int color = ContextCompat.getColor(this, android.R.color.transparent);
        setToolbar((Toolbar) findViewById(R.id.toolbar_activity_news_image_view), color);

    }


    public static class ImageItemFragment extends Fragment {

        private String image_link;

        static Fragment newInstance(String link) {
            Bundle arg = new Bundle();
            // The link travels in the arguments, so it survives re-creation of the fragment.
            arg.putString("link", link);
            ImageItemFragment fragment = new ImageItemFragment();
            fragment.setArguments(arg);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
                image_link = getArguments().getString("link");
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.fragment_imageview, container, false);

            TouchImageView touchImageView;
            try {
                touchImageView = view.findViewById(R.id.img_zoomable);
                RequestOptions options = new RequestOptions();

                // With no link in the arguments, the first image is used; if the list is empty,
                // image_link stays null.
                if (image_link == null) {
                    if (imageLinks.size() > 0)
                        image_link = imageLinks.get(0).getImgSrc();
                }
                // Both listener methods return false, so Glide carries on with its normal handling
                // and puts the image or its error state into the view.
                GlideApp.with(this).load(image_link).apply(options).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).into(touchImageView);

            } catch (Exception e) {
                // Any failure while setting up the load is only logged, and the page is returned
                // without an image.
                e.printStackTrace();
            }

            return view;
        }

    }

    static class NewsImageViewAdapter extends FragmentPagerAdapter {

        NewsImageViewAdapter(FragmentManager fm) {
            // With this behaviour only the visible page reaches the resumed state; the other pages
            // stop at started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            return ImageItemFragment.newInstance(imageLinks.get(position).getImgSrc());
        }

        @Override
        public int getCount() {
            return imageLinks.size();
        }

    }

}
