/*
 * Feeds a list of posts into a RecyclerView that has a header row at position 0 for picking the
 * "all" or "following" feed, one row per post, and a progress row for placeholder items. Because
 * of the header, adapter position p shows proList.get(p - 1). A like tap goes through
 * onLikeButtonClicked, then proceedLikeButtonClick for login and activation, then onLikeProcess,
 * which changes the count on screen at once and sends the request 500 ms later through
 * addLikeOnComment; on success readLikeResult saves the feed offline. The context is cast to
 * SithaluDashboardActivity throughout, so it must be that activity.
 */
package lk.bhasha.helakuru.sithulu_module.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import lk.bhasha.helakuru.activity.LoginActivity;
import lk.bhasha.helakuru.api.ApiUtil;
import lk.bhasha.helakuru.sithulu_module.R;
import lk.bhasha.helakuru.sithulu_module.activity.SithaluDashboardActivity;
import lk.bhasha.helakuru.sithulu_module.activity.SithaluDetailActivity;
import lk.bhasha.helakuru.sithulu_module.activity.SithaluMainActivity;
import lk.bhasha.helakuru.sithulu_module.activity.SithaluReplyActivity;
import lk.bhasha.helakuru.sithulu_module.config.Constants;
import lk.bhasha.helakuru.sithulu_module.model.BaseResponse;
import lk.bhasha.helakuru.sithulu_module.model.FeedResponseBody;
import lk.bhasha.helakuru.sithulu_module.model.ReplyComment;
import lk.bhasha.helakuru.sithulu_module.model.SithaluTypeObject;
import lk.bhasha.helakuru.sithulu_module.model.SithaluUser;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.LoginSupport;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.views.TextViewPlus;

/**
 * Three row kinds are used: header, post row and progress row. Item positions are shifted by one
 * to make room for the header.
 */
public class SithaluDashboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Sent as the label of analytics events from this adapter.
     */
    private final String CLASS_NAME = "SithaluDashboardAdapter";

    /**
     * View type codes that getItemViewType returns and onCreateViewHolder checks.
     */
    private int TYPE_HEADER = 1;
    private int TYPE_RAW = 2;
    private int TYPE_PROGRESS = 3;
    /**
     * Taken from the application in the constructor and used only to check whether the app user is
     * logged in before LoginActivity is started.
     */
    private final LoginSupport loginSupport;

    private final Context mContext;
    /**
     * Holds the caller's list itself, not a copy; binds, like updates, follow updates and deletes
     * all read or change its items in place.
     */
    private List<FeedResponseBody> proList;

    /**
     * Request code for the LoginActivity started from a like tap; the activity can then read the
     * saved row, item and parent through the temp getters to carry on.
     */
    public static final int REQUEST_CODE_DASHBOARD_LIKE = 333;

    /**
     * These three are filled only when a like tap needs LoginActivity, and are never cleared in
     * this class.
     */
    private FeedResponseBody tempParentSithalu;
    private TimeLineViewHolder tempRawViewHolder;
    private BaseResponse tempCommentData;

    /**
     * Set when the header row is bound; changeCategory and enableDisableSpinner do nothing while
     * it is still null.
     */
    private TimeLineHeaderViewHolder headerViewHolder;

    /**
     * Request code for the LoginActivity started when the following feed is picked without a
     * login.
     */
    public static int REQUEST_CODE_FOLLOW_FEED = 777;

    /**
     * Compared with SithaluDashboardActivity.type and passed to getDataWithChangedType; spinner
     * index 0 stands for VIEW_ALL and index 1 for VIEW_FOLLOWERS.
     */
    public static final String VIEW_ALL = "all";
    public static final String VIEW_FOLLOWERS = "following";


    /**
     * The context is cast to SithaluDashboardActivity here, so any other context fails with a
     * ClassCastException when the adapter is built.
     */
    public SithaluDashboardAdapter(Context mContext, List<FeedResponseBody> proList) {
        this.mContext = mContext;
        this.proList = proList;
        this.loginSupport = ((HelakuruApplication) ((SithaluDashboardActivity) mContext).getApplication()).loginSupport;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than post row or header, which means TYPE_PROGRESS, falls through to the
        // progress row.
        if (viewType == TYPE_RAW) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.component_profile_item_raw, parent, false);
            return new TimeLineViewHolder(view);
        } else if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.component_feed_header_item, parent, false);
            return new TimeLineHeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.component_sithalu_progress_row, parent, false);
            return new ProgressViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // With the header in front, position proList.size() is the last row: with 5 items the
        // positions run 0 to 5 and row 5 gets 150 dp of bottom padding. The other rows are reset
        // to 0 because recycled holders keep old padding.
        if (position == proList.size() && holder instanceof TimeLineViewHolder) {
            ((TimeLineViewHolder) holder).parentView.setPadding(0, 0, 0, Utils.dpToPx(mContext, 150));
        } else if (holder instanceof TimeLineViewHolder) {
            ((TimeLineViewHolder) holder).parentView.setPadding(0, 0, 0, 0);
        }

        // Binding the header only saves the holder; its spinner was set up when the holder was
        // created.
        if (getItemViewType(position) == TYPE_HEADER) {
            if (holder instanceof TimeLineHeaderViewHolder)
                headerViewHolder = ((TimeLineHeaderViewHolder) holder);

        } else if (getItemViewType(position) == TYPE_RAW) {
            // postion -1 ->header place
            if (holder instanceof TimeLineViewHolder)
                setDataToCommentRaw(((TimeLineViewHolder) holder), proList.get(position - 1));
        }
    }

    /**
     * A payload that is a FeedResponseBody updates only the reply count and like info of the row.
     * It also copies those counts into proList.get(position - 1), so a later full bind shows the
     * same values. Any other payload goes to super, which does a full bind.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {

        if (payloads == null || payloads.isEmpty() || !(payloads.get(0) instanceof FeedResponseBody)) {
            super.onBindViewHolder(holder, position, payloads);
        } else if (holder instanceof TimeLineViewHolder) {
            final TimeLineViewHolder viewHolder = (TimeLineViewHolder) holder;

            // A reply count of 0 shows as empty text, as in setDataToCommentRaw.
            String replyCount = ((FeedResponseBody) payloads.get(0)).getRpl_cnt() != 0 ? String.valueOf(((FeedResponseBody) payloads.get(0)).getRpl_cnt()) : "";
            viewHolder.tvCommentCount.setText(replyCount);
            lk.bhasha.helakuru.sithulu_module.util.Utils.setLikeInfo(mContext, viewHolder.imgLikeProfileRaw, viewHolder.tvLikeCount, (FeedResponseBody) payloads.get(0), ((FeedResponseBody) payloads.get(0)).isIs_lk(), false);
            FeedResponseBody parentComment = proList.get(position - 1);
            parentComment.setRpl_cnt(((FeedResponseBody) payloads.get(0)).getRpl_cnt());
            parentComment.setLk_cnt(((FeedResponseBody) payloads.get(0)).getLk_cnt());
            parentComment.setIs_lk(((FeedResponseBody) payloads.get(0)).isIs_lk());

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header; any other position looks at proList.get(position - 1),
        // and an item whose id is -111 is drawn as the progress row.
        if (position == 0) {
            return TYPE_HEADER;
        }

        if (proList.get(position - 1).getId() == (-111)) {
            return TYPE_PROGRESS;
        }

        return TYPE_RAW;
    }


    @Override
    public int getItemCount() {
        // A null list gives no rows at all, not even the header; otherwise the header adds one to
        // the count.
        if (proList != null)
            return proList.size() + 1;
        else
            return 0;
    }

    /**
     * Fills a post row from one feed item and wires its taps. A tap opens the detail screen, a
     * long press opens the options sheet, the image opens the post screen, and the like area
     * starts the like flow.
     */
    private void setDataToCommentRaw(TimeLineViewHolder viewHolder, FeedResponseBody feedData) {

        // The profile image is loaded only when the user has a non-empty image and the activity is
        // neither finishing nor destroyed.
        if (feedData.getUsr() != null && feedData.getUsr().getUimg() != null && !feedData.getUsr().getUimg().isEmpty() && !((Activity) mContext).isFinishing() && !((Activity) mContext).isDestroyed()) {
            lk.bhasha.helakuru.sithulu_module.util.Utils.loadProfileImageToView(mContext, viewHolder.imgUser, feedData.getUsr());
        }
        lk.bhasha.helakuru.sithulu_module.util.Utils.setViewAndImageVisibility(mContext, feedData, viewHolder.imgCoverNidahasSithalu, viewHolder.imgPost, viewHolder.tvComment);


        // The author's name, profile tap and like info are set only when the item has a user.
        final SithaluUser usr = feedData.getUsr();
        if (usr != null) {

            viewHolder.imgUser.setOnClickListener(view -> {
                lk.bhasha.helakuru.sithulu_module.util.Utils.startProfileActivity(mContext, usr.getUid(), usr.getUnm(), usr.getUimg(), usr.getUflw_cnt(), usr.isIs_flw());
                Utils.sendActionToAnalytics(mContext, "sithalu_dashboard_view", "sithalu_profile_click", "direct_on_list", feedData.getId());
            });


            // Shows the first word of the name with its first letter upper-cased and the rest
            // lower-cased, followed by a suffix string; "JOHN silva" becomes "John " plus the
            // suffix. Leading spaces are ignored and a blank name is skipped.
            if (usr.getUnm() != null && !usr.getUnm().trim().isEmpty()) {
                String[] split = usr.getUnm().trim().split(" ");
                String nameAppend = String.format("%s %s", split[0].substring(0, 1).toUpperCase() + split[0].substring(1).toLowerCase(), mContext.getResources().getString(R.string.name_append_text_detail_view));
                viewHolder.tvCommentReplyWriter.setText(nameAppend);
            }

            lk.bhasha.helakuru.sithulu_module.util.Utils.setLikeInfo(mContext, viewHolder.imgLikeProfileRaw, viewHolder.tvLikeCount, feedData, feedData.isIs_lk(), false);
        }


        // Sharing is never offered on the row itself; it is offered in the long-press sheet.
        viewHolder.viewShare.setVisibility(View.GONE);

        lk.bhasha.helakuru.sithulu_module.util.Utils.setTextOnCommentOnFeed(mContext, viewHolder.tvComment, viewHolder.tvSeeMore, feedData, viewHolder.viewSithalu);
        // Runs after the text is set so that links are found in the text the row finally shows.
        Linkify.addLinks(viewHolder.tvComment, Linkify.ALL);


        viewHolder.tvNotificationDesc.setText(feedData.getHl_text());


        // A zero count is left blank rather than shown as 0.
        if (feedData.getRpl_cnt() == 0)
            viewHolder.tvCommentCount.setText("");
        else {
            String commentCount = String.valueOf(feedData.getRpl_cnt());
            viewHolder.tvCommentCount.setText(commentCount);
        }

        if (feedData.getPub_tm() != null) {
            viewHolder.tvTimeCommentPosted.setText(lk.bhasha.helakuru.sithulu_module.util.Utils.getRelativeTimeInSithalu(mContext, feedData.getPub_tm()));
        }


        // The network is checked first; with no network only a toast is shown and nothing changes.
        viewHolder.viewLike.setOnClickListener(view -> {

            Utils.sendActionToAnalytics(mContext, "sithalu_action", "sithalu_like", CLASS_NAME, "sithalu");

            if (Utils.isNetworkAvailable(mContext)) {
                // The feed item is passed both as the liked item and as its parent.
                onLikeButtonClicked(viewHolder, feedData, feedData);
            } else {
                Toast.makeText(mContext, mContext.getString(lk.bhasha.helakuru.R.string.msg_no_internet), Toast.LENGTH_LONG).show();
            }
        });

        viewHolder.itemView.setOnClickListener(view -> {
            Utils.sendActionToAnalytics(mContext, "sithalu_dashboard_view", "sithalu_detail_for_reply", "direct_on_list", feedData.getId());

            // Focus id -1 and pos 0 open the detail screen with startActivity, not for a result.
            // The item needs a non-null ref and at least one pst entry, or get(0) throws.
            openDetailActivity(feedData, feedData.getRef().getId(), feedData.getPst().get(0), -1, 0);
        });

        // Returning true consumes the long press, so the normal click does not also fire.
        viewHolder.itemView.setOnLongClickListener(view -> {
            showBottomSheetDialog(viewHolder, feedData);
            return true;
        });

        // The post image opens the post screen for the item's ref id, not the item's own id.
        viewHolder.imgPost.setOnClickListener(view -> {
            Utils.sendActionToAnalytics(mContext, "sithalu_dashboard_view", "sithalu_nimithi_click", "direct_on_list", feedData.getRef().getId());
            startSithaluMainActivity(feedData.getRef().getId());
        });


        // The section is shown only when there is at least one latest comment, and only the first
        // one is used.
        if (feedData.getLts_comments() != null && !feedData.getLts_comments().isEmpty()) {
            viewHolder.viewParentRecentComment.setVisibility(View.VISIBLE);
            setRecentCommentData(viewHolder, feedData);
        } else {
            viewHolder.viewParentRecentComment.setVisibility(View.GONE);
        }


    }

    /**
     * Shows the first latest comment: its text, its writer's round image and first name. Tapping
     * the section opens the detail screen focused on that comment's id.
     */
    private void setRecentCommentData(TimeLineViewHolder viewHolder, FeedResponseBody sithalu) {

        viewHolder.tvLastComment.setText(sithalu.getLts_comments().get(0).getPst());
        final SithaluUser usr = sithalu.getLts_comments().get(0).getUsr();
        if (usr != null) {
            // Glide loads the image cropped to a circle, with the default profile image as
            // placeholder.
            GlideApp.with(mContext).applyDefaultRequestOptions(
                            new RequestOptions().apply(
                                    RequestOptions.circleCropTransform().placeholder(R.drawable.default_profile)))
                    .load(usr.getUimg()).into(viewHolder.imgWriterLastCom);

            viewHolder.imgWriterLastCom.setOnClickListener(view -> {
                lk.bhasha.helakuru.sithulu_module.util.Utils.startProfileActivity(mContext, usr.getUid(), usr.getUnm(), usr.getUimg(), usr.getUflw_cnt(), usr.isIs_flw());
                Utils.sendActionToAnalytics(mContext, "sithalu_dashboard_view", "recent_comment_profile_click", "direct_on_list", sithalu.getId());
            });

            // Only the first word of the commenter's name is shown. A missing name shows as
            // empty text.
            String[] split = usr.getUnm() != null ? usr.getUnm().split(" ") : new String[]{""};
            viewHolder.tvWriterLastComment.setText(split[0]);
        }

        viewHolder.viewParentRecentComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike a row tap, this passes the latest comment's id so the detail screen
                // focuses on it.
                openDetailActivity(sithalu, sithalu.getRef().getId(), sithalu.getPst().get(0), sithalu.getLts_comments().get(0).getId(), 0);
            }
        });
    }

    /**
     * Starts SithaluMainActivity with the post id under the key "extras_post_id_feed".
     */
    private void startSithaluMainActivity(int id) {
        Intent intent = new Intent(mContext, SithaluMainActivity.class);
        intent.putExtra("extras_post_id_feed", id);
        mContext.startActivity(intent);
    }


    /**
     * Builds the long-press options sheet. The sheet is shown first and then its buttons are set
     * up. Report appears only for a logged and activated module user. Delete, edit and copy appear
     * for the user's own post, and like and reply for anyone else's. Share gets a listener here
     * but its visibility is left to the layout.
     */
    private void showBottomSheetDialog(TimeLineViewHolder viewHolder, FeedResponseBody commentData) {

        View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.component_option_layout, null);

        if (view != null) {

            BottomSheetDialog dialog = new BottomSheetDialog(mContext, R.style.BottomSheetDialog);
            dialog.setContentView(view);
            dialog.show();

            view.setVisibility(View.VISIBLE);
            final View viewDelete = view.findViewById(R.id.view_delete);
            final View viewCopy = view.findViewById(R.id.view_copy);
            final View viewShare = view.findViewById(R.id.view_share);
            final View viewEdit = view.findViewById(R.id.view_edit);
            final View viewLike = view.findViewById(R.id.view_like);
            final View viewReply = view.findViewById(R.id.view_reply);
            final View viewReport = view.findViewById(R.id.view_report);

            // Read once when the sheet opens; the delete button uses this value.
            int sithaluUserId = ApiUtil.getSithaluUserId(mContext);

            if (ApiUtil.isSithaluLogAndActivated(mContext)) {
                viewReport.setVisibility(View.VISIBLE);
                viewReport.setOnClickListener(v -> {
                    Utils.sendActionToAnalytics(mContext, "sithalu_action", "sithalu_report", CLASS_NAME, Constants.TYPE_SITHALU);
                    dialog.dismiss();
                    lk.bhasha.helakuru.sithulu_module.util.Utils.showReportBottomSheet(mContext, commentData.getId(), commentData.getUsr().getUid(), Constants.REPORT_TYPE_SITHALU, mContext.getResources().getStringArray(R.array.report_list_sithalu));
                });
            }

            //IF Comment Belongs to me
            if (sithaluUserId == commentData.getUsr().getUid()) {
                // The item needs a non-null user here, since its uid is compared with the
                // signed-in id.
                viewDelete.setVisibility(View.VISIBLE);
                viewEdit.setVisibility(View.VISIBLE);
                viewCopy.setVisibility(View.VISIBLE);
                viewLike.setVisibility(View.GONE);
                viewReply.setVisibility(View.GONE);
            } else {
                viewDelete.setVisibility(View.GONE);
                viewEdit.setVisibility(View.GONE);
                viewCopy.setVisibility(View.GONE);
                viewLike.setVisibility(View.VISIBLE);
                viewReply.setVisibility(View.VISIBLE);
            }


            // Delete goes through a confirmation popup first; the list changes only after the
            // server reports success.
            viewDelete.setOnClickListener(v -> {
                Utils.sendActionToAnalytics(mContext, "sithalu_action", "sithalu_delete", CLASS_NAME, Constants.TYPE_SITHALU);
                onDeleteButtonClicked(commentData, sithaluUserId);
                dialog.dismiss();
            });

            viewCopy.setOnClickListener(v -> {
                Utils.sendActionToAnalytics(mContext, "sithalu_action", "sithalu_copy", CLASS_NAME, Constants.TYPE_SITHALU);
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the item's first text under the label "Sithalu Comment"; nothing is
                // copied if the clipboard service is missing.
                ClipData clip = ClipData.newPlainText("Sithalu Comment", commentData.getFirstText());
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                }
                dialog.dismiss();
            });

            viewShare.setOnClickListener(v -> {
                Utils.sendActionToAnalytics(mContext, "sithalu_action", "sithalu_share", CLASS_NAME, Constants.TYPE_SITHALU);
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // Shares the item's s_link as plain text through the system chooser.
                sendIntent.putExtra(Intent.EXTRA_TEXT, commentData.getS_link());
                mContext.startActivity(Intent.createChooser(sendIntent, "Share via"));
                dialog.dismiss();
            });

            viewEdit.setOnClickListener(v -> {
                Utils.sendActionToAnalytics(mContext, "sithalu_action", "sithalu_edit", CLASS_NAME, Constants.TYPE_SITHALU);
                // Editing reuses the reply screen with the item passed in as extras.
                startReplyActivityForEditSithalu(commentData);
                dialog.dismiss();
            });

            viewLike.setOnClickListener(v -> {

                Utils.sendActionToAnalytics(mContext, "sithalu_action", "sithalu_like", CLASS_NAME, Constants.TYPE_SITHALU);

                if (Utils.isNetworkAvailable(mContext)) {
                    // The sheet closes only when the like goes ahead; without a network it stays
                    // open and shows a toast.
                    onLikeButtonClicked(viewHolder, commentData, commentData);
                    dialog.dismiss();
                } else {
                    Toast.makeText(mContext, mContext.getString(lk.bhasha.helakuru.R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
                }
            });

            viewReply.setOnClickListener(v -> {
                Utils.sendActionToAnalytics(mContext, "sithalu_dashboard_view", "sithalu_detail_for_reply", "from_bottom_sheet", commentData.getId());
                // Opens the detail screen the same way a row tap does.
                openDetailActivity(commentData, commentData.getRef().getId(), commentData.getPst().get(0), -1, 0);
                dialog.dismiss();
            });
        }

        // This event is logged on every long press, even when the sheet layout could not be
        // inflated.
        Utils.sendActionToAnalytics(mContext, "sithalu_technical", "long_tap", CLASS_NAME, "sithalu");

    }

    /**
     * Finds the first item with this id and sets its like flag to isLiked. It then adds one to
     * reacts.lks when reacts is present, and to lk_cnt otherwise. The whole list is redrawn even
     * when no item matches.
     */
    public void updateLikeFromDetail(int sithaluId, boolean isLiked) {

        for (int i = 0; i < proList.size(); i++) {
            if (sithaluId == proList.get(i).getId()) {

                proList.get(i).setIs_lk(isLiked);
                if (proList.get(i).getReacts() != null)
                    proList.get(i).getReacts().setLks(proList.get(i).getReacts().getLks() + 1);
                else proList.get(i).setLk_cnt(proList.get(i).getLk_cnt() + 1);
                break;
            }
        }

        notifyDataSetChanged();
    }


    /**
     * Opens the reply screen for a result with REQUEST_CODE_EDIT_NIDAHAS_SITHALU. It passes the
     * post id, the item id, its first text, the whole item and the post's first image.
     */
    private void startReplyActivityForEditSithalu(FeedResponseBody commentData) {

        Intent intent = new Intent(mContext, SithaluReplyActivity.class);
        intent.putExtra("sithalu_post_id", commentData.getRef().getId());
        intent.putExtra("sithalu_comment_id", commentData.getId());
        intent.putExtra("extra_edit_comment", commentData.getFirstText());
        intent.putExtra("extra_edit_sithalu_object", commentData);
        intent.putExtra("sithalu_post_thumb_url", commentData.getRef().getFirstImage());
        ((SithaluDashboardActivity) mContext).startActivityForResult(intent, SithaluDashboardActivity.REQUEST_CODE_EDIT_NIDAHAS_SITHALU);
    }


    /**
     * The popup text is the module user's first name followed by the delete-confirmation string;
     * only Confirm calls deleteComment.
     */
    private void onDeleteButtonClicked(final FeedResponseBody comment, final int userId) {

        String name = ApiUtil.getSithaluFirstName(mContext);
        String message = name + mContext.getResources().getString(R.string.text_message_conformation_alert_delete_sithalu);

        lk.bhasha.helakuru.sithulu_module.util.Utils.showConformationPopup(mContext, message, null, () -> {
            deleteComment(userId, comment);
        });
    }

    /**
     * On success the item is removed from proList by equality and every row is redrawn; on failure
     * nothing changes.
     */
    private void deleteComment(int userId, FeedResponseBody comment) {
        lk.bhasha.helakuru.sithulu_module.util.Utils.sendDeleteRequest(mContext, userId, comment.getStype(), comment.getId(), new lk.bhasha.helakuru.sithulu_module.util.Utils.onDeleteListener() {
            @Override
            public void onDeleteSuccess() {
                proList.remove(comment);
                notifyDataSetChanged();
            }

            @Override
            public void onDeleteFailed() {

            }
        });
    }

    /**
     * Decides what a like tap does. On the user's own item it opens the followers screen for that
     * item instead of liking. An activated user likes at once, and a logged but not activated user
     * is activated first. A user who is not logged in is logged in first and then activated if
     * needed. commentData must be a FeedResponseBody or a ReplyComment, or the casts throw.
     */
    public void proceedLikeButtonClick(TimeLineViewHolder viewHolder, BaseResponse commentData) {
        int sithaluUserId = ApiUtil.getSithaluUserId(mContext);

        // The item's author uid is read through whichever of the two types the item is.
        if (sithaluUserId == (commentData instanceof FeedResponseBody ? ((FeedResponseBody) commentData).getUsr().getUid() : ((ReplyComment) commentData).getUsr().getUid())) {
            int commentId;

            if (commentData instanceof FeedResponseBody) {
                commentId = ((FeedResponseBody) commentData).getId();
            } else {
                commentId = ((ReplyComment) commentData).getId();
            }

            lk.bhasha.helakuru.sithulu_module.util.Utils.startFollowersActivity(mContext, sithaluUserId, true, false, commentId, Constants.TYPE_SITHALU);

        } else {
            // An activated user likes straight away, with no further prompt.
            if (ApiUtil.isSithaluLogAndActivated(mContext)) {

                onLikeProcess(sithaluUserId, viewHolder, commentData);

            } else {

                if (ApiUtil.isSithaluLogged(mContext)) {
                    lk.bhasha.helakuru.sithulu_module.util.Utils.activateSithaluUser(((Activity) mContext), new lk.bhasha.helakuru.sithulu_module.util.Utils.onActivateListener() {
                        @Override
                        public void onActivateSuccess() {
                            // The id is read again after activation instead of reusing the one
                            // read at the start of the method.
                            int subUserId = ApiUtil.getSithaluUserId(mContext);
                            onLikeProcess(subUserId, viewHolder, commentData);
                        }

                        @Override
                        public void onActivateFailed() {

                        }
                    });
                } else {
                    // When the login reports the user is already activated, the like goes ahead
                    // directly; otherwise activation runs first. Either way the options menu is
                    // rebuilt after login.
                    lk.bhasha.helakuru.sithulu_module.util.Utils.logSithaluUser(((SithaluDashboardActivity) mContext), true, new lk.bhasha.helakuru.sithulu_module.util.Utils.onLoginListener() {
                        @Override
                        public void onLoginSuccess(boolean isAlreadyActivated) {
                            if (isAlreadyActivated) {
                                int subUserId = ApiUtil.getSithaluUserId(mContext);
                                onLikeProcess(subUserId, viewHolder, commentData);
                            } else {
                                lk.bhasha.helakuru.sithulu_module.util.Utils.activateSithaluUser(((Activity) mContext), new lk.bhasha.helakuru.sithulu_module.util.Utils.onActivateListener() {
                                    @Override
                                    public void onActivateSuccess() {
                                        int subUserId = ApiUtil.getSithaluUserId(mContext);
                                        onLikeProcess(subUserId, viewHolder, commentData);
                                    }

                                    @Override
                                    public void onActivateFailed() {

                                    }
                                });
                            }

                            ((SithaluDashboardActivity) mContext).invalidateOptionsMenu();
                        }


                        @Override
                        public void onLoginFailed() {

                        }
                    });
                }
            }
        }
    }

    /*
    When Like Button Click From Dashboard
     */
    public void onLikeButtonClicked(TimeLineViewHolder viewHolder, BaseResponse commentData, FeedResponseBody parentSithalu) {

        // A logged module user goes straight on. Otherwise a confirmation shows the author's image
        // and the text "<author name> <sign-in message>", for example "Nimal <message>".
        if (ApiUtil.isSithaluLogged(mContext)) {
            proceedLikeButtonClick(viewHolder, commentData);
        } else {
            String profileImgUrl = commentData instanceof FeedResponseBody ? ((FeedResponseBody) commentData).getUsr().getUimg() : ((ReplyComment) commentData).getUsr().getUimg();
            String msg = String.format("%s %s", commentData instanceof FeedResponseBody ? ((FeedResponseBody) commentData).getUsr().getUnm() : ((ReplyComment) commentData).getUsr().getUnm(), mContext.getResources().getString(R.string.msg_sign_in_to_like));

            lk.bhasha.helakuru.sithulu_module.util.Utils.onConfirmationSithaluLoginAlert(mContext, msg, profileImgUrl, new lk.bhasha.helakuru.sithulu_module.util.Utils.onLoginConfirmation() {
                @Override
                public void onConfirm() {
                    // When the app user is not logged in, the row, the item and its parent are
                    // kept in the temp fields so the activity can carry on with the like after
                    // LoginActivity returns. Otherwise proceedLikeButtonClick handles the module
                    // login.
                    if (!loginSupport.checkIfUserLogged()) {
                        tempRawViewHolder = viewHolder;
                        tempCommentData = commentData;
                        tempParentSithalu = parentSithalu;
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        intent.putExtra("skip_phone_auth", true);
                        ((SithaluDashboardActivity) mContext).startActivityForResult(intent, REQUEST_CODE_DASHBOARD_LIKE);
                    } else {
                        proceedLikeButtonClick(viewHolder, commentData);
                    }
                }

                @Override
                public void onCancel() {

                }
            });

        }
    }

    private void onLikeProcess(int sithaluUserId, TimeLineViewHolder viewHolder, BaseResponse commentData) {

        // For feed items the count on screen changes at once. The request is then posted 500 ms
        // later through a Handler tied to the calling thread's looper, which is the UI thread for
        // these click paths.
        if (commentData instanceof FeedResponseBody) {
            lk.bhasha.helakuru.sithulu_module.util.Utils.changeLikeCount(mContext, viewHolder.imgLikeProfileRaw, viewHolder.tvLikeCount, viewHolder.tvMoveLikeCount, commentData);
        }
        //like update
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                addLikeOnComment(viewHolder, sithaluUserId, commentData);
            }
        }, 500);
    }

    /**
     * Sends the like request for feed items only; a ReplyComment returns without a request. The
     * count sent is the current count moved one step against the like flag. For example, with no
     * reacts, lk_cnt 4 and is_lk true it sends 3; with is_lk false it sends 5.
     */
    private void addLikeOnComment(final TimeLineViewHolder viewHolder, int userId, BaseResponse commentData) {
        int sType;
        int sId;
        int sRef;
        int noLks;
        boolean iLk;

        if (commentData instanceof FeedResponseBody) {
            FeedResponseBody sithaluObject = (FeedResponseBody) commentData;
            sType = sithaluObject.getStype();
            sId = sithaluObject.getId();
            // The reference sent with the request is the author's uid.
            sRef = sithaluObject.getUsr().getUid();
            noLks = sithaluObject.getReacts() != null ? sithaluObject.getReacts().getLks() : sithaluObject.getLk_cnt();
            noLks = sithaluObject.isIs_lk() ? noLks - 1 : noLks + 1;
            iLk = sithaluObject.isIs_lk();
        } else {
            return;
        }

        lk.bhasha.helakuru.sithulu_module.util.Utils.sendLikeRequest(mContext, userId, sType, sId, sRef, noLks, iLk, new lk.bhasha.helakuru.sithulu_module.util.Utils.onLikeListener() {
            @Override
            public void onLikeSuccess() {
                // readLikeResult writes the feed to offline storage, so it runs on a new thread
                // and not on the thread that runs the callback.
                new Thread(() -> readLikeResult(viewHolder, commentData)).start();
            }

            @Override
            public void onLikeFailed() {
                // revert the like count
                ((Activity) mContext).runOnUiThread(() -> lk.bhasha.helakuru.sithulu_module.util.Utils.changeLikeCount(mContext, viewHolder.imgLikeProfileRaw, viewHolder.tvLikeCount, viewHolder.tvMoveLikeCount, commentData));
            }
        });
    }


    /**
     * Updates every item whose author has this uid, not just one. Following adds one to the
     * author's follower count; unfollowing subtracts one but never goes below 0, so a count of 0
     * stays 0. The adapter is not notified here.
     */
    public void changeAllObjectsIsFollowMatchedWithFollowedUser(int userId, boolean isFollowed) {

        for (int i = 0; i < proList.size(); i++) {
            if (proList.get(i).getUsr() != null) {
                if (proList.get(i).getUsr().getUid() == userId) {
                    proList.get(i).getUsr().setIs_flw(isFollowed);
                    if (isFollowed) {
                        proList.get(i).getUsr().setUflw_cnt(proList.get(i).getUsr().getUflw_cnt() + 1);
                    } else {
                        proList.get(i).getUsr().setUflw_cnt(proList.get(i).getUsr().getUflw_cnt() > 0 ? proList.get(i).getUsr().getUflw_cnt() - 1 : 0);
                    }
                }
            }
        }
    }

    /**
     * A pos of 0 uses startActivity; any other value is used as the request code for
     * startActivityForResult. All calls in this class pass 0. The comment list is sent empty at
     * position 0, and the screen opens with the module's activity_in and activity_out animations.
     */
    private void openDetailActivity(FeedResponseBody commentData, int postID, SithaluTypeObject typeObject, int comFocusId, int pos) {
        Intent intent = new Intent(mContext, SithaluDetailActivity.class);
        intent.putExtra("comment_position", 0);
        intent.putExtra("comment_list", new ArrayList<>());
        intent.putExtra("comment_data_item", commentData);
        intent.putExtra("extra_focus_comment_id", comFocusId);
        intent.putExtra("sithalu_post_id", postID);
        intent.putExtra("sithalu_post_type_object", typeObject);

        if (pos == 0) mContext.startActivity(intent);
        else {
            ((SithaluDashboardActivity) mContext).startActivityForResult(intent, pos);
        }

        ((SithaluDashboardActivity) mContext).overridePendingTransition(lk.bhasha.helakuru.R.anim.activity_in, lk.bhasha.helakuru.R.anim.activity_out);
    }

    // saves the feed offline and refreshes the like info; runs off the UI thread
    private void readLikeResult(TimeLineViewHolder viewHolder, BaseResponse commentData) {
        // The whole proList is saved under the current feed type. Any exception is printed and
        // swallowed, and the like info is then not refreshed.
        try {
            ((SithaluDashboardActivity) mContext).saveFeedDataOffline(SithaluDashboardActivity.type, proList);
            if (commentData instanceof FeedResponseBody) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This call passes true as the last argument, while the bind paths pass
                        // false.
                        lk.bhasha.helakuru.sithulu_module.util.Utils.setLikeInfo(mContext, viewHolder.imgLikeProfileRaw, viewHolder.tvLikeCount, commentData, ((FeedResponseBody) commentData).isIs_lk(), true);
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Spinner.setSelection fires the item listener when the position changes, so picking a new
     * index here runs the feed switch in the header.
     */
    public void changeCategory(int pos) {
        if (headerViewHolder != null && headerViewHolder.spinnerFeed != null) {
            headerViewHolder.spinnerFeed.setSelection(pos);
        }
    }

    /**
     * Does nothing until the header row has been bound.
     */
    public void enableDisableSpinner(boolean enable) {
        if (headerViewHolder != null && headerViewHolder.spinnerFeed != null) {
            if (enable) headerViewHolder.spinnerFeed.setEnabled(true);
            else headerViewHolder.spinnerFeed.setEnabled(false);
        }
    }

    /**
     * Returns the same list object the adapter uses, so changes to it show up in the rows.
     */
    public List<FeedResponseBody> getProList() {
        return proList;
    }

    /**
     * Only swaps the reference; the caller must notify the adapter to redraw.
     */
    public void setProList(List<FeedResponseBody> proList) {
        this.proList = proList;
    }

    /**
     * Getter methods
     */
    public TimeLineViewHolder getTempRawViewHolder() {
        // Null until a like tap needed LoginActivity; it is the holder saved at that moment and
        // may since have been recycled.
        return tempRawViewHolder;
    }

    public BaseResponse getTempCommentData() {
        return tempCommentData;
    }


    public FeedResponseBody getTempParentSithalu() {
        return tempParentSithalu;
    }

    /**
     * Looks up every view of a post row once per holder. The fields are package-private so this
     * adapter and the module's Utils helpers can fill them.
     */
    public static class TimeLineViewHolder extends RecyclerView.ViewHolder {


        View parentView;
        ImageView imgUser;
        ImageView imgPost;
        TextViewPlus tvCommentReplyWriter;
        TextViewPlus tvTimeCommentPosted;
        TextViewPlus tvComment;
        TextView tvSeeMore;
        TextView tvLikeCount;
        TextView tvMoveLikeCount;
        TextView tvCommentCount;
        View viewLike;
        View viewComment;
        View viewShare;
        ImageView imgLikeProfileRaw;
        ImageView imgCoverNidahasSithalu;
        ConstraintLayout viewSithalu;

        //Last Comment
        ImageView imgWriterLastCom;
        TextViewPlus tvWriterLastComment;
        TextViewPlus tvLastComment;
        ConstraintLayout viewParentRecentComment;

        TextViewPlus tvNotificationDesc;


        public TimeLineViewHolder(@NonNull View itemView) {
            super(itemView);
            parentView = itemView.findViewById(R.id.parent_component_comment_profile_row);
            imgUser = itemView.findViewById(R.id.img_user_sithalu_profile_raw);
            imgPost = itemView.findViewById(R.id.img_post_sithalu_profile_raw);
            tvCommentReplyWriter = itemView.findViewById(R.id.tv_writer_name_sithalu_profile_raw);
            tvTimeCommentPosted = itemView.findViewById(R.id.tv_write_time);
            tvComment = itemView.findViewById(R.id.txt_comment_view_comment_text);
            tvSeeMore = itemView.findViewById(R.id.tv_see_more);
            tvLikeCount = itemView.findViewById(R.id.tv_like_count_view);
            tvMoveLikeCount = itemView.findViewById(R.id.tv_move_like_count);
            tvCommentCount = itemView.findViewById(R.id.tv_comment_count);
            viewLike = itemView.findViewById(R.id.view_like_back_sithalu_profile_raw);
            viewComment = itemView.findViewById(R.id.view_comment_count_back);
            viewShare = itemView.findViewById(R.id.view_share_back_sithalu_profile_raw);
            imgLikeProfileRaw = itemView.findViewById(R.id.iv_like_count_view);
            imgCoverNidahasSithalu = itemView.findViewById(R.id.img_nidahas_sithalu);
            viewSithalu = itemView.findViewById(R.id.view_sithalu);


            //Last Comment
            imgWriterLastCom = itemView.findViewById(R.id.img_comment_view_profile_img);
            tvWriterLastComment = itemView.findViewById(R.id.tv_writer_name_last_comment);
            tvLastComment = itemView.findViewById(R.id.txt_comment_view_comment_text_last_comment);
            viewParentRecentComment = itemView.findViewById(R.id.view_parent_recent_com);


            tvNotificationDesc = itemView.findViewById(R.id.tv_notification_desc);

        }
    }

    /**
     * Uses the adapter's mContext, so it is an inner class; the endless progress spinner is tinted
     * white.
     */
    class ProgressViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBarEndless;

        public ProgressViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBarEndless = itemView.findViewById(R.id.progress_sithalu_row);
            progressBarEndless.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(mContext, android.R.color.white), PorterDuff.Mode.SRC_IN);

        }
    }

    /**
     * The spinner is set up in the constructor, so this runs once for each created header holder
     * and not on every bind.
     */
    class TimeLineHeaderViewHolder extends RecyclerView.ViewHolder {

        private Spinner spinnerFeed;

        public TimeLineHeaderViewHolder(@NonNull View itemView) {

            super(itemView);
            spinnerFeed = itemView.findViewById(R.id.spinner_feed_cat);
            setDataToHeaderRaw(this, itemView.getContext());
        }

        /**
         * Fills the spinner from the feed_category array and selects the current feed type. It
         * also handles picks. A pick of the type already showing does nothing, and a pick during
         * loading is undone.
         */
        private void setDataToHeaderRaw(TimeLineHeaderViewHolder holder, final Context mContext) {
            String[] benefitArray = mContext.getResources().getStringArray(R.array.feed_category);
            MyCustomAdapter adapter = new MyCustomAdapter(mContext, R.layout.component_sithalu_feed_item, R.id.tv_feed_item, benefitArray);
            holder.spinnerFeed.setAdapter(adapter);
            // Type "all" selects index 0 and any other type selects index 1.
            holder.spinnerFeed.setSelection(SithaluDashboardActivity.type.equals(VIEW_ALL) ? 0 : 1);

            holder.spinnerFeed.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, final int pos, long l) {

                    // While the activity is loading, the pick is rejected and the selection is set
                    // back to the current type.
                    if (!((SithaluDashboardActivity) mContext).isLoading()) {
                        if (pos == 0 && !SithaluDashboardActivity.type.equals(VIEW_ALL)) {
                            // The feed timestamp is updated before each fetch of a new type.
                            SithaluDashboardActivity.updateFeedTimestamp();
                            ((SithaluDashboardActivity) mContext).getDataWithChangedType(VIEW_ALL);
                            Utils.sendActionToAnalytics(mContext, "sithalu_dashboard_view", "sithalu_dashboard_select_spinner", VIEW_ALL, 0);
                        } else if (pos == 1 && !SithaluDashboardActivity.type.equals(VIEW_FOLLOWERS)) {
                            Utils.sendActionToAnalytics(mContext, "sithalu_dashboard_view", "sithalu_dashboard_select_spinner", VIEW_FOLLOWERS, 0);
                            // The following feed needs a module login. Without one, a confirmation
                            // asks the user to sign in, and Cancel sets the spinner back to index
                            // 0.
                            if (ApiUtil.isSithaluLogged(mContext)) {
                                SithaluDashboardActivity.updateFeedTimestamp();
                                ((SithaluDashboardActivity) mContext).getDataWithChangedType(VIEW_FOLLOWERS);
                            } else {
                                lk.bhasha.helakuru.sithulu_module.util.Utils.onConfirmationSithaluLoginAlert(mContext, mContext.getResources().getString(R.string.msg_sign_in_to_load_data_feed), null, new lk.bhasha.helakuru.sithulu_module.util.Utils.onLoginConfirmation() {
                                    @Override
                                    public void onConfirm() {
                                        // If the app user is already logged in the feed loads at
                                        // once; otherwise LoginActivity opens for a result with
                                        // REQUEST_CODE_FOLLOW_FEED.
                                        if (loginSupport.checkIfUserLogged()) {
                                            SithaluDashboardActivity.updateFeedTimestamp();
                                            ((SithaluDashboardActivity) mContext).getDataWithChangedType(VIEW_FOLLOWERS);
                                        } else {
                                            Intent intent = new Intent(mContext, LoginActivity.class);
                                            intent.putExtra("skip_phone_auth", true);
                                            ((SithaluDashboardActivity) mContext).startActivityForResult(intent, REQUEST_CODE_FOLLOW_FEED);
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                        changeCategory(0);
                                    }
                                });
                            }
                        }
                    } else {
                        // Sets the spinner back to the type that is really loaded.
                        holder.spinnerFeed.setSelection(SithaluDashboardActivity.type.equals(VIEW_ALL) ? 0 : 1);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Draws the category spinner with its own rows. Because getView and getDropDownView both go
     * through rowview, the layout and text id passed to the constructor are not used for these
     * rows.
     */
    public class MyCustomAdapter extends ArrayAdapter<String> {

        public MyCustomAdapter(Context context, int resource, int textViewResourceId, String[] objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return rowview(convertView, position, true);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return rowview(convertView, position, false);
        }


        @Override
        public int getCount() {
            return super.getCount();
        }

        /**
         * Reuses convertView and its tagged holder when there is one, and otherwise inflates a new
         * row. The styling is set on every call so that a reused row matches the mode asked for: a
         * black drop-down row, or a transparent closed row.
         */
        private View rowview(View convertView, int position, boolean isDropDown) {

            viewHolder holder;
            View rowview;
            if (convertView == null) {

                holder = new viewHolder();
                LayoutInflater inflater = (LayoutInflater) SithaluDashboardAdapter.this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowview = inflater.inflate(R.layout.component_sithalu_feed_item, null, false);

                holder.tvFeedCat = rowview.findViewById(R.id.tv_sithalu_feed_item);
                rowview.setTag(holder);
            } else {
                holder = (viewHolder) convertView.getTag();
                rowview = convertView;

            }

            if (isDropDown) {
                // setPadding takes pixels, so these sizes do not scale with screen density.
                holder.tvFeedCat.setPadding(15, 25, 20, 25);
                holder.tvFeedCat.setBackgroundColor(SithaluDashboardAdapter.this.mContext.getResources().getColor(R.color.black));
                holder.tvFeedCat.setTextColor(SithaluDashboardAdapter.this.mContext.getResources().getColor(R.color.white));
            } else {
                // The large right padding leaves room beside the text in the closed spinner.
                holder.tvFeedCat.setPadding(5, 5, 120, 5);
                holder.tvFeedCat.setBackgroundColor(SithaluDashboardAdapter.this.mContext.getResources().getColor(R.color.colorTransparent));
                holder.tvFeedCat.setTextColor(SithaluDashboardAdapter.this.mContext.getResources().getColor(R.color.white));
            }

            holder.tvFeedCat.setText(getItem(position));

            return rowview;
        }

        /**
         * Kept as the row's tag so a reused row does not need findViewById again.
         */
        private class viewHolder {
            TextViewPlus tvFeedCat;
        }
    }


}
