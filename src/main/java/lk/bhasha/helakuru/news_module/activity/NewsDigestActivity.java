/*
 * Shows a digest of news stories as swipeable pages, one story per page. onCreate switches to a
 * dark theme outside 07:00–18:00. It then either fetches the digest over the network or, when
 * offline, reads the last saved list from a file. Both paths end in setNewPagerAdapter, which
 * hands the list to SectionsPagerAdapter, and that adapter builds one PlaceholderFragment per
 * story. A successful fetch with at least one story also fills the toolbar from the first story,
 * saves the list for offline use and records the fetch time, while the options menu attaches a
 * share provider that shares the site's base link.
 */
package lk.bhasha.helakuru.news_module.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.activity.HelakuruBaseActivity;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.model.BaseFeature;
import lk.bhasha.helakuru.news_module.adapter.NewsAdapter;
import lk.bhasha.helakuru.news_module.api.NewsClient;
import lk.bhasha.helakuru.news_module.model.DigestNews;
import lk.bhasha.helakuru.news_module.model.DigestResponse;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.views.TextViewPlus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsDigestActivity extends HelakuruBaseActivity {

    private static final String SHARER_LINK = "https://news-site.example/news.php?newsid=";

    private static final String SHARE_LINK_TYPE = "text/plain";

    private static final String PUVATH_LK_BASE_URL = "https://news-site.example/";

    private TextViewPlus txtTitle;

    private TextViewPlus txtSubTitle;

    private ProgressBar progressBar;

    /**
     * Static, so a single listener is shared by every instance of this activity and stays set
     * after an activity closes, until it is replaced.
     */
    private static OnNewsLoadListener listener;

    /**
     * Null until onCreateOptionsMenu runs; doShareUpdate checks it for that reason.
     */
    private ShareActionProvider provider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Date currentTime = new Date(System.currentTimeMillis());
        // Only hour and minute are set, so seconds and milliseconds keep the current clock's
        // values in the default time zone. For example, 06:30 or 21:00 selects the dark theme,
        // while 12:00 keeps the default one.
        Calendar morning = Calendar.getInstance();
        morning.set(Calendar.HOUR_OF_DAY, 7);
        morning.set(Calendar.MINUTE, 0);
        Calendar evening = Calendar.getInstance();
        evening.set(Calendar.HOUR_OF_DAY, 18);
        evening.set(Calendar.MINUTE, 0);
        // Night time: after 18:00 or before 07:00
        if (currentTime.after(evening.getTime()) || currentTime.before(morning.getTime()))
            setTheme(R.style.Theme_CustomDark);
        // The theme has to be chosen before setContentView, or the inflated views would not pick
        // it up.
        setContentView(lk.bhasha.helakuru.news_module.R.layout.activity_news_digest);
        setSupportActionBar((Toolbar) findViewById(lk.bhasha.helakuru.news_module.R.id.toolbar));

        txtTitle = findViewById(lk.bhasha.helakuru.news_module.R.id.txt_digest_toolbar_title);
        txtSubTitle = findViewById(lk.bhasha.helakuru.news_module.R.id.txt_digest_toolbar_sub_title);
        progressBar = findViewById(lk.bhasha.helakuru.news_module.R.id.progress_digest_loading);
        if (Utils.isNetworkAvailable(this)) {
            getDigestNews(this);
        } else {
            // Offline there is nothing to wait for, so the spinner is hidden at once and the
            // toolbar title stays unset.
            progressBar.setVisibility(View.GONE);
            // Reads the list saved under the same name that a successful fetch writes; if this
            // gives null, getCount reports zero pages.
            List<DigestNews> digestNews = (List<DigestNews>) Utils.readFromFile(this, "digest_offline");
            setNewPagerAdapter(digestNews);
        }
    }

    public static void setOnNewsLoadListener(OnNewsLoadListener listener) {
        // Passing null clears the shared listener.
        NewsDigestActivity.listener = listener;
    }

    public interface OnNewsLoadListener {
        void onNewsLoad(List<BaseFeature> features);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(lk.bhasha.helakuru.news_module.R.menu.menu_news_digest, menu);
        MenuItem item = menu.findItem(lk.bhasha.helakuru.news_module.R.id.menu_item_share);
        item.setVisible(true);

        // The history file lets the provider remember which share targets were used, so it can
        // rank them.
        provider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
        provider.setShareHistoryFileName("share_history.xml");

        // Called only after provider is assigned, so the share intent is set on this first menu
        // creation.
        doShareUpdate();
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Builds a plain-text send intent carrying the fixed base link, so the same link is shared
     * whichever page is showing.
     */
    private void doShareUpdate() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(SHARE_LINK_TYPE);
        share.putExtra(Intent.EXTRA_TEXT, PUVATH_LK_BASE_URL);

        // Set the share Intent
        if (provider != null) {
            provider.setShareIntent(share);
        }
    }

    private void getDigestNews(final Context context) {
        progressBar.setVisibility(View.VISIBLE);
        // The request runs asynchronously; Retrofit on Android delivers these callbacks on the
        // main thread, so they can touch views directly.
        ServiceGenerator.createService(this, NewsClient.class, true).getNewsDigest("https://news-api.example/api/4.0/news/GetNewsDigest?lan=si").enqueue(new Callback<DigestResponse>() {
            @Override
            public void onResponse(Call<DigestResponse> call, Response<DigestResponse> response) {
                // The check is on the status code inside the response body, not on the HTTP code.
                if (response.body() != null && Objects.requireNonNull(response.body()).getStatus().getCode() == 200) {
                    List<DigestNews> digest_news = Objects.requireNonNull(response.body()).getPosts();
                    // An empty list leaves the toolbar and the saved offline copy untouched, but
                    // it still reaches the adapter as zero pages.
                    if (digest_news.size() > 0) {
                        txtTitle.setText(digest_news.get(0).getDate());
                        txtSubTitle.setText(digest_news.get(0).getDate_sub());
                        // Overwrites the offline copy that onCreate reads when there is no
                        // network.
                        Utils.writeOnFile(context, "digest_offline", digest_news);
                        SharedPreferences sharedPref = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
                        sharedPref.edit().putLong("digest_time", System.currentTimeMillis()).apply();
                    }
                    setNewPagerAdapter(digest_news);
                }
                // Runs for every response, whether or not the body passed the check above.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<DigestResponse> call, Throwable t) {
                // On failure only the spinner is hidden; the saved offline copy is not loaded
                // here.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void setNewPagerAdapter(List<DigestNews> posts) {
        // A new adapter is built on each call; posts may be null, which getCount treats as no
        // pages.
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), posts);
        ViewPager mViewPager = findViewById(lk.bhasha.helakuru.news_module.R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
    }

    /**
     * One story page; the story travels in the fragment arguments as a Serializable so it can be
     * restored when the fragment is re-created.
     */
    public static class PlaceholderFragment extends Fragment {

        private static final String ARG_SECTION_NEWS = "section_news";

        private DigestNews news;

        /**
         * A value of 0 means not yet computed; once set, it is reused for later view creations of
         * the same fragment instance.
         */
        private int screenHieght = 0;


        public PlaceholderFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (getArguments() != null && getArguments().containsKey(ARG_SECTION_NEWS))
                news = (DigestNews) getArguments().getSerializable(ARG_SECTION_NEWS);
        }

        public static PlaceholderFragment newInstance(DigestNews news) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putSerializable(ARG_SECTION_NEWS, news);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View rootView = inflater.inflate(lk.bhasha.helakuru.news_module.R.layout.fragment_news_digest, container, false);

            TextView txtNewsNo = rootView.findViewById(lk.bhasha.helakuru.news_module.R.id.txt_digest_news_no);
            TextViewPlus txtCategory = rootView.findViewById(lk.bhasha.helakuru.news_module.R.id.txt_digest_category);
            TextViewPlus txtNewsTitle = rootView.findViewById(lk.bhasha.helakuru.news_module.R.id.txt_digest_news_title);
            TextViewPlus txtNewsContent = rootView.findViewById(lk.bhasha.helakuru.news_module.R.id.txt_digest_news_content);
            ImageView imgThumb = rootView.findViewById(lk.bhasha.helakuru.news_module.R.id.img_digest_thumb);
            View diagonalShadowLayout = rootView.findViewById(lk.bhasha.helakuru.news_module.R.id.diagonal_shadow_layout);


            if (screenHieght == 0)
                screenHieght = Utils.getScreenHeight(container.getContext()) * 5 / 7;

            rootView.findViewById(lk.bhasha.helakuru.news_module.R.id.diagonal_layout).getLayoutParams().height = screenHieght;
            diagonalShadowLayout.getLayoutParams().height = screenHieght;

            // DiskCacheStrategy.ALL caches both the original and the transformed image on disk,
            // and with(this) ties the load to the fragment's lifecycle.
            GlideApp.with(this).setDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).load(news.getCover_image()).into(imgThumb);

            // A missing, empty or malformed category colour throws; the exception is caught so the
            // page still shows, with the default colours.
            try {
                GradientDrawable shape = (GradientDrawable) txtNewsNo.getBackground();
                shape.setColor(Color.parseColor(news.getCategory_color()));
                txtCategory.setTextColor(Color.parseColor(news.getCategory_color()));
            } catch (IllegalArgumentException | NullPointerException | IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            // String.valueOf is needed because setText with a plain int would treat the number as
            // a string resource id.
            txtNewsNo.setText(String.valueOf(news.getCategory_no()));
            txtNewsTitle.setText(news.getTitle());
            txtCategory.setText(news.getCategory_name());
            txtNewsContent.setText(news.getArticle());

            RecyclerView otherSourcesRecycler = rootView.findViewById(lk.bhasha.helakuru.news_module.R.id.recycler_digest_other_sources);
            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(rootView.getContext());
            otherSourcesRecycler.setLayoutManager(layoutManager);
            // The linked stories are copied into a list typed as BaseFeature, so they match the
            // adapter's list type.
            NewsAdapter adapter = new NewsAdapter(rootView.getContext(), new ArrayList<BaseFeature>(news.getLinked_news()), null);
            otherSourcesRecycler.setAdapter(adapter);
            return rootView;
        }
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        private final List<DigestNews> news;

        SectionsPagerAdapter(FragmentManager fm, List<DigestNews> news) {
            super(fm);
            this.news = news;
        }

        @Override
        public Fragment getItem(int position) {
            // Creates a new fragment per position from the story at that index;
            // FragmentPagerAdapter keeps fragments it has already created.
            return PlaceholderFragment.newInstance(news.get(position));
        }

        @Override
        public int getCount() {
            // A null list, for example when there is no saved offline copy, yields an empty pager
            // rather than an exception.
            if (news == null) return 0;
            return news.size();
        }
    }

}
