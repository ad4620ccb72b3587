/*
 * Feeds a RecyclerView from a list of FeedResponseBody items, with the row layout chosen from each
 * item's id: a header with a cover image and category spinner, an endless-loading row, or a
 * comment row. Comment rows wire taps to the profile and detail screens, long presses to an
 * options bottom sheet, and the like area to a chain of calls. That chain runs
 * onLikeButtonClicked, then proceedLikeButtonClick, then onLikeProcess, then addLikeOnComment,
 * gating on login and activation along the way. The adapter and its caller share originalList, the
 * cached header holder, userID (re-read after activation) and the pending holder and comment saved
 * before the login screen opens.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import lk.bhasha.helakuru.activity.LoginActivity;
import lk.bhasha.helakuru.api.ApiUtil;
import lk.bhasha.helakuru.sithulu_module.R;
import lk.bhasha.helakuru.sithulu_module.activity.SithaluDetailActivity;
import lk.bhasha.helakuru.sithulu_module.activity.SithaluMainActivity;
import lk.bhasha.helakuru.sithulu_module.activity.SithaluReplyActivity;
import lk.bhasha.helakuru.sithulu_module.config.Constants;
import lk.bhasha.helakuru.sithulu_module.fragment.SithaluMainFragment;
import lk.bhasha.helakuru.sithulu_module.model.FeedResponseBody;
import lk.bhasha.helakuru.sithulu_module.util.Utils;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.LoginSupport;
import lk.bhasha.sdk.views.TextViewPlus;

public class SithaluMainCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Passed as the label argument of analytics events sent from this adapter.
     */
    private final String CLASS_NAME = "SithaluMainCommentAdapter";
    public static final int COMMENT_SHOWN_LENGTH = 200;
    /**
     * Codes returned by getItemViewType and switched on in both bind methods; onCreateViewHolder
     * maps any code it does not recognise to the header layout.
     */
    private static final int VIEW_TYPE_COMMENT = 1;
    private static final int VIEW_TYPE_REPLY = 2;
    private static final int VIEW_TYPE_HEADER = 3;
    private static final int VIEW_TYPE_PROGRESS = 4;
    private final LoginSupport loginSupport;

    private final Context context;
    private final Activity activity;
    private List<FeedResponseBody> originalList;

    /**
     * Sithalu user id read in the constructor and refreshed after a successful activation;
     * compared with a comment author's uid to decide own-comment behaviour.
     */
    private int userID = -1;
    private final Fragment fragment;
    /**
     * Set just before the login screen is launched for a like, so the caller can finish that like
     * through the getters after the login returns.
     */
    private ViewHolder tempViewHolder;
    private FeedResponseBody tempComment;
    private final int postID;
    private final String coverImgPath;

    /**
     * Assigned on every header bind and null until the header row has been bound once;
     * setSelectionCategorySpinner and setDataToHeader depend on it.
     */
    private ViewHolderHeader viewHolderHeader;

    public SithaluMainCommentAdapter(Activity activity, Context context, List<FeedResponseBody> commentList, int postID,
                                     Fragment fragment, String imgPath) {
        this.context = context;
        // Stores the caller's list object itself, so removals made here (as in deleteComment) are
        // visible to the caller and the reverse is also true.
        originalList = commentList;
        this.activity = activity;
        this.fragment = fragment;
        this.postID = postID;
        userID = ApiUtil.getSithaluUserId(activity);
        coverImgPath = imgPath;

        // The cast requires the activity's Application to be a HelakuruApplication; any other type
        // throws ClassCastException when the adapter is built.
        HelakuruApplication application = (HelakuruApplication) activity.getApplication();
        loginSupport = application.loginSupport;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Comment and reply rows share the ViewHolder class but inflate different layouts; the
        // progress row gets its own holder, and every remaining code falls through to the header.
        if (viewType == VIEW_TYPE_COMMENT) {
            View view = LayoutInflater.from(activity)
                    .inflate(R.layout.component_sithalu_carosal_comment_raw, parent, false);
            return new ViewHolder(view);
        } else if (viewType == VIEW_TYPE_REPLY) {
            View view = LayoutInflater.from(activity).inflate(R.layout.component_sithalu_reply_row, parent, false);
            return new ViewHolder(view);
        } else if (viewType == VIEW_TYPE_PROGRESS) {
            View view = LayoutInflater.from(activity).inflate(R.layout.component_sithalu_progress_row, parent, false);
            return new ProgressViewHolder(view);
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.component_header_sithalu_main, parent, false);
            return new ViewHolderHeader(view);
        }
    }

    // Placeholder items: id -999 marks the header row, id -111 the loading row
    @Override
    public int getItemViewType(int position) {
        // The header marker is tested before the loading marker, and every other id is bound as a
        // comment row.
        if (originalList.get(position).getId() == -999) {
            return VIEW_TYPE_HEADER;
        }
        if (originalList.get(position) != null && originalList.get(position).getId() == -111) {
            return VIEW_TYPE_PROGRESS;
        } else {
            return VIEW_TYPE_COMMENT;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // getItemViewType is recomputed for each branch test, so the same position is classified
        // up to three times per bind.
        if (getItemViewType(position) == VIEW_TYPE_COMMENT) {
            // The last row gets 450 px of bottom padding instead of 10, leaving extra space under
            // the final comment. Both cases are set explicitly because a recycled holder may still
            // carry the other padding.
            if (position == originalList.size() - 1) {
                ((ViewHolder) holder).parentView.setPadding(0, 10, 0, 450);
            } else {
                ((ViewHolder) holder).parentView.setPadding(0, 10, 0, 10);
            }
            setCommentRowView((ViewHolder) holder, originalList.get(position), position);
        } else if (getItemViewType(position) == VIEW_TYPE_REPLY) {

        } else if (getItemViewType(position) == VIEW_TYPE_HEADER) {
            // The bound header holder is cached so later calls such as setSelectionCategorySpinner
            // can reach its spinner.
            viewHolderHeader = (ViewHolderHeader) holder;
            setDataToHeader();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads != null && !payloads.isEmpty()) {
            if (payloads.get(0) instanceof FeedResponseBody && holder instanceof ViewHolder) {
                ViewHolder commentHolder = (ViewHolder) holder;
                FeedResponseBody payloadComment = (FeedResponseBody) payloads.get(0);
                Utils.setLikeInfo(activity,
                        commentHolder.imgLikeHeart,
                        commentHolder.txtCommentLikeCount,
                        payloadComment,
                        payloadComment.isIs_lk(),
                        false);

                // Copies the payload's like count and flag into the list item so a later full bind
                // of this position shows the same values.
                FeedResponseBody listComment = originalList.get(position);
                listComment.setLk_cnt(((FeedResponseBody) payloads.get(0)).getLk_cnt());
                listComment.setIs_lk(((FeedResponseBody) payloads.get(0)).isIs_lk());

                return;
            }
        }

        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return originalList == null ? 0 : originalList.size();
    }

    /**
     * Only valid after the header row has been bound, since viewHolderHeader stays null until
     * then.
     */
    public void setSelectionCategorySpinner(int position) {
        viewHolderHeader.spinnerMain.setSelection(position);
    }

    private void setDataToHeader() {
        // Cover height is a quarter of the screen height; for example a 2000 px screen gives a 500
        // px cover.
        viewHolderHeader.imgImageView.getLayoutParams().height = lk.bhasha.helakuru.util.Utils.getScreenHeight(activity) / 4;
        lk.bhasha.helakuru.sithulu_module.util.Utils.loadImageToCover(
                context,
                coverImgPath,
                viewHolderHeader.imgImageView,
                Constants.COVER_PHOTO_CORNER_RADIUS);

        // Tapping the cover opens the zoom screen for the same image path, then logs the
        // interaction.
        viewHolderHeader.imgImageView.setOnClickListener(view -> {
            lk.bhasha.helakuru.sithulu_module.util.Utils.startImageZoomActivity(
                    activity,
                    viewHolderHeader.imgImageView,
                    coverImgPath);

            lk.bhasha.helakuru.util.Utils.sendActionToAnalytics(
                    activity, "sithalu_interaction",
                    "sithalu_show_image", CLASS_NAME,
                    "niithi_image");
        });

        // The spinner entries come from the main_category array; the listener below treats
        // positions 0, 1 and 2 as the categories "recent", "m_lk" and "m_cmt".
        String[] stringArray = context.getResources().getStringArray(R.array.main_category);

        MainCategoryAdapter adapter = new MainCategoryAdapter(context,
                R.layout.component_sithalu_feed_item,
                R.id.tv_feed_item,
                stringArray);
        viewHolderHeader.spinnerMain.setAdapter(adapter);

        // The initial selection comes from the fragment's current category, and the cast requires
        // the fragment to be a SithaluMainFragment.
        viewHolderHeader.spinnerMain.setSelection(Utils.getPositionFromCategoryType(((SithaluMainFragment) fragment)
                .getTypeCategoryMain()));

        viewHolderHeader.spinnerMain.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                // Each branch first checks that the chosen category differs from the fragment's
                // current one, so a selection event for the active category, such as one after
                // setSelection, does not reload. A real change sets the category, updates the
                // timestamp and calls loadMoreItems with 1.
                if (pos == 0 && !((SithaluMainFragment) fragment).getTypeCategoryMain().equals("recent")) {
                    ((SithaluMainFragment) fragment).setTypeCategoryMain("recent");
                    lk.bhasha.helakuru.sithulu_module.util.Utils.updateTimestamp();
                    ((SithaluMainFragment) fragment).loadMoreItems(1);
                } else if (pos == 1 && !((SithaluMainFragment) fragment).getTypeCategoryMain().equals("m_lk")) {
                    ((SithaluMainFragment) fragment).setTypeCategoryMain("m_lk");
                    lk.bhasha.helakuru.sithulu_module.util.Utils.updateTimestamp();
                    ((SithaluMainFragment) fragment).loadMoreItems(1);
                } else if (pos == 2 && !((SithaluMainFragment) fragment).getTypeCategoryMain().equals("m_cmt")) {
                    ((SithaluMainFragment) fragment).setTypeCategoryMain("m_cmt");
                    lk.bhasha.helakuru.sithulu_module.util.Utils.updateTimestamp();
                    ((SithaluMainFragment) fragment).loadMoreItems(1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void setCommentRowView(ViewHolder viewHolder,
                                   FeedResponseBody comment,
                                   int position) {

        // The like area is shown only when the author's uid is not -1. A tap sends analytics and
        // starts the like flow only when the network is available; otherwise it shows a toast.
        if (comment.getUsr().getUid() != -1) {
            viewHolder.commentLikeView.setVisibility(View.VISIBLE);
            viewHolder.commentLikeView.setOnClickListener(view -> {
                if (lk.bhasha.helakuru.util.Utils.isNetworkAvailable(activity)) {
                    lk.bhasha.helakuru.util.Utils.sendActionToAnalytics(activity,
                            "sithalu_action",
                            "sithalu_like",
                            CLASS_NAME,
                            Constants.TYPE_SITHALU);

                    onLikeButtonClicked(viewHolder, comment);
                } else {
                    Toast.makeText(activity, activity.getString(lk.bhasha.helakuru.R.string.msg_no_internet),
                            Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            viewHolder.commentLikeView.setVisibility(View.GONE);
        }

        // The profile image is loaded only while the activity is not destroyed.
        if (!activity.isDestroyed()) {
            Utils.loadProfileImageToView(
                    activity,
                    viewHolder.imgImageView,
                    comment.getUsr());
        }

        // The avatar opens the author's profile using the uid, name, image, follower count and
        // follow flag carried on the comment.
        viewHolder.imgImageView.setOnClickListener(view -> {
            Utils.startProfileActivity(activity,
                    comment.getUsr().getUid(),
                    comment.getUsr().getUnm(),
                    comment.getUsr().getUimg(),
                    comment.getUsr().getUflw_cnt(),
                    comment.getUsr().isIs_flw());

            lk.bhasha.helakuru.util.Utils.sendActionToAnalytics(
                    activity,
                    "sithalu_carousal_view",
                    "sithalu_profile_click",
                    "direct_on_list", comment.getId());
        });

        // setTextOnComment fills the text and the see-more view first, and Linkify then scans that
        // text for web, email, phone and map links.
        Utils.setTextOnComment(activity, viewHolder.txtCommentText, viewHolder.tvSeeMore, comment);
        Linkify.addLinks(viewHolder.txtCommentText, Linkify.ALL);

        // Shows the first word of the author's name with only its first letter in capitals. For
        // example "ABC DEF" splits into two words and gives "Abc", and a single word "ABC" gives
        // "Abc". When the first word has one character or fewer, the name is shown unchanged.
        if (comment.getUsr() != null && comment.getUsr().getUnm() != null && !comment.getUsr().getUnm().isEmpty()) {
            String[] ss = comment.getUsr().getUnm().split(" ");
            String unm = comment.getUsr().getUnm();
            if (ss.length > 1 && ss[0].length() > 1) {
                unm = ss[0].substring(0, 1).toUpperCase() + ss[0].substring(1).toLowerCase();
            } else if (ss[0].length() > 1) {
                unm = comment.getUsr().getUnm().substring(0, 1).toUpperCase() + comment.getUsr().getUnm().substring(1).toLowerCase();
            }
            viewHolder.tvWriterName.setText(unm);
        }

        // Draws the heart and count from the comment's current like flag.
        Utils.setLikeInfo(activity,
                viewHolder.imgLikeHeart,
                viewHolder.txtCommentLikeCount,
                comment,
                comment.isIs_lk(),
                false);

        // The reply count is shown only when it is positive. Otherwise the text is cleared, because
        // holders are reused.
        if (comment.getRpl_cnt() > 0) {
            viewHolder.tvCommentCount.setText(String.valueOf(comment.getRpl_cnt()));
        } else {
            viewHolder.tvCommentCount.setText("");
        }

        // A tap on the comment area or the comment text opens the detail screen for this position;
        // request code 0 makes openDetailActivity use a plain start.
        viewHolder.viewCommentArea.setOnClickListener(view -> {
            lk.bhasha.helakuru.util.Utils.sendActionToAnalytics(
                    activity,
                    "sithalu_carousal_view",
                    "sithalu_detail_for_reply",
                    "direct_on_list", comment.getId());

            openDetailActivity(position, 0);
        });

        viewHolder.txtCommentText.setOnClickListener(view -> {
            lk.bhasha.helakuru.util.Utils.sendActionToAnalytics(
                    activity,
                    "sithalu_carousal_view",
                    "sithalu_detail_for_reply",
                    "direct_on_list", comment.getId());

            openDetailActivity(position, 0);
        });

        // A long press opens the options sheet, and returning true consumes the event so the click
        // listener does not also fire.
        viewHolder.viewCommentArea.setOnLongClickListener(view -> {
            showBottomSheetDialog(viewHolder, comment, position);
            return true;
        });

        viewHolder.txtCommentText.setOnLongClickListener(view -> {
            showBottomSheetDialog(viewHolder, comment, position);
            return true;
        });

        // All three reply groups are hidden on every bind, so a reused holder never keeps reply
        // rows visible.
        viewHolder.groupFirstReply.setVisibility(View.GONE);
        viewHolder.groupSecondReply.setVisibility(View.GONE);
        viewHolder.groupThirdReply.setVisibility(View.GONE);
    }

    private void refreshList() {
        // Redraws every row, which is used after a deletion.
        notifyDataSetChanged();
    }

    public List<FeedResponseBody> getOriginalList() {
        return originalList;
    }

    /**
     * Only swaps the reference and does not notify, so the caller must trigger a redraw.
     */
    public void setOriginalList(List<FeedResponseBody> originalList) {
        this.originalList = originalList;
    }

    public void onLikeButtonClicked(ViewHolder viewHolder, FeedResponseBody comment) {
        // Goes straight to proceedLikeButtonClick when already logged into Sithalu; otherwise asks
        // for confirmation with a message built from the author's name and a sign-in string.
        if (ApiUtil.isSithaluLogged(activity)) {
            proceedLikeButtonClick(viewHolder, comment);
        } else {
            String uimg = comment.getUsr().getUimg();
            String message = String.format("%s %s", comment.getUsr().getUnm(), activity.getResources().getString(R.string.msg_sign_in_to_like));
            Utils.onConfirmationSithaluLoginAlert(activity, message, uimg, new Utils.onLoginConfirmation() {
                @Override
                public void onConfirm() {
                    // If the app-level login is missing, the login screen is launched, but only
                    // when the host is a SithaluMainActivity whose current page fragment exists.
                    // The holder and comment are saved first, and starting through the fragment
                    // with request code 333 delivers the result to that fragment. If the app is
                    // already logged in, the like proceeds at once.
                    if (!loginSupport.checkIfUserLogged()) {
                        if (activity instanceof SithaluMainActivity) {
                            SithaluMainActivity mainActivity = (SithaluMainActivity) activity;
                            SithaluMainFragment fragment =
                                    mainActivity.getViewPagerFragment(mainActivity.getCurrentIndex());

                            if (fragment != null) {
                                tempViewHolder = viewHolder;
                                tempComment = comment;

                                Intent intent = new Intent(activity, LoginActivity.class);
                                intent.putExtra("skip_phone_auth", true);
                                fragment.startActivityForResult(intent, 333);
                            }
                        }
                    } else {
                        proceedLikeButtonClick(viewHolder, comment);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    public void proceedLikeButtonClick(ViewHolder viewHolder, FeedResponseBody comment) {
        // Liking one's own comment instead opens the followers activity for this comment.
        if (userID == comment.getUsr().getUid()) {
            lk.bhasha.helakuru.sithulu_module.util.Utils.startFollowersActivity(
                    activity,
                    userID,
                    true,
                    false,
                    comment.getId(),
                    Constants.TYPE_SITHALU);
        } else {
            // There are three routes to onLikeProcess. An activated user goes direct. A logged-in
            // but inactive user is activated first. A user who is not logged in is logged in and,
            // unless already activated, then activated. Failures in login or activation end the
            // flow with nothing shown.
            if (!ApiUtil.isSithaluLogAndActivated(activity)) {
                if (ApiUtil.isSithaluLogged(activity)) {
                    Utils.activateSithaluUser(activity, new Utils.onActivateListener() {
                        @Override
                        public void onActivateSuccess() {
                            // userID is re-read after activation so the like request and later
                            // own-comment checks use the current Sithalu id.
                            userID = ApiUtil.getSithaluUserId(activity);
                            onLikeProcess(viewHolder, comment);
                        }

                        @Override
                        public void onActivateFailed() {

                        }
                    });
                } else {
                    Utils.logSithaluUser(activity, true, new Utils.onLoginListener() {
                        @Override
                        public void onLoginSuccess(boolean isAlreadyActivated) {
                            if (isAlreadyActivated) {
                                userID = ApiUtil.getSithaluUserId(activity);
                                onLikeProcess(viewHolder, comment);
                            } else {
                                Utils.activateSithaluUser(activity, new Utils.onActivateListener() {
                                    @Override
                                    public void onActivateSuccess() {
                                        userID = ApiUtil.getSithaluUserId(activity);
                                        onLikeProcess(viewHolder, comment);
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
                onLikeProcess(viewHolder, comment);
            }
        }
    }

    /**
     * changeLikeCount updates the heart and counters at once, and the request is posted 500 ms
     * later on the current thread's looper. The id is captured before the delay.
     */
    private void onLikeProcess(ViewHolder viewHolder, FeedResponseBody comment) {
        int commentId = comment.getId();
        Utils.changeLikeCount(
                activity,
                viewHolder.imgLikeHeart,
                viewHolder.txtCommentLikeCount,
                viewHolder.tvMoveLikeCount,
                comment);

        new Handler().postDelayed(() -> addLikeOnComment(viewHolder, commentId, userID, comment), 500);
    }

    private void addLikeOnComment(final ViewHolder viewHolder, int commentId, int userId, FeedResponseBody comment) {
        int lks;

        // The base count comes from the reacts object when it is present, else from lk_cnt. It is
        // then moved one step against the comment's current like flag; for example lk_cnt 4 with
        // is_lk false sends 5, and with is_lk true sends 3.
        if (comment.getReacts() != null) {
            lks = comment.getReacts().getLks();
        } else {
            lks = comment.getLk_cnt();
        }

        if (comment.isIs_lk()) {
            lks--;
        } else {
            lks++;
        }
        // Both callbacks are sent back to the UI thread. Success redraws from the comment's like
        // state, and failure calls changeLikeCount again on the same views.
        Utils.sendLikeRequest(activity, userId, comment.getStype(), commentId, comment.getUsr().getUid(), lks, comment.isIs_lk(), new Utils.onLikeListener() {
            @Override
            public void onLikeSuccess() {
                activity.runOnUiThread(() -> readLikeResult(viewHolder, comment));
            }

            @Override
            public void onLikeFailed() {
                activity.runOnUiThread(() -> Utils.changeLikeCount(
                        activity,
                        viewHolder.imgLikeHeart,
                        viewHolder.txtCommentLikeCount,
                        viewHolder.tvMoveLikeCount, comment));
            }
        });
    }

    private void readLikeResult(final ViewHolder holder, FeedResponseBody comment) {
        // Any exception thrown while redrawing the like info is printed and not rethrown.
        try {
            Utils.setLikeInfo(activity,
                    holder.imgLikeHeart,
                    holder.txtCommentLikeCount,
                    comment,
                    comment.isIs_lk(),
                    true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onDeleteButtonClicked(FeedResponseBody comment) {
        // The confirmation text is the user's Sithalu first name joined directly to the
        // delete-confirmation string; confirming deletes with the stored userID.
        String message = ApiUtil.getSithaluFirstName(activity) + activity.getResources().getString(R.string.text_message_conformation_alert_delete_sithalu);

        Utils.showConformationPopup(activity, message, null, () -> deleteComment(userID, comment));
    }

    private void deleteComment(int userId, FeedResponseBody comment) {
        Utils.sendDeleteRequest(activity, userId, comment.getStype(), comment.getId(), new Utils.onDeleteListener() {
            @Override
            public void onDeleteSuccess() {
                // The comment is removed from the shared list by equality. A copy without its
                // first entry is then written to a file keyed by post id and current category, for
                // example post 42 in "recent" gives "42_recent". The file is written only when the
                // fragment is a SithaluMainFragment, and the list is then redrawn. A failed delete
                // changes nothing.
                originalList.remove(comment);

                List<FeedResponseBody> feedResponseBodyList = new ArrayList<>(originalList);

                feedResponseBodyList.remove(0);

                if (fragment != null && fragment instanceof SithaluMainFragment) {
                    lk.bhasha.helakuru.util.Utils.writeOnFile(
                            activity,
                            postID + "_" + ((SithaluMainFragment) fragment).getTypeCategoryMain(),
                            feedResponseBodyList);
                }

                refreshList();
            }

            @Override
            public void onDeleteFailed() {

            }
        });
    }

    /**
     * The detail screen receives only the tapped item in its list, along with the adapter
     * position, post id and cover path. Request code 0 starts it normally and any other code
     * starts it for a result on the activity; the slide transition applies in both cases.
     */
    private void openDetailActivity(int commentPosition, int requestCode) {
        Intent intent = new Intent(activity, SithaluDetailActivity.class);
        intent.putExtra("comment_position", commentPosition);
        ArrayList<FeedResponseBody> commentsPoses = new ArrayList<>();
        commentsPoses.add(originalList.get(commentPosition));

        intent.putExtra("comment_list", commentsPoses);
        intent.putExtra("sithalu_post_id", postID);
        intent.putExtra("sithalu_post_thumb_url", coverImgPath);

        if (requestCode == 0) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }

        activity.overridePendingTransition(lk.bhasha.helakuru.R.anim.activity_in, lk.bhasha.helakuru.R.anim.activity_out);
    }

    private void showBottomSheetDialog(ViewHolder viewHolder, FeedResponseBody newsComment, int position) {
        // The parent is passed only for layout parameters; the sheet view is not attached to the
        // row.
        View dialogView = activity.getLayoutInflater().inflate(R.layout.component_option_layout,
                (ViewGroup) viewHolder.itemView, false);

        if (dialogView != null) {
            final BottomSheetDialog dialog = new BottomSheetDialog(activity, R.style.BottomSheetDialog);
            dialog.setContentView(dialogView);
            dialog.show();
            dialogView.setVisibility(View.VISIBLE);

            View deleteView = dialogView.findViewById(R.id.view_delete);
            View copyView = dialogView.findViewById(R.id.view_copy);
            View shareView = dialogView.findViewById(R.id.view_share);
            View editView = dialogView.findViewById(R.id.view_edit);
            View likeView = dialogView.findViewById(R.id.view_like);
            View replyView = dialogView.findViewById(R.id.view_reply);
            View reportView = dialogView.findViewById(R.id.view_report);

            // The user id is read fresh here rather than taken from the userID field.
            int id = ApiUtil.getSithaluUserId(activity);

            // The report option is turned on only for a logged-in, activated user; otherwise it
            // keeps its visibility from the layout.
            if (ApiUtil.isSithaluLogAndActivated(activity)) {
                reportView.setVisibility(View.VISIBLE);
                reportView.setOnClickListener(v -> {
                    lk.bhasha.helakuru.util.Utils.sendActionToAnalytics(activity, "sithalu_carousal_view",
                            "sithalu_report",
                            "from_bottom_sheet",
                            newsComment.getId());
                    dialog.dismiss();
                    Utils.showReportBottomSheet(activity,
                            newsComment.getId(),
                            newsComment.getUsr().getUid(),
                            Constants.REPORT_TYPE_SITHALU,
                            activity
                                    .getResources()
                                    .getStringArray(R.array.report_list_sithalu));
                });
            }

            // The author's own comment offers delete, edit, copy and share, while other comments
            // offer like, reply and share.
            if (id == newsComment.getUsr().getUid()) {
                deleteView.setVisibility(View.VISIBLE);
                editView.setVisibility(View.VISIBLE);
                copyView.setVisibility(View.VISIBLE);
                shareView.setVisibility(View.VISIBLE);
                likeView.setVisibility(View.GONE);
                replyView.setVisibility(View.GONE);
            } else {
                deleteView.setVisibility(View.GONE);
                editView.setVisibility(View.GONE);
                copyView.setVisibility(View.GONE);
                likeView.setVisibility(View.VISIBLE);
                replyView.setVisibility(View.VISIBLE);
                shareView.setVisibility(View.VISIBLE);
            }
            deleteView.setOnClickListener(v -> {
                lk.bhasha.helakuru.util.Utils.sendActionToAnalytics(activity, "sithalu_action", "sithalu_delete", CLASS_NAME, "sithalu");
                onDeleteButtonClicked(newsComment);
                dialog.dismiss();
            });

            copyView.setOnClickListener(v -> {
                lk.bhasha.helakuru.util.Utils.sendActionToAnalytics(activity, "sithalu_action", "sithalu_copy", CLASS_NAME, "sithalu");
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the comment's first text and skips the copy when no clipboard service is
                // returned.
                ClipData clipData = ClipData.newPlainText("Sithalu Comment", newsComment.getFirstText());
                if (clipboard != null) clipboard.setPrimaryClip(clipData);
                dialog.dismiss();
            });

            shareView.setOnClickListener(v -> {
                lk.bhasha.helakuru.util.Utils.sendActionToAnalytics(activity, "sithalu_action", "sithalu_share", CLASS_NAME, "sithalu");
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // Shares the comment's s_link as plain text through a system chooser.
                intent.putExtra(Intent.EXTRA_TEXT, newsComment.getS_link());
                activity.startActivity(Intent.createChooser(intent, "Share via"));
                dialog.dismiss();
            });

            editView.setOnClickListener(v -> {
                lk.bhasha.helakuru.util.Utils.sendActionToAnalytics(activity, "sithalu_action", "sithalu_edit", CLASS_NAME, "sithalu");
                startReplyActivityForEditSithalu(newsComment);
                dialog.dismiss();
            });

            // When offline the sheet stays open and only shows a toast; otherwise it starts the
            // like flow and dismisses.
            likeView.setOnClickListener(v -> {
                if (lk.bhasha.helakuru.util.Utils.isNetworkAvailable(activity)) {
                    lk.bhasha.helakuru.util.Utils.sendActionToAnalytics(activity, "sithalu_action", "sithalu_like", CLASS_NAME, Constants.TYPE_SITHALU);
                    onLikeButtonClicked(viewHolder, newsComment);
                    dialog.dismiss();
                } else {
                    Toast.makeText(activity, activity.getString(lk.bhasha.helakuru.R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
                }
            });

            replyView.setOnClickListener(v -> {
                lk.bhasha.helakuru.util.Utils.sendActionToAnalytics(activity,
                        "sithalu_carousal_view",
                        "sithalu_detail_for_reply",
                        "from_bottom_sheet",
                        newsComment.getId());
                openDetailActivity(position, 0);
                dialog.dismiss();
            });
        }

        // This analytics event is sent on every long press, including when the sheet view failed
        // to inflate.
        lk.bhasha.helakuru.util.Utils.sendActionToAnalytics(activity, "sithalu_technical", "long_tap", CLASS_NAME, "sithalu");
    }

    /**
     * Opens the reply screen in edit mode with the comment's id, its first text and the comment
     * object itself. Starting through the fragment with request code 543 sends the result back to
     * that fragment, so fragment must be non-null.
     */
    private void startReplyActivityForEditSithalu(FeedResponseBody sithalu) {
        Intent intent = new Intent(activity, SithaluReplyActivity.class);
        intent.putExtra("sithalu_post_id", postID);
        intent.putExtra("sithalu_comment_id", sithalu.getId());
        intent.putExtra("extra_edit_comment", sithalu.getFirstText());
        intent.putExtra("extra_edit_sithalu_object", sithalu);
        intent.putExtra("sithalu_post_thumb_url", coverImgPath);

        fragment.startActivityForResult(intent, 543);
    }

    /**
     * Holder for comment and reply rows; the lookup stops early when the root id is missing,
     * leaving every other field null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtCommentText;
        TextView txtCommentLikeCount;
        TextView tvMoveLikeCount;
        TextView tvCommentCount;
        TextView tvWriterName;
        TextView tvSeeMore;
        TextView tvWriterNameDetailView;
        TextView txtFirstReplyText;
        TextView txtSecondReplyText;

        ImageView imgLikeHeart;
        ImageView imgImageView;
        ImageView imgBubbleThird;
        ImageView imgBubbleFourth;
        ImageView imgFirstReplyBack;
        ImageView imgFirstReplyProfilePic;
        ImageView imgSecondReplyBack;
        ImageView imgSecondReplyProfilePic;

        ImageButton btnDelete;

        Group groupFirstReply;
        Group groupSecondReply;
        Group groupThirdReply;


        View viewCommentArea;
        View commentLikeView;
        View parentView;

        ViewHolder(View itemView) {
            super(itemView);
            parentView = itemView.findViewById(R.id.parent_component_carosal_comment_row);
            if (parentView == null) return;

            viewCommentArea = itemView.findViewById(R.id.img_comment_view_back);
            txtCommentText = itemView.findViewById(R.id.txt_comment_view_comment_text);
            tvSeeMore = itemView.findViewById(R.id.tv_see_more);
            tvWriterName = itemView.findViewById(R.id.tv_writer_name);
            btnDelete = itemView.findViewById(R.id.btn_comment_view_delete);
            commentLikeView = itemView.findViewById(R.id.view_like_count);
            // The like count, moving count and heart are looked up inside commentLikeView, so they
            // must be descendants of view_like_count.
            txtCommentLikeCount = commentLikeView.findViewById(R.id.tv_like_count_view);
            tvMoveLikeCount = commentLikeView.findViewById(R.id.tv_move_like_count);
            tvCommentCount = itemView.findViewById(R.id.tv_comment_count);
            imgLikeHeart = commentLikeView.findViewById(R.id.iv_like_count_view);
            imgImageView = itemView.findViewById(R.id.img_comment_view_profile_img);
            tvWriterNameDetailView = itemView.findViewById(R.id.tv_writer_name_detail_view);
            imgBubbleThird = itemView.findViewById(R.id.img_bubble_bottom_third);
            imgBubbleFourth = itemView.findViewById(R.id.img_bubble_bottom_fourth);

            imgFirstReplyBack = itemView.findViewById(R.id.img_first_reply_comment_view_back);
            txtFirstReplyText = itemView.findViewById(R.id.txt_first_reply_comment_text);
            imgFirstReplyProfilePic = itemView.findViewById(R.id.img_first_reply_view_profile_img);

            imgSecondReplyBack = itemView.findViewById(R.id.img_second_reply_comment_view_back);
            txtSecondReplyText = itemView.findViewById(R.id.txt_second_reply_comment_text);
            imgSecondReplyProfilePic = itemView.findViewById(R.id.img_second_reply_view_profile_img);

            groupFirstReply = itemView.findViewById(R.id.group_first_reply);
            groupSecondReply = itemView.findViewById(R.id.group_second_reply);
            groupThirdReply = itemView.findViewById(R.id.group_third_reply);
        }
    }

    /**
     * Declared as an inner class because it needs the adapter's context to tint the progress bar.
     */
    public class ViewHolderHeader extends RecyclerView.ViewHolder {
        ImageView imgImageView;
        Spinner spinnerMain;
        ProgressBar progressBarMainCategory;

        public ViewHolderHeader(View itemView) {
            super(itemView);

            imgImageView = itemView.findViewById(R.id.img_main_sithalu);
            // Clipping to the outline keeps the cover image inside the view's outline shape.
            imgImageView.setClipToOutline(true);
            spinnerMain = itemView.findViewById(R.id.spinner_main_sithalu);
            progressBarMainCategory = itemView.findViewById(R.id.progress_bar_main_category);
            // SRC_IN with white recolours the spinner drawable so it is drawn entirely in white.
            progressBarMainCategory.getIndeterminateDrawable()
                    .setColorFilter(ContextCompat.getColor(context, android.R.color.white), PorterDuff.Mode.SRC_IN);
        }

        public ProgressBar getProgressBarMainCategory() {
            return progressBarMainCategory;
        }
    }

    /**
     * Spinner adapter in which both the closed view and the dropdown rows come from rowview. The
     * row layout is chosen inside rowview, not taken from the constructor arguments.
     */
    public class MainCategoryAdapter extends ArrayAdapter<String> {
        public MainCategoryAdapter(Context ctx, int txtViewResourceId, int cspinner, String[] objects) {
            super(ctx, txtViewResourceId, cspinner, objects);
        }

        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            return rowview(cnvtView, position, true);
        }

        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            return rowview(cnvtView, pos, false);
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        /**
         * Reuses convertView and its tagged holder when possible. The dropdown gets more padding
         * and a black background, while the closed view uses a transparent background with 60 px
         * right padding; both use white text.
         */
        private View rowview(View convertView, int position, boolean isDropDown) {
            viewHolder holder;
            View rowview = convertView;

            if (rowview == null) {
                holder = new viewHolder();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowview = inflater.inflate(R.layout.component_sithalu_feed_item, null, false);
                holder.tvFeedCat = rowview.findViewById(R.id.tv_sithalu_feed_item);
                rowview.setTag(holder);
            } else {
                holder = (viewHolder) rowview.getTag();
            }

            if (isDropDown) {
                holder.tvFeedCat.setPadding(15, 25, 20, 25);
                holder.tvFeedCat.setBackgroundColor(context.getResources().getColor(R.color.black));
                holder.tvFeedCat.setTextColor(context.getResources().getColor(R.color.white));

            } else {
                holder.tvFeedCat.setPadding(5, 5, 60, 5);
                holder.tvFeedCat.setBackgroundColor(context.getResources().getColor(R.color.colorTransparent));
                holder.tvFeedCat.setTextColor(context.getResources().getColor(R.color.white));
            }

            holder.tvFeedCat.setText(getItem(position));
            return rowview;
        }

        private class viewHolder {
            TextViewPlus tvFeedCat;
        }
    }

    /**
     * Holder for the loading row, with its indeterminate spinner tinted white the same way as the
     * header's.
     */
    class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBarEndless;

        public ProgressViewHolder(View itemView) {
            super(itemView);

            progressBarEndless = itemView.findViewById(R.id.progress_sithalu_row);
            progressBarEndless.getIndeterminateDrawable()
                    .setColorFilter(ContextCompat.getColor(context, android.R.color.white), PorterDuff.Mode.SRC_IN);
        }
    }

    public ViewHolderHeader getViewHolderHeader() {
        return viewHolderHeader;
    }

    /**
     * Together with getTempComment, returns the row and comment saved before the login launched
     * with request code 333; both are null until such a launch happens.
     */
    public ViewHolder getTempViewHolder() {
        return tempViewHolder;
    }

    public FeedResponseBody getTempComment() {
        return tempComment;
    }
}
