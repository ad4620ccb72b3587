/*
 * Shows a paged news feed in a RecyclerView, first filling it from an offline cache file on a
 * background thread and then loading page 1 from the news API, which replaces the cached items,
 * with further pages of 20 requested as the user scrolls to the bottom. Server results come back
 * through the ServiceCallback methods, which change the static data list shared with the adapter
 * and then post NOTIFY_ADAPTER to the handler, which hides the spinner and refreshes the adapter.
 * Each loaded page also triggers a most-engaged news request that fills enagageList and caches it
 * to a file. Ad placeholders are added or stripped according to the module's ad flag and pro
 * status, and deep links in the launch intent open the detail screen directly. onCreate must
 * create data before the adapter is built, because the adapter is given that same list instance.
 */
package lk.bhasha.helakuru.news_module.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lk.bhasha.helakuru.activity.MainModuleBaseActivity;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.listener.OnModuleLoadListener;
import lk.bhasha.helakuru.model.AdView;
import lk.bhasha.helakuru.model.BaseFeature;
import lk.bhasha.helakuru.model.News;
import lk.bhasha.helakuru.news_module.R;
import lk.bhasha.helakuru.news_module.adapter.NewsAdapter;
import lk.bhasha.helakuru.news_module.api.NewsClient;
import lk.bhasha.helakuru.news_module.listener.ServiceCallback;
import lk.bhasha.helakuru.news_module.model.NewsResponse;
import lk.bhasha.helakuru.news_module.model.UserResponse;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.HelakuruAppData;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.LoginSupport;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.views.TextViewPlus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Besides showing the feed, the class is its own ServiceCallback for page requests and its own
 * OnModuleLoadListener for loading the module when none is set yet.
 */
public class NewsActivity_old extends MainModuleBaseActivity implements ServiceCallback, OnModuleLoadListener {
    private static final String ERROR_MSG_NULL_RESPONSE = "Response Body is Null";
    /**
     * Page size sent with every request; together with newsCount it picks the next page, so 40
     * items already received gives page 40 / 20 + 1 = 3.
     */
    private static final int LENGTH = 20;
    private static final int NOTIFY_ADAPTER = 1;
    /**
     * Static and replaced with a new list in every onCreate, so updateNewsObject and the adapter
     * always work on the list of the latest instance.
     */
    public static ArrayList<BaseFeature> data;
    public static boolean showAd;
    /**
     * Written by setStatusBarHeight as the status bar height plus the action bar height.
     */
    public static int topHeight;
    /**
     * Static count of items received from the server, reset to 0 in getModuleData before the first
     * request and increased in parseNewsData.
     */
    private static int newsCount;
    /**
     * Handed to the adapter; filled from the engaged-news cache file and then replaced by each
     * successful top-engaged response.
     */
    private final ArrayList<BaseFeature> enagageList = new ArrayList<>();
    /**
     * hasRequestSent keeps the scroll listener from starting a second page request while one is in
     * flight; isFirstLoad makes the next response replace the list instead of appending.
     */
    private boolean hasRequestSent, isFirstLoad;
    private Handler handler;
    /**
     * Set false when a page returns fewer than LENGTH items, which stops scroll-triggered loading.
     */
    private boolean hasMoreData = true;
    /**
     * True while the MotionLayout is at its start state, so each transition is started only once
     * per direction change.
     */
    private boolean animate = true;
    private MotionLayout motionLayout;
    private ImageView ivLogo, ivError;
    private Button btnRetry;
    private TextViewPlus tvMsg;
    private ProgressBar progressBar;
    private NewsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_news);
        // Created in onCreate on the main thread, so messages sent from background threads are
        // handled on the main thread where views and data can be touched.
        handler = new Handler(msg -> {
            if (msg.what == NOTIFY_ADAPTER) {
                // handleErrorMessage(null) hides the error views but shows the spinner, so the
                // next line hides the spinner again.
                handleErrorMessage(null);
                progressBar.setVisibility(View.GONE);
                ivLogo.setVisibility(View.VISIBLE);
                // Duplicates the first item once: [A, B, C] becomes [A, A, B, C], and later
                // messages see the same reference at 0 and 1 and add nothing; a first-load
                // response clears the list, so the copy is added again after it.
                if (data != null && data.size() > 1 && data.get(0) != data.get(1)) {
                    data.add(0, data.get(0));
                }
                adapter.notifyDataSetChanged();
            }
            // Returning false leaves the message unconsumed, so Handler still calls its own
            // handleMessage, which does nothing here.
            return false;
        });
        // Deep links are handled before the views exist; initVariables must run before
        // initializeViews, which builds the adapter on data.
        getExtras(getIntent());
        initVariables();
        initializeViews();
        getModuleData();
        logPuvathUser();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 212 is the request code used by showPopupDialog for the pro activation screen; on
            // activation, ads are stripped from the live list and the adapter refreshed.
            if (requestCode == 212) {
                isProUser = Utils.getActivationStatusFromPreference(this).equals("ACTIVE");
                adapter.setProUser(isProUser);
                if (isProUser) {
                    removeAdObjects(NewsActivity_old.data);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Opens the news detail screen when the intent carries a news deep link
     *
     * @param intent launch intent
     */
    private void getExtras(Intent intent) {
        // Fixed to 1, the same category requested in getPuvath and passed in the pro params
        // bundle.
        moduleId = 1;
        if (intent.hasExtra("link")) {
            String url = intent.getStringExtra("link");
            Uri uri = Uri.parse(url);
            // A link carrying a newsid query parameter opens that item; otherwise the id is taken
            // from the path.
            String newsId = uri.getQueryParameter("newsid");
            if (newsId != null) {
                openDetailActivity(newsId, url);
            } else {
                if (url != null && url.contains("www.newsapp.example/news") && url.split("/").length > 5) {
                    openDetailActivity(url.split("/")[5].split("\\?")[0], url);
                }
            }
        }
        // False when no module is set yet or its ad flag is off.
        showAd = module == null || !module.isShowAds() ? false : true;
    }

    private void openDetailActivity(String newsId, String url) {
        try {
            // parseLong throws NumberFormatException for a non-numeric id, which is caught, so
            // neither the analytics event nor the detail screen happens for such links.
            Utils.sendActionToAnalytics(this, "news_dashboard_view", "news_deep_link", url, Long.parseLong(newsId));
            Intent intent = new Intent(this, NewsDetailActivity.class);
            intent.putExtra("news_id", newsId);
            intent.putExtra("selected_module", module);
            startActivity(intent);
            overridePendingTransition(lk.bhasha.helakuru.R.anim.activity_in, lk.bhasha.helakuru.R.anim.activity_out);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the shared news list in HelakuruAppData only when the base class marks the screen
        // as quitting; onLowMemory and onDestroy clear it unconditionally.
        if (isQuitting) {
            HelakuruAppData.getInstance(getApplicationContext()).setNewsList(null);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        invalidateOptionsMenu();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        HelakuruAppData.getInstance(getApplicationContext()).setNewsList(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HelakuruAppData.getInstance(getApplicationContext()).setNewsList(null);
    }

    /**
     * Initialize Instance Variable
     */
    private void initVariables() {
        // Replaces any list from a previous instance, since data is static.
        data = new ArrayList<>();
    }

    /**
     * Initialize views
     */
    private void initializeViews() {
        motionLayout = findViewById(R.id.motion_layout_activity_news);
        ivLogo = findViewById(R.id.toolbar_logo);
        btnRetry = findViewById(R.id.btn_try_again_activity_news);
        btnRetry.setText(Utils.getString(this, getString(lk.bhasha.helakuru.R.string.btn_try_again)));
        tvMsg = findViewById(R.id.tv_message_activity_news);
        ivError = findViewById(R.id.iv_message_icon_activity_news);
        progressBar = findViewById(R.id.progressbar_activity_news);
        // With no module the color setup is deferred: initWithModuleColor falls back to
        // loadModuleFromDb, which answers through moduleLoadSuccess or moduleLoadFailed.
        initWithModuleColor(module == null ? null : module.getColor());
        btnRetry.setOnClickListener(view -> {
            // Retry shows the spinner, hides the error views and requests the next page again.
            handleErrorMessage(null);
            fetchDataFromServer();
        });
        initNewsAdapter();
    }

    private void initWithModuleColor(String moduleColor) {
        if (moduleColor != null) {
            int color = Color.parseColor(moduleColor);
            Toolbar toolbar = findViewById(R.id.toolbar_activity_news);
            setToolbar(toolbar, Color.WHITE);
            // Posted so the height is measured after the toolbar is laid out and the window's
            // visible frame is known.
            toolbar.post(this::setStatusBarHeight);
            // The retry button's background must be a GradientDrawable for this cast; it and the
            // spinner are tinted with the module color.
            GradientDrawable backgroundDrawable = (GradientDrawable) btnRetry.getBackground();
            backgroundDrawable.setColor(color);
            Drawable drawable = progressBar.getIndeterminateDrawable();
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        } else loadModuleFromDb(this);
    }

    private void setStatusBarHeight() {
        Rect rect = new Rect();
        Window window = this.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (this.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        // A visible frame top above 30 px is taken as the real status bar height; otherwise the
        // system dimen from getStatusBarHeight is used.
        if (rect.top > 30) topHeight = rect.top + actionBarHeight;
        else topHeight = getStatusBarHeight() + actionBarHeight;
        SharedPreferences sharedPreferences = getDefaultSharedPreferences("my_preference", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The combined height is saved only when the action bar is over 100 px tall.
        if (actionBarHeight > 100) editor.putInt("actionbar_height", topHeight).apply();
        // Pushes the toolbar below the transparent status bar; a measured top is saved for later,
        // and when none is measured the saved value or, failing that, the system dimen is used.
        if (rect.top > 30) {
            editor.putInt("statusbar_height", rect.top).apply();
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) toolbar.getLayoutParams();
            params.topMargin = rect.top;
        } else {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) toolbar.getLayoutParams();
            params.topMargin = sharedPreferences.getInt("statusbar_height", getStatusBarHeight());
        }

    }

    public int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when the framework has no such dimen, and the method then
        // returns 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * Initialize News Adapter
     */
    private void initNewsAdapter() {
        RecyclerView rvNews = findViewById(R.id.recycler_view_activity_news);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvNews.setLayoutManager(layoutManager);
        adapter = new NewsAdapter(this, data, enagageList, module);
        rvNews.setAdapter(adapter);
        rvNews.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads the next page when scrolling down and the last item is in view, e.g. 5
                // visible children starting at position 15 of 20 items gives 5 + 15 >= 20.
                if (dy > 0) {
                    if (!hasRequestSent && hasMoreData) {
                        int visibleItemCount = layoutManager.getChildCount();
                        int totalItemCount = layoutManager.getItemCount();
                        int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            fetchDataFromServer();
                        }
                    }
                }
                // Scrolling down collapses the header once; scrolling up expands it only after the
                // first item is completely visible again.
                if (dy > 0) {
                    if (animate) {
                        animate = false;
                        motionLayout.transitionToEnd();
                    }
                } else {
                    if (!animate && layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        animate = true;
                        motionLayout.transitionToStart();
                    }
                }
            }
        });
    }

    /**
     * Fetch News Data from API
     */
    private void fetchDataFromServer() {
        // Also called from the background thread in getModuleData, which is why the error branch
        // posts to the UI thread; with no network and items already shown nothing is displayed.
        if (Utils.isNetworkAvailable(this)) {
            hasRequestSent = true;
            int loadCount = 0;
            // On the first load the page is 1 and append is false; later, 40 received items give
            // loadCount 2, page 3 and append true, and a zero counter falls back to the current
            // list size.
            if (!isFirstLoad) {
                if (newsCount == 0) newsCount = data.size();
                loadCount = newsCount / LENGTH;
            }
            getPuvath(this, loadCount + 1, LENGTH, loadCount + 1 > 1);
        } else if (data.size() == 0) {
            runOnUiThread(() -> handleErrorMessage(Utils.getString(this, getString(lk.bhasha.helakuru.R.string.msg_no_internet))));
        }
    }

    /**
     * ServiceCallback onResponse listener
     *
     * @param response response ArrayList Object
     */
    @Override
    public void onResponse(ArrayList response) {
        // Only a non-empty response clears the in-flight flag; the adapter is notified in every
        // case.
        if (response != null && response.size() > 0) {
            hasRequestSent = false;
            if (isFirstLoad) {
                // The first server page replaces the items shown from the cache file, and an ad
                // placeholder goes in at index 2 when ads are enabled and the user is not pro.
                data.clear();
                data.addAll(response);
                if (data != null && data.size() >= 2) {
                    if (!isProUser && module != null && module.isShowAds()) {
                        data.add(2, new AdView());
                    }
                }
                isFirstLoad = false;
            } else {
                data.addAll(response);
            }
        }
        handler.sendEmptyMessage(NOTIFY_ADAPTER);
    }

    /**
     * Update a news item in the list
     *
     * @param news News Object
     * @param pos  adapter Position
     */
    public static void updateNewsObject(News news, int pos) {
        // pos must be a valid index in data, which set requires.
        if (data != null)
            data.set(pos, news);
    }

    /**
     * ServiceCallback onFailure listener
     *
     * @param errorMsg Error message to display
     */
    @Override
    public void onFailure(String errorMsg) {
        hasRequestSent = false;
        // Failures are shown only when the list is empty; with items on screen they only clear the
        // in-flight flag.
        if (data.size() == 0) {
            handleErrorMessage(getString(lk.bhasha.helakuru.R.string.msg_failed_load_data));
        }
    }

    /**
     * Retrive Module Data from Offline cache folder
     */
    private void getModuleData() {
        // Reads both offline files off the main thread. enagageList is changed here on this
        // thread, while data is changed on the main thread and the adapter is told through the handler.
        new Thread(() -> {
            // readFromFile returns null when nothing is cached, and both results are checked
            // before use.
            Object obj = Utils.readFromFile(this, "puvath_offline");
            ArrayList<BaseFeature> engage = (ArrayList<BaseFeature>) Utils.readFromFile(this, "enagaged_news_offline");
            if (engage != null) {
                removeAdObjects(engage);
                enagageList.addAll(engage);
            }
            if (obj != null) {
                @SuppressWarnings("unchecked")
                ArrayList<BaseFeature> feature = (ArrayList<BaseFeature>) obj;
                // The cache is shown only with at least two items, which also keeps the insert at
                // index 2 in range.
                if (feature.size() > 1) {
                    runOnUiThread(() -> {
                        data.addAll(feature);
                        // The ad is added only when ads are on and the user is not pro, while
                        // removeAdObjects strips only when ads are off or the user is pro, so the
                        // following pass removes only ad objects that came from the cache file.
                        if (!isProUser && module != null && module.isShowAds())
                            data.add(2, new AdView());
                        removeAdObjects(data);
                        handler.sendEmptyMessage(NOTIFY_ADAPTER);
                    });
                }
            }
            // Resetting the counter and setting isFirstLoad before the fetch makes it request page
            // 1 and makes its response replace the cached items.
            newsCount = 0;
            isFirstLoad = true;
            fetchDataFromServer();
        }).start();
    }

    /**
     * Handle error messages
     *
     * @param msg String
     */
    private void handleErrorMessage(String msg) {
        // A null message means loading: spinner on, error views off; a message shows the error
        // text, icon and retry button instead.
        if (msg != null) {
            progressBar.setVisibility(View.GONE);
            tvMsg.setText(Utils.getString(this, msg));
            btnRetry.setVisibility(View.VISIBLE);
            tvMsg.setVisibility(View.VISIBLE);
            ivError.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            btnRetry.setVisibility(View.GONE);
            tvMsg.setVisibility(View.GONE);
            ivError.setVisibility(View.GONE);
        }
    }

    private void logPuvathUser() {
        // Elapsed milliseconds are divided by 1000 before comparing with this, so the user is
        // logged at most once per 86400 seconds; a missing time reads as 0 and always passes.
        final long oneDay = 86400; //in second
        String instantToken;
        final LoginSupport loginSupport = ((HelakuruApplication) getApplication()).loginSupport;
        // Nothing is logged for users who are not signed in.
        if (!loginSupport.checkIfUserLogged()) {
            return;
        }
        SharedPreferences preferences = getDefaultSharedPreferences("my_preference", MODE_PRIVATE);
        instantToken = preferences.getString("pref_instant_token", "");
        try {
            // A separate preferences file holds the time of the last successful log.
            final SharedPreferences pref = getSharedPreferences("72d016bc-e62a-11eb-ba80-0242ac130004", MODE_PRIVATE);
            long registeredTime = pref.getLong("user_reg_time", 0);
            final long timeNow = System.currentTimeMillis();
            if (((timeNow - registeredTime) / (long) 1000) > oneDay) {
                String profilePic = loginSupport.getProfilePic();
                // A fixed default image is sent when the user has no profile picture.
                if (profilePic == null || profilePic.equals("")) {
                    profilePic = "https://api.newsapp.example/api/3.0/application/assets/profiles/profile23.png";
                }
                NewsClient service = ServiceGenerator.createService(this, NewsClient.class, true);
                Call<UserResponse> call = service.logUser("https://api.newsapp.example/api/4.0/user", loginSupport.getUserName(), profilePic, instantToken, loginSupport.getUserId());
                call.enqueue(new Callback<UserResponse>() {
                    @Override
                    public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                        // The time is stored on any HTTP response, including error codes, so only
                        // a network failure leaves the next launch to try again.
                        pref.edit().putLong("user_reg_time", timeNow).apply();
                    }

                    @Override
                    public void onFailure(Call<UserResponse> call, Throwable t) {
                        Log.d("NewsActivity_old", "News Login failed - " + t.getLocalizedMessage());
                    }
                });
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get Puvath data from API
     *
     * @param serviceCallback ServiceCallback listener to handle responses
     * @param page            Page number
     * @param length          Content length per req
     * @param append          Is appending required
     */
    private void getPuvath(final ServiceCallback serviceCallback, int page, int length, final boolean append) {
        NewsClient service = ServiceGenerator.createService(this, NewsClient.class, true);
        // Category is fixed at 1; page 3 with length 20 asks for items 41 to 60 of that category.
        String url = String.format(Locale.getDefault(), "https://api.newsapp.example/api/4.0/news/category/%d?page=%d&length=%d", 1, page, length);
        Call<NewsResponse> call = service.getNewsListByCategory(url);
        call.enqueue(new Callback<NewsResponse>() {
            @Override
            public void onResponse(Call<NewsResponse> call, Response<NewsResponse> response) {
                // A body leads to parsing plus a refresh of the engaged news on every page load; a
                // missing body goes to onFailure.
                if (response.body() != null) {
                    parseNewsData(response, serviceCallback, append);
                    getMostEnagagedNews();
                } else {
                    serviceCallback.onFailure(ERROR_MSG_NULL_RESPONSE);
                }
            }

            @Override
            public void onFailure(Call<NewsResponse> call, Throwable t) {
                serviceCallback.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Fetch Most Enegagment news
     */
    private void getMostEnagagedNews() {
        if (Utils.isNetworkAvailable(this)) {
            NewsClient client = ServiceGenerator.createService(this, NewsClient.class, true);
            Call<NewsResponse> req = client.getMostEnagagedNews("https://api.newsapp.example/api/4.0/news/top-engaged");
            req.enqueue(new Callback<NewsResponse>() {
                @Override
                public void onResponse(Call<NewsResponse> call, Response<NewsResponse> response) {
                    // Besides a body, the status code inside the body must be 200 before
                    // enagageList is replaced.
                    if (response.body() != null && (response.body().getStatus() != null && response.body().getStatus().getCode() == 200)) {
                        if (enagageList != null && enagageList.size() > 0)
                            enagageList.clear();
                        List<BaseFeature> posts = response.body().getPosts();
                        removeAdObjects(posts);
                        enagageList.addAll(posts);
                        adapter.notifyDataSetChanged();
                        // Saved so getModuleData can show these items on the next launch before
                        // the network answers.
                        Utils.writeOnFile(NewsActivity_old.this, "enagaged_news_offline", enagageList);
                    }
                }

                @Override
                public void onFailure(Call<NewsResponse> call, Throwable t) {

                }
            });
        }

    }

    /**
     * Parse News Data
     *
     * @param response        Response object from server
     * @param serviceCallback ServiceCallback listener to handle response data
     * @param append          Is appending required
     */
    private void parseNewsData(Response<NewsResponse> response, final ServiceCallback serviceCallback, final boolean append) {
        List<BaseFeature> list = response.body().getPosts();
        // An empty page returns without calling the callback, so neither onResponse nor onFailure
        // runs.
        if (list == null || list.isEmpty()) {
            return;
        }
        new Thread(() -> {
            // A full page of exactly 20 means more may follow; 13 items sets it false.
            hasMoreData = list.size() == 20;
            newsCount += list.size();
            removeAdObjects(list);
            // The callback gets a copy on the UI thread; only page 1 (append false) is written to
            // the cache file, so the cache holds the first page.
            runOnUiThread(() -> serviceCallback.onResponse(new ArrayList<>(list)));
            if (!append) {
                try {
                    Utils.writeOnFile(this, "puvath_offline", list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Removes AdView items in place, only when the module has ads off or the user is pro; stepping
     * i back after a removal keeps the item that shifted into that index from being skipped.
     */
    private void removeAdObjects(List<BaseFeature> list) {
        for (int i = 0; i < list.size(); i++) {
            BaseFeature baseFeature = list.get(i);
            if ((module != null && !module.isShowAds()) || isProUser) {
                if (baseFeature instanceof AdView) {
                    list.remove(i);
                    // stay on the same index after removal
                    i--;
                }
            }
        }
    }

    /**
     * Opens the pro screen with request code 212, whose result onActivityResult handles.
     */
    public void showPopupDialog() {
        Utils.sendActionToAnalytics(this, "remove_ads_inside_module", "news_module", "news_dashboard", 1L);
        AppUtil.showProActivationScreen(this, 212, AppUtil.getProParamsBundle(1, 20, moduleId, null));
    }

    @Override
    public void moduleLoadSuccess(Module module) {
        if (module != null) {
            this.module = module;
            initWithModuleColor(module.getColor());
        }
    }

    @Override
    public void moduleLoadFailed() {
        // A fixed fallback color; being non-null it styles the views instead of loading from the
        // database again.
        initWithModuleColor("#960100");
    }

    @Override
    protected String getInterstitialAdId() {
        return "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    }
}
