/*
 * Shows a post's images in a full-screen, swipeable pager that opens at a chosen position. The
 * intent supplies the image list and the start index. The list is kept in a static field that both
 * the adapter and the page fragments read. Each page is an ImageItemFragment that loads its link
 * with Glide into a zoomable image view. A parallax transformer moves that view during swipes.
 */
package lk.bhasha.helakuru.gov_news_module.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.RequestOptions;
import com.ortiz.touchview.TouchImageView;

import java.util.ArrayList;

import lk.bhasha.helakuru.activity.ModuleBaseActivity;
import lk.bhasha.helakuru.gov_news_module.R;
import lk.bhasha.helakuru.gov_news_module.util.ParallaxPagerTransformer;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.model.LinkedImage;

public class GovNewsImageViewActivity extends ModuleBaseActivity {

    public static final String EXTRA_IMAGE_LINKS = "post_images";
    public static final String EXTRA_IMAGE_POS = "post_image_pos";

    /**
     * Static so the nested adapter and fragment classes can read it without holding the activity.
     * Every instance of this screen shares it.
     */
    private static ArrayList<LinkedImage> imageLinks;
    private int pos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppCompatDelegate.setDefaultNightMode(Utils.getDarkModeStatus(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageview);
        getExtras();
        initView();

    }
    private void getExtras() {
        // With no extras the screen calls onFinish. A missing position defaults to 0, the first
        // image.
        if (getIntent().getExtras()!=null) {
            imageLinks = (ArrayList<LinkedImage>)getIntent().getExtras().get(EXTRA_IMAGE_LINKS);
            pos = getIntent().getExtras().getInt(EXTRA_IMAGE_POS);
        }else {
            onFinish();
        }
    }

    private void initView() {
        setupActionBar();
        NewsImageViewAdapter adapter = new NewsImageViewAdapter(getSupportFragmentManager());
        ViewPager pager = findViewById(R.id.pager);
        if (pager != null) {
            pager.setAdapter(adapter);

            // Set current item
            pager.setCurrentItem(pos);
            // false keeps the normal drawing order. The transformer is given the id of the image
            // view inside each page.
            pager.setPageTransformer(false, new ParallaxPagerTransformer(R.id.img_zoomable));
        }
    }

    private void setupActionBar() {
        // These flags let the content draw under the status bar, and the toolbar is made
        // transparent over the image.
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        int imageViewToolbarColor = ContextCompat.getColor(this, android.R.color.transparent);
        Toolbar toolbar =  findViewById(R.id.toolbar_activity_news_image_view);
        setToolbar(toolbar, imageViewToolbarColor);
    }


    /**
     * Public and static so the system can rebuild it without an outer activity instance.
     */
    public static class ImageItemFragment extends Fragment {

        private String imageLink;

        /**
         * The system rebuilds the fragment after recreation through this public constructor; the
         * link travels in the arguments, so the rebuilt fragment keeps it.
         */
        public ImageItemFragment() {
        }

        /**
         * The link is stored in the arguments so it survives when the fragment is recreated.
         */
        static Fragment newInstance(String imageLink) {
            Bundle args = new Bundle();
            args.putString("link", imageLink);
            ImageItemFragment fragment = new ImageItemFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(
                    R.layout.fragment_imageview, container, false);
            TouchImageView mImageView =  view.findViewById(R.id.img_zoomable);
            imageLink = requireArguments().getString("link");
            try {

                // A null link falls back to the first image in the shared list. With an empty list
                // the link stays null.
                if (imageLink == null)
                    if (imageLinks.size() > 0)
                        imageLink = imageLinks.get(0).getImgSrc();
                RequestOptions options = new RequestOptions();
                GlideApp.with(this)
                        .load(imageLink)
                        .apply(options)
                        .into(mImageView);

            }catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

    }

    static class NewsImageViewAdapter extends FragmentPagerAdapter {

        NewsImageViewAdapter(FragmentManager fm) {
            // With this behaviour only the page on screen is resumed; neighbouring pages stay at
            // the started state.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is built per position, carrying that image's link.
            return ImageItemFragment.newInstance(imageLinks.get(position).getImgSrc());
        }
        @Override
        public int getCount() {
            // The page count follows the size of the shared image list.
            return imageLinks.size();
        }

    }

}
