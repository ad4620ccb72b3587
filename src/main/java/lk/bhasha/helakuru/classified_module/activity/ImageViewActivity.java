/*
 * Shows a full-screen, swipeable gallery of image URLs. onCreate reads a start position and a
 * serialized list of links from the intent into the static imageLinks, and the pager adapter
 * builds one fragment per link, which loads its image with Glide. The adapter and each fragment
 * read that static list, so it must be filled before the pager is attached. A missing or
 * non-ArrayList extra yields an empty gallery.
 */
package lk.bhasha.helakuru.classified_module.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lk.bhasha.helakuru.activity.HelakuruBaseActivity;
import lk.bhasha.helakuru.classified_module.R;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.Utils;

public class ImageViewActivity extends HelakuruBaseActivity {

    /**
     * Static and shared by the adapter and every page fragment; each onCreate replaces it, so the
     * newest instance's links are the ones in use.
     */
    public static List<String> imageLinks;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_imageview);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Defaults to 0; ViewPager clamps a position past the last page to the last page.
        int position = getIntent().getIntExtra("extra_position", 0);
        Serializable serializable = getIntent().getSerializableExtra("extra_image_links");
        // Only an ArrayList extra is used; anything else, including a missing extra, gives an
        // empty list and no pages.
        if (serializable instanceof ArrayList) {
            imageLinks = (List<String>) serializable;
        } else {
            imageLinks = new ArrayList<>();
        }

        ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(getSupportFragmentManager());

        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);

        if (viewPager != null) {
            viewPager.setAdapter(imagePagerAdapter);
            viewPager.setCurrentItem(position);
        }

        if (Utils.getDarkModeStatus(getApplicationContext())==AppCompatDelegate.MODE_NIGHT_YES){
            setTheme(R.style.DarkTheme);

        } else {
            setTheme(R.style.AppTheme);
        }

    }

    public static class ImageItemFragment extends Fragment {

        public String imageLink;

        /**
         * The link goes into the fragment arguments, which the framework keeps when it recreates
         * the fragment.
         */
        public static Fragment newInstance(String link) {
            Fragment fragment = new ImageItemFragment();
            Bundle bundle = new Bundle();
            bundle.putString("key_link", link);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

            RelativeLayout v = (RelativeLayout) inflater.inflate(R.layout.classified_fragment_imageview, null);

            ImageView img_detailImage = (ImageView) v.findViewById(R.id.img_detailImage);
            // getArguments is expected to be non-null, because instances come from newInstance.
            imageLink = getArguments().getString("key_link");

            try {
                // no link passed: fall back to the first image
                if (imageLink == null && imageLinks.size() > 0) {
                    imageLink = imageLinks.get(0);
                }


                // The Glide request is tied to this fragment's lifecycle.
                GlideApp.with(this)
                        .load(imageLink)
                        .into(img_detailImage);

            } catch (Exception e) {
                // Any error while loading is only printed, and the view is returned without an
                // image.
                e.printStackTrace();
            }

            return v;
        }
    }

    /**
     * FragmentPagerAdapter keeps each fragment it creates; the page count is read from imageLinks
     * at call time.
     */
    public class ImagePagerAdapter extends FragmentPagerAdapter {

        public ImagePagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public int getCount() {
            return imageLinks.size();
        }

        @Override
        public Fragment getItem(int position) {
            return ImageItemFragment.newInstance(imageLinks.get(position));
        }
    }
}
