/*
 * Shows a tech news screen: a header with an animated image and styled text, a horizontal snapping
 * strip of latest articles, a horizontal tag strip, and a two-column staggered grid of articles
 * for the selected tag. Nothing is built until the top layout has been measured. Its width is
 * handed to the adapters, and only then is the shared TechViewModel observed. Each LiveData result
 * goes to a handler that updates the backing lists and notifies the adapters, while scrolling near
 * the end of either list requests the next page. Diffs for bulk changes are computed on worker
 * threads and applied on the main thread through propagateDiffUtilResult.
 */
package lk.bhasha.helakuru.tech_module.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.ColorFilterTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import lk.bhasha.helakuru.listener.FragmentCommunicator;
import lk.bhasha.helakuru.tech_module.R;
import lk.bhasha.helakuru.tech_module.activity.ArticleDetailActivity;
import lk.bhasha.helakuru.tech_module.activity.TechMainActivity;
import lk.bhasha.helakuru.tech_module.adapter.ArticleListAdapter;
import lk.bhasha.helakuru.tech_module.adapter.LatestArticleAdapter;
import lk.bhasha.helakuru.tech_module.adapter.TabAdapter;
import lk.bhasha.helakuru.tech_module.model.Article;
import lk.bhasha.helakuru.tech_module.model.Resource;
import lk.bhasha.helakuru.tech_module.model.Tag;
import lk.bhasha.helakuru.tech_module.util.AppUtil;
import lk.bhasha.helakuru.tech_module.util.ArticleDiffUtil;
import lk.bhasha.helakuru.tech_module.util.OnDiffUtilCallback;
import lk.bhasha.helakuru.tech_module.viewmodel.TechViewModel;
import lk.bhasha.helakuru.util.GlideApp;

public class MainFragment extends Fragment implements OnDiffUtilCallback {
    /**
     * Argument keys written by newInstance and read back in init.
     */
    private final static String POSITION = "position";
    private final static String NAV_BAR_HEIGHT = "nav_bar_height";
    /**
     * Backing list for the article grid; handlers only clear and refill it in place, never
     * reassign it.
     */
    private ArrayList<Article> articles;
    private ArticleListAdapter articleListAdapter;

    private LatestArticleAdapter latestArticleAdapter;
    /**
     * Backing list for the latest strip; once loaded, index 0 holds dummyArticle, so server data
     * is offset by one.
     */
    private ArrayList<Article> latestArticles;

    private ProgressBar progressBar;
    private Context mContext;
    private ArrayList<Tag> tabTitles;
    private TabAdapter tabAdapter;

    /**
     * Read from arguments and passed on to the grid and tag adapters.
     */
    private int fragmentPosition = 0;
    private RecyclerView tabList, articlesList;
    /**
     * Each flag is set when a page request goes out and cleared when a result arrives, so repeated
     * scroll events near the end send only one request at a time.
     */
    private boolean hasLatestArticleRequestSent, hasArticlesRequestSent;
    private int navBarHeight;
    private ImageView ivNetworkIssue;
    private FragmentCommunicator communicator;
    private TextView tvMovingDot;
    private Tag selectedTag;
    /**
     * One shared placeholder with id "dummy", reinserted at index 0 of each latest list built
     * here.
     */
    private Article dummyArticle;
    private TechViewModel viewModel;

    public MainFragment() {
        // Required empty public constructor
    }

    /**
     * The values go into the arguments Bundle, not fields, so they survive the system recreating
     * the fragment through the empty constructor; init reads them back in onCreate.
     */
    public static MainFragment newInstance(int navBarHeight, int position) {
        MainFragment fragment = new MainFragment();
        Bundle args = new Bundle();
        args.putInt(NAV_BAR_HEIGHT, navBarHeight);
        args.putInt(POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        // Kept for adapters, toasts, drawables and the detail Intent, which need a Context outside
        // lifecycle callbacks.
        this.mContext = mContext;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so the lists are allocated before initViews hands them to
        // the adapters.
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void propagateDiffUtilResult(DiffUtil.DiffResult diffResult, ArrayList<Article> currentArticles, ArrayList<Article> newArticles, RecyclerView.Adapter adapter) {

        // Called from worker threads after DiffUtil has finished. The list swap and
        // dispatchUpdatesTo are posted together to the main looper, so the adapter never sees new
        // contents without the matching notifications. The list is cleared and refilled in place
        // rather than replaced, so the field and anything else holding that same list see the new
        // items.
        new Handler(Looper.getMainLooper()).post(() -> {

            currentArticles.clear();
            currentArticles.addAll(newArticles);
            diffResult.dispatchUpdatesTo(adapter);

        });

    }

    private void loadDataInitially() {
    }

    private void init() {
        if (getArguments() != null) {
            navBarHeight = getArguments().getInt(NAV_BAR_HEIGHT);
            fragmentPosition = getArguments().getInt(POSITION);
        }
        latestArticles = new ArrayList<>();
        articles = new ArrayList<>();
        tabTitles = new ArrayList<>();
        dummyArticle = new Article();
        dummyArticle.setId("dummy");

    }

    private void initViews(@NonNull View view) {
        tvMovingDot = view.findViewById(R.id.tv_indicator_dot_fragment_main);
        progressBar = view.findViewById(R.id.progress_bar_fragment_main);
        ivNetworkIssue = view.findViewById(R.id.iv_network_issue_fragment_main);
        NestedScrollView scrollView = view.findViewById(R.id.scrollview_fragment_main);
        // Bottom padding equal to the navigation bar height lets the last content scroll clear of
        // the bar.
        scrollView.setPadding(0, 0, 0, navBarHeight);

        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            View lastChild = v.getChildAt(v.getChildCount() - 1);
            // Distance in pixels between the bottom of the scroll content and the bottom of the
            // visible area. It is zero or negative once the end is reached, so the check below
            // fires within 10 px of the end.
            int diff = (lastChild.getBottom() - (v.getHeight() + v.getScrollY()));

            if (diff <= 10) {
                if (!hasArticlesRequestSent) {
                    hasArticlesRequestSent = true;
                    // Pages are assumed to hold 10 articles. With 20 loaded, this asks for page
                    // 29/10 + 1 = 3; with 25 (the last page short) for page 4, past the count.
                    int pageNumber = ((articles.size() + 9) / 10) + 1;
                    viewModel.fetchFilteredArticlesFromServer(pageNumber, mContext);
                }

            }
            // A smaller scrollY than before means the user is scrolling up, and code 2 is sent to
            // the communicator on each such event.
            if (scrollY < oldScrollY) {
                communicator.communicate(2);
            }
        });
        setDataToTopView(view);

        ConstraintLayout clTopLayout = view.findViewById(R.id.bg_view_fragment_main);
        // Posting to the layout defers this block until after layout, when getWidth returns the
        // measured width the adapters size their items by. Adapters are created before the
        // observers are registered, so the data handlers find them non-null.
        clTopLayout.post(() -> {
            int clTopMeasuredWidth = clTopLayout.getWidth();
            initLatestArticleAdapter(view, clTopMeasuredWidth, clTopLayout);
            initTabAdapter(view, clTopMeasuredWidth);
            loadArticlesByCategory(view);
            initViewModelsAndObservers();

        });
        view.setSelected(false);
    }

    private void setDataToTopView(@NonNull View view) {
        int radius = getResources().getInteger(R.integer.tech_top_image_radius);
        // Applied in order: center-crop to the view, dim with black at alpha 59 of 255 (about
        // 23%), then round only the bottom corners with the resource radius and zero margin.
        MultiTransformation<Bitmap> multiTransformation = new MultiTransformation<>(
                new CenterCrop(),
                new ColorFilterTransformation(Color.argb(59, 0, 0, 0)),
                new RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.BOTTOM));

        // These become the default options for every request from this manager. dontTransform
        // clears any default transformation, and the bitmapTransform applied after it sets the
        // three-step chain as the only one.
        RequestManager requestManager = GlideApp.with(this).setDefaultRequestOptions(
                new RequestOptions().
                        dontTransform().
                        apply(RequestOptions.bitmapTransform(multiTransformation)));

        ImageView ivTopImage = view.findViewById(R.id.iv_top_fragment_main);
        // The drawable is loaded as a GIF so it animates, with the default options above applied
        // to it.
        requestManager.asGif().load(R.drawable.tech).into(ivTopImage);

        TextView tvHeader = view.findViewById(R.id.tv_header_fragment_main);
        tvHeader.setText(getHeaderString());
    }

    private void initLatestArticleAdapter(View view, int clTopMeasuredWidth, ConstraintLayout clTopLayout) {
        RecyclerView topList = view.findViewById(R.id.list_top_fragment_main);
        RequestManager requestManager = AppUtil.getGlideRequestMgr(this);
        // The measured top-layout width lets the adapter size each item relative to the screen
        // area.
        latestArticleAdapter = new LatestArticleAdapter(mContext, latestArticles,
                clTopMeasuredWidth, requestManager);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext,
                LinearLayoutManager.HORIZONTAL, false);
        topList.setLayoutManager(linearLayoutManager);
        topList.setAdapter(latestArticleAdapter);

        // Snapping makes a fling come to rest with one item aligned, not stopped between items.
        LinearSnapHelper snapHelperStart = new LinearSnapHelper();
        snapHelperStart.attachToRecyclerView(topList);

        topList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Returns -1 when no item is fully visible, for example partway through a snap.
                // The early return keeps the background state unchanged until an item settles.
                int firstItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();

                if (firstItemPosition == -1) {
                    return;
                }
                // The first item is the placeholder. While it is showing, the top background stays
                // fully opaque (255) and unselected; any later item drops the alpha to 240 and
                // marks the layout selected.
                if (firstItemPosition == 0) {
                    clTopLayout.getBackground().setAlpha(255);
                    clTopLayout.setSelected(false);
                } else {
                    clTopLayout.getBackground().setAlpha(240);
                    clTopLayout.setSelected(true);
                }
                int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();

                // Loads the next page when the second-to-last entry becomes the last visible one.
                // With 21 entries, that happens when the last visible position is 19. The flag
                // stops repeated onScrolled calls at that position from sending more requests
                // until a result clears it.
                if ((lastItemPosition == latestArticles.size() - 2) && !hasLatestArticleRequestSent) {
                    // The minus one discounts the leading placeholder, and pages hold 10 items.
                    // With 21 entries (placeholder plus 20 articles), this asks for page 29/10 + 1
                    // = 3; a short last page already loaded gives a page past the count.
                    int page = (latestArticles.size() - 1 + 9) / 10 + 1;
                    viewModel.fetchLatestArticlesFromServer(page, mContext);
                    hasLatestArticleRequestSent = true;
                }
            }
        });
    }

    private void loadArticlesByCategory(View view) {
        RequestManager requestManager = AppUtil.getGlideRequestMgr(this);
        // Grid items receive the activity rather than the stored context, together with the Glide
        // manager and fragment position.
        articleListAdapter = new ArticleListAdapter(articles, requireActivity(), requestManager
                , fragmentPosition);
        articlesList = view.findViewById(R.id.article_list_fragment_main);
        articlesList.setPadding(0, 0, 0, navBarHeight);
        // Two vertical columns in a staggered layout, so items of different heights pack without
        // aligned rows.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2,
                LinearLayoutManager.VERTICAL);
        articlesList.setLayoutManager(gridLayoutManager);
        articlesList.setAdapter(articleListAdapter);
    }

    private void initTabAdapter(View view, int clTopMeasuredWidth) {
        tabList = view.findViewById(R.id.tab_scroller_list_fragment_main);
        // The tag adapter gets the same tabTitles list that handleTabData clears and refills
        // later.
        tabAdapter = new TabAdapter(tabTitles, mContext, clTopMeasuredWidth, fragmentPosition);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        tabList.setLayoutManager(linearLayoutManager);
        tabList.setAdapter(tabAdapter);
    }

    private SpannableString getHeaderString() {
        StringBuilder builder = new StringBuilder();
        builder.append("\u0dc0\u0dd2\u0dc3\u0dca\u0db8");
        builder.append("\n");
        builder.append("\u0db1\u0dc0 \u0dad\u0dcf\u0d9a\u0dca\u0dc2\u0dab \u0dbd\u0ddd\u0d9a\u0dba\u0dda \u0dc0\u0dd2\u0dc3\u0dca\u0db8\u0dd2\u0dad \u0dad\u0ddc\u0dbb\u0dad\u0dd4\u0dbb\u0dd4");
        SpannableString spannableString = new SpannableString(builder.toString());
        // RelativeSizeSpan 3.5 over characters 0 to 4 covers exactly the five code units before
        // the newline, so only the first line is enlarged and the second keeps normal size.
        spannableString.setSpan(new RelativeSizeSpan(3.5f), 0,
                5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;

    }

    /**
     * Observers are tied to this fragment's view lifecycle, so they are removed when the view is
     * destroyed.
     */
    private void initViewModelsAndObservers() {
        // Scoping the ViewModel to the activity shares one instance, and its cached LiveData
        // values, with anything else in that activity. The fragment gets the last value again when
        // its view is recreated.
        viewModel = new ViewModelProvider(requireActivity()).get(TechViewModel.class);
        viewModel.getLatestArticles().observe(getViewLifecycleOwner(), this::handleLatestArticleData);
        viewModel.getFilteredArticles().observe(getViewLifecycleOwner(), this::handleFilteredArticleData);
        viewModel.getTags().observe(getViewLifecycleOwner(), this::handleTabData);
    }

    /**
     * Only records the tag and forwards it to the ViewModel; the resulting list arrives through
     * handleFilteredArticleData.
     */
    public void loadArticlesWithNewFilter(Tag tag) {
        selectedTag = tag;
        viewModel.setFilterOption(tag);
    }

    // Resource status 1: success, 3: loading, otherwise: error
    private void handleLatestArticleData(Resource<ArrayList<Article>> latestArticleResource) {
        if (latestArticleResource.getStatus() == 1) {

            progressBar.setVisibility(View.GONE);
            // First success: the list takes the server data and then the placeholder at index 0,
            // so the whole adapter is refreshed at once.
            if (latestArticles.isEmpty()) {
                latestArticles.addAll(latestArticleResource.getData());
                latestArticles.add(0, dummyArticle);

                if (latestArticleAdapter != null) {
                    latestArticleAdapter.notifyDataSetChanged();
                }

            } else {
                int lastSize = latestArticles.size();
                // "all" replaces the whole list. The new data gets the placeholder prepended too,
                // so the placeholder matches itself in the diff and only real articles show as
                // changed. The diff runs off the main thread and is applied by
                // propagateDiffUtilResult.
                if (latestArticleResource.getMessage().equals("all")) {
                    ArrayList<Article> updatedArticles = latestArticleResource.getData();
                    updatedArticles.add(0, dummyArticle);
                    ArticleDiffUtil articleDiffUtil =
                            new ArticleDiffUtil(latestArticles
                                    , updatedArticles);

                    new Thread(() -> {

                        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(articleDiffUtil);
                        propagateDiffUtilResult(diffResult,
                                latestArticles, updatedArticles, latestArticleAdapter);
                    }).start();

                } else if (latestArticleResource.getMessage().equals("page")) {

                    // "page" appends. Because the placeholder is already counted in lastSize, the
                    // insertion range starts right after the old last entry; for example, 21
                    // entries plus 10 new gives inserted positions 21 to 30.
                    latestArticles.addAll(latestArticleResource.getData());
                    latestArticleAdapter.notifyItemRangeInserted(lastSize,
                            latestArticleResource.getData().size());
                } else if (latestArticleResource.getMessage().contains("update")) {
                    // Messages look like "update:N". N is the index in the data sent with the
                    // message, and only that article's bookmark flag is copied onto the displayed
                    // entry. The changed article is passed as the notifyItemChanged payload so the
                    // adapter can do a partial rebind.
                    String[] splitString = latestArticleResource.getMessage().split(":");
                    int position = Integer.parseInt(splitString[1]);
                    if (latestArticles.size() >= position
                            && position < latestArticleResource.getData().size()) {
                        Article updatedArticle = latestArticleResource.getData().get(position);
                        // the latest list is shifted by one because of the leading dummy article
                        Article currentArticle = latestArticles.get(position + 1);

                        currentArticle.setIsBookmarked(updatedArticle.getIsBookmarked());
                        latestArticleAdapter.notifyItemChanged(position + 1,
                                updatedArticle);
                    }

                }
            }
        } else if (latestArticleResource.getStatus() == 3) {

            // Loading state: the network-issue icon is hidden, and the spinner is shown only when
            // nothing is displayed yet, so page loads do not cover existing content.
            ivNetworkIssue.setVisibility(View.GONE);
            if (latestArticles.isEmpty()) {
                progressBar.setVisibility(View.VISIBLE);
            }
        } else {

            progressBar.setVisibility(View.GONE);
            // Errors are shown only when nothing was delivered and nothing is on screen. "no
            // internet" additionally shows the network icon and sends code 4; every such error
            // message is toasted.
            if (latestArticleResource.getData() == null) {
                if (latestArticles.isEmpty()) {
                    if (latestArticleResource.getMessage().equals("no internet")) {
                        ivNetworkIssue.setVisibility(View.VISIBLE);
                        communicator.communicate(4);
                    }
                    Toast.makeText(mContext, latestArticleResource.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Runs after every status, including loading, so the latest strip can request a page again
        // once any result has arrived.
        hasLatestArticleRequestSent = false;
    }

    private void handleFilteredArticleData(Resource<ArrayList<Article>> filteredArticleResource) {
        if (filteredArticleResource.getStatus() == 1) {
            // The flag is cleared before the adapter check, so a success that arrives before the
            // grid exists still lets a later scroll request a page.
            hasArticlesRequestSent = false;
            if (articleListAdapter == null) {
                return;
            }
            communicator.communicate(2);
            // "new_filter" replaces the whole grid. Detaching and reattaching the same adapter
            // makes the RecyclerView discard its current item views and bind everything again from
            // the new contents, without computing a diff.
            if (filteredArticleResource.getMessage().equals("new_filter")) {

                ArrayList<Article> updatedList = filteredArticleResource.getData();
                articles.clear();
                articles.addAll(updatedList);

                ArticleListAdapter adapter = (ArticleListAdapter) articlesList.getAdapter();
                articlesList.setAdapter(null);
                articlesList.setAdapter(adapter);

            } else if (filteredArticleResource.getMessage().equals("page")) {

                ArrayList<Article> updatedList = filteredArticleResource.getData();
                // An empty page leaves the grid as it is and skips the diff.
                if (updatedList.isEmpty()) {
                    return;
                }
                // The target list is a copy of the current items followed by the new page, so the
                // diff reports them as insertions at the end. The live list only changes later, on
                // the main thread.
                ArrayList<Article> currentList = new ArrayList<>(articles);
                currentList.addAll(updatedList);

                ArticleDiffUtil articleDiffUtil =
                        new ArticleDiffUtil(articles, currentList);

                new Thread(() -> {
                    DiffUtil.DiffResult diffResult =
                            DiffUtil
                                    .calculateDiff(articleDiffUtil,
                                            true);

                    propagateDiffUtilResult(diffResult,
                            articles, currentList, articleListAdapter);

                }).start();

            } else if (filteredArticleResource.getMessage().contains("update")) {

                // For "update" messages the data is treated as the complete new grid contents and
                // diffed against the current items. Moves are detected here just as for pages.
                ArrayList<Article> updatedList = filteredArticleResource.getData();
                ArticleDiffUtil articleDiffUtil = new
                        ArticleDiffUtil(articles, updatedList);
                new Thread(() -> {
                    DiffUtil.DiffResult diffResult = DiffUtil
                            .calculateDiff(articleDiffUtil,
                                    true);

                    propagateDiffUtilResult(diffResult,
                            articles, updatedList, articleListAdapter);
                }).start();
            } else {
                // Any other success message appends the data and notifies the inserted range
                // starting at the old size.
                int previousSize = articles.size();
                articles.addAll(filteredArticleResource.getData());
                articleListAdapter.notifyItemRangeInserted(previousSize, filteredArticleResource.getData().size());
            }
        } else if (filteredArticleResource.getStatus() == 3) {
            // While loading, code 1 is sent only for page loads and only once latest articles are
            // present.
            if (!latestArticles.isEmpty()) {
                if (filteredArticleResource.getMessage().equals("page")) {
                    communicator.communicate(1);
                }
            }

        } else {
            // On error the page flag is cleared so a later scroll can retry. The message is
            // toasted only if the grid is empty, so failed page loads stay silent.
            hasArticlesRequestSent = false;
            communicator.communicate(2);
            if (articles.isEmpty()) {
                Toast.makeText(mContext, filteredArticleResource.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void handleTabData(Resource<ArrayList<Tag>> tagResources) {
        // Tag results that arrive before the adapter exists are ignored.
        if (tabAdapter == null) {
            return;
        }
        if (tagResources.getStatus() == 1) {
            tabTitles.clear();
            tabTitles.addAll(tagResources.getData());
            tabAdapter.notifyDataSetChanged();
            int size = articles.size();
            int page = size / 10;
            // The second tag (index 1) becomes the initial filter, which assumes the loaded tag
            // list holds at least two entries. Setting it on the ViewModel triggers the grid load.
            selectedTag = tabTitles.get(1);
            viewModel.setFilterOption(selectedTag);
        }
    }

    public TabAdapter getTabAdapter() {
        return tabAdapter;
    }

    /**
     * The dot first jumps to xDelta and then slides to xTo over 200 ms. The start action gives it
     * its drawable and makes it visible. The end action marks the tag at position as showing its
     * own indicator, updates that row with the tag as payload, and clears the dot's background so
     * it stops showing.
     */
    public void animateIndicatorDot(float xDelta, float xTo, int position) {
        tvMovingDot.setTranslationX(xDelta);
        tvMovingDot.animate().translationX(xTo).setDuration(200)
                .withEndAction(() -> {
                    Tag tabTitle = tabTitles.get(position);
                    tabTitle.setShowIndicator(true);
                    tabAdapter.notifyItemChanged(position, tabTitle);
                    tvMovingDot.setBackground(null);
                })
                .withStartAction(() -> {
                    tvMovingDot.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rounded_green_dot));
                    tvMovingDot.setVisibility(View.VISIBLE);
                })
                .start();
    }

    public RecyclerView getTabList() {
        return tabList;
    }

    public void startArticleDetailActivity(int position, boolean isFromTopList,
                                           RecyclerView.ViewHolder holder) {
        Intent intent = new Intent(mContext, ArticleDetailActivity.class);
        // The ads flag is passed only when the host is TechMainActivity; otherwise the extra is
        // left out.
        if (mContext instanceof TechMainActivity) {
            intent.putExtra("show_ads", ((TechMainActivity) mContext).isShowAds());
        }
        ArrayList<Article> tempList;
        if (isFromTopList) {
            tempList = latestArticles;
        } else {
            tempList = articles;
        }

        // position indexes the chosen backing list directly, so for the top list, index 0 is the
        // placeholder entry.
        Article article = tempList.get(position);
        intent.putExtra("article", article);
        ActivityOptionsCompat options = null;
        // Shared-element transitions are built only on API 23 and above; older devices, or a
        // holder of any other type, use a plain start.
        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)) {

            Pair<View, String> pairImg = null;
            Pair<View, String> pairTv = null;
            Pair<View, String> pairTime = null;
            Pair<View, String> pairBg = null;
            Pair<View, String> pairIvMarkInactive = null;

            if (holder instanceof LatestArticleAdapter.LatestArticleViewHolder) {
                LatestArticleAdapter.LatestArticleViewHolder viewHolder =
                        (LatestArticleAdapter.LatestArticleViewHolder) holder;
                // Each transition name is the article id plus a suffix, giving five distinct names
                // per article. Shared-element transitions match views by these names, so the
                // target screen's views must carry the same names.
                pairImg = Pair.create(viewHolder.getIvFeaturedImage(), article.getId() + "_image");
                pairTv = Pair.create(viewHolder.getTvTitle(), article.getId() + "_title");
                pairTime = Pair.create(viewHolder.getTvReadingTime(), article.getId() + "_time");
                pairBg = Pair.create(viewHolder.getViewBg(), article.getId() + "_bg");
                pairIvMarkInactive = Pair.create(viewHolder.getIvBookMark(), article.getId() + "_bookmark");

                options =
                        ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity(), pairImg, pairTv,
                                pairTime, pairBg, pairIvMarkInactive);
            } else if (holder instanceof ArticleListAdapter.ArticleViewHolder) {
                ArticleListAdapter.ArticleViewHolder viewHolder =
                        (ArticleListAdapter.ArticleViewHolder) holder;

                pairImg = Pair.create(viewHolder.getIvFeaturedImage(), article.getId() + "_image");
                pairTv = Pair.create(viewHolder.getTvTitle(), article.getId() + "_title");
                pairTime = Pair.create(viewHolder.getTvReadingTime(), article.getId() + "_time");
                pairBg = Pair.create(viewHolder.getViewBg(), article.getId() + "_bg");
                pairIvMarkInactive = Pair.create(viewHolder.getIvBookmark(), article.getId() + "_bookmark");

                options =
                        ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity(), pairImg, pairTv,
                                pairTime, pairBg, pairIvMarkInactive);
            }
        }
        if (options == null) {
            startActivity(intent);
        } else {
            startActivity(intent, options.toBundle());
        }
    }


    /**
     * The communicator must be set before any data or scroll event arrives, because the scroll
     * listener and data handlers call it directly.
     */
    public void setCommunicator(FragmentCommunicator communicator) {
        this.communicator = communicator;
    }


}
