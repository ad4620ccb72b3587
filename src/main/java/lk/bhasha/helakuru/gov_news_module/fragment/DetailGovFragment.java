/*
 * Shows one government news post inside a host activity, usually GovDetailActivity, and lets the
 * user react to it and read or write comments. getInstance puts the post into the fragment
 * arguments, onCreate reads it back, and initializeViews fills in the cover, title, date and
 * content list and wires up the comment and reaction listeners. Comments are fetched lazily:
 * loadComments leads to readComments, which parses on a background thread, then to
 * setCommentResult and setCommentAdapter. New comments and reactions are applied locally first,
 * then confirmed or rolled back when the server answers. Some state is static and shared by every
 * instance: logStatus, commentListener and several GovDetailActivity flags.
 */
package lk.bhasha.helakuru.gov_news_module.fragment;

import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.transition.ChangeBounds;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

import lk.bhasha.helakuru.activity.HelakuruBaseActivity;
import lk.bhasha.helakuru.activity.LoginActivity;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.gov_news_module.R;
import lk.bhasha.helakuru.gov_news_module.activity.GovDetailActivity;
import lk.bhasha.helakuru.gov_news_module.adapter.NewsCommentListViewAdapter;
import lk.bhasha.helakuru.gov_news_module.adapter.NewsDetailContentAdapter;
import lk.bhasha.helakuru.gov_news_module.api.GovNewsClient;
import lk.bhasha.helakuru.gov_news_module.model.NewsComment;
import lk.bhasha.helakuru.gov_news_module.model.NewsCommentReply;
import lk.bhasha.helakuru.gov_news_module.model.NewsResponse;
import lk.bhasha.helakuru.gov_news_module.model.Status;
import lk.bhasha.helakuru.gov_news_module.model.UserResponse;
import lk.bhasha.helakuru.gov_news_module.util.ReactionViewHolder;
import lk.bhasha.helakuru.model.GovBaseFeature;
import lk.bhasha.helakuru.model.GovNews;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.model.ReactionItem;
import lk.bhasha.helakuru.util.AdCommonLoadListener;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.KeyboardAnimationBuilder;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.helakuru.view.KeyboardAnimationView;
import lk.bhasha.helakuru.view.reaction.ReactionPopup;
import lk.bhasha.helakuru.view.reaction.ReactionsConfig;
import lk.bhasha.helakuru.view.reaction.ReactionsConfigBuilder;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.util.TimeFormatter;
import lk.bhasha.sdk.views.EditTextPlus;
import lk.bhasha.sdk.views.TextViewPlus;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * ViewHolder is an inner class that reads settRenderingEngine and mActivity. holder must therefore
 * be built in onCreateView, after onCreate and onAttach have set those fields.
 */
public class DetailGovFragment extends Fragment {
    private static final String SHARE_LINK_TYPE = "text/plain";
    /**
     * Passed to startActivityForResult in checkIfUserLogged and matched in onActivityResult so the
     * page can refresh after a successful login.
     */
    public static final int REQUEST_CODE_FIREBASE_AUTH = 101;
    /**
     * Bundle keys for the two ad flags. onSaveInstanceState writes them and onViewStateRestored
     * reads them back.
     */
    private static final String TOP_AD_REQUESTED_FLAG = "TOP_AD_REQUESTED";
    private static final String BOTTOM_AD_REQUESTED_FLAG = "BOTTOM_AD_REQUESTED";
    private static final String TAG = DetailGovFragment.class.getSimpleName();

    /**
     * Argument key under which getInstance stores the post and onCreate reads it back.
     */
    private static final String NEWS_OBJECT = "news_object";
    private ViewHolder holder;
    private GovBaseFeature post;
    private ShareActionProvider provider;

    private NewsCommentListViewAdapter commentListViewAdapter;
    /**
     * Indexed by reaction code, so codes 1 to 6 map straight to a label and index 0 is an empty
     * placeholder. For example, code 3 gives "Haha". updateReaction stores the lower-cased label,
     * which matches the emojiMap keys.
     */
    private static final String[] REACTION_STRINGS = {"", "Like", "Love", "Haha", "Wow", "Sad", "Angry"};

    /**
     * Static, so one value is shared by every instance. 0 means not yet checked, 1 means logged in
     * and -1 means checked and not logged in, as set in initializeViews and onActivityResult.
     */
    private static int logStatus = 0;
    private LinearLayout layoutAd1;
    private LinearLayout layoutAd2;
    private Activity mActivity;
    private SettRenderingEngine settRenderingEngine;
    /**
     * Filled in by the background parsing thread in readComments and then handed to
     * setCommentResult on the UI thread.
     */
    private ArrayList<NewsComment> parsedList;
    /**
     * Maps a lower-case reaction name to a drawable. changeReactionCount looks up each
     * ReactionItem text here, so every text the server returns has to be one of these keys.
     */
    private HashMap<String, Integer> emojiMap;
    private HashMap<String, Integer> gifMap;
    /**
     * Copied from the post in initializeViews and used as the post id in every comment and
     * reaction request. It stays 0 when the post is not a GovNews.
     */
    private int newsId;
    /**
     * Cooldown flag for showCommentView. It is set to false after each change and back to true
     * 1000 ms later, and calls made in between are ignored.
     */
    private boolean enableView = true;
    /**
     * Id of the comment being replied to. An empty string means the next send posts a top-level
     * comment. Any other value makes addCommentToPost attach a reply to that parent.
     */
    private String commentId = "";
    private boolean topAdRequested;
    private boolean bottomAdRequested;
    /**
     * Static, so setOnCommentListener replaces it for every instance. It is told about a comment
     * only after the server has confirmed it.
     */
    public static OnUserCommentListener commentListener;
    private boolean commentsLoading = false;
    /**
     * Keeps the "No internet connection!" toast on the comment-loading paths to one showing.
     * Nothing in this class sets it back to false, so each instance shows that toast at most once.
     */
    private boolean isShowNoInternet = false;

    /**
     * Stores the post as a Serializable argument rather than a field, so the framework can give it
     * back when it recreates the fragment through the empty constructor.
     */
    public static DetailGovFragment getInstance(GovBaseFeature post) {
        DetailGovFragment f = new DetailGovFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(NEWS_OBJECT, post);
        f.setArguments(bundle);
        return f;
    }

    public DetailGovFragment() {
        // Required empty public constructor
    }

    /**
     * Both onAttach overloads store the host activity in mActivity, which the rest of the class
     * uses as its Context. onCreate needs it set before it builds the rendering engine.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * The order here matters: settRenderingEngine must exist before onCreateView builds the
     * ViewHolder, the two maps must exist before changeReactionCount runs, and setHasOptionsMenu
     * makes onCreateOptionsMenu get called.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.sendViewToAnalytics(mActivity, "DetailGovFragment");
        settRenderingEngine = new SettRenderingEngine(mActivity);
        if (getArguments() != null) {
            post = (GovBaseFeature) getArguments().getSerializable(NEWS_OBJECT);
        }
        setUpEmojiMap();
        setupGifMap();
        setHasOptionsMenu(true);
    }

    /**
     * Static drawables shown in the three reaction summary slots. The keys are the lower-case
     * texts carried by ReactionItem.
     */
    private void setUpEmojiMap() {
        emojiMap = new HashMap<>();
        emojiMap.put("like", R.drawable.like);
        emojiMap.put("love", R.drawable.heart);
        emojiMap.put("haha", R.drawable.ha_ha);
        emojiMap.put("sad", R.drawable.sad);
        emojiMap.put("angry", R.drawable.angry);
        emojiMap.put("wow", R.drawable.wow);

    }

    /**
     * Uses the same six keys as emojiMap but different drawables. Other classes get it through
     * getGifMap.
     */
    private void setupGifMap() {
        gifMap = new HashMap<>();
        gifMap.put("like", R.drawable.like_min);
        gifMap.put("love", R.drawable.heart_min);
        gifMap.put("haha", R.drawable.ha_ha_min);
        gifMap.put("sad", R.drawable.sad_min);
        gifMap.put("angry", R.drawable.angry_min);
        gifMap.put("wow", R.drawable.wow_min);
    }


    /**
     * initializeViews runs before the view is returned, so every listener and adapter is in place
     * when onViewCreated requests ads.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_gov, container, false);
        initializeViews(view);
        return view;
    }

    /**
     * Whether ads are shown depends on the static flags isUserPro and showAdVisibility in
     * GovDetailActivity. The lower container gets a medium rectangle and the top one a banner, and
     * both are hidden otherwise.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //load ads
        if (!GovDetailActivity.isUserPro && GovDetailActivity.showAdVisibility) {
            if (layoutAd2 != null) showBannerAds(layoutAd2, AdSize.MEDIUM_RECTANGLE);
            if (layoutAd1 != null) showBannerAds(layoutAd1, AdSize.BANNER);
        } else {
            layoutAd2.setVisibility(View.GONE);
            layoutAd1.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(TOP_AD_REQUESTED_FLAG, topAdRequested);
        outState.putBoolean(BOTTOM_AD_REQUESTED_FLAG, bottomAdRequested);
    }

    /**
     * Reads the ad flags back before the super call, so they are already set when view state
     * restoration finishes.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        //restore if ads were loaded
        if (savedInstanceState != null) {
            topAdRequested = savedInstanceState.getBoolean(TOP_AD_REQUESTED_FLAG);
            bottomAdRequested = savedInstanceState.getBoolean(BOTTOM_AD_REQUESTED_FLAG);
        }
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Runs only after a successful login started by checkIfUserLogged. The static logStatus
     * becomes 1 and the comment adapter learns the new user id. Inside GovDetailActivity, the
     * current page and its two neighbours also re-run checkIfUserLogged so their profile and
     * registration state update as well.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FIREBASE_AUTH && resultCode == Activity.RESULT_OK) {
            if (mActivity instanceof GovDetailActivity) {
                logStatus = 1;
                if (commentListViewAdapter != null) {
                    commentListViewAdapter.setUserID(FirebaseAuth.getInstance().getUid());
                }
                GovDetailActivity details = ((GovDetailActivity) mActivity);
                int currentPagerPosition = details.getCurrentIndex();
                int startIndex, endIndex;
                // Both branches give the three indices current-1, current and current+1. For
                // example, a current index of 4 checks pages 3, 4 and 5. Pages for which
                // getViewPagerFragment returns null are skipped.
                if (currentPagerPosition - 1 == 0) {
                    startIndex = currentPagerPosition - 1;
                    endIndex = startIndex + 3;
                } else {
                    startIndex = currentPagerPosition - 1;
                    endIndex = startIndex + 3;
                }
                for (int i = startIndex; i < endIndex; i++) {
                    DetailGovFragment fragmentByPosition = ((GovDetailActivity) mActivity).getViewPagerFragment(i);
                    if (fragmentByPosition != null) {
                        fragmentByPosition.checkIfUserLogged(false);
                    }
                }
            } else {
                // Outside GovDetailActivity there is no pager, so only this fragment refreshes.
                checkIfUserLogged(false);
            }
        }
    }

    /**
     * Sets up the share item with a ShareActionProvider and a share history file, and logs an
     * analytics event when a share target is picked. doShareUpdate must run after provider is
     * assigned, because it pushes the intent into the provider. The expand and collapse listeners
     * cast mActivity to GovDetailActivity.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_news_detail_fragment, menu);
        MenuItem shareItem = menu.findItem(R.id.menu_item_share);
        shareItem.setVisible(true);
        provider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);
        provider.setShareHistoryFileName("share_history.xml");
        provider.setOnShareTargetSelectedListener((source, intent) -> {
            Utils.sendActionToAnalytics(mActivity, "gov_detail_view", "gov_share", "share_via_action_provider", newsId);
            return false;
        });

        doShareUpdate();
        shareItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                ((GovDetailActivity) mActivity).setCustomActionbar();
                return false;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                ((GovDetailActivity) mActivity).setCustomActionbar();
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Context menu selections reach every fragment in turn. This one reports the comment only when
     * it has an adapter and is the pager's current page, or has no pager, so exactly one page
     * handles the tap. The menu item's group id is passed straight to reportComment.
     */
    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item) {
        if (commentListViewAdapter != null && (!(mActivity instanceof GovDetailActivity)
                || ((GovDetailActivity) mActivity).getViewPagerFragment(((GovDetailActivity) mActivity).getCurrentIndex()) == this)) {
            commentListViewAdapter.reportComment(item.getGroupId());
            return true;
        }

        return super.onContextItemSelected(item);
    }

    /**
     * Called to update the share intent with the link of the news post.
     */
    private void doShareUpdate() {

        // No intent is set when the post is not a GovNews or the menu has not yet created the
        // provider. The intent carries the post link as plain text.
        Intent shareIntent = null;
        if (post instanceof GovNews) {
            GovNews item = (GovNews) post;
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType(SHARE_LINK_TYPE);
            shareIntent.putExtra(Intent.EXTRA_TEXT, item.getLink());
            if (provider != null) provider.setShareIntent(shareIntent);

        }
    }

    public static void setOnCommentListener(OnUserCommentListener onCommentListener) {
        commentListener = onCommentListener;
    }

    /**
     * Builds the holder and fills the views from the post. setEmojiSentView runs first to put the
     * send button into reaction mode, and it relies on getPost() returning a GovNews. All comment
     * listeners are attached only when the post has comments enabled.
     */
    private void initializeViews(View view) {

        holder = new ViewHolder(view);
        setEmojiSentView();
        holder.cardView.setFocusableInTouchMode(true);
        holder.cardView.findViewById(R.id.layout_overlay_component_news_card).setVisibility(View.GONE);
        holder.cardView.findViewById(R.id.tv_title_module_data_row).setVisibility(View.GONE);
        // The cover takes a quarter of the screen height. For example, a 2000 px screen gives a
        // 500 px cover.
        holder.img_cover.getLayoutParams().height = Utils.getScreenHeight(mActivity) / 4;
        holder.progressBar.setVisibility(View.GONE);
        NestedScrollView scrollView = holder.scrollView;
        layoutAd1 = view.findViewById(R.id.admob_layout1);
        layoutAd2
                = view.findViewById(R.id.admob_layout2);
        holder.layoutParent.setLayoutManager(new LinearLayoutManager(mActivity));

        if (post instanceof GovNews) {
            GovNews item = (GovNews) post;
            newsId = item.getId();
            // A null or empty thumbnail URL hides the cover instead of loading an empty image.
            if (item.getThumb() != null && !item.getThumb().equals("")) {
                holder.img_cover.setVisibility(View.VISIBLE);
                GlideApp.with(mActivity)
                        .applyDefaultRequestOptions(new RequestOptions()
                                .apply(RequestOptions.centerCropTransform()))
                        .load(item.getThumb())
                        .into(holder.img_cover);
            } else {
                holder.img_cover.setVisibility(View.GONE);
            }
            holder.txt_title.setText(settRenderingEngine.getSettString(item.getTitle()));
            holder.imgProfile.setOnClickListener(v -> {
                checkIfUserLogged(true);
            });

            // The server's "yyyy-MM-dd HH:mm:ss" timestamp is reformatted as "MMM dd a hh:mm" in
            // the "si" locale. When there is no published date, an empty string goes to
            // Utils.getString.
            String dateStr = "";
            if (item.getPublished() != null) {
                Date date = TimeFormatter.getFormattedDate("yyyy-MM-dd HH:mm:ss", item.getPublished());
                dateStr = lk.bhasha.helakuru.util.TimeFormatter.getFormattedDate(Locale.forLanguageTag("si"), "MMM dd a hh:mm", date);
            }
            holder.txt_time.setText(Utils.getString(mActivity, dateStr));
            if (item.getContent() != null) {
                NewsDetailContentAdapter contentAdapter = new NewsDetailContentAdapter(mActivity, new ArrayList<>(item.getContent()));
                holder.layoutParent.setAdapter(contentAdapter);
            }
            setLikeAndCommentCount(item);

            //check if comments are on
            if (item.isIs_commentson()) {
                // This runs on every scroll change. The distance left to the bottom is the bottom
                // of the last child of linearlayout_whole minus the viewport bottom. For example,
                // 3000 - (1200 + 1800) = 0 means the user has reached the end. Comments then load
                // once, because commentListViewAdapter stays non-null after the first load and
                // loadComments checks commentsLoading.
                scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
                    ViewGroup linearLayout = scrollView.findViewById(R.id.linearlayout_whole);

                    // Calculate the scrolldif
                    int scrollViewBottom = (linearLayout.getChildAt(linearLayout.getChildCount() - 1).getBottom()
                            - (scrollView.getHeight() + scrollView.getScrollY()));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        holder.commentBg.setSelected(true);
                    }
                    // if scrollDif is 0, then your NestedScrollView is at the bottom
                    if (scrollViewBottom <= 0 && commentListViewAdapter == null) {
                        if (post instanceof GovNews) {
                            GovNews govNews = (GovNews) post;
                            // When GovDetailActivity.isPush is set, scrolling to the end does not
                            // start loading comments; only the tap and notification paths below
                            // do.
                            if (!GovDetailActivity.isPush) {
                                //load comments here so that it wont get called before opening
                                Utils.sendActionToAnalytics(mActivity, "gov_detail_view", "loading_comments", "scroll_to_load_comments", 0);
                                if (Utils.isNetworkAvailable(mActivity)) {
                                    loadComments(mActivity, false);
                                } else {
                                    if (!isShowNoInternet) {
                                        isShowNoInternet = true;
                                        holder.commentPrg.setVisibility(View.GONE);
                                        holder.tvLoadComments.setVisibility(View.VISIBLE);
                                        Toast.makeText(mActivity, "No internet connection!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                            // With zero comments reported, the spinner is hidden, because a load
                            // has nothing to show.
                            if (govNews.getComments() == 0) {
                                holder.commentPrg.setVisibility(View.GONE);
                            }
                        }
                    }

                    /*NestedScrollView Y position*/
                    int positionY = scrollView.getScrollY();

                    // Any scroll away from the top puts the comment bar margin back to 0 through
                    // showCommentView(false), subject to its one-second cooldown.
                    if (positionY != 0) {
                        showCommentView(false);
                    }
                });

                //check if user is logged
                if (logStatus == 0 || FirebaseAuth.getInstance().getCurrentUser() == null
                ) {
                    logStatus = checkIfUserLogged(false) ? 1 : -1;
                }

                //set logged user profile pic
                if (logStatus == 1) {
                    GlideApp.with(mActivity)
                            .applyDefaultRequestOptions(new RequestOptions().apply(RequestOptions.circleCropTransform()))
                            .load(FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl())
                            .into(holder.imgProfile);
                }

                //change reactions
                changeReactionCount(holder, item.getReactionList());

                // This is the same view as holder.imgSent. setCommentSentView and setEmojiSentView
                // later replace or clear the click listener set here, whenever focus or text
                // changes.
                view.findViewById(R.id.btn_detail_comment).setOnClickListener(v -> {
                    if (Utils.isNetworkAvailable(mActivity)) {
                        addCommentToPost(holder.edtComment.getTextView().getText().toString());
                    } else {
                        Toast.makeText(mActivity, "No internet connection!", Toast.LENGTH_SHORT).show();
                    }
                    resetAdapter();
                });

                // Gaining focus with an empty box, or losing focus, puts the button into reaction
                // mode. Gaining focus with text puts it into send mode.
                holder.edtComment.setOnFocusChangeListener((v, hasFocus) -> {
                    if (hasFocus) {
                        if (holder.edtComment.getTextView().getText().toString().equals("")) {
                            setEmojiSentView();
                        } else {
                            setCommentSentView();
                        }
                    } else {
                        setEmojiSentView();
                    }
                });

                // Every edit switches the button between modes. Each switch to reaction mode
                // builds a new ReactionPopup.
                holder.edtComment.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s.length() == 0) {
                            setEmojiSentView();
                        } else {
                            setCommentSentView();
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                // Tapping the comment count scrolls to the comment section first and then starts a
                // load marked as coming from a tap.
                holder.viewBgComment.setOnClickListener(v -> {
                    //load comments
                    scrollToComments(holder.scrollView);
                    Utils.sendActionToAnalytics(mActivity, "gov_detail_view", "loading_comments", "click_comment_count", 0);
                    if (Utils.isNetworkAvailable(mActivity)) {
                        loadComments(mActivity, true);
                    } else {
                        if (!isShowNoInternet) {
                            isShowNoInternet = true;
                            holder.commentPrg.setVisibility(View.GONE);
                            holder.tvLoadComments.setVisibility(View.VISIBLE);
                            Toast.makeText(mActivity, "No internet connection!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // showComments is a static flag set by the host activity. It is cleared right
                // after the delayed task is scheduled, so only the first fragment to reach this
                // point loads comments, after 1000 ms, for that request.
                if (GovDetailActivity.showComments) {
                    new Handler().postDelayed(() -> {
                        //load comments
                        Utils.sendActionToAnalytics(mActivity, "gov_detail_view", "loading_comments", "from_notification_load_comments", 0);
                        if (Utils.isNetworkAvailable(mActivity)) {
                            loadComments(mActivity, true);
                        } else {
                            if (!isShowNoInternet) {
                                isShowNoInternet = true;
                                holder.commentPrg.setVisibility(View.GONE);
                                holder.tvLoadComments.setVisibility(View.VISIBLE);
                                Toast.makeText(mActivity, "No internet connection!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, 1000);
                    GovDetailActivity.showComments = false;
                }
            }
            // Registers under this post's id and unregisters itself the first time the callback
            // reports false.
            GovDetailActivity.setOnAppbarScrolledListener(item.getId(), visibility -> {
                if (!visibility) {
                    GovDetailActivity.removeOnAppbarScrolledListener(item.getId());
                }
            });
        }


    }

    /**
     * Send mode: a click posts the typed text. Removing the touch listener stops the reaction
     * popup from catching touches meant for sending.
     */
    private void setCommentSentView() {
        holder.imgSent.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.send));
        holder.imgSent.setOnClickListener(v -> {
            if (Utils.isNetworkAvailable(mActivity)) {
                addCommentToPost(holder.edtComment.getTextView().getText().toString());
            } else {
                Toast.makeText(mActivity, "No internet connection!", Toast.LENGTH_SHORT).show();
            }
        });
        holder.imgSent.setOnTouchListener(null);
    }

    /**
     * Reaction mode: a stored reaction code from 1 to 6 shows that emoji, and any other code shows
     * the animated all-reactions image. The popup offers gifReactions 1 to 6, and a tap on the
     * send button only opens it while the text box is empty.
     */
    private void setEmojiSentView() {
        //set loved emoji
        if (getPost().getUserReaction() >= 1 && getPost().getUserReaction() <= 6) {
            Drawable drawable = ContextCompat.getDrawable(mActivity, NewsCommentListViewAdapter.emojiReactions[getPost().getUserReaction()]);
            if (drawable != null) {
                drawable.setAlpha(255);
                holder.imgSent.setImageDrawable(drawable);
            }
        } else {
            //if the post is not yet loved show animated reaction
            GlideApp.with(mActivity.getApplicationContext()).asGif().load(R.drawable.all_reactions).into(holder.imgSent);
        }

        // Each reaction icon is one tenth of the screen width. For example, 1080 px gives 108 px.
        int size = Utils.getScreenWidth(mActivity);

        //configure the reactions popup
        ReactionsConfig config = new ReactionsConfigBuilder(mActivity)
                .withReactions(
                        new int[]{
                                NewsCommentListViewAdapter.gifReactions[1],
                                NewsCommentListViewAdapter.gifReactions[2],
                                NewsCommentListViewAdapter.gifReactions[3],
                                NewsCommentListViewAdapter.gifReactions[4],
                                NewsCommentListViewAdapter.gifReactions[5],
                                NewsCommentListViewAdapter.gifReactions[6]
                        })
                .withPopupColor(ContextCompat.getColor(mActivity, R.color.white))
                .withPopupAlpha(255)
                .withReactionSize((int) (size * 1.0 / 10))
                .build();
        //create popup for reactions
        ReactionPopup popup = new ReactionPopup(mActivity, config, position -> {
            // The popup reports a 0-based position, so adding 1 turns it into a reaction code. For
            // example, position 2 becomes code 3, "Haha". A negative position means nothing was
            // picked and is ignored.
            if (Utils.isNetworkAvailable(mActivity)) {
                if (position >= 0) {
                    handlePostReactionClicked(position + 1);
                }
            } else {
                Toast.makeText(mActivity, "No internet connection!", Toast.LENGTH_SHORT).show();
            }
            return true;
        });

        // Touches go to the popup only while the text box is empty. A sound plays when the popup
        // is already showing, and each MediaPlayer releases itself when done. Returning false lets
        // the view keep handling the event normally.
        holder.imgSent.setOnTouchListener((view, event) -> {
            if (holder.edtComment.getTextView().getText().toString().equals("")) {
                if (popup.isShowing()) {
                    MediaPlayer player = MediaPlayer.create(mActivity.getApplicationContext(), R.raw.reaction_expand);
                    player.setOnCompletionListener(MediaPlayer::release);
                    player.start();
                }
                popup.onTouch(view, event);
            }
            return false;
        });
        // Clearing the click listener means a tap in reaction mode cannot also send an empty
        // comment.
        holder.imgSent.setOnClickListener(null);
    }


    /**
     * Expects a reaction code from 1 to 6. The no-network toast does not stop the method.
     * Logged-out users are sent to LoginActivity with startActivity, so onActivityResult is not
     * called on that path. Otherwise the count of the user's current reaction goes down first. If
     * the tapped code is different, the new one goes up and animates; if it is the same, the
     * reaction is toggled off. The server is then asked to confirm.
     */
    public void handlePostReactionClicked(int position) {
        //send tracking data
        Utils.sendActionToAnalytics(mActivity, "news_detail_action", "news_react", getPost().getTitle(), getPost().getId());

        //check internet
        if (!Utils.isNetworkAvailable(mActivity)) {
            Toast.makeText(mActivity, "No internet connection!", Toast.LENGTH_SHORT).show();
        }

        //check user logged
        if (!((HelakuruApplication) mActivity.getApplication()).loginSupport.checkIfUserLogged()) {
            Intent intent = new Intent(mActivity, LoginActivity.class);
            intent.putExtra("skip_phone_auth", true);
            mActivity.startActivity(intent);
        } else {
            ReactionItem current = getReactionItemForPosition(getPost().getReactionList(), position);
            updateReaction(getPost().getUserReaction(), -1);
            // For example, with Love (2) already set: tapping Love only takes 1 off Love, while
            // tapping Wow (4) takes 1 off Love and adds 1 to Wow.
            if (current.getReaction() != getPost().getUserReaction()) {
                onNewReactionClicked(position);
            } else {
                GlideApp.with(mActivity.getApplicationContext()).asGif().load(R.drawable.all_reactions).into(holder.imgSent);
            }
            changeReactionCount(holder, getPost().getReactionList());
            addLikeToPost(position);
        }
    }

    /**
     * Adds 1 to the tapped reaction, shows its static emoji on the button and plays the rising
     * animation. The emojiReactions[position] lookup needs a position inside that array.
     */
    private void onNewReactionClicked(int position) {
        updateReaction(position, 1);
        //load loved emoji
        if (position < 1) {
            GlideApp.with(mActivity.getApplicationContext()).asGif().load(R.drawable.all_reactions).into(holder.imgSent);
        } else {
            Drawable drawable = ContextCompat.getDrawable(mActivity, NewsCommentListViewAdapter.emojiReactions[position]);
            if (drawable != null) {
                drawable.setAlpha(255);
                holder.imgSent.setImageDrawable(drawable);
            }
        }

        showAnimationOnReaction(NewsCommentListViewAdapter.emojiReactions[position]);
    }

    /**
     * Method to show reaction animation on the animation overlay
     *
     * @param id - reaction resource id
     */
    private void showAnimationOnReaction(int id) {
        // Clears any animation still running, then shows 20 copies of the emoji rising from bottom
        // to top at random speeds, one time only.
        holder.animationView.removeAllViews();
        KeyboardAnimationView keyboardAnimationView = new KeyboardAnimationBuilder(mActivity, Utils.getScreenHeight(mActivity))
                .setDirection(KeyboardAnimationView.Direction.bottom_to_top)
                .setDrawable(new int[]{id})
                .setItemMinSize(0.45f)
                .setItemCount(20)
                .setSpeed(500)
                .setRepetitive(false)
                .setRandomSpeed(true)
                .build();
        holder.animationView.addView(keyboardAnimationView);
        keyboardAnimationView.resume();
    }

    /**
     * Method to revert the local reaction data when the server update failed
     *
     * @param position from reaction change list
     */
    private void removeLocalUserReaction(int position) {
        // Called when the server rejects a reaction, or the request fails, and undoes the local
        // change. For example, going from Love to Wow had given Love -1 and Wow +1. This takes 1
        // off Wow, then, because getUserReaction() is still Love, adds 1 back to Love and shows
        // its icon again.
        updateReaction(position, -1);

        // If the activity is finishing or destroyed, the method stops after undoing the count,
        // before Glide is asked to load into its views.
        if (!(!mActivity.isDestroyed() && !mActivity.isFinishing())) {
            return;
        }

        if (getPost().getUserReaction() < 1) {
            GlideApp.with(mActivity).asGif().load(R.drawable.all_reactions).into(holder.imgSent);
        } else {
            updateReaction(getPost().getUserReaction(), 1);

            GlideApp.with(mActivity)
                    .load(NewsCommentListViewAdapter.emojiReactions[getPost().getUserReaction()])
                    .into(holder.imgSent);
        }
    }

    /**
     * Method to return specific reaction based on the given reaction code
     *
     * @param reactionItemList - a list of reaction item from response
     * @param position         - position whe the user liked
     * @return - specific reaction item based on the given reaction code
     */
    private ReactionItem getReactionItemForPosition(ArrayList<ReactionItem> reactionItemList, int position) {
        // Matches by text against the reference item at the same index in
        // NewsCommentListViewAdapter.reactions. When the post has no such item, it returns a new
        // item with a count of 0 and the capitalised label, for example (2, "Love", 0). position
        // must be a valid index into both tables.
        ReactionItem currentItem = NewsCommentListViewAdapter.reactions[position];
        if (reactionItemList != null) {
            for (ReactionItem item : reactionItemList) {
                if (item.getText().equals(currentItem.getText())) {
                    return item;
                }
            }
        }
        return new ReactionItem(position, REACTION_STRINGS[position], 0);
    }


    /**
     * Method to update the local reaction details of the post
     *
     * @param position     position when the reaction was clicked on
     * @param changeNumber if the user has change the reaction or removed the like
     */
    private void updateReaction(int position, int changeNumber) {
        // Changes the count of the item whose reaction code matches, and never lets it go below 0.
        // With no matching item, and a code other than -1, it appends a new item with the
        // lower-case label and a count of changeNumber if positive, otherwise 0. For example,
        // updateReaction(4, 1) with no Wow item adds (4, "wow", 1). A code of -1 means no
        // reaction, and nothing changes.
        for (ReactionItem item : getPost().getReactionList()) {
            if (item.getReaction() == position) {
                item.setCount(Math.max(item.getCount() + changeNumber, 0));
                return;
            }
        }
        if (position != -1) {
            getPost().getReactionList().add(new ReactionItem(position, REACTION_STRINGS[position].toLowerCase(Locale.ROOT), (changeNumber > 0) ? changeNumber : 0));
        }
    }


    /**
     * Sorts the list in place by count, highest first. On ties the comparator returns -1 and never
     * 0. The first three items fill the three image slots, and any slot with a count of 0 is
     * hidden. Counts from every item make up the total, and the whole reaction row is hidden when
     * that total is 0. The method returns true when nothing was counted, including for a null
     * list.
     */
    public boolean changeReactionCount(ReactionViewHolder reactionViewHolder, ArrayList<ReactionItem> list) {
        int totalCount = 0;
        if (list != null) {
            Collections.sort(list, new Comparator<ReactionItem>() {
                @Override
                public int compare(ReactionItem item, ReactionItem t1) {
                    int val = t1.getCount() - item.getCount();
                    if (val == 0) {
                        return -1;
                    }
                    return val;
                }
            });

            int count = 0;
            for (ReactionItem item : list) {
                if (count < 3) {
                    // For example, like 5, love 2 and wow 0 show two icons and a total of 7. When
                    // the list has fewer than three items, the unused slots keep whatever they
                    // showed before.
                    setReactionItemCount(getImageViewForReaction(reactionViewHolder, count), item.getCount(), emojiMap.get(item.getText()));
                    count++;
                }
                totalCount += item.getCount();
            }
            reactionViewHolder.getReactionView().setVisibility(totalCount == 0 ? View.GONE : View.VISIBLE);
            reactionViewHolder.getTxtReactionCount().setText(String.valueOf(totalCount));
        } else {
            reactionViewHolder.getReactionView().setVisibility(View.GONE);
        }
        return totalCount == 0;
    }

    private void setReactionItemCount(ImageView view, int count, int resId) {
        // mutate() gives this view its own drawable state, so changing the alpha does not affect
        // other users of the same resource.
        Drawable reactionDrawable = ContextCompat.getDrawable(mActivity, resId);
        reactionDrawable = reactionDrawable.mutate();
        reactionDrawable.setAlpha(255);
        view.setImageDrawable(reactionDrawable);
        view.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    private ImageView getImageViewForReaction(ReactionViewHolder reactionViewHolder, int index) {
        // Index 0, 1 and 2 map to the three slots, and any other index falls back to the first
        // one.
        switch (index) {
            case 0:
                return reactionViewHolder.getReactionOne();
            case 1:
                return reactionViewHolder.getReactionTwo();
            case 2:
                return reactionViewHolder.getReactionThree();
            default:
                return reactionViewHolder.getReactionOne();
        }
    }

    @Nullable
    public GovNews getPost() {
        // Returns null for any post that is not a GovNews. The reaction methods call it without
        // checking, so they assume a GovNews post.
        if (post != null && post instanceof GovNews) {
            return (GovNews) post;
        } else {
            return null;
        }
    }

    /**
     * Method to add like to the news post
     *
     * @param position current position when the reaction was clicked
     */
    private void addLikeToPost(int position) {
        // Sends the Firebase uid, the post id and the reaction code. On a 200 status, a code equal
        // to the stored reaction means the reaction was toggled off, so -1 is saved. Any other
        // code is saved as the new reaction. The local cache and the post object are both updated,
        // and any other result undoes the local counts.
        GovNewsClient service = ServiceGenerator.createService(mActivity, GovNewsClient.class, true);
        service.addLikeOnPost("https://news-api.example/api/3.0/comment/AddReactionNewsPost",
                FirebaseAuth.getInstance().getUid(),
                newsId,
                position
        ).enqueue(new Callback<Status>() {
            @Override
            public void onResponse(@NonNull Call<Status> call, @NonNull Response<Status> response) {
                if (response.body() != null && response.body().getCode() == 200) {
                    if (getPost().getUserReaction() == position) {
                        // if you have already loved remove your love
                        lk.bhasha.helakuru.gov_news_module.util.Utils.saveUserReaction(mActivity, Long.parseLong(String.valueOf(getPost().getId())), -1);
                        getPost().setUserReaction(-1);
                    } else {
                        lk.bhasha.helakuru.gov_news_module.util.Utils.saveUserReaction(mActivity, Long.parseLong(String.valueOf(getPost().getId())), position);
                        getPost().setUserReaction(position);
                    }
                } else {
                    removeLocalUserReaction(position);
                }
            }

            @Override
            public void onFailure(@NonNull Call<Status> call, @NonNull Throwable t) {
                removeLocalUserReaction(position);
            }
        });
    }

    private void setLikeAndCommentCount(GovNews post) {
        setCommentCount(post.getComments());
    }


    /**
     * Method to update comment count text
     *
     * @param commentCount number of comments to the post
     */
    private void setCommentCount(int commentCount) {
        // A positive count shows the red icon and the primary colour. A count of 0 or less hides
        // both the number and the icon.
        holder.tvComment.setText(String.valueOf(commentCount));
        if (commentCount > 0) {
            holder.tvComment.setTextColor(ContextCompat.getColor(mActivity, R.color.news_color_primary));
            holder.ivComment.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_comment_red));
            holder.tvComment.setVisibility(View.VISIBLE);
            holder.ivComment.setVisibility(View.VISIBLE);
        } else {
            holder.tvComment.setTextColor(ContextCompat.getColor(mActivity, R.color.light_grey_text));
            holder.ivComment.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_comment));
            holder.tvComment.setVisibility(View.GONE);
            holder.ivComment.setVisibility(View.GONE);
        }
    }


    /**
     * isClick true lifts the comment bar by a bottom margin of 90% of its height, but only when no
     * part of the comment box is visible on screen. For example, a height of 150 gives 150 - 15 =
     * 135. isClick false resets the margin to 0. After any change the method ignores further calls
     * for one second.
     */
    private void showCommentView(boolean isClick) {
        Rect scrollBounds = new Rect();
        holder.edtComment.getHitRect(scrollBounds);
        if (enableView) {
            int height = holder.commentBg.getHeight();
            int visibleHeight = height - height / 10;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.commentBg.getLayoutParams();
            if (isClick) {
                if (!holder.edtComment.getLocalVisibleRect(scrollBounds)) {
                    layoutParams.setMargins(0, 0, 0, visibleHeight);
                    Log.d(TAG, "Show comment area true");
                }
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
                Log.d(TAG, "Show comment area false");
            }
            holder.commentBg.setLayoutParams(layoutParams);
            enableView = false;
            new Handler().postDelayed(() -> enableView = true, 1000);
        }
    }


    private void showBannerAds(LinearLayout adLayout, AdSize adSize) {


        // An existing child means an ad is already in place, so calling this again, for example
        // when the view is recreated, adds no second ad.
        if (adLayout.getChildCount() == 0) {
            try {
                AdView adView = new AdView(mActivity);
                if (adSize == AdSize.MEDIUM_RECTANGLE) {
                    adView.setAdUnitId("YOUR_MEDIUM_RECTANGLE_AD_UNIT_ID");
                } else {
                    adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
                }
                // The container appears only after an ad loads and is hidden if loading fails, so
                // an empty slot takes up no space.
                adView.setAdListener(
                        new AdCommonLoadListener(mActivity, new AdCommonLoadListener.AdHelakuruListener() {
                            @Override
                            public void onAdLoad() {
                                adLayout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAdFailed() {
                                adLayout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAdClosed() {

                            }

                            @Override
                            public String onAdOpened() {
                                return null;
                            }
                        }));

                // Medium rectangles use the fixed size. Banners use Utils.getGoogleAdSize when it
                // returns a size, and Utils.getAdSize otherwise.
                if (adSize == AdSize.MEDIUM_RECTANGLE) {
                    adView.setAdSize(adSize);
                } else {
                    AdSize googleAdSize = Utils.getGoogleAdSize(mActivity);
                    if (googleAdSize != null) {
                        adView.setAdSize(googleAdSize);
                    } else {
                        adView.setAdSize(Utils.getAdSize(mActivity));
                    }
                }

                adLayout.addView(adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void getDownloadNews(Context context, int id) {
        // Fetches a post by id and fills the same views as initializeViews from the first post
        // returned, which must exist. Without a thumbnail the whole card is hidden. The time is
        // shown as a relative difference, not the formatted date used in initializeViews.
        GovNewsClient client = ServiceGenerator.createService(context, GovNewsClient.class, true);
        client.getNewsForId(String.format(Locale.getDefault(), "https://news-api.example/api/3.0/news/GetNewsById?lan=si&id=%d", id)).enqueue(new Callback<NewsResponse>() {
            @Override
            public void onResponse(Call<NewsResponse> call, Response<NewsResponse> response) {
                if (response.body() != null && Objects.requireNonNull(response.body()).getStatus().getCode() == 200) {
                    List<GovNews> postList = Objects.requireNonNull(response.body()).getPosts();
                    holder.cardView.setVisibility(View.VISIBLE);
                    GovNews theNews = postList.get(0);

                    if (theNews.getThumb() != null && !theNews.getThumb().equals("")) {
                        GlideApp.with(mActivity)
                                .applyDefaultRequestOptions(new RequestOptions()
                                        .apply(RequestOptions.centerCropTransform()))
                                .load(theNews.getThumb())
                                .into(holder.img_cover);
                    } else {
                        holder.cardView.setVisibility(View.GONE);
                    }
                    holder.txt_title.setText(settRenderingEngine.getSettString(theNews.getTitle()));
                    Date date = TimeFormatter.getFormattedDate("yyyy-MM-dd HH:mm:ss", theNews.getPublished());
                    holder.txt_time.setText(lk.bhasha.helakuru.gov_news_module.util.Utils.getDateDiff(date));
                    NewsDetailContentAdapter contentAdapter = new NewsDetailContentAdapter(mActivity, new ArrayList<>(theNews.getContent()));
                    holder.layoutParent.setAdapter(contentAdapter);
                    holder.progressBar.setVisibility(View.GONE);
                } else {
                    Toast.makeText(context, context.getString(R.string.msg_error), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<NewsResponse> call, Throwable t) {
                Toast.makeText(context, context.getString(R.string.msg_error), Toast.LENGTH_LONG).show();
            }
        });
    }

    /// Comment part
    private void loadComments(Context context, boolean isFromTap) {
        // The commentsLoading flag keeps the scroll listener, taps and the delayed notification
        // path from sending duplicate requests. It is cleared when the request fails, the server
        // reports an error status, or parsing the response throws.
        if (!commentsLoading) {
            commentsLoading = true;
            holder.commentPrg.setVisibility(View.VISIBLE);
            holder.tvLoadComments.setVisibility(View.INVISIBLE);
            GovNewsClient client = ServiceGenerator.createService(context, GovNewsClient.class, true);
            // The whole response body is read as one string and handed to readComments. A null
            // body throws when read and is handled by the catch below, which shows the load button
            // again.
            client.getComment(
                    String.format(Locale.getDefault(),
                            "https://news-api.example/api/3.0/comment/GetCommentsByPost?newsId=%d"
                            , newsId
                    )).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        ResponseBody body = response.body();
                        String commentResponse = body.string();
                        readComments(commentResponse, isFromTap);
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.commentPrg.setVisibility(View.GONE);
                        holder.tvLoadComments.setVisibility(View.VISIBLE);
                        commentsLoading = false;
                    }

                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    Toast.makeText(context, context.getString(R.string.msg_error), Toast.LENGTH_LONG).show();
                    holder.commentPrg.setVisibility(View.GONE);
                    holder.tvLoadComments.setVisibility(View.VISIBLE);
                    commentsLoading = false;
                }
            });
        }
    }

    /**
     * Method to convert the comment response to array list of comments
     *
     * @param commentResponse from the server
     * @param isFromTap       if the user has load the comments by click
     */
    private void readComments(String commentResponse, boolean isFromTap) {
        // An empty response just shows the load button again. Status 404 means there are no
        // comments, so both controls are hidden and a toast is shown. Status 200 starts a
        // background thread that parses, filters and adds each comment's stored reaction, then
        // returns to the UI thread with setCommentResult. Any other status clears commentsLoading
        // and shows an error.
        Gson gson = new GsonBuilder().create();
        JSONObject mainObject;
        try {
            if (commentResponse == null || commentResponse.equals("")) {
                holder.commentPrg.setVisibility(View.GONE);
                holder.tvLoadComments.setVisibility(View.VISIBLE);
                return;
            }
            mainObject = new JSONObject(commentResponse);
            // The Status object is read from the response with Gson. The Comments field is read
            // later, on the parsing thread.
            Status commentStatus = gson.fromJson(mainObject.getJSONObject("Status").toString(), Status.class);
            if (commentStatus.getCode() == 200 || commentStatus.getCode() == 404) {
                if (commentStatus.getCode() == 404) {
                    holder.commentPrg.setVisibility(View.GONE);
                    holder.tvLoadComments.setVisibility(View.GONE);
                    Toast.makeText(mActivity, mActivity.getString(R.string.text_no_comment), Toast.LENGTH_LONG).show();
                    return;
                }

                //parse the returned response from the API
                //this is done in background because of large JSON parsing
                new Thread(() -> {
                    ArrayList<NewsComment> list;
                    try {
                        parsedList = new ArrayList<>();
                        // When Comments is not a JSON array, parsedList stays empty and
                        // setCommentResult gets an empty list.
                        if (mainObject.get("Comments") instanceof JSONArray) {
                            String newsListString = mainObject.getJSONArray("Comments").toString();
                            if (!newsListString.equals("")) {
                                list = gson.fromJson(newsListString, new TypeToken<ArrayList<NewsComment>>() {
                                }.getType());
                                parsedList = list;
                            } else {
                                holder.commentPrg.setVisibility(View.GONE);
                                holder.tvLoadComments.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mActivity.runOnUiThread(() -> {
                            holder.commentPrg.setVisibility(View.GONE);
                            holder.tvLoadComments.setVisibility(View.VISIBLE);
                            Toast.makeText(mActivity, mActivity.getString(R.string.msg_error), Toast.LENGTH_LONG).show();
                        });
                    }

                    List<NewsComment> tempList = new ArrayList<>();

                    for (int i = 0; i < parsedList.size(); i++) {
                        NewsComment comment = parsedList.get(i);
                        //remove unwanted comments
                        if (comment.getId().equals("-101")) {
                            continue;
                        }
                        // Replies get their stored reaction as well, so both levels show the
                        // user's own choice.
                        setOwnUserReaction(comment);
                        if (comment.getReplies() != null && !comment.getReplies().isEmpty()) {
                            for (int j = 0; j < comment.getReplies().size(); j++) {
                                setOwnUserReaction(comment.getReplies().get(j));
                            }
                        }
                        tempList.add(comment);
                    }
                    parsedList = new ArrayList<>(tempList);

                    // Adapter and view changes must happen on the main thread, which is why the
                    // result goes through runOnUiThread.
                    mActivity.runOnUiThread(() -> setCommentResult(parsedList, isFromTap));

                }).start();
            } else {
                commentsLoading = false;
                holder.commentPrg.setVisibility(View.GONE);
                holder.tvLoadComments.setVisibility(View.VISIBLE);
                Toast.makeText(mActivity, mActivity.getString(R.string.msg_error), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            holder.commentPrg.setVisibility(View.GONE);
            holder.tvLoadComments.setVisibility(View.VISIBLE);
            e.printStackTrace();
            Toast.makeText(mActivity, mActivity.getString(R.string.msg_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Method to set user's reaction
     *
     * @param comment representing object
     */
    private void setOwnUserReaction(NewsCommentReply comment) {
        //load own reactions
        comment.setUserReaction(lk.bhasha.helakuru.gov_news_module.util.Utils.getUserReaction(mActivity, Long.parseLong(comment.getId())));
    }

    /**
     * Method to set the loaded comments in UI
     *
     * @param list        of comments
     * @param isFromClick if the user has clicked load comments button
     */
    private void setCommentResult(List<NewsComment> list, boolean isFromClick) {
        // The count label is updated only when more comments arrived than the post reports. For
        // example, a post saying 3 with 5 loaded shows 5, while 2 loaded leaves it at 3. The
        // spinner and the load button are hidden in either case.
        if (list != null) {
            setCommentAdapter(list, newsId);
            if (post instanceof GovNews) {
                GovNews item = (GovNews) post;
                //update comment count if not matching with the server
                if (list.size() > item.getComments()) {
                    setCommentCount(list.size());
                }
            }
        } else {
            holder.listView.setVisibility(View.GONE);
        }
        holder.commentPrg.setVisibility(View.GONE);
        holder.tvLoadComments.setVisibility(View.GONE);
    }


    private void setCommentAdapter(List<NewsComment> list, int newsId) {
        // Each call makes a new adapter and replaces the old one. The list then jumps to its last
        // row and grows to its full content height, because it sits inside a NestedScrollView. An
        // empty list gives a selection of -1.
        commentListViewAdapter = new NewsCommentListViewAdapter(mActivity, list, newsId, this);

        holder.listView.setAdapter(commentListViewAdapter);
        holder.listView.setVisibility(View.VISIBLE);
        holder.listView.setSelection(list.size() - 1);
        holder.listView.setSelector(new ColorDrawable(0));

        setListViewHeightBasedOnChildren(holder.listView);

        // A reply tap shows a "Replying to" header with the author's name in bold and stores the
        // parent id in commentId. The next addCommentToPost then posts a reply. It also opens the
        // keyboard and scrolls so the parent comment can be seen.
        commentListViewAdapter.setOnReplyClickListener((comment, groupPosition) -> {
            holder.txt_reply_name.setText(Html.fromHtml(settRenderingEngine.getSettString(String.format(Locale.getDefault(), "Replying to <b>%s</b>", comment.getName()))));
            holder.txt_reply_name.setVisibility(View.VISIBLE);
            holder.imgReplyRemove.setVisibility(View.VISIBLE);
            holder.commentDivider.setVisibility(View.VISIBLE);
            commentId = comment.getId();
            Utils.showKeyboard(holder.edtComment);
            scrollToCommentPosition(holder.scrollView, groupPosition);
        });

    }


    /**
     * Method to scroll the scroll-view to the bottom and show the comment area
     *
     * @param scrollView - main scroll-view in the layout
     */
    private void scrollToBottom(NestedScrollView scrollView) {
        // Posted to the view queue so the scroll runs after any pending layout, such as a list
        // height change, has been applied.
        scrollView.post(() -> {
            scrollView.fullScroll(View.FOCUS_DOWN);
            showCommentView(true);
        });
    }


    private void scrollToComments(NestedScrollView scrollView) {
        // Scrolls to the medium-rectangle ad container above the comments, or to comment_list_bg
        // when that ad is hidden with GONE, and then lifts the comment bar.
        View commentBgView = scrollView.findViewById(R.id.admob_layout2);
        if (commentBgView.getVisibility() == View.GONE) {
            commentBgView = scrollView.findViewById(R.id.comment_list_bg);
        }

        View finalCommentBgView = commentBgView;

        scrollView.post(() -> {
            scrollView.scrollTo(0, finalCommentBgView.getTop());
            showCommentView(true);
        });
    }

    /**
     * Method to scroll the scroll view into a place where the users will get the better view
     *
     * @param scrollView - main scroll-view in the layout
     * @param position   - position of the group when clicked
     */
    private void scrollToCommentPosition(NestedScrollView scrollView, int position) {
        // Waits for the next full layout, removes its own listener so it runs once, then waits
        // 1000 ms and works out where to scroll. It scrolls 500 ms later again. The row count
        // includes each group and its children up to and including the tapped group. For example,
        // if group 0 has 2 replies and group 1 is tapped, 1 + 2 + 1 = 4 rows are measured.
        if (commentListViewAdapter != null) {

            //Check when the layout is complete
            ViewTreeObserver viewTreeObserver = holder.scrollView.getViewTreeObserver();
            ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    // scroll view when the layout is complete
                    new Handler().postDelayed(() -> {
                        int commentCount = 0;

                        for (int i = 0; i <= position; i++) {
                            commentCount++;
                            commentCount += commentListViewAdapter.getChildrenCount(i);
                        }
                        Rect r = new Rect();
                        holder.view.getWindowVisibleDisplayFrame(r);
                        int screenHeight = Utils.getScreenHeight(mActivity);
                        // The keyboard height is estimated as the screen height minus the bottom
                        // of the visible window frame.
                        int magnifyKeyboard = screenHeight - r.bottom;

                        int pos = setListViewHeightBasedOnChildren(holder.getListView(), commentCount);
                        int top = holder.getListView().getTop();
                        int commentHeight = holder.commentBg.getHeight() * 12 / 10;
                        int listBottom = top + pos;
                        int endPosition = holder.getListView().getBottom() - listBottom;

                        final int setScrollTo;
                        // if it reaches the bottom of the view scroll to bottom
                        // of the list else select at the specified position
                        if (endPosition > screenHeight) {
                            //if keyboard is open
                            setScrollTo = listBottom + magnifyKeyboard + commentHeight - screenHeight;
                        } else {
                            setScrollTo = pos + listBottom - screenHeight;
                        }
                        new Handler().postDelayed(() -> {
                            //scroll to last position of the list item; 500 milliseconds after the reply button; prevents the flickering
                            scrollView.post(() -> scrollView.scrollTo(0, setScrollTo));
                        }, 500);

                    }, 1000);

                    //Remove the listener from the target
                    holder.scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            };
            //Add the listener to the target
            viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener);

        }
    }

    /****
     * Method for Setting the Height of the ListView dynamically.
     * Hack to fix the issue of not showing all the items of the ListView
     * when placed inside a ScrollView
     ****/
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // Measures every row the adapter gives at the list's exact width and unlimited height,
        // reusing one row view as convertView. It adds one divider per row and animates to the new
        // height over 500 ms. For example, 4 rows of 100 px with 2 px dividers give 408.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY);

        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            view = listAdapter.getView(i, view, listView);
            // Only the first row view needs layout params. Later rows reuse that same view, which
            // keeps them, and measuring works without a parent.
            if (i == 0) {
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            final int measuredHeight = view.getMeasuredHeight();
            //set the measured height
            totalHeight += measuredHeight;
        }

        //apply all added measurements to the ViewGroup LayoutParams
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount()));

        ChangeBounds transition = new ChangeBounds();
        transition.setStartDelay(0L);
        transition.setInterpolator(new AccelerateDecelerateInterpolator());
        transition.setDuration(500);

        //animate the layout height change
        TransitionManager.beginDelayedTransition(listView, transition);
        listView.setLayoutParams(params);
        //request re-layout
        listView.requestLayout();
    }

    /**
     * Measures only the first count rows and returns the height without applying it. The divider
     * term still uses the adapter's full row count. For example, 2 of 5 rows at 100 px with 2 px
     * dividers return 210.
     */
    public static int setListViewHeightBasedOnChildren(ListView listView, int count) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return 0;

        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY);

        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < count; i++) {
            view = listAdapter.getView(i, view, listView);
            if (i == 0) {
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            final int measuredHeight = view.getMeasuredHeight();
            //set the measured height
            totalHeight += measuredHeight;
        }

        return totalHeight + (listView.getDividerHeight() * (listAdapter.getCount()));

    }


    /**
     * Method to add new comment to the post
     *
     * @param commentString message of the comment
     */
    private void addCommentToPost(String commentString) {
        // Runs only when checkIfUserLogged(true) passes, which may open the login screen instead.
        // Blank text is ignored. A local comment with id "-1" is added right away, as a new
        // top-level item or as a reply appended to its parent. The request then goes out with the
        // text URL-encoded. last records where that comment sits so the server callback can
        // replace or remove it.
        if (checkIfUserLogged(true)) {
            try {
                if (!commentString.trim().equals("")) {
                    String uid = FirebaseAuth.getInstance().getUid();
                    commentString = commentString.trim();

                    Utils.sendActionToAnalytics(mActivity, "gov_detail_view", "gov_news_comment", ((HelakuruApplication) mActivity.getApplication()).loginSupport.getUserId(), newsId);

                    NewsComment newsComment = createCommentObject(commentString, uid);

                    int last = 0;

                    // With no adapter yet, one is built holding only the new comment, and last
                    // stays 0 to point at it.
                    if (commentListViewAdapter != null) {
                        if (commentId.equals("")) {
                            //add new comment if the comment id was empty
                            last = commentListViewAdapter.addItem(newsComment);
                        } else {
                            //add reply comment if the id is not empty

                            //loop for parent comment
                            for (int i = 0; i < commentListViewAdapter.getNewsCommentObjects().size(); i++) {
                                NewsComment comment = commentListViewAdapter.getNewsCommentObjects().get(i);
                                if (comment.getId().equals(commentId)) {
                                    last = i;
                                    if (comment.getReplies() == null) {
                                        comment.setReplies(new ArrayList<>());
                                    }
                                    comment.getReplies().add(newsComment);
                                    break;
                                }
                            }
                        }
                    } else {
                        List<NewsComment> newsCommentList = new ArrayList<>();
                        newsCommentList.add(newsComment);
                        setCommentAdapter(newsCommentList, newsId);
                    }

                    setListViewHeightBasedOnChildren(holder.listView);
                    scrollToBottom(holder.scrollView);

                    // commentId is not cleared here. The reply callback clears it on success, and
                    // on failure it stays set so a retry goes to the same parent.
                    if (commentId != null && !commentId.equals("")) {
                        addCommentReply(Uri.encode(commentString), last, commentId);
                    } else {
                        addComment(Uri.encode(commentString), last);

                    }

                    //clear all data and reset all reply flags
                    holder.edtComment.setText("");
                    holder.edtComment.clearFocus();
                    holder.txt_reply_name.setVisibility(View.GONE);
                    holder.imgReplyRemove.setVisibility(View.GONE);
                    holder.commentDivider.setVisibility(View.GONE);
                    // Clears the adapter's static commentingId so the list no longer marks a
                    // comment as being replied to.
                    NewsCommentListViewAdapter.commentingId = "";
                    if (post instanceof GovNews) {
                        GovNews item = (GovNews) post;
                        // The post's own comment count goes up by one at once, without waiting for
                        // the server.
                        item.setComments(item.getComments() + 1);
                        setLikeAndCommentCount(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mActivity, "Error occurred please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Method to add new comment to the post
     *
     * @param commentText message of the comment
     * @param position    of the comment in the list
     */
    private void addComment(String commentText, int position) {
        // The text goes through getReverseSettString before sending. A status of 200 or 404 is
        // accepted. An array in Comments replaces the local "-1" entry by removing it and
        // appending the server copy at the end of the list, then informs commentListener. An
        // integer in Comments only sets the local entry's id. Other statuses, a null body and
        // network failures remove the comment with an error toast, while JSON and IO errors remove
        // it without one.
        GovNewsClient client = ServiceGenerator.createService(mActivity, GovNewsClient.class, true);
        client.addComment("https://news-api.example/api/3.0/comment/AddCommentPost",
                FirebaseAuth.getInstance().getUid(),
                settRenderingEngine.getReverseSettString(commentText),
                newsId
        ).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        ResponseBody body = response.body();
                        String commentResponse = body.string();
                        Gson gson = new GsonBuilder().create();
                        JSONObject mainObject;
                        if (commentResponse != null && !commentResponse.equals("")) {
                            try {
                                mainObject = new JSONObject(commentResponse);
                                Status commentStatus = gson.fromJson(mainObject.getJSONObject("Status").toString(), Status.class);
                                if (commentStatus.getCode() == 200 || commentStatus.getCode() == 404) {
                                    if (mainObject.get("Comments") instanceof JSONArray) {
                                        String commentString = mainObject.getJSONArray("Comments").toString();
                                        if (!commentString.equals("")) {
                                            ArrayList<NewsComment> realCommentList = gson.fromJson(commentString,
                                                    new TypeToken<ArrayList<NewsComment>>() {
                                                    }.getType());

                                            // For example, with five comments and the local one at
                                            // index 4, remove(4) followed by add puts the server
                                            // copy back at index 4. When the array is empty or the
                                            // position is out of range, the local entry stays as
                                            // it is.
                                            if (position < commentListViewAdapter.getNewsCommentObjects().size() && realCommentList.size() > 0) {
                                                //remove the local comment
                                                commentListViewAdapter.getNewsCommentObjects().remove(position);
                                                //add the real comment
                                                commentListViewAdapter.getNewsCommentObjects().add(realCommentList.get(0));

                                                //notify changes
                                                commentListViewAdapter.notifyDataSetChanged();
                                                if (commentListener != null)
                                                    commentListener.onCommentAdded(realCommentList.get(0).getPostid());
                                            }
                                        }
                                    } else if (mainObject.get("Comments") instanceof Integer) {
                                        int commentID = mainObject.getInt("Comments");
                                        commentListViewAdapter.getNewsCommentObjects().get(position).setId(String.valueOf(commentID));
                                        commentListViewAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    onMessageSentFailed(position);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                deleteCommentLocally(position);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        deleteCommentLocally(position);
                    }
                } else {
                    onMessageSentFailed(position);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                onMessageSentFailed(position);
            }
        });
    }

    /**
     * Method to add new reply comment to the post
     *
     * @param commentString message of the comment
     * @param position      of the comment in the list
     * @param commentId     parent comment id
     */
    private void addCommentReply(String commentString, int position, String commentId) {
        // Works like addComment but for replies. The server copy replaces the last reply of the
        // parent at position, which is the entry addCommentToPost appended. Only success clears
        // commentId. Any other accepted shape of Comments, and JSON or IO errors, remove that
        // reply locally.
        GovNewsClient client = ServiceGenerator.createService(mActivity, GovNewsClient.class, true);
        client.addCommentReply("https://news-api.example/api/3.0/comment/AddReplyComment",
                FirebaseAuth.getInstance().getUid(),
                commentString,
                newsId,
                commentId
        ).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        ResponseBody body = response.body();
                        String commentResponse = body.string();
                        Gson gson = new GsonBuilder().create();
                        JSONObject mainObject;
                        if (commentResponse != null && !commentResponse.equals("")) {
                            try {
                                mainObject = new JSONObject(commentResponse);
                                Status commentStatus = gson.fromJson(mainObject.getJSONObject("Status").toString(), Status.class);
                                if (commentStatus.getCode() == 200 || commentStatus.getCode() == 404) {
                                    if (mainObject.get("Comments") instanceof JSONArray) {
                                        String commentString = mainObject.getJSONArray("Comments").toString();
                                        if (!commentString.equals("")) {
                                            ArrayList<NewsCommentReply> realCommentList = gson.fromJson(commentString,
                                                    new TypeToken<ArrayList<NewsCommentReply>>() {
                                                    }.getType());
                                            List<NewsCommentReply> commentReplies = commentListViewAdapter.getNewsCommentObjects().get(position).getReplies();
                                            commentReplies.remove(commentReplies.size() - 1);
                                            commentReplies.add(realCommentList.get(0));

                                            //notify changes
                                            commentListViewAdapter.notifyDataSetChanged();
                                            DetailGovFragment.this.commentId = "";
                                            setListViewHeightBasedOnChildren(holder.listView);
                                            if (commentListener != null)
                                                commentListener.onCommentAdded(commentListViewAdapter.getNewsCommentObjects().get(position).getPostid());
                                        }
                                    } else {
                                        deleteCommentReplyLocally(position);
                                    }
                                } else {
                                    onReplySentFailed(position);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                deleteCommentReplyLocally(position);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        deleteCommentReplyLocally(position);
                    }
                } else {
                    onReplySentFailed(position);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                onReplySentFailed(position);
            }
        });
    }

    /**
     * An error toast is followed by removing the unsent comment.
     */
    private void onMessageSentFailed(int position) {
        Toast.makeText(mActivity, mActivity.getString(R.string.msg_error), Toast.LENGTH_LONG).show();
        deleteCommentLocally(position);
    }

    /**
     * An error toast is followed by removing the unsent reply.
     */
    private void onReplySentFailed(int position) {
        Toast.makeText(mActivity, mActivity.getString(R.string.msg_error), Toast.LENGTH_LONG).show();
        deleteCommentReplyLocally(position);
    }

    /**
     * Method to delete comment locally if the server add failed
     *
     * @param position of the comment in the list
     */
    private void deleteCommentLocally(int position) {
        //remove from the list
        NewsComment comment = commentListViewAdapter.getNewsCommentObjects().get(position);
        // The text of the failed comment goes back into the input box so the user can send it
        // again.
        String text = Uri.decode(comment.getComment());
        commentListViewAdapter.getNewsCommentObjects().remove(position);
        //notify changes
        commentListViewAdapter.notifyDataSetChanged();
        setListViewHeightBasedOnChildren(holder.listView);
        holder.edtComment.setText(text);
    }

    /**
     * Method to delete comment reply locally if the server add failed
     *
     * @param position of the comment in the list
     */
    private void deleteCommentReplyLocally(int position) {
        //remove the last added reply from the list
        NewsComment comment = commentListViewAdapter.getNewsCommentObjects().get(position);
        // Takes off the parent's last reply, the one that failed, and restores its text. The reply
        // header is shown again, and because commentId still holds the parent id, sending again
        // targets the same parent.
        String text = comment.getReplies().get(comment.getReplies().size() - 1).getComment();
        comment.getReplies().remove(comment.getReplies().size() - 1);
        //notify changes
        commentListViewAdapter.notifyDataSetChanged();
        setListViewHeightBasedOnChildren(holder.listView);
        holder.edtComment.setText(text);
        holder.txt_reply_name.setVisibility(View.VISIBLE);
        holder.imgReplyRemove.setVisibility(View.VISIBLE);
        holder.commentDivider.setVisibility(View.VISIBLE);
    }

    /**
     * Method to log puvath user
     */
    private void logPuvathUser() {
        // Runs on its own thread because it may block on the latch. Firebase Task listeners added
        // without an executor run on the main thread, so waiting there would never let them
        // finish. A stored token from "pref_instant_token" is used when present. Otherwise a fresh
        // ID token is fetched with a forced refresh.
        new Thread(() -> {

            FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
            // held in an array so the token listener below can update it
            final String[] token = new String[1];

            if (mActivity instanceof HelakuruBaseActivity) {
                token[0] = ((HelakuruBaseActivity) mActivity).getDefaultSharedPreferences("my_preference", Context.MODE_PRIVATE).getString("pref_instant_token", "");
            } else {
                token[0] = mActivity.getSharedPreferences("my_preference", Context.MODE_PRIVATE).getString("pref_instant_token", "");
            }

            //check if there is an instant token
            if (token[0] == null || token[0].equals("")) {
                //catch the response result
                CountDownLatch latch = new CountDownLatch(1);

                // The latch is released on both completion and failure, so await returns in either
                // case. An unsuccessful task leaves the token empty.
                firebaseUser
                        .getIdToken(true)
                        .addOnCompleteListener(task -> {
                            if (task.isSuccessful()) {
                                token[0] = task.getResult().getToken();
                            }
                            latch.countDown();
                        }).addOnFailureListener(e -> latch.countDown());
                try {
                    latch.await();
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }

            // Registers the user with display name, photo URL, token and uid. On a 200 status, the
            // returned user id is saved as puvath_user, which checkIfUserLogged then reports as
            // logged in.
            if (firebaseUser != null) {
                GovNewsClient client = ServiceGenerator.createService(mActivity, GovNewsClient.class, true);
                client.logUser("https://news-api.example/api/3.0/user/AddUser",
                        firebaseUser.getDisplayName(),
                        (firebaseUser.getPhotoUrl() != null) ? firebaseUser.getPhotoUrl().toString() : "",
                        token[0],
                        firebaseUser.getUid()

                ).enqueue(new Callback<UserResponse>() {
                    @Override
                    public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                        if (response.body() != null && Objects.requireNonNull(response.body()).getStatus().getCode() == 200) {
                            Utils.getSharedPreference(mActivity, "72d016bc-e62a-11eb-ba80-0242ac130004")
                                    .edit()
                                    .putString("puvath_user", response.body().getUser().getUser_id())
                                    .commit();
                        } else {
                            Toast.makeText(mActivity, mActivity.getString(R.string.msg_error), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<UserResponse> call, Throwable t) {
                        Toast.makeText(mActivity, mActivity.getString(R.string.msg_error), Toast.LENGTH_LONG).show();
                    }
                });
            }
        }).start();
    }


    /**
     * Method to function if the user has logged in to the application
     *
     * @return if the user has already logged in
     */
    private boolean checkIfUserLogged(boolean isFromTap) {
        // Returns true only when Firebase has a user with a non-empty email and a puvath_user id
        // is stored. Without such a user, a tap opens LoginActivity for a result if the device is
        // online. With a user but no stored id, it shows the cached profile picture, starts
        // logPuvathUser and returns false this time. A later call returns true once registration
        // has stored the id.
        String puvathUser = Utils.getSharedPreference(mActivity, "72d016bc-e62a-11eb-ba80-0242ac130004").getString("puvath_user", "");
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        if (user == null || user.getEmail() == null || user.getEmail().equals("")) {
            if (isFromTap) {
                if (Utils.isNetworkAvailable(mActivity)) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    intent.putExtra("skip_phone_auth", true);
                    startActivityForResult(intent, REQUEST_CODE_FIREBASE_AUTH);
                } else {
                    Toast.makeText(mActivity, "No Internet Connection!", Toast.LENGTH_LONG).show();
                }
            }
            return false;
        } else {
            if (!puvathUser.equals("")) {
                return true;
            } else {


                HelakuruUser helakuruUser = Utils.getHelakuruUser(mActivity);
                if (helakuruUser != null) {
                    //load user image
                    GlideApp.with(mActivity)
                            .applyDefaultRequestOptions(new RequestOptions()
                                    .apply(RequestOptions.circleCropTransform()
                                            .placeholder(R.drawable.default_profile)))
                            .load(helakuruUser.getProfilePic())
                            .into(holder.imgProfile);
                }
                logPuvathUser();
            }

        }
        return false;
    }

    /**
     * Method to create comment object for a give the user comment
     *
     * @param comment text message of the user
     * @param uid     - id of the user creating the comment
     * @return - a new comment object from the arguments
     */
    private NewsComment createCommentObject(String comment, String uid) {
        // Builds a local placeholder with id "-1", no likes, the current Firebase name and photo,
        // and the current time in the server's "yyyy-MM-dd HH:mm:ss" format. It returns null when
        // no Firebase user is signed in.
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();


        if (firebaseUser != null) {
            NewsComment newsComment = new NewsComment();
            newsComment.setId("-1");
            newsComment.setComment(comment);
            newsComment.setUser_id(uid);
            newsComment.setIs_like("false");
            newsComment.setLikes("0");
            newsComment.setName(firebaseUser.getDisplayName());
            newsComment.setPostid(String.valueOf(newsId));

            Date date = new Date(System.currentTimeMillis());
            newsComment.setTime(lk.bhasha.helakuru.util.TimeFormatter.getFormattedDate("yyyy-MM-dd HH:mm:ss", date));
            newsComment.setProfile_pic((firebaseUser.getPhotoUrl() == null) ? "" : firebaseUser.getPhotoUrl().toString());
            return newsComment;
        }
        return null;
    }


    public ListView getListView() {
        return holder.listView;
    }

    public HashMap<String, Integer> getGifMap() {
        return gifMap;
    }

    private void resetAdapter() {
    }

    /**
     * onCommentAdded receives the post id as a string, taken from the comment the server returned.
     */
    public interface OnUserCommentListener {
        void onPostLiked(int postId, boolean isShow);

        void onCommentAdded(String postId);

        void onCommentRemove(String postId);
    }

    class ViewHolder extends ReactionViewHolder {
        private final View view;
        private final RecyclerView layoutParent;
        private final View cardView;
        private final ProgressBar progressBar;
        private final TextView txt_title;
        private final TextViewPlus txt_time;
        private TextViewPlus txt_source;
        private final ImageView img_cover;

        private final ImageView imgProfile;
        private final ImageView imgSent;
        private ViewGroup animationView;
        private final View commentPrg;
        private final ExpandableListView listView;
        private final NestedScrollView scrollView;
        private final TextViewPlus tvLoadComments;
        private final EditTextPlus edtComment;

        private final TextView tvComment;
        private final TextView tvLike;
        private final ImageView ivComment;
        private final ImageView ivLike;

        private final View commentBg;
        TextViewPlus tvCommentTitle;
        TextViewPlus tvCommentSubTitle;
        private final TextViewPlus txt_reply_name;

        private final View viewBgComment;
        private final View commentDivider;
        private final ImageButton imgReplyRemove;


        ViewHolder(View view) {
            super(view);
            // This field holds the R.id.wrap child, not the root view passed in.
            // scrollToCommentPosition reads the visible window frame through it.
            this.view =  view.findViewById(R.id.wrap);
            layoutParent = view.findViewById(R.id.linearlayout_all);
            cardView = view.findViewById(R.id.backgroundImage);
            progressBar = view.findViewById(R.id.progress_details_fragment_news);
            txt_title = view.findViewById(R.id.news_item_title);
            txt_time = view.findViewById(R.id.news_item_time);
            // The cover image is found inside cardView, so it goes away whenever the card is
            // hidden.
            img_cover = cardView.findViewById(R.id.iv_pic_module_news_data_row);
            imgProfile = view.findViewById(R.id.img_detail_news_fragment_comment_image);
            imgSent = view.findViewById(R.id.btn_detail_comment);

            animationView = view.findViewById(R.id.layout_animation_overlay_news);
            commentPrg = view.findViewById(R.id.comment_loading_wrapper);
            // This local variable hides the progressBar field and only tints the separate comment
            // spinner with a fixed colour.
            ProgressBar progressBar = view.findViewById(R.id.prg_comment);
            progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#f44336"), PorterDuff.Mode.SRC_IN);
            listView = view.findViewById(R.id.commentviewList);
            scrollView = view.findViewById(R.id.fragment_detailed_news);
            tvLoadComments = view.findViewById(R.id.tv_load_comments);
            tvLoadComments.setText(getText(R.string.load_comments));
            // Tapping the load button goes through the same commentsLoading check as the scroll
            // and notification paths, so it cannot start a second request while one is running.
            tvLoadComments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.sendActionToAnalytics(mActivity, "gov_detail_view", "loading_comments", "click_load_comments", 0);
                    if (Utils.isNetworkAvailable(mActivity)) {
                        loadComments(mActivity, false);
                    } else {
                        if (!isShowNoInternet) {
                            isShowNoInternet = true;
                            holder.commentPrg.setVisibility(View.GONE);
                            holder.tvLoadComments.setVisibility(View.VISIBLE);
                            Toast.makeText(mActivity, "No internet connection!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            edtComment = view.findViewById(R.id.edt_txt_comment);
            edtComment
                    .getTextView()
                    .setHint(settRenderingEngine.getSettString(mActivity.getString(R.string.et_comment_hint)));
            edtComment.getTextView().setHintTextColor(Color.parseColor("#858585"));
            tvComment = view.findViewById(R.id.tv_comment_count);
            tvLike = view.findViewById(R.id.tv_like_count);
            ivComment = view.findViewById(R.id.iv_comment);
            ivLike = view.findViewById(R.id.iv_like);

            commentBg = view.findViewById(R.id.commentText);
            // Posted so it runs after layout, when commentBg has a measured height. The load
            // button's bottom margin is set to twice that height. For example, 120 px gives 240
            // px.
            commentBg.post(new Runnable() {
                @Override
                public void run() {
                    int height = commentBg.getMeasuredHeight();

                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tvLoadComments.getLayoutParams();
                    params.bottomMargin = height * 2;
                    tvLoadComments.setLayoutParams(params);
                }
            });

            tvCommentTitle = view.findViewById(R.id.txt_comment_title);
            tvCommentSubTitle = view.findViewById(R.id.txt_comment_sub_title);
            tvCommentTitle.setText(settRenderingEngine.getSettString(getString(R.string.et_comment_title)));
            tvCommentSubTitle.setText(settRenderingEngine.getSettString(getString(R.string.et_gov_comment_sub_title)));
            txt_reply_name = view.findViewById(R.id.txt_reply_to_message);

            viewBgComment = view.findViewById(R.id.view_bg_comments);
            commentDivider = view.findViewById(R.id.layout_separator_comment);
            // State list animators respond to view state changes, such as the setSelected(true)
            // call on commentBg in the scroll listener.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                commentBg.setStateListAnimator(AnimatorInflater.loadStateListAnimator(mActivity, R.animator.view_elevation));
            }

            TextViewPlus tvNoOfComments = view.findViewById(R.id.no_of_comments);
            tvNoOfComments.setText(settRenderingEngine.getSettString(getString(R.string.loading_comments)));
            imgReplyRemove = view.findViewById(R.id.btn_reply_view_remove);
            // Cancelling a reply hides the header, clears commentId and the adapter's
            // commentingId, so the next send posts a top-level comment.
            imgReplyRemove.setOnClickListener(v -> {
                holder.imgReplyRemove.setVisibility(View.GONE);
                holder.txt_reply_name.setVisibility(View.GONE);
                holder.commentDivider.setVisibility(View.GONE);
                commentId = "";
                NewsCommentListViewAdapter.commentingId = "";
                resetAdapter();
            });
        }

        /**
         * Shows or hides every part of the comment section together. It works through the
         * fragment's holder field, which refers to this same instance once initializeViews has
         * stored it.
         */
        public void setCommentViewVisible(boolean isVisible) {
            holder.commentBg.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            holder.listView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            holder.tvCommentTitle.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            holder.tvCommentSubTitle.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            holder.tvLoadComments.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            holder.commentPrg.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            scrollView.findViewById(R.id.iv_chat_bubble).setVisibility(isVisible ? View.VISIBLE : View.GONE);
            scrollView.findViewById(R.id.view_gray_bg).setVisibility(isVisible ? View.VISIBLE : View.GONE);
            holder.ivComment.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            holder.tvComment.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        }

        public ListView getListView() {
            return listView;
        }

    }
}
