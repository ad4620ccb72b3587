/*
 * Shows a paged list of government news, backed by the shared data list. On create it handles a
 * deep link, which opens a single post, then builds the views. A background thread loads a cached
 * list from file and requests page one. Each page is filtered in parseNewsData, passed to
 * onResponse, merged into data on the UI thread, and written back to the cache. Later pages are
 * requested by the scroll listener. hasRequestSent, hasMoreData, isFirstLoad and the static
 * newsCount steer which page is asked for and when.
 */
package lk.bhasha.helakuru.gov_news_module.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lk.bhasha.helakuru.activity.MainModuleBaseActivity;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.gov_news_module.R;
import lk.bhasha.helakuru.gov_news_module.adapter.NewsAdapter;
import lk.bhasha.helakuru.gov_news_module.api.GovNewsClient;
import lk.bhasha.helakuru.gov_news_module.fragment.DetailGovFragment;
import lk.bhasha.helakuru.gov_news_module.listener.ServiceCallback;
import lk.bhasha.helakuru.gov_news_module.model.NewsResponse;
import lk.bhasha.helakuru.gov_news_module.model.UserResponse;
import lk.bhasha.helakuru.model.GovAdView;
import lk.bhasha.helakuru.model.GovBaseFeature;
import lk.bhasha.helakuru.model.GovNews;
import lk.bhasha.helakuru.util.HelakuruAppData;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.views.ButtonPlus;
import lk.bhasha.sdk.views.TextViewPlus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GovNewsActivity extends MainModuleBaseActivity implements ServiceCallback {

    // Message that refreshes the adapter
    private static final int NOTIFY_ADAPTER =1;

    /**
     * The number of posts received from the server, counted before filtering, and used to pick the
     * next page. Being static, it is shared by every instance of the activity. getModuleData
     * resets it to 0.
     */
    private static int newsCount;
    /**
     * isFirstLoad stays true until the first non-empty server page replaces the cached items.
     * hasRequestSent blocks scroll-triggered requests while one is pending.
     */
    private boolean isFirstLoad ,hasRequestSent;
    private NewsAdapter adapter;
    /**
     * Backs the adapter. It holds cached items first, and then server pages as they arrive.
     */
    private ArrayList<GovBaseFeature> data;

    private ProgressBar progressBar;
    private TextViewPlus tvMsg;
    private Group group;

    /**
     * Cleared when a page comes back with fewer than LENGTH posts, which stops the scroll listener
     * from asking for more.
     */
    private boolean hasMoreData = true;
    /**
     * Page size used both in the request and in working out the page number.
     */
    private static final int LENGTH = 20;
    private static final String ERROR_MSG_NULL_RESPONSE = "Response Body is Null";
    /*
     * Hides the progress bar and refreshes the list on the main thread
     * once data has been loaded
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Only NOTIFY_ADAPTER is acted on; any other message is ignored.
            switch (msg.what) {
                case NOTIFY_ADAPTER:
                    progressBar.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppCompatDelegate.setDefaultNightMode(Utils.getDarkModeStatus(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gov);
        getExtras(getIntent());
        // initVariables must come before initializeViews, because the adapter is built over the
        // data list. The views must exist before getModuleData, whose thread posts NOTIFY_ADAPTER,
        // which touches progressBar and adapter.
        initVariables();
        initializeViews();
        getModuleData();
        logPuvathUser();
    }

    private void getExtras(Intent intent) {
        // The module id is fixed here whether or not the intent carries a link.
        moduleId = 50;
        if (intent.hasExtra("link")) {
            String url = intent.getStringExtra("link");
            if (url != null) {
                // The post id is the last path segment; for example ".../news/1234" gives "1234".
                // A segment that is not a number is logged with the value 0.
                String postId = url.split("/")[url.split("/").length - 1];
                long postIdValue = 0;
                try {
                    postIdValue = postId != null ? Long.parseLong(postId) : 0;
                } catch (NumberFormatException ignored) {
                }
                Utils.sendActionToAnalytics(this,"gov_dashboard_view","news_deep_link",url, postIdValue);
                // The detail screen opens with the raw segment even when that segment is not a
                // number.
                openDetailActivity(postId);
            }
        }
    }

    private void openDetailActivity(String postId) {
        Intent intent = new Intent(this, GovDetailActivity.class);
        intent.putExtra("postid",postId);
        intent.putExtra("selected_module", module);
        startActivity(intent);
        overridePendingTransition(lk.bhasha.helakuru.R.anim.activity_in,lk.bhasha.helakuru.R.anim.activity_out);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The shared news list in HelakuruAppData is dropped only when isQuitting is set; a plain
        // pause keeps it.
        if (isQuitting) {
            HelakuruAppData.getInstance(getApplicationContext()).setGovNewsList(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes the toolbar menu rebuild each time the screen comes back to the front.
        invalidateOptionsMenu();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        HelakuruAppData.getInstance(getApplicationContext()).setGovNewsList(null);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        HelakuruAppData.getInstance(getApplicationContext()).setGovNewsList(null);
    }
    private void initVariables() {
        data = new ArrayList<>();
    }

    private void initializeViews() {
        int colorPrimary;
        if (this.module != null) {
            // Color.parseColor takes strings such as "#RRGGBB" and throws on text it cannot parse.
            colorPrimary = Color.parseColor(module.getColor());
        }else
            colorPrimary = ContextCompat.getColor(this, lk.bhasha.helakuru.R.color.news_color_primary);
        Toolbar toolbar = findViewById(R.id.toolbar_activity_news);
        setToolbar(toolbar, colorPrimary);

        // setStatusBarColor exists only from Lollipop on, so older devices keep their default
        // status bar.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(colorPrimary);
        }

        group = findViewById(R.id.group_activity_news);
        // The group shows or hides the retry button, message and icon as one unit.
        group.setReferencedIds(new int[]{R.id.btn_try_again_activity_news, R.id.tv_message_activity_news, R.id.iv_message_icon_activity_news});
        ButtonPlus btnTryAgain = findViewById(R.id.btn_try_again_activity_news);
        btnTryAgain.setText(Utils.getString(this, getString(lk.bhasha.helakuru.R.string.btn_try_again)));
        GradientDrawable drawable = (GradientDrawable) btnTryAgain.getBackground();
        drawable.setColor(colorPrimary);
        tvMsg = findViewById(R.id.tv_message_activity_news);
        // Passing null to handleErrorMessage puts the screen back into its loading state before
        // the request is retried.
        btnTryAgain.setOnClickListener(v -> {
            handleErrorMessage(null);
            fetchDataFromServer();
        });

        progressBar = findViewById(R.id.progressbar_activity_news);
        // SRC_IN keeps the spinner's shape but paints it in the module colour.
        progressBar.getIndeterminateDrawable().setColorFilter(colorPrimary, PorterDuff.Mode.SRC_IN);

        final RecyclerView recyclerView = findViewById(R.id.recycler_view_activity_news);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NewsAdapter(this, data,module);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Paging fires only on a downward scroll, while more data is expected and no
                // request is pending. It fetches once the last item is on screen. For example, 3
                // visible items starting at position 18 in a list of 21 gives 21 >= 21, so a fetch
                // is made.
                if (dy > 0 && hasMoreData) {
                    if (!hasRequestSent) {
                        int visibleItemCount = layoutManager.getChildCount();
                        int totalItemCount = layoutManager.getItemCount();
                        int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount)
                            fetchDataFromServer();
                    }
                }
            }
        });

        // The listener is static on DetailGovFragment, and its callbacks refresh this list when a
        // comment or like changes in the detail view.
        DetailGovFragment.setOnCommentListener(new DetailGovFragment.OnUserCommentListener() {
            @Override
            public void onCommentAdded(String postIO) {
                adapter.notifyDataSetChanged();
            }
            @Override
            public void onCommentRemove(String postId) {
                // A background thread scans for the first GovNews whose id equals the parsed
                // postId and lowers its comment count by one. It then refreshes the adapter on the
                // UI thread. Integer.parseInt throws if postId is not a number.
                new Thread(() -> {
                    for (int i = 0; i < data.size() ; i++) {
                        if (data.get(i) instanceof GovNews ) {
                            GovNews puvathItem =  (GovNews)data.get(i);
                            if (puvathItem.getId() == Integer.parseInt(postId)) {
                                puvathItem.setComments(puvathItem.getComments()-1);
                                break;
                            }
                        }
                    }
                    runOnUiThread(() -> {
                        adapter.notifyDataSetChanged();
                    });
                }).start();
            }
            @Override
            public void onPostLiked(int postId, boolean isLiked) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The page number is 1 on a first load. Otherwise it is newsCount / LENGTH + 1. For example, a
     * newsCount of 40 gives page 3. A newsCount of 0 is first set from data.size(), so 21 cached
     * items give 21 / 20 + 1 = page 2. Any page above 1 counts as a load-more.
     */
    private void fetchDataFromServer() {
        if (Utils.isNetworkAvailable(this)) {
            // Set before the request goes out, so further scroll events do not send a second one.
            hasRequestSent = true;

            int pageNumber  = 0;
            if(!isFirstLoad) {
                if (newsCount == 0) newsCount = data.size();
                pageNumber = newsCount / LENGTH;
            }
            pageNumber++;
            getPuvath(this, pageNumber, LENGTH, pageNumber > 1);
        } else {
            // With no network, the error only shows when the list is empty; existing items stay on
            // screen silently. runOnUiThread is used because getModuleData calls this from a
            // background thread.
            if (data.size() == 0)
                runOnUiThread(() -> {
                    handleErrorMessage(Utils.getString(this,getString(lk.bhasha.helakuru.R.string.msg_no_internet)));
                });
        }
    }

    /**
     * parseNewsData calls this from its own thread, so the merge runs on the UI thread. A null or
     * empty result leaves everything unchanged. A first load clears the cached items so the fresh
     * page replaces them.
     */
    @Override
    public void onResponse(ArrayList result) {
        runOnUiThread(() -> {
        if (result != null) {
            if (result.size() > 0) {
                hasRequestSent = false;
                if (isFirstLoad) {
                    data.clear();
                    data.addAll(result);
                    isFirstLoad = false;
                } else {
                    data.addAll(result);
                }
                // 1 is the value of NOTIFY_ADAPTER.
                handler.sendEmptyMessage(1);
            }
        }
        });
      }

    @Override
    public void onFailure(String error) {
    // The flag is reset so scrolling can retry. The error only shows when there is nothing to
    // display.
    hasRequestSent = false;
    if (data.size()==0) handleErrorMessage(getString(lk.bhasha.helakuru.R.string.msg_failed_load_data));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_gov_news, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_item_notification) {
            // The notifications screen opens, and the item is still passed on to the superclass.
            startActivity(new Intent(this, GovNotificationActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * A list is taken from the cache only when it holds more than one item. A list holding just
     * the empty top entry that a first load adds is therefore skipped.
     */
    private void getModuleData() {
        new Thread(() -> {
            Object object = Utils.readFromFile(this, "gov_news_offline");
            if (object != null) {
                ArrayList<GovBaseFeature> newsListOffline = ((ArrayList<GovBaseFeature>) object);
                if (newsListOffline.size() > 1) {
                    data.addAll(newsListOffline);
                    handler.sendEmptyMessage(NOTIFY_ADAPTER); // notify off line news
                }
            }

          // Resetting both values makes the first request ask for page 1, and makes its result
          // replace the cached items.
          newsCount =0;
            isFirstLoad =true;
            fetchDataFromServer();
        }).start();

    }

    /**
     * A message shows the error group and hides the spinner. null means loading: the spinner is
     * shown and the group is hidden.
     */
    private void handleErrorMessage(String errorMessage) {
        if (errorMessage != null) {
            progressBar.setVisibility(View.GONE);
            tvMsg.setText(Utils.getString(GovNewsActivity.this, errorMessage));
            group.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            group.setVisibility(View.GONE);
        }
    }

    /**
     * This method is used to add the user who login in firebase
     * to Puvath user table which is used to send news notifications
     **/
    private void logPuvathUser() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        SharedPreferences preferences = getDefaultSharedPreferences("my_preference", MODE_PRIVATE);
        String instantToken = preferences.getString("pref_instant_token","");
        try {
        SharedPreferences prefHL = getSharedPreferences("72d016bc-e62a-11eb-ba80-0242ac130004", MODE_PRIVATE);
        long regTime = prefHL.getLong("user_reg_time", 0);
        long timeNow = System.currentTimeMillis();
        // The user is logged at most once per 86400 seconds (one day), measured from
        // user_reg_time. That time defaults to 0, so the first run always logs. A user logged 25
        // hours ago gives 90000 s, which is more than 86400, so the user is logged again.
        boolean logUser = ((timeNow - regTime) / 1000) > 86400 ? true : false;

        if (user != null && logUser) {
            String userImageUrl = user.getPhotoUrl() != null ? user.getPhotoUrl().toString() :"";
            Call<UserResponse> call = ServiceGenerator.createService(this, GovNewsClient.class, true)
                    .logUser("https://news-api.example/api/3.0/user/AddUser", user.getDisplayName(),userImageUrl, instantToken, user.getUid());
            call.enqueue(new Callback<UserResponse>() {
                @Override
                public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                    // The time is stored only when a response arrives. After a failed call, the
                    // next visit tries again.
                    prefHL.edit().putLong("user_reg_time", timeNow).apply();
                }
                @Override
                public void onFailure(Call<UserResponse> call, Throwable t) {
                }
            });
        }
        } catch (NullPointerException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Builds the request for the given page and length and sends it asynchronously. A non-null
     * body goes to parseNewsData. A null body, or a network error, reaches callback.onFailure with
     * ERROR_MSG_NULL_RESPONSE or the exception's message.
     */
    private void getPuvath(final ServiceCallback callback, int page, int length, final boolean isLoadMore) {
        GovNewsClient client = ServiceGenerator.createService(this, GovNewsClient.class,true);
        String url = String.format(Locale.getDefault(),"https://news-api.example/api/3.0/index.php/news/GetRecentNews?lan=si&page=%d&length=%d&author=75",page,length);
        Call<NewsResponse> call = client.getPuvath(url);
        call.enqueue(new Callback<NewsResponse>(){
            @Override
            public void onResponse(Call<NewsResponse> call, Response<NewsResponse> response) {
                if (response.body()!=null) {
                    parseNewsData(response, callback,isLoadMore);
                } else {
                    callback.onFailure(ERROR_MSG_NULL_RESPONSE);
                }
            }

            @Override
            public void onFailure(Call<NewsResponse> call, Throwable e) {
                callback.onFailure(e.getMessage());
            }
        });

    }

    private void parseNewsData(Response<NewsResponse> response,ServiceCallback callback,boolean isLoadMore) {
        final NewsResponse body = response.body();
        List<? extends GovBaseFeature> posts = body.getPosts();
        // An empty page returns without calling the callback, so onResponse never runs for it.
        if (posts == null || posts.isEmpty()) return;
        Thread thread = new Thread(() -> {
            hasMoreData = posts.size() == LENGTH;
            // Counted before ads and untitled posts are removed, so page arithmetic follows the
            // server's positions. For example, 20 posts with 2 ads still add 20, and 18 are shown.
            newsCount = newsCount + posts.size();

            int i = 0;
            // The index only advances when an item is kept, because remove shifts the later items
            // down into the current slot.
            while (i < posts.size()) {
                if (posts.get(i) instanceof GovAdView) {
                    posts.remove(i);
                    continue;
                }
                // Every post that is not an ad is cast to GovNews.
                GovNews post = (GovNews) posts.get(i);
                if (post.getTitle() == null) {
                    posts.remove(i);
                    continue;
                }
                i++;
            }


            // on first load, an empty item takes the top slot of the list
            ArrayList<GovBaseFeature> puvathList = new ArrayList<GovBaseFeature>();

            if (isFirstLoad) puvathList.add(new GovNews());
            puvathList.addAll(posts);
            callback.onResponse(puvathList);

            // A load-more appends the page to the existing cache file, or starts a new file if
            // none exists. A first-page load overwrites the cache.
            if (isLoadMore) {
                Object object = Utils.readFromFile(this, "gov_news_offline");
                if (object != null) {
                    ArrayList<GovBaseFeature> puvathListLoadMoreOffline = ((ArrayList<GovBaseFeature>) object);
                    puvathListLoadMoreOffline.addAll(puvathList);
                    Utils.writeOnFile(this, "gov_news_offline", puvathListLoadMoreOffline);
                }else {
                    Utils.writeOnFile(this, "gov_news_offline", puvathList);
                }
            }else {
                Utils.writeOnFile(this, "gov_news_offline", puvathList);
            }
        });
        thread.start();
    }

    @Override
    protected String getInterstitialAdId() {
        return "ca-app-pub-0000000000000000/0000000000";
    }
}
