/*
 * Binds the detail screen of one sithalu post as a RecyclerView list: the post itself, its
 * comments, the replies expanded under a comment, and placeholder rows shown while loading. The
 * shared list holds the post as a FeedResponseBody at index 0, with ReplyComment entries after it.
 * For the nimiththata post type, an extra header row showing the thumbnail sits above them, which
 * shifts every adapter position one past its list index. Taps and long presses lead to like,
 * follow, delete, edit, copy, share and report actions. These call the server, update the list and
 * notify static listeners on SithaluDetailNewsFragment. Expanding or hiding replies inserts or
 * removes entries around a comment and animates rows between the comment's preview slots and their
 * own places, using coordinates stored on the ReplyComment objects and adapter-wide flags that
 * stay set for ANIMATION_DURATION.
 */
package lk.bhasha.helakuru.sithulu_module.adapter;

import android.animation.Animator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

import lk.bhasha.helakuru.activity.LoginActivity;
import lk.bhasha.helakuru.api.ApiUtil;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.sithulu_module.R;
import lk.bhasha.helakuru.sithulu_module.activity.SithaluDetailActivity;
import lk.bhasha.helakuru.sithulu_module.activity.SithaluReplyActivity;
import lk.bhasha.helakuru.sithulu_module.api.SithaluClient;
import lk.bhasha.helakuru.sithulu_module.config.Constants;
import lk.bhasha.helakuru.sithulu_module.db.SithaluLikesDAO;
import lk.bhasha.helakuru.sithulu_module.db.SithaluRoomDB;
import lk.bhasha.helakuru.sithulu_module.fragment.SithaluDetailNewsFragment;
import lk.bhasha.helakuru.sithulu_module.model.BaseResponse;
import lk.bhasha.helakuru.sithulu_module.model.FeedResponseBody;
import lk.bhasha.helakuru.sithulu_module.model.MentionObject;
import lk.bhasha.helakuru.sithulu_module.model.ProfileDetailObject;
import lk.bhasha.helakuru.sithulu_module.model.ReplyComment;
import lk.bhasha.helakuru.sithulu_module.model.ReplyCommentResponse;
import lk.bhasha.helakuru.sithulu_module.model.SithaluDashboardResponce;
import lk.bhasha.helakuru.sithulu_module.model.SithaluLikesTable;
import lk.bhasha.helakuru.sithulu_module.util.CustomClickableSpan;
import lk.bhasha.helakuru.sithulu_module.util.ForegroundColorSpanWithId;
import lk.bhasha.helakuru.sithulu_module.util.ResizeAnimation;
import lk.bhasha.helakuru.sithulu_module.util.ServerRespond;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.LoginSupport;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.views.TextViewPlus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Uses the raw RecyclerView.Adapter type, so onBindViewHolder receives plain ViewHolders and picks
 * the holder class with instanceof checks and casts. The post, comment and reply layouts all share
 * SithaluItemViewHolder.
 */
public class SithaluDetailCommentAdapter extends RecyclerView.Adapter {

    //view types
    private static final int VIEW_TYPE_SITHALU = 1;
    /**
     * Comment and reply rows inflate different layouts but share one holder class. PROGRESS and
     * SHIMMER are chosen by the ids -111 and -222 on a ReplyComment entry. HEADER is used only at
     * adapter position 0 for the nimiththata type.
     */
    private static final int VIEW_TYPE_COMMENT = 2;
    private static final int VIEW_TYPE_REPLY = 3;
    private static final int VIEW_TYPE_HEADER = 4;
    private static final int VIEW_TYPE_PROGRESS = 5;
    private static final int VIEW_TYPE_SHIMMER = 6;

    /**
     * Id of the single comment whose full text is shown instead of the 300-character cut; -1 means
     * none. It is static, so every instance of this adapter shares it. A See more or See less tap
     * flips it between -1 and one comment id.
     */
    private static int extendedComment = -1;
    /**
     * Cut-off in characters for comment text. Longer text is trimmed to this many characters and
     * followed by a See more link; for example, a 450-character comment shows its first 300.
     */
    public static final int COMMENT_SHOWN_LENGTH = 300;

    private final String CLASS_NAME = "SithaluDetailCommentAdapter";
    /**
     * Length in milliseconds of every row animation. It is also the delay after which expand and
     * hide reset their flags and rebind the list.
     */
    private static final int ANIMATION_DURATION = 500;

    private Context activity;
    /**
     * Shared with the caller and changed in place by expand, hide and delete. Index 0 is expected
     * to hold the post as a FeedResponseBody, and several methods cast it that way.
     */
    private List<BaseResponse> sithaluCommentList;
    /**
     * Header image address; the header row loads it only when it is non-null and non-empty.
     */
    private String thumbUrl;
    /**
     * Post type read from the first list entry; it decides whether a header row precedes the list.
     * It stays -1 when the list is null or empty at construction.
     */
    private int sType = -1;
    /**
     * True only during the ANIMATION_DURATION window after replies are expanded or hidden. Reply
     * rows bound inside that window play their entry animations.
     */
    private boolean isEnableAnimationState = false;
    /**
     * Cleared by the first reply fetch. After that, the second and third preview groups fade in
     * instead of appearing at once.
     */
    private boolean isFirstTime = true;
    /**
     * Blocks a second reply fetch while one is running. It is set when the request starts and
     * cleared on failure, or ANIMATION_DURATION after the replies are inserted.
     */
    private boolean isLoadingReplies = false;
    /**
     * Set while a hide is in progress, so a second tap does not start another removal before the
     * list is rebound.
     */
    private boolean isHiding = false;
    /**
     * Counts shimmer fade ends across all shimmer rows. Its parity picks which of two width
     * patterns the placeholder bars take next.
     */
    private int countAnim = 0;

    /**
     * Module user id of the viewer, refreshed after activation or login. It is compared with
     * author ids to decide whether follow, reply, delete and copy options are shown.
     */
    private int userID;

    /**
     * Set from outside through setUpdatedFromPush. The next bind of the post row plays the
     * like-count animation once and then clears it.
     */
    private boolean isUpdatedFromPush = false;

    private final LoginSupport loginSupport;
    /**
     * Row, item and post flag of a like that is waiting on the login screen. onLikeButtonClicked
     * stores them before starting LoginActivity so they can be read back through the getters
     * below; the follow path stores only the row.
     */
    private SithaluItemViewHolder tempViewHolder;

    private BaseResponse tempComment;
    /**
     * Holds the isSithalu flag of the pending like, which is true for the post itself.
     */
    private boolean tempIsComment;
    private Fragment fragment;
    /**
     * Width in pixels of the inline post image. It is computed once as three fifths of the screen
     * width and reused by later binds.
     */
    private int imgWidthNidahasSithalu;

    /**
     * The context must be a SithaluDetailActivity, because the constructor casts it to reach the
     * application's LoginSupport. When the list is not empty, its first entry must be a
     * FeedResponseBody, since sType is read from it.
     */
    public SithaluDetailCommentAdapter(Context activity, List<BaseResponse> sithaluCommentList, String url, Fragment fragment) {
        this.activity = activity;
        this.sithaluCommentList = sithaluCommentList;
        this.thumbUrl = url;
        this.fragment = fragment;
        this.userID = ApiUtil.getSithaluUserId(activity);
        loginSupport = ((HelakuruApplication) ((SithaluDetailActivity) activity).getApplication()).loginSupport;

        // With a null or empty list, sType stays -1. setSithaluCommentList does not read it again,
        // so no header row appears later.
        if (this.sithaluCommentList != null && !this.sithaluCommentList.isEmpty()) {
            sType = ((FeedResponseBody) this.sithaluCommentList.get(0)).getStype();
        }
    }

    /**
     * Maps an adapter position to a row type. With a header, position p reads list index p-1;
     * without one, p reads index p. Example with a header and the list [post, comment with ctyp 1,
     * reply with ctyp 2, entry with id -111]: positions 0 to 4 give HEADER, SITHALU, COMMENT,
     * REPLY, PROGRESS.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return (sType == Constants.TYPE_NIMITHTHATA_SITHALU) ? VIEW_TYPE_HEADER : VIEW_TYPE_SITHALU;
        } else if (position == 1) {
            // Without a header, position 1 is a comment unless its id is -222. The -111 and ctyp
            // checks applied to later positions are not made here.
            return sType == Constants.TYPE_NIMITHTHATA_SITHALU ? VIEW_TYPE_SITHALU :
                    ((((ReplyComment) sithaluCommentList.get(position)).getId() == -222) ? VIEW_TYPE_SHIMMER : VIEW_TYPE_COMMENT);
        } else {
            // Past position 1, any entry that is not a ReplyComment falls back to the comment
            // type.
            if (sithaluCommentList.get(sType == Constants.TYPE_NIMITHTHATA_SITHALU ? position - 1 : position) instanceof ReplyComment) {
                ReplyComment replyComment = (ReplyComment) sithaluCommentList.get(sType == Constants.TYPE_NIMITHTHATA_SITHALU ? position - 1 : position);
                if(replyComment.getId() == -222){
                    return VIEW_TYPE_SHIMMER;
                }else if (replyComment.getId() == -111) {
                    return VIEW_TYPE_PROGRESS;
                } else if (replyComment.getCtyp() == 1) {
                    return VIEW_TYPE_COMMENT;
                } else {
                    return VIEW_TYPE_REPLY;
                }
            } else {
                return VIEW_TYPE_COMMENT;
            }
        }
    }

    /**
     * Any view type not matched here, including VIEW_TYPE_HEADER, inflates the header row. Three
     * layouts feed SithaluItemViewHolder, so fields for views missing from a layout are null, and
     * the binders test some of those fields before use.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        if (viewType == VIEW_TYPE_SITHALU) {
            // Inflate the layout according to the view type
            View view = LayoutInflater.from(activity).inflate(
                    R.layout.component_sithalu_detail_sithalu_raw, viewGroup, false);
            return new SithaluItemViewHolder(view);
        } else if (viewType == VIEW_TYPE_COMMENT) {
            // Inflate the layout according to the view type
            View view = LayoutInflater.from(activity).inflate(
                    R.layout.component_sithalu_detail_comment_raw, viewGroup, false);
            return new SithaluItemViewHolder(view);
        } else if (viewType == VIEW_TYPE_REPLY) {
            // Inflate the layout according to the view type
            View view = LayoutInflater.from(activity).inflate(
                    R.layout.component_sithalu_detail_reply_raw, viewGroup, false);
            return new SithaluItemViewHolder(view);
        } else if (viewType == VIEW_TYPE_PROGRESS) {
            View view = LayoutInflater.from(activity).inflate(R.layout.component_sithalu_progress_row, viewGroup, false);
            return new SithaluDetailCommentAdapter.ProgressViewHolder(view);
        } else if (viewType == VIEW_TYPE_SHIMMER) {
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_shimmer_item, viewGroup, false);
            return new SithaluDetailCommentAdapter.ShimmerViewHolder(view);
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.component_header_sithalu_main, viewGroup, false);
            return new SithaluDetailCommentAdapter.HeaderViewHolder(view);
        }
    }

    /**
     * Picks the binder by holder class first, so shimmer and header rows never reach the
     * ReplyComment casts below. The index passed on is the adapter position minus one with a
     * header, or the position itself without one. The padding, delete and edit code later treat
     * this index as the row's place in the list.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ShimmerViewHolder){
            setShimmer((ShimmerViewHolder) holder);
        }else if (holder instanceof SithaluDetailCommentAdapter.HeaderViewHolder) {
            setDataToHeader((SithaluDetailCommentAdapter.HeaderViewHolder) holder);
        } else if (position == 1) {
            // With a header, position 1 is the post at list index 0.
            if (getItemViewType(position) == VIEW_TYPE_SITHALU && sithaluCommentList.get(position - 1) instanceof FeedResponseBody) {
                setDataToSithaluItem(
                        (FeedResponseBody) sithaluCommentList.get(position - 1),
                        (SithaluItemViewHolder) holder,
                        position - 1);
            } else if (sithaluCommentList.get(position) instanceof ReplyComment) {
                ReplyComment comment = (ReplyComment) sithaluCommentList.get(position);
                setDataToSithaluCommentItem((SithaluItemViewHolder) holder, comment, position);
            }
        } else if (position == 0 && sithaluCommentList.get(position) instanceof FeedResponseBody) {
            setDataToSithaluItem(
                    (FeedResponseBody) sithaluCommentList.get(position),
                    (SithaluItemViewHolder) holder,
                    position);
        } else if (sType == Constants.TYPE_NIMITHTHATA_SITHALU) {
            ReplyComment item = (ReplyComment) sithaluCommentList.get(position - 1);

            // Progress rows bind nothing. This check also keeps the ProgressViewHolder away from
            // the SithaluItemViewHolder casts.
            if (item.getId() == -111) {
                Log.d(CLASS_NAME, "progress view");
            } else if (item.getCtyp() == 1) {
                setDataToSithaluCommentItem((SithaluItemViewHolder) holder, item, position - 1);
            } else {
                setDataToReplyItemRaw((SithaluItemViewHolder) holder, item, position - 1);
            }
        } else {
            ReplyComment item = (ReplyComment) sithaluCommentList.get(position);

            if (item.getId() == -111) {
                Log.d(CLASS_NAME, "progress view");
            } else if (item.getCtyp() == 1) {
                setDataToSithaluCommentItem((SithaluItemViewHolder) holder, item, position);
            } else {
                setDataToReplyItemRaw((SithaluItemViewHolder) holder, item, position);
            }
        }
    }


    @Override
    public int getItemCount() {
        // An empty or null list shows nothing, not even the header. Otherwise the header adds one
        // row; for example, 4 entries give 5 rows.
        if (sithaluCommentList == null || sithaluCommentList.isEmpty()) {
            return 0;
        } else {
            return sType == Constants.TYPE_NIMITHTHATA_SITHALU ? sithaluCommentList.size() + 1 : sithaluCommentList.size();
        }
    }

    /**
     * Footer spinner row. Its indeterminate drawable is tinted white with SRC_IN, which keeps the
     * drawable's shape and replaces its colour.
     */
    class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBarEndless;

        public ProgressViewHolder(View itemView) {
            super(itemView);
            progressBarEndless = itemView.findViewById(R.id.progress_sithalu_row);
            progressBarEndless.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(activity, android.R.color.white), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Holds the views of a reply row. Links in its text receive taps through LinkMovementMethod.
     */
    class ReplyViewHolder extends RecyclerView.ViewHolder {
        View parentView;
        TextViewPlus txtCommentText;
        View commentLikeView;
        TextView txtCommentLikeCount;
        ImageView imgLikeHeart;
        ImageView imgProfile;
        View viewReplyComment;
        View viewConnectBubble;
        TextViewPlus tvWriterName;
        ConstraintLayout fullCommentView;

        public ReplyViewHolder(@NonNull View itemView) {
            super(itemView);
            this.parentView = itemView.findViewById(R.id.parent_component_comment_row);
            this.txtCommentText = itemView.findViewById(R.id.txt_comment_view_comment_text);
            this.txtCommentText.setMovementMethod(LinkMovementMethod.getInstance());
            this.commentLikeView = itemView.findViewById(R.id.view_like_count);
            this.txtCommentLikeCount = commentLikeView.findViewById(R.id.tv_like_count_view);
            this.imgLikeHeart = commentLikeView.findViewById(R.id.iv_like_count_view);
            this.imgProfile = itemView.findViewById(R.id.img_comment_view_profile_img);
            this.viewReplyComment = itemView.findViewById(R.id.view_comment_text);
            this.viewConnectBubble = itemView.findViewById(R.id.img_bubble_reply_connect);
            this.tvWriterName = itemView.findViewById(R.id.tv_writer_name);
            this.fullCommentView = (ConstraintLayout) itemView;
        }
    }

    /**
     * Holder shared by the post, comment and reply layouts; each lookup returns null when the
     * inflated layout has no view with that id. Setting LinkMovementMethod on the text view is
     * what lets the mention, See more and link spans added later react to taps.
     */
    public class SithaluItemViewHolder extends RecyclerView.ViewHolder {

        View parentView;

        TextViewPlus txtCommentText;

        TextView tvFollowButton;
        ImageButton btnDelete;
        View commentLikeView;
        TextViewPlus tvWriterName;
        TextView txtCommentLikeCount;
        TextView tvMoveLikeCount;
        ImageView imgLikeHeart;
        ImageView imgProfile;
        ImageView imgBubbleFirst;
        TextViewPlus tvWriterNameDetailView;

        View viewReplyComment;
        View viewConnectBubble;

        ProgressBar progressBarFollow;
        TextViewPlus tvDateTimeSithalu;
        //parts for sithalu header detail
        View viewShare;
        ImageView imgCoverNidahasSithalu;
        View viewTopBar;
        ImageView imgShare;

        View viewMentionReply;
        ImageView iconReply;
        ImageView imgCommentViewBack;

        ConstraintLayout fullCommentView;
        //view parts for first reply item
        ImageView imgFirstReplyBack;
        TextView txtFirstReplyText;
        ImageView imgFirstReplyProfilePic;
        //views for second reply item
        ImageView imgSecondReplyBack;
        TextView txtSecondReplyText;
        ImageView imgSecondReplyProfilePic;

        /**
         * Preview groups under a collapsed comment: the first and second reply rows, and a third
         * group that holds the extra bubbles. setInnerReplyRowsInCommentRow shows them according
         * to the reply count.
         */
        Group groupFirstReply;
        Group groupSecondReply;
        Group groupThirdReply;

        ImageView imgThirdReply;
        ImageView imgFourthReply;

        TextViewPlus tvWriterNameFirstReply;
        public SithaluItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.parentView = itemView.findViewById(R.id.parent_component_comment_row);
            this.txtCommentText = itemView.findViewById(R.id.txt_comment_view_comment_text);
            this.txtCommentText.setMovementMethod(LinkMovementMethod.getInstance());
            this.tvFollowButton = itemView.findViewById(R.id.tv_btn_follow_profile);
            this.btnDelete = itemView.findViewById(R.id.btn_comment_view_delete);
            this.commentLikeView = itemView.findViewById(R.id.view_like_count);
            this.tvWriterName = itemView.findViewById(R.id.tv_writer_name);
            this.txtCommentLikeCount = commentLikeView.findViewById(R.id.tv_like_count_view);
            this.tvMoveLikeCount = commentLikeView.findViewById(R.id.tv_move_like_count);
            this.imgLikeHeart = commentLikeView.findViewById(R.id.iv_like_count_view);
            this.imgProfile = itemView.findViewById(R.id.img_comment_view_profile_img);
            this.imgBubbleFirst = itemView.findViewById(R.id.img_bubble_first_reply_connect);
            this.tvWriterNameDetailView = itemView.findViewById(R.id.tv_writer_name_detail_view);

            this.viewReplyComment = itemView.findViewById(R.id.view_comment_text);
            this.viewConnectBubble = itemView.findViewById(R.id.img_bubble_reply_connect);

            this.progressBarFollow = itemView.findViewById(R.id.progress_bar_follow_detail);
            this.tvDateTimeSithalu = itemView.findViewById(R.id.tv_date_time);
            this.viewShare = itemView.findViewById(R.id.view_share_back_sithalu_detail_raw);
            this.imgCoverNidahasSithalu = itemView.findViewById(R.id.img_nidahas_sithalu);
            this.viewTopBar = itemView.findViewById(R.id.view_top_bar);
            this.imgShare = itemView.findViewById(R.id.img_share_sithalu_profile_raw);
            this.viewMentionReply = itemView.findViewById(R.id.view_reply_back);
            this.iconReply = itemView.findViewById(R.id.icon_reply);
            this.imgCommentViewBack = itemView.findViewById(R.id.img_comment_view_back);

            this.fullCommentView = (ConstraintLayout)itemView;
            this.imgFirstReplyBack = itemView.findViewById(R.id.img_first_reply_comment_view_back);
            this.txtFirstReplyText = itemView.findViewById(R.id.txt_first_reply_comment_text);
            this.imgFirstReplyProfilePic = itemView.findViewById(R.id.img_first_reply_view_profile_img);
            this.imgSecondReplyBack = itemView.findViewById(R.id.img_second_reply_comment_view_back);
            this.txtSecondReplyText = itemView.findViewById(R.id.txt_second_reply_comment_text);
            this.imgSecondReplyProfilePic = itemView.findViewById(R.id.img_second_reply_view_profile_img);

            this.groupFirstReply = itemView.findViewById(R.id.group_first_reply);
            this.groupSecondReply = itemView.findViewById(R.id.group_second_reply);
            this.groupThirdReply = itemView.findViewById(R.id.group_third_reply);

            this.imgThirdReply = itemView.findViewById(R.id.img_bubble_bottom_third);
            this.imgFourthReply = itemView.findViewById(R.id.img_bubble_bottom_fourth);

            this.tvWriterNameFirstReply = itemView.findViewById(R.id.tv_writer_name_first_reply);
        }
    }

    /**
     * Header row for the nimiththata type. The cover is clipped to its outline, so it takes the
     * shape of its background, and the spinner contained in the shared layout is hidden.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView imgCover;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            imgCover = itemView.findViewById(R.id.img_main_sithalu);
            imgCover.setClipToOutline(true);
            Spinner spinner = itemView.findViewById(R.id.spinner_main_sithalu);
            spinner.setVisibility(View.GONE);
        }
    }

    /**
     * Placeholder row of four oval and bar pairs, animated by startShimmer.
     */
    class ShimmerViewHolder extends RecyclerView.ViewHolder{

        private View viewOvalFirst;
        private View viewRectOne;
        private View viewOvalSecond;
        private View viewRectSec;
        private View viewOvalThird;
        private View viewRectThird;
        private View viewOvalFourth;
        private View viewRectFourth;

        public ShimmerViewHolder(@NonNull View itemView) {
            super(itemView);
            this.viewOvalFirst = itemView.findViewById(R.id.view_oval);
            this.viewRectOne = itemView.findViewById(R.id.view_rectangle);
            this.viewOvalSecond = itemView.findViewById(R.id.view_oval_second);
            this.viewRectSec = itemView.findViewById(R.id.view_rectangle_second);
            this.viewOvalThird = itemView.findViewById(R.id.view_oval_three);
            this.viewRectThird = itemView.findViewById(R.id.view_rectangle_three);
            this.viewOvalFourth = itemView.findViewById(R.id.view_oval_four);
            this.viewRectFourth = itemView.findViewById(R.id.view_rectangle_four);
        }
    }

    /**
     * Called by onBindViewHolder, so each bind of a shimmer row starts a new fade loop on it.
     */
    private void setShimmer(final ShimmerViewHolder holder){
        startShimmer(holder);
    }

    /**
     * Runs one pass of the fade animation on all eight placeholder views. When the pass ends, it
     * swaps the bar widths and calls itself again, so the pulse repeats as long as the animation
     * keeps ending. A single Animation instance is shared by all eight views, which keeps them in
     * step.
     */
    private void startShimmer(final ShimmerViewHolder holder){
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fade_anim);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Widths are raw pixel values written straight into the layout params. Example:
                // after the first end, countAnim is 1 (odd), so the bars become 600, 450, 500 and
                // 600; after the second end they become 450, 600, 600 and 500.
                countAnim++;
                Log.d(CLASS_NAME,"sithalu shimmer count: "+ countAnim + " widthOne: " + holder.viewRectOne.getLayoutParams().width);
                if(countAnim % 2 == 0) {
                    holder.viewRectOne.getLayoutParams().width = 450;
                    holder.viewRectSec.getLayoutParams().width = 600;
                    holder.viewRectThird.getLayoutParams().width = 600;
                    holder.viewRectFourth.getLayoutParams().width = 500;
                }else{
                    holder.viewRectOne.getLayoutParams().width = 600;
                    holder.viewRectSec.getLayoutParams().width = 450;
                    holder.viewRectThird.getLayoutParams().width = 500;
                    holder.viewRectFourth.getLayoutParams().width = 600;
                }
                // requestLayout is needed because changing the layout params alone does not
                // re-measure the view.
                holder.viewRectOne.requestLayout();
                holder.viewRectSec.requestLayout();
                holder.viewRectThird.requestLayout();
                holder.viewRectFourth.requestLayout();

                startShimmer(holder);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });

        // setAnimation only schedules the animation; invalidate makes the view draw, which is when
        // the animation starts.
        holder.viewOvalFirst.setAnimation(animation);
        holder.viewOvalFirst.invalidate();

        holder.viewRectOne.setAnimation(animation);
        holder.viewRectOne.invalidate();

        holder.viewOvalSecond.setAnimation(animation);
        holder.viewOvalSecond.invalidate();

        holder.viewRectSec.setAnimation(animation);
        holder.viewRectSec.invalidate();

        holder.viewOvalThird.setAnimation(animation);
        holder.viewOvalThird.invalidate();

        holder.viewRectThird.setAnimation(animation);
        holder.viewRectThird.invalidate();

        holder.viewOvalFourth.setAnimation(animation);
        holder.viewOvalFourth.invalidate();

        holder.viewRectFourth.setAnimation(animation);
        holder.viewRectFourth.invalidate();
    }

    /**
     * Builds a one-second linear fade from transparent to opaque whose end calls startShimmer
     * again.
     */
    private void reverseShimmer(final ShimmerViewHolder holder){
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f , 1.0f ) ;

        fadeIn.setDuration(1000);
        fadeIn.setInterpolator(new LinearInterpolator());

        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startShimmer(holder);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * The header height is a quarter of the screen height, for example 500 px on a 2000 px screen.
     * A tap opens the zoom screen for the same address and logs an analytics event.
     */
    private void setDataToHeader(final SithaluDetailCommentAdapter.HeaderViewHolder holder) {
        holder.imgCover.getLayoutParams().height = Utils.getScreenHeight(activity) / 4;
        if (thumbUrl != null && !thumbUrl.equals("")) {
            lk.bhasha.helakuru.sithulu_module.util.Utils.loadNimithiImage(activity, holder.imgCover, thumbUrl, true);
        }

        holder.imgCover.setOnClickListener(view -> {
            lk.bhasha.helakuru.sithulu_module.util.Utils.startImageZoomActivity((Activity) activity, holder.imgCover, thumbUrl);
            Utils.sendActionToAnalytics(activity, "sithalu_interaction", "sithalu_show_image", CLASS_NAME, "niithi_image");
        });
    }

    /**
     * Binds the post row. listPosition is the post's list index, always 0 from onBindViewHolder;
     * it is used for the padding rule, the follow update and the edit branch of the options sheet.
     * Click handlers are set on every bind, so a recycled row always acts on the post it currently
     * shows.
     */
    private void setDataToSithaluItem(final FeedResponseBody newsComment, final SithaluItemViewHolder viewHolder, final int listPosition) {
        viewHolder.commentLikeView.setVisibility(View.VISIBLE);

        viewHolder.commentLikeView.setOnClickListener(view -> {
            if (Utils.isNetworkAvailable(activity)) {
                Utils.sendActionToAnalytics(activity, "sithalu_action", "sithalu_like", CLASS_NAME, "sithalu");
                onLikeButtonClicked(viewHolder, newsComment, true);
            } else {
                Toast.makeText(activity, activity.getString(lk.bhasha.helakuru.R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
            }
        });

        // For the nimiththata type, the image is shown in the header row. The share area, top bar
        // and inline image are therefore hidden here, and the text wraps its content.
        if (newsComment.getStype() == Constants.TYPE_NIMITHTHATA_SITHALU) {
            viewHolder.viewShare.setVisibility(View.GONE);
            viewHolder.imgShare.setVisibility(View.GONE);
            viewHolder.viewTopBar.setVisibility(View.GONE);
            viewHolder.imgCoverNidahasSithalu.setVisibility(View.GONE);
            viewHolder.txtCommentText.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

            viewHolder.viewShare.setOnClickListener(view -> {
                Utils.sendActionToAnalytics(activity, "sithalu_detail_view", "sithalu_share", "direct_on_list", newsComment.getId());
                shareComment(newsComment);
            });
        } else {
            viewHolder.viewShare.setVisibility(View.GONE);
            viewHolder.imgShare.setVisibility(View.GONE);
            viewHolder.viewTopBar.setVisibility(View.VISIBLE);

            if (!newsComment.getFirstImage().isEmpty()) {
                viewHolder.imgCoverNidahasSithalu.setVisibility(View.VISIBLE);
                viewHolder.imgCoverNidahasSithalu.setOnClickListener(view -> {
                    lk.bhasha.helakuru.sithulu_module.util.Utils.startImageZoomActivity((Activity) activity, viewHolder.imgCoverNidahasSithalu, newsComment.getFirstImage());
                    Utils.sendActionToAnalytics(activity, "sithalu_interaction", "sithalu_show_image", CLASS_NAME, "sithalu_image");
                });
                // Computed the first time it is needed from the screen width; for example, 1080 px
                // gives 648 px.
                if (imgWidthNidahasSithalu == 0) {
                    imgWidthNidahasSithalu = (Utils.getScreenWidth(activity) * 3) / 5;
                }

                // The bitmap is loaded untransformed only to read its real size. A wider-than-tall
                // image gets a 16:9 box, for example 648 by 364 px with integer division; any
                // other image gets a square 648 by 648 box. loadImageToCover then draws the image
                // into that box with rounded corners.
                GlideApp.with(activity)
                        .asBitmap()
                        .dontTransform()
                        .load(newsComment.getFirstImage())
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                                int imgHeight = resource.getHeight();
                                int imgWidth = resource.getWidth();

                                viewHolder.imgCoverNidahasSithalu.getLayoutParams().width = imgWidthNidahasSithalu;
                                viewHolder.imgCoverNidahasSithalu.getLayoutParams().height = (imgWidth > imgHeight) ? ((imgWidthNidahasSithalu * 9) / 16) : imgWidthNidahasSithalu;
                                viewHolder.imgCoverNidahasSithalu.requestLayout();

                                lk.bhasha.helakuru.sithulu_module.util.Utils.loadImageToCover(activity, newsComment.getFirstImage(), viewHolder.imgCoverNidahasSithalu, Constants.COVER_PHOTO_INNER_NIDAHAS_SITHALU_CORNER_RADIUS);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) { }
                        });

                viewHolder.txtCommentText.getLayoutParams().width = imgWidthNidahasSithalu;
            } else {
                viewHolder.imgCoverNidahasSithalu.setVisibility(View.GONE);
                viewHolder.txtCommentText.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

        }

        // The profile image and the writer line are bound only while the fragment is attached;
        // with no fragment, the image is still loaded. The writer line is the first word of the
        // user name followed by a fixed string resource.
        if (fragment != null) {
            if (fragment.isAdded()) {
                lk.bhasha.helakuru.sithulu_module.util.Utils.loadProfileImageToView(activity, viewHolder.imgProfile, newsComment.getUsr());

                if (viewHolder.tvWriterNameDetailView != null && newsComment.getUsr().getUnm() != null) {
                    viewHolder.tvWriterNameDetailView.setVisibility(View.VISIBLE);
                    String[] nameArray = newsComment.getUsr().getUnm().split(" ");
                    viewHolder.tvWriterNameDetailView.setText(String.format("%s%s%s", nameArray[0], " ", activity.getResources().getString(R.string.name_append_text_detail_view)));
                }
            }
        } else {
            lk.bhasha.helakuru.sithulu_module.util.Utils.loadProfileImageToView(activity, viewHolder.imgProfile, newsComment.getUsr());
        }

        viewHolder.imgProfile.setOnClickListener(view -> {
            lk.bhasha.helakuru.sithulu_module.util.Utils.startProfileActivity(activity,
                    newsComment.getUsr().getUid(),
                    newsComment.getUsr().getUnm(),
                    newsComment.getUsr().getUimg(),
                    newsComment.getUsr().getUflw_cnt(),
                    newsComment.getUsr().isIs_flw());
            Utils.sendActionToAnalytics(activity, "sithalu_detail_view", "sithalu_profile_click", "direct_on_list", newsComment.getId());
        });

        // A lone post, with no comments in the list, gets 300 px of bottom padding. Otherwise the
        // row has 10 px of padding at top and bottom.
        if (listPosition == sithaluCommentList.size() - 1 && sithaluCommentList.size() == 1) {
            viewHolder.parentView.setPadding(0, 10, 0, 300);
        } else {
            viewHolder.parentView.setPadding(0, 10, 0, 10);
        }

        viewHolder.tvDateTimeSithalu.setText(lk.bhasha.helakuru.sithulu_module.util.Utils.getRelativeTimeInSithalu(activity, newsComment.getPub_tm()));

        // Authors see no follow button on their own post. For other users, the button reads
        // Following with a white label on the follow drawable, or Follow plus the writer's first
        // name with a black label on a background tinted white.
        if (newsComment.getUsr().getUid() != userID) {
            if (viewHolder.tvFollowButton != null) {
                viewHolder.tvFollowButton.setVisibility(View.VISIBLE);

                if (newsComment.getUsr().isIs_flw()) {
                    viewHolder.tvFollowButton.setText(activity.getResources().getString(R.string.text_button_following));
                    viewHolder.tvFollowButton.setTextColor(activity.getResources().getColor(R.color.white));
                    viewHolder.tvFollowButton.setBackground(activity.getResources().getDrawable(R.drawable.btn_follow_details));
                } else {
                    if (newsComment.getUsr().getUnm() != null) {
                        viewHolder.tvFollowButton.setText(String.format("%s %s", activity.getResources().getString(R.string.text_button_follow), newsComment.getUsr().getUnm().split(" ")[0]));
                    }
                    viewHolder.tvFollowButton.setTextColor(activity.getResources().getColor(R.color.black));
                    viewHolder.tvFollowButton.getBackground().setColorFilter(
                            new PorterDuffColorFilter(activity.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN)
                    );
                }

                // Follows only when a network connection is available. The toast here uses the
                // long length, while the like handlers use the short one.
                viewHolder.tvFollowButton.setOnClickListener(view -> {
                    if (Utils.isNetworkAvailable(activity)) {
                        onFollowButtonClicked(viewHolder, newsComment, listPosition);
                        Utils.sendActionToAnalytics(activity, "sithalu_user", "user_follow", CLASS_NAME, "");
                    } else {
                        Toast.makeText(activity, activity.getString(lk.bhasha.helakuru.R.string.msg_no_internet), Toast.LENGTH_LONG).show();
                    }
                });
            }

        } else {
            if (viewHolder.tvFollowButton != null) {
                viewHolder.tvFollowButton.setVisibility(View.GONE);
            }
        }

        // Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses in the
        // plain post text into links.
        viewHolder.txtCommentText.setText(newsComment.getFirstText());
        Linkify.addLinks(viewHolder.txtCommentText, Linkify.ALL);

        lk.bhasha.helakuru.sithulu_module.util.Utils.setLikeInfo(activity, viewHolder.imgLikeHeart, viewHolder.txtCommentLikeCount, newsComment, newsComment.isIs_lk(), false);

        // A long press on the text or the bubble opens the options sheet with fromSithaluComment
        // set to true. This enables share and uses the post report list.
        viewHolder.txtCommentText.setOnLongClickListener(view -> {
            showBottomSheetDialog(viewHolder, newsComment, listPosition, true);
            return true;
        });

        viewHolder.viewReplyComment.setOnLongClickListener(view -> {
            showBottomSheetDialog(viewHolder, newsComment, listPosition, true);
            return true;
        });


        // Used once: the moving count is set from reacts when present, otherwise from lk_cnt.
        // After 100 ms the like and count-move animations run and the flag is cleared, so later
        // rebinds do not replay them.
        if (isUpdatedFromPush) {
            viewHolder.tvMoveLikeCount.setText(String.valueOf(newsComment.getReacts() != null ? newsComment.getReacts().getLks() : newsComment.getLk_cnt()));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    lk.bhasha.helakuru.sithulu_module.util.Utils.setAnimationForLike(activity, viewHolder.imgLikeHeart, viewHolder.txtCommentLikeCount, viewHolder.tvMoveLikeCount);
                    lk.bhasha.helakuru.sithulu_module.util.Utils.setCountMoveAnimation(viewHolder.tvMoveLikeCount);
                    isUpdatedFromPush = false;
                }
            }, 100);
        }
    }
    /**
     * Binds a top-level comment row, including up to three preview groups for its recent replies.
     * A tap on the text expands or collapses the replies. Because isLoadingReplies and isHiding
     * are adapter-wide, only one expand or collapse can run at a time across all comments.
     */
    private void setDataToSithaluCommentItem(final SithaluItemViewHolder viewHolder, final ReplyComment comment, final int listPosition) {
        viewHolder.commentLikeView.setVisibility(View.VISIBLE);

        viewHolder.commentLikeView.setOnClickListener(view -> {
            if (Utils.isNetworkAvailable(activity)) {
                Utils.sendActionToAnalytics(activity, "sithalu_action", "sithalu_like", CLASS_NAME, "comment");
                onLikeButtonClicked(viewHolder, comment, false);
            } else {
                Toast.makeText(activity, activity.getString(lk.bhasha.helakuru.R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
            }
        });


        // The bubble drawables are reset on each bind. The null check covers layouts that have no
        // bubble view.
        if (viewHolder.viewReplyComment != null) {
            viewHolder.viewReplyComment.setBackground(activity.getResources().getDrawable(R.drawable.bubble_reply_one));
            viewHolder.viewConnectBubble.setBackground(activity.getResources().getDrawable(R.drawable.bubble_reply_connect));
        }else{
            Log.d(CLASS_NAME,"views null");
        }

        if (fragment != null) {
            if (fragment.isAdded()) {
                lk.bhasha.helakuru.sithulu_module.util.Utils.loadProfileImageToView(activity, viewHolder.imgProfile, comment.getUsr());
            }
        }

        viewHolder.imgProfile.setOnClickListener(view -> {
            lk.bhasha.helakuru.sithulu_module.util.Utils.startProfileActivity(activity,
                    comment.getUsr().getUid(),
                    comment.getUsr().getUnm(),
                    comment.getUsr().getUimg(),
                    comment.getUsr().getUflw_cnt(),
                    comment.getUsr().isIs_flw());
            Utils.sendActionToAnalytics(activity, "sithalu_detail_view", "sithalu_profile_click", "from_bottom_sheet", comment.getId());
        });

        // Only the entry at the last list index gets 300 px of bottom padding. Deletes rebind the
        // row above the removed one so this rule keeps up with the new end of the list.
        if(viewHolder.parentView != null) {
            if (listPosition == sithaluCommentList.size() - 1) {
                viewHolder.parentView.setPadding(0, 10, 0, 300);
            } else {
                viewHolder.parentView.setPadding(0, 10, 0, 10);
            }
        }

        setTextOnComment(viewHolder.txtCommentText, comment);

        Linkify.addLinks(viewHolder.txtCommentText, Linkify.ALL);

        if (comment.getUsr().getUnm() != null) {
            viewHolder.tvWriterName.setText(comment.getUsr().getUnm().split(" ")[0]);
        }

        lk.bhasha.helakuru.sithulu_module.util.Utils.setLikeInfo(activity, viewHolder.imgLikeHeart, viewHolder.txtCommentLikeCount, comment, comment.isIs_lk(), false);

        // The reply shortcut is shown only on other users' comments. It hands the author and this
        // comment's id to the fragment as the reply target.
        if (comment.getUsr().getUid() != userID) {
            viewHolder.viewMentionReply.setVisibility(View.VISIBLE);
            viewHolder.iconReply.setVisibility(View.VISIBLE);
            viewHolder.viewMentionReply.setOnClickListener(view -> ((SithaluDetailNewsFragment) fragment).setReplyMention(comment.getUsr(), comment.getId()));
        } else {
            viewHolder.viewMentionReply.setVisibility(View.GONE);
            viewHolder.iconReply.setVisibility(View.GONE);
        }

        // A collapsed comment expands only when it has recent replies and no fetch is running. An
        // expanded comment collapses unless a hide is already playing.
        viewHolder.txtCommentText.setOnClickListener(view -> {
            if (comment.isExpanded()) {
                if (!isHiding) {
                    updateUiAfterHideReplies(comment, viewHolder);
                }
            } else {
                if (comment.getRct_rplys() != null && comment.getRct_rplys().size() > 0 && !isLoadingReplies) {
                    getRepliesFromComment(comment, viewHolder);
                }
            }
        });

        viewHolder.txtCommentText.setOnLongClickListener(view -> {
            showBottomSheetDialog(viewHolder, comment, listPosition, false);
            return true;
        });
        if(viewHolder.viewReplyComment != null) {
            viewHolder.viewReplyComment.setOnLongClickListener(view -> {
                showBottomSheetDialog(viewHolder, comment, listPosition, false);
                return true;
            });
        }

        // Preview groups show only while the comment is collapsed. Once it is expanded, the real
        // reply rows follow it in the list and the groups are hidden.
        List<ReplyComment> repList = comment.getRct_rplys();
        if (repList != null && !repList.isEmpty() && !comment.isExpanded()) {
            setInnerReplyRowsInCommentRow(comment, repList, repList.get(0), viewHolder);
        } else{
            if(viewHolder.groupFirstReply != null) {
                viewHolder.groupFirstReply.setVisibility(View.GONE);
                viewHolder.groupSecondReply.setVisibility(View.GONE);
                viewHolder.groupThirdReply.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the first recent reply, then adds groups according to repCount: 1 shows only the
     * first, 2 adds the second group, and 3 or more adds the third group of extra bubbles. Tapping
     * any preview view fetches all replies unless a fetch is already running. After the first
     * fetch in this adapter, isFirstTime is false, so the added groups fade in from transparent
     * over ANIMATION_DURATION.
     */
    private void setInnerReplyRowsInCommentRow(ReplyComment comment, List<ReplyComment> replyList, ReplyComment firstReply, SithaluItemViewHolder viewHolder){
        setReplyData(firstReply, viewHolder.groupFirstReply, viewHolder.txtFirstReplyText, viewHolder.imgFirstReplyProfilePic, viewHolder.tvWriterNameFirstReply);

        viewHolder.txtFirstReplyText.setOnClickListener(view -> {
            if(!isLoadingReplies) {
                getRepliesFromComment(comment, viewHolder);
            }
        });

        if(comment.getRepCount() > 1){
            viewHolder.groupSecondReply.setVisibility(View.VISIBLE);
            if(!isFirstTime) {
                viewHolder.imgSecondReplyBack.setAlpha(0);

                setVisibleAnimationToMoreReplies(viewHolder.imgSecondReplyBack);
            }

            viewHolder.txtSecondReplyText.setOnClickListener(view -> {
                if(!isLoadingReplies) {
                    getRepliesFromComment(comment, viewHolder);
                }
            });
            if(comment.getRepCount() > 2){
                viewHolder.groupThirdReply.setVisibility(View.VISIBLE);
                if(!isFirstTime) {
                    viewHolder.imgThirdReply.setAlpha(0);

                    setVisibleAnimationToMoreReplies(viewHolder.imgThirdReply);
                }

                viewHolder.imgThirdReply.setOnClickListener(view -> {
                    if(!isLoadingReplies) {
                        getRepliesFromComment(comment, viewHolder);
                    }
                });

                viewHolder.imgFourthReply.setOnClickListener(view -> {
                   if(!isLoadingReplies) {
                        getRepliesFromComment(comment, viewHolder);
                    }
                });

            }else{
                viewHolder.groupThirdReply.setVisibility(View.GONE);
            }
        }else{
            viewHolder.groupSecondReply.setVisibility(View.GONE);
            viewHolder.groupThirdReply.setVisibility(View.GONE);
        }
    }

    /**
     * Animates alpha to 1 over ANIMATION_DURATION, and the end callback sets full opacity again.
     */
    private void setVisibleAnimationToMoreReplies(final View view){
        view.animate()
                .alpha(1.0f)
                .setDuration(ANIMATION_DURATION)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setAlpha(1.0f);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }

    /**
     * Fills one preview group with a reply: formatted text with links, a tap that opens the
     * profile, a circle-cropped profile image with a default placeholder while it loads, and the
     * writer's first name.
     */
    private void setReplyData(final ReplyComment comment, Group group, TextView textView, ImageView imgProfile, TextViewPlus tvWriterName){
        group.setVisibility(View.VISIBLE);
        setTextOnComment(textView, comment);

        Linkify.addLinks(textView, Linkify.ALL);

        imgProfile.setOnClickListener(view -> {
            lk.bhasha.helakuru.sithulu_module.util.Utils.startProfileActivity(activity,
                    comment.getUsr().getUid(),
                    comment.getUsr().getUnm(),
                    comment.getUsr().getUimg(),
                    comment.getUsr().getUflw_cnt(),
                    comment.getUsr().isIs_flw());
        });

        GlideApp.with(activity)
                .applyDefaultRequestOptions(
                        new RequestOptions()
                                .apply(RequestOptions.circleCropTransform()
                                        .placeholder(R.drawable.default_profile))
                ).load(comment.getUsr().getUimg())
                .into(imgProfile);

        tvWriterName.setText(comment.getUsr().getUnm().split(" ")[0]);
    }

    /**
     * Binds a reply row. While isEnableAnimationState is on and the reply still has a stored y
     * origin, the first reply grows out of the comment's preview slot and the other replies slide
     * from the comment's position. In every other case the row is simply made visible and opaque,
     * which also clears any alpha a recycled row kept from an earlier animation.
     */
    private void setDataToReplyItemRaw(final SithaluItemViewHolder viewHolder, final ReplyComment reply, final int listPosition) {
        Log.d(CLASS_NAME,"-------------------------------------");
        Log.d(CLASS_NAME, "SithaluTest move rep Y:" + reply.getY_value());
        Log.d(CLASS_NAME, "SithaluTest move isEnable:" + isEnableAnimationState);
        Log.d(CLASS_NAME, "SithaluTest move isFirstRep:" + reply.isFirstReply());

        if (reply.getY_value() > 0 && isEnableAnimationState && !reply.isFirstReply()) {
            setExpandingAnimation(viewHolder, reply);
        } else if(reply.getY_value() > 0 && isEnableAnimationState && reply.isFirstReply()){
            viewHolder.parentView.setVisibility(View.VISIBLE);
            viewHolder.parentView.setAlpha(0);
            // A Z of 2 draws the moving row above its neighbours while it travels.
            viewHolder.parentView.setZ(2);
            setExpandScaleAnimation(reply, viewHolder);
        }else {
            viewHolder.parentView.setVisibility(View.VISIBLE);
            viewHolder.parentView.setAlpha(1);
        }

        viewHolder.commentLikeView.setVisibility(View.VISIBLE);

        viewHolder.commentLikeView.setOnClickListener(view -> {
            if (Utils.isNetworkAvailable(activity)) {
                Utils.sendActionToAnalytics(activity, "sithalu_action", "sithalu_like", CLASS_NAME, "reply");
                onLikeButtonClicked(viewHolder, reply, false);
            } else {
                Toast.makeText(activity, activity.getString(lk.bhasha.helakuru.R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
            }
        });

        if (fragment != null) {
            if (fragment.isAdded()) {
                lk.bhasha.helakuru.sithulu_module.util.Utils.loadProfileImageToView(activity, viewHolder.imgProfile, reply.getUsr());
            }
        }

        viewHolder.imgProfile.setOnClickListener(view -> {
            lk.bhasha.helakuru.sithulu_module.util.Utils.startProfileActivity(activity,
                    reply.getUsr().getUid(),
                    reply.getUsr().getUnm(),
                    reply.getUsr().getUimg(),
                    reply.getUsr().getUflw_cnt(),
                    reply.getUsr().isIs_flw());
            Utils.sendActionToAnalytics(activity, "sithalu_detail_view", "sithalu_profile_click", "from_bottom_sheet", reply.getId());
        });

        if(viewHolder.parentView != null) {
            if (listPosition == sithaluCommentList.size() - 1) {
                viewHolder.parentView.setPadding(0, 10, 0, 300);
            } else {
                viewHolder.parentView.setPadding(0, 10, 0, 10);
            }
        }
        setTextOnComment(viewHolder.txtCommentText, reply);

        Linkify.addLinks(viewHolder.txtCommentText, Linkify.ALL);

        if (reply.getUsr().getUnm() != null) {
            viewHolder.tvWriterName.setText(reply.getUsr().getUnm().split(" ")[0]);
        }

        lk.bhasha.helakuru.sithulu_module.util.Utils.setLikeInfo(activity, viewHolder.imgLikeHeart, viewHolder.txtCommentLikeCount, reply, reply.isIs_lk(), false);

        viewHolder.txtCommentText.setOnLongClickListener(view -> {
            showBottomSheetDialog(viewHolder, reply, listPosition, false);
            return true;
        });
    }

    /**
     * Slides a reply from the origin stored on it to its laid-out place while fading it in. The
     * work is posted so that getX and getY read the row's final layout. Example: a row laid out at
     * y 900 with an origin of 600 gives finalY 300, so the translation starts 300 px higher, at
     * 600, and ends at 900; x moves by the x difference, usually 0. Setting y_value to 0
     * afterwards stops a rebind from playing the slide again.
     */
    private void setExpandingAnimation(final SithaluItemViewHolder viewHolder, final ReplyComment comment) {
        viewHolder.parentView.setAlpha(0);
        float[] finalX = new float[1];
        float[] finalY = new float[1];

        viewHolder.parentView.post(() -> {
            viewHolder.parentView.animate()
                    .alpha(1.0f)
                    .setDuration(ANIMATION_DURATION)
                    .setListener(null);

            finalX[0] = viewHolder.parentView.getX() - comment.getX_value();
            finalY[0] = viewHolder.parentView.getY() - comment.getY_value();

            final TranslateAnimation animation = new TranslateAnimation(0, finalX[0], -finalY[0], 0f);
            animation.setDuration(ANIMATION_DURATION);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) { }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Log.d(CLASS_NAME, "animation end");
                    viewHolder.parentView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) { }
            });
            viewHolder.parentView.startAnimation(animation);

            comment.setY_value(0);
        });
    }

    /**
     * Fades a reply row out and moves it up until it ends 150 px below the top of the comment
     * row's like view, then sets it GONE. Example: a row at y 1200, with the comment row at 400
     * and its like view at 250 inside it, gives a target of 800. finalY is then 400, and the row
     * rises 400 px.
     */
    private void setHideAnimationNew(final View view, SithaluItemViewHolder viewHolder){
        view.setAlpha(1.0f);

        float[] finalY = new float[1];
        view.post(() -> {
            view.animate()
                    .alpha(0.0f)
                    .setDuration(ANIMATION_DURATION)
                    .setListener(null);
            finalY[0] = view.getY() - (viewHolder.fullCommentView.getY() + viewHolder.commentLikeView.getY() + 150);

            final TranslateAnimation animation = new TranslateAnimation(0, 0, 0f, -finalY[0]);
            animation.setDuration(ANIMATION_DURATION);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                    Log.d(CLASS_NAME, "animation end");
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(animation);
        });

    }

    /**
     * Moves the first reply's text and bubble from the preview text's stored absolute position to
     * their own position, while the text is resized from the preview's measured size to its own.
     * Each offset is the current position minus the stored one, applied as a negative start delta
     * so the translation ends at zero. The end callback makes the row visible and opaque.
     */
    private void setExpandScaleAnimation(final ReplyComment comment, final SithaluItemViewHolder viewHolder){
        float[] finalX = new float[1];
        float[] finalY = new float[1];

        viewHolder.parentView.post(() -> {
            viewHolder.parentView.animate()
                    .alpha(1.0f)
                    .setDuration(ANIMATION_DURATION)
                    .setListener(null);

            finalX[0] = viewHolder.txtCommentText.getX() - comment.getFirstTextX();
            finalY[0] = (viewHolder.parentView.getY() + viewHolder.txtCommentText.getY()) - comment.getFirstTextY();

            final TranslateAnimation animation = new TranslateAnimation(-finalX[0], 0f, -finalY[0], 0f);
            animation.setDuration(ANIMATION_DURATION);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Log.d(CLASS_NAME, "animation end");
                    viewHolder.parentView.setVisibility(View.VISIBLE);
                    viewHolder.parentView.setAlpha(1);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // The same translate animation object is started on both the text and its bubble so
            // that they move together.
            viewHolder.txtCommentText.startAnimation(animation);
            viewHolder.imgCommentViewBack.startAnimation(animation);

            float oldW = comment.getFirstTextW();
            float oldH = comment.getFirstTextH();

            float newW = viewHolder.txtCommentText.getMeasuredWidth();
            float newH = viewHolder.txtCommentText.getMeasuredHeight();

            ResizeAnimation resizeAnim = new ResizeAnimation(viewHolder.txtCommentText, oldW, oldH, newW, newH, ANIMATION_DURATION);
            viewHolder.txtCommentText.startAnimation(resizeAnim);
        });
    }

    /**
     * Reverse of setExpandScaleAnimation, for a row found through the layout manager, so its views
     * are looked up by id instead of through a holder. The text and bubble shrink from their
     * measured size back to the preview size stored on the reply. They move so they end at the
     * preview text's old position inside the comment row, and the row is set GONE when the move
     * ends.
     */
    private void setHideScaleAnimation(final View view, final SithaluItemViewHolder viewHolder, final ReplyComment comment){
        View txtCommentText = view.findViewById(R.id.txt_comment_view_comment_text);
        View imgCommentViewBack = view.findViewById(R.id.img_comment_view_back);
        float[] finalX = new float[1];
        float[] finalY = new float[1];

        view.post(() -> {
            float oldW = comment.getFirstTextW();
            float oldH = comment.getFirstTextH();

            float newW = txtCommentText.getMeasuredWidth();
            float newH = txtCommentText.getMeasuredHeight();

            ResizeAnimation resizeAnim = new ResizeAnimation(txtCommentText, newW,newH, oldW, oldH, ANIMATION_DURATION);
            txtCommentText.startAnimation(resizeAnim);
            view.invalidate();

            ResizeAnimation resizeAnimImg = new ResizeAnimation(imgCommentViewBack, newW, newH, oldW, oldH, ANIMATION_DURATION);
            imgCommentViewBack.startAnimation(resizeAnimImg);
            view.invalidate();

            finalX[0] = txtCommentText.getX() - comment.getFirstTextOldX();
            float oldReplyY = comment.getFirstTextOldY();
            // The vertical offset compares absolute positions: the row's y plus the text's y,
            // against the comment row's y plus the preview text's y recorded before expanding.
            finalY[0] = (view.getY() + txtCommentText.getY()) - (viewHolder.parentView.getY() + oldReplyY);

            Log.d(CLASS_NAME, "SithaluTest View Y: " + view.getY());
            Log.d(CLASS_NAME, "SithaluTest View txtVomment: " + txtCommentText.getY());
            Log.d(CLASS_NAME, "SithaluTest ViewHolder parent Y: " + viewHolder.parentView.getY());
            Log.d(CLASS_NAME, "SithaluTest ViewHolder txtFirst Y: " + viewHolder.txtFirstReplyText.getY());
            Log.d(CLASS_NAME, "SithaluTest ViewHolder txtFirst old Y: " + oldReplyY);

            final TranslateAnimation animation = new TranslateAnimation(0, -finalX[0], 0f, -finalY[0]);
            animation.setDuration(ANIMATION_DURATION);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                    Log.d(CLASS_NAME, "animation end");
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            txtCommentText.startAnimation(animation);
            imgCommentViewBack.startAnimation(animation);
        });
    }

    /**
     * Scales a view about its top-left corner over ANIMATION_DURATION and keeps the final scale
     * after the animation ends.
     */
    public void scaleView(View v, float startScaleX, float endScaleX, float startScaleY, float endScaleY) {
        Animation anim = new ScaleAnimation(
                startScaleX, endScaleX, startScaleY, endScaleY,
                Animation.RELATIVE_TO_SELF, 0f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0f // Pivot point of Y scaling
        );
        anim.setFillAfter(true); // Needed to keep the result of the animation
        anim.setDuration(ANIMATION_DURATION);
        v.startAnimation(anim);
    }

    /**
     * Turns a comment's raw text into the displayed spannable. Mention ids become tags,
     * getFormattedUserName truncates and HTML-escapes the text, and the result is parsed back from
     * HTML. Mention spans and the See more or See less span are then laid on top, and the view
     * gets LinkMovementMethod again so these spans take taps.
     */
    private void setTextOnComment(TextView view, final ReplyComment comment) {
        String repText = comment.getPst();

        List<MentionObject> mentions = comment.getMentions();


        // When isment is 1, each mention's offset is where its idf first occurs in the trimmed
        // text, as it stands after earlier replacements. Every occurrence of that idf is then
        // replaced by the tag. These offsets are recorded against the raw text and applied
        // unchanged to the rendered text below.
        if (comment.getIsment() == 1) {
            for (MentionObject ob : mentions) {
                ob.setStartPos(repText.trim().indexOf(ob.getIdf()));
                repText = repText.replace(ob.getIdf(), ob.getTag());
            }
        }

        // Line breaks become <br/>, because HTML parsing would otherwise fold them into spaces.
        String formattedText = getFormattedUserName(repText, comment.getId());
        formattedText = formattedText.replaceAll("\n", "<br/>");

        SpannableString span = new SpannableString(getHtmlString(formattedText));

        if (mentions != null && !mentions.isEmpty()) {
            for (MentionObject ob : mentions) {
                CustomClickableSpan cs = new CustomClickableSpan(activity.getResources().getColor(R.color.black)) {
                    @Override
                    public void onClick(View textView) {
                        // Opens the mentioned user's profile by id only, with no name or image.
                        lk.bhasha.helakuru.sithulu_module.util.Utils.startProfileActivity(activity, ob.getId(), null, null, 0, false);
                    }
                };
                // A negative offset means the idf was not found, and it is only logged. An offset
                // past the end of the rendered text makes setSpan throw; this is caught and shown
                // as a toast with the mention id and tag.
                if (ob.getStartPos() == 0 || ob.getStartPos() > 0) {
                    try {
                        span.setSpan(cs, ob.getStartPos(), ob.getStartPos() + ob.getTag().length(), 0);
                    } catch (Exception e) {
                        Toast.makeText(activity, "Mention id: " + ob.getId() + " mention name: " + ob.getTag(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Log.d("sithalu_detail_view", "Mention id: " + ob.getId() + " mention name: " + ob.getTag());
                }
            }

        }
        // Toggles extendedComment between -1 and this comment's id, then rebinds every row so the
        // truncation runs again. Because a set value is reset rather than replaced, tapping See
        // more on comment B while A is expanded collapses A and leaves B cut.
        ClickableSpan cs = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                if (extendedComment == -1) {
                    extendedComment = comment.getId();
                } else {
                    extendedComment = -1;
                }
                notifyDataSetChanged();

                Utils.sendActionToAnalytics(activity, "sithalu_views", "sithalu_show_more", CLASS_NAME, "comment_see_more");
            }
        };

        // Both labels are 8 characters long, so the span covers exactly the last 8 characters,
        // which is where getFormattedUserName places the label.
        if (span.toString().contains("See more") || span.toString().contains("See less")) {
            span.setSpan(cs, span.toString().length() - 8, span.toString().length(), 0);
        }

        view.setText(span, TextView.BufferType.SPANNABLE);
        view.setClickable(true);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * From API 24 the fromHtml overload that takes a mode is used; earlier versions only have the
     * one-argument form.
     */
    private Spanned getHtmlString(String text) {
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(text);
        }
        return result;
    }

    /**
     * Builds the HTML passed to fromHtml. The text is HTML-escaped and prefixed with a space. Text
     * longer than 300 characters is cut to 300, followed by an ellipsis and a blue underlined See
     * more, unless this id equals extendedComment; then the full text ends with See less. Example:
     * a 450-character comment gives 300 characters, "... " and See more. Web addresses containing
     * one of the listed domain endings are then wrapped in anchors with blue text. Any exception
     * returns an empty string.
     */
    private String getFormattedUserName(String repText, int replyId) {
        try {
            String result;

            if (repText.length() > COMMENT_SHOWN_LENGTH) {
                if (replyId != extendedComment) {
                    String cText = String.format(Locale.getDefault(), "%s... </font><font color='#0000EE'><u>See more</u></font>", TextUtils.htmlEncode(repText.substring(0, COMMENT_SHOWN_LENGTH)));
                    result = " " + cText;
                } else {
                    String cText = String.format(Locale.getDefault(), "%s </font><font color='#0000EE'><u>See less</u></font>", TextUtils.htmlEncode(repText));
                    result = " " + cText;
                }
            } else {
                result = " " + (TextUtils.htmlEncode(repText) + "</font>");
            }

            // The matcher scans the string as it was before the loop, so replacing text in result
            // does not rescan the inserted anchors. String.replace swaps every occurrence of each
            // match.
            Matcher matcher = Patterns.WEB_URL.matcher(result);

            while (matcher.find()) {
                if (matcher.group().contains(".lk") ||
                        matcher.group().contains(".com") ||
                        matcher.group().contains(".gov") ||
                        matcher.group().contains(".uk") ||
                        matcher.group().contains(".org") ||
                        matcher.group().contains(".us") ||
                        matcher.group().contains(".net") ||
                        matcher.group().contains(".dev") ||
                        matcher.group().contains(".social")) {

                    String link = String.format(Locale.getDefault(), "</font><a href=\"%s\"><font color='#0000EE'>%s</font></a><font color='#000000'>", matcher.group(), matcher.group());
                    result = result.replace(matcher.group(), link);
                }
            }

            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Prepares a comment for editing in the fragment's input field. It applies the same mention
     * substitution, truncation and HTML steps as the displayed text. Mentions get a blue
     * ForegroundColorSpanWithId carrying the mention id instead of a click handler, and no See
     * more span is added.
     */
    private void setCommentToEditTextWhenUpdating(EditText editText, final ReplyComment comment) {
        String repText = comment.getPst();

        List<MentionObject> mentions = comment.getMentions();

        if (comment.getIsment() == 1) {
            for (MentionObject ob : mentions) {
                ob.setStartPos(repText.trim().indexOf(ob.getIdf()));
                repText = repText.replace(ob.getIdf(), ob.getTag());
            }
        }

        String formattedText = getFormattedUserName(repText, comment.getId());
        formattedText = formattedText.replaceAll("\n", "<br/>");
        SpannableString span = new SpannableString(getHtmlString(formattedText));

        if (mentions != null && !mentions.isEmpty()) {
            for (MentionObject ob : mentions) {
                if (ob.getStartPos() == 0 || ob.getStartPos() > 0) {
                    span.setSpan(new ForegroundColorSpanWithId(Color.BLUE, ob.getId()), ob.getStartPos(), ob.getStartPos() + ob.getTag().length(), 0);
                } else {
                    Log.d("sithalu_detail_view", "Mention id: " + ob.getId() + " mention name: " + ob.getTag());
                }
            }
        }

        editText.setText(span, TextView.BufferType.SPANNABLE);
    }

    /**
     * Shares the post's link as plain text through the system chooser.
     */
    private void shareComment(FeedResponseBody sithaluComment) {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, sithaluComment.getS_link());
        activity.startActivity(Intent.createChooser(share, "Share via"));
    }

    /**
     * Likes straight away when the module user is logged in. Otherwise it shows a confirmation
     * naming the author. On confirm, if the app user is not logged in either, the row, item and
     * flag are stored and LoginActivity is started from the current pager fragment with request
     * code 199 and skip_phone_auth set. That start happens only when the context is a
     * SithaluDetailActivity and the fragment is found. If the app user is already logged in, the
     * like goes ahead.
     */
    public void onLikeButtonClicked(final SithaluItemViewHolder viewHolder, final BaseResponse commentSithalu, final boolean isSithalu) {
        if (ApiUtil.isSithaluLogged(activity)) {
            proceedLikeButtonClick(viewHolder, commentSithalu, isSithalu);
        } else {
            String imageUrl = (commentSithalu instanceof FeedResponseBody) ? ((FeedResponseBody)commentSithalu).getUsr().getUimg() : ((ReplyComment)commentSithalu).getUsr().getUimg();
            String name = (commentSithalu instanceof FeedResponseBody) ? ((FeedResponseBody)commentSithalu).getUsr().getUnm() : ((ReplyComment)commentSithalu).getUsr().getUnm();
            String alertMessage = String.format("%s %s",  name, activity.getResources().getString(R.string.msg_sign_in_to_like));
            lk.bhasha.helakuru.sithulu_module.util.Utils.onConfirmationSithaluLoginAlert(activity, alertMessage, imageUrl, new lk.bhasha.helakuru.sithulu_module.util.Utils.onLoginConfirmation() {
                @Override
                public void onConfirm() {
                    if (!loginSupport.checkIfUserLogged()) {
                        if(activity instanceof SithaluDetailActivity) {
                            SithaluDetailActivity detailActivity = (SithaluDetailActivity) activity;
                            // The login screen is started from the pager fragment currently shown,
                            // looked up by the activity's current index.
                            SithaluDetailNewsFragment fragment = (SithaluDetailNewsFragment) detailActivity.getViewPagerFragment(detailActivity.getCurrentIndex());
                            if(fragment != null){
                                tempViewHolder = viewHolder;
                                tempComment = commentSithalu;
                                tempIsComment = isSithalu;
                                Intent intent = new Intent(activity, LoginActivity.class);
                                intent.putExtra("skip_phone_auth", true);
                                fragment.startActivityForResult(intent, 199);
                            }
                        }
                    } else {
                        proceedLikeButtonClick(viewHolder, commentSithalu, isSithalu);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * Checks the target before liking. An id of -1 does nothing. The author's own item opens the
     * followers screen for that post instead of liking, typed as post, comment (ctyp 1) or reply.
     * For other items, a viewer not yet logged in and activated is first activated, or logged in
     * and then activated if needed. Every success path refreshes userID and continues with
     * onLikeProcess; failures end silently.
     */
    public void proceedLikeButtonClick(final SithaluItemViewHolder viewHolder, final BaseResponse commentSithalu, final boolean isSithalu){
        int postID;
        int postUserId;
        if(commentSithalu instanceof FeedResponseBody){
            postID = ((FeedResponseBody)commentSithalu).getId();
            postUserId = ((FeedResponseBody)commentSithalu).getUsr().getUid();
        }else{
            postID = ((ReplyComment)commentSithalu).getId();
            postUserId = ((ReplyComment)commentSithalu).getUsr().getUid();
        }

        int oUserId;
        if (postID != -1) {
            oUserId = ApiUtil.getSithaluUserId(activity);

            if (oUserId == postUserId) {
                int postType = (commentSithalu instanceof FeedResponseBody) ? Constants.TYPE_SITHALU : ((((ReplyComment)commentSithalu).getCtyp() == 1) ? Constants.TYPE_COMMENT : Constants.TYPE_REPLY);
                lk.bhasha.helakuru.sithulu_module.util.Utils.startFollowersActivity(activity, oUserId, true, false, postID, postType);
            } else {

                if (!ApiUtil.isSithaluLogAndActivated(activity)) {
                    // A stored ProfileDetailObject under this file name sends the viewer straight
                    // to activation; without it, login comes first.
                    if (Utils.readFromFile(activity, "SithaluProfileUpdateInfo_v2") instanceof ProfileDetailObject) {
                        lk.bhasha.helakuru.sithulu_module.util.Utils.activateSithaluUser((Activity) activity, new lk.bhasha.helakuru.sithulu_module.util.Utils.onActivateListener() {
                            @Override
                            public void onActivateSuccess() {
                                userID = ApiUtil.getSithaluUserId(activity);

                                onLikeProcess(viewHolder, commentSithalu, postID, isSithalu);
                            }

                            @Override
                            public void onActivateFailed() {

                            }
                        });
                    } else {
                        lk.bhasha.helakuru.sithulu_module.util.Utils.logSithaluUser((Activity) activity, true, new lk.bhasha.helakuru.sithulu_module.util.Utils.onLoginListener() {
                            @Override
                            public void onLoginSuccess(boolean isSithaluActivated) {
                                if (isSithaluActivated) {
                                    userID = ApiUtil.getSithaluUserId(activity);

                                    onLikeProcess(viewHolder, commentSithalu, postID, isSithalu);
                                } else {
                                    lk.bhasha.helakuru.sithulu_module.util.Utils.activateSithaluUser((Activity) activity, new lk.bhasha.helakuru.sithulu_module.util.Utils.onActivateListener() {
                                        @Override
                                        public void onActivateSuccess() {
                                            userID = ApiUtil.getSithaluUserId(activity);

                                            onLikeProcess(viewHolder, commentSithalu, postID, isSithalu);
                                        }

                                        @Override
                                        public void onActivateFailed() {

                                        }
                                    });
                                }
                            }

                            @Override
                            public void onLoginFailed() {

                            }
                        });
                    }
                } else {

                    onLikeProcess(viewHolder, commentSithalu, postID, isSithalu);
                }
            }
        }
    }

    /**
     * Updates the heart and count on screen first through changeLikeCount, then sends the request
     * 500 ms later. The request is routed by type: post, comment with ctyp 1, or reply.
     */
    private void onLikeProcess(final SithaluItemViewHolder viewHolder, final BaseResponse commentSithalu, int postID, boolean isSithalu){
        lk.bhasha.helakuru.sithulu_module.util.Utils.changeLikeCount(activity, viewHolder.imgLikeHeart, viewHolder.txtCommentLikeCount, viewHolder.tvMoveLikeCount, commentSithalu);

        new Handler().postDelayed(() -> {
            if (commentSithalu instanceof FeedResponseBody) {
                addLikeOnSithalu(viewHolder, postID, userID, (FeedResponseBody) commentSithalu, isSithalu);
            }else{
                ReplyComment comment = (ReplyComment) commentSithalu;
                if(comment.getCtyp() == 1){
                    addLikeOnComment(comment, viewHolder, userID);
                }else{
                    addLikeOnReply(comment, viewHolder, userID);
                }
            }
        }, 500);
    }

    /**
     * The count sent is the current count moved one step against is_lk: a liked item sends one
     * less, an unliked item one more, so 12 likes not yet liked sends 13. The count comes from
     * reacts when present, otherwise from lk_cnt. Results return on the UI thread: success
     * refreshes through readLikeResult, and failure calls changeLikeCount again.
     */
    private void addLikeOnSithalu(final SithaluItemViewHolder vh, int postId, int userID, final FeedResponseBody comment, boolean isSithalu) {
        int lk_count;
        if (comment.getReacts() != null) {
            lk_count = comment.getReacts().getLks();
        } else {
            lk_count = comment.getLk_cnt();
        }

        if (comment.isIs_lk()) {
            lk_count--;
        } else {
            lk_count++;
        }

        lk.bhasha.helakuru.sithulu_module.util.Utils.sendLikeRequest(activity, userID, comment.getStype(), postId, comment.getUsr().getUid(), lk_count, comment.isIs_lk(), new lk.bhasha.helakuru.sithulu_module.util.Utils.onLikeListener() {
            @Override
            public void onLikeSuccess() {
                ((Activity) activity).runOnUiThread(() -> readLikeResult(vh, comment, isSithalu));
            }

            @Override
            public void onLikeFailed() {
                ((Activity) activity).runOnUiThread(() -> lk.bhasha.helakuru.sithulu_module.util.Utils.changeLikeCount(activity, vh.imgLikeHeart, vh.txtCommentLikeCount, vh.tvMoveLikeCount, comment));
            }
        });
    }

    /**
     * Uses the same count rule as addLikeOnSithalu, sent through the comment like request.
     */
    private void addLikeOnComment(final ReplyComment comment, final SithaluItemViewHolder vh, int userID){
        int likeCount;
        if (comment.getReacts() != null) {
            likeCount = comment.getReacts().getLks();
        } else {
            likeCount = comment.getLk_cnt();
        }

        if (comment.isIs_lk()) {
            likeCount--;
        } else {
            likeCount++;
        }

        lk.bhasha.helakuru.sithulu_module.util.Utils.sendLikeRequestForComment(activity, userID, comment.getId(), comment.isIs_lk(), comment.getUsr().getUid(), likeCount, new lk.bhasha.helakuru.sithulu_module.util.Utils.onLikeListener() {
            @Override
            public void onLikeSuccess() {
                ((Activity) activity).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        readLikeResult(vh, comment, false);
                    }
                });
            }

            @Override
            public void onLikeFailed() {
                ((Activity) activity).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lk.bhasha.helakuru.sithulu_module.util.Utils.changeLikeCount(activity, vh.imgLikeHeart, vh.txtCommentLikeCount, vh.tvMoveLikeCount, comment);
                    }
                });
            }
        });
    }
    /**
     * Renews the auth key, then calls the reply-like endpoint through its own client call. A 200
     * status saves the like state locally and refreshes the row. Any other status, an exception
     * while reading the response, or a failed call repeats changeLikeCount and shows the common
     * error toast.
     */
    private void addLikeOnReply(final ReplyComment comment, final SithaluItemViewHolder vh, int userID) {
        ServerRespond.createNewAuthKey(activity);
        int lk_count;
        if (comment.getReacts() != null) {
            lk_count = comment.getReacts().getLks();
        } else {
            lk_count = comment.getLk_cnt();
        }

        if (comment.isIs_lk()) {
            lk_count--;
        } else {
            lk_count++;
        }

        SithaluClient sithaluClient = ServiceGenerator.createService(activity, SithaluClient.class, true);
        sithaluClient.addLikeOnReply("https://api.example/v4/reply/like", lk.bhasha.helakuru.sithulu_module.util.Utils.getAvailableLikeCallListParams(activity, String.valueOf(userID), -1, comment.getId(), comment.isIs_lk(), String.valueOf(comment.getUsr().getUid()), lk_count)).enqueue(new ServerRespond<SithaluDashboardResponce>(activity) {
            @Override
            public void onSuccess(final Object object) {
                ((Activity) activity).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Response<SithaluDashboardResponce> response = (Response<SithaluDashboardResponce>) object;

                            if (response.body() != null && response.body().getSts() != null && response.body().getSts().getCd() == 200) {
                                saveReplyLikesOnDb(activity, comment.getId(), comment.isIs_lk());
                                readLikeResult(vh, comment, false);
                            } else {
                                lk.bhasha.helakuru.sithulu_module.util.Utils.changeLikeCount(activity, vh.imgLikeHeart, vh.txtCommentLikeCount, vh.tvMoveLikeCount, comment);
                                Toast.makeText(activity, activity.getString(R.string.error_common), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            lk.bhasha.helakuru.sithulu_module.util.Utils.changeLikeCount(activity, vh.imgLikeHeart, vh.txtCommentLikeCount, vh.tvMoveLikeCount, comment);
                            Toast.makeText(activity, activity.getString(R.string.error_common), Toast.LENGTH_LONG).show();
                        }
                    }
                });

            }

            @Override
            public void onFailed(String failedMsg) {
                ((Activity) activity).runOnUiThread(() -> {
                    lk.bhasha.helakuru.sithulu_module.util.Utils.changeLikeCount(activity, vh.imgLikeHeart, vh.txtCommentLikeCount, vh.tvMoveLikeCount, comment);
                    Toast.makeText(activity, activity.getString(R.string.error_common), Toast.LENGTH_LONG).show();
                });

            }
        });
    }

    /**
     * Tells the static listeners on SithaluDetailNewsFragment about the new like state, then
     * redraws the heart and count with animation. commentListener receives the post's ref id, 0
     * for the post or the reply id, the like state and the post id, all read from list index 0 as
     * a FeedResponseBody. The other two listeners hear only about the post itself. Any exception,
     * such as a failed cast, is printed and the redraw is skipped.
     */
    private void readLikeResult(final SithaluItemViewHolder vH, final BaseResponse comment, boolean isSithalu) {
        try {
            if (SithaluDetailNewsFragment.commentListener != null) {
                if(comment instanceof FeedResponseBody){
                    SithaluDetailNewsFragment.commentListener.onPostLiked(((FeedResponseBody)comment).getRef().getId(), 0, ((FeedResponseBody)comment).isIs_lk(), ((FeedResponseBody)sithaluCommentList.get(0)).getId());
                }else {
                    SithaluDetailNewsFragment.commentListener.onPostLiked(((FeedResponseBody) sithaluCommentList.get(0)).getRef().getId(), ((ReplyComment) comment).getId(), ((ReplyComment) comment).isIs_lk(), ((FeedResponseBody) sithaluCommentList.get(0)).getId());
                }
            }
            if (SithaluDetailNewsFragment.onUserCommentListener != null && comment instanceof FeedResponseBody) {
                SithaluDetailNewsFragment.onUserCommentListener.onPostLiked(-1, 0, ((FeedResponseBody)sithaluCommentList.get(0)).isIs_lk(), ((FeedResponseBody)sithaluCommentList.get(0)).getId());
            }
            if (SithaluDetailNewsFragment.onOtherProfileUpdateListener != null && comment instanceof FeedResponseBody) {
                SithaluDetailNewsFragment.onOtherProfileUpdateListener.onLikeSithalu(((FeedResponseBody)comment).getId(),((FeedResponseBody)comment).isIs_lk(), ((FeedResponseBody)comment).getLk_cnt());
            }

            boolean isLiked = (comment instanceof FeedResponseBody) ? (((FeedResponseBody)comment).isIs_lk()) : ((ReplyComment)comment).isIs_lk();
            lk.bhasha.helakuru.sithulu_module.util.Utils.setLikeInfo(activity, vH.imgLikeHeart, vH.txtCommentLikeCount, comment, isLiked, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes off the main thread. A like inserts a row with sithalu and comment ids of -1 and this
     * reply id; an unlike deletes by the reply id. The result is only logged.
     */
    private void saveReplyLikesOnDb(Context context, int replyId, boolean isLiked) {
        Thread thread = new Thread( () -> {
            SithaluLikesDAO sithaluLikesDAO = SithaluRoomDB.getInstance(context).likesDAO();
            if (isLiked) {
                SithaluLikesTable sithaluLikesTable = new SithaluLikesTable();
                sithaluLikesTable.setSithaluId(-1);
                sithaluLikesTable.setCommentId(-1);
                sithaluLikesTable.setReplyId(replyId);

                long isInserted = sithaluLikesDAO.insert(sithaluLikesTable);
                Log.d("Utils", "sithalu table like reply insert: " + isInserted);
            } else {
                int isDeleted = sithaluLikesDAO.deleteSithaluLikeRowscheckWithCommentId(replyId);

                Log.d("Utils", "sithalu table like reply delete: " + isDeleted);
            }
        });
        thread.start();
    }
    /**
     * Removes a comment on the server. On status 200 it leaves the list, its row is removed, and
     * the row above is rebound so its padding follows the new end of the list. With a header, the
     * adapter position is the index plus one: index 3 removes position 4 and rebinds position 3,
     * which shows index 2. Without a header, index 3 removes position 3 and rebinds position 2.
     */
    private void deleteComment(int oUserId, final ReplyComment comment, int listPosition) {
        ServerRespond.createNewAuthKey(activity);

        SithaluClient client = ServiceGenerator.createService(activity, SithaluClient.class, true);
        Call<SithaluDashboardResponce> call = client.removeReply("https://api.example/v4/comment/remove", lk.bhasha.helakuru.sithulu_module.util.Utils.getAvailableCallListParams(String.valueOf(oUserId), -1, comment.getId()));

        call.enqueue(new ServerRespond<SithaluDashboardResponce>(activity) {
            @Override
            public void onSuccess(Object object) {
                try {
                    Response<SithaluDashboardResponce> response = (Response<SithaluDashboardResponce>) object;

                    if (response.body() != null && response.body().getSts() != null && response.body().getSts().getCd() == 200) {
                        sithaluCommentList.remove(comment);

                        if (sType == Constants.TYPE_NIMITHTHATA_SITHALU) {
                            notifyItemRemoved(listPosition + 1);
                            notifyItemChanged(listPosition);
                        } else {
                            notifyItemRemoved(listPosition);
                            notifyItemChanged(listPosition - 1);
                        }

                        if (SithaluDetailNewsFragment.commentListener != null) {
                            SithaluDetailNewsFragment.commentListener.onCommentRemove(((FeedResponseBody) sithaluCommentList.get(0)).getRef().getId(), comment.getId(), comment.getId());
                        }
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.error_common), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(activity, activity.getString(R.string.error_common), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                Toast.makeText(activity, activity.getString(R.string.error_common), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Deletes a reply on the server, then removes it from the list and lowers the reply count by
     * one on the parent comment, the list entry whose id is the reply's parent id.
     */
    private void deleteReply(int oUserId, final ReplyComment comment, final int listPosition){
        ServerRespond.createNewAuthKey(activity);

        SithaluClient client = ServiceGenerator.createService(activity, SithaluClient.class, true);
        Call<SithaluDashboardResponce> call = client.removeReply("https://api.example/v4/reply/remove", lk.bhasha.helakuru.sithulu_module.util.Utils.getAvailableCallListParams(String.valueOf(oUserId), -1, comment.getId()));

        call.enqueue(new ServerRespond<SithaluDashboardResponce>(activity) {
            @Override
            public void onSuccess(Object object) {
                try {
                    Response<SithaluDashboardResponce> response = (Response<SithaluDashboardResponce>) object;

                    if (response.body() != null && response.body().getSts() != null && response.body().getSts().getCd() == 200) {

                        int refId = comment.getRef_comment_id();
                        // The parent's count is lowered on a background thread, and only the first
                        // entry with a matching id is changed; the removal below runs at once.
                        Thread thread = new Thread(() -> {
                            for (int index = 0; index < sithaluCommentList.size(); index++) {
                                if (sithaluCommentList.get(index) instanceof ReplyComment &&
                                        refId == ((ReplyComment)sithaluCommentList.get(index)).getId()) {
                                    int repDecrement = ((ReplyComment)sithaluCommentList.get(index)).getRepCount() - 1;
                                    ((ReplyComment)sithaluCommentList.get(index)).setRepCount(repDecrement);
                                    break;
                                }
                            }
                        });
                        thread.start();

                        sithaluCommentList.remove(comment);

                        if (sType == Constants.TYPE_NIMITHTHATA_SITHALU) {
                            notifyItemRemoved(listPosition + 1);
                            notifyItemChanged(listPosition);
                        } else {
                            notifyItemRemoved(listPosition);
                            notifyItemChanged(listPosition - 1);
                        }

                        if (SithaluDetailNewsFragment.commentListener != null) {
                            SithaluDetailNewsFragment.commentListener.onCommentRemove(((FeedResponseBody) sithaluCommentList.get(0)).getRef().getId(), comment.getId(), comment.getId());
                        }
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.error_common), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(activity, activity.getString(R.string.error_common), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                Toast.makeText(activity, activity.getString(R.string.error_common), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Follows the same flow as liking. A logged-in module user goes on at once. Otherwise a
     * confirmation naming the writer leads to LoginActivity, started from this adapter's fragment
     * with request code 444, and only the row is stored. If the app user is already logged in, the
     * follow goes ahead.
     */
    public void onFollowButtonClicked(final SithaluItemViewHolder viewHolder, final FeedResponseBody newsComment, final int groupPosition) {
        if (ApiUtil.isSithaluLogged(activity)) {
            proceedFollowButton(viewHolder, newsComment, groupPosition);
        } else {
            String alertMessage = String.format("%s %s", newsComment.getUsr().getUnm(), activity.getResources().getString(R.string.msg_sign_in_to_follow));
            String imageUrl = newsComment.getUsr().getUimg();
            lk.bhasha.helakuru.sithulu_module.util.Utils.onConfirmationSithaluLoginAlert(activity, alertMessage, imageUrl, new lk.bhasha.helakuru.sithulu_module.util.Utils.onLoginConfirmation() {
                @Override
                public void onConfirm() {
                    if (!loginSupport.checkIfUserLogged()) {
                        tempViewHolder = viewHolder;
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.putExtra("skip_phone_auth", true);
                        fragment.startActivityForResult(intent, 444);
                    } else {
                        proceedFollowButton(viewHolder, newsComment, groupPosition);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * Uses the same activation and login branches as proceedLikeButtonClick. Each success path
     * reads the user id again before calling followSithaluWriter; failures do nothing.
     */
    public void proceedFollowButton(final SithaluItemViewHolder viewHolder, final FeedResponseBody newsComment, final int groupPosition){
        int oUserId = ApiUtil.getSithaluUserId(activity);

        if (!ApiUtil.isSithaluLogAndActivated(activity)) {
            if (Utils.readFromFile(activity, "SithaluProfileUpdateInfo_v2") instanceof ProfileDetailObject) {
                lk.bhasha.helakuru.sithulu_module.util.Utils.activateSithaluUser((Activity) activity, new lk.bhasha.helakuru.sithulu_module.util.Utils.onActivateListener() {
                    @Override
                    public void onActivateSuccess() {
                        int oUserId = ApiUtil.getSithaluUserId(activity);

                        followSithaluWriter(oUserId, newsComment.getUsr().getUid(), viewHolder, newsComment, groupPosition);
                    }

                    @Override
                    public void onActivateFailed() {

                    }
                });
            } else {
                lk.bhasha.helakuru.sithulu_module.util.Utils.logSithaluUser((Activity) activity, true, new lk.bhasha.helakuru.sithulu_module.util.Utils.onLoginListener() {
                    @Override
                    public void onLoginSuccess(boolean isSithaluActivated) {
                        if (isSithaluActivated) {
                            int oUserId = ApiUtil.getSithaluUserId(activity);

                            followSithaluWriter(oUserId, newsComment.getUsr().getUid(), viewHolder, newsComment, groupPosition);
                        } else {
                            lk.bhasha.helakuru.sithulu_module.util.Utils.activateSithaluUser((Activity) activity, new lk.bhasha.helakuru.sithulu_module.util.Utils.onActivateListener() {
                                @Override
                                public void onActivateSuccess() {
                                    int oUserId = ApiUtil.getSithaluUserId(activity);

                                    followSithaluWriter(oUserId, newsComment.getUsr().getUid(), viewHolder, newsComment, groupPosition);
                                }

                                @Override
                                public void onActivateFailed() {

                                }
                            });
                        }
                    }

                    @Override
                    public void onLoginFailed() {

                    }
                });
            }
        } else {

            followSithaluWriter(oUserId, newsComment.getUsr().getUid(), viewHolder, newsComment, groupPosition);
        }
    }

    /**
     * Shows the progress spinner and recolours the label, then sends 1 to follow when not yet
     * following and 0 otherwise, with notifications enabled. On success the list entry at
     * groupPosition is updated first, so the listeners called after it read the new follow state
     * and count. On failure only the spinner is hidden.
     */
    private void followSithaluWriter(int oUserId, int postUserId, final SithaluItemViewHolder viewHolder, final FeedResponseBody newsComment, final int groupPosition) {
        viewHolder.progressBarFollow.setVisibility(View.VISIBLE);

        if (newsComment.getUsr().isIs_flw()) {
            viewHolder.tvFollowButton.setTextColor(activity.getResources().getColor(R.color.color_follow_button));
        } else {
            viewHolder.tvFollowButton.setTextColor(activity.getResources().getColor(R.color.white));
        }

        lk.bhasha.helakuru.sithulu_module.util.Utils.sendFollowerRequest((Activity) activity, oUserId, postUserId, null, (!newsComment.getUsr().isIs_flw() ? 1 : 0), Constants.NOTIFICATION_ENABLE, new lk.bhasha.helakuru.sithulu_module.util.Utils.onFollowingListener() {
            @Override
            public void onFollowingSuccess() {
                updateUiWithFollowResponce(viewHolder, newsComment.getUsr().isIs_flw(), newsComment.getUsr().getUflw_cnt(), groupPosition);

                if (SithaluDetailNewsFragment.commentListener != null) {
                    SithaluDetailNewsFragment.commentListener.onCommentFollow(newsComment.getRef().getId(), ((FeedResponseBody) sithaluCommentList.get(groupPosition)).getId(), ((FeedResponseBody) sithaluCommentList.get(groupPosition)).getUsr().isIs_flw());
                }
                if (SithaluDetailNewsFragment.onOtherProfileUpdateListener != null) {
                    SithaluDetailNewsFragment.onOtherProfileUpdateListener.onFollowed(((FeedResponseBody) sithaluCommentList.get(groupPosition)).getUsr().isIs_flw(), ((FeedResponseBody) sithaluCommentList.get(groupPosition)).getUsr().getUflw_cnt());
                }
                if (SithaluDetailNewsFragment.onDashboardActionListener != null) {
                    SithaluDetailNewsFragment.onDashboardActionListener.onFollowed(newsComment.getUsr().isIs_flw(), ((FeedResponseBody)sithaluCommentList.get(0)).getUsr().getUid());
                }
                viewHolder.progressBarFollow.setVisibility(View.GONE);
            }

            @Override
            public void onFollowingFailed() {
                viewHolder.progressBarFollow.setVisibility(View.GONE);
            }
        });
    }

    /**
     * followedBefore is the state before the request. Unfollowing sets is_flw to false and stores
     * the count minus one only if that stays above 0, so 5 becomes 4 but 1 stays 1; the Follow
     * label is also set only in that case. Following sets is_flw to true, adds one and shows
     * Following. notifyDataSetChanged then rebinds every row from the updated entry.
     */
    private void updateUiWithFollowResponce(final SithaluItemViewHolder viewHolder, boolean followedBefore, int followingCount, int groupPosition) {
        if (followedBefore) {
            int count = followingCount - 1;

            ((FeedResponseBody) sithaluCommentList.get(groupPosition)).getUsr().setIs_flw(false);

            if (count > 0) {
                ((FeedResponseBody) sithaluCommentList.get(groupPosition)).getUsr().setUflw_cnt(count);
                viewHolder.tvFollowButton.setText(String.format("%s %s", activity.getResources().getString(R.string.text_button_follow), ((FeedResponseBody) sithaluCommentList.get(groupPosition)).getUsr().getUnm().split(" ")[0]));
            }
            viewHolder.tvFollowButton.setTextColor(activity.getResources().getColor(R.color.black));
            viewHolder.tvFollowButton.getBackground().setColorFilter(
                    new PorterDuffColorFilter(activity.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN)
            );
        } else {
            ((FeedResponseBody) sithaluCommentList.get(groupPosition)).getUsr().setIs_flw(true);
            ((FeedResponseBody) sithaluCommentList.get(groupPosition)).getUsr().setUflw_cnt(followingCount + 1);

            viewHolder.tvFollowButton.setText(activity.getResources().getString(R.string.text_button_following));
            viewHolder.tvFollowButton.setTextColor(activity.getResources().getColor(R.color.white));
            viewHolder.tvFollowButton.setBackground(activity.getResources().getDrawable(R.drawable.btn_follow_details));
        }

        notifyDataSetChanged();
    }

    /**
     * Builds the long-press options sheet for the post, a comment or a reply, and wires each
     * option. Reply shows only on another user's reply (ctyp 2). Delete and copy show for the
     * viewer's own item; delete alone shows when the viewer wrote the post at index 0. Share shows
     * only for the post, and report only for activated viewers on other users' items. Edit is
     * hidden for other users' items and otherwise keeps its layout visibility.
     */
    private void showBottomSheetDialog(final SithaluItemViewHolder vH, final BaseResponse newsCommentReply, final int pos, final boolean fromSithaluComment) {
        View view = ((Activity) activity).getLayoutInflater().inflate(R.layout.component_option_layout, null);

        if (view != null) {
            final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity, R.style.BottomSheetDialog);
            bottomSheetDialog.setContentView(view);
            bottomSheetDialog.show();

            view.setVisibility(View.VISIBLE);
            View viewDelete = view.findViewById(R.id.view_delete);
            View viewCopy = view.findViewById(R.id.view_copy);
            final View viewShare = view.findViewById(R.id.view_share);
            View viewEdit = view.findViewById(R.id.view_edit);
            View viewReply = view.findViewById(R.id.view_reply);
            View viewLike = view.findViewById(R.id.view_like);
            View viewReport = view.findViewById(R.id.view_report);

            // The mention target is the reply's parent comment id, so the new reply joins the same
            // thread.
            if(newsCommentReply instanceof ReplyComment && ((ReplyComment) newsCommentReply).getCtyp() == 2 && ((ReplyComment) newsCommentReply).getUsr().getUid() != userID){
                viewReply.setVisibility(View.VISIBLE);
                viewReply.setOnClickListener(v -> {
                    ((SithaluDetailNewsFragment) fragment).setReplyMention(((ReplyComment) newsCommentReply).getUsr(), ((ReplyComment) newsCommentReply).getRef_comment_id());
                    bottomSheetDialog.dismiss();
                });
            }else{
                viewReply.setVisibility(View.GONE);
            }

            final int postId = (newsCommentReply instanceof FeedResponseBody) ? ((FeedResponseBody) newsCommentReply).getId() : ((ReplyComment) newsCommentReply).getId();
            final int userId = (newsCommentReply instanceof FeedResponseBody) ? ((FeedResponseBody) newsCommentReply).getUsr().getUid() : ((ReplyComment) newsCommentReply).getUsr().getUid();
            final int byUserId = (sithaluCommentList.get(0) instanceof FeedResponseBody) ? ((FeedResponseBody) sithaluCommentList.get(0)).getUsr().getUid() : (((ReplyComment)sithaluCommentList.get(0)).getUsr().getUid());

            // A userId of -1 never counts as the viewer's own item. In that case, delete still
            // shows when the viewer wrote the post.
            if (userId == userID && userId != -1) {
                viewDelete.setVisibility(View.VISIBLE);
                viewCopy.setVisibility(View.VISIBLE);
            } else {
                if (!sithaluCommentList.isEmpty() && (userId == userID || byUserId == userID)) {
                    viewDelete.setVisibility(View.VISIBLE);
                } else {
                    viewDelete.setVisibility(View.GONE);
                }
                viewEdit.setVisibility(View.GONE);
                viewCopy.setVisibility(View.GONE);
            }

            if (fromSithaluComment) {
                viewShare.setVisibility(View.VISIBLE);
            } else {
                viewShare.setVisibility(View.GONE);
            }

            final int oUserId = ApiUtil.getSithaluUserId(activity);

            String[] reportItems;
            String reportType;
            String analyticsEventType;

            // The report type, analytics label and reason list follow the item type: post, comment
            // (ctyp 1) or reply. Any non-ReplyComment outside the post branch is treated as a
            // reply.
            if (fromSithaluComment) {
                reportType = Constants.REPORT_TYPE_SITHALU;
                analyticsEventType = "sithalu";
                reportItems = activity.getResources().getStringArray(R.array.report_list_sithalu);
            } else {
                ReplyComment comment = (newsCommentReply instanceof ReplyComment) ? (ReplyComment) newsCommentReply : null;

                if(comment != null) {
                    if (comment.getCtyp() == 1) {
                        reportType = Constants.REPORT_TYPE_COMMENT;
                        analyticsEventType = "comment";
                    } else {
                        reportType = Constants.REPORT_TYPE_REPLY;
                        analyticsEventType = "reply";
                    }
                }else{
                    reportType = Constants.REPORT_TYPE_REPLY;
                    analyticsEventType = "reply";
                }
                reportItems = activity.getResources().getStringArray(R.array.report_list_comment);
            }

            if (ApiUtil.isSithaluLogAndActivated(activity) && userId != oUserId) {
                viewReport.setVisibility(View.VISIBLE);
                viewReport.setOnClickListener(v -> {
                    Utils.sendActionToAnalytics(activity, "sithalu_action", "sithalu_report", CLASS_NAME, analyticsEventType);
                    bottomSheetDialog.dismiss();
                    lk.bhasha.helakuru.sithulu_module.util.Utils.showReportBottomSheet(activity, postId, userId, reportType, reportItems);
                });
            } else {
                viewReport.setVisibility(View.GONE);
            }

            viewDelete.setOnClickListener(v -> {
                onDeleteButtonClicked(newsCommentReply, pos);

                Utils.sendActionToAnalytics(activity, "sithalu_action", "sithalu_delete", CLASS_NAME, analyticsEventType);
                bottomSheetDialog.dismiss();
            });

            // Copies the raw text with mention idfs replaced by tags, without HTML or truncation;
            // for the post, its first text is copied.
            viewCopy.setOnClickListener(v -> {
                Utils.sendActionToAnalytics(activity, "sithalu_action", "sithalu_copy", CLASS_NAME, analyticsEventType);

                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                String text;
                if(newsCommentReply instanceof FeedResponseBody){
                    text = ((FeedResponseBody)newsCommentReply).getFirstText();
                }else {
                    ReplyComment comment = (ReplyComment) newsCommentReply;
                    text = comment.getPst();
                    List<MentionObject> mentions = comment.getMentions();

                    if (comment.getIsment() == 1) {
                        for (MentionObject ob : mentions) {
                            text = text.replace(ob.getIdf(), ob.getTag());
                        }
                    }
                }

                ClipData clip = ClipData.newPlainText("Sithalu Comment", text);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                }
                bottomSheetDialog.dismiss();
            });

            viewShare.setOnClickListener(v -> {
                Utils.sendActionToAnalytics(activity, "sithalu_action", "sithalu_share", CLASS_NAME, analyticsEventType);

                shareComment((FeedResponseBody) newsCommentReply);
                bottomSheetDialog.dismiss();
            });

            // pos 0 is the post, which is edited in SithaluReplyActivity. Any other item is loaded
            // into the fragment's input, with its position and id recorded. Focus, cursor at the
            // end and the keyboard are posted so they run after the text is in place.
            viewEdit.setOnClickListener(v -> {
                if (pos == 0) {
                    startReplyActivityForEditSithalu((FeedResponseBody) newsCommentReply);
                } else {
                    setCommentToEditTextWhenUpdating(((SithaluDetailNewsFragment) fragment).getHolderEditTex(), (ReplyComment) newsCommentReply);
                    ((SithaluDetailNewsFragment) fragment).setEditableReply((ReplyComment) newsCommentReply);
                    ((SithaluDetailNewsFragment) fragment).setEditableListPosition(pos);
                    ((SithaluDetailNewsFragment) fragment).setReplyId(postId);
                    ((SithaluDetailNewsFragment) fragment).getHolderEditTex().post(() -> {
                        ((SithaluDetailNewsFragment) fragment).getHolderEditTex().requestFocus();
                        ((SithaluDetailNewsFragment) fragment).getHolderEditTex().setSelection(((SithaluDetailNewsFragment) fragment).getHolderEditTex().getText().toString().length());
                        Utils.showKeyboard(((SithaluDetailNewsFragment) fragment).getHolderEditTex());
                    });
                }

                Utils.sendActionToAnalytics(activity, "sithalu_action", "sithalu_edit", CLASS_NAME, analyticsEventType);
                bottomSheetDialog.dismiss();
            });

            // A like from the sheet goes through the same login checks as a tap on the heart.
            viewLike.setOnClickListener(v -> {
                if (Utils.isNetworkAvailable(activity)) {
                    onLikeButtonClicked(vH, newsCommentReply, fromSithaluComment);
                    Utils.sendActionToAnalytics(activity, "sithalu_action", "sithalu_like", CLASS_NAME, analyticsEventType);
                } else {
                    Toast.makeText(activity, activity.getString(lk.bhasha.helakuru.R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
                }
                bottomSheetDialog.dismiss();
            });

            Utils.sendActionToAnalytics(activity, "sithalu_technical", "long_tap", CLASS_NAME, analyticsEventType);
        }
    }

    /**
     * Opens SithaluReplyActivity to edit the post, passing its ref id, id, text, the whole object
     * and the fragment's thumbnail, with request code 543 on the fragment.
     */
    private void startReplyActivityForEditSithalu(FeedResponseBody comment) {
        Intent intent = new Intent(activity, SithaluReplyActivity.class);
        intent.putExtra("sithalu_post_id", comment.getRef().getId());
        intent.putExtra("sithalu_comment_id", comment.getId());
        intent.putExtra("extra_edit_comment", comment.getFirstText());
        intent.putExtra("extra_edit_sithalu_object", comment);
        intent.putExtra("sithalu_post_thumb_url", ((SithaluDetailNewsFragment) fragment).getThumbUrl());
        fragment.startActivityForResult(intent, 543);
    }

    /**
     * Asks for confirmation before deleting. The message starts with the viewer's first name.
     * Deleting someone else's comment or reply also names the first word of its author's name,
     * placed after a comma and before the fixed text. On confirm, the post goes to deleteSithalu,
     * a ctyp 1 entry to deleteComment, and anything else to deleteReply.
     */
    private void onDeleteButtonClicked(final BaseResponse sithaluCommentOrReply, final int pos) {
        String name = ApiUtil.getSithaluFirstName(activity);

        if (sithaluCommentOrReply instanceof FeedResponseBody) {
            final String msg = name + activity.getResources().getString(R.string.text_message_conformation_alert_delete_sithalu);
            lk.bhasha.helakuru.sithulu_module.util.Utils.showConformationPopup(activity, msg, null, () -> deleteSithalu(userID, (FeedResponseBody) sithaluCommentOrReply, pos));
        } else {

            ReplyComment comment = (ReplyComment) sithaluCommentOrReply;
            String[] postNameList = comment.getUsr().getUnm().split(" ");

            final String msg = (comment.getUsr().getUid() == userID) ? name + activity.getResources().getString(R.string.text_message_conformation_alert_delete_comment) :
                    name + ", " + postNameList[0] + activity.getResources().getString(R.string.text_message_conformation_alert_delete_other);
            lk.bhasha.helakuru.sithulu_module.util.Utils.showConformationPopup(activity, msg, null, () -> {
                if(((ReplyComment) sithaluCommentOrReply).getCtyp() == 1){
                    deleteComment(userID, (ReplyComment) sithaluCommentOrReply, pos);
                }else{
                    deleteReply(userID, (ReplyComment) sithaluCommentOrReply, pos);
                }
            });

        }
    }

    /**
     * On success, removes the post entry and its row, which is at pos plus one when there is a
     * header. When commentListener is set, it is notified with 0 as the last argument if pos is 0,
     * and the activity is then finished; without the listener, the activity stays open.
     */
    private void deleteSithalu(int oUserId, final FeedResponseBody comment, final int pos) {
        lk.bhasha.helakuru.sithulu_module.util.Utils.sendDeleteRequest(activity, oUserId, comment.getStype(), comment.getId(), new lk.bhasha.helakuru.sithulu_module.util.Utils.onDeleteListener() {
            @Override
            public void onDeleteSuccess() {
                sithaluCommentList.remove(comment);

                if (sType == Constants.TYPE_NIMITHTHATA_SITHALU) {
                    notifyItemRemoved(pos + 1);
                } else {
                    notifyItemRemoved(pos);
                }

                if (SithaluDetailNewsFragment.commentListener != null) {
                    if (pos == 0) {
                        SithaluDetailNewsFragment.commentListener.onCommentRemove(comment.getRef().getId(), comment.getId(), 0);
                        ((SithaluDetailActivity) activity).finish();
                    } else
                        SithaluDetailNewsFragment.commentListener.onCommentRemove(comment.getRef().getId(), comment.getId(), comment.getId());
                }
            }

            @Override
            public void onDeleteFailed() {
            }
        });
    }

    /**
     * Fetches every reply of a comment. After a success, isLoadingReplies stays true until
     * updateUiAfterExpandReplies resets it. It is cleared on a 404, any other status, an exception
     * or a failed call, and only the 404 case shows no toast. Viewers who are not logged in and
     * activated are sent with an empty user id. Like flags are filled in off the main thread
     * before the rows are inserted on it.
     */
    private void getRepliesFromComment(final ReplyComment item, final SithaluItemViewHolder viewHolder){
        isLoadingReplies = true;
        isFirstTime = false;
        //call api request
        ServerRespond.createNewAuthKey(activity);

        String userIDValue;
        if (!ApiUtil.isSithaluLogAndActivated(activity)) {
            userIDValue = "";
        } else {
            userIDValue = String.valueOf(ApiUtil.getSithaluUserId(activity));
        }

        SithaluClient news = ServiceGenerator.createService(activity, SithaluClient.class, true);
        Call<ReplyCommentResponse> call = news.getRepliesByCommentId("https://api.example/v4/reply/byComment", userIDValue, "txt", String.valueOf(item.getId()));

        call.enqueue(new ServerRespond<ReplyCommentResponse>(activity) {
            @Override
            public void onSuccess(Object object) {
                try {
                    Response<ReplyCommentResponse> news = (Response<ReplyCommentResponse>) object;

                    if (news.body() != null && news.body().getSts() != null && news.body().getSts().getCd() == 200) {
                        Thread thread = new Thread(() -> {
                            List<ReplyComment> commentList = ((SithaluDetailNewsFragment)fragment).fillIsLikeInReplyList(activity, news.body().getDt());
                            ((Activity) activity).runOnUiThread(() -> {
                                updateUiAfterExpandReplies(commentList, item, viewHolder);
                            });
                        });
                        thread.start();

                    } else if (news.body() != null && news.body().getSts() != null && news.body().getSts().getCd() == 404) {
                        Log.d(CLASS_NAME, "no reply available");
                        isLoadingReplies  = false;
                    } else { //unsuccess case
                        Toast.makeText(activity, activity.getString(R.string.error_common), Toast.LENGTH_LONG).show();
                        isLoadingReplies  = false;
                    }
                } catch (Exception e) {
                    Toast.makeText(activity, activity.getString(R.string.error_common), Toast.LENGTH_LONG).show();
                    isLoadingReplies  = false;
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                Toast.makeText(activity, activity.getString(R.string.error_common), Toast.LENGTH_LONG).show();
                isLoadingReplies  = false;
            }
        });
    }

    /**
     * Inserts the fetched replies right after their comment and prepares their entry animation.
     * Each reply stores the comment row's x and the preview text's absolute y as its origin, plus
     * the parent id. The first reply also stores the preview text's absolute and relative position
     * and its measured size for the grow and shrink animations. repCount is replaced by the
     * fetched count, so a preview count of 5 with 4 replies returned becomes 4.
     */
    private void updateUiAfterExpandReplies(List<ReplyComment> commentList, ReplyComment item, SithaluItemViewHolder viewHolder){
        item.setExpanded(true);
        item.setRepCount(commentList.size());
        item.setY_value(viewHolder.fullCommentView.getY() + viewHolder.txtFirstReplyText.getY());
        for(int index = 0; index < commentList.size(); index++){
            commentList.get(index).setX_value(viewHolder.fullCommentView.getX());
            commentList.get(index).setY_value(viewHolder.fullCommentView.getY() + viewHolder.txtFirstReplyText.getY());
            commentList.get(index).setRef_comment_id(item.getId());

            if(index == 0){
                commentList.get(index).setFirstReply(true);
                commentList.get(index).setFirstTextX(viewHolder.fullCommentView.getX() + viewHolder.txtFirstReplyText.getX());
                commentList.get(index).setFirstTextY(viewHolder.fullCommentView.getY() + viewHolder.txtFirstReplyText.getY());

                commentList.get(index).setFirstTextOldX(viewHolder.txtFirstReplyText.getX());
                commentList.get(index).setFirstTextOldY(viewHolder.txtFirstReplyText.getY());
                Log.d(CLASS_NAME, "SithaluTest ViewHolder txtFirst brfore: " + viewHolder.txtFirstReplyText.getY());

                commentList.get(index).setFirstTextH(viewHolder.txtFirstReplyText.getMeasuredHeight());
                commentList.get(index).setFirstTextW(viewHolder.txtFirstReplyText.getMeasuredWidth());
            }
        }

        // Rows bound during the rebind below see this flag and animate. It is cleared after
        // ANIMATION_DURATION, when the y values are also zeroed so later binds draw the rows
        // plainly.
        isEnableAnimationState = true;

        // Example: a comment at index 2 with 3 replies places them at indices 3 to 5. The reset
        // loop walks that range and skips indices past the end of a list that has since shrunk.
        int ind = sithaluCommentList.indexOf(item);
        sithaluCommentList.addAll(ind + 1, commentList);
        notifyDataSetChanged();

        new Handler().postDelayed(() -> {
            isEnableAnimationState = false;
            isLoadingReplies = false;

            Thread thread = new Thread(() -> {
                for (int index = ind + 1; index < commentList.size() + ind + 1; index++) {
                    if (sithaluCommentList.size() > index) {
                        ((ReplyComment) sithaluCommentList.get(index)).setY_value(0);
                    }
                }
            });
            thread.start();
        }, ANIMATION_DURATION);
    }

    /**
     * Collapses a comment by removing the repCount entries right after it. point counts original
     * indices, since it rises for every entry read; with the comment at index 2 and a repCount of
     * 3, entries 3, 4 and 5 are removed. For each one, the row on screen is looked up by adapter
     * position and animated: the first reply shrinks back into the preview, and the others slide
     * up. Rows that are not on screen are simply dropped.
     */
    private void updateUiAfterHideReplies(final ReplyComment item, SithaluItemViewHolder viewHolder) {
        isHiding = true;
        int ind = sithaluCommentList.indexOf(item);
        int repliesCount = item.getRepCount();

        if (repliesCount > 0) {
            int removeCount = 0;
            int point = 0;
            Iterator<BaseResponse> iterable = sithaluCommentList.iterator();
            while (iterable.hasNext()) {
                BaseResponse response = iterable.next();
                boolean isFirstReply = false;
                if (response instanceof ReplyComment) {
                    isFirstReply = ((ReplyComment) response).isFirstReply();
                }

                if (point > ind && removeCount < repliesCount) {
                    iterable.remove();

                    // For TYPE_NIDAHAS_SITHALU the adapter position equals the original index; for
                    // any other type it is the index plus one.
                    int listPosition = (sType == Constants.TYPE_NIDAHAS_SITHALU) ? point : point + 1;
                    View replyRowView = ((SithaluDetailNewsFragment)fragment).getLayoutManager().findViewByPosition(listPosition);
                    if(replyRowView != null && !isFirstReply) {
                        setHideAnimationNew(replyRowView, viewHolder);
                    }else if(replyRowView != null) {
                        setHideScaleAnimation(replyRowView, viewHolder, (ReplyComment)response);
                    }

                    removeCount++;
                }

                point++;
            }

            // The list changes at once, but the adapter is told only after ANIMATION_DURATION, so
            // the old rows stay on screen long enough to play their hide animations. isHiding is
            // cleared at that point too.
            isEnableAnimationState = true;
            item.setExpanded(false);

            new Handler().postDelayed(() -> {
                isEnableAnimationState = false;
                notifyDataSetChanged();
                isHiding = false;
            }, ANIMATION_DURATION);
        }
    }

    /**
     * Replaces the list without notifying the adapter and without reading sType again.
     */
    public void setSithaluCommentList(List<BaseResponse> sithaluCommentList) {
        this.sithaluCommentList = sithaluCommentList;
    }

    public List<BaseResponse> getSithaluCommentList() {
        return sithaluCommentList;
    }

    public void setTempViewHolder(SithaluItemViewHolder tempViewHolder) {
        this.tempViewHolder = tempViewHolder;
    }

    public SithaluItemViewHolder getTempViewHolder() {
        return tempViewHolder;
    }

    public BaseResponse getTempComment() {
        return tempComment;
    }

    public boolean isTempIsComment() {
        return tempIsComment;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public int getsType() {
        return sType;
    }

    public void setUpdatedFromPush(boolean updatedFromPush) {
        isUpdatedFromPush = updatedFromPush;
    }
}
