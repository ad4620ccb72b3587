package lk.bhasha.helakuru.news_module.fragment;

import android.animation.AnimatorInflater;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.motion.widget.TransitionAdapter;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import lk.bhasha.helakuru.activity.LoginActivity;
import lk.bhasha.helakuru.activity.ProfileActivity;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.contract.LoginContract;
import lk.bhasha.helakuru.contract.ShowBottomSheetContract;
import lk.bhasha.helakuru.model.BaseFeature;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.model.News;
import lk.bhasha.helakuru.model.ProMemberBottomSheetDetails;
import lk.bhasha.helakuru.model.ReactionItem;
import lk.bhasha.helakuru.news_module.R;
import lk.bhasha.helakuru.news_module.activity.NewsDetailActivity;
import lk.bhasha.helakuru.news_module.adapter.MentionUserListAdapter;
import lk.bhasha.helakuru.news_module.adapter.NewsDetailContentAdapter;
import lk.bhasha.helakuru.news_module.api.NewsClient;
import lk.bhasha.helakuru.news_module.db.NewsDbService;
import lk.bhasha.helakuru.news_module.db.NewsRoomDb;
import lk.bhasha.helakuru.news_module.listener.ActivityLaunchServiceCallBack;
import lk.bhasha.helakuru.news_module.listener.AuthTokenListner;
import lk.bhasha.helakuru.news_module.listener.FragmentLifecycle;
import lk.bhasha.helakuru.news_module.model.AddCommentRequest;
import lk.bhasha.helakuru.news_module.model.AddReactionResponse;
import lk.bhasha.helakuru.news_module.model.EsanaMentionObject;
import lk.bhasha.helakuru.news_module.model.NewsComment;
import lk.bhasha.helakuru.news_module.model.NewsCommentReply;
import lk.bhasha.helakuru.news_module.model.Status;
import lk.bhasha.helakuru.news_module.model.UserReactions;
import lk.bhasha.helakuru.news_module.util.EsanaForegroundColorSpanWithId;
import lk.bhasha.helakuru.news_module.util.ViewAnimation;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.KeyboardAnimationBuilder;
import lk.bhasha.helakuru.util.TimeFormatter;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.helakuru.view.KeyboardAnimationView;
import lk.bhasha.helakuru.view.reaction.ReactionPopup;
import lk.bhasha.helakuru.view.reaction.ReactionsConfig;
import lk.bhasha.helakuru.view.reaction.ReactionsConfigBuilder;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

import lombok.Getter;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DetailNewsFragment#getInstance} factory method to
 * create an instance of this fragment.
 */
public class DetailNewsFragment extends Fragment implements FragmentLifecycle, ActivityLaunchServiceCallBack {
    /**
     * Keys under which the ad-request flags are written in onSaveInstanceState and read back in
     * onViewStateRestored.
     */
    private static final String TOP_AD_REQUESTED_FLAG = "TOP_AD_REQUESTED";
    private static final String BOTTOM_AD_REQUESTED_FLAG = "BOTTOM_AD_REQUESTED";

    /**
     * Argument keys written by getInstance and read in onCreate.
     */
    private static final String NEWS_OBJECT = "news_object";
    private static final String FRAGMENT_POSITION = "fragment_position";
    public static final String SHARE_LINK_TYPE = "text/plain";
    private static final String SHARER_LINK = "https://www.news.example/news/%d";
    private static final String PUVATH_LK_BASE_URL = "https://www.news.example/";
    /**
     * Request code that onActivityResult reacts to; results with any other code are passed to
     * super only.
     */
    public static final int REQUEST_CODE_FIREBASE_AUTH = 101;
    /**
     * Input given to loginLauncher when the pro-member bottom sheet was asked for while logged
     * out; the login result handler compares against it to open the sheet afterwards. The other
     * input used is "login".
     */
    private static final String SHOW_BOTOMSHEET="showBottomSheet";
    /**
     * Reaction labels indexed by reaction number, with index 0 empty so numbers 1 to 6 index the
     * array directly; getReactionItemForPosition uses them as fallback names.
     */
    private static final String[] REACTION_STRINGS = {"", "Like", "Love", "Haha", "Wow", "Sad", "Angry"};

    /**
     * Public because checkIfRecyclerReachedBottom reads it from whichever fragment
     * NewsDetailActivity.currentFragment points to, which can be another instance.
     */
    public LinearLayoutManager layoutManager;
    private ViewHolder holder;
    /**
     * Set in initializeViews only when post is a News; it refers to the same object as post.
     */
    private News newsPost;
    /**
     * Read once in onCreate from the module settings; it decides whether the comment input is
     * shown, is passed to the adapter, and gates scroll-triggered comment loading.
     */
    private boolean allowShowingComments;
    private Runnable runnable;
    private FragmentActivity mActivity;
    /**
     * Users offered in the mention picker, deduplicated by setCommentedUsers. While it is null,
     * typing @ does not open the picker.
     */
    private List<NewsCommentReply> commentedUsers;
    /**
     * Mentions of the comment being sent. Rebuilt from the text spans when sending, read to build
     * the mention key string and to recolour restored text after a failed send, and replaced with
     * an empty list 500 ms after a successful send.
     */
    private List<EsanaMentionObject> mentionObjectList;
    private int fragmentPosition;
    /**
     * Throttle flag: showCommentView records the input height only while this is true and turns it
     * back on one second later.
     */
    private boolean enableView;

    /**
     * Tracks the keyboard state seen by the global layout listener, so the comment box is shown
     * once when the keyboard rises rather than on every layout pass.
     */
    private boolean isKeyboardUp = false;
    private boolean hasTouched = false;
    @Getter
    private MotionLayout motionLayoutParent;
    /**
     * Becomes true after the first showProgressIfLongNews run. It also lets the bottom-reached
     * check load comments while the first visible item is still position 0.
     */
    private boolean isLoadingViewEnabled = false;
    /**
     * Short reaction sound created in onViewCreated from a raw resource. It is separate from the
     * activity's player that plays article audio.
     */
    private MediaPlayer mp;
    private int newsId;
    /**
     * Created in onCreate on the main thread; playCycle posts its 100 ms progress updates through
     * it.
     */
    private Handler handler;
    @Getter
    private HashMap<String, Integer> emojiReactionMap;
    @Getter
    private HashMap<String, Integer> gifMap;
    private NewsDetailContentAdapter contentAdapter;
    private BaseFeature post;
    /**
     * Static, so one listener is shared by every instance and the last setOnCommentListener call
     * wins. It is notified from onCommentAddedSuccess.
     */
    public static OnUserCommentListener commentListener;
    private boolean isSoundOn = true;
    private boolean firstPlay = true;
    private ImageView imgSpeakerIcn;
    /**
     * Set to true on every play/pause toggle; setPlaySpeedChanger accepts taps only while it is
     * true.
     */
    private boolean enablePlaySpeadChange = true;
    /**
     * URL of the first "voice" content item, found by getAudioUrlFromNewsObject.
     */
    private String audioUrl;
    /**
     * Set in the player's prepared listener. Until then play taps only show a loading toast.
     */
    private boolean isAudioLoaded = false;
    private SettRenderingEngine settRenderingEngine;
    private int countTypedMentionWord;
    /**
     * Adapter position of the comment being replied to, refreshed in resetMentionList; -1 until a
     * reply is started.
     */
    private int repPosition = -1;
    /**
     * Index of the character just typed, or the index before a single deleted character, computed
     * in beforeTextChanged; -1 after the box is emptied.
     */
    private int breakPoint = -1;
    /**
     * Ad-request flags kept across recreation through the saved-instance bundle.
     */
    private boolean topAdRequested;
    private boolean bottomAdRequested;
    private SharedPreferences preferences;
    private ShareActionProvider provider;
    /**
     * Assigned in registerContract from onViewCreated. Click handlers set earlier in
     * initializeViews launch it only after the user taps, by which time it is assigned.
     */
    private ActivityResultLauncher<String> loginLauncher;
    private ActivityResultLauncher<ProMemberBottomSheetDetails> showLauncher;
    /**
     * Last stored reaction of the user on this post, as read by addReactionToPost; its callbacks
     * use its reaction id and post id.
     */
    private UserReactions reactionById;
    /**
     * Bottom-sheet details held while login runs, so the login result handler can open the sheet
     * once the user is signed in.
     */
    private ProMemberBottomSheetDetails proMember;
    //Mention Adapter
    private MentionUserListAdapter mentionUserListAdapter;
    /**
     * Container of the mention list, looked up on first use in loadMentioningUserList;
     * showHideMentionList does nothing while it is null.
     */
    private ConstraintLayout wrapperView;

    /**
     * The public no-argument constructor lets the fragment manager recreate the fragment;
     * arguments come only through getInstance. enableView starts true so the first showCommentView
     * call records the input height.
     */
    public DetailNewsFragment() {
        enableView = true;
        breakPoint=-1;
    }

    /**
     * Callers pass a News, since onCreateView, onPause and others cast post to News without a
     * check. The post travels as a Serializable argument, so it survives recreation together with
     * the pager position.
     */
    public static DetailNewsFragment getInstance(BaseFeature newsObject, int fragmentPosition) {
        DetailNewsFragment fragment = new DetailNewsFragment();
        Bundle args = new Bundle();
        args.putSerializable(NEWS_OBJECT, newsObject);
        args.putInt(FRAGMENT_POSITION, fragmentPosition);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        mActivity = (FragmentActivity)activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        settRenderingEngine = new SettRenderingEngine(mActivity);
        // Opaque preference file name; the same name is used in getMyCommentsFromAi and
        // checkIfRecyclerReachedBottom, so all three read one file.
        preferences = Utils.getSharedPreference(mActivity, "72d016bc-e62a-11eb-ba80-0242ac130004");
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            post = (BaseFeature) bundle.getSerializable(NEWS_OBJECT);

            fragmentPosition = bundle.getInt(FRAGMENT_POSITION);
        }
        // Read once here; the motion-layout listener reads the setting again on each transition
        // instead of this field.
        allowShowingComments = lk.bhasha.helakuru.news_module.util.Utils.getCommentsVisibilityStatus(mActivity);
        setHasOptionsMenu(true);
        // Created during onCreate on the main thread, so posted runnables run on the UI thread.
        handler = new Handler();
        emojiReactionMap = new HashMap<>();
        // setReactionMaps creates a new map, so the one assigned just above is replaced right
        // away.
        setReactionMaps();
        setupGifMap();
        getMyPostReactions();
        getMyCommentReactions();

    }
    /**
     * This fetches the user's comments from the API only when the local store has none and the
     * user is logged in. The fetch runs on a separate thread.
     */
    private void getMyCommentsFromAi(){
        // Local variable with the same name as the field, opened with the same file name.
        SharedPreferences preferences=Utils.getSharedPreference(mActivity,"72d016bc-e62a-11eb-ba80-0242ac130004");
        NewsRoomDb newsRoomDb = NewsRoomDb.getInstance(mActivity);
        NewsDbService.getMyComments(mActivity,
                commentReactionList -> {
                    // A network fetch happens only when the local store returns an empty list and
                    // the user is logged in; a non-empty list leaves everything as it is.
                    if(commentReactionList.size()==0){
                        if (((HelakuruApplication) mActivity.getApplication()).loginSupport.checkIfUserLogged()) {
                            // The API call runs on a plain thread, and its completion switches
                            // back with runOnUiThread because adapter updates must happen on the
                            // main thread.
                            Thread thread = new Thread(() -> {
                                NewsDbService.getMyCommentsFromApi(mActivity,preferences,newsRoomDb,()->{
                                    mActivity.runOnUiThread(()->{
                                        contentAdapter.notifyDataSetChanged();
                                    });

                                });

                            });
                            thread.start();
                        }
                    }

                }
        );

    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The post is cast to News to pass its category to ViewAnimation, whose constructor
        // receives the root view twice.
        mActivity = getActivity();
        View view = inflater.inflate(R.layout.fragment_detail_news_new, container, false);
        initializeViews(view);
        ViewAnimation viewAnimation = new ViewAnimation(mActivity, view, view, ((News) post).getCategory());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!NewsDetailActivity.isFirstTimePlay){
            NewsDetailActivity.isFirstTimePlay = true;
            checkAndPlayAudio();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (((News) post).getCategory() == 3 && ((NewsDetailActivity) mActivity).getMediaPlayer() != null && ((NewsDetailActivity) mActivity).getMediaPlayer().isPlaying()) {
            ((NewsDetailActivity) mActivity).getMediaPlayer().pause();
            holder.imgPlayPause.setImageResource(R.drawable.icon_play_esana);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(TOP_AD_REQUESTED_FLAG, topAdRequested);
        outState.putBoolean(BOTTOM_AD_REQUESTED_FLAG, bottomAdRequested);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            topAdRequested = savedInstanceState.getBoolean(TOP_AD_REQUESTED_FLAG);
            bottomAdRequested = savedInstanceState.getBoolean(BOTTOM_AD_REQUESTED_FLAG);
        }
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Keys are lower-case reaction names; setupGifMap uses the same six keys for the animated
     * versions.
     */
    private void setReactionMaps() {
        emojiReactionMap = new HashMap<>();
        emojiReactionMap.put("like", R.drawable.like);
        emojiReactionMap.put("love", R.drawable.heart);
        emojiReactionMap.put("haha", R.drawable.ha_ha);
        emojiReactionMap.put("wow", R.drawable.wow);
        emojiReactionMap.put("sad", R.drawable.sad);
        emojiReactionMap.put("angry", R.drawable.angry);
    }

    private void setupGifMap() {
        gifMap = new HashMap<>();
        gifMap.put("like", R.drawable.like_min);
        gifMap.put("love", R.drawable.heart_min);
        gifMap.put("haha", R.drawable.ha_ha_min);
        gifMap.put("sad", R.drawable.sad_min);
        gifMap.put("angry", R.drawable.angry_min);
        gifMap.put("wow", R.drawable.wow_min);
    }

    private void setEmojiSentView() {

        // The popup shows the adapter's gif reactions in the order 2, 3, 4, 5, 6 and then 1, with
        // each reaction one tenth of the screen width, e.g. 108 px on a 1080 px screen.
        final int width = Utils.getScreenWidth(mActivity);
        ReactionsConfig config = new ReactionsConfigBuilder(mActivity)
                .withReactions(new int[]{
                        NewsDetailContentAdapter.gifReactions[2],
                        NewsDetailContentAdapter.gifReactions[3],
                        NewsDetailContentAdapter.gifReactions[4],
                        NewsDetailContentAdapter.gifReactions[5],
                        NewsDetailContentAdapter.gifReactions[6],
                        NewsDetailContentAdapter.gifReactions[1]})
                .withPopupColor(ContextCompat.getColor(mActivity, R.color.white))
                .withPopupAlpha(255)
                .withReactionSize((int) (width * 1. / (10)))
                .build();


        // The selection callback returns true in every branch. When online, logged out and given a
        // position of 0 or more it launches login; when offline it only shows a toast.
        ReactionPopup popup = new ReactionPopup(mActivity, config, (pos) -> {
            if (Utils.isNetworkAvailable(mActivity)) {
                if (!((HelakuruApplication) mActivity.getApplication()).loginSupport.checkIfUserLogged()) {
                    if (pos >= 0) {
                        loginLauncher.launch("login");
                        return true;
                    }

                }

            } else {
                Toast.makeText(mActivity, "No internet connection!", Toast.LENGTH_SHORT).show();
            }

            return true;
        });

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FIREBASE_AUTH) {
            if (resultCode == Activity.RESULT_OK) {
                // user is now authenticated
                if (mActivity instanceof NewsDetailActivity) {
                    NewsDetailActivity.logStatus = 1;
                    // Both branches of the ternary give index + 3, so the loop covers three pager
                    // slots: with a current index of 5, i runs over 4, 5 and 6, and login is
                    // launched once for each slot that holds a fragment.
                    int index = ((NewsDetailActivity) mActivity).getCurrentIndex() - 1;
                    int next = index == 0 ? index + 3 : index + 1 + 2;
                    for (int i = index; i < next; i++) {
                        if (((NewsDetailActivity) mActivity).getViewPagerFragment(i) != null) {
                            loginLauncher.launch("login");
                        }
                    }
                }else{
                    loginLauncher.launch("login");
                }

            } else {
                // handle sign in failure (e.g. user cancelled it's fine)
                NewsDetailActivity.logStatus = -1;
            }
        }
    }

    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item) {
        // call NewsDetailContentAdapter API
        if (contentAdapter != null)  {
            if (((HelakuruApplication) mActivity.getApplication()).loginSupport.checkIfUserLogged()) {
                contentAdapter.reportComment(item.getGroupId(), item.getItemId());
            } else {
                loginLauncher.launch("login");
            }
        }
        return true;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_news_digest, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    /**
     * Builds a plain-text share intent from the post's share URL with a language suffix appended
     * directly, "sin" when the selected language is "si" and "eng" otherwise. Nothing is applied
     * while provider is null.
     */
    private void doShareUpdate() {
        if (post instanceof News) {
            String shareLinkStr = ((News) post).getShare_url() + "";
            String shareSubUrl = Utils.getSelectedLanguage(mActivity).equals("si") ? "sin" : "eng";
            shareLinkStr = shareLinkStr + shareSubUrl;
            String shareLink = String.format(Locale.getDefault(), shareLinkStr);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType(SHARE_LINK_TYPE);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareLink);
            if (provider != null) {
                provider.setShareIntent(shareIntent);
            }

        }

    }

    /**
     * Static setter: the listener applies to every instance, and a later call replaces an earlier
     * one.
     */
    public static void setOnCommentListener(OnUserCommentListener listener) {
        commentListener = listener;
    }

    /**
     * Builds the whole view state in a fixed order: holder, motion listener, keyboard listener,
     * list manager, content items and adapter, scroll listeners, delayed loading check, profile
     * picture, send button, text watcher, notification-driven comment loading, and finally the
     * user's own comments.
     */
    private void initializeViews(View mainView) {

        holder = new ViewHolder(mainView);
        motionLayoutParent = mainView.findViewById(R.id.scrollview_detail_news);
        motionLayoutParent.setTransitionListener(new TransitionAdapter() {
            @Override
            public void onTransitionStarted(MotionLayout motionLayout, int startId, int endId) {
                super.onTransitionStarted(motionLayout, startId, endId);
                holder.layoutVoicePlayer.setBackgroundColor(getResources().getColor(R.color.color_bg_audio_player));

            }

            @Override
            public void onTransitionChange(MotionLayout motionLayout, int startId, int endId, float progress) {
                super.onTransitionChange(motionLayout, startId, endId, progress);
                holder.layoutVoicePlayer.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_player_control_part, null));
                if (lk.bhasha.helakuru.news_module.util.Utils.getCommentsVisibilityStatus(mActivity)) {

                    // While any transition is running the comment box is shown when comments are
                    // enabled; the setting is read again from preferences on each callback.
                    showCommentView(true);

                }


            }

            @Override
            public void onTransitionCompleted(MotionLayout motionLayout, int currentId) {
                super.onTransitionCompleted(motionLayout, currentId);
                // At the end state the player switches to its compact backgrounds and the
                // bottom-reached check runs, which can load comments; at the start state the
                // comment box is hidden.
                if (currentId == R.id.end) {
                    holder.layoutVoicePlayer.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_player_control_bottom_right_corner, null));
                    holder.imgVoiceNews.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_small_image_player, null));
                    holder.viewTimeBackView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_big_time_view, null));

                    if (lk.bhasha.helakuru.news_module.util.Utils.getCommentsVisibilityStatus(mActivity)) {
                        showCommentView(true);
                    }
                    checkIfRecyclerReachedBottom();

                } else if (currentId == R.id.start) {
                    holder.layoutVoicePlayer.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_player_control_part, null));
                    holder.imgVoiceNews.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_image_voice_news, null));
                    holder.viewTimeBackView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_big_time_view, null));


                    if (lk.bhasha.helakuru.news_module.util.Utils.getCommentsVisibilityStatus(mActivity)) {
                        showCommentView(
                                false);
                    }
                }
            }

            @Override
            public void onTransitionTrigger(MotionLayout motionLayout, int triggerId, boolean positive, float progress) {
                super.onTransitionTrigger(motionLayout, triggerId, positive, progress);

            }
        });
        // set keyboard listener
        holder.layoutParent.getViewTreeObserver().

                addOnGlobalLayoutListener(() ->

                {
                    // The keyboard counts as open when the hidden part of the window exceeds 15%
                    // of the root height: with a root of 2000 px and a visible bottom of 1200 px,
                    // 800 > 300. Only the closed-to-open change calls showCommentView(true);
                    // closing just resets the flags.
                    Rect r = new Rect();
                    int activityHeight;
                    holder.layoutParent.getWindowVisibleDisplayFrame(r);

                    activityHeight = holder.layoutParent.getRootView().getHeight();
                    if (activityHeight - r.bottom > activityHeight * 0.15) {
                        // if more than 15% of the screen is used by the keyboard then we'll assume the keyboard is visible
                        if (!isKeyboardUp) {
                            isKeyboardUp = true;
                            showCommentView(true);
                        }
                    } else {
                        if (isKeyboardUp) {
                            hasTouched = false;
                            isKeyboardUp = false;
                        }
                    }
                });

        // The layout manager has to be set before the adapter is attached below.
        holder.progressBar.setVisibility(View.GONE);
        layoutManager = new LinearLayoutManager(mActivity);
        holder.layoutParent.setLayoutManager(layoutManager);

        // The content setup runs only for News posts; otherwise contentAdapter stays null while
        // later code such as checkIfRecyclerReachedBottom still uses it.
        if (post instanceof News) {
            newsPost = (News) post;
            newsId = newsPost.getId();
            // A tap on the profile picture launches login when logged out and does nothing when
            // logged in.
            holder.imgProfile.setOnClickListener(view -> {

                if (!((HelakuruApplication) mActivity.getApplication()).loginSupport.checkIfUserLogged()) {

                    loginLauncher.launch("login");

                }
            });

            // Runs before the adapter is created, because the adapter is built from the content
            // list that now holds the extra header, footer and comment items.
            addViewObjects(newsPost);
            // Category 3 is the voice layout: the thumbnail is loaded as a bitmap first and, 200
            // ms after it arrives, replaced by the full cover. isAdded is checked again inside the
            // delay because the fragment may be detached by then.
            if (newsPost.getCategory() == 3) {
                if (isAdded()) {
                    GlideApp
                            .with(mActivity)
                            .asBitmap()
                            .dontTransform()
                            .load(newsPost.getThumb())
                            .apply(new RequestOptions().centerCrop())
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    holder.imgVoiceNews.setImageBitmap(resource);
                                    new Handler().postDelayed(() -> {
                                        if(isAdded()) {
                                            lk.bhasha.helakuru.news_module.util.Utils.loadOrginalImage(mActivity, newsPost.getCover(), holder.imgVoiceNews);
                                        }
                                    },200);
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            });
                }

                // The audio URL is read before card items are removed from the same list.
                getAudioUrlFromNewsObject(newsPost);
                removeAudioObjectFromNewsContent(newsPost);
            } else {
                // Layout description 0 removes the motion scene, so non-voice articles get no
                // collapsing player; the player card is hidden and audio left over from a previous
                // voice article is stopped.
                motionLayoutParent.loadLayoutDescription(0);
                holder.viewPlayerBack.setVisibility(View.GONE);
                checkAndStopPlayer();
            }

            // The fragment is passed twice, once as the fragment and once as the
            // ActivityLaunchServiceCallBack that receives doLogin and showBottomSheet.
            contentAdapter = new NewsDetailContentAdapter(mActivity, this, (News) post, allowShowingComments,this);
            holder.layoutParent.setAdapter(contentAdapter);
            holder.layoutParent.setVisibility(View.VISIBLE);

            // The clicked object is a NewsComment or a NewsCommentReply. For a reply its parent
            // comment id is used, so answering a reply attaches to the same top-level comment;
            // each field is read from the matching type.
            contentAdapter.setOnReplyClickListener((object, position) -> {
                int commentId;
                String userName;
                String imgUrl;
                String miId;
                boolean isPro;
                if (object instanceof NewsComment) {
                    commentId = ((NewsComment) object).getId();
                } else {
                    commentId = ((NewsCommentReply) object).getCommentId();
                }

                if (object instanceof NewsComment) {
                    userName = ((NewsComment) object).getUserName();
                } else {
                    userName = ((NewsCommentReply) object).getUserName();
                }

                if (object instanceof NewsComment) {
                    imgUrl = ((NewsComment) object).getUserProfilePicture();
                } else {
                    imgUrl = ((NewsCommentReply) object).getUserProfilePicture();
                }

                if (object instanceof NewsComment) {
                    miId = ((NewsComment) object).getMi();
                } else {
                    miId = ((NewsCommentReply) object).getMi();
                }
                if (object instanceof NewsComment) {
                    isPro = ((NewsComment) object).isPpg();
                } else {
                    isPro = ((NewsCommentReply) object).isPpg();
                }
                // The ppg flag is inverted before it goes on the mention span, the same inversion
                // setMentionsToOngoingComment applies.
                isPro = !isPro;

                Utils.sendActionToAnalytics(mActivity, "news_detail_action", "news_comment_reply", "comment id - " + commentId, newsPost.getId());
                Utils.sendActionToAnalytics(mActivity, "Esana_Comment_Reply_Posted", "news_comment_reply", newsPost.getTitleSi(), newsPost.getId());
                // The "Replying to <b>name</b>" text goes through the rendering engine and then
                // Html.fromHtml, so the name shows in bold.
                holder.txt_reply_name.setText(Html.fromHtml(settRenderingEngine.getSettString(String.format(Locale.getDefault(), "Replying to <b>%s</b>", userName))));
                holder.txt_reply_name.setVisibility(View.VISIBLE);
                holder.replyRemoveText.setVisibility(View.VISIBLE);
                holder.commentDivider.setVisibility(View.VISIBLE);
                // This static id is how addCommentToPost tells a reply from a top-level comment;
                // it stays set until onCommentAddedSuccess or the cancel button clears it.
                NewsDetailContentAdapter.commentingId = String.valueOf(commentId);
                Utils.showKeyboard(holder.edtComment);
                showCommentView(true);
                // The box is prefilled with the replied user's name as a mention span, and the
                // position is kept for refreshing that row after sending.
                setReplyMention(userName, miId, imgUrl, isPro);
                repPosition = position;


            });
        }
        // The comment box is shown from the start; the scroll-state listener below hides it again
        // while the list moves.
        showCommentView(true);
        // On API 23 and later the view's scroll-change listener is used, and older versions use
        // RecyclerView's onScrolled; both run the bottom-reached check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            holder.layoutParent.setOnScrollChangeListener((View.OnScrollChangeListener) (View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) -> {
                checkIfRecyclerReachedBottom();

            });


        } else {
            holder.layoutParent.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@androidx.annotation.NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    checkIfRecyclerReachedBottom();
                }


            });
        }
        // State 0 is RecyclerView's idle state, so the comment box slides away while scrolling and
        // returns when scrolling stops.
        holder.layoutParent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                showCommentView(newState == 0);

            }
        });
        // One second after setup, showProgressIfLongNews adds a comment loading row when the last
        // visible item is not the comment button.
        new Handler().

                postDelayed(this::showProgressIfLongNews, 1000)

        ;

        // The profile picture is loaded only when login was not cancelled (logStatus -1) and the
        // auth library has a current user.
        if (NewsDetailActivity.logStatus != -1) {
            FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
            if (firebaseAuth.getCurrentUser() != null) {
                loadProfilePic();
            }

        }
        setCommentSentView();
        // Tracks @-mentions while typing. Under the TextWatcher contract the second to fourth
        // arguments of beforeTextChanged are start, count of replaced characters and count of new
        // characters, whatever their local names.
        holder.edtComment.addTextChangedListener(new TextWatcher() {
            int start=-1;
            String initialChar = null;
            int initCursorPosition=0;
            @Override
            public void beforeTextChanged(CharSequence s, int afterLengthe, int beforeLength, int countTyped) {
                // Count 1 with 0 new characters is a single-character deletion at afterLengthe,
                // e.g. deleting the "a" at index 4 of "hi @a" gives start 4 and breakPoint 3.
                if (beforeLength == 1 && countTyped==0) {
                    start = afterLengthe;
                    breakPoint = afterLengthe - 1;
                    Log.d("DetailNewsFragment", "before Break Point backspace: " + breakPoint);
                } else {
                    // For typing, breakPoint is the index of the new character: typing "@" at the
                    // end of "hi " (start 3, replacing 0) gives 3.
                    breakPoint = afterLengthe + beforeLength;
                    start=-1;
                }
                // The old text and cursor are kept so onTextChanged can tell which character was
                // deleted.
                initialChar = String.valueOf(s);
                initCursorPosition = holder.edtComment.getSelectionStart();
                Log.d("DetailNewsFragment", "before Break Point: " + breakPoint);
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A cursor that did not move forward means a deletion; when the character before
                // the old cursor was "@", the mention list is hidden. For "hi @" with the cursor
                // at 4, backspace moves it to 3 and the character at 3 is "@".
                int currentCursor = holder.edtComment.getSelectionStart();
                if (currentCursor != -1) {
                    int deletedCount = (currentCursor - initCursorPosition);
                    if (deletedCount <= 0 && initCursorPosition > 0) {
                        char deleteChar = initialChar.charAt(initCursorPosition - 1);
                        Log.d("DetailNewsFragment", "onTextChanged deletedChar: " + deleteChar);
                        if (String.valueOf(deleteChar).equals("@")) {
                            showHideMentionList(false);
                        }
                    }
                }
                // The text is split on whitespace and the last word starting with "@" and longer
                // than one character sets the filter: "hi @jo" filters by "jo" and sets
                // countTypedMentionWord to 2.
                String[] keyWords = s.toString().split("\\s+");
                String tag = null;
                for (String key : keyWords) {
                    if (key.startsWith("@") && key.length() > 1) {
                        tag = key.substring(1);
                    }
                }
                if(tag != null){
                    filterMentionList(tag);
                    countTypedMentionWord = tag.length();

                }
                Log.d("DetailNewsFragment", "OnChange Break Point: " + breakPoint);
                Log.d("DetailNewsFragment", "OnChange Break count: " + countTypedMentionWord);
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (s != null && !s.toString().isEmpty()) {
                        String lastTypedString = s.toString();
                        // The character at breakPoint is checked: if it is "@" and commented users
                        // are set, the picker opens and the typed-length counter restarts at 0,
                        // e.g. breakPoint 3 in "hi @".
                        if (lastTypedString.length() > breakPoint) {

                            String typedAtSign = lastTypedString.substring(breakPoint, breakPoint + 1);

                            if (typedAtSign.equals("@") && commentedUsers != null) {
                                loadMentioningUserList();
                                countTypedMentionWord = 0;
                            }
                            // After a single-character deletion that ends at or falls inside a
                            // mention span, the rest of that span is deleted, so mentions
                            // disappear as a whole: with "John " spanned 0–4, removing the space
                            // at 4 gives start 4 = spanEnd and "John" goes too.
                            if (start != -1) {
                                EsanaForegroundColorSpanWithId[] spans = s.getSpans(0, s.length(), EsanaForegroundColorSpanWithId.class);
                                for (EsanaForegroundColorSpanWithId span : spans) {
                                    int spanStart = s.getSpanStart(span);
                                    int spanEnd = s.getSpanEnd(span);
                                    if (start == spanEnd || (start < spanEnd && start >= spanStart)) {
                                        // Deleting from the Editable calls this watcher again; the
                                        // break stops after the first matching span.
                                        s.delete(spanStart, spanEnd);

                                        start = -1;
                                        break;
                                    }
                                }

                            }


                        }
                    } else if (s != null && s.toString().isEmpty()) {
                        // An emptied box resets every piece of mention state and hides the picker.
                        start = -1;
                        countTypedMentionWord = 0;
                        breakPoint = -1;
                        showHideMentionList(false);


                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        // The static showComments flag marks a launch that should open comments; the first
        // fragment to see it loads them after one second and clears the flag so other pages do
        // not.
        if (NewsDetailActivity.showComments) {
            new Handler().postDelayed(() -> {
                contentAdapter.getComments(true);
                Utils.sendActionToAnalytics(mActivity, "news_detail_load", "loading_comments", "from_notification_load_comments", getPost().getId());
            }, 1000);
            NewsDetailActivity.showComments = false;
        }


        // When comments are disabled the input area is removed from layout entirely.
        holder.commentBg.setVisibility(allowShowingComments ? View.VISIBLE : View.GONE);
       getMyCommentsFromAi();
    }

    /**
     * The list grows by 62 dp per user up to 800 px: at a density of 2.0, 3 users give 3 × 124 =
     * 372 px, and 10 users give 1240 px, which is capped at 800. Zero users hide it.
     */
    public void changeListVIewHeight(int itemCount, ConstraintLayout listView) {
        if (itemCount > 0) {
            listView.setVisibility(View.VISIBLE);
            int height = Math.min(itemCount * Utils.dpToPx(mActivity, 62), 800);
            listView.getLayoutParams().height = height;
            listView.requestLayout();

        } else {
            listView.setVisibility(View.GONE);
        }
    }

    public void showHideMentionList(boolean show) {
        if (wrapperView != null) {
            if (show) {
                wrapperView.setVisibility(View.VISIBLE);
            } else {
                wrapperView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Callers check that commentedUsers is not null. Each call creates a new adapter; tapping the
     * backdrop hides it, while the wrapper's empty click listener keeps taps on the list from
     * reaching the backdrop. Picking a user inserts the mention and hides the sheet.
     */
    private void loadMentioningUserList() {
        View viewBackDrop = holder.viewBottomSheet;
        if (viewBackDrop != null) {
            if (wrapperView == null) {
                wrapperView = viewBackDrop.findViewById(R.id.wrapper_view_mention_list);
            }
            changeListVIewHeight(commentedUsers.size(), wrapperView);
            viewBackDrop.setOnClickListener(v -> v.setVisibility(View.GONE));
            wrapperView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            viewBackDrop.setVisibility(View.VISIBLE);
            RecyclerView rvCommentedUserList = viewBackDrop.findViewById(R.id.rv_list_mention_users);
            rvCommentedUserList.setLayoutManager(new LinearLayoutManager(mActivity));
            mentionUserListAdapter = new MentionUserListAdapter(mActivity, commentedUsers,this);
            rvCommentedUserList.setAdapter(mentionUserListAdapter);
            mentionUserListAdapter.setMentionUserListener(object -> {
                setMentionsToOngoingComment(object);
                viewBackDrop.setVisibility(View.GONE);
            });
        }
    }

    /**
     * Filtering runs through the adapter's Filter, which under the Android Filter contract
     * publishes results asynchronously; before the picker has been opened nothing happens.
     */
    private void filterMentionList(String keyWord) {
        if (mentionUserListAdapter != null) {
            mentionUserListAdapter.getFilter().filter(keyWord);
        }
    }

    /**
     * Replaces the whole box text with "name " and starts a new mention list. Only the name
     * carries the span, and SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed after it uncoloured.
     */
    public void setReplyMention(String userName, String mi_id, String imageUrl, boolean isPro) {

        mentionObjectList = new ArrayList<>();
        Spannable userTag = new SpannableString(userName + " ");

        userTag.setSpan(new EsanaForegroundColorSpanWithId(mActivity.getResources().getColor(R.color.color_mention_blue), mi_id, imageUrl, isPro)
                , 0, userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.edtComment.setText(userTag);
        // Focus and selection are posted so they run after the new text is laid out; the cursor
        // goes to the end.
        holder.edtComment.post(()->{
            holder.edtComment.requestFocus();
            holder.edtComment.setSelection(holder.edtComment.getText().length());
            Utils.showKeyboard(holder.edtComment);
        });

    }

    public void setMentionsToOngoingComment(NewsCommentReply object) {
        try {
            if (mentionObjectList == null) {
                mentionObjectList = new ArrayList<>();
            }
            Spannable editorText = holder.edtComment.getText();
            Spannable userTag = new SpannableString(object.getUserName() + " ");
            userTag.setSpan(new EsanaForegroundColorSpanWithId(mActivity.getResources().getColor(R.color.color_mention_blue), object.getMi(), object.getUserProfilePicture(), !object.isPpg())
                    , 0, object.getUserName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableStringBuilder editor = new SpannableStringBuilder(editorText);
            // The start of "@…" is breakPoint − countTypedMentionWord. For "hi @jo" after typing
            // "o", breakPoint is 5 and the count is 2, so position 3 (the "@"); indices 3–5 are
            // deleted and "John " is inserted, giving "hi John ".
            int mentionPosition = (breakPoint + 1) - countTypedMentionWord - 1;
            editor.delete(mentionPosition, breakPoint + 1);
            // When breakPoint is not before the old length, the tag is appended at the end instead
            // of inserted.
            if (breakPoint < editorText.length()) {
                editor.insert(mentionPosition, userTag);

            } else {
                editor.append(userTag);
            }
            holder.edtComment.setText(editor);

            // The cursor goes just after the inserted tag, e.g. 3 + 5 = 8 in the example above.
            holder.edtComment.post(() -> {
                holder.edtComment.requestFocus();
                Log.d("DetailNewsFragment", "mention pos:" + mentionPosition + " Span length:" + userTag.length() + " total: " + holder.edtComment.getText().toString().length());
                holder.edtComment.setSelection((mentionPosition + userTag.length()));
                Utils.showKeyboard(holder.edtComment);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns each mention span into a "[MN@id]" token and rebuilds mentionObjectList in the same
     * order. The list is recreated first, so list index i matches span index i.
     */
    private String replaceMentionTagsAndCreateMentionList(Editable s) {
        mentionObjectList = new ArrayList<>();
        String editable = s.toString();
        int lengthBefore = editable.length();
        EsanaForegroundColorSpanWithId[] spans = s.getSpans(0, lengthBefore, EsanaForegroundColorSpanWithId.class);
        if (spans == null || spans.length == 0) {
            return editable;
        }

        // Spans are sorted by start so each replacement's length change can be carried to the
        // spans that follow.
        Arrays.sort(spans, new Comparator<EsanaForegroundColorSpanWithId>() {
            @Override
            public int compare(EsanaForegroundColorSpanWithId span1, EsanaForegroundColorSpanWithId span2) {
                return s.getSpanStart(span1) - s.getSpanStart(span2);
            }
        });

        StringBuilder stringBuilder = new StringBuilder(editable);

        int summaryLengthChange = 0;
        String miId;
        String imageUrl;
        int start;
        int end;
        String origin;

        // Example: "hi John and Ann" with John at 3–7 (id 42) and Ann at 12–15 (id 7). "[MN@42]"
        // is 3 longer than "John", so Ann's range moves to 15–18 and becomes "[MN@7]", giving "hi
        // [MN@42] and [MN@7]".
        for (int i = 0; i < spans.length; i++) {
            miId = spans[i].getId();
            imageUrl = spans[i].getProPic();
            start = s.getSpanStart(spans[i]);
            end = s.getSpanEnd(spans[i]);
            origin = editable.substring(start, end);

            createMentionObject(miId, origin, imageUrl, spans[i].isPro());

            if (i != 0) {
                start += summaryLengthChange;
                end += summaryLengthChange;

            }
            int idLengthDifference = mentionObjectList.get(i).getIdf().length() - origin.length();
            summaryLengthChange += idLengthDifference;

            stringBuilder.replace(start, end, mentionObjectList.get(i).getIdf());

        }
        return stringBuilder.toString();
    }

    /**
     * The visible name goes into both tag and userName, the token is "[MN@" + id + "]", and the
     * pro flag becomes "1" or "0".
     */
    private void createMentionObject(String miId, String nameTag, String imageUrl, boolean isPro) {
        if (mentionObjectList == null) {
            mentionObjectList = new ArrayList<>();
        }
        int currentPosition = mentionObjectList.size();
        String idf = "[MN@" + miId + "]";

        EsanaMentionObject mentionObject = new EsanaMentionObject();
        mentionObject.setId(miId);
        mentionObject.setTag(nameTag);
        mentionObject.setIdf(idf);
        mentionObject.setUserName(nameTag);
        mentionObject.setUserProfilePicture(imageUrl);
        mentionObject.setPro(isPro ? "1" : "0");

        mentionObjectList.add(mentionObject);
    }

    /**
     * A locally stored app user gives the picture with a placeholder; otherwise the auth library's
     * current user photo is used. The call in initializeViews is guarded by a non-null current
     * user.
     */
    private void loadProfilePic() {
        HelakuruUser helakuruUser = Utils.getHelakuruUser(mActivity);
            if (helakuruUser != null) {
                GlideApp
                        .with(mActivity)
                        .applyDefaultRequestOptions(new RequestOptions()
                                .apply(RequestOptions.circleCropTransform())
                                .placeholder(R.drawable.default_profile))
                        .load(helakuruUser.getProfilePic())
                        .into(holder.imgProfile);
            } else {
                GlideApp
                        .with(mActivity)
                        .applyDefaultRequestOptions(new RequestOptions()
                                .apply(RequestOptions.circleCropTransform()))
                        .load(FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl())
                        .into(holder.imgProfile);
            }
    }

    /**
     * Adds the visible frame's top (status bar) to the theme's actionBarSize, e.g. 63 + 147 = 210
     * px.
     */
    private int getStatusBarAndToolbarHeight() {
        Rect rectangle = new Rect();
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int statusBarHeight = rectangle.top;
        TypedValue tv = new TypedValue();
        mActivity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);

        return statusBarHeight + getResources().getDimensionPixelSize(tv.resourceId);

    }

    /**
     * Stops the activity's shared player only when a URL was recorded, then clears the URL so the
     * next voice article prepares its audio again.
     */
    private void checkAndStopPlayer() {
        if (((NewsDetailActivity) mActivity).getCurrentAudioUrl() != null) {
            if (((NewsDetailActivity) mActivity).getMediaPlayer() != null) {
                ((NewsDetailActivity) mActivity).getMediaPlayer().stop();
            }
            ((NewsDetailActivity) mActivity).setCurrentAudioUrl(null);
        }
    }


    // set visibility of three dots loading animation
    private void showProgressIfLongNews() {
        // Adds the comment loading row only when the last visible item exists and is not the
        // comment button and the network is up; the flag is set in every case, so the check does
        // not repeat.
        if (!isLoadingViewEnabled) {
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();



            if(contentAdapter!=null){
                News.Content content = contentAdapter.getItem(lastVisibleItemPosition);

                if(content!=null && !content.getType().equals("comment_button")) {
                    if(Utils.isNetworkAvailable(mActivity)) {
                        contentAdapter.setCommentLoadingView();
                    }

                }
            }

        }
        isLoadingViewEnabled = true;
    }

    /**
     * Loads comments when the last adapter item is visible and either the list has scrolled past
     * position 0 or the loading row was added, comments are not yet loaded and comments are
     * allowed. Example: 12 items, last visible 11, first visible 4 → load.
     */
    private void checkIfRecyclerReachedBottom() {
        if (NewsDetailActivity.currentFragment instanceof DetailNewsFragment) {
            DetailNewsFragment fragment = (DetailNewsFragment) NewsDetailActivity.currentFragment;
            // Positions come from the current pager fragment's layout manager, while the item
            // count comes from this fragment's adapter.
            int lastVisibleItemPosition = fragment.layoutManager.findLastVisibleItemPosition();
            int firstVisibleItemPosition = fragment.layoutManager.findFirstVisibleItemPosition();

            // this check will load comments into the recyclerview when you reach the last position of recyclerview
            if (lastVisibleItemPosition == contentAdapter.getItemCount() - 1 && (firstVisibleItemPosition != 0 || isLoadingViewEnabled) && !contentAdapter.isCommentsLoaded() && allowShowingComments) {
                SharedPreferences sharedpreferences = Utils.getSharedPreference(mActivity,"72d016bc-e62a-11eb-ba80-0242ac130004");
                // When "comment_sort_order_pref" holds 2, the value 0 is written to the separate
                // key "comment_sort_order_" before loading.
                int order = sharedpreferences.getInt("comment_sort_order_pref", 0);
                if(order==2){
                    sharedpreferences.edit().putInt("comment_sort_order_", 0).apply();
                }

                contentAdapter.getComments(false);

                Log.e("scroll_to_load_comments", "firstPos " + firstVisibleItemPosition + " lastPos" + lastVisibleItemPosition+" order"+order);
                Utils.sendActionToAnalytics(mActivity, "news_detail_load", "loading_comments", "scroll_to_load_comments", getPost().getId());

            }
        }
    }

    /**
     * Position 1 is where addViewObjects inserts the header item.
     */
    private void setLikeAndCommentCount() {
        contentAdapter.notifyItemChanged(1);
    }

    // if true show the comment section , otherwise hide
    public void showCommentView(boolean show) {
        // Showing moves the box to translation 0 and hiding moves it down by its own height. The
        // static commentInputHeight is written at most once per second through the enableView
        // throttle.
        animateView(holder.commentBg, show, holder.commentBg.getHeight());
        if (enableView) {
            NewsDetailActivity.commentInputHeight = holder.commentBg.getHeight();
            enableView = false;
            new Handler().postDelayed(() -> enableView = true, 1000);
        }
    }

    private void animateView(View view, boolean show, float hideTranslation) {

        view.animate()
                .setDuration(100)
                .translationY(show ? 0 : hideTranslation)
                .start();
    }

    /**
     * Send flow: login check, blank text ignored, profile id parsed, spans turned into tokens,
     * local comment inserted, request sent, box and reply header cleared, and the post's comment
     * count raised by one. Any exception, e.g. a non-numeric profile id, ends in an error toast.
     */
    private void addCommentToPost(Editable s) {
        if (!((HelakuruApplication) mActivity.getApplication()).loginSupport.checkIfUserLogged()) {
            loginLauncher.launch("login");
            return;
        }
        try {
            if (!s.toString().trim().equals("")) {
                int profileId = Integer.parseInt(Utils.getHelakuruUser(mActivity).getProfileId());
                // Must run before createCommentObject, which attaches the mentionObjectList built
                // here to the local comment.
                String commentString = replaceMentionTagsAndCreateMentionList(s);
                commentString = commentString.trim();
                Utils.sendActionToAnalytics(mActivity, "news_detail_action", "news_comment", ((HelakuruApplication) mActivity.getApplication()).loginSupport.getUserId(), newsId);
                Utils.sendActionToAnalytics(mActivity, "Esana_Comment_Posted", "news_comment", newsPost.getTitleSi(), newsId);
                NewsCommentReply commentObject = createCommentObject(commentString, profileId, NewsDetailContentAdapter.commentingId);
                int index = 0;
                if (contentAdapter != null) {
                    // The index where the adapter placed the local comment is kept so the response
                    // can update or remove that exact row.
                    index = contentAdapter.addComment(commentObject, NewsDetailContentAdapter.commentingId);
                }

                addComment(commentString, NewsDetailContentAdapter.commentingId, index);
                holder.edtComment.setText("");
                holder.edtComment.clearFocus();
                holder.txt_reply_name.setVisibility(View.GONE);
                holder.replyRemoveText.setVisibility(View.GONE);
                Utils.hideKeyboard(holder.edtComment);
                if (post instanceof News) {

                    ((News) post).setComments(((News) post).getComments() + 1);
                    setLikeAndCommentCount();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mActivity, "Error occurred please try again", Toast.LENGTH_SHORT).show();
        }

    }



    /**
     * An empty commentingId posts a top-level comment; any other value posts a reply. Top-level
     * text is sent as written, reply text goes through the rendering engine's reverse conversion,
     * and mentions go as a comma-separated id string.
     */
    private void addComment(String comment, String commentId, int index) {
        try {
            NewsClient newsClient = ServiceGenerator.createService(mActivity, NewsClient.class,true);
            String selectedLanguageSub = Utils.getSelectedLanguage(mActivity).equals("si") ? "sin" : "eng";
            String mentionKey = getMentionKeyArrayFromList(mentionObjectList);
            Call<ResponseBody> call;
            Type newsItemType;
            //Add comment
            if (commentId.equals("")) {
                call = newsClient.addComment(
                        String.format(Locale.getDefault(), "https://api.news.example/api/4.0/v2/news/%d/comment", newsId),
                        comment,
                        selectedLanguageSub, mentionKey
                );
                newsItemType = new TypeToken<ArrayList<NewsComment>>() {
                }.getType();
                NewsDetailActivity.commentId = "";
            }
            //Add reply
            else {
                int cmId = Integer.parseInt(commentId);
                int replyTo;
                // -1 is the id createCommentObject gives local comments; for such a parent, the id
                // saved from the last server response in NewsDetailActivity.commentId is used.
                if (cmId == -1) {
                    replyTo = Integer.parseInt(NewsDetailActivity.commentId);
                } else {
                    replyTo = cmId;
                }
                call = newsClient.addCommentReply(
                        String.format(Locale.getDefault(), "https://api.news.example/api/4.0/v2/news/%d/comment/%d/reply", newsId, replyTo),
                        settRenderingEngine.getReverseSettString(comment),
                        selectedLanguageSub, mentionKey
                );
                newsItemType = new TypeToken<ArrayList<NewsCommentReply>>() {
                }.getType();
                NewsDetailActivity.replyId = "";
            }

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // A non-null body is processed only when the JSON status code is 201. The
                    // "data" field may be an array, an object or an integer, and each shape
                    // updates the local row differently.
                    if (response.body() != null) {
                        //Success
                        try {
                            String jsonData = response.body().string();
                            Gson gson = new GsonBuilder().create();
                            if (!jsonData.equals("")) {
                                JSONObject jsonObject = new JSONObject(jsonData);
                                Status status = gson.fromJson(jsonObject.getJSONObject("status").toString(), Status.class);
                                if (status.getCode() == 201) {
                                    //Reprocess loaded objects
                                    if (jsonObject.get("data") instanceof JSONArray) {
                                        String data = jsonObject.getJSONArray("data").toString();
                                        if (!data.equals("")) {
                                            ArrayList<NewsCommentReply> newsItems = gson.fromJson(data, newsItemType);

                                            NewsComment addedNewComment = null;
                                            // Only a NewsComment element replaces the local row;
                                            // for replies the list holds NewsCommentReply items,
                                            // so addedNewComment stays null and the local row is
                                            // kept.
                                            if (newsItems.size() > 0 && newsItems.get(0) instanceof NewsComment) {
                                                addedNewComment = (NewsComment) newsItems.get(0);
                                            }
                                            // The index is checked against the current item count
                                            // because the list may have changed while the request
                                            // was running.
                                            if (index < contentAdapter.getItemCount()) {
                                                // remove added dummy comment object
                                                if (addedNewComment != null) {
                                                    contentAdapter.removeItemAtPosition(comment, index);
                                                    // add Server response comment object
                                                    contentAdapter.addComment(addedNewComment, commentId);
                                                    contentAdapter.saveMyComment(addedNewComment,commentId,false);
                                                    resetMentionList();
                                                }
                                            }
                                        }
                                    } else if (jsonObject.get("data") instanceof JSONObject) {
                                        String data = jsonObject.getJSONObject("data").toString();
                                        if (!data.equals("")) {
                                            NewsComment newsCommentReply = gson.fromJson(data, NewsComment.class);
                                            NewsComment addedNewComment = null;
                                            // An object with a comment text updates the local row
                                            // and stores its id for later replies; one with reply
                                            // text stores both the reply id and its parent id in
                                            // NewsDetailActivity and saves it as a reply.
                                            if (newsCommentReply.getComment() != null) {
                                                addedNewComment = newsCommentReply;
                                                if (index < contentAdapter.getItemCount()) {
                                                    NewsDetailActivity.commentId = String.valueOf(addedNewComment.getId());
                                                    contentAdapter.saveMyComment(addedNewComment,commentId,false);
                                                    contentAdapter.updateCommentAfterGettingResponse(newsCommentReply, index);
                                                    onCommentAddedSuccess(String.valueOf(addedNewComment.getNewsId()));
                                                    resetMentionList();
                                                }
                                            } else if (newsCommentReply.getReply() != null) {
                                                NewsDetailActivity.replyId = String.valueOf(newsCommentReply.getId());
                                                NewsDetailActivity.commentId = String.valueOf(newsCommentReply.getCommentId());
                                                contentAdapter.updateCommentAfterGettingResponse(newsCommentReply, index);
                                                contentAdapter.saveMyComment(newsCommentReply,commentId,true);
                                                onCommentAddedSuccess(String.valueOf(newsCommentReply.getNewsId()));
                                                resetMentionList();
                                            }
                                        }
                                    } else {
                                        // A bare integer is the new comment id, written into the
                                        // local row found by text and index.
                                        if (jsonObject.get("data") instanceof Integer) {
                                            int addedCommentId = 0;
                                            addedCommentId = jsonObject.getInt("data");
                                            contentAdapter.updateCommentId(comment, index, addedCommentId);
                                            onCommentAddedSuccess(String.valueOf(newsId));
                                            resetMentionList();
                                        }
                                    }
                                }

                            }


                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                        }
                        //UnSuccess
                    } else if (response.code() == 401) {
                        //Refresh Auth Token
                        lk.bhasha.helakuru.news_module.util.Utils.logPuvathUser(mActivity, preferences, new AuthTokenListner() {
                            @Override
                            public void onSuccess() {
                                if (NewsDetailActivity.logStatus == 1) {
                                    addComment(comment, commentId, index);
                                } else {
                                    onMessageSentFailed(comment, index, !commentId.equals(""));
                                }
                            }

                            @Override
                            public void onFailed() {
                            }
                        });
                    } else {
                        onMessageSentFailed(comment, index, !commentId.equals(""));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A transport failure removes the local row and puts the text back for another
                    // attempt.
                    onMessageSentFailed(comment, index, !commentId.equals(""));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetMentionList() {
        // The mention list is replaced with an empty one after a 500 ms delay, while the reply id
        // and the replied row refresh happen at once; repPosition keeps its value.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mentionObjectList = new ArrayList<>();
            }
        },500);
        NewsDetailContentAdapter.replyingId = "";
        try {
            if (repPosition != -1) {
                contentAdapter.notifyItemChanged(repPosition);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Checks the field for null but iterates the parameter; the only caller passes the field
     * itself. Ids 42 and 7 give "42,7", an empty list gives "", and a null field gives null.
     */
    private String getMentionKeyArrayFromList(List<EsanaMentionObject> mentionObjectList) {
        if (this.mentionObjectList != null) {
            StringBuilder keys = new StringBuilder();
            for (int i = 0; i < mentionObjectList.size(); i++) {
                if (i == mentionObjectList.size() - 1) {
                    keys.append(mentionObjectList.get(i).getId());
                } else {
                    keys.append(mentionObjectList.get(i).getId()).append(",");
                }
            }
            return keys.toString();
        }
        return null;
    }

    /**
     * Serializes comment, language and, when present, the mention list into a JSON request body
     * with a UTF-8 JSON media type.
     */
    private RequestBody createRequestBodyForAddCommentRequest(String commentTxt, String lang) {
        Gson gson = new Gson();
        AddCommentRequest request = new AddCommentRequest();
        request.setComment(commentTxt);
        request.setLang(lang);
        if (mentionObjectList != null && !mentionObjectList.isEmpty()) {
            request.setMentions(mentionObjectList);
        }
        String json = gson.toJson(request);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        return RequestBody.create(JSON, json);
    }

    /**
     * Clearing commentingId makes the next send a top-level comment again; the parent comment row
     * is refreshed first, then the static listener and the whole list.
     */
    private void onCommentAddedSuccess(String newsId) {
        if (!NewsDetailContentAdapter.commentingId.equals("")) {
            String commentId = NewsDetailContentAdapter.commentingId;
            NewsDetailContentAdapter.commentingId = "";
            contentAdapter.notifyContentObject(commentId);
        }
        //Notify Other side
        if (commentListener != null) commentListener.onCommentAdded(newsId);
        contentAdapter.notifyDataSetChanged();
    }

    private void onMessageSentFailed(String commentTxt, int position, boolean isReply) {
        deleteCommentLocally(commentTxt, position, isReply);
    }

    /**
     * The local row is removed and the text returned to the box; commentingId is left unchanged,
     * so a resend of a reply goes to the same parent, and the reply header is shown again.
     */
    private void deleteCommentLocally(String commentTxt, int position, boolean isReply) {
        contentAdapter.removeItemAtPosition(commentTxt, position);
        setTextOnCommentBox(holder.edtComment, commentTxt);
        if (isReply) {
            holder.txt_reply_name.setVisibility(View.VISIBLE);
            holder.replyRemoveText.setVisibility(View.VISIBLE);
            holder.commentDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The text holds "[MN@id]" tokens; each mention, in order, records where the first token is
     * and swaps it for the first word of the user's name. For "hi [MN@42] x" and "John Smith":
     * start 3, text "hi John x", span 3–7.
     */
    private void setTextOnCommentBox(EditText editText, String commentTxt) {
        String fString = commentTxt;
        if (mentionObjectList != null) {
            String[] sample;
            for (EsanaMentionObject object : mentionObjectList) {
                sample = object.getUserName().split(" ");
                object.setStartPos(contentAdapter.findFirstKeyStartPosition(fString));
                fString = contentAdapter.replaceFirstKey(fString, sample[0]);
            }
        }
        Spannable sp = new SpannableString(fString);
        if (mentionObjectList != null && !mentionObjectList.isEmpty()) {
            for (EsanaMentionObject object : mentionObjectList) {
                EsanaForegroundColorSpanWithId fcs = new EsanaForegroundColorSpanWithId(mActivity.getResources().getColor(R.color.color_mention_blue));
                // A start of 0 or more gets a colour span over the first name word; a negative
                // start is only logged, and a span that fails to apply shows a long toast with the
                // mention id and name.
                if (object.getStartPos() == 0 || object.getStartPos() > 0) {
                    try {
                        sp.setSpan(fcs, object.getStartPos(), (object.getStartPos() + object.getUserName().split(" ")[0].length()), 0);
                    } catch (Exception e) {
                        Toast.makeText(mActivity, "Mention id: " + object.getId() + " mention name: " + object.getUserName().split(" ")[0], Toast.LENGTH_LONG).show();
                    }
                    continue;
                } else {
                    Log.d("mention_detail_view", "Mention id: " + object.getId() + " mention name: " + object.getUserName().split(" ")[0]);
                }

            }
        }
        editText.setText(sp, TextView.BufferType.SPANNABLE);
    }

    /**
     * Removes "card" items from the language's content list, except when the first item is already
     * a card; then the list is left as it is.
     */
    private void removeAudioObjectFromNewsContent(News newsOb) {
        List<News.Content> contentItems;
        if (Utils.getSelectedLanguage(mActivity).equals("si")) {
            contentItems = newsOb.getContentSi();
        } else {
            contentItems = newsOb.getContentEn();
        }
        // if view items are already added fragment is already visited. so don't add items again breaking method
        if (contentItems != null && contentItems.size() > 0 && contentItems.get(0).getType().equals("card")) {
            return;
        }

        if (contentItems == null || contentItems.size() == 0) {
            return;
        }
        Iterator<News.Content> contentIterator = contentItems.iterator();
        while (contentIterator.hasNext()) {
            News.Content content = contentIterator.next();
            if (content.getType().equals("card")) {
                contentIterator.remove();
            }
        }
    }

    /**
     * First, each key of the first content item becomes an "audio" item "time_text" inserted at
     * the front in key order: keys (12,"Intro"), (40,"Part") give "12_Intro" and "40_Part" at 0
     * and 1. Then decoration items are added unless a card is already first.
     */
    private void addViewObjects(News newsObject) {
        List<News.Content> contentItems;
        if (Utils.getSelectedLanguage(mActivity).equals("si")) {
            contentItems = newsObject.getContentSi();
            if (contentItems != null && contentItems.size() > 0) {
                News.Content content = contentItems.get(0);

                if (content.getKeys() != null) {
                    if (content.getKeys().size() > 0) {
                        for (int i = 0; content.getKeys().size() > i; i++) {
                            News.Content newContent = newsObject.NewContent();
                            newContent.setType("audio");
                            newContent.setData(((News.Key) content.getKeys().get(i)).getTime() + "_" + ((News.Key) content.getKeys().get(i)).getText());
                            contentItems.add(i, newContent);
                        }
                    }
                }
            }
        } else {
            contentItems = newsObject.getContentEn();
            // The English branch reads index 0 only when the list has items.
            News.Content content = contentItems != null && contentItems.size() > 0 ? contentItems.get(0) : null;

            if (content != null && content.getKeys() != null) {
                if (contentItems.size() > 0) {
                    if (content.getKeys().size() > 0) {
                        for (int i = 0; content.getKeys().size() > i; i++) {
                            News.Content newContent = newsObject.NewContent();
                            newContent.setType("audio");
                            newContent.setData(((News.Key) content.getKeys().get(i)).getTime() + "_" + ((News.Key) content.getKeys().get(i)).getText());
                            contentItems.add(i, newContent);
                        }
                    }
                }
            }
        }
        // if view items are already added fragment is already visited. so don't add items again breaking method
        if (contentItems != null && contentItems.size() > 0 && contentItems.get(0).getType().equals("card")) {
            return;
        }

        if (contentItems == null || contentItems.size() == 0) {
            return;
        }

        // Non-voice articles get a "card" at 0; voice articles get "temp_player_header" at 0,
        // unless it is already there, in which case the method returns.
        if (newsObject.getCategory() != 3) {
            News.Content content = newsObject.NewContent();
            content.setType("card");
            contentItems.add(0, content);
        } else {
            if (contentItems.get(0).getType().equals("temp_player_header")) {
                return;
            }
            News.Content content = newsObject.NewContent();
            content.setType("temp_player_header");
            contentItems.add(0, content);
        }

        // Result for a non-voice article with ads: card, header, ad_banner, body…, footer,
        // ad_square, comment_title, comment_button. Ads are added only when NewsDetailActivity
        // shows ads and the user is not pro.
        News.Content content1 = newsObject.NewContent();
        content1.setType("header");
        contentItems.add(1, content1);
        if (NewsDetailActivity.showAdVisibility && !NewsDetailActivity.isUserPro) {
            News.Content content = newsObject.NewContent();
            content.setType("ad_banner");
            contentItems.add(2, content);
        }


        News.Content content2 = newsObject.NewContent();
        content2.setType("footer");
        contentItems.add(content2);
        if (NewsDetailActivity.showAdVisibility && !NewsDetailActivity.isUserPro) {
            News.Content content = newsObject.NewContent();
            content.setType("ad_square");
            contentItems.add(content);
        }

        News.Content content3 = newsObject.NewContent();
        content3.setType("comment_title");
        contentItems.add(content3);

        News.Content content = newsObject.NewContent();
        content.setType("comment_button");
        contentItems.add(content);

    }

    /**
     * Builds the local comment shown before the server answers: a NewsComment when commentingId is
     * empty, otherwise a NewsCommentReply with the parsed parent id. Id -1 marks it as not yet
     * sent, ppg is true unless the activation status is "ACTIVE", and it returns null without a
     * stored user.
     */
    private NewsCommentReply createCommentObject(String comment, Integer profileId, String commentId) {
            NewsCommentReply commentObject;

        HelakuruUser helakuruUser = Utils.getHelakuruUser(mActivity);
           if(helakuruUser != null ){
               if (commentId.equals("")) {
                   commentObject = new NewsComment();
                   ((NewsComment) commentObject).setComment(comment);
               } else {
                   commentObject = new NewsCommentReply();
                   ((NewsCommentReply) commentObject).setReply(comment);
                   if (!commentId.isEmpty()) {
                       int parentId = Integer.parseInt(commentId);
                       ((NewsCommentReply) commentObject).setCommentId(parentId);
                   }
               }
               commentObject.setId(-1);
               commentObject.setUserId(profileId);
               commentObject.setUserReaction(-1);
               commentObject.setPpg(!Utils.getActivationStatusFromPreference(mActivity).equals("ACTIVE"));
               commentObject.setUserName(helakuruUser.getName());
               commentObject.setNewsId(newsId);
               commentObject.setMentions(mentionObjectList);
               commentObject.setCreatedOn(TimeFormatter.getFormattedDate("yyyy-MM-dd Hh:mm:ss", new Date(System.currentTimeMillis())));
               String imageUrl = helakuruUser.getProfilePic() != null ? helakuruUser.getProfilePic() : "";
               commentObject.setUserProfilePicture(imageUrl);
               return commentObject;

           }

        return null;

    }


    /**
     * Both pager lifecycle callbacks show a toast with this fragment's position.
     */
    @Override
    public void onPauseFragment() {
        Toast.makeText(getActivity(), "onPauseFragment():" + fragmentPosition,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResumeFragment() {
        Toast.makeText(getActivity(), "onResumeFragment():" + fragmentPosition,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void doLogin() {

        loginLauncher.launch("login");
    }

    @Override
    public void showBottomSheet(String ProfileUrl,String UserName,boolean IsMyComment,boolean isPro) {
        ProMemberBottomSheetDetails bottomsheetDetails = new ProMemberBottomSheetDetails(ProfileUrl,UserName,IsMyComment,isPro);
        if (!((HelakuruApplication) mActivity.getApplication()).loginSupport.checkIfUserLogged()) {
            loginLauncher.launch(SHOW_BOTOMSHEET);
            proMember = bottomsheetDetails;
        }else{
            showLauncher.launch(bottomsheetDetails);
        }

    }



    /**
     * Plays only for the page the pager is showing and only for category 3; the URL is looked up
     * again if it is missing, and the screen is kept on while audio is set up.
     */
    public void checkAndPlayAudio() {
        if (fragmentPosition == ((NewsDetailActivity) mActivity).getCurrentPagerPosition()) {
            if (((News) post).getCategory() == 3) {
                if (audioUrl == null || audioUrl.isEmpty()) {
                    getAudioUrlFromNewsObject((News) post);
                }
                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                setAudioPlayerWithUrl(audioUrl);
            }
        }

    }

    private void getAudioUrlFromNewsObject(News newsOb) {
        List<News.Content> contentItems;
        if (Utils.getSelectedLanguage(mActivity).equals("si")) {
            contentItems = newsOb.getContentSi();
        } else {
            contentItems = newsOb.getContentEn();
        }
        // Stops at the first "voice" item even when its data is empty, in which case audioUrl
        // keeps its previous value.
        for (News.Content content : contentItems) {
            if (content.getType().equals("voice")) {
                if (content.getData() != null && !content.getData().isEmpty()) {
                    audioUrl = content.getData();
                }
                break;
            }
        }
    }

    public void setAudioPlayerWithUrl(String audioUrl) {
        // The previous article's audio is stopped first, so an offline device or a missing URL
        // still ends with nothing playing.
        checkAndStopPlayer();
        if (Utils.isNetworkAvailable(mActivity)) {
            if (audioUrl == null || audioUrl.isEmpty()) {
                return;
            }
            setAudioPlayerRaw(audioUrl, holder.imgIconBigPlay, holder.imgPlayPause, holder.tvTimeAudioSmall, holder.imgSpeaker, holder.seekBarPlayer, holder.tvTimeAudioBig, holder.tvSeekingSpeed, holder.imgForward, holder.imgBackward);
        } else {
            Toast.makeText(mActivity, "No Internet Connection!", Toast.LENGTH_LONG).show();
        }
    }

    public void setAudioPlayerRaw(String audioUrl, ImageView imgIconBigPlay, ImageView imgPlayPauseButton, TextView tvTimeAudioSmall, ImageView imgSpeaker, SeekBar seekBarPlayer, TextView tvTimeAudioBig, TextView tvSeekingSpeed, ImageView imgForward, ImageView imgBackward) {


        // The play/pause button, the big play icon and the big time label all toggle playback; the
        // first two also send analytics events.
        imgPlayPauseButton.setOnClickListener(view -> {
            playerPlayPauseHandle(false, imgSpeakerIcn);
            Utils.sendActionToAnalytics(mActivity, "Esana_Voice_Big_Play_Icon_Clicked", "esena_voice_big_play_icon_clicked", newsPost.getTitleSi(), newsPost.getId());
        });
        imgIconBigPlay.setOnClickListener(view -> {
            playerPlayPauseHandle(false, imgSpeakerIcn);
            Utils.sendActionToAnalytics(mActivity, "Esana_Voice_Small_Play_Icon_Clicked", "esena_voice_small_play_icon_clicked", newsPost.getTitleSi(), newsPost.getId());
        });

        tvTimeAudioBig.setOnClickListener(view -> {
            playerPlayPauseHandle(false, imgSpeakerIcn);

        });

        attachMusic(seekBarPlayer, imgPlayPauseButton, tvTimeAudioBig, tvTimeAudioSmall, audioUrl);

        // Speed control needs PlaybackParams speed, which is available from API 23, so older
        // devices get no speed changer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setPlaySpeedChanger(tvSeekingSpeed);
        }
    }

    /**
     * Before the player is prepared this only shows a toast. On API 26 to 30 audio focus is
     * requested through the activity first, then the playing state decides between pause and play;
     * the speaker icon is recorded only when the toggle came from it.
     */
    public void playerPlayPauseHandle(boolean isFromSpeakerIcon, ImageView imgSpeakerIcon) {
        if (isAudioLoaded) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                if (mActivity != null) {
                    ((NewsDetailActivity) mActivity).getFocusRequest();
                }
            }
            enablePlaySpeadChange = true;
            if (((NewsDetailActivity) mActivity).getMediaPlayer().isPlaying()) {
                ((NewsDetailActivity) mActivity).changeTtsIcon(false);
                setupToPause();

            } else {
                if (isFromSpeakerIcon) {
                    imgSpeakerIcn = imgSpeakerIcon;
                    ((NewsDetailActivity) mActivity).changeTtsIcon(true);
                }

                setupToPlay();

            }
        } else {

            Toast.makeText(mActivity, "Audio loading...", Toast.LENGTH_SHORT).show();
        }


    }

    private void setupToPause() {
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ((NewsDetailActivity) mActivity).getMediaPlayer().pause();
        holder.imgPlayPause.setImageResource(R.drawable.icon_play_esana);
    }

    /**
     * Hides the big play overlay, keeps the screen on and starts the 100 ms progress loop in
     * playCycle.
     */
    private void setupToPlay() {
        if (holder.viewBigPlay != null)
            holder.viewBigPlay.setVisibility(View.GONE);
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ((NewsDetailActivity) mActivity).getMediaPlayer().start();
        holder.imgPlayPause.setImageResource(R.drawable.icon_audio_pause);

        playCycle(
                holder.tvTimeAudioBig,
                holder.tvTimeAudioSmall,
                holder.seekBarPlayer
        );
    }

    public void jumpToTime(int time) {

        // Seconds become milliseconds, e.g. 75 → 75000, shown as "01:15". Playback is started if
        // paused, then moved to that time; if the player still reports not playing, the normal
        // toggle runs.
        int jumpTime = time * 1000;
        if (!((NewsDetailActivity) mActivity).getMediaPlayer().isPlaying()) {
            setupToPlay();
        }
        ((NewsDetailActivity) mActivity).getMediaPlayer().seekTo(jumpTime);
        holder.tvTimeAudioBig.setText(getTimeFormatted(jumpTime));

        if (((NewsDetailActivity) mActivity).getMediaPlayer().isPlaying()) {

        } else {
            playerPlayPauseHandle(false, imgSpeakerIcn);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void setPlaySpeedChanger(TextView tvSeekingSpeed) {
        // Shows the saved speed, e.g. "1.25x"; taps change it only while audio is playing.
        tvSeekingSpeed.setText(String.format("%sx", getSavedPlaySpeed()));
        tvSeekingSpeed.setOnClickListener(view -> {
            if (enablePlaySpeadChange && ((NewsDetailActivity) mActivity).getMediaPlayer().isPlaying()) {
                playForward(tvSeekingSpeed, true);
            }
        });
    }

    /**
     * Raises the speed by 0.25 up to 2.0 and then, when isCycle, wraps back to 1.0: 1.0 → 1.25 →
     * 1.5 → 1.75 → 2.0 → 1.0. Quarter steps are exact in float, so the != comparison with 2.0
     * holds.
     */
    private void playForward(TextView tvSeekingSpeed, boolean isCycle) {
        float speedChanger = 0.25f;
        float threshold = 2.0f;
        float minimum = 1.0f;
        float speedBefore = getSavedPlaySpeed();

        if (speedBefore != threshold) {
            float speed = speedBefore + speedChanger;
            tvSeekingSpeed.setText((String.format("%sx", speed)));
            ((NewsDetailActivity) mActivity).getMediaPlayer().setPlaybackParams(((NewsDetailActivity) mActivity).getMediaPlayer().getPlaybackParams().setSpeed(speed));
            savePlaySpeed(speed);
        } else if (isCycle) {
            tvSeekingSpeed.setText((String.format("%sx", minimum)));
            ((NewsDetailActivity) mActivity).getMediaPlayer().setPlaybackParams(((NewsDetailActivity) mActivity).getMediaPlayer().getPlaybackParams().setSpeed(minimum));
            savePlaySpeed(minimum);
        }

    }

    /**
     * Speed is kept in the "my_preference" file under "playSpeed", with 1.0 when nothing was
     * saved.
     */
    private void savePlaySpeed(float speed) {
        SharedPreferences pref = ((NewsDetailActivity) mActivity).getDefaultSharedPreferences("my_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat("playSpeed", speed);
        editor.apply();
    }

    private float getSavedPlaySpeed() {
        SharedPreferences pref = ((NewsDetailActivity) mActivity).getDefaultSharedPreferences("my_preference", Context.MODE_PRIVATE);
        return pref.getFloat("playSpeed", 1.0F);
    }

    /**
     * Updates the big time label and the seek bar from the player position and reschedules itself
     * every 100 ms while playing; once paused, the loop stops until setupToPlay starts it again.
     */
    private void playCycle(TextView tvTime, TextView tvTimeSmall, SeekBar seekBarPlayer) {
        try {

            tvTime.setText(getTimeFormatted(((NewsDetailActivity) mActivity).getMediaPlayer().getCurrentPosition()));
            seekBarPlayer.setProgress(((NewsDetailActivity) mActivity).getMediaPlayer().getCurrentPosition());
            if (((NewsDetailActivity) mActivity).getMediaPlayer().isPlaying()) {
                runnable = () -> playCycle(tvTime, tvTimeSmall, seekBarPlayer);
                handler.postDelayed(runnable, 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the duration in ms from the stream metadata; any RuntimeException, including a parse
     * failure, falls back to the player's own duration. setControls calls it on a background
     * thread because setDataSource on a URL does network I/O.
     */
    private int getDurationFromMetaData(String link) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(link, new HashMap<String, String>());
            String durationMs = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            return Integer.parseInt(durationMs);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return ((NewsDetailActivity) mActivity).getMediaPlayer().getDuration();
        }
    }

    private String getTimeFormatted(long milliseconds) {
        int mins;
        int sec;
        // Hours are dropped by taking the value modulo 3,600,000: 75,000 ms gives "01:15" and
        // 3,725,000 ms gives 125,000, i.e. "02:05". Negative parts are clamped to 00.
        long s = milliseconds % 3600000;
        mins = (int) s / 60000;
        s = s % 60000;
        sec = (int) s / 1000;

        if (mins < 0)
            mins = 0;
        if (sec < 0)
            sec = 0;
        return String.format(Locale.getDefault(), "%02d", mins) + ":" + String.format(Locale.getDefault(), "%02d", sec);
    }

    /**
     * Resets the shared player, sets the stream and source, and prepares asynchronously.
     * Exceptions here are only logged, so isAudioLoaded stays false and play taps keep showing the
     * loading toast.
     */
    private void attachMusic(SeekBar seekBarPlayer, ImageView imgPlayPauseButton, TextView tvTime, TextView tvTimeSmall, String url) {
        imgPlayPauseButton.setImageResource(R.drawable.icon_play_esana);

        try {
            ((NewsDetailActivity) mActivity).getMediaPlayer().reset();
            ((NewsDetailActivity) mActivity).getMediaPlayer().setAudioStreamType(AudioManager.STREAM_MUSIC);
            ((NewsDetailActivity) mActivity).getMediaPlayer().setDataSource(url);
            ((NewsDetailActivity) mActivity).getMediaPlayer().setOnPreparedListener(mediaPlayer -> {
                // Once prepared, the loading spinner is replaced by the play button, the audio is
                // marked loaded, playback is started and paused at once, and the controls are
                // wired.
                holder.progressBarPlay.setVisibility(View.GONE);
                holder.imgPlayPause.setVisibility(View.VISIBLE);
                isAudioLoaded = true;
                mediaPlayer.start();
                mediaPlayer.pause();
                setControls(seekBarPlayer, imgPlayPauseButton, tvTime, tvTimeSmall, url);
            });
            ((NewsDetailActivity) mActivity).getMediaPlayer().prepareAsync();
            ((NewsDetailActivity) mActivity).setCurrentAudioUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((NewsDetailActivity) mActivity).getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            // At the end of playback the button goes back to play and the screen is no longer kept
            // on.
            public void onCompletion(MediaPlayer mp) {
                imgPlayPauseButton.setImageResource(R.drawable.icon_play_esana);
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });

    }

    /**
     * The seek bar maximum comes from the metadata duration read off the UI thread; back on the UI
     * thread, if playing, the icon and the saved speed are restored and the progress loop starts.
     */
    private void setControls(SeekBar seekBarPlayer, ImageView imgPlayPauseButton, TextView tvTime, TextView tvTimeSmall, String url) {

        // read the duration off the UI thread, then update the controls on it
        new Thread(() -> {
            seekBarPlayer.setMax((getDurationFromMetaData(url)));
            mActivity.runOnUiThread(() -> {
                if (((NewsDetailActivity) mActivity).getMediaPlayer().isPlaying()) {
                    imgPlayPauseButton.setImageResource(R.drawable.icon_audio_pause);
                    float originalSpeed = getSavedPlaySpeed();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ((NewsDetailActivity) mActivity).getMediaPlayer().setPlaybackParams(((NewsDetailActivity) mActivity).getMediaPlayer().getPlaybackParams().setSpeed(originalSpeed));
                    }
                }
                playCycle(
                        tvTime,
                        tvTimeSmall,
                        seekBarPlayer
                );
            });
        }).start();


        seekBarPlayer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the player; programmatic updates from playCycle are ignored
                // because fromUser is false.
                if (fromUser) {
                    ((NewsDetailActivity) mActivity).getMediaPlayer().seekTo(progress);
                    tvTime.setText(getTimeFormatted(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * The send button posts the current box text when online and shows a toast otherwise; its
     * touch listener is cleared.
     */
    private void setCommentSentView() {
        holder.imgSent.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.img_comment_send));
        holder.imgSent.setOnClickListener(v -> {
            if (Utils.isNetworkAvailable(mActivity)) {
                addCommentToPost(holder.edtComment.getText());
            } else {
                Toast.makeText(mActivity, "No internet connection!", Toast.LENGTH_SHORT).show();
            }
        });
        holder.imgSent.setOnTouchListener(null);
    }

    /**
     * Inner class because it uses the fragment's activity, holder and adapter. Every field is
     * looked up once from the inflated root.
     */
    class ViewHolder {
        private final RecyclerView layoutParent;
        private final ProgressBar progressBar;
        private final ProgressBar progressBarPlay;
        private final View commentBg;
        private final ConstraintLayout constraintLayout;
        private final ConstraintLayout viewBottomSheet;
        private final ImageView imgProfile;
        private final TextViewPlus txt_reply_name;
        private final View commentDivider;
        private final TextView replyRemoveText;
        private final EditText edtComment;
        private final ImageView imgSent;
        private final ViewGroup animationView;
        private final View layoutVoicePlayer;
        ImageView imgVoiceNews;
        private final ConstraintLayout viewBigTime;
        private final ImageView imgPlayPause;
        private final ImageView imgSpeaker;
        private TextView tvTimeAudioBig;
        private TextView tvTimeAudioSmall;





        private final ImageView imgSmallVoiceNews;
        private SeekBar seekBarPlayer;
        private TextView tvSeekingSpeed;
        private final ImageView imgForward;
        private final ImageView imgBackward;
        private final View viewTimeBackView;
        private View viewPlayerBack;
        private final ImageView imgIconBigPlay;
        private View viewBigPlay;

        ViewHolder(View view) {
            // layoutParent is the content RecyclerView.
            this.layoutParent = view.findViewById(R.id.linearlayout_all);
            this.progressBar = view.findViewById(R.id.progress_details_fragment_news);
            this.progressBarPlay = view.findViewById(R.id.progress_bar_play);
            this.commentBg = view.findViewById(R.id.layout_comment_input_parent);
            this.constraintLayout=commentBg.findViewById(R.id.commentText);
            this.viewBottomSheet=view.findViewById(R.id.view_root);
            // The comment box gets an elevation animator and is shown at translation 0 from the
            // start.
            commentBg.setStateListAnimator(AnimatorInflater.loadStateListAnimator(mActivity, R.animator.view_elevation));
            animateView(commentBg, true, commentBg.getHeight());
            this.imgProfile = view.findViewById(R.id.img_detail_news_fragment_comment_image);
            this.txt_reply_name = view.findViewById(R.id.txt_reply_to_message);
            this.commentDivider = view.findViewById(R.id.layout_separator_comment);
            this.replyRemoveText = view.findViewById(R.id.txt_reply_cancel);
            // Cancelling a reply hides the reply header, clears both static reply ids and
            // refreshes the comment that was being answered.
            replyRemoveText.setOnClickListener(v -> {
                holder.replyRemoveText.setVisibility(View.GONE);
                holder.txt_reply_name.setVisibility(View.GONE);
                String commentId = NewsDetailContentAdapter.commentingId;
                NewsDetailContentAdapter.commentingId = "";
                NewsDetailContentAdapter.replyingId = "";
                contentAdapter.notifyContentObject(commentId);
            });
            this.edtComment = view.findViewById(R.id.edt_txt_comment);
            this.imgSent = view.findViewById(R.id.btn_detail_comment);
            this.animationView = view.findViewById(R.id.layout_animation_overlay_news);




            this.layoutVoicePlayer = view.findViewById(R.id.layout_player);
            this.imgVoiceNews = view.findViewById(R.id.img_photo_audio_news);
            this.viewBigTime = view.findViewById(R.id.view_time_duration);
            this.imgPlayPause = view.findViewById(R.id.img_play_pause_button);
            this.imgSpeaker = view.findViewById(R.id.img_speaker_audio);
            this.tvTimeAudioBig = view.findViewById(R.id.tv_time_audio);
            this.tvTimeAudioSmall = view.findViewById(R.id.tv_time_audio_small);
            this.imgSmallVoiceNews = view.findViewById(R.id.img_photo_audio_news_small);
            this.seekBarPlayer = view.findViewById(R.id.seekbar_audio);
            this.tvSeekingSpeed = view.findViewById(R.id.tv_play_speed_audio);
            this.imgForward = view.findViewById(R.id.img_forward_play);
            this.imgBackward = view.findViewById(R.id.img_backward_play);

            this.viewTimeBackView = view.findViewById(R.id.view_time_duration_overlay);
            this.viewPlayerBack = view.findViewById(R.id.layout_parent_audio_player_card);
            this.imgIconBigPlay = view.findViewById(R.id.img_icon_big_play);
            this.viewBigPlay = view.findViewById(R.id.view_big_play);
            // The comment box scrolls inside itself beyond five lines.
            edtComment.setScroller(new Scroller(mActivity));
            edtComment.setMaxLines(5);
            edtComment.setVerticalScrollBarEnabled(true);
            edtComment.setMovementMethod(new ScrollingMovementMethod());
        }
    }

    /**
     * Analytics are sent before the network and login checks. When logged out, LoginActivity
     * starts with "skip_phone_auth". When logged in, the cached reaction decides: none (-1) adds,
     * the same one removes it, a different one swaps. Then the list refreshes and the server call
     * is made with the clicked reaction.
     */
    public void handlePostReactionClicked(int reaction) {

        if (Utils.getSelectedLanguage(mActivity).equals("si"))
            Utils.sendActionToAnalytics(mActivity, "news_detail_action", "news_react", getPost().getTitleSi(), getPost().getId());
        else
            Utils.sendActionToAnalytics(mActivity, "news_detail_action", "news_react", getPost().getTitleEn(), getPost().getId());

        Utils.sendActionToAnalytics(mActivity, "Esana_Reaction_Posted", "news_react", getPost().getTitleSi(), getPost().getId());

        if (!Utils.isNetworkAvailable(mActivity)) {
            Toast.makeText(mActivity, "No internet connection!", Toast.LENGTH_SHORT).show();
        } else {
            // if user not login redirect to login activity
            if (!((HelakuruApplication) mActivity.getApplication()).loginSupport.checkIfUserLogged()) {
                Intent loginIntent = new Intent(mActivity, LoginActivity.class);
                loginIntent.putExtra("skip_phone_auth", true);
                mActivity.startActivity(loginIntent);
            } else {
                int activityReaction = NewsDbService.getInstance().getUserPostReaction("" + newsId);
                if (activityReaction == -1) {
                    //handle new reaction to a post
                    onNewReactionClicked(reaction);
                    NewsDbService.userPostReactions.put(String.valueOf(newsId), reaction);
                } else if (activityReaction == reaction) {
                    removeLocalUserReaction(activityReaction);
                } else {
                    removeLocalUserReaction(activityReaction);
                    //handle new reaction to a post
                    onNewReactionClicked(reaction);
                    NewsDbService.userPostReactions.put(String.valueOf(newsId), reaction);
                }
                contentAdapter.notifyDataSetChanged();
                addReactionToPost(reaction);
            }
        }
    }

    /**
     * Raises the local count, plays the falling-emoji animation for that reaction and vibrates for
     * 100 ms. mp is created in onViewCreated, so this runs only after the view exists.
     */
    private void onNewReactionClicked(int reaction) {
        updateReaction(reaction, +1);
        showAnimationOnReaction(NewsDetailContentAdapter.animationReactions[reaction]);

        //make the device vibrate for user feedback
        Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100);//vibrate for 100ms
        if(mp.isPlaying()){
            mp.stop();
            mp.start();
        }
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.d("DetailNewsFragment", "Medial Player error"+what+"-"+extra);
                if(mp.isPlaying()){
                    mp.stop();
                    mp.release();
                }
                mp.start();
                return false;
            }
        });
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });

    }

    /**
     * Any previous animation is cleared first so rapid taps do not stack; 20 items rise from
     * bottom to top and are removed after 2 seconds.
     */
    private void showAnimationOnReaction(int animationReaction) {
        holder.animationView.removeAllViews();
        KeyboardAnimationView animationViews = new KeyboardAnimationBuilder(mActivity, Utils.getScreenHeight(mActivity))
                .setDirection(KeyboardAnimationView.Direction.bottom_to_top)
                .setDrawable(new int[]{animationReaction})
                .setItemMinSize(0.45F)
                .setItemCount(20)
                .setSpeed(500)
                .setRepetitive(false)
                .setRandomSpeed(true)
                .build();

        holder.animationView.addView(animationViews);
        animationViews.resume();

        new Handler().postDelayed(() -> {
            holder.animationView.removeAllViews();
        }, 2000);

    }

    /**
     * The count is lowered before the lifecycle check; the cache entry removal and list refresh
     * are skipped when the activity is finishing or destroyed.
     */
    private void removeLocalUserReaction(int reaction) {

        updateReaction(reaction, -1);
        if (mActivity.isDestroyed() || mActivity.isFinishing()) {
            return;
        }
        News post = getPost();

        NewsDbService.userPostReactions.remove(String.valueOf(post.getId()));

        contentAdapter.notifyDataSetChanged();

    }

    /**
     * Returns the matching reaction item or a new one with the label from REACTION_STRINGS and
     * count 0, so pos must be between 0 and 6.
     */
    private ReactionItem getReactionItemForPosition(ArrayList<ReactionItem> rList, int pos) {
        if (rList != null) {
            for (ReactionItem reactionItem : rList) {
                if (reactionItem.getReaction() == pos) {
                    return reactionItem;
                }
            }
        }

        return new ReactionItem(pos, REACTION_STRINGS[pos], 0);
    }

    /**
     * A matching item's count changes by delta but never below 0: 0 with −1 stays 0. With no match
     * and pos not −1 a new item is added with count delta when positive, otherwise 0.
     */
    private void updateReaction(int pos, int delta) {
        if (getPost().getReactionList() != null) {
            for (ReactionItem item : getPost().getReactionList()) {
                if (item.getReaction() == pos) {
                    item.setCount(Math.max(item.getCount() + delta, 0));
                    return;
                }
            }
        }
        if (pos != -1) {
            getPost().getReactionList().add(new ReactionItem(pos, "Like", delta <= 0 ? 0 : delta));
        }
    }

    /**
     * On first access the reaction list is built from the post's raw reactions and stored on the
     * post; non-News posts give null.
     */
    public News getPost() {
        if (post != null && post instanceof News) {
            if (((News) post).getReactionList() == null) {
                ((News) this.post).setReactionList(lk.bhasha.helakuru.news_module.util.Utils.setReactionsList(((News) this.post).getReactions()));
            }
            return (News) this.post;
        } else {
            return null;
        }


    }

    /**
     * The stored reaction decides the request: none or a different reaction inserts; the same
     * reaction deletes by its stored reaction id. On HTTP 200 a delete removes the stored row and
     * cache entry, while an insert saves a UserReactions row keyed by the post id with type 0.
     */
    private void addReactionToPost(int reaction) {
        if (!((HelakuruApplication) mActivity.getApplication()).loginSupport.checkIfUserLogged()) {
            // if user not login redirect to login activity
            loginLauncher.launch("login");
            return;
        }


        NewsDbService.getUserReactionById(mActivity, newsId,
                reactionById -> {
                    DetailNewsFragment.this.reactionById = reactionById;
                    Log.d("addReactionToPost", "" + DetailNewsFragment.this.reactionById);
                    Boolean isReactionDelete = false;
                    String url = null;
                    if (DetailNewsFragment.this.reactionById == null) {
                         url = String.format(Locale.getDefault(), "https://api.news.example/api/4.0/news/%d/reaction?type=insert", newsId);
                    } else {

                        if (DetailNewsFragment.this.reactionById.getReaction() == reaction) {
                             url = String.format(Locale.getDefault(), "https://api.news.example/api/4.0/news/%d/reaction?type=delete&reaction_id=%d", newsId, DetailNewsFragment.this.reactionById.getReactionId());
                            isReactionDelete = true;
                            }else {
                            url =  String.format(Locale.getDefault(), "https://api.news.example/api/4.0/news/%d/reaction?type=insert", newsId);
                            }

                    }
                    Boolean finalIsReactionDelete = isReactionDelete;
                    NewsClient newsClient = ServiceGenerator.createService(mActivity, NewsClient.class,true);
                    newsClient.addReactionOnPost(url, reaction)
                            .enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    if (response.body() != null) {
                                        try {
                                            if(response.code()==200) {
                                                if (finalIsReactionDelete) {
                                                    NewsDbService.deletePostReaction(mActivity, DetailNewsFragment.this.reactionById.getCommentId());
                                                    NewsDbService.userPostReactions.remove(String.valueOf(newsId));
                                                } else {
                                                    Gson gson = new GsonBuilder().create();
                                                    AddReactionResponse addedCommentResponse = gson.fromJson(response.body().string(), AddReactionResponse.class);
                                                    UserReactions userReaction = new UserReactions();
                                                    userReaction.setReactionId(addedCommentResponse.getData().getId());
                                                    Calendar cal = Calendar.getInstance(Locale.getDefault());// creates calendar
                                                    userReaction.setReaction(reaction);
                                                    userReaction.setType(0);
                                                    userReaction.setAddDate(cal.getTime());
                                                    userReaction.setCommentId(Integer.parseInt(String.valueOf(getPost().getId())));
                                                    userReaction.setProfileId(Utils.getProfileId(mActivity));
                                                    NewsDbService.saveCommentReaction(mActivity, userReaction);
                                                    getPost().setUserReaction(reaction);
                                                    NewsDbService.userPostReactions.put(String.valueOf(newsId), reaction);
                                                }
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        //UnSuccess
                                    } else if (response.code() == 401) {
                                        //Refresh Auth Token
                                        lk.bhasha.helakuru.news_module.util.Utils.logPuvathUser(mActivity, preferences, new AuthTokenListner() {
                                            @Override
                                            public void onSuccess() {
                                                if (NewsDetailActivity.logStatus == 1) {
                                                    addReactionToPost(reaction);
                                                } else {
                                                    removeLocalUserReaction(reaction);
                                                }
                                            }

                                            @Override
                                            public void onFailed() {
                                            }
                                        });
                                    } else {
                                        //Main Process Failed
                                        removeLocalUserReaction(reaction);
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    //Main Process Failed
                                    removeLocalUserReaction(reaction);
                                }
                            });
                });



    }

    /**
     * registerForActivityResult has to be called before the fragment starts, which holds in
     * onViewCreated. The reaction sound is created from the application context.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerContract();
        int resId = R.raw.reaction_selected;
        mp = MediaPlayer.create(mActivity.getApplicationContext(), resId);

    }
    private void registerContract() {
        NewsRoomDb newsRoomDb = NewsRoomDb.getInstance(mActivity);
        // After login, the token refresh runs; with logStatus 1 the user's comments are fetched
        // and the list is refreshed on the UI thread. The profile picture reloads, and a
        // SHOW_BOTOMSHEET result opens the stored pro-member sheet.
        loginLauncher = registerForActivityResult(new LoginContract(), result -> {
            if (((HelakuruApplication) mActivity.getApplication()).loginSupport.checkIfUserLogged() ) {
                lk.bhasha.helakuru.news_module.util.Utils.logPuvathUser(mActivity, preferences, new AuthTokenListner() {
                    @Override
                    public void onSuccess() {
                        if (NewsDetailActivity.logStatus == 1) {
                            NewsDbService.getMyCommentsFromApi(mActivity,preferences,newsRoomDb,()->{
                                NewsDbService.getMyComments(mActivity,
                                        commentReactionList -> mActivity.runOnUiThread(()->{
                                            contentAdapter.notifyDataSetChanged();
                                        })
                                );
                            });


                        }


                    }

                    @Override
                    public void onFailed() {
                    }
                });
               loadProfilePic();
               if(result.equals(SHOW_BOTOMSHEET)){
               showLauncher.launch(proMember);

                }
            }
        });
        // Only a "goto_profile" result from a logged-in user opens ProfileActivity with the two
        // extras set here.
        showLauncher = registerForActivityResult(new ShowBottomSheetContract(), result -> {
            if (result!=null &&result.equals("goto_profile") ) {
                if(((HelakuruApplication) mActivity.getApplication()).loginSupport.checkIfUserLogged()){
                    Intent intent=new Intent(mActivity, ProfileActivity.class);
                    intent.putExtra("Pro_from_esena_bottomsheet",5);
                    intent.putExtra("activationStatus",25);
                    startActivity(intent);

                }
            }

        });
    }

    /**
     * The reaction source is ignored; every call goes through handlePostReactionClicked.
     */
    public void onSelectReaction(int reaction, int reactionSource) {
        handlePostReactionClicked(reaction);
    }

    /**
     * Passes the post and reaction − 1 to the activity, e.g. reaction 3 becomes 2, but only when
     * hosted by NewsDetailActivity.
     */
    public void onSelectReaction(int reaction, boolean isPostitionIdChecked) {
        if (mActivity instanceof NewsDetailActivity) {
            ((NewsDetailActivity) mActivity).handleUserReactionSelect(((News) post), reaction - 1, isPostitionIdChecked);
        }
    }
    /**
     * Fills the static post-reaction cache from the local store only while it is empty, and only
     * for a logged-in user; the map is post id → reaction number.
     */
    private void getMyPostReactions(){
        if (NewsDbService.userPostReactions.size() == 0) {
            NewsDbService.getUserPostReactions(mActivity, commentReactionList -> {
                if (commentReactionList.size() >= 0) {
                    if (((HelakuruApplication) mActivity.getApplication()).loginSupport.checkIfUserLogged()) {
                        HashMap<String, Integer> map = new HashMap<String, Integer>();
                        for (UserReactions userReactions : commentReactionList) {
                            map.put(String.valueOf(userReactions.getCommentId()), userReactions.getReaction());
                        }
                        NewsDbService.userPostReactions = map;

                    }

                }
            });
        }
    }
    /**
     * The same as getMyPostReactions, for comment reactions keyed by comment id.
     */
    private void getMyCommentReactions(){
        if (NewsDbService.userCommentReactions.size() == 0) {
            NewsDbService.getUserCommentsReactions(mActivity, commentReactionList -> {
                if (commentReactionList.size() >= 0) {
                    if (((HelakuruApplication) mActivity.getApplication()).loginSupport.checkIfUserLogged()) {
                        HashMap<String, Integer> map = new HashMap<String, Integer>();
                        for (UserReactions userReactions : commentReactionList) {
                            map.put(String.valueOf(userReactions.getCommentId()), userReactions.getReaction());
                        }
                        NewsDbService.userCommentReactions = map;


                    }

                }

            });
        }

    }

    /**
     * Gives focus to the comment box and opens the keyboard.
     */
    public void focusInputBoxAndPopupKeyboard(){
        holder.edtComment.requestFocus();
        Utils.showKeyboard(holder.edtComment);


    }

    /**
     * onCommentAdded is called from onCommentAddedSuccess with the news id as a string.
     */
    public interface OnUserCommentListener {
        void onCommentAdded(String newsId);

        void onCommentRemove(String newsId);
    }

    /**
     * Both ad accessors go through contentAdapter, which exists only after initializeViews ran for
     * a News post.
     */
    public void setIsLoadAdd(boolean isLoadAdd) {
        contentAdapter.setIsLoadAdd(isLoadAdd);
    }

    public boolean getAddLoaded() {
        return contentAdapter.addLoaded;
    }

    public ActivityResultLauncher<String> getLoginLauncher() {
        return loginLauncher;
    }
    public List<NewsCommentReply> getCommentedUsers() {
        return commentedUsers;
    }

    /**
     * On API 24 and later users are deduplicated by user name, keeping the first occurrence, with
     * order taken from the map's values; below 24 they are deduplicated by mi id. So [A(mi1),
     * B(mi2), A(mi1)] gives two entries either way.
     */
    public void setCommentedUsers(List<NewsCommentReply> commentedUsers) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            List<NewsCommentReply> unique = commentedUsers.stream()
                    .collect(Collectors.toMap(
                                    NewsCommentReply::getUserName,
                                    Function.identity(),
                                    (left, right) -> left
                            )
                    )
                    .values().stream().collect(Collectors.toList());
            this.commentedUsers = new ArrayList<>(unique);
        }else{
            final Map<String, NewsCommentReply> nameToPerson = new HashMap<>();
            List<NewsCommentReply> unique = new ArrayList<>();

            for(int i = 0; i < commentedUsers.size(); ++i) {
                NewsCommentReply p = commentedUsers.get(i);
                if (i == 0) {
                    nameToPerson.put(p.getMi(), p);
                } else {
                    if (!nameToPerson.containsKey(p.getMi())) {
                        nameToPerson.put(p.getMi(), p);
                    }
                }

            }

            for(Map.Entry<String, NewsCommentReply> entry : nameToPerson.entrySet()) {
                unique.add(entry.getValue());
            }
            this.commentedUsers = new ArrayList<>(unique) ;
        }

    }

    /**
     * Null until the mention list has been opened once.
     */
    public ConstraintLayout getWrapperView() {
        return wrapperView;
    }

    public void setReactionListener(int src) {

    }

    // Getters that Lombok's @Getter generates; the build compiles without annotation processing.
    public MotionLayout getMotionLayoutParent() {
        return motionLayoutParent;
    }

    public HashMap<String, Integer> getEmojiReactionMap() {
        return emojiReactionMap;
    }

    public HashMap<String, Integer> getGifMap() {
        return gifMap;
    }
}
