/*
 * Shows a list of LinkedImage items full-screen in a ViewPager, starting at a position passed in
 * the intent, and keeps the toolbar title as "current / total". Each page is an ImageFragment that
 * receives only the image URL as an argument and loads it with Glide into a zoomable view. The
 * adapter reads the images field for its count and items, so that field must be filled before the
 * adapter is set.
 */
package lk.bhasha.helakuru.fact_module.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import lk.bhasha.helakuru.activity.ModuleBaseActivity;
import lk.bhasha.helakuru.fact_module.R;
import lk.bhasha.helakuru.fact_module.databinding.ActivityFactImageBinding;
import lk.bhasha.helakuru.fact_module.databinding.FragmentImageviewBinding;
import lk.bhasha.helakuru.fact_module.utils.Parralaxtransformer;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.sdk.model.LinkedImage;

/**
 * Full-screen, zoomable pager of a fact's images ("post_images"), opened at "post_image_pos".
 */
public class FactImageActivity extends ModuleBaseActivity {

    /**
     * Intent extra keys: the first holds a serializable ArrayList of LinkedImage and the second
     * the 0-based start page.
     */
    public static final String EXTRA_IMAGE_LINKS = "post_images";
    public static final String EXTRA_IMAGE_POS = "post_image_pos";

    /**
     * Starts empty, so a missing extra gives a pager with no pages and a blank title instead of a
     * null list.
     */
    private ArrayList<LinkedImage> images = new ArrayList<>();

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityFactImageBinding binding = ActivityFactImageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setToolbar(binding.toolbar, ContextCompat.getColor(this, android.R.color.transparent));

        Object links = getIntent().getSerializableExtra(EXTRA_IMAGE_LINKS);
        // This is an unchecked cast, so a value of any other type under this key throws here.
        if (links != null) images = (ArrayList<LinkedImage>) links;
        int pos = getIntent().getIntExtra(EXTRA_IMAGE_POS, 0);

        binding.pager.setAdapter(new ImageAdapter(getSupportFragmentManager()));
        // The current item is set after the adapter so the pager has pages to move to.
        binding.pager.setCurrentItem(pos);
        // The parallax transformer receives the id of the image view inside each page.
        binding.pager.setPageTransformer(false, new Parralaxtransformer(R.id.img_zoomable));
        // Called once for the start page, because onPageSelected fires only on later page changes.
        setTitle(binding, pos);
        binding.pager.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTitle(binding, position);
            }
        });
    }

    private void setTitle(ActivityFactImageBinding binding, int position) {
        // The position is 0-based, so the third of five images shows "3 / 5"; with no images the
        // title is blank.
        binding.toolbarTitle.setText(images.isEmpty() ? "" : (position + 1) + " / " + images.size());
    }

    private class ImageAdapter extends FragmentStatePagerAdapter {
        ImageAdapter(FragmentManager fm) {
            // Only the visible page is resumed; pages off screen may be destroyed, with their
            // state saved.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return ImageFragment.newInstance(images.get(position).getImgSrc());
        }

        @Override
        public int getCount() {
            return images.size();
        }
    }

    /** One zoomable image. */
    public static class ImageFragment extends Fragment {
        private static final String ARG_LINK = "link";

        /**
         * The link is kept in the fragment's arguments so the fragment manager can rebuild the
         * page after recreation.
         */
        static ImageFragment newInstance(String link) {
            ImageFragment fragment = new ImageFragment();
            Bundle args = new Bundle();
            args.putString(ARG_LINK, link);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FragmentImageviewBinding binding = FragmentImageviewBinding.inflate(inflater, container, false);
            // Glide is bound to this fragment, so the load stops when the page is destroyed.
            GlideApp.with(this)
                    .load(requireArguments().getString(ARG_LINK))
                    .placeholder(R.drawable.atta_place_holder)
                    .into(binding.imgZoomable);
            return binding.getRoot();
        }
    }
}
