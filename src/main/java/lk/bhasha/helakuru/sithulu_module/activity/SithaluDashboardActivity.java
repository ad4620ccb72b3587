/*
 * Keeps one list, proList, as the adapter's data: it is filled first from the saved copy of the
 * current feed, then replaced by page 1 from the server and grown page by page on scroll. Each
 * page request carries the current type and feedTimestamp; replies are filled with local like and
 * follow state on a worker thread and applied by showPage on the UI thread only if the feed type
 * has not changed in the meantime. A trailing item with id -111 is the loading row while more
 * pages may follow, and isLoading stops a second request while one is out. Actions that need a
 * Sithalu user go through withSithaluUser, which may route through a login screen and resume the
 * action in onActivityResult.
 */
package lk.bhasha.helakuru.sithulu_module.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import lk.bhasha.helakuru.activity.HelakuruBaseActivity;
import lk.bhasha.helakuru.api.ApiUtil;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.sithulu_module.R;
import lk.bhasha.helakuru.sithulu_module.adapter.SithaluDashboardAdapter;
import lk.bhasha.helakuru.sithulu_module.api.SithaluClient;
import lk.bhasha.helakuru.sithulu_module.config.Constants;
import lk.bhasha.helakuru.sithulu_module.db.SithaluRoomDB;
import lk.bhasha.helakuru.sithulu_module.fragment.SithaluDetailNewsFragment;
import lk.bhasha.helakuru.sithulu_module.model.FeedResponseBody;
import lk.bhasha.helakuru.sithulu_module.model.SithaluDashboardResponce;
import lk.bhasha.helakuru.sithulu_module.model.SithaluReportResponse;
import lk.bhasha.helakuru.sithulu_module.util.ServerRespond;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.Utils;

import retrofit2.Response;

/**
 * Sithalu home (dashboard tile 35): the feed of posts from everyone or from the people followed,
 * paged by scrolling, with the way to the own profile, the topics, the notifications and writing a
 * free post. Started with "extra_start_with_logout" it signs the Sithalu user out first.
 */
public class SithaluDashboardActivity extends HelakuruBaseActivity {

    /**
     * onActivityResult handles this and the add code alike, swapping the returned post into its
     * row or putting it first.
     */
    public static final int REQUEST_CODE_EDIT_NIDAHAS_SITHALU = 888;
    public static final int REQUEST_CODE_ADD_NIDAHAS_SITHALU = 889;
    /**
     * Private to this screen; a result under this code reruns pendingAfterLogin.
     */
    private static final int REQUEST_CODE_LOGIN = 890;
    /**
     * A page with fewer items than this is taken as the last: 10 items means more may follow, 9
     * ends paging.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * The feed shown: SithaluDashboardAdapter.VIEW_ALL or VIEW_FOLLOWERS. Static, as the header
     * spinner reads it when it is created.
     */
    public static String type = SithaluDashboardAdapter.VIEW_ALL;
    /**
     * Sent with every page so the pages of one browse stay the same set of posts; renewed on a
     * refresh or a change of feed.
     */
    private static long feedTimestamp = System.currentTimeMillis();

    /**
     * The same list object is handed to the adapter, so it is changed in place and never replaced,
     * and each change is followed by notifyDataSetChanged.
     */
    private final List<FeedResponseBody> proList = new ArrayList<>();
    private SithaluDashboardAdapter adapter;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar progressBar;
    private ImageView imgProfile;
    private View viewUnseenCount;
    private TextView tvUnseenCount;
    /**
     * True from a request's start until endLoading; the scroll listener asks for no page while it
     * is set.
     */
    private boolean isLoading;
    /**
     * Set by showPage from the size of each page and reset to false on a refresh or a change of
     * feed, so paging can start again.
     */
    private boolean isLastPage;
    /**
     * The number of the last page shown; the next scroll asks for loadedPages + 1.
     */
    private int loadedPages;
    /**
     * The action the user asked for before confirming login; it is rerun once REQUEST_CODE_LOGIN
     * returns OK, then cleared.
     */
    private Runnable pendingAfterLogin;

    /**
     * Starts a new browse: every later page is asked for against this time until it is renewed.
     */
    public static void updateFeedTimestamp() {
        feedTimestamp = System.currentTimeMillis();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sithalu_activity_dashboard);
        Utils.sendViewToAnalytics(this, "sithalu_dashboard_view");

        imgProfile = findViewById(R.id.img_sithalu_dashboard_profile);
        progressBar = findViewById(R.id.progress_bar_sithalu_dashboard);
        swipeRefresh = findViewById(R.id.swipe_refresh_sithalu_dashboard);
        viewUnseenCount = findViewById(R.id.view_sithalu_unseen_count);
        tvUnseenCount = findViewById(R.id.tv_sithalu_unseen_count);
        RecyclerView recyclerView = findViewById(R.id.rv_sithalu_dashboard);

        // Logout runs before the saved feed is read, so the followers copy it clears is never
        // shown and type is already reset to the everyone feed.
        if (getIntent().getBooleanExtra(Constants.EXTRA_START_WITH_LOGOUT, false)) {
            logout();
        }

        // Read before the adapter is made so the saved copy shows at once.
        readOfflineFeed();
        adapter = new SithaluDashboardAdapter(this, proList);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // Asks for the next page only when scrolling down, with no request out and more
                // pages left, once the last item (the loading row, when present) is on screen.
                if (dy > 0 && !isLoading && !isLastPage
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loadFeed(loadedPages + 1);
                    // feedSize leaves the loading row out of the count reported.
                    Utils.sendActionToAnalytics(SithaluDashboardActivity.this, "sithalu_technical", "pagination", "SithaluDashboardActivity", feedSize());
                }
            }
        });
        // A pull starts a new browse from page 1; the rows shown stay until showPage replaces them
        // with the reply.
        swipeRefresh.setOnRefreshListener(() -> {
            updateFeedTimestamp();
            isLastPage = false;
            loadFeed(1);
        });

        imgProfile.setOnClickListener(v -> withSithaluUser(() ->
                lk.bhasha.helakuru.sithulu_module.util.Utils.startProfileActivity(this, ApiUtil.getSithaluUserId(this), null, null, 0, false)));
        findViewById(R.id.tv_sithalu_dashboard_topics).setOnClickListener(v ->
                lk.bhasha.helakuru.sithulu_module.util.Utils.loadStaggeredActivity(this));
        findViewById(R.id.view_sithalu_dashboard_notifications).setOnClickListener(v -> withSithaluUser(() ->
                startActivity(new Intent(this, SithaluNotificationActivity.class))));
        findViewById(R.id.tv_sithalu_dashboard_write).setOnClickListener(v -> withSithaluUser(() ->
                lk.bhasha.helakuru.sithulu_module.util.Utils.startReplyActivityForNidahasSithalu(this, REQUEST_CODE_ADD_NIDAHAS_SITHALU, Constants.LABEL_FEED)));

        // Like and follow changes made in the detail fragment are mirrored into the rows shown
        // here.
        SithaluDetailNewsFragment.setOnDashboardActionListener(new SithaluDetailNewsFragment.OnDashboardActionListener() {
            @Override
            public void onLikeSithalu(int sithaluId, boolean isLiked, int updatedCount) {
                adapter.updateLikeFromDetail(sithaluId, isLiked);
            }

            @Override
            public void onFollowed(boolean isFollowed, int userId) {
                adapter.changeAllObjectsIsFollowMatchedWithFollowedUser(userId, isFollowed);
            }
        });
        // The removal is posted to the UI thread because proList and the adapter are only changed
        // there.
        lk.bhasha.helakuru.sithulu_module.util.Utils.setOnContentRemoveListener((id, removeType) -> runOnUiThread(() -> removeFromFeed(id)));
        lk.bhasha.helakuru.sithulu_module.util.Utils.setOnNotificationCountListener(count ->
                lk.bhasha.helakuru.sithulu_module.util.Utils.showHideUnseenCount(this, viewUnseenCount, tvUnseenCount, count));

        // The session start is not waited for: page 1 is asked for at once, with an empty user id
        // if no activated Sithalu user is known yet.
        startSithaluSession();
        // feedTimestamp is static and outlives earlier visits, so it is renewed here before page 1
        // to give this visit's pages one shared time.
        updateFeedTimestamp();
        loadFeed(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a picture or unseen count changed elsewhere shows
        // here.
        lk.bhasha.helakuru.sithulu_module.util.Utils.updateProfilPicWithSavedUrl(this, imgProfile);
        lk.bhasha.helakuru.sithulu_module.util.Utils.showHideUnseenCount(this, viewUnseenCount, tvUnseenCount,
                lk.bhasha.helakuru.sithulu_module.util.Utils.getUnseenNotificationCount(this));
    }

    /**
     * A signed-in app user is registered with Sithalu once; a registered one gets the daily sync
     * of likes, follows and notifications.
     */
    private void startSithaluSession() {
        if (!((HelakuruApplication) getApplication()).loginSupport.checkIfUserLogged()) {
            return;
        }
        if (!ApiUtil.isSithaluLogged(this)) {
            lk.bhasha.helakuru.sithulu_module.util.Utils.logSithaluUser(this, false, new lk.bhasha.helakuru.sithulu_module.util.Utils.onLoginListener() {
                @Override
                public void onLoginSuccess(boolean otherProcess) {
                    // Posted to the UI thread because the profile image view is changed.
                    runOnUiThread(() -> lk.bhasha.helakuru.sithulu_module.util.Utils.updateProfilPicWithSavedUrl(SithaluDashboardActivity.this, imgProfile));
                }

                @Override
                public void onLoginFailed() {
                }
            });
        } else if (ApiUtil.isSithaluLogAndActivated(this)
                && lk.bhasha.helakuru.sithulu_module.util.Utils.isDifferentADay(System.currentTimeMillis(), lk.bhasha.helakuru.sithulu_module.util.Utils.getLastSyncTime(this))) {
            lk.bhasha.helakuru.sithulu_module.util.Utils.proceedDailySync(this, null);
        }
    }

    /**
     * Runs the action for a signed-in, activated Sithalu user; without an app login the user is
     * asked to sign in first.
     */
    private void withSithaluUser(Runnable action) {
        // Either an activated Sithalu user or an app login lets the shared helper go ahead; it
        // gets REQUEST_CODE_LOGIN for any login screen it starts.
        if (ApiUtil.isSithaluLogAndActivated(this) || ((HelakuruApplication) getApplication()).loginSupport.checkIfUserLogged()) {
            lk.bhasha.helakuru.sithulu_module.util.Utils.withSithaluUser(this, REQUEST_CODE_LOGIN, action);
            return;
        }
        lk.bhasha.helakuru.sithulu_module.util.Utils.onConfirmationSithaluLoginAlert(this, getString(R.string.msg_sign_in_to_load_data_feed), null,
                new lk.bhasha.helakuru.sithulu_module.util.Utils.onLoginConfirmation() {
                    @Override
                    public void onConfirm() {
                        // Stored so onActivityResult can rerun the action when the login screen
                        // returns OK.
                        pendingAfterLogin = action;
                        lk.bhasha.helakuru.sithulu_module.util.Utils.withSithaluUser(SithaluDashboardActivity.this, REQUEST_CODE_LOGIN, action);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Switches the feed between everyone and the people followed, showing the saved copy of the
     * chosen feed until the server's first page arrives.
     */
    public void getDataWithChangedType(String newType) {
        // type is static, so the chosen feed also holds on the next visit to this screen.
        type = newType;
        isLastPage = false;
        readOfflineFeed();
        // The adapter is notified before the request, so the other feed's rows are not left on
        // screen while page 1 loads.
        adapter.notifyDataSetChanged();
        loadFeed(1);
    }

    /**
     * Keeps the first pages of a feed for the next start, without the loading row.
     */
    public void saveFeedDataOffline(String feedType, List<FeedResponseBody> feed) {
        List<FeedResponseBody> saved = new ArrayList<>();
        for (FeedResponseBody item : feed) {
            // Drops nulls and the -111 loading row: a first page of 10 posts plus the loader saves
            // 10 posts.
            if (item != null && item.getId() != -111) saved.add(item);
        }
        // One file per feed type, so the everyone and followers feeds keep separate copies.
        Utils.writeOnFile(this, Constants.OFFLINE_SITHALU_FEED + "_" + feedType, saved);
    }

    private void readOfflineFeed() {
        proList.clear();
        // Any result that is not a List, null included, leaves proList empty and the screen starts
        // blank.
        Object saved = Utils.readFromFile(this, Constants.OFFLINE_SITHALU_FEED + "_" + type);
        if (saved instanceof List) {
            proList.addAll((List<FeedResponseBody>) saved);
        }
    }

    private int feedSize() {
        int size = proList.size();
        // Counts posts only: 11 items ending in the loading row give 10.
        return (size > 0 && proList.get(size - 1).getId() == -111) ? size - 1 : size;
    }

    private void loadFeed(int page) {
        isLoading = true;
        // The full-screen progress bar shows only for a first page with nothing to show; otherwise
        // the rows already there stay visible.
        if (page == 1 && proList.isEmpty()) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // Passes false to the adapter's spinner switch while a request is out; every outcome ends
        // in endLoading, which passes true again.
        adapter.enableDisableSpinner(false);
        // Captured now so showPage can drop a reply that belongs to a feed switched away from
        // meanwhile.
        final String loadedType = type;
        String userId = ApiUtil.isSithaluLogAndActivated(this) ? String.valueOf(ApiUtil.getSithaluUserId(this)) : "";
        ServerRespond.createNewAuthKey(this);
        SithaluClient client = ServiceGenerator.createService(this, SithaluClient.class, true);
        client.getSithaluFeed(Constants.SITHALU_GET_FEED_URL, userId, page, loadedType, feedTimestamp).enqueue(new ServerRespond<SithaluDashboardResponce>(this) {
            @Override
            public void onSuccess(Object object) {
                Response<SithaluDashboardResponce> response = (Response<SithaluDashboardResponce>) object;
                SithaluDashboardResponce body = response.body();
                // A 404 status is handled like 200: with no dt the page is empty and, being under
                // PAGE_SIZE, ends paging instead of showing an error.
                if (body != null && body.getSts() != null && (body.getSts().getCd() == 200 || body.getSts().getCd() == 404)) {
                    List<FeedResponseBody> items = body.getDt() != null ? body.getDt() : new ArrayList<>();
                    // The filling runs on a new thread, and the result is handed back to the UI
                    // thread because showPage changes proList and the adapter.
                    new Thread(() -> {
                        List<FeedResponseBody> filled = lk.bhasha.helakuru.sithulu_module.util.Utils.fillIsLikeAndIsFollowInSithaluList(SithaluDashboardActivity.this, items);
                        runOnUiThread(() -> showPage(loadedType, filled, page));
                    }).start();
                } else {
                    Toast.makeText(SithaluDashboardActivity.this, getString(R.string.error_common), Toast.LENGTH_LONG).show();
                    endLoading();
                }
            }

            @Override
            public void onFailed(String error) {
                Toast.makeText(SithaluDashboardActivity.this, getString(R.string.error_connection_fail), Toast.LENGTH_LONG).show();
                endLoading();
            }
        });
    }

    private void showPage(String loadedType, List<FeedResponseBody> items, int page) {
        // A reply for a feed no longer shown is dropped, but loading still ends below.
        if (loadedType.equals(type)) {
            if (page == 1) {
                // Page 1 replaces everything, saved rows included; later pages first drop the
                // trailing loading row so that it only ever sits at the end.
                proList.clear();
            } else if (!proList.isEmpty() && proList.get(proList.size() - 1).getId() == -111) {
                proList.remove(proList.size() - 1);
            }
            proList.addAll(items);
            loadedPages = page;
            // For example, 10 items keep paging and add a new loading row, while 7 items end
            // paging with no loader.
            isLastPage = items.size() < PAGE_SIZE;
            if (!isLastPage) {
                FeedResponseBody loader = new FeedResponseBody();
                loader.setId(-111);
                proList.add(loader);
            }
            adapter.notifyDataSetChanged();
            if (page == 1) {
                // Only page 1 is saved, so the offline copy of each feed is its first page.
                saveFeedDataOffline(loadedType, proList);
            }
        }
        endLoading();
    }

    /**
     * Called on every outcome, whether a page was shown or dropped, the status was bad or the call
     * failed, so isLoading never stays true.
     */
    private void endLoading() {
        isLoading = false;
        progressBar.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
        adapter.enableDisableSpinner(true);
    }

    private void removeFromFeed(int sithaluId) {
        for (int i = 0; i < proList.size(); i++) {
            // Removes only the first item with that id and stops; nothing changes when none
            // matches.
            if (proList.get(i).getId() == sithaluId) {
                proList.remove(i);
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Signs the Sithalu user out: the server is told, then the saved user, the local tables, the
     * saved feeds and the unseen count are cleared.
     */
    private void logout() {
        // The server call is not waited for and its outcome is ignored; the local data below is
        // cleared at once.
        String userId = String.valueOf(ApiUtil.getSithaluUserId(this));
        ServerRespond.createNewAuthKey(this);
        ServiceGenerator.createService(this, SithaluClient.class, true).logoutUser(Constants.SITHALU_USER_LOGOUT, userId)
                .enqueue(new ServerRespond<SithaluReportResponse>(this) {
                    @Override
                    public void onSuccess(Object body) {
                    }

                    @Override
                    public void onFailed(String error) {
                    }
                });
        ApiUtil.clearSithaluUserData(this);
        lk.bhasha.helakuru.sithulu_module.util.Utils.clearUnseenNotificationCount(this);
        // Only the followers copy is cleared; the everyone feed's saved copy is kept.
        Utils.writeOnFile(this, Constants.OFFLINE_SITHALU_FEED + "_" + SithaluDashboardAdapter.VIEW_FOLLOWERS, null);
        type = SithaluDashboardAdapter.VIEW_ALL;
        // The tables are cleared on a new thread that nothing waits for.
        new Thread(() -> SithaluRoomDB.getInstance(this).clearAllTables()).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SithaluDashboardAdapter.REQUEST_CODE_DASHBOARD_LIKE && resultCode == RESULT_OK) {
            // Completes the like the adapter held back for login, using the row and data it kept.
            adapter.proceedLikeButtonClick(adapter.getTempRawViewHolder(), adapter.getTempCommentData());
        } else if (requestCode == SithaluDashboardAdapter.REQUEST_CODE_FOLLOW_FEED) {
            // After a login the feed switches to followers under a new browse time; without one
            // the adapter's category goes back to index 0.
            if (resultCode == RESULT_OK) {
                withSithaluUser(() -> {
                    updateFeedTimestamp();
                    getDataWithChangedType(SithaluDashboardAdapter.VIEW_FOLLOWERS);
                });
            } else {
                adapter.changeCategory(0);
            }
        } else if (requestCode == REQUEST_CODE_LOGIN && resultCode == RESULT_OK && pendingAfterLogin != null) {
            // Cleared before the rerun so a later result cannot run the same action twice;
            // withSithaluUser sets it again only if the login is confirmed once more.
            Runnable action = pendingAfterLogin;
            pendingAfterLogin = null;
            withSithaluUser(action);
        } else if ((requestCode == REQUEST_CODE_ADD_NIDAHAS_SITHALU || requestCode == REQUEST_CODE_EDIT_NIDAHAS_SITHALU)
                && resultCode == RESULT_OK && data != null) {
            FeedResponseBody post = (FeedResponseBody) data.getSerializableExtra(Constants.EXTRA_SITHALU_SUCCESS_COMMENT);
            if (post != null) {
                int index = -1;
                // The loop does not stop early, so with duplicates the last matching row is the
                // one replaced.
                for (int i = 0; i < proList.size(); i++) {
                    if (proList.get(i).getId() == post.getId()) index = i;
                }
                // An edited post replaces its row in place; one not found, such as a new post,
                // goes first, ahead of all other rows.
                if (index >= 0) {
                    proList.set(index, post);
                } else {
                    proList.add(0, post);
                }
                adapter.notifyDataSetChanged();
                // The whole list is saved under the current type, later pages included, with the
                // loading row stripped by saveFeedDataOffline.
                saveFeedDataOffline(type, proList);
            }
        }
    }
}
