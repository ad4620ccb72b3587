/*
 * Binds the rows of one fact's detail screen into a RecyclerView. Each FactContent row carries an
 * int type; getItemViewType hands that type to onCreateViewHolder, which picks a layout and
 * holder, and onBindViewHolder then dispatches on the holder class to a set or load method. The
 * top card, stats row, HTML text, images, videos, comments, replies, reactions and ads read the
 * caller's row list, the fact passed to the constructor, and per-user state kept in
 * SharedViewModel (own comments, own reactions). Taps go outward as CommunicationListener codes,
 * OnClickFilter orders and view-model calls; no rows are added or removed here. The view model and
 * both listeners are used without null checks, so setSharedViewModel, setCommunicationListener and
 * setOnClickFilter must be called before the first bind or tap.
 */
package lk.bhasha.helakuru.fact_module.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.common.base.Splitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lk.bhasha.helakuru.fact_module.R;
import lk.bhasha.helakuru.fact_module.activity.FactDetailsActivity;
import lk.bhasha.helakuru.fact_module.activity.FactDetailsFragment;
import lk.bhasha.helakuru.fact_module.activity.FactImageActivity;
import lk.bhasha.helakuru.fact_module.listener.CommunicationListener;
import lk.bhasha.helakuru.fact_module.listener.OnClickFilter;
import lk.bhasha.helakuru.fact_module.listener.ReactionSelectListener;
import lk.bhasha.helakuru.fact_module.model.BaseModel;
import lk.bhasha.helakuru.fact_module.model.CommentResponse;
import lk.bhasha.helakuru.fact_module.model.FactCommentReply;
import lk.bhasha.helakuru.fact_module.model.FactContent;
import lk.bhasha.helakuru.fact_module.model.FactContentResponse;
import lk.bhasha.helakuru.fact_module.model.FactReaction;
import lk.bhasha.helakuru.fact_module.service.DataProcessService;
import lk.bhasha.helakuru.fact_module.utils.Constans;
import lk.bhasha.helakuru.fact_module.utils.ReactionPopupDialogView;
import lk.bhasha.helakuru.fact_module.view_model.SharedViewModel;
import lk.bhasha.helakuru.model.ReactionItem;
import lk.bhasha.helakuru.news_module.fragment.CommentSortFragment;
import lk.bhasha.helakuru.util.AdCommonLoadListener;
import lk.bhasha.helakuru.util.AndroidUtil;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.LanguageUtil;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.helakuru.view.reaction.ReactionPopup;
import lk.bhasha.helakuru.view.reaction.ReactionsConfig;
import lk.bhasha.helakuru.view.reaction.ReactionsConfigBuilder;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.util.AppHandler;
import lk.bhasha.sdk.util.TimeFormatter;
import lk.bhasha.sdk.views.TextViewPlus;

/**
 * The adapter keeps no list of its own beyond the caller's rows. getItemViewType returns each
 * row's type unchanged, so a row's type must be one of the constants below for onCreateViewHolder
 * to build a matching holder.
 */
public class FactDetailsAdapter extends RecyclerView.Adapter {
    /**
     * View-type codes are compared against FactContent.getType(). The values skip 2 and 6, and any
     * code without a case, such as those two, lands in the default branch of onCreateViewHolder.
     */
    public static final int TYPE_CARD = 0;
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_FACT_TEXT = 3;
    public static final int TYPE_FACT_IMAGE = 4;
    public static final int TYPE_FOOTER_IMAGE = 5;
    public static final int TYPE_DEVIDER = 7;
    public static final int TYPE_COMMENT_HEADER = 8;
    public static final int TYPE_COMMENT_PROGRESS = 9;
    public static final int TYPE_MAIN_COMMENT = 10;
    public static final int TYPE_COMMENT_REPLY = 11;
    public static final int TYPE_COMMENT_NATIVE_AD = 12;
    public static final int TYPE_VIDEO = 13;
    public static final int ADD_VIEW_BANNER = 14;
    public static final int TYPE_LINE = 15;
    public static final int AD_VIEW_SQURE = 16;
    public static final int SEE_MORE = 17;
    public static final int TYPE_LINK = 18;
    public static final int TYPE_EMPTY_COMMENT = 19;
    public static final int TYPE_TOP_LABEL = 20;
    /**
     * Rows in display order, kept by reference as passed in. Positions from the RecyclerView index
     * straight into this list, and reportComment writes the reported flag on its elements.
     */
    private final List<FactContent> dataList;
    /**
     * The fact the screen shows. The constructor, the top card and text-to-speech cast it to
     * FactContentResponse.Fact, so any other BaseModel subtype throws ClassCastException on those
     * paths.
     */
    private final BaseModel data;
    /**
     * Typed as FragmentActivity so the sort sheet can use its fragment manager. The ad holders and
     * text-to-speech cast it to FactDetailsActivity, so those paths only work inside that
     * activity.
     */
    private final FragmentActivity context;
    /**
     * Used for comment HTML through getSettString in getFormattedUserName, and for the loading
     * label in CommentProgressHolder.
     */
    private final SettRenderingEngine settRenderingEngine;
    /**
     * Holds the en or si language name, or the app's selected language when the constructor gets
     * null. The title and card text compare against these names.
     */
    private final String lang;
    /**
     * The first rounded native-ad image. Once it is set, getRoundedCroppedBitmap returns it
     * whatever drawable it is given later.
     */
    private Bitmap adRoundedImage = null;
    /**
     * Read once in the constructor. getFormattedUserName and the header's arrow icon use it, while
     * the comment username colour re-reads the mode on each bind.
     */
    private boolean isDarkMode = false;
    /**
     * Filled by the AdLoader callback from initNativeAd and reset to null when loading fails. A
     * CommentAdHodler reads it only when the holder is constructed.
     */
    private NativeAd unifiedNativeAd;
    /**
     * True while the sort bottom sheet is showing. A second tap on the label or arrow does nothing
     * until a choice is made or the sheet is dismissed.
     */
    private boolean isOpenBottomsheet = false;
    /**
     * Source of the signed-in user's own comments and reactions, and the target of delete, report
     * and see-all requests. Every comment and title bind dereferences it.
     */
    private SharedViewModel sharedViewModel;
    /**
     * Receives outward requests as a map plus an int code. In this class the codes are 1 for a
     * reply, 4 from the title's comment icon or count, and 5 when a reaction is tried while signed
     * out.
     */
    private CommunicationListener communicationListener;
    private ReactionSelectListener reactionSelectListener;

    /**
     * Built once by setREactionPopupConfig and shared by the reaction popup of every comment
     * holder.
     */
    private ReactionsConfig config;

    //manage profile click from comment sort header
    private boolean profileClicked = false;
    /**
     * Profile id of the signed-in user, or an empty string when there is none. It is compared with
     * a comment's user id to show the delete button on comments whose id is -1.
     */
    private String userId;

    /**
     * The open sort sheet, kept so its selection callback can dismiss it. It is set back to null
     * after a choice.
     */
    private CommentSortFragment commentSortFragment;

    /**
     * Receives the comment order chosen through the header: 3 for my comments, otherwise the saved
     * or picked order.
     */
    private OnClickFilter onClickFilter;
    private DataProcessService dataProcessService;
    private FactDetailsFragment fragment;

    /**
     * Updated as a side effect of getItemViewType to the last queried position whose row is the
     * comment header.
     */
    int commentHeaderPos = 0;
    /**
     * The count shown on the stats row. It starts from the fact's comment total and is replaced
     * through updateCommentCount.
     */
    private int commentSize = 0;
    /**
     * Set true when speech starts, and false when a call stops speech that is already running.
     */
    private boolean isTtsOn = false;

    /**
     * Must be set before any comment or stats row binds, because those binds call the view model
     * without a null check.
     */
    public void setSharedViewModel(SharedViewModel sharedViewModel) {
        this.sharedViewModel = sharedViewModel;
    }

    /**
     * Must be set before any reply, comment-count or signed-out reaction tap, since these call it
     * without a null check.
     */
    public void setCommunicationListener(CommunicationListener communicationListener) {
        this.communicationListener = communicationListener;
    }

    /**
     * Must be set before the comment header's filter controls are used, since filterComments calls
     * it directly.
     */
    public void setOnClickFilter(OnClickFilter onClickFilter) {
        this.onClickFilter = onClickFilter;
    }

    public void setReactionSelectListener(ReactionSelectListener reactionSelectListener) {
        this.reactionSelectListener = reactionSelectListener;
    }

    /**
     * Static, so one value is shared by every instance of this adapter. It holds the id, as a
     * string, of the single comment shown at full length, or is empty when all long comments are
     * cut. The constructor clears it, so a new screen opens with every comment collapsed.
     */
    private static String extendedComment = "";

    /**
     * Steps run in this order: theme, expanded-comment reset, fields, the signed-in user id,
     * services, the normalised language, the reaction popup config, a native ad request for
     * non-pro users, and finally the comment count read from the fact.
     */
    public FactDetailsAdapter(List<FactContent> dataList, FragmentActivity context, BaseModel data, String lang) {
        isDarkMode = Utils.getDarkModeStatus(context) == AppCompatDelegate.MODE_NIGHT_YES;

        extendedComment = "";

        this.dataList = dataList;
        this.context = context;
        this.data = data;
        // The signed-in user is looked up twice: once to test that one exists and again to read
        // its profile id.
        userId = Utils.getHelakuruUser(context) != null ? Utils.getHelakuruUser(context).getProfileId() : "";

        dataProcessService = new DataProcessService();
        settRenderingEngine = new SettRenderingEngine(context);

        // Maps the caller's language code. Null takes the app's selected language, exactly "eng"
        // gives the en name, and any other string, for example "sin" or "en", gives the si name.
        this.lang = lang == null ? Utils.getSelectedLanguage(context) :
                lang.equals("eng") ? LanguageUtil.Language.en.name() : LanguageUtil.Language.si.name();

        // Needs the context, so it runs after the field is assigned. Every comment holder later
        // reuses the result.
        setREactionPopupConfig();

        // Pro users start no native ad request, so unifiedNativeAd stays null for them.
        if (!lk.bhasha.helakuru.fact_module.utils.Utils.isProUser(context)) {
            initNativeAd();
        }

        // The stats row's count starts from this value; a later updateCommentCount replaces it.
        FactContentResponse.Fact fact = (FactContentResponse.Fact) data;
        this.commentSize = fact.getComments();
    }

    /**
     * Each layout is inflated with attachToRoot false so the RecyclerView attaches it. Text and
     * link rows share one holder, and main comments and replies share FactCommentViewHolder with
     * different layouts, so a single bind method serves both.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case TYPE_CARD:
                view = LayoutInflater.from(context).inflate(R.layout.component_fact_top_card, parent, false);
                return new CardViewHolder(view);
            case TYPE_TITLE:
                view = LayoutInflater.from(context).inflate(R.layout.component_stat_row, parent, false);
                return new TitleViewHolder(view);
            case TYPE_FACT_TEXT:
            case TYPE_LINK:
                view = LayoutInflater.from(context).inflate(R.layout.component_text_data_view, parent, false);
                return new FactTextViewHolder(view, context);
            case TYPE_FACT_IMAGE:
                view = LayoutInflater.from(context).inflate(R.layout.component_fact_image_view, parent, false);
                return new FactImageViewHolder(view);
            case TYPE_FOOTER_IMAGE:
                view = LayoutInflater.from(context).inflate(R.layout.component_footer_view, parent, false);
                // The footer image is requested in the holder constructor, so it loads once per
                // created holder rather than on each bind.
                return new FooterViewHolder(view, context);
            case TYPE_DEVIDER:
                view = LayoutInflater.from(context).inflate(R.layout.component_devider, parent, false);
                return new DeviderViewHolder(view);
            case TYPE_COMMENT_HEADER:
                view = LayoutInflater.from(context).inflate(R.layout.component_fact_comment_header, parent, false);
                // The comment header wires its filter controls and reads the saved order in its
                // constructor; it has no bind step.
                return new CommentHeaderViewHolder(view, context);
            case TYPE_COMMENT_PROGRESS:
                view = LayoutInflater.from(context).inflate(R.layout.component_comment_progress, parent, false);
                return new CommentProgressHolder(view, context, settRenderingEngine);
            case TYPE_MAIN_COMMENT:
                view = LayoutInflater.from(context).inflate(R.layout.coponent_fact_comment, parent, false);
                return new FactCommentViewHolder(view);
            case TYPE_COMMENT_REPLY:
                view = LayoutInflater.from(context).inflate(R.layout.component_comment_reply, parent, false);
                return new FactCommentViewHolder(view);
            case TYPE_COMMENT_NATIVE_AD:
                view = LayoutInflater.from(context).inflate(R.layout.component_comment_ad_layout, parent, false);
                // The native ad view is inflated when the holder is created, and filled then if an
                // ad is already loaded.
                return new CommentAdHodler(view);
            case TYPE_VIDEO:
                view = LayoutInflater.from(context).inflate(R.layout.component_video, parent, false);
                return new VideoViewHolder(view);
            case ADD_VIEW_BANNER:
                view = LayoutInflater.from(context).inflate(R.layout.component_banner_ad, parent, false);
                // Banner and square ad holders start their ad load in the constructor, and
                // onBindViewHolder never touches them.
                return new BannerAdHolder(view);
            case TYPE_LINE:
                view = LayoutInflater.from(context).inflate(R.layout.component_line, parent, false);
                return new LineViewHolder(view);
            case AD_VIEW_SQURE:
                view = LayoutInflater.from(context).inflate(R.layout.component_squre_ad, parent, false);
                return new SquareAdHolder(view);
            case SEE_MORE:
                view = LayoutInflater.from(context).inflate(R.layout.component_see_more_layout, parent, false);
                return new SeeMoreViewHolder(view);
            case TYPE_EMPTY_COMMENT:
                view = LayoutInflater.from(context).inflate(R.layout.component_comment_empty_message, parent, false);
                return new MessageViewHolder(view);
            case TYPE_TOP_LABEL:
                view = LayoutInflater.from(context).inflate(R.layout.component_fact_label, parent, false);
                return new TopLabelView(view);
            // Any type without a case, including 2 and 6, gets a
            // FactListAdapter.FactNativeAddHolder constructed with a null view.
            default:
                return new FactListAdapter.FactNativeAddHolder(null, context);
        }
    }

    /**
     * Row data is fetched for every position, even when the holder ignores it. Holders with no
     * branch here (footer, divider, header, progress, banner, square, line, see-more, top label)
     * show only what their constructors set, so a rebind does not refresh them.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FactContent factContent = dataList.get(position);

        if (holder instanceof CardViewHolder) {
            setTopCardView((CardViewHolder) holder);
        } else if (holder instanceof TitleViewHolder) {
            setTitleData((TitleViewHolder) holder, factContent);
        } else if (holder instanceof FactTextViewHolder) {
            setTextData((FactTextViewHolder) holder, factContent);
        } else if (holder instanceof FactImageViewHolder) {
            loadFactImage((FactImageViewHolder) holder, factContent);
        } else if (holder instanceof FactCommentViewHolder) {
            // Main comments and replies both reach this call; the method itself branches on the
            // data class.
            setMainCommentData((FactCommentViewHolder) holder, factContent, position);
        } else if (holder instanceof CommentAdHodler) {
            ((CommentAdHodler) holder).adLayout.setVisibility(View.GONE);
        } else if (holder instanceof VideoViewHolder) {
            setDataToVideoRow((VideoViewHolder) holder, factContent);
        } else if (holder instanceof MessageViewHolder) {
            setEmptyCommentMessage((MessageViewHolder) holder);
        }
    }

    /**
     * Order 3 is the my-comments order, since the header's profile toggle also filters with 3. The
     * message therefore says the user has no comments when the saved sort is 3 or the profile
     * toggle is on.
     */
    private void setEmptyCommentMessage(MessageViewHolder holder) {
        int filterOrder = lk.bhasha.helakuru.fact_module.utils.Utils.getSelectedSortType(context);

        if (filterOrder == 3 || profileClicked) {
            holder.tvMessage.setText(context.getString(R.string.no_my_comments));
        } else {
            holder.tvMessage.setText(context.getString(R.string.no_comments));
        }
    }

    /**
     * uReaction is the 0-based index of the user's reaction, or -1; the dialog marks reaction id
     * uReaction + 1. The counts shown are the reaction object with one added at index uReaction.
     */
    private void showReactionPopup(View view, FactReaction reaction, int uReaction) {
        ReactionPopupDialogView reactionDialog = new ReactionPopupDialogView();

        DataProcessService dataProcessService = this.dataProcessService;
        FactReaction updatedObject = dataProcessService.updateReactionObject(reaction, uReaction, 1);
        ArrayList<ReactionItem> reactionsList = dataProcessService.createReactionListUsingObject(updatedObject);

        // The popup is tied to FactDetailsActivity.currentFragment, which must be a
        // FactDetailsFragment for the cast to succeed. The highlighted id is the 0-based index
        // plus one, so -1 becomes 0.
        reactionDialog.showPopupWindow(view, reactionsList, (FactDetailsFragment) FactDetailsActivity.currentFragment, uReaction + 1, null);
    }

    /**
     * Sets the text, time, delete button, avatar, name styling, reply button and reactions for a
     * main comment, in that order.
     */
    private void setMainCommentData(FactCommentViewHolder holder, FactContent comment, int position) {
        if (comment.getData() instanceof FactCommentReply) {
            setCommentReplyData(holder, comment, position);
            return;
        }

        //bind main comment
        CommentResponse.FactMainComment mainComment = (CommentResponse.FactMainComment) comment.getData();

        String message = mainComment.getComment();
        String imgUrl = mainComment.getUserProfilePicture();
        // The comment text is rendered through getFormattedUserName, which handles truncation and
        // links.
        setTextOnComment(holder.comment, comment, position);

        // createdOn is cast to String, so the comment model must carry it as text for
        // getRelativeCommentedTime.
        String formattedDate = lk.bhasha.helakuru.fact_module.utils.Utils.getRelativeCommentedTime(context,
                (String) mainComment.getCreatedOn());
        holder.tvtime.setText(formattedDate);

        // Delete is offered for comments the view model marks as the user's own, or for a comment
        // with id -1 whose user id matches the signed-in profile id. The button is hidden for a
        // comment with any other id that is not the user's.
        boolean isMyComment = sharedViewModel.isMyComment(mainComment.getId());
        if (isMyComment) {
            holder.ivClose.setVisibility(View.VISIBLE);
        } else {
            if (mainComment.getId() == -1) {
                if (String.valueOf(mainComment.getUserId()).equals(userId)) {
                    holder.ivClose.setVisibility(View.VISIBLE);
                }
            } else {
                holder.ivClose.setVisibility(View.GONE);
            }
        }

        holder.ivClose.setOnClickListener(v -> {
            showCommentDeleteDialog(comment);
        });

        // The avatar is circle-cropped, and the default profile picture shows while it loads.
        RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                .asDrawable()
                .load(imgUrl)
                .placeholder(R.drawable.img_default_profile_picture);
        requestBuilder.circleCrop().into(holder.ivProfile);

        // Comments flagged ppg, and the user's own comment when the user is not pro, get the muted
        // style: colour filter 0 on the avatar, a grey bold name and no verified mark. Every other
        // comment gets filter 1, the verified mark, and a white or black name depending on the
        // theme.
        if (mainComment.isPpg() || (isMyComment && !lk.bhasha.helakuru.fact_module.utils.Utils.isProUser(context))) {
            holder.ivOverlay.setVisibility(View.INVISIBLE);
            holder.verified.setVisibility(View.INVISIBLE);
            AppUtil.setColorFilterOnImageView(0, holder.ivProfile);
            holder.txtUsernameText.setTextColor(Color.parseColor("#bdbdbd"));
            holder.txtUsernameText.setTypeface(ResourcesCompat.getFont(context, R.font.product_sans_bold));
            holder.txtUsernameText.setText(mainComment.getUserName().trim());
        } else {
            AppUtil.setColorFilterOnImageView(1, holder.ivProfile);
            holder.ivOverlay.setVisibility(View.INVISIBLE);
            holder.verified.setVisibility(View.VISIBLE);

            if (Utils.getDarkModeStatus(context) == AppCompatDelegate.MODE_NIGHT_YES) {
                holder.txtUsernameText.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                holder.txtUsernameText.setTextColor(Color.parseColor("#000000"));
            }
            holder.txtUsernameText.setText(mainComment.getUserName().trim());
            holder.txtUsernameText.setTypeface(ResourcesCompat.getFont(context, R.font.product_sans_bold));
        }

        // Reset on each bind because the tap handler below switches this label to the primary
        // colour.
        holder.tvReply.setTextColor(ContextCompat.getColor(context, R.color.text));
        // Sends the author's name, the comment id and the position with code 1. The position is
        // captured now, so it is the row index from when this holder was last bound.
        holder.tvReply.setOnClickListener(v -> {
            HashMap<String, String> comments = new HashMap<>();
            comments.put("name", mainComment.getUserName());
            comments.put("id", String.valueOf(mainComment.getId()));
            comments.put("pos", String.valueOf(position));
            communicationListener.onCommiunicate(comments, 1);

            holder.tvReply.setTextColor(ContextCompat.getColor(context, R.color.news_color_primary));
        });

        // With updateView false, the reaction code adds the user's stored reaction on top of the
        // server counts.
        setCommentReactions(holder, position, comment, false, -2);
    }

    /**
     * Styles a reply and sets its controls the same way as a main comment, except that the text
     * comes from getReply and no reply-button handler is set here.
     */
    private void setCommentReplyData(FactCommentViewHolder holder, FactContent comment, int position) {
        FactCommentReply data = (FactCommentReply) comment.getData();

        setTextOnComment(holder.comment, comment, position);
        String imgUrl = data.getUserProfilePicture();
        // Own-comment status drives both the muted avatar style and the delete button below.
        boolean isMycommet = sharedViewModel.isMyComment(data.getId());

        RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                .asDrawable()
                .load(imgUrl)
                .placeholder(R.drawable.img_default_profile_picture);
        requestBuilder.circleCrop().into(holder.ivProfile);

        if (data.isPpg() || (isMycommet && !lk.bhasha.helakuru.fact_module.utils.Utils.isProUser(context))) {
            holder.ivOverlay.setVisibility(View.INVISIBLE);
            holder.verified.setVisibility(View.INVISIBLE);
            AppUtil.setColorFilterOnImageView(0, holder.ivProfile);
            holder.txtUsernameText.setTextColor(Color.parseColor("#bdbdbd"));
            holder.txtUsernameText.setTypeface(ResourcesCompat.getFont(context, R.font.product_sans_bold));
            holder.txtUsernameText.setText(data.getUserName().trim());
        } else {
            AppUtil.setColorFilterOnImageView(1, holder.ivProfile);
            holder.verified.setVisibility(View.VISIBLE);
            holder.ivOverlay.setVisibility(View.INVISIBLE);

            if (Utils.getDarkModeStatus(context) == AppCompatDelegate.MODE_NIGHT_YES) {
                holder.txtUsernameText.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                holder.txtUsernameText.setTextColor(Color.parseColor("#000000"));
            }
            holder.txtUsernameText.setText(data.getUserName().trim());
            holder.txtUsernameText.setTypeface(ResourcesCompat.getFont(context, R.font.product_sans_bold));
        }

        if (isMycommet) {
            holder.ivClose.setVisibility(View.VISIBLE);
        } else {
            if (data.getId() == -1) {
                if (String.valueOf(data.getUserId()).equals(userId)) {
                    holder.ivClose.setVisibility(View.VISIBLE);
                }
            } else {
                holder.ivClose.setVisibility(View.GONE);
            }
        }

        String formattedDate = lk.bhasha.helakuru.fact_module.utils.Utils.getRelativeCommentedTime(context,
                (String) data.getCreatedOn());
        holder.tvtime.setText(formattedDate);

        holder.ivClose.setOnClickListener(v -> {
            showCommentDeleteDialog(comment);
        });

        setCommentReactions(holder, position, comment, false, -2);
    }


    /**
     * Whether the row is a main comment or a reply decides where the reactions and id come from.
     * With no reaction object the method returns before touching the like label or the icons.
     */
    private void setCommentReactions(FactCommentViewHolder holder, int position, FactContent comment, boolean updateView, int uRec) {
        boolean isMainComment = comment.getData() instanceof CommentResponse.FactMainComment;
        FactReaction reaction;
        int commentId;
        if (isMainComment) {
            reaction = ((CommentResponse.FactMainComment) comment.getData()).getReactions();
            commentId = ((CommentResponse.FactMainComment) comment.getData()).getId();
        } else {
            commentId = ((FactCommentReply) comment.getData()).getId();
            reaction = ((FactCommentReply) comment.getData()).getReactions();
        }

        if (reaction == null) {
            return;
        }

        //init to like text with transparent color
        int uReaction = sharedViewModel.getUserReactionOnComment(String.valueOf(commentId));
        // Stored reactions are 1-based ids, with -1 meaning none, so the label item sits at index
        // id - 1. For example, a stored 2 reads Utils.reactions[1].
        if (uReaction != -1) {
            ReactionItem item = lk.bhasha.helakuru.fact_module.utils.Utils.reactions[uReaction - 1];
            holder.tvLike.setText(item.getText());
            holder.tvLike.setTextColor(ContextCompat.getColor(context, R.color.news_color_primary));
        } else {
            holder.tvLike.setText("Like");
            holder.tvLike.setTextColor(ContextCompat.getColor(context, R.color.text));
        }
        // Passes text 0 and removeReaction -1; with updateView false these values do not change
        // the counts.
        setMostUsedReactionsAndCount(holder, 0, comment, isMainComment, commentId, uReaction, updateView, -1);
    }

    /**
     * Builds the counts to display, shows up to three most-used reaction icons and shows the
     * total. Only setCommentReactions calls it, always with updateView false, so the displayed
     * counts are the server counts plus one for the user's stored reaction.
     */
    private void setMostUsedReactionsAndCount(FactCommentViewHolder holder, int text, FactContent comment,
                                              boolean isMainComment, int CommentId, int uReaction, boolean updateView, int removeReaction) {
        FactReaction reaction;
        if (isMainComment) {
            reaction = ((CommentResponse.FactMainComment) comment.getData()).getReactions();
        } else {
            reaction = ((FactCommentReply) comment.getData()).getReactions();
        }
        int commentId;
        if (isMainComment) {
            commentId = ((CommentResponse.FactMainComment) comment.getData()).getId();
        } else {
            commentId = ((FactCommentReply) comment.getData()).getId();
        }
        if (reaction == null) {
            return;
        }

        FactReaction updatedReactionObject = null;
        // With updateView true, a removeReaction index subtracts one at that index; otherwise the
        // user's 1-based reaction gets the amount in text. No caller in this class takes this
        // branch.
        if (updateView) {
            if (removeReaction != -1) {
                updatedReactionObject = dataProcessService.updateReactionObject(reaction, removeReaction, -1);
            } else if (removeReaction == uReaction) {
            } else {
                updatedReactionObject = dataProcessService.updateReactionObject(reaction, uReaction - 1, text);
            }
        } else {
            // A stored id above 0 adds one at index id - 1. Example: server counts that are all
            // zero, plus a stored reaction 3, give a count of 1 at index 2, so that icon shows.
            int userReaction = sharedViewModel.getUserReactionOnComment(String.valueOf(commentId));
            if (userReaction > 0) {
                updatedReactionObject = dataProcessService.updateReactionObject(reaction, userReaction - 1, 1);
            }
        }

        // With no stored reaction, the server object is used unchanged.
        if (updatedReactionObject == null) {
            updatedReactionObject = reaction;
        }

        // Passes -2 as the user-reaction argument, unlike the stats row, which passes the user's
        // index.
        List<ReactionItem> reactionsList =
                dataProcessService.getMostUsedReactions(updatedReactionObject, -2);

        boolean isShow = false;
        //init view
        for (int i = 0; i < reactionsList.size(); i++) {
            ReactionItem item = reactionsList.get(i);
            // Each list item with a positive count shows its icon and each zero-count item hides
            // its icon. setCommentReaction acts only on positions 0 to 2, so items past the third
            // have no effect.
            if (item.getCount() > 0) {
                setCommentReaction(i, holder, item, false);
                isShow = true;
            } else {
                setCommentReaction(i, holder, item, true);
            }
        }

        if (isShow) {
            holder.reactionsParent.setVisibility(View.VISIBLE);
            // The total comes from the unmodified server object, and 0 is shown as 1. When only
            // the user's own reaction exists, the server total is 0 but one icon is visible, so
            // the label reads 1.
            int count = dataProcessService.getReactionCount(reaction);
            holder.tvReactionCount.setText(String.valueOf(count == 0 ? 1 : count));
        } else {
            // No visible icon means no reactions at all, so the like label is reset as well.
            holder.reactionsParent.setVisibility(View.GONE);
            holder.tvLike.setText("Like");
            holder.tvLike.setTextColor(ContextCompat.getColor(context, R.color.text));
        }

        FactReaction bitmapReaction = reaction;

        // The popup receives the server counts, and showReactionPopup adds the user's own reaction.
        holder.reactionsParent.setOnClickListener(v -> {
            // Stored ids are 1-based, so 3 becomes index 2, and none (-1) or 0 becomes -1.
            showReactionPopup(v, bitmapReaction, uReaction > 0 ? uReaction - 1 : -1);
        });
    }

    /**
     * Looks up the comment id for the See more span, formats the HTML, and wraps it in a
     * SpannableString so the label can be made clickable.
     */
    private void setTextOnComment(TextView view, final FactContent comment, final int position) {
        int commentId = 0;
        if (comment.getData() instanceof CommentResponse.FactMainComment) {
            commentId = ((CommentResponse.FactMainComment) comment.getData()).getId();
        } else {
            commentId = ((FactCommentReply) comment.getData()).getId();
        }

        // Copied into a final local so the anonymous span can capture it.
        final int capturedId = commentId;

        String formattedText = getFormattedUserName(settRenderingEngine, isDarkMode, comment);
        SpannableString spannableString = new SpannableString(getHtmlString(formattedText));

        ClickableSpan clickableSpanSeeMore = new ClickableSpan() {
            @Override
            public void onClick(View tv) {
                // Toggles: when no comment is expanded, this one becomes the expanded id; when any
                // comment is expanded, the value is cleared. Only this row is redrawn afterwards.
                if (extendedComment.equals("")) {
                    extendedComment = String.valueOf(capturedId);
                } else {
                    extendedComment = "";
                }
                notifyItemChanged(position);
            }
        };

        // Both labels are eight characters long and the formatter puts the label last, so the span
        // covers the final eight characters of the rendered text.
        if (spannableString.toString().contains("See more") || spannableString.toString().contains("See less")) {
            spannableString.setSpan(
                    clickableSpanSeeMore, spannableString.toString().length() - 8, spannableString.toString().length(), 0);
        }
        // BufferType.SPANNABLE keeps the span. The holder's LinkMovementMethod routes taps to it
        // and to the anchors built by the formatter.
        view.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    /**
     * On Android N and later, FROM_HTML_MODE_LEGACY gives the same parsing as the single-argument
     * call used before N.
     */
    public static Spanned getHtmlString(String htmlString) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(htmlString,
                    Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(htmlString);
        }
    }

    /**
     * Only String data is treated as an image URL. Other data leaves the row without an image. The
     * drawable is also applied in onResourceReady, and the request targets the holder's image view
     * so a rebind replaces it.
     */
    private void loadFactImage(FactImageViewHolder holder, FactContent factContent) {
        if (factContent.getData() instanceof String) {
            String url = (String) factContent.getData();

            // dontTransform leaves the decoded image without a transformation. The white
            // placeholder drawable serves as the placeholder, the error image and the fallback for
            // a null model.
            GlideApp.with(context)
                    .load(url)
                    .dontTransform()
                    .apply(new RequestOptions()
                            .error(lk.bhasha.helakuru.R.drawable.placeholder_white)
                            .fallback(lk.bhasha.helakuru.R.drawable.placeholder_white)
                            .placeholder(lk.bhasha.helakuru.R.drawable.placeholder_white))
                    .listener(new RequestListener<Drawable>() {
                        // Returning false lets Glide show the error drawable in the target.
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e,
                                                    Object model, Target<Drawable> target,
                                                    boolean isFirstResource) {
                            //img loading failed
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model,
                                                       Target<Drawable> target, DataSource dataSource,
                                                       boolean isFirstResource) {
                            // Sets the drawable just before the next draw, then posts the resize
                            // so it runs after that frame's layout. The listener removes itself,
                            // so it runs only once.
                            ViewTreeObserver vto = holder.ivFact.getViewTreeObserver();
                            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    holder.ivFact.setImageDrawable(resource);
                                    holder.ivFact.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            imageResizeToDevice(resource, holder.ivFact);
                                        }
                                    });

                                    holder.ivFact.getViewTreeObserver().removeOnPreDrawListener(this);
                                    return true;
                                }
                            });

                            // One second later, a second resize on the main thread applies the
                            // same height again, whether or not the pre-draw listener has fired.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    imageResizeToDevice(resource, holder.ivFact);
                                }
                            }, 1000);

                            return false;
                        }
                    })
                    .into(holder.ivFact);
        }
    }

    /**
     * The height is the image's aspect ratio times the screen width less 30 dp. Example: a 1080 px
     * screen at density 3 gives 1080 - 90 = 990 px, and a 400x300 intrinsic image gives 300/400 *
     * 990 = 742.5, stored as 742. Both intrinsic sides go through dpToPx, so the density cancels
     * apart from rounding.
     */
    private void imageResizeToDevice(Drawable resoucre, ImageView imgview) {
        int width = AppHandler.getWidth(context);
        int imgMargins = 30;
        int imgWidth = width - Utils.dpToPx(context, imgMargins);

        int imageHeight = Utils.dpToPx(context, resoucre.getIntrinsicHeight());
        int imageWidth = Utils.dpToPx(context, resoucre.getIntrinsicWidth());

        // An intrinsic width of 0 makes this Infinity, or NaN if the height is also 0. The int
        // cast turns these into Integer.MAX_VALUE or 0.
        double height = (1.0 * imageHeight / imageWidth) * imgWidth;

        // The cast requires the image view to sit directly inside a ConstraintLayout.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) imgview.getLayoutParams();
        params.height = (int) height;
        imgview.setLayoutParams(params);
    }

    /**
     * Only Content rows are bound, and the raw HTML decides the style before it is parsed.
     */
    private void setTextData(FactTextViewHolder holder, FactContent factContent) {
        if (factContent.getData() instanceof FactContentResponse.Content) {
            FactContentResponse.Content content = (FactContentResponse.Content) factContent.getData();
            String html = content.getData();

            Typeface tf;
            // HTML containing a <strong> tag gets the emanee font and the subtitle colour;
            // anything else gets bindumathi and the body colour. This replaces the typeface set in
            // the holder constructor.
            if (html.contains("<strong>")) {
                tf = ResourcesCompat.getFont(context, lk.bhasha.helakuru.R.font.emanee);
                holder.textView.setTextColor(context.getResources().getColor(R.color.sub_title_color));
            } else {
                tf = ResourcesCompat.getFont(context, lk.bhasha.helakuru.R.font.bindumathi);
                holder.textView.setTextColor(context.getResources().getColor(R.color.news_details_color));
            }

            holder.textView.setTypeface(tf);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //noinspection deprecation
                holder.textView.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
            } else {
                //noinspection deprecation
                holder.textView.setText(Html.fromHtml(html));
            }

            // Any size option other than NORMAL applies the 16 sp fontSize; NORMAL rows keep the
            // size already on the view.
            if (!content.getOptions().getSize().equals("NORMAL")) {
                holder.textView.setTextSize(fontSize);
            }

            // Makes anchors in the parsed HTML clickable.
            holder.textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * The unit is scaled pixels, because TextView.setTextSize(float) takes sp.
     */
    private float fontSize = 16F;

    /**
     * Fills the stats row with the published time, the comment count and the post's reaction
     * summary.
     */
    private void setTitleData(TitleViewHolder holder, FactContent factContent) {
        FactContentResponse.Fact fact = (FactContentResponse.Fact) factContent.getData();
        String title = lang.equals(LanguageUtil.Language.en.name()) ? fact.getTitleEn() : fact.getTitleSi();

        // The published string is parsed with the pattern yyyy-MM-dd HH:mm:ss and turned into a
        // relative time. A null or empty value hides the time and clock with INVISIBLE, so their
        // space stays.
        if (fact.getPublished() != null && fact.getPublished().length() != 0) {
            String timeStr = lk.bhasha.helakuru.fact_module.utils.Utils.getDateDiff(
                    TimeFormatter.getFormattedDate("yyyy-MM-dd HH:mm:ss", fact.getPublished()), context);
            holder.time.setText(timeStr);
            holder.time.setVisibility(View.VISIBLE);
            holder.ivClock.setVisibility(View.VISIBLE);
        } else {
            holder.time.setVisibility(View.INVISIBLE);
            holder.ivClock.setVisibility(View.INVISIBLE);
        }

        // With zero comments, both the count and its icon are hidden with GONE.
        if (commentSize > 0) {
            holder.commentCount.setText(String.valueOf(commentSize));
            holder.commentCount.setVisibility(View.VISIBLE);
            holder.ivComments.setVisibility(View.VISIBLE);
        } else {
            holder.commentCount.setVisibility(View.GONE);
            holder.ivComments.setVisibility(View.GONE);
        }

        // Either the icon or the count sends code 4 with a null map.
        holder.ivComments.setOnClickListener(v -> {
            communicationListener.onCommiunicate(null, 4);
        });

        holder.commentCount.setOnClickListener(v -> {
            communicationListener.onCommiunicate(null, 4);
        });

        // The stored post reaction is passed straight to updateReactionObject as the index, with
        // -1 meaning none.
        int userReaction = sharedViewModel.getUserPostReaction(String.valueOf(fact.getId()));
        FactReaction reactionObject = fact.getReactions();
        FactReaction updatedObject = dataProcessService.updateReactionObject(reactionObject, userReaction, 1);
        int like = dataProcessService.getReactionCount(updatedObject);

        // If the user has reacted but the updated total is still 0, the row shows 1.
        if (userReaction > -1 && like == 0) {
            like = 1;
        }

        // The cast requires getMostUsedReactions to return an ArrayList. The loop below reads
        // three items, so the list needs at least three.
        ArrayList<ReactionItem> reactionsList = (ArrayList<ReactionItem>) dataProcessService.getMostUsedReactions(updatedObject, userReaction);

        boolean isShow = false;
        //init view
        for (int i = 0; i < 3; i++) {
            ReactionItem item = reactionsList.get(i);
            if (item.getCount() > 0) {
                setReaction(i, holder, item, false);
                isShow = true;
            } else {
                setReaction(i, holder, item, true);
            }
        }

        // The count text is written only when some reaction is non-zero; otherwise the view keeps
        // its earlier text.
        if (isShow) {
            holder.reactionCount.setText(String.valueOf(like));
        }
    }

    private void setReaction(int position, TitleViewHolder holder, ReactionItem item, boolean isNotShowView) {
    }

    /**
     * The icon is found from the reaction's lowercased text through Constans.getReactionImage.
     * Positions 0 to 2 map to the three icon views, and other positions do nothing. The drawable
     * is set even when the view is hidden.
     */
    private void setCommentReaction(int pos, FactCommentViewHolder holder, ReactionItem item, boolean hide) {
        int img = Constans.getReactionImage(item.getText().toLowerCase());
        int vis = hide ? View.GONE : View.VISIBLE;
        switch (pos) {
            case 0:
                holder.ivReaction01.setImageDrawable(ContextCompat.getDrawable(context, img));
                holder.ivReaction01.setVisibility(vis);
                break;
            case 1:
                holder.ivReaction02.setImageDrawable(ContextCompat.getDrawable(context, img));
                holder.ivReaction02.setVisibility(vis);
                break;
            case 2:
                holder.ivReaction03.setImageDrawable(ContextCompat.getDrawable(context, img));
                holder.ivReaction03.setVisibility(vis);
                break;
        }
    }

    /**
     * Uses the adapter's fact rather than the row's data. The si language picks getTitleSi and any
     * other value picks getTitleEn.
     */
    private void setTopCardView(CardViewHolder vh) {
        FactContentResponse.Fact fact = (FactContentResponse.Fact) data;
        String imgUrl = fact.getCover();
        vh.title.setText(lang.equals(LanguageUtil.Language.si.name()) ? fact.getTitleSi() : fact.getTitleEn());

        // applyDefaultRequestOptions applies centre crop and the placeholder to this request
        // manager's loads.
        GlideApp.with(context)
                .applyDefaultRequestOptions(new RequestOptions()
                        .apply(RequestOptions.centerCropTransform())
                        .placeholder(R.drawable.atta_place_holder))
                .load(imgUrl)
                .into(vh.ivTopCard);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Returns the row's own type and, as a side effect, records the comment header's position.
     */
    @Override
    public int getItemViewType(int position) {
        FactContent factContent = dataList.get(position);
        int type = factContent.getType();

        if (type == TYPE_COMMENT_HEADER) {
            commentHeaderPos = position;
        }
        return type;
    }


    /**
     * Holds the empty-comments text set by setEmptyCommentMessage.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView tvMessage;

        public MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            tvMessage = itemView.findViewById(R.id.tv_message);
        }
    }

    /**
     * A static line layout; nothing is bound.
     */
    class LineViewHolder extends RecyclerView.ViewHolder {

        public LineViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    static class TopLabelView extends RecyclerView.ViewHolder {

        public TopLabelView(@NonNull View itemView) {
            super(itemView);
        }
    }

    static class DeviderViewHolder extends RecyclerView.ViewHolder {

        public DeviderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Loads a fixed remote footer image, centre-cropped, when the holder is created. The image
     * does not depend on the row.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public FooterViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_fact_footer);
            GlideApp.with(context)
                    .applyDefaultRequestOptions(new RequestOptions().apply(RequestOptions.centerCropTransform()))
                    .load("https://cdn.example/assets/footer.png")
                    .into(imageView);
        }
    }

    /**
     * The header above the comments. The profile image toggles the my-comments filter, and the
     * order label or arrow opens the sort sheet.
     */
    class CommentHeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView profileImage;
        TextView tvFilter;
        ImageView sortIcon;

        public CommentHeaderViewHolder(@NonNull View itemView, Activity context) {
            super(itemView);

            profileImage = itemView.findViewById(R.id.img_profile);
            tvFilter = itemView.findViewById(R.id.txt_order_comment_head);
            sortIcon = itemView.findViewById(R.id.img_order_comment_head);

            setProfileImage(profileImage, context);

            tvFilter.setOnClickListener(v -> {
                showBottomSheet(tvFilter, profileImage);
            });

            sortIcon.setOnClickListener(v -> {
                showBottomSheet(tvFilter, profileImage);
            });

            // The label starts from the saved order, or 0 when nothing was saved; showBottomSheet
            // writes the same preferences file and filter_type key. The saved value indexes
            // Constans.COMMENT_ORDERS, so it must be a valid index.
            SharedPreferences sharedPreferences =
                    Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
            int filterType = sharedPreferences.getInt("filter_type", 0);
            tvFilter.setText(Constans.COMMENT_ORDERS[filterType]);

            profileImage.setOnClickListener(v -> {
                handleMycommentFilter(tvFilter, profileImage);
            });

            // The arrow artwork differs by theme.
            if (isDarkMode) {
                sortIcon.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(),
                        R.drawable.down_arrow));
            } else {
                sortIcon.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(),
                        R.drawable.down_arrow_1));
            }
        }

        /**
         * With no profile URL, the image is made INVISIBLE so the label keeps its place. Non-pro
         * users get a colour filter on the picture.
         */
        private void setProfileImage(ImageView profileImage, Activity context) {
            String prouseImageUrl = lk.bhasha.helakuru.fact_module.utils.Utils.getProfileUrl(context,
                    ((HelakuruApplication) context.getApplication()).loginSupport);
            if (prouseImageUrl != null) {
                GlideApp.with(context).load(prouseImageUrl)
                        .apply(RequestOptions.circleCropTransform())
                        .into(profileImage);

                if (!lk.bhasha.helakuru.fact_module.utils.Utils.isProUser(context)) {
                    AppUtil.setColorFilterOnImageView(context, profileImage);
                }
            } else {
                profileImage.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * The loading row. The label passes through the rendering engine, and the spinner is tinted
     * with SRC_IN, so only the spinner's own pixels take the fixed colour.
     */
    static class CommentProgressHolder extends RecyclerView.ViewHolder {
        TextViewPlus txtText;
        ProgressBar prgComment;

        public CommentProgressHolder(@NonNull View itemView, Context context, SettRenderingEngine settRenderingEngine) {
            super(itemView);
            txtText = itemView.findViewById(R.id.no_of_comments);
            prgComment = itemView.findViewById(R.id.prg_comment);

            txtText.setText(settRenderingEngine.getSettString(context
                    .getString(R.string.loading_comments)));
            prgComment.getIndeterminateDrawable()
                    .setColorFilter(Color.parseColor("#f44336"), android.graphics.PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * setTextData replaces the default typeface set here for each row.
     */
    static class FactTextViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public FactTextViewHolder(@NonNull View itemView, Activity context) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_detail_text);
            textView.setTypeface(AppUtil.getTypeface(context, false));
        }
    }

    /**
     * An inner, non-static class, so its click handler can reach dataList and zoomImage.
     */
    class FactImageViewHolder extends RecyclerView.ViewHolder {

        ImageView ivFact;

        public FactImageViewHolder(@NonNull View itemView) {
            super(itemView);
            ivFact = (ImageView) itemView.findViewById(R.id.fact_image);
            ivFact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The handler reads positions at tap time, so it follows any moves since the
                    // last bind.
                    zoomImage(dataList.get(getAbsoluteAdapterPosition()), getAdapterPosition());
                }
            });
        }
    }

    /**
     * The top card's image and title, filled by setTopCardView.
     */
    static class CardViewHolder extends RecyclerView.ViewHolder {
        ImageView ivTopCard;
        TextView title;

        public CardViewHolder(@NonNull View itemView) {
            super(itemView);
            ivTopCard = (ImageView) itemView.findViewById(R.id.iv_pic_module_news_data_row);
            title = (TextView) itemView.findViewById(R.id.news_item_title);
        }
    }

    /**
     * The stats row under the title. setTitleData writes only the time, the clock, the comment
     * views and the reaction count.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        ImageView ivLike;
        TextView reactionCount;

        ImageView ivClock;
        TextView time;
        ImageView ivComments;
        TextView commentCount;
        TextView tvText;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);

            time = itemView.findViewById(R.id.news_item_time);
            reactionCount = itemView.findViewById(R.id.tv_like_count);
            ivClock = itemView.findViewById(R.id.iv_clock);
            commentCount = itemView.findViewById(R.id.tv_comment_count);
            ivComments = itemView.findViewById(R.id.iv_comment);
            tvText = itemView.findViewById(R.id.news_item_source);
            ivLike = itemView.findViewById(R.id.iv_like);
        }
    }

    /**
     * Shared by main comments and replies. The reaction popup is attached to the like label once
     * here, and the row offers a context menu.
     */
    class FactCommentViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {

        ImageView ivProfile;
        ImageView ivOverlay;
        ImageView verified;
        TextView txtUsernameText;
        TextView comment;
        TextView tvtime;
        TextView tvLike;
        TextView tvReply;
        ImageView ivClose;

        View reactionsParent;
        ImageView ivReaction01;
        ImageView ivReaction02;
        ImageView ivReaction03;
        TextView tvReactionCount;

        public FactCommentViewHolder(@NonNull View itemView) {
            super(itemView);

            ivProfile = itemView.findViewById(R.id.img_comment_view_profile_img);
            ivOverlay = itemView.findViewById(R.id.img_comment_view_overlay);
            verified = itemView.findViewById(R.id.txt_image);
            txtUsernameText = itemView.findViewById(R.id.txt_username);
            comment = itemView.findViewById(R.id.txt_comment_view_comment_text);
            tvtime = itemView.findViewById(R.id.txt_comment_view_comment_time);

            tvLike = itemView.findViewById(R.id.txt_comment_view_like);

            tvReply = itemView.findViewById(R.id.txt_comment_view_reply);
            ivClose = itemView.findViewById(R.id.btn_comment_view_delete);

            reactionsParent = itemView.findViewById(R.id.layout_reactions_comment_fact);
            ivReaction01 = itemView.findViewById(R.id.img_reactiomn_item1_fact);
            ivReaction02 = itemView.findViewById(R.id.img_reactiomn_item2_fact);
            ivReaction03 = itemView.findViewById(R.id.img_reactiomn_item3_fact);

            tvReactionCount = itemView.findViewById(R.id.txt_reactiomn_item_news);

            comment.setMovementMethod(LinkMovementMethod.getInstance());

            itemView.setOnCreateContextMenuListener(this);
            // The popup's handlers read the holder's position when they run, so this one setup
            // serves every later bind.
            showReactionPopup(this, tvLike);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            FactContent content = dataList.get(getAbsoluteAdapterPosition());

            if (content.getData() instanceof FactCommentReply || content.getData() instanceof CommentResponse.FactMainComment) {
                int commentId = 0;

                if (content.getData() instanceof CommentResponse.FactMainComment) {
                    commentId = ((CommentResponse.FactMainComment) content.getData()).getId();
                } else {
                    commentId = ((FactCommentReply) content.getData()).getId();
                }

                // Report is offered only on comment rows that are not the user's own and whose id
                // is not -1. The menu item's group id is the row position.
                if (!sharedViewModel.isMyComment(commentId) && commentId != -1) {
                    menu.add(getAbsoluteAdapterPosition(), v.getId(), 0, "Report");
                }
            }
        }
    }

    /**
     * The parent stays GONE until the listener reports a loaded ad. Both remove controls open the
     * activity's popup dialog.
     */
    class BannerAdHolder extends RecyclerView.ViewHolder {
        LinearLayout layoutAd;
        View parentView;

        BannerAdHolder(@NonNull View itemView) {
            super(itemView);
            layoutAd = itemView.findViewById(R.id.admob_layout1);
            parentView = itemView.findViewById(R.id.layout_parent_square_ad);

            itemView.findViewById(R.id.iv_remove_new_news_ad_row).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((FactDetailsActivity) context).showPopupDialog();
                }
            });
            itemView.findViewById(R.id.tv_remove_news_ad_row).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((FactDetailsActivity) context).showPopupDialog();
                }
            });
            parentView.setVisibility(View.GONE);
            // loadGoogleAd adds an AdView only when the container is empty, so each holder loads
            // once.
            loadGoogleAd(parentView, layoutAd, AdSize.SMART_BANNER);
        }
    }

    /**
     * Works like the banner holder, but with the square unit and a fixed MEDIUM_RECTANGLE size.
     */
    class SquareAdHolder extends RecyclerView.ViewHolder {
        LinearLayout layoutAd2;
        View parentView;

        SquareAdHolder(@NonNull View itemView) {
            super(itemView);
            layoutAd2 = itemView.findViewById(R.id.admob_layout2);
            parentView = itemView.findViewById(R.id.layout_parent_square_ad);
            itemView.findViewById(R.id.iv_remove_new_news_ad_row).setOnClickListener(v1 -> ((FactDetailsActivity) context).showPopupDialog());
            itemView.findViewById(R.id.tv_remove_news_ad_row).setOnClickListener(v1 -> {
                ((FactDetailsActivity) context).showPopupDialog();
            });
            parentView.setVisibility(View.GONE);
            loadGoogleAd(parentView, layoutAd2, AdSize.MEDIUM_RECTANGLE);
        }
    }

    /**
     * Sized to 40 percent of the screen height when created, for example 800 px on a 2000 px
     * screen.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        WebView webView;
        ImageView play;
        ImageView thumb;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            webView = itemView.findViewById(R.id.frame);
            play = itemView.findViewById(R.id.img_play);
            thumb = itemView.findViewById(R.id.img_thumb);

            // The item view has layout params because onCreateViewHolder inflates it with the
            // parent.
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.height = (int) (Utils.getScreenHeight(context) * 0.4F);
            itemView.setLayoutParams(params);
            itemView.requestLayout();
        }
    }

    /**
     * The row just above must be a reply: its parent comment id and this row's position go to
     * showAllComment. If the row above is anything else, the tap does nothing.
     */
    class SeeMoreViewHolder extends RecyclerView.ViewHolder {

        public SeeMoreViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(v -> {
                FactContent factContent = dataList.get(getAbsoluteAdapterPosition() - 1);

                if (factContent.getData() instanceof FactCommentReply) {
                    int commentId = ((FactCommentReply) factContent.getData()).getCommentId();
                    sharedViewModel.showAllComment(commentId, getAbsoluteAdapterPosition());
                }
            });
        }
    }

    /**
     * The native ad row. The ad is filled only if one had already loaded when the holder was
     * created.
     */
    class CommentAdHodler extends RecyclerView.ViewHolder {

        ViewGroup adLayout;
        NativeAdView adView;

        CommentAdHodler(@NonNull View itemView) {
            super(itemView);
            adLayout = (ViewGroup) itemView.findViewById(R.id.frame_layout_component_comment_ad_view);
            inflateNativeAdView(this);
            if (unifiedNativeAd != null) {
                populateNativeAdView(this, unifiedNativeAd);
            }
        }
    }

    /**
     * Rows are hidden while offline, and the data must be a String URL. A URL passing the first
     * check is embedded in the WebView; any other URL shows the static thumbnail and a play
     * button.
     */
    private void setDataToVideoRow(VideoViewHolder holder, FactContent factContent) {
        if (!AndroidUtil.isNetworkAvailable(context)) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }

        String url = (String) factContent.getData();

        if (url.contains("youtube")) {
            holder.play.setVisibility(View.GONE);
            holder.thumb.setVisibility(View.GONE);
            setWebViewVideo(holder, url);
        } else {
            holder.play.setVisibility(View.VISIBLE);
            holder.thumb.setVisibility(View.VISIBLE);
            holder.webView.setVisibility(View.GONE);

            // The thumbnail is a bundled drawable, not a frame taken from the video.
            Glide.with(context)
                    .load(context.getDrawable(R.drawable.fact_video_thumb)).into(holder.thumb);

            // Only URLs containing one of the two checked host strings open in an external viewer
            // through ACTION_VIEW; a tap on any other URL does nothing.
            holder.play.setOnClickListener(v -> {
                if (url.contains("www.awesomescreenshot.com")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                } else if (url.contains("facebook")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                }
            });
        }
    }


    /**
     * Runs only while the WebView is not visible, so once the page has been shown a rebind does
     * not reload it. JavaScript is enabled for the embedded player.
     */
    private void setWebViewVideo(VideoViewHolder holder, String url) {
        if (holder.webView.getVisibility() != View.VISIBLE) {
            final WebSettings settings = holder.webView.getSettings();
            settings.setJavaScriptEnabled(true);

            // loadData renders the iframe markup built by getHTML.
            holder.webView.loadData(getHTML(url), "text/html", "UTF-8");

            holder.webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // The view is shown 3000 ms after the page finishes. new Handler() binds to
                    // the current thread, which is the WebView's UI thread in this callback.
                    new Handler().postDelayed(() -> holder.webView.setVisibility(View.VISIBLE), 3000);
                }

                @Override
                public void onPageCommitVisible(WebView view, String url) {
                    super.onPageCommitVisible(view, url);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // This override is called for a failure of any resource, not only the main
                    // page, and each failure hides the player.
                    holder.webView.setVisibility(View.GONE);
                }
            });
            holder.webView.setWebChromeClient(new WebChromeClient());
        }
    }

    /**
     * Builds a single iframe that fills the width and 96 percent of the height. The URL is
     * HTML-escaped into its src attribute, and player options are appended after it.
     */
    public String getHTML(String url) {
        StringBuilder sb = new StringBuilder();
        sb.append("<iframe class=\"youtube-player\" " +
                "style=\"border: 0; width: 100%; height: 96%;padding:0px; margin:0px\" " +
                "id=\"ytplayer\" type=\"text/html\" " +
                "src=\"" + TextUtils.htmlEncode(url) + "?&theme=dark" +
                "&autohide=2&modestbranding=1" +
                "&showinfo=0&autoplay=1" +
                "\fs=0\" frameborder=\"0\" " +
                "allowfullscreen autobuffer controls " +
                "onclick=\"this.play()\">\n" +
                "</iframe>\n");

        return sb.toString();
    }

    public void updateCommentCount(int commentSize) {
        this.commentSize = commentSize;
        // Only position 1 is refreshed, so the stats row is expected there; at any other position
        // the new count appears on its next bind.
        notifyItemChanged(1);
    }

    /**
     * Toggles the my-comments view. Turning it on shows order 3, rings the avatar and filters with
     * 3. Turning it off removes the ring and restores the saved order, which defaults to 2 here,
     * whereas the header constructor defaults to 0.
     */
    private void handleMycommentFilter(TextView textView, ImageView imgProfile) {
        if (!profileClicked) {
            textView.setText(Constans.COMMENT_ORDERS[3]);
            chnageProfileBackground(true, imgProfile);
            filterComments(3);
        } else {
            SharedPreferences sharedPreferences =
                    Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
            int filterType = sharedPreferences.getInt("filter_type", 2);

            textView.setText(Constans.COMMENT_ORDERS[3]);
            chnageProfileBackground(false, imgProfile);

            textView.setText(Constans.COMMENT_ORDERS[filterType]);
            filterComments(filterType);
        }
        // Flipped after the branch, because both branches test the old value.
        profileClicked = profileClicked ? false : true;
    }

    /**
     * A null background removes the ring.
     */
    private void chnageProfileBackground(boolean isClicked, ImageView imgProfile) {
        Drawable profileBG = isClicked ? context.getDrawable(R.drawable.profile_ring) : null;
        imgProfile.setBackground(profileBG);
    }

    public void setFragment(FactDetailsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The sheet opens with the my-comments option when the toggle is on.
     */
    private void showBottomSheet(TextView tvFilter, ImageView profile) {
        if (isOpenBottomsheet) return;

        if (commentSortFragment != null) {
            commentSortFragment = null;
        }

        commentSortFragment = CommentSortFragment.getInstance(profileClicked ? CommentSortFragment.SORTING_OPTION_MY_COMMENT : 9);
        // Set before showing, so a quick second tap is blocked.
        isOpenBottomsheet = true;
        commentSortFragment.show(context.getSupportFragmentManager(), commentSortFragment.getTag());

        commentSortFragment.setOnSortOrderSelected(new CommentSortFragment.OnSortOrderSelected() {
            @Override
            public void onClicked(int order) {
                if (commentSortFragment != null) {
                    commentSortFragment.dismiss();
                }
                tvFilter.setText(Constans.COMMENT_ORDERS[order]);
                // Orders other than 3 are saved and clear the toggle. Order 3 is not saved, so
                // turning the toggle off later restores the last other order.
                if (order != 3) {
                    profileClicked = false;
                    //save selected type in shred preferences
                    SharedPreferences sharedPreferences =
                            Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
                    sharedPreferences.edit().putInt("filter_type", order).apply();

                    chnageProfileBackground(false, profile);
                } else {
                    profileClicked = true;
                    chnageProfileBackground(true, profile);
                }
                // The filter runs after the state and label are updated. The fragment reference
                // and the open flag are then cleared, so the sheet can open again.
                filterComments(order);
                commentSortFragment = null;
                isOpenBottomsheet = false;
            }

            @Override
            public void onDismiss() {
                // Covers the sheet closing without a choice.
                isOpenBottomsheet = false;
            }
        });

    }

    /**
     * Forwards the order to OnClickFilter, which must be set.
     */
    private void filterComments(int type) {
        onClickFilter.onClick(type);
    }

    /**
     * The view model scans the rows and returns a two-element array: the list of image entries and
     * the index of the tapped image within it. Both go to FactImageActivity as extras.
     */
    private void zoomImage(FactContent factContent, int pos) {
        Object[] imagesAndPosition = sharedViewModel.getFactImages(dataList, pos);
        ArrayList factImages = (ArrayList) imagesAndPosition[0];
        int clickPos = (int) imagesAndPosition[1];

        Intent intent = new Intent(context, FactImageActivity.class);

        intent.putExtra("post_images", factImages);
        intent.putExtra("post_image_pos", clickPos);

        context.startActivity(intent);
    }

    /**
     * Builds one AdView, adds it to the container and loads it.
     */
    private void loadGoogleAd(final View parentView, final LinearLayout layoutAd, AdSize adSize) {
        if (layoutAd.getChildCount() == 0) {
            try {
                AdView adView = new AdView(context);
                // Both the unit id and the size are set before loadAd.
                if (adSize == AdSize.MEDIUM_RECTANGLE) {
                    adView.setAdUnitId("YOUR_ADMOB_SQUARE_AD_UNIT_ID");
                } else {
                    adView.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
                }
                adView.setAdListener(new AdCommonLoadListener(context, new AdCommonLoadListener.AdHelakuruListener() {
                    @Override
                    public void onAdLoad() {
                        parentView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailed() {
                        parentView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdClosed() {

                    }

                    @Override
                    public String onAdOpened() {
                        return null;
                    }
                }));
                if (adSize == AdSize.MEDIUM_RECTANGLE) {
                    adView.setAdSize(adSize);
                } else {
                    // Banners try Utils.getGoogleAdSize first and fall back to Utils.getAdSize
                    // when it returns null.
                    AdSize size = Utils.getGoogleAdSize(context);
                    if (size != null)
                        adView.setAdSize(size);
                    else {
                        adView.setAdSize(Utils.getAdSize(context));
                    }
                }
                layoutAd.addView(adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            } catch (Exception e) {
                // Any exception is printed and swallowed; the parent, which the holder set to
                // GONE, stays hidden.
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests one native ad. The callback only stores it, so CommentAdHodlers created before it
     * arrives stay empty.
     */
    private void initNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(context, "YOUR_ADMOB_NATIVE_AD_UNIT_ID");
        AdLoader adLoader = builder.forNativeAd(
                unifiedNativeAd -> FactDetailsAdapter.this.unifiedNativeAd = unifiedNativeAd)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // A failed load leaves the field null.
                        FactDetailsAdapter.this.unifiedNativeAd = null;
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Inflates with a null parent because the view is added to adLayout by hand. The asset views
     * are registered with the NativeAdView, and the container's old children are removed before
     * adding.
     */
    private void inflateNativeAdView(CommentAdHodler viewHolder) {
        LayoutInflater inflater = LayoutInflater.from(context);

        View v = inflater.inflate(R.layout.component_unified_native_ad, null);
        viewHolder.adView = (NativeAdView) v.findViewById(R.id.root_news_ad_unified);

        viewHolder.adView.setHeadlineView(viewHolder.adView.findViewById(R.id.tv_headline_news_ad_unified));
        viewHolder.adView.setBodyView(viewHolder.adView.findViewById(R.id.tv_body_news_ad_unified));
        viewHolder.adView.setCallToActionView(viewHolder.adView.findViewById(R.id.btn_news_ad_unified));
        viewHolder.adView.setIconView(viewHolder.adView.findViewById(R.id.iv_icon_news_ad_unified));
        ImageView imageView = (ImageView) viewHolder.adView.findViewById(R.id.iv_pic_news_ad_unified);
        viewHolder.adView.setImageView(imageView);

        viewHolder.adLayout.removeAllViews();
        viewHolder.adLayout.addView(v);
    }

    /**
     * The casts require the headline and body views to be TextViewPlus and the call-to-action to
     * be a Button. setNativeAd comes last, after every asset view is filled.
     */
    private void populateNativeAdView(CommentAdHodler baseHolder, NativeAd unifiedNativeAd) {
        ((TextViewPlus) baseHolder.adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        ((TextViewPlus) baseHolder.adView.getBodyView()).setText(unifiedNativeAd.getBody());
        ((Button) baseHolder.adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());

        // A missing icon hides its view.
        NativeAd.Image icon = unifiedNativeAd.getIcon();
        if (icon == null) {
            baseHolder.adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) baseHolder.adView.getIconView()).setImageDrawable(icon.getDrawable());
            baseHolder.adView.getIconView().setVisibility(View.VISIBLE);
            baseHolder.adView.getIconView().setVisibility(View.VISIBLE);
        }

        // The first image is shown rounded. If rounding throws, the raw drawable is used instead;
        // with no images, the image view is hidden.
        if (!unifiedNativeAd.getImages().isEmpty()) {
            try {
                ((ImageView) baseHolder.adView.getImageView()).setImageBitmap(getRoundedCroppedBitmap(unifiedNativeAd.getImages().get(0).getDrawable()));
            } catch (Exception e) {
                e.printStackTrace();
                ((ImageView) baseHolder.adView.getImageView()).setImageDrawable(unifiedNativeAd.getImages().get(0).getDrawable());
            }
        } else {
            baseHolder.adView.getImageView().setVisibility(View.GONE);
        }
        baseHolder.adView.setNativeAd(unifiedNativeAd);
    }

    /**
     * Cached: after the first call, every later call returns the same bitmap, even for another
     * ad's drawable.
     */
    private Bitmap getRoundedCroppedBitmap(Drawable drawable) {
        if (adRoundedImage != null) {
            return adRoundedImage;
        }
        Bitmap bitmap = drawableToBitmap(drawable);
        // After centre cropping the bitmap is square, so corner radii of half the side draw a full
        // circle.
        bitmap = centerCropBitmap(bitmap);
        int w = bitmap.getWidth(), h = bitmap.getHeight();

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, w, h);
        RectF rectF = new RectF(rect);

        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Example: a 300x200 image is cropped to 200x200, and radii of 100 and 100 give a circle
        // of diameter 200.
        canvas.drawRoundRect(rectF, w / 2, h / 2, paint);

        Paint bitmapPaint = new Paint();
        // SRC_ATOP draws the photo only where the circle already has pixels, which leaves the
        // corners transparent.
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        adRoundedImage = output;
        return adRoundedImage;
    }

    /**
     * Draws the drawable at its intrinsic size. Bitmap.createBitmap throws
     * IllegalArgumentException when either size is 0 or less, and populateNativeAdView catches it.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Takes the largest centred square. Example: 300x200 starts at x = 150 - 100 = 50 with side
     * 200, and 200x300 starts at y = 50 with side 200.
     */
    private Bitmap centerCropBitmap(Bitmap bitmap) {
        if (bitmap.getWidth() >= bitmap.getHeight()) {

            bitmap = Bitmap.createBitmap(
                    bitmap,
                    bitmap.getWidth() / 2 - bitmap.getHeight() / 2,
                    0,
                    bitmap.getHeight(),
                    bitmap.getHeight()
            );

        } else {

            bitmap = Bitmap.createBitmap(
                    bitmap,
                    0,
                    bitmap.getHeight() / 2 - bitmap.getWidth() / 2,
                    bitmap.getWidth(),
                    bitmap.getWidth());
        }
        return bitmap;
    }

    /**
     * Returns the HTML for one comment. Text is cut at 300 characters unless this comment is the
     * expanded one, newlines become <br/>, and URLs with the listed endings become blue links. Any
     * exception gives "". The isDarkMode parameter hides the field of the same name, and callers
     * pass the field's value.
     */
    private String getFormattedUserName(SettRenderingEngine engine, boolean isDarkMode, FactContent comment1) {
        try {
            boolean isMainComment = comment1.getData() instanceof CommentResponse.FactMainComment;

            // Main comments supply getComment and replies supply getReply.
            String comment = null;
            FactCommentReply reply = null;
            CommentResponse.FactMainComment mainComment = null;

            if (isMainComment) {
                mainComment = (CommentResponse.FactMainComment) comment1.getData();
                comment = mainComment.getComment();
            } else {
                reply = (FactCommentReply) comment1.getData();
                comment = reply.getReply();
            }


            String newLinePatter = "(\\n){2}";
            Pattern pattern1 = Pattern.compile(newLinePatter);
            Matcher matcher1 = pattern1.matcher(isMainComment ? mainComment.getComment() : reply.getReply());
            while (matcher1.find()) {
            }

            // long comments are cut at 300 characters unless this comment is the expanded one
            String body = comment.length() > 300 ?
                    !String.valueOf(isMainComment ? mainComment.getId() : reply.getId()).equals(extendedComment) ?
                            String.format(Locale.getDefault(), "%s... </font><font color='#0000EE'><u>See more</u></font>", TextUtils.htmlEncode(comment.substring(0, 300))) :
                            String.format(Locale.getDefault(), "%s </font><font color='#0000EE'><u>See less</u></font>", TextUtils.htmlEncode(comment))
                    : TextUtils.htmlEncode(comment) + "</font>";

            String newLineString = "<br/>";
            // The text opens a font tag in the theme colour, and the body closes it. htmlEncode
            // runs before newlines become <br/>, so user text is escaped while the breaks stay
            // markup. Example: a 450-character comment with id 7 and an empty extendedComment
            // keeps 300 characters plus "... See more"; with extendedComment "7" it keeps all 450
            // plus "See less".
            String text = "<font color=" + (isDarkMode ? "'#80FFFFFF'>" : "'#000000'>")
                    + " " + engine.getSettString(body.replace("\n", newLineString));


            Matcher matcher = Patterns.WEB_URL.matcher(text);
            while (matcher.find()) {
                // A match with none of the listed endings stays plain text.
                if (matcher.group().contains(".lk") || matcher.group().contains(".com")
                        || matcher.group().contains(".gov") || matcher.group().contains(".uk")
                        || matcher.group().contains(".org") || matcher.group().contains(".us")
                        || matcher.group().contains(".net") || matcher.group().contains(".dev")
                        || matcher.group().contains(".social")) {
                    // Each link closes the current font, adds the anchor and reopens the body text
                    // colour. The replacement covers every occurrence of the matched text.
                    text = text.replace(matcher.group(),
                            String.format(Locale.getDefault(), "</font><a href=\"%s\"><font color='#0000EE'>%s</font></a><font color='%s'>",
                                    matcher.group(), matcher.group(), isDarkMode ? "#80FFFFFF" : "#000000"));
                }
            }

            return text;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Builds one ReactionPopup per holder with the shared config and lets it watch touches on the
     * like label.
     */
    private void showReactionPopup(FactCommentViewHolder holder, View view) {
        ReactionPopup popup = new ReactionPopup(
                context,
                config,
                reactionType -> {
                    // Positions outside the Utils.reactions array are ignored, but the callback
                    // still returns true.
                    if (reactionType > -1 && reactionType < lk.bhasha.helakuru.fact_module.utils.Utils.reactions.length) {
                        // map the popup position to the reaction list index
                        switch (reactionType) {
                            // The popup's icons were configured as reaction list items 1 to 5
                            // followed by item 0. So position k below 5 maps to k + 1 and position
                            // 5 maps to 0, giving the matching index into Utils.reactions.
                            case 0:
                                reactionType = 1;
                                break;
                            case 1:
                                reactionType = 2;
                                break;
                            case 2:
                                reactionType = 3;
                                break;
                            case 3:
                                reactionType = 4;
                                break;
                            case 4:
                                reactionType = 5;
                                break;
                            case 5:
                                reactionType = 0;
                                break;
                        }

                        ReactionItem reaction = lk.bhasha.helakuru.fact_module.utils.Utils.reactions[reactionType];
                        handleReactionClick(holder, reaction);
                    }
                    return true;
                }
        );

        // Returning false lets the label's own touch handling continue after the popup sees the
        // event.
        view.setOnTouchListener((view1, event) -> {
            popup.onTouch(view1, event);
            return false;
        });
    }

    /**
     * Signed-out users get code 5 and nothing changes. Otherwise the stored reaction is set,
     * replaced or removed in the view model, and the row's label, icons and count are redrawn at
     * once.
     */
    private void handleReactionClick(FactCommentViewHolder holder, ReactionItem reaction) {
        if (!((HelakuruApplication) context.getApplication()).loginSupport.checkIfUserLogged()) {
            communicationListener.onCommiunicate(null, 5);
            return;
        }

        // The position is read from the holder at tap time.
        FactContent content = dataList.get(holder.getAbsoluteAdapterPosition());
        int position = holder.getAbsoluteAdapterPosition();

        boolean isMainComment = content.getData() instanceof CommentResponse.FactMainComment;
        FactReaction reactions;
        if (isMainComment) {
            reactions = ((CommentResponse.FactMainComment) content.getData()).getReactions();
        } else {
            reactions = ((FactCommentReply) content.getData()).getReactions();
        }

        int commentId;
        if (isMainComment) {
            commentId = ((CommentResponse.FactMainComment) content.getData()).getId();
        } else {
            commentId = ((FactCommentReply) content.getData()).getId();
        }

        // -1 means no stored reaction. Other values are 1-based ids, as is reaction.getReaction().
        int userReactions = sharedViewModel.getUserReactionOnComment(String.valueOf(commentId));

        if (reactions == null) {
            return;
        }

        FactReaction updatedReactionObject;
        // A new reaction is stored, and one is added at index id - 1.
        if (userReactions == -1) {
            sharedViewModel.setCommentReaction(commentId, reaction.getReaction(), !isMainComment);
            updatedReactionObject = dataProcessService.updateReactionObject(reactions, reaction.getReaction() - 1, 1);
            holder.tvLike.setText(reaction.getText());
            holder.tvLike.setTextColor(ContextCompat.getColor(context, R.color.news_color_primary));
        } else if (userReactions == reaction.getReaction()) {
            sharedViewModel.deleteCommentReaction(commentId, !isMainComment);
            updatedReactionObject = reactions;
            holder.tvLike.setText("Like");
            holder.tvLike.setTextColor(ContextCompat.getColor(context, R.color.text));
        } else {
            sharedViewModel.setCommentReaction(commentId, reaction.getReaction(), !isMainComment);
            updatedReactionObject = dataProcessService.updateReactionObject(reactions, reaction.getReaction() - 1, 1);
            holder.tvLike.setText(reaction.getText());
            holder.tvLike.setTextColor(ContextCompat.getColor(context, R.color.news_color_primary));
        }

        // The count shown here is the updated total, without the 0-to-1 substitution used on the
        // bind path.
        int reactionCount = dataProcessService.getReactionCount(updatedReactionObject);


        boolean isShow = false;
        // Three items are read, so the returned list needs at least three.
        ArrayList<ReactionItem> reactionsList = (ArrayList<ReactionItem>) dataProcessService.getMostUsedReactions(updatedReactionObject, -2);
        //init view
        for (int i = 0; i < 3; i++) {
            ReactionItem item = reactionsList.get(i);
            if (item.getCount() > 0) {
                setCommentReaction(i, holder, item, false);
                isShow = true;
            } else {
                setCommentReaction(i, holder, item, true);
            }
        }
        if (isShow) {
            holder.reactionsParent.setVisibility(View.VISIBLE);
            holder.tvReactionCount.setVisibility(View.VISIBLE);
            holder.tvReactionCount.setText(String.valueOf(reactionCount));
        } else {
            holder.reactionsParent.setVisibility(View.GONE);
            holder.tvReactionCount.setVisibility(View.GONE);
        }

        // The popup listener here gets the server counts and the picked index, as the bind path
        // does.
        FactReaction bitmapReaction = reactions;

        holder.reactionsParent.setOnClickListener(v -> {
            showReactionPopup(v, bitmapReaction, reaction.getReaction() - 1);
        });
    }

    /**
     * The popup icons are reaction list items 1 to 5 followed by item 0, the order the popup
     * callback undoes. Each icon is a tenth of the screen width, for example 108 px on a 1080 px
     * screen.
     */
    private void setREactionPopupConfig() {

        int width = AndroidUtil.getScreenWidth(context);
        config = new ReactionsConfigBuilder(context)
                .withReactions(new int[]{
                        (Integer) lk.bhasha.helakuru.fact_module.utils.Utils.getReactionList(context).get(1),
                        (Integer) lk.bhasha.helakuru.fact_module.utils.Utils.getReactionList(context).get(2),
                        (Integer) lk.bhasha.helakuru.fact_module.utils.Utils.getReactionList(context).get(3),
                        (Integer) lk.bhasha.helakuru.fact_module.utils.Utils.getReactionList(context).get(4),
                        (Integer) lk.bhasha.helakuru.fact_module.utils.Utils.getReactionList(context).get(5),
                        (Integer) lk.bhasha.helakuru.fact_module.utils.Utils.getReactionList(context).get(0)
                })
                .withPopupColor(ContextCompat.getColor(context, R.color.white))
                .withPopupAlpha(255)
                .withReactionSize((int) (width * 1.0 / 10))
                .build();
    }


    /**
     * Delegates to RecyclerView.Adapter, which returns NO_ID, so the items have no stable ids.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Ignores rows that are not comments and comments already flagged. Otherwise it asks the view
     * model to report the comment and marks the row's model, so a second report of the same row is
     * skipped.
     */
    public void reportComment(int pos) {
        FactContent factContent = dataList.get(pos);
        if (factContent.getData() instanceof CommentResponse.FactMainComment || factContent.getData() instanceof FactCommentReply) {

            boolean isReported = (factContent.getData() instanceof CommentResponse.FactMainComment)
                    ? ((CommentResponse.FactMainComment) factContent.getData()).isReported()
                    : ((FactCommentReply) factContent.getData()).isReported();

            if (!isReported) {
                sharedViewModel.reportComment(factContent);
                if (factContent.getData() instanceof CommentResponse.FactMainComment) {
                    ((CommentResponse.FactMainComment) dataList.get(pos).getData()).setReported(true);
                } else {
                    ((FactCommentReply) dataList.get(pos).getData()).setReported(true);
                }
            }
        }
    }

    /**
     * Only signed-in users get the confirmation, which cannot be dismissed by tapping outside. Yes
     * hands the row to the view model for deletion and No cancels; other users see a sign-in
     * toast.
     */
    private void showCommentDeleteDialog(FactContent comment) {
        if (((HelakuruApplication) context.getApplication()).loginSupport.checkIfUserLogged()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Alert!")
                    .setCancelable(false)
                    .setMessage("Do you want to delete this comment ?");

            builder.setPositiveButton(
                    "Yes",
                    (dialog, which) -> {
                        sharedViewModel.deleteComment(comment);
                    });
            builder.setNegativeButton(
                    "No",
                    (dialog, which) -> dialog.cancel());

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            Toast.makeText(context, "Please sign in before delete a comment.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Toggles reading of the fact text. A call while speech is running stops it. Otherwise it
     * needs the activity's isTTSAvailable, then builds the text and queues it with the fact id as
     * the utterance id.
     */
    private void startTextToSpeech(ImageView imgIcon) {
        ((FactDetailsActivity) context).ttsStopped = false;
        isTtsOn = true;
        Utils.changeIconColor(context, imgIcon, R.color.light_grey_text_secondary);

        // The stop path marks the activity as stopped and returns without restarting.
        if (((FactDetailsActivity) context).textToSpeech.isSpeaking()) {
            ((FactDetailsActivity) context).textToSpeech.stop();
            ((FactDetailsActivity) context).ttsStopped = true;
            isTtsOn = false;
            return;
        } else if (!((FactDetailsActivity) context).isTTSAvailable) {
            lk.bhasha.helakuru.fact_module.utils.Utils.showSpeechErrorMsg(context);
            return;
        }


        ((FactDetailsActivity) context).textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                ((FactDetailsActivity) context).ttsStopped = false;
            }

            @Override
            public void onDone(String utteranceId) {
                ((FactDetailsActivity) context).ttsStopped = true;
                // Finishing an utterance restores the icon's idle colour.
                Utils.changeIconColor(context, imgIcon, R.color.light_grey_text_secondary);
            }

            @Override
            public void onError(String utteranceId) {
            }

            @Override
            public void onStop(String utteranceId, boolean interrupted) {
                super.onStop(utteranceId, interrupted);
                // An interrupted or stopped utterance also restores the idle colour.
                Utils.changeIconColor(context, imgIcon, R.color.light_grey_text_secondary);
            }
        });

        String content;
        StringBuilder contentBuilder = new StringBuilder();
        if (dataList != null) {

            // Matches any tag. Text rows have their tags stripped and each tag replaced with a
            // space; for example, "<b>Hi</b>" becomes " Hi ".
            String patternString1 = "\\<[^>]*>";
            Pattern pattern = Pattern.compile(patternString1);
            boolean isSin = Utils.getSelectedLanguage(context).equals("si");

            // Only TYPE_FACT_TEXT rows with Content data are read, and the loop stops at the
            // comment header, so rows after it are not read.
            for (FactContent factContent : dataList) {
                if (factContent.getType() == TYPE_FACT_TEXT) {
                    if (factContent.getData() instanceof FactContentResponse.Content) {
                        String text = ((FactContentResponse.Content) factContent.getData()).getData();
                        Matcher matcher = pattern.matcher(text);
                        boolean matchFound = matcher.find();

                        if (matchFound) {
                            text = text.replaceAll("\\<[^>]*>", " ");
                        }

                        contentBuilder.append(text);
                    }
                }
                if (factContent.getType() == TYPE_COMMENT_HEADER) {
                    break;
                }
            }
            // An empty collection skips createContentToSpeak.
            content = contentBuilder.toString().equals("") ? "" : lk.bhasha.helakuru.fact_module.utils.Utils.createContentToSpeak(contentBuilder.toString());
        } else {
            content = "";
        }

        // With nothing to say, the method returns before any speech starts.
        if (content.equals("")) {
            return;
        }
        // Pipe characters are removed before speaking.
        if (content.contains("|")) {
            content = content.replace("|", "");
        }

        FactContentResponse.Fact fact = (FactContentResponse.Fact) data;

        // 0 and 1 are the values of TextToSpeech.QUEUE_FLUSH and QUEUE_ADD.
        int queueMode = 0; //1 - add to the end of queue | 0 - delete queue and add new one
        final int MAX_TTS_INPUT_LENGTH = 4000;
        // Longer text is cut into fixed 4000-character chunks; for example, 9500 characters give
        // 4000, 4000 and 1500. Each chunk is queued with mode 1 so they play in order. This branch
        // swaps in a listener whose callbacks are empty.
        if (content.length() > MAX_TTS_INPUT_LENGTH) {
            List<String> splitStrings = Splitter.fixedLength(MAX_TTS_INPUT_LENGTH).splitToList(content);
            ((FactDetailsActivity) context).textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {

                }

                @Override
                public void onDone(String utteranceId) {

                }

                @Override
                public void onError(String utteranceId) {

                }
            });
            // Any chunk that fails to queue stops all speech and shows a toast; each chunk that
            // succeeds tints the icon as speaking.
            for (String string : splitStrings) {
                if (((FactDetailsActivity) context).textToSpeech
                        .speak(string, 1, null, String.valueOf(fact.getId())) != TextToSpeech.SUCCESS) {
                    ((FactDetailsActivity) context).textToSpeech.stop();
                    Toast.makeText(context, "Problem occurred while reading the news.", Toast.LENGTH_SHORT).show();
                } else {
                    Utils.changeIconColor(context, imgIcon, R.color.news_color_primary_dark);
                }
            }
        } else {

            // Short text flushes the queue and is spoken in one call.
            if (((FactDetailsActivity) context).textToSpeech
                    .speak(content, queueMode, null, String.valueOf(fact.getId())) != TextToSpeech.SUCCESS) {
                ((FactDetailsActivity) context).textToSpeech.stop();
                Toast.makeText(context, "Problem occurred while reading the news.", Toast.LENGTH_SHORT).show();
            } else {
                Utils.changeIconColor(context, imgIcon, R.color.news_color_primary_dark);
            }
        }
    }
}
