/*
 * Loads users from the Sithalu API into a RecyclerView. The list is either the likers of one post,
 * comment or reply, or a profile's followers or followed users. onCreate picks the adapter and
 * title from the intent extras, then calls loadPage(1). Follower lists page further on scroll and
 * can be searched, while like lists arrive in one request. Both loadPage and search pass their
 * results to showUsers, which owns the users list that the adapter reads, the page counter, and
 * the isLoading and isLastPage flags that gate the scroll listener.
 */
package lk.bhasha.helakuru.sithulu_module.activity;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import lk.bhasha.helakuru.activity.HelakuruBaseActivity;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.sithulu_module.R;
import lk.bhasha.helakuru.sithulu_module.adapter.SithaluFollowersViewAdapter;
import lk.bhasha.helakuru.sithulu_module.adapter.SithaluLikeUsersAdapter;
import lk.bhasha.helakuru.sithulu_module.api.SithaluClient;
import lk.bhasha.helakuru.sithulu_module.config.Constants;
import lk.bhasha.helakuru.sithulu_module.model.FollowersResponse;
import lk.bhasha.helakuru.sithulu_module.model.SithaluUser;
import lk.bhasha.helakuru.sithulu_module.util.ServerRespond;
import lk.bhasha.helakuru.util.Utils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A list of users: who liked a post, comment or reply ("extras_is_for_like" with
 * "sithalu_comment_id" and "extras_type_of_data"), or a user's followers or the users they follow
 * ("user_id", "extras_is_for_following"), paged and searchable by name.
 */
public class SithaluFollowersActivity extends HelakuruBaseActivity {

    /**
     * Told when a user is followed, unfollowed or removed from the followers here, so the profile
     * that opened this list can change its counts.
     */
    public static OnUserFollowListener userFollowListener;
    /**
     * A follower page shorter than this is the last one. Like lists ignore this value and are
     * always treated as a single page.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Sent as the follow type to both the paged list request and the search request.
     */
    private static final String TYPE_FOLLOWERS = "followers";
    private static final String TYPE_FOLLOWING = "following";

    /**
     * Shared with the adapter, which reads it directly. While more pages can load, the list ends
     * with an extra entry whose uid is -111.
     */
    private final List<SithaluUser> users = new ArrayList<>();
    private RecyclerView.Adapter<?> adapter;
    private EditText edtSearchFollow;
    private ProgressBar progressBar;
    private int profileUserId;
    private boolean isForLike;
    private String followType;
    /**
     * isLoading stops the scroll listener from starting a second request while one is running.
     * isLastPage stops paging once a short page has arrived.
     */
    private boolean isLoading;
    private boolean isLastPage;
    /**
     * Number of the last page merged. The next scroll asks for page + 1.
     */
    private int page;

    public interface OnUserFollowListener {
        void onUserFollow(boolean isRemoveFollower, boolean isFollow);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sithalu_activity_list);
        progressBar = findViewById(R.id.progress_bar_sithalu_list);
        edtSearchFollow = findViewById(R.id.edt_sithalu_search_follow);
        TextView title = findViewById(R.id.tv_sithalu_list_title);
        RecyclerView recyclerView = findViewById(R.id.rv_sithalu_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Becomes -1 when no user id is given, and that value is still sent as the user id in
        // every request.
        profileUserId = getIntent().getIntExtra(Constants.EXTRAS_USER_ID, -1);
        isForLike = getIntent().getBooleanExtra(Constants.EXTRAS_IS_FOR_LIKE, false);
        boolean isForFollowing = getIntent().getBooleanExtra(Constants.EXTRAS_IS_FOR_FOLLOWING, false);
        followType = isForFollowing ? TYPE_FOLLOWING : TYPE_FOLLOWERS;

        if (isForLike) {
            title.setText(R.string.sithalu_likes);
            adapter = new SithaluLikeUsersAdapter(this, users);
            Utils.sendViewToAnalytics(this, "sithalu_likes_view");
        } else {
            title.setText(isForFollowing ? R.string.sithalu_following : R.string.sithalu_followers);
            adapter = new SithaluFollowersViewAdapter(this, users, !isForFollowing);
            Utils.sendActionToAnalytics(this, "sithalu_views", isForFollowing ? "sithalu_show_following" : "sithalu_show_followers", "SithaluFollowersActivity", profileUserId);
            edtSearchFollow.setVisibility(View.VISIBLE);
            // Only the keyboard's search action runs a search. The text is trimmed, so a box
            // holding only spaces counts as empty and reloads the full list.
            edtSearchFollow.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(edtSearchFollow.getText().toString().trim());
                    return true;
                }
                return false;
            });
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                    // Loads the next page only when all of these hold: the scroll is downward, no
                    // request is running, more pages remain, the search box is empty, and the last
                    // item (the trailing -111 entry) is visible. For example, 20 users plus the
                    // trailing entry make 21 items, so once index 20 is visible, page 2 is
                    // requested.
                    if (dy > 0 && !isLoading && !isLastPage && edtSearchFollow.getText().length() == 0
                            && layoutManager.findLastVisibleItemPosition() >= users.size() - 1) {
                        loadPage(page + 1);
                    }
                }
            });
        }
        recyclerView.setAdapter(adapter);
        loadPage(1);
    }

    public EditText getEdtSearchFollow() {
        return edtSearchFollow;
    }

    private void loadPage(int nextPage) {
        isLoading = true;
        // The progress bar shows only while the list is empty. Later pages leave it hidden.
        if (users.isEmpty()) progressBar.setVisibility(View.VISIBLE);
        String userId = String.valueOf(profileUserId);
        ServerRespond.createNewAuthKey(this);
        SithaluClient client = ServiceGenerator.createService(this, SithaluClient.class, true);
        Call<FollowersResponse> call;
        if (isForLike) {
            // Defaults to TYPE_SITHALU, so any type other than comment or reply asks for the
            // post's likers. A missing content id is sent as "-1".
            int contentType = getIntent().getIntExtra(Constants.EXTRAS_TYPE_OF_DATA, Constants.TYPE_SITHALU);
            String contentId = String.valueOf(getIntent().getIntExtra(Constants.EXTRA_SITHALU_COMMENT_ID, -1));
            if (contentType == Constants.TYPE_SITHALU_COMMENT) {
                call = client.getCommentLikeUsers(Constants.GET_USERS_FOR_COMMENT_LIKE, userId, contentId);
            } else if (contentType == Constants.TYPE_SITHALU_COMMENT_REPLY) {
                call = client.getReplyLikeUsers(Constants.GET_USERS_FOR_REPLY_LIKE, userId, contentId);
            } else {
                call = client.getSithaluLikeUsers(Constants.SITHALU_GET_LIKED_USERS_URL, userId, contentId);
            }
        } else {
            // Only the follow list is paged; the like calls take no page number.
            call = client.getFollowUsers(Constants.SITHALU_GET_FOLLOWERS_URL, userId, followType, nextPage);
        }
        call.enqueue(new ServerRespond<FollowersResponse>(this) {
            @Override
            public void onSuccess(Object object) {
                FollowersResponse body = ((Response<FollowersResponse>) object).body();
                // A response without status code 200 or without data counts as an empty list.
                // showUsers then treats it as the last page (0 < PAGE_SIZE), and on page 1 it
                // empties the list.
                List<SithaluUser> found = body != null && body.getSts() != null && body.getSts().getCd() == 200 && body.getDt() != null
                        ? body.getDt() : new ArrayList<>();
                // For example, a page of 20 followers keeps paging open, while a page of 7 ends
                // it. A like list always ends after one response.
                showUsers(found, nextPage, isForLike || found.size() < PAGE_SIZE);
            }

            @Override
            public void onFailed(String error) {
                // Only the flag and the progress bar are reset. The list stays as it was, so a
                // later scroll can retry the same page.
                isLoading = false;
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Finds users by name among the followers or followed users; an empty search lists them all
     * again.
     */
    private void search(String name) {
        Utils.hideKeyboard(edtSearchFollow);
        if (name.isEmpty()) {
            loadPage(1);
            return;
        }
        // The results replace the list as page 1 and are marked as the last page, so scrolling
        // never pages a search result.
        isLoading = true;
        ServerRespond.createNewAuthKey(this);
        ServiceGenerator.createService(this, SithaluClient.class, true)
                .getSithaluSearchFollowResult(Constants.SITHALU_SEARCH_FOLLOW, String.valueOf(profileUserId), followType, name)
                .enqueue(new ServerRespond<FollowersResponse>(this) {
                    @Override
                    public void onSuccess(Object object) {
                        FollowersResponse body = ((Response<FollowersResponse>) object).body();
                        showUsers(body != null && body.getDt() != null ? body.getDt() : new ArrayList<>(), 1, true);
                    }

                    @Override
                    public void onFailed(String error) {
                        // The list is left untouched and only the flag is cleared, so a new search
                        // or scroll can run.
                        isLoading = false;
                    }
                });
    }

    /**
     * Merges one response into users. The trailing -111 entry is removed first so real users stay
     * together; page 1 then replaces everything and later pages append. A new trailing entry is
     * added when more pages remain, and the flags and empty view are updated. For example, 21
     * items (20 users plus the trailing entry) and a page 2 of 7 users give 27 users and no
     * trailing entry.
     */
    private void showUsers(List<SithaluUser> found, int pageNumber, boolean last) {
        if (!users.isEmpty() && users.get(users.size() - 1).getUid() == -111) {
            users.remove(users.size() - 1);
        }
        if (pageNumber == 1) {
            users.clear();
        }
        users.addAll(found);
        page = pageNumber;
        isLastPage = last;
        if (!isLastPage) {
            SithaluUser loader = new SithaluUser();
            loader.setUid(-111);
            users.add(loader);
        }
        adapter.notifyDataSetChanged();
        isLoading = false;
        progressBar.setVisibility(View.GONE);
        // An empty page always sets isLastPage, so it adds no trailing entry. As a result, an
        // empty first page leaves users empty and shows this text.
        findViewById(R.id.tv_sithalu_list_no_data).setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK leaves the list unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The request code must match the adapter in use. The view holder, item and position that
        // the adapter kept are passed back, so the follow action runs on that same row.
        if (requestCode == SithaluFollowersViewAdapter.REQUEST_CODE_FOLLOW && adapter instanceof SithaluFollowersViewAdapter) {
            SithaluFollowersViewAdapter followersAdapter = (SithaluFollowersViewAdapter) adapter;
            followersAdapter.onFollowButtonClicked(followersAdapter.getTempViewHolder(), followersAdapter.getTemObject(), followersAdapter.getTempSelectPosition());
        } else if (requestCode == SithaluLikeUsersAdapter.REQUEST_CODE_LIKE && adapter instanceof SithaluLikeUsersAdapter) {
            SithaluLikeUsersAdapter likeUsersAdapter = (SithaluLikeUsersAdapter) adapter;
            likeUsersAdapter.onFollowButtonClicked(likeUsersAdapter.getTempViewHolder(), likeUsersAdapter.getTemObject(), likeUsersAdapter.getTempSelectPosition());
        }
    }
}
