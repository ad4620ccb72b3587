/*
 * Shows two tabs, Saved and Recently viewed, over a two-column staggered grid of articles. Both
 * lists come from the activity-scoped TechViewModel and are cached in bookmarkArticles and
 * recentArticles. The single articles list that backs the adapter is refilled from whichever cache
 * matches currentTabPosition, either when the LiveData emits or when handleTabClickEvent switches
 * tabs. Opening an article with a shared-element transition sets allowDataChange to false, which
 * blocks every refill until onResume clears it and repeats the current tab's refill 100 ms later.
 * A hint view appears on an empty Saved tab until its button stores a flag in shared preferences.
 */
package lk.bhasha.helakuru.tech_module.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lk.bhasha.helakuru.tech_module.R;
import lk.bhasha.helakuru.tech_module.activity.ArticleDetailActivity;
import lk.bhasha.helakuru.tech_module.adapter.ArticleListAdapter;
import lk.bhasha.helakuru.tech_module.adapter.TabAdapter;
import lk.bhasha.helakuru.tech_module.model.Article;
import lk.bhasha.helakuru.tech_module.model.Tag;
import lk.bhasha.helakuru.tech_module.util.AppUtil;
import lk.bhasha.helakuru.tech_module.util.OnDiffUtilCallback;
import lk.bhasha.helakuru.tech_module.viewmodel.TechViewModel;
import lk.bhasha.helakuru.util.Utils;

/**
 * Its propagateDiffUtilResult does nothing, so this screen refreshes its grid by clearing and
 * refilling the list and notifying the adapter, not from diff results.
 */
public class SavedArticleFragment extends Fragment implements OnDiffUtilCallback
{
    private static final String POSITION = "position";
    private static final String NAV_BAR_HEIGHT = "nav_bar_height";
    /**
     * Stays 1 when no arguments are supplied, and is passed to both adapters and the article
     * detail flow.
     */
    private int fragmentPosition = 1;
    private TextView tvMovingDot;
    private ArticleListAdapter listAdapter;
    private TabAdapter tabAdapter;
    private RecyclerView tabList, recyclerView;
    /**
     * Tab index 0 is Saved and 1 is Recently viewed, in the order getTags builds the tabs.
     */
    private int navBarHeight, currentTabPosition = 0;
    /**
     * articles is the list object given to ArticleListAdapter, so it is always refilled in place
     * with clear and addAll rather than replaced; the other two are caches filled by the
     * observers.
     */
    private ArrayList<Article> articles, bookmarkArticles, recentArticles;
    private ArrayList<Tag> tabTitles;
    private Context mContext;
    private View msgView;
    /**
     * While false, setBookMarkedArticles and setRecentArticles return without changes; the
     * observers still update the caches.
     */
    private boolean allowDataChange = true;
    private SharedPreferences preferences;

    public SavedArticleFragment()
    {
        // Required empty public constructor
    }

    /**
     * The values are stored as fragment arguments and read back in init during onCreate.
     */
    public static SavedArticleFragment newInstance(int navBarHeight, int fragmentPosition)
    {
        SavedArticleFragment fragment = new SavedArticleFragment();
        Bundle args = new Bundle();
        args.putInt(POSITION, fragmentPosition);
        args.putInt(NAV_BAR_HEIGHT, navBarHeight);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Kept here because onAttach runs before onCreate, and init needs the context to open the
        // preference file.
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The lists must exist before onViewCreated, where the adapter takes articles and the
        // observers fill the caches.
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_saved_article, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initViewModelAndObservers();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // allowDataChange is false only after an article was opened with a transition. Clearing it
        // here lets the delayed call refill the grid.
        if (!allowDataChange)
        {
            allowDataChange = true;
            // forceUpdate is true because the tab has not changed, and without it
            // handleTabClickEvent would return at once.
            new Handler().postDelayed(() ->
                    handleTabClickEvent(currentTabPosition,
                            true), 100);
        }
    }

    private void init()
    {
        // With no arguments, navBarHeight stays 0 and fragmentPosition keeps its default of 1.
        if (getArguments() != null)
        {
            fragmentPosition = getArguments().getInt(POSITION);
            navBarHeight = getArguments().getInt(NAV_BAR_HEIGHT);
        }
        tabTitles = new ArrayList<>();
        articles = new ArrayList<>();
        bookmarkArticles = new ArrayList<>();
        recentArticles = new ArrayList<>();
        // The same preference file that the got-it button writes and setBookMarkedArticles reads.
        preferences = Utils.getSharedPreference(mContext, "72d016bc-e62a-11eb-ba80-0242ac130004");
    }

    private void initViews(View view)
    {
        // Indicator dot for animating tab selection
        tvMovingDot = view.findViewById(R.id.tv_indicator_dot_fragment_saved_article);

        // Tab list
        tabList = view.findViewById(R.id.tab_scroller_list_fragment_saved_article);

        // Msg view
        msgView = view.findViewById(R.id.view_msg_fragment_saved_article);
        TextView btnGotIt = msgView.findViewById(R.id.tv_got_it_btn_selected_bookmark_article_msg);
        // Storing got_it_btn_clicked keeps setBookMarkedArticles from ever showing the hint again,
        // even when Saved is empty.
        btnGotIt.setOnClickListener(v ->
        {
            msgView.setVisibility(View.GONE);
            Utils
                    .getSharedPreference(mContext, "72d016bc-e62a-11eb-ba80-0242ac130004")
                    .edit()
                    .putBoolean("got_it_btn_clicked", true)
                    .apply();
        });


        // Scroller view
        NestedScrollView scrollerView = view.findViewById(R.id.scrollview_saved_article);
        // Bottom padding equal to navBarHeight, for example 0 when no arguments were given.
        scrollerView.setPadding(0, 0, 0, navBarHeight);

        // Recycler view
        recyclerView = view.findViewById(R.id.article_list_fragment_saved_article);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        RequestManager requestManager = AppUtil.getGlideRequestMgr(this);
        listAdapter = new ArticleListAdapter(articles, mContext, requestManager, fragmentPosition);
        recyclerView.setAdapter(listAdapter);

        // Adding title to tabList recyclerView
        tabTitles.addAll(getTags());
        tabAdapter = new TabAdapter(tabTitles, mContext, fragmentPosition);
        LinearLayoutManager tabLayoutMgr = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        tabList.setLayoutManager(tabLayoutMgr);
        tabList.setAdapter(tabAdapter);
    }

    /**
     * Only the first tab starts selected with its indicator shown, which matches
     * currentTabPosition starting at 0.
     */
    private ArrayList<Tag> getTags()
    {
        ArrayList<Tag> tags = new ArrayList<>();
        int index = 0;

        List<String> tagTitle = Arrays.asList("Saved", "Recently viewed");
        for (String title : tagTitle)
        {
            Tag tag = new Tag();
            tag.setName(title);
            if (index == 0)
            {
                tag.setSelected(true);
                tag.setShowIndicator(true);
            }
            tags.add(tag);
            index++;
        }
        return tags;
    }

    /**
     * Method to perform translation animation of indicator dot of the tab selected
     *
     * @param start    start translation X of the dot
     * @param end      end translation X of the dot
     * @param position position of the selected tab
     */
    public void animateIndicatorDot(float start, float end, int position)
    {
        // The dot is placed at start first, so each animation begins from the given position and
        // not from where the last one ended.
        tvMovingDot.setTranslationX(start);
        tvMovingDot
                .animate()
                .translationX(end)
                .setDuration(200)
                .withStartAction(() ->
                {
                    tvMovingDot.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rounded_green_dot));
                    tvMovingDot.setVisibility(View.VISIBLE);
                })
                .withEndAction(() ->
                {
                    // When the 200 ms move ends, the tab at position shows its own indicator and
                    // the moving dot's background is removed. position must be 0 or 1 or get
                    // throws.
                    Tag tag = tabTitles.get(position);
                    tag.setShowIndicator(true);

                    tabAdapter.notifyItemChanged(position, tag);
                    tvMovingDot.setBackground(null);
                })
                .start();
    }

    private void initViewModelAndObservers()
    {
        // The ViewModel is scoped to the activity, and the observers to the fragment's view.
        // The same LiveData is shared across fragments, and updates keep arriving as long as the
        // fragment's view is alive.
        TechViewModel model = new ViewModelProvider(requireActivity()).get(TechViewModel.class);
        model.getBookmarkedArticles().observe(getViewLifecycleOwner(), bookmarkedArticles ->
        {
            // The cache is refilled in place from the emitted list, so it always mirrors the
            // latest emission.
            if (!bookmarkArticles.isEmpty()) bookmarkArticles.clear();
            // Any saved article hides the hint. Showing it is left to setBookMarkedArticles.
            if (!bookmarkedArticles.isEmpty()) msgView.setVisibility(View.GONE);
            bookmarkArticles.addAll(bookmarkedArticles);
            // If Recently viewed is open, only the cache changes, and it is shown on the next
            // switch to Saved.
            if (currentTabPosition == 0)
            {
                setBookMarkedArticles();
            }
        });

        model.getLastVisitedArticles().observe(getViewLifecycleOwner(), recentArticles ->
        {
            if (!this.recentArticles.isEmpty()) this.recentArticles.clear();
            this.recentArticles.addAll(recentArticles);
            // Same rule as the bookmark observer, applied to tab 1.
            if (currentTabPosition == 1)
            {
                setRecentArticles();
            }
        });
    }

    /**
     * For example, with Saved open, (0, false) does nothing, (1, false) shows recent articles, and
     * onResume's (0, true) refills Saved again.
     */
    public void handleTabClickEvent(int tabPosition, boolean forceUpdate)
    {
        if (currentTabPosition == tabPosition && !forceUpdate) return;

        currentTabPosition = tabPosition;
        // Any position other than 1 is treated as the Saved tab.
        if (tabPosition == 1)
        {
            setRecentArticles();
        }
        else
        {
            setBookMarkedArticles();
        }
    }

    private void setBookMarkedArticles()
    {
        if (allowDataChange)
        {
            // The adapter is told which list it is showing before the data is swapped and the
            // adapter is notified.
            listAdapter.setSavedList(true);
            articles.clear();
            articles.addAll(bookmarkArticles);
            resetAdapter();
            // The hint appears only when the Saved list is empty and the got-it button has never
            // been pressed.
            if (bookmarkArticles.isEmpty() && !preferences.getBoolean("got_it_btn_clicked", false))
            {
                msgView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setRecentArticles()
    {
        if (allowDataChange)
        {
            // The Recently viewed tab never shows the hint, even if it was visible on Saved.
            msgView.setVisibility(View.GONE);
            listAdapter.setSavedList(false);
            articles.clear();
            articles.addAll(recentArticles);
            resetAdapter();
        }
    }

    /**
     * Notifies the adapter at once, then 800 ms later detaches and reattaches the same adapter
     * instance, which makes the RecyclerView rebind every visible item.
     */
    private void resetAdapter()
    {
        // Re-attach the adapter after a delay to refresh the list
        ArticleListAdapter adapter = (ArticleListAdapter) recyclerView.getAdapter();
        listAdapter.notifyDataSetChanged();
        new Handler().postDelayed(() ->
        {
            recyclerView.setAdapter(null);
            recyclerView.setAdapter(adapter);
        }, 800);
    }

    public TabAdapter getTabAdapter()
    {
        return tabAdapter;
    }

    public RecyclerView getTabList()
    {
        return tabList;
    }

    /**
     * position indexes into articles, so it refers to whichever tab's list was last copied in.
     */
    public void startArticleDetailActivity(int position, RecyclerView.ViewHolder holder)
    {
        Intent intent = new Intent(mContext, ArticleDetailActivity.class);
        Article article = articles.get(position);
        intent.putExtra("article", article);

        ActivityOptionsCompat options = null;

        // The shared-element transition is used only above API 22 and only for article holders.
        // Each transition name is the article id plus a suffix, so an id of 42 gives 42_image,
        // 42_title and so on, and the detail screen's views need the same names.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 &&
                holder instanceof ArticleListAdapter.ArticleViewHolder)
        {
            ArticleListAdapter.ArticleViewHolder articleHolder = (ArticleListAdapter.ArticleViewHolder) holder;
            Pair<View, String> imagePair = Pair.create(articleHolder.getIvFeaturedImage(),
                    article.getId() + "_image");
            Pair<View, String> titlePair = Pair.create(articleHolder.getTvTitle(),
                    article.getId() + "_title");
            Pair<View, String> timePair = Pair.create(articleHolder.getTvReadingTime(),
                    article.getId() + "_time");
            Pair<View, String> bgPair = Pair.create(articleHolder.getViewBg(),
                    article.getId() + "_bg");
            Pair<View, String> bookmarkPair = Pair.create(articleHolder.getIvBookmark(),
                    article.getId() + "_bookmark");

            options = ActivityOptionsCompat
                    .makeSceneTransitionAnimation(requireActivity(),
                            imagePair,
                            titlePair,
                            timePair,
                            bgPair,
                            bookmarkPair);
        }

        // A plain launch leaves allowDataChange true. A transition launch sets it to false, and
        // refills stop until onResume.
        if (options == null)
        {
            startActivity(intent);
        }
        else
        {
            allowDataChange = false;
            startActivity(intent, options.toBundle());
        }
    }

    @Override
    public void propagateDiffUtilResult(DiffUtil.DiffResult diffResult, ArrayList<Article> oldArticles,
                                        ArrayList<Article> newData, RecyclerView.Adapter adapter)
    {
        // Do nothing
    }
}
