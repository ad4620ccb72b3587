/*
 * Builds the screen around one RecyclerView whose adapter gets the shared posts list and the
 * header user object. Subclasses supply the first header through initialUser and can hook
 * onProfileLoaded and onPostsLoaded. onCreate resolves profileUserId first, then starts
 * loadProfile and loadPosts(1) independently. Each post request sets isLoading, fills like and
 * follow flags off the main thread, and hands the page to showPosts. showPosts appends the page
 * and decides from its size whether to add a loader row and allow the next page.
 */
package lk.bhasha.helakuru.sithulu_module.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import lk.bhasha.helakuru.activity.HelakuruBaseActivity;
import lk.bhasha.helakuru.api.ApiUtil;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.sithulu_module.R;
import lk.bhasha.helakuru.sithulu_module.adapter.SithaluProfileRawAdapter;
import lk.bhasha.helakuru.sithulu_module.api.SithaluClient;
import lk.bhasha.helakuru.sithulu_module.config.Constants;
import lk.bhasha.helakuru.sithulu_module.fragment.SithaluMainFragment;
import lk.bhasha.helakuru.sithulu_module.model.FeedResponseBody;
import lk.bhasha.helakuru.sithulu_module.model.ProfileDetailObject;
import lk.bhasha.helakuru.sithulu_module.model.ProfileDetailResponse;
import lk.bhasha.helakuru.sithulu_module.model.SithaluBody;
import lk.bhasha.helakuru.sithulu_module.model.SithaluDashboardResponce;
import lk.bhasha.helakuru.sithulu_module.util.ServerRespond;

import retrofit2.Response;

/**
 * What the own and the other users' profile screens share: the header with the user's details and
 * counts, then the user's posts, paged by scrolling, and the results of the screens the adapter
 * opens (login before a follow or like, editing a post).
 */
public abstract class SithaluProfileBaseActivity extends HelakuruBaseActivity {

    /**
     * A page with fewer items than this is taken as the last one.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Handed to the adapter when it is created; every change here is followed by a notify call.
     * While more pages remain it ends with one loader item whose id is -111.
     */
    protected final List<SithaluBody> posts = new ArrayList<>();
    protected SithaluProfileRawAdapter adapter;
    /**
     * Replaced by the server's object in loadProfile, which passes the new object to the adapter
     * through updateUserData.
     */
    protected ProfileDetailObject user;
    protected int profileUserId;
    private ProgressBar progressBar;
    /**
     * Stops the scroll listener from starting a second request while one is running; showPosts and
     * onFailed clear it.
     */
    private boolean isLoading;
    private boolean isLastPage;
    /**
     * The last page shown; the scroll listener asks for page + 1.
     */
    private int page;

    /**
     * The details known before the server answers.
     */
    protected abstract ProfileDetailObject initialUser();

    /**
     * Called with each first page of posts from the server.
     */
    protected void onPostsLoaded(List<FeedResponseBody> firstPage) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sithalu_activity_profile);
        progressBar = findViewById(R.id.progress_bar_sithalu_profile);
        RecyclerView recyclerView = findViewById(R.id.rv_sithalu_profile);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Without the user id extra, the signed-in user's own id is used. This must run before
        // initialUser, which reads profileUserId.
        profileUserId = getIntent().getIntExtra(Constants.EXTRA_SITHALU_USER_ID, ApiUtil.getSithaluUserId(this));
        user = initialUser();
        adapter = new SithaluProfileRawAdapter(this, posts, user, true);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // Fires only on downward scrolls with no request running and more pages left. The
                // header takes position 0, so posts.size() is the position of the last row. For
                // example, with 10 posts plus the loader row, posts.size() is 11, and seeing
                // position 11 loads page + 1.
                if (dy > 0 && !isLoading && !isLastPage && layoutManager.findLastVisibleItemPosition() >= posts.size()) {
                    loadPosts(page + 1);
                }
            }
        });
        // A static field, so the followers screen updates the header of whichever profile screen
        // set it last.
        SithaluFollowersActivity.userFollowListener = (isRemoveFollower, isFollow) ->
                adapter.updateUiWithChangeActionInFollowActivity(isRemoveFollower, isFollow);

        // The two requests are independent and either may return first.
        loadProfile();
        loadPosts(1);
    }

    private String viewerId() {
        // The signed-in id is sent as the viewer only when the user is logged in and activated;
        // otherwise the viewer id is empty.
        return ApiUtil.isSithaluLogAndActivated(this) ? String.valueOf(ApiUtil.getSithaluUserId(this)) : "";
    }

    protected void loadProfile() {
        ServerRespond.createNewAuthKey(this);
        ServiceGenerator.createService(this, SithaluClient.class, true)
                .getUserProfile(Constants.GET_USER_PROFILE_DATA, viewerId(), String.valueOf(profileUserId))
                .enqueue(new ServerRespond<ProfileDetailResponse>(this) {
                    @Override
                    public void onSuccess(Object object) {
                        ProfileDetailResponse body = ((Response<ProfileDetailResponse>) object).body();
                        // A failed or non-200 answer leaves the initial header as it is, and
                        // onFailed does nothing, so the screen keeps the intent or stored values.
                        if (body != null && body.getSts() != null && body.getSts().getCd() == 200 && body.getDt() != null) {
                            user = body.getDt();
                            // The subclass hook runs before the adapter is updated and gets the
                            // same object.
                            onProfileLoaded(user);
                            adapter.updateUserData(user);
                            adapter.notifyItemChanged(0);
                            adapter.showHeaderShowCase();
                        }
                    }

                    @Override
                    public void onFailed(String error) {
                    }
                });
    }

    protected void onProfileLoaded(ProfileDetailObject profile) {
    }

    private void loadPosts(int nextPage) {
        isLoading = true;
        // The full-screen spinner shows only while nothing is listed; later pages show the loader
        // row instead.
        if (posts.isEmpty()) progressBar.setVisibility(View.VISIBLE);
        ServerRespond.createNewAuthKey(this);
        ServiceGenerator.createService(this, SithaluClient.class, true)
                .getSithaluByUser(Constants.GET_SITHALU_BY_USER, viewerId(), String.valueOf(profileUserId), nextPage)
                .enqueue(new ServerRespond<SithaluDashboardResponce>(this) {
                    @Override
                    public void onSuccess(Object object) {
                        SithaluDashboardResponce body = ((Response<SithaluDashboardResponce>) object).body();
                        // Any unusable answer becomes an empty page, which showPosts then treats
                        // as the last page.
                        List<FeedResponseBody> items = body != null && body.getSts() != null && body.getSts().getCd() == 200 && body.getDt() != null
                                ? body.getDt() : new ArrayList<>();
                        // The flags are filled on a worker thread and the result is posted back,
                        // so posts is only changed on the UI thread.
                        new Thread(() -> {
                            List<FeedResponseBody> filled = lk.bhasha.helakuru.sithulu_module.util.Utils.fillIsLikeAndIsFollowInSithaluList(SithaluProfileBaseActivity.this, items);
                            runOnUiThread(() -> showPosts(filled, nextPage));
                        }).start();
                    }

                    @Override
                    public void onFailed(String error) {
                        // A failure clears isLoading but leaves page as it was, so a later scroll
                        // retries the same page.
                        isLoading = false;
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    private void showPosts(List<FeedResponseBody> items, int nextPage) {
        // The previous loader row is removed before new items are appended, so at most one exists
        // and it is always last.
        if (!posts.isEmpty() && posts.get(posts.size() - 1).getId() == -111) {
            posts.remove(posts.size() - 1);
        }
        // Page 1 replaces everything, including posts a subclass placed from storage, and it is
        // the only page passed to onPostsLoaded.
        if (nextPage == 1) {
            posts.clear();
            onPostsLoaded(items);
        }
        posts.addAll(items);
        page = nextPage;
        // For example, 10 items keep paging and add a fresh loader row, while 0 to 9 items end
        // paging.
        isLastPage = items.size() < PAGE_SIZE;
        if (!isLastPage) {
            FeedResponseBody loader = new FeedResponseBody();
            loader.setId(-111);
            posts.add(loader);
        }
        adapter.notifyDataSetChanged();
        isLoading = false;
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Cancelled results are ignored. Each OK result resumes the action the adapter started
        // before it opened another screen, using the holder and data the adapter kept for it.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == SithaluProfileRawAdapter.REQUEST_CODE_FOLLOW) {
            adapter.proceedFollowButtonClick(adapter.getTempHeaderViewHolder(), adapter.getUserDataObject());
        } else if (requestCode == SithaluProfileRawAdapter.REQUEST_CODE_PROFILE_LIKE) {
            adapter.proceedLikeButtonClicked(adapter.getTempRawViewHolder(), adapter.getTempCommentData());
        } else if (requestCode == SithaluProfileRawAdapter.REQUEST_CODE_VIEW_PROFILE_INFO) {
            adapter.checkBeforeShowDetails(adapter.getUserDataObject());
        } else if (requestCode == SithaluMainFragment.REQUEST_CODE_EDIT_COMMENT && data != null) {
            // Every post whose id matches the edited post is replaced and redrawn at i + 1, the
            // position after the header.
            FeedResponseBody edited = (FeedResponseBody) data.getSerializableExtra(Constants.EXTRA_SITHALU_SUCCESS_COMMENT);
            for (int i = 0; edited != null && i < posts.size(); i++) {
                if (posts.get(i).getId() == edited.getId()) {
                    posts.set(i, edited);
                    adapter.notifyItemChanged(i + 1);
                }
            }
        }
    }
}
