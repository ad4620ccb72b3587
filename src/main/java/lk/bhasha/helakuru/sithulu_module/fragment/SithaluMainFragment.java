/*
 * Shows a paged RecyclerView of feed items for one post, which getInstance passes in through the
 * fragment arguments. When the view is created, a cached list is read from a file keyed by post id
 * and category on a background thread, and page 1 is requested from the server; scrolling to the
 * end requests further pages. Server pages go through readComments, which fills like and follow
 * flags off the UI thread and merges them into parsedList, then setCommentAdapter and initAdapter
 * push parsedList to the adapter. Results from the reply, like and edit activities patch the list
 * in onActivityResult. isLoading and isLastPage, shared between the scroll listener and the load
 * callbacks, gate pagination.
 */
package lk.bhasha.helakuru.sithulu_module.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import lk.bhasha.helakuru.api.ApiUtil;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.sithulu_module.R;
import lk.bhasha.helakuru.sithulu_module.activity.SithaluMainActivity;
import lk.bhasha.helakuru.sithulu_module.activity.SithaluReplyActivity;
import lk.bhasha.helakuru.sithulu_module.adapter.SithaluMainCommentAdapter;
import lk.bhasha.helakuru.sithulu_module.api.SithaluClient;
import lk.bhasha.helakuru.sithulu_module.model.FeedResponseBody;
import lk.bhasha.helakuru.sithulu_module.model.NimithiObject;
import lk.bhasha.helakuru.sithulu_module.model.SithaluDashboardResponce;
import lk.bhasha.helakuru.sithulu_module.util.ServerRespond;
import lk.bhasha.helakuru.util.Utils;

import retrofit2.Call;
import retrofit2.Response;

import static lk.bhasha.helakuru.sithulu_module.util.Utils.fillIsLikeAndIsFollowInSithaluList;
import static lk.bhasha.helakuru.sithulu_module.util.Utils.updateProfilPicWithSavedUrl;

public class SithaluMainFragment extends Fragment {

    private static final String TAG = SithaluMainFragment.class.getSimpleName();
    public static final int REQUEST_CODE_EDIT_COMMENT = 543;
    private static final String EXTRA_NEWS_OBJECT = "news_object";
    private static final String EXTRA_NEWS_POSITION = "news_position";
    public static final int REQUEST_CODE_MAIN_FRAGMENT_LIKE = 333;
    public static final int REQUEST_CODE_LIKE_LOG = 555;
    public static int clickedPosition;
    /**
     * Page size used both to compute page indexes and to decide whether more pages exist. It is
     * static, so readComments raising it changes the value for every instance of this fragment.
     */
    private static int COMMENT_LENGTH = 10;//count item appear in one page
    private final String CLASS_NAME = SithaluMainFragment.class.getSimpleName();
    private Activity activity;
    private NimithiObject post;
    private int position;
    /**
     * Once initAdapter runs with header true, index 0 holds a row with id -999. When more pages
     * may follow, the last row has id -111.
     */
    private ArrayList<FeedResponseBody> parsedList = null;
    private List<FeedResponseBody> temp;
    private SithaluMainCommentAdapter commentListViewAdapter;
    private RecyclerView listView;
    /**
     * isLoading is set while a request is in flight. isLastPage is set once a page comes back
     * short or empty; either one blocks the scroll listener from loading more.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private LinearLayoutManager layoutManager;
    private ImageView imgProfileFragmentMain;
    private ProgressBar progressBarFregmantMain;
    /**
     * Sent with each request and used in the cache file name "<postId>_<category>". Changing it
     * through the setter affects only the next load and does not reload anything by itself.
     */
    private String typeCategoryMain = "recent";
    private TextView tvNoData;

    public SithaluMainFragment() {
    }

    /**
     * The post and position are put in the arguments bundle, so Android restores them when it
     * recreates the fragment; onCreate reads them back from there.
     */
    public static SithaluMainFragment getInstance(NimithiObject post, int position) {
        SithaluMainFragment fragment = new SithaluMainFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_NEWS_OBJECT, post);
        bundle.putInt(EXTRA_NEWS_POSITION, position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    /**
     * Both onAttach overloads store the host activity, and onCreate runs after them, so activity
     * is set by the time analytics and the views use it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.sendViewToAnalytics(activity, "SithaluDetailNewsFragment");
        // post and position come only from these arguments; every load and the reply button depend
        // on post.
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            post = (NimithiObject) arguments.getSerializable(EXTRA_NEWS_OBJECT);
            position = arguments.getInt(EXTRA_NEWS_POSITION);
        }
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sithalu_main, container, false);
        // initView must run before setData, because setData and the load callbacks write to the
        // views that initView looks up.
        initView(rootView);
        setData();
        return rootView;
    }

    private void initView(View view) {
        view.setTag(position);
        listView = view.findViewById(R.id.expandable_comment_list_sithalu);
        imgProfileFragmentMain = view.findViewById(R.id.img_profile_comment_main);
        progressBarFregmantMain = view.findViewById(R.id.progress_bar_main_fragment);
        // Tints the indeterminate spinner white.
        progressBarFregmantMain.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(activity, android.R.color.white), PorterDuff.Mode.SRC_IN);
        tvNoData = view.findViewById(R.id.tv_no_data_available);
        View sendComment = view.findViewById(R.id.comment_view_sithalu_main);
        // Request code 678 matches the onActivityResult branch that inserts the newly posted
        // comment just below the header.
        sendComment.setOnClickListener(v -> startReplyActivity(activity, post.getId(), post.getFirstImage(), 678));

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pagination only triggers on downward scrolls while no request is running and the
                // last page has not been reached.
                if (!isLoading && !isLastPage) {
                    if (dy > 0) { //check for scroll down
                        int visibleItemCount = layoutManager.getChildCount();
                        int totalItemCount = layoutManager.getItemCount();
                        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                        // Fires when the last item is visible. For example, with 5 children
                        // visible from position 20 and 25 items in total, 5 + 20 >= 25 triggers a
                        // load.
                        if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                            // The size minus one discounts a row before the page math. For
                            // example, a header, 10 items and the marker make 12 rows; (12 - 1) /
                            // 10 + 1 = page 2.
                            int pageIndex = returnPageIndex(parsedList.size() - 1);
                            loadMoreItems(pageIndex);
                            Utils.sendActionToAnalytics(activity, "sithalu_technical",
                                    "pagination", CLASS_NAME, pageIndex);
                        }
                    }
                }

            }
        });
    }

    /**
     * Offline, nothing is requested. After one second a toast appears only if no list is shown, so
     * a cached list loaded within that second suppresses it.
     */
    public void loadMoreItems(int pageIndex) {
        if (Utils.isNetworkAvailable(activity)) {
            loadSithaluTextAndComments(post.getId(), pageIndex);

        } else {
            new Handler().postDelayed(() -> {
                if (parsedList == null || parsedList.isEmpty()) {
                    Utils.showToast(activity, R.string.msg_no_internet, null);
                }
            }, 1000L);
        }


    }

    /**
     * Integer division, so any size from 10 to 19 gives 2 when COMMENT_LENGTH is 10.
     */
    private int returnPageIndex(int size) {
        return size / COMMENT_LENGTH + 1;
    }

    /**
     * The cache read and the page-1 request start together; whichever reaches the UI thread first
     * fills the list.
     */
    private void setData() {
        updateProfilPicWithSavedUrl(activity, imgProfileFragmentMain);
        // Runs in the background and only posts to the UI thread, so the network request below is
        // not delayed.
        setOfflineData();
        if (Utils.isNetworkAvailable(activity)) {
            loadSithaluTextAndComments(post.getId(), 1);

        } else {
            new Handler().postDelayed(() -> {
                if (parsedList == null || parsedList.isEmpty()) {
                    Utils.showToast(activity, R.string.msg_no_internet, null);
                }
            }, 1000L);
        }

    }

    /**
     * Reads the list that setCommentAdapter writes for page 1 under the same "<postId>_<category>"
     * key. A failed read or cast is logged, and the cache is simply skipped.
     */
    private void setOfflineData() {
        new Thread(() -> {
            // The file is read twice: once to test for null and once to use the result.
            if (Utils.readFromFile(activity, post.getId() + "_" + typeCategoryMain) != null) {
                try {
                    ArrayList<FeedResponseBody> subCategoryTempList = (ArrayList<FeedResponseBody>) Utils.readFromFile
                            (activity, post.getId() + "_" + typeCategoryMain);
                    if (!subCategoryTempList.isEmpty()) {
                        ArrayList<FeedResponseBody> cachedList = (ArrayList<FeedResponseBody>) fillIsLikeAndIsFollowInSithaluList(activity, subCategoryTempList);
                        activity.runOnUiThread(() -> {
                            // If the server list has already been shown, the older cached list is
                            // discarded rather than overwriting it.
                            if (parsedList != null && !parsedList.isEmpty()) {
                                return;
                            }
                            parsedList = cachedList;
                            if (progressBarFregmantMain != null)
                                progressBarFregmantMain.setVisibility(View.GONE);
                            initAdapter(post.getId(), true);
                        });
                    }
                } catch (Exception e) {
                    Log.e(SithaluMainFragment.class.getSimpleName(), e.toString());
                }
            }
        }).start();
    }

    private void loadSithaluTextAndComments(int id, int page) {
        // The full-screen spinner is only considered for page 1 on the fragment at position 0
        // while nothing is listed.
        if (progressBarFregmantMain != null && page == 1) {
            if ((parsedList == null || parsedList.isEmpty()) && position == 0) {
                progressBarFregmantMain.setVisibility(View.VISIBLE);
            }
        }
        if (progressBarFregmantMain != null) {
            if (position == 0) {
                if (parsedList == null || parsedList.isEmpty()) {
                    progressBarFregmantMain.setVisibility(View.GONE);
                }
            } else {
                progressBarFregmantMain.setVisibility(View.GONE);

            }
        }
        // A page-1 reload with rows already shown uses the header row's own progress bar instead
        // of the full-screen one.
        if (page == 1) {

            if (parsedList != null && !parsedList.isEmpty()) {
                if (commentListViewAdapter != null && commentListViewAdapter.getViewHolderHeader() != null && commentListViewAdapter.getViewHolderHeader().getProgressBarMainCategory() != null) {
                    commentListViewAdapter.getViewHolderHeader().getProgressBarMainCategory().setVisibility(View.VISIBLE);
                }
            }
        }
        // The user id is sent only when a Sithalu login exists and is activated; otherwise an
        // empty string is sent.
        String sithaluLogId = ApiUtil.isSithaluLogAndActivated(activity) ? String.valueOf(ApiUtil.getSithaluUserId(activity)) : "";
        // Set before enqueueing, so further scroll events cannot start a duplicate request for the
        // same page.
        isLoading = true;
        // A new auth key is created before the service is built, so this request carries it.
        ServerRespond.createNewAuthKey(activity);
        SithaluClient sithaluClient = ServiceGenerator.createService(activity, SithaluClient.class, true);
        Call<SithaluDashboardResponce> call = sithaluClient.getNimiththataSithalu(
                "https://feed.example/v4/sithalu/byNimithi", id, sithaluLogId, page, typeCategoryMain, SithaluMainActivity
                        .timeStampMain);
        call.enqueue(new ServerRespond<SithaluDashboardResponce>(activity) {
            @Override
            public void onSuccess(Object object) {

                try {
                    final Response<SithaluDashboardResponce> response = (Response<SithaluDashboardResponce>) object;
                    // Status 200 passes the page data on. Status 404 passes an empty list, which
                    // marks the last page and shows the no-data text if the list is empty. Any
                    // other code only toasts when nothing is listed.
                    if (response.body() != null && response.body().getSts() != null && response.body().getSts().getCd() == 200) {
                        if (response.body() != null) {

                            readComments(response.body().getDt(), id, page);

                        }
                    } else if (response.body() != null && response.body().getSts() != null && response.body().getSts().getCd() == 404) {
                        // An empty page still goes through readComments, so isLastPage is set and
                        // the adapter is refreshed.
                        readComments(new ArrayList<FeedResponseBody>(), id, page);
                        if (parsedList == null || parsedList.isEmpty()) {
                            tvNoData.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (parsedList == null || parsedList.isEmpty()) {
                            Toast.makeText(activity, activity.getString(R.string.error_common), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    if (parsedList == null || parsedList.isEmpty()) {
                        Toast.makeText(activity, activity.getString(R.string.error_connection_fail), Toast.LENGTH_LONG).show();
                    }
                }
                ((SithaluMainActivity) activity).getProgressBar().setVisibility(View.GONE);
                // isLoading is cleared 300 ms after success, giving the list time to refresh
                // before the scroll listener can request again.
                new Handler().postDelayed(() -> isLoading = false, 300L);
                if (progressBarFregmantMain != null) {
                    progressBarFregmantMain.setVisibility(View.GONE);
                }
                if (commentListViewAdapter != null && commentListViewAdapter.getViewHolderHeader() != null && commentListViewAdapter.getViewHolderHeader().getProgressBarMainCategory() != null) {
                    commentListViewAdapter.getViewHolderHeader().getProgressBarMainCategory().setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(String errorMessage) {
                // Views and toasts are touched only while the fragment is attached, but isLoading
                // is reset either way so later scrolls can retry.
                if (isAdded()) {
                    if (parsedList == null || parsedList.isEmpty()) {
                        Toast.makeText(activity, activity.getString(R.string.error_connection_fail), Toast.LENGTH_LONG).show();
                    }
                    ((SithaluMainActivity) activity).getProgressBar().setVisibility(View.GONE);
                    if (progressBarFregmantMain != null) {
                        progressBarFregmantMain.setVisibility(View.GONE);
                    }
                    if (commentListViewAdapter != null && commentListViewAdapter.getViewHolderHeader() != null && commentListViewAdapter.getViewHolderHeader().getProgressBarMainCategory() != null) {
                        commentListViewAdapter.getViewHolderHeader().getProgressBarMainCategory().setVisibility(View.GONE);
                    }
                }
                isLoading = false;
            }
        });
        // Maps the category to an analytics label: "recent" and "m_lk" have their own labels, and
        // any other value counts as highest-comment.
        String mainCat = "sithalu_recent";
        if (typeCategoryMain.equals("recent")) {
            mainCat = "sithalu_recent";
        } else if (typeCategoryMain.equals("m_lk")) {
            mainCat = "sithalu_highest_like";
        } else {
            mainCat = "sithalu_highest_comment";
        }
        Utils.sendActionToAnalytics(activity, "sithalu_views",
                "sithalu_show_list",
                CLASS_NAME, mainCat);
    }

    /**
     * This prepares a page on a worker thread, then merges it into parsedList and rebuilds the
     * adapter on the UI thread. An empty or null page sets isLastPage.
     */
    private void readComments(final List<FeedResponseBody> commentListTemp, int id, int pageN) {
        try {
            new Thread(() -> {
                List<FeedResponseBody> filled = null;
                try {
                    // Only non-empty pages are filled. filledList stays null for an empty page or
                    // when filling threw.
                    if (commentListTemp != null && !commentListTemp.isEmpty()) {
                        filled = fillIsLikeAndIsFollowInSithaluList(activity, commentListTemp);
                    }
                } catch (final Exception e) {
                    onReadCommentsFailed(e);
                }
                final List<FeedResponseBody> filledList = filled;
                activity.runOnUiThread(() -> {
                try {
                    boolean firstRun = false;
                    // A first run means nothing was listed before this page, whether parsedList
                    // was null or empty.
                    if (parsedList == null) {
                        parsedList = new ArrayList<>();
                        firstRun = true;
                    } else {
                        if (parsedList.size() == 0) {
                            firstRun = true;
                        }
                    }
                    if (commentListTemp == null || commentListTemp.isEmpty()) {
                        isLastPage = true;
                    } else if (filledList != null) {
                        temp = filledList;
                        if (firstRun) {
                            // The first page can raise the page size. For example, a first page of
                            // 15 items sets COMMENT_LENGTH to 15, so later pages must be multiples
                            // of 15 to keep paginating.
                            if (temp.size() >= COMMENT_LENGTH) {
                                COMMENT_LENGTH = temp.size();
                            }
                        }

                        // The old -111 marker is removed from the end before new rows are
                        // appended, so only one marker ever trails the list.
                        if (parsedList.size() > 0) {
                            if (parsedList.get(parsedList.size() - 1).getId() == -111) {
                                parsedList.remove(parsedList.get(parsedList.size() - 1));
                            }
                        }
                        // A full page means more may exist. With COMMENT_LENGTH 10, a page of 10
                        // gets a -111 marker appended and keeps paging; a page of 7 sets
                        // isLastPage.
                        if ((temp.size() != 0) && (temp.size() % COMMENT_LENGTH == 0)) {
                            FeedResponseBody commentStructure = new FeedResponseBody();
                            commentStructure.setId(-111);
                            temp.add(commentStructure);
                            isLastPage = false;
                        } else {
                            isLastPage = true;
                        }

                        // Page 1 replaces the whole list, which also drops the -999 header;
                        // initAdapter adds it back.
                        if (pageN == 1) {
                            parsedList = new ArrayList<>(temp);
                        } else {
                            parsedList.addAll(temp);
                        }

                    }

                } catch (final Exception e) {
                    onReadCommentsFailed(e);
                }
                // Runs even if merging threw, so the adapter still reflects whatever parsedList
                // holds.
                setCommentAdapter(id, pageN);
                });
            }).start();

        } catch (final Exception e) {
            onReadCommentsFailed(e);
        }
    }

    /** A page that failed is logged; the user is told only when no list is shown. */
    private void onReadCommentsFailed(Exception e) {
        e.printStackTrace();
        Log.e(TAG, "Carousal Issue:" + e.toString());
        // This can be called from the worker thread, so the toast is posted to the UI thread.
        activity.runOnUiThread(() -> {
            if (parsedList == null || parsedList.isEmpty()) {
                Toast.makeText(activity, activity.getString(R.string.error_connection_fail), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void setCommentAdapter(int id, int pageN) {
        Log.d(TAG, "Set Adapter called ");
        // Page 1 is cached before initAdapter inserts the -999 header, so the file holds the items
        // and any trailing -111 marker but no header.
        if (parsedList != null && pageN == 1) {
            Utils.writeOnFile(activity, id + "_" + typeCategoryMain, parsedList);
            initAdapter(id, true);
        } else {
            if (parsedList != null) {
                // For later pages, the last row of the adapter's current list is removed before
                // parsedList is swapped in and the whole list is redrawn.
                commentListViewAdapter.getOriginalList().remove(commentListViewAdapter.getOriginalList().size() - 1);
                commentListViewAdapter.notifyItemChanged(commentListViewAdapter.getOriginalList().size() - 1);
                int size = commentListViewAdapter.getOriginalList().size();
                commentListViewAdapter.setOriginalList(parsedList);
                commentListViewAdapter.notifyDataSetChanged();
            }
        }


    }

    private void initAdapter(int id, boolean header) {
        // The -999 header row is inserted at index 0 only if it is not already there, so repeated
        // calls never stack headers.
        if (header) {
            if ((parsedList.isEmpty() ||
                    parsedList.get(0).getId() != -999)) {
                FeedResponseBody tempData = new FeedResponseBody();
                tempData.setId(-999);
                parsedList.add(0, tempData);
            }
        }
        // The first call creates the adapter and the layout manager that the scroll listener
        // reads. Later calls only hand the adapter the current parsedList.
        if (commentListViewAdapter == null) {

            commentListViewAdapter = new SithaluMainCommentAdapter(activity, this.getContext(), parsedList, id, this, post.getFirstImage());
            layoutManager = new LinearLayoutManager(
                    activity);
            listView.setLayoutManager(layoutManager);
            setRecyclerViewAnimator();
            listView.setAdapter(commentListViewAdapter);
            listView.setVisibility(View.VISIBLE);
        } else {
            commentListViewAdapter.setOriginalList(parsedList);
            commentListViewAdapter.notifyDataSetChanged();
        }

    }

    private void setRecyclerViewAnimator() {
        DefaultItemAnimator animator = new DefaultItemAnimator() {
            // Returning true lets change animations rebind the same ViewHolder instead of
            // cross-fading a copy.
            @Override
            public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder) {
                return true;
            }
        };
        listView.setItemAnimator(animator);
    }

    private void matchIdAndReplaceView(List<FeedResponseBody> parsedList,
                                       List<FeedResponseBody> tempList, int id) {
        boolean update = false;
        for (int i = 0; i < tempList.size(); i++) {
            if (tempList.get(i).getLk_cnt() != parsedList.get(i + 1).getLk_cnt()) {
                if (commentListViewAdapter != null) {
                    commentListViewAdapter.notifyItemChanged(i + 1, tempList.get(i));
                }
                update = true;

            }

        }
        if (update) {
            Utils.writeOnFile(activity, id + "_" + typeCategoryMain, tempList);
        }

    }

    public SithaluMainCommentAdapter getCommentListViewAdapter() {
        return commentListViewAdapter;
    }

    public void startReplyActivity(Activity context, int id, String imgUrl, int reqCode) {
        Intent intent = new Intent(context, SithaluReplyActivity.class);
        intent.putExtra("sithalu_post_id", id);
        intent.putExtra("sithalu_post_thumb_url", imgUrl);
        intent.putExtra("extra_originated_from",
                "from_carousal");
        // Started from the fragment, so the result returns to this fragment's onActivityResult
        // with the same request code.
        startActivityForResult(intent, reqCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new comment from the reply screen goes in at index 1, just below the header, and hides
        // the no-data text.
        if (requestCode == 678 && resultCode == Activity.RESULT_OK) {

            if (data != null) {
                FeedResponseBody comment = (FeedResponseBody) data.getSerializableExtra("success_comment");
                if (comment != null) {
                    updateUi(comment, 0);
                    if(tvNoData!=null){
                        tvNoData.setVisibility(View.GONE);
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_MAIN_FRAGMENT_LIKE && resultCode == Activity.RESULT_OK) {
            // After the like flow returns, the profile picture is refreshed and the like that the
            // adapter held pending is replayed on its stored holder and comment.
            updateProfilPicWithSavedUrl(activity, imgProfileFragmentMain);
            if (commentListViewAdapter != null) {
                commentListViewAdapter.proceedLikeButtonClick(commentListViewAdapter.getTempViewHolder(), commentListViewAdapter.getTempComment());
            }
        } else if (requestCode == REQUEST_CODE_EDIT_COMMENT && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                FeedResponseBody commentStructureName =
                        (FeedResponseBody) data.getSerializableExtra("success_comment");
                int commentId = data.getIntExtra("sithalu_comment_id", 0);

                updateUi(commentStructureName, commentId);
            }
        } else if (REQUEST_CODE_LIKE_LOG == requestCode) {
            // Any result for the login request reloads page 1, whatever the result code.
            loadMoreItems(1);
        }
    }

    private void updateUi(FeedResponseBody commentStructure, int comId) {
        // A non-zero id means an edit: the first row with that id, searched from index 1 to skip
        // the header, is replaced in place using remove and insert notifications.
        if (comId != 0) {
            // This section handle after edit or delete thing
            List<FeedResponseBody> originalList = commentListViewAdapter.getOriginalList();
            for (int i = 1; i < originalList.size(); i++) {
                if (originalList.get(i).getId() == comId) {
                    originalList.remove(i);
                    commentListViewAdapter.notifyItemRemoved(i);
                    originalList.add(i, commentStructure);
                    commentListViewAdapter.notifyItemInserted(i);
                    break;
                }
            }
        } else {
            // clicked comment from main fragment
            if (commentListViewAdapter != null) {
                // Index 1 keeps the new comment below the -999 header.
                commentListViewAdapter.getOriginalList().add(1, commentStructure);
                commentListViewAdapter.notifyItemInserted(1);
            } else {
                // Without an adapter, one is built from parsedList with header false, so no header
                // row is added on this path.
                initAdapter(post.getId(), false);
            }

        }
    }

    public NimithiObject getPost() {
        return post;
    }

    public RecyclerView getListView() {
        return listView;
    }

    public String getTypeCategoryMain() {
        return typeCategoryMain;
    }

    /**
     * Only stores the value; the caller must trigger a reload for the new category to take effect.
     */
    public void setTypeCategoryMain(String typeCategoryMain) {
        this.typeCategoryMain = typeCategoryMain;
    }
}
