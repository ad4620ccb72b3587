/*
 * Gets a list of posts, either from memory (the engagement strip, a cached category list or the
 * app's news list) or, for an id, from the news server. It hands a copy to NewsPagerAdapter and
 * opens the chosen page. Page changes update the static currentFragment and ask a
 * DetailNewsFragment page to check and play its audio. The shared MediaPlayer runs autoRead each
 * time audio is prepared, so reading starts only with the stored setting on and a voice post on
 * the current page. Static fields hold state that the pages and NewsDetailContentAdapter read
 * directly.
 */
package lk.bhasha.helakuru.news_module.activity;

import android.content.Intent;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lk.bhasha.helakuru.activity.ModuleBaseActivity;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.model.AdView;
import lk.bhasha.helakuru.model.BaseFeature;
import lk.bhasha.helakuru.model.News;
import lk.bhasha.helakuru.news_module.R;
import lk.bhasha.helakuru.news_module.adapter.EngagementAdapter;
import lk.bhasha.helakuru.news_module.adapter.NewsDetailContentAdapter;
import lk.bhasha.helakuru.news_module.adapter.NewsPagerAdapter;
import lk.bhasha.helakuru.news_module.api.NewsClient;
import lk.bhasha.helakuru.news_module.config.Constants;
import lk.bhasha.helakuru.news_module.fragment.DetailNewsFragment;
import lk.bhasha.helakuru.news_module.model.SingleNewsResponse;
import lk.bhasha.helakuru.util.HelakuruAppData;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The article screen: the posts of the list it was opened from, one DetailNewsFragment page each
 * (ads as AdFragment pages), swiped left and right. It is opened on a post of a category list
 * ("cat_id", "news_position"; "top_news" for the category's first post), of the most-engaged strip
 * ("engaged_news"), or by id ("news_id", from a link or a notification; "type" "2" opens its
 * comments). It holds the one audio player the voice news pages share.
 */
public class NewsDetailActivity extends ModuleBaseActivity {

    /**
     * Names the preferences file that holds the auto read setting. NewsDetailContentAdapter keeps
     * its comment order in a file of the same name, so the two names must change together.
     */
    private static final String PREFERENCE_NAME = "72d016bc-e62a-11eb-ba80-0242ac130004";
    /**
     * Matched in onActivityResult to tell that the auto read dialog has closed.
     */
    private static final int REQUEST_CODE_AUTO_READ = 310;

    /**
     * The server's id of the last comment and reply the user sent.
     */
    public static String commentId = "";
    public static String replyId = "";
    /**
     * Like the other static fields, this is shared by every article screen, so a newly opened
     * screen overwrites what an older one left.
     */
    public static int commentInputHeight;
    /**
     * Set on page changes and when the first page resumes; autoRead reads it. onDestroy clears it
     * only while it still belongs to this screen.
     */
    public static Fragment currentFragment;
    /**
     * Set once the first page has started its audio.
     */
    public static boolean isFirstTimePlay;
    public static boolean isUserPro;
    /**
     * The user's session with the news server: 1 signed in, -1 refused, 0 not tried.
     */
    public static int logStatus;
    /**
     * Copied from the intent on every onCreate; it is false when the extra is missing.
     */
    public static boolean showAdVisibility;
    /**
     * Asks the first page to open its comments.
     */
    public static boolean showComments;

    /**
     * Filled once by showPosts. NewsPagerAdapter is given this same list, and
     * handleUserReactionSelect searches it.
     */
    private final ArrayList<BaseFeature> posts = new ArrayList<>();
    private ViewPager viewPager;
    private NewsPagerAdapter pagerAdapter;
    private ProgressBar progressBar;
    private ImageView ttsIcon;
    private Toolbar toolbar;
    /**
     * One player for all pages, created in onCreate and released in onDestroy; pages reach it
     * through getMediaPlayer.
     */
    private MediaPlayer mediaPlayer;
    /**
     * The audio the pages last set for the player; autoRead plays nothing while it is null.
     */
    private String currentAudioUrl;
    /**
     * Built on the first getFocusRequest call and reused after that.
     */
    private AudioFocusRequest focusRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);

        Intent intent = getIntent();
        // Only the exact status text "ACTIVE" makes the user pro.
        isUserPro = Utils.getActivationStatusFromPreference(this).equals("ACTIVE");
        showAdVisibility = intent.getBooleanExtra(Constants.EXTRA_AD_VISIBILITY, false);
        // Only type "2" asks for comments; a missing type gives false.
        showComments = "2".equals(intent.getStringExtra("type"));
        // Reset so the flag describes this screen's first page, not a page of an earlier screen.
        isFirstTimePlay = false;
        // The adapter's static reply state is cleared, so a new screen never opens still replying
        // to a comment from the last one.
        NewsDetailContentAdapter.commentingId = "";
        NewsDetailContentAdapter.replyingId = "";

        // Every prepared listener a page sets is wrapped so that autoRead runs right after it, and
        // passing null still clears the listener. Auto read therefore starts as soon as any page's
        // audio is prepared, without each page calling it.
        mediaPlayer = new MediaPlayer() {
            @Override
            public void setOnPreparedListener(OnPreparedListener listener) {
                super.setOnPreparedListener(listener == null ? null : player -> {
                    listener.onPrepared(player);
                    autoRead();
                });
            }
        };

        progressBar = findViewById(R.id.progress_news_detail);
        ttsIcon = findViewById(R.id.img_tts_news_detail);
        viewPager = findViewById(R.id.pager_news_detail);
        toolbar = findViewById(R.id.toolbar_activity_news_detail);
        String title = intent.getStringExtra(Constants.EXTRA_MODULE_TITLE);
        // A missing module title falls back to the default screen title.
        toolbar.setTitle(title != null ? title : getString(R.string.news_detail_title));
        toolbar.setNavigationIcon(R.drawable.ic_news_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.inflateMenu(R.menu.menu_news_detail);
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.menu_item_auto_read) {
                // The dialog's answer arrives in onActivityResult under REQUEST_CODE_AUTO_READ.
                startActivityForResult(new Intent(this, AutoReadConfirmDialog.class), REQUEST_CODE_AUTO_READ);
                return true;
            }
            return false;
        });
        // Hides the menu item at once when auto read is already on.
        updateAutoReadItem();

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Set before the audio call so that autoRead, which runs when the new page's audio
                // is prepared, sees this page.
                currentFragment = getViewPagerFragment(position);
                changeTtsIcon(false);
                // Ad pages are not DetailNewsFragment, so they start no audio.
                if (currentFragment instanceof DetailNewsFragment) {
                    ((DetailNewsFragment) currentFragment).checkAndPlayAudio();
                }
            }
        });

        // the page shown first becomes the current one once its view is up
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(@NonNull FragmentManager manager, @NonNull Fragment fragment) {
                // Only the page at the pager's current item counts; neighbouring pages the pager
                // keeps alive can resume too but don't become current. Before the adapter is set,
                // getViewPagerFragment returns null, so nothing matches.
                if (fragment == getViewPagerFragment(viewPager.getCurrentItem())) {
                    currentFragment = fragment;
                }
            }
        }, false);

        // a link or the app puts the id as a String, a push with a JSON number as an int
        String newsId = intent.hasExtra("news_id") ? String.valueOf(intent.getExtras().get("news_id")) : null;
        // An id wins over any list extras in the same intent.
        if (newsId != null) {
            loadNewsById(newsId);
        } else {
            showPosts(getListToShow(intent), getPositionToShow(intent));
        }
    }

    /**
     * The list the screen was opened from. A category list leaves out its ads only for the first
     * category, whose rows count posts without ads.
     */
    private List<BaseFeature> getListToShow(Intent intent) {
        // The strip's static list is passed on as it is; showPosts copies its entries into posts.
        if (intent.getBooleanExtra(Constants.EXTRA_IS_ENGAGED_NEWS, false)) {
            return EngagementAdapter.data;
        }
        if (intent.hasExtra(Constants.EXTRA_CATEGORY_ID)) {
            // Because hasExtra was checked, the default applies only when the extra was stored as
            // something other than an int.
            int categoryId = intent.getIntExtra(Constants.EXTRA_CATEGORY_ID, Constants.All_CATEGORY_ID);
            List<BaseFeature> list = ((HelakuruApplication) getApplication()).getNewsCategoryMap().get(categoryId);
            // A category the app has not loaded gives null, and showPosts then closes the screen.
            if (list == null) {
                return null;
            }
            // The list is copied so that removing ads leaves the app's cached category list
            // unchanged. For example, [A, ad, B] becomes [A, B], and position 1 opens B.
            List<BaseFeature> shown = new ArrayList<>(list);
            if (categoryId == Constants.All_CATEGORY_ID) {
                shown.removeIf(feature -> feature instanceof AdView);
            }
            return shown;
        }
        return HelakuruAppData.getInstance(getApplicationContext()).getNewsList();
    }

    private int getPositionToShow(Intent intent) {
        if (intent.getBooleanExtra(Constants.EXTRA_IS_TOP_NEWS, false)) {
            return 0;
        }
        // Tries EXTRA_NEWS_POSITION, then "position", then 0; showPosts clamps the result to the
        // list.
        return intent.getIntExtra(Constants.EXTRA_NEWS_POSITION, intent.getIntExtra("position", 0));
    }

    private void loadNewsById(String newsId) {
        int id;
        try {
            // A non-numeric id such as "abc" goes to showPosts as null, which shows the failure
            // message and closes the screen.
            id = Integer.parseInt(newsId);
        } catch (NumberFormatException e) {
            showPosts(null, 0);
            return;
        }
        // The spinner shows only while loading by id; showPosts hides it again.
        progressBar.setVisibility(View.VISIBLE);
        ServiceGenerator.createService(this, NewsClient.class, true)
                .getNewsForId(String.format(Locale.getDefault(), Constants.GET_NEWS_FOR_ID, id))
                .enqueue(new Callback<SingleNewsResponse>() {
                    @Override
                    public void onResponse(Call<SingleNewsResponse> call, Response<SingleNewsResponse> response) {
                        // An HTTP error leaves the body null, and an empty or missing post list
                        // also closes the screen. A found post opens at position 0.
                        showPosts(response.body() == null ? null : response.body().getPosts(), 0);
                    }

                    @Override
                    public void onFailure(Call<SingleNewsResponse> call, Throwable t) {
                        showPosts(null, 0);
                    }
                });
    }

    private void showPosts(List<BaseFeature> list, int position) {
        // The reply may arrive after the screen has started closing, and its views and fragment
        // manager must not be touched then.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        // With nothing to show, the user gets a long failure message and the screen closes instead
        // of showing an empty pager.
        if (list == null || list.isEmpty()) {
            Toast.makeText(this, lk.bhasha.helakuru.R.string.msg_failed_load_data, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        posts.addAll(list);
        pagerAdapter = new NewsPagerAdapter(getSupportFragmentManager(), posts);
        viewPager.setAdapter(pagerAdapter);
        // Clamped to 0..size-1: position 7 with 5 posts opens 4, and a negative position opens 0.
        viewPager.setCurrentItem(Math.max(0, Math.min(position, posts.size() - 1)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_AUTO_READ) {
            // Refreshed whatever the result, so the menu follows the stored setting.
            updateAutoReadItem();
            if (resultCode == RESULT_OK) {
                // RESULT_OK starts reading the current page at once, without waiting for its audio
                // to be prepared again.
                autoRead();
            }
        }
    }

    private boolean isAutoReadOn() {
        // False until the setting is first stored.
        return Utils.getSharedPreference(this, PREFERENCE_NAME).getBoolean(Constants.PREFERENCE_AUTO_READ, false);
    }

    private void updateAutoReadItem() {
        // The item is offered only while auto read is off.
        toolbar.getMenu().findItem(R.id.menu_item_auto_read).setVisible(!isAutoReadOn());
    }

    /**
     * With auto read on, a voice news page plays as soon as its audio is ready.
     */
    private void autoRead() {
        // Runs from the player's prepared listener and after the dialog. It does nothing when the
        // setting is off, the page isn't an article page or the screen is closing.
        if (isAutoReadOn() && currentFragment instanceof DetailNewsFragment && !isFinishing()) {
            DetailNewsFragment fragment = (DetailNewsFragment) currentFragment;
            // Plays only a voice category post whose audio URL is set and whose player isn't
            // already playing.
            if (fragment.getPost() != null && fragment.getPost().getCategory() == Constants.VOICE_CATEGORY_ID
                    && currentAudioUrl != null && !mediaPlayer.isPlaying()) {
                fragment.playerPlayPauseHandle(false, null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A released player can't be used again, so pages must not call it once the screen is
        // destroyed.
        mediaPlayer.release();
        // currentFragment is static, so it is cleared only while it belongs to this screen; a page
        // of a newer screen is kept.
        if (currentFragment != null && currentFragment.getActivity() == this) {
            currentFragment = null;
        }
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public String getCurrentAudioUrl() {
        return currentAudioUrl;
    }

    public void setCurrentAudioUrl(String currentAudioUrl) {
        this.currentAudioUrl = currentAudioUrl;
    }

    /**
     * getCurrentIndex and getCurrentPagerPosition both return the pager's current item.
     */
    public int getCurrentIndex() {
        return viewPager.getCurrentItem();
    }

    public int getCurrentPagerPosition() {
        return viewPager.getCurrentItem();
    }

    public Fragment getViewPagerFragment(int position) {
        // Null before showPosts sets the adapter, for example while a post is loading by id.
        return pagerAdapter == null ? null : pagerAdapter.getFragment(position);
    }

    /**
     * Shows the speaker in the toolbar while an article is being read out.
     */
    public void changeTtsIcon(boolean speaking) {
        ttsIcon.setVisibility(speaking ? View.VISIBLE : View.GONE);
    }

    /**
     * Takes the audio focus for the player; another app taking it pauses the player.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public AudioFocusRequest getFocusRequest() {
        // Built once with AUDIOFOCUS_GAIN and reused after that.
        if (focusRequest == null) {
            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setOnAudioFocusChangeListener(change -> {
                        // Only a permanent loss pauses the player; a transient loss leaves it
                        // running.
                        if (change == AudioManager.AUDIOFOCUS_LOSS && mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        }
                    })
                    .build();
        }
        ((AudioManager) getSystemService(AUDIO_SERVICE)).requestAudioFocus(focusRequest);
        // Focus is requested again on every call, even when the request object already exists.
        return focusRequest;
    }

    /**
     * A reaction chosen for post (index 0 for like to 5 for angry) given to the page that shows it,
     * or to the current page.
     */
    public void handleUserReactionSelect(News post, int index, boolean isPositionIdChecked) {
        // With isPositionIdChecked the current page is used. Otherwise the post is looked up in
        // posts with indexOf, and -1 (not found) falls back to the current page.
        int position = isPositionIdChecked ? getCurrentPagerPosition() : posts.indexOf(post);
        Fragment fragment = getViewPagerFragment(position < 0 ? getCurrentPagerPosition() : position);
        // index is 0-based while the page takes reaction numbers from 1, so index 1 (heart)
        // becomes 2. Ad pages ignore the reaction.
        if (fragment instanceof DetailNewsFragment) {
            ((DetailNewsFragment) fragment).handlePostReactionClicked(index + 1);
        }
    }
}
