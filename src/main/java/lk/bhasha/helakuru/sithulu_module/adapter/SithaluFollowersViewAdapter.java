/*
 * Binds a RecyclerView list of SithaluUser entries for either a followers screen or a following
 * screen, chosen once by the fromFollowers flag, plus a loading row for items whose uid is -111.
 * Each bind fills in the name, status and a circular avatar, sends row taps to the profile screen,
 * and wires the follow, remove and notification-bell buttons. Follow and remove taps go through
 * the shared sendFollowerRequest helper, while bell taps call the follow endpoint directly through
 * a SithaluClient service. Results are written back into the SithaluUser objects held in
 * followList, so rebinding a row shows the latest state. Onboarding guides are chained, and
 * closing one guide shows the next.
 */
package lk.bhasha.helakuru.sithulu_module.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;

import java.util.List;
import java.util.Locale;

import lk.bhasha.helakuru.activity.LoginActivity;
import lk.bhasha.helakuru.api.ApiUtil;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.sithulu_module.R;
import lk.bhasha.helakuru.sithulu_module.activity.SithaluFollowersActivity;
import lk.bhasha.helakuru.sithulu_module.api.SithaluClient;
import lk.bhasha.helakuru.sithulu_module.config.Constants;
import lk.bhasha.helakuru.sithulu_module.model.SithaluDashboardResponce;
import lk.bhasha.helakuru.sithulu_module.model.SithaluUser;
import lk.bhasha.helakuru.sithulu_module.util.ServerRespond;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.LoginSupport;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.views.TextViewPlus;

import retrofit2.Response;

public class SithaluFollowersViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Request code sent with the LoginActivity launch in onFollowButtonClicked, so a result for
     * this code belongs to a pending follow tap whose state is kept in the temp fields.
     */
    public static final int REQUEST_CODE_FOLLOW = 444;
    private final Activity mActivity;
    /**
     * The list reference passed in is stored, not copied. Follow and bell actions change its
     * SithaluUser objects in place, and removeFollower deletes entries from it.
     */
    private List<SithaluUser> followList;
    /**
     * Fixed at construction. True builds follower rows, which have a remove button. False builds
     * following rows, which have a notification bell.
     */
    private final boolean fromFollowers;
    /**
     * tempViewHolder, temObject and tempSelectPosition record the tap that caused a login prompt.
     * They are written only in the not-logged-in branch of onFollowButtonClicked, and each such
     * tap overwrites the previous one.
     */
    private RecyclerView.ViewHolder tempViewHolder;
    private SithaluUser temObject;
    private int tempSelectPosition;
    /**
     * The follow button of the first not-yet-followed follower row seen while binding, used as the
     * target of the follow-back guide. isVisibleFollowButton ensures it is set only once for the
     * adapter's life.
     */
    private View tempFollowButton;
    private boolean isVisibleFollowButton;
    private final LoginSupport loginSupport;
    /**
     * Any value other than 0 works here, because user rows use the default type 0 returned by
     * RecyclerView.Adapter.getItemViewType.
     */
    private final int VIEW_TYPE_PROGRESS = 1;


    /**
     * The Activity's Application must be a HelakuruApplication, because the cast used to reach
     * loginSupport otherwise throws ClassCastException.
     */
    public SithaluFollowersViewAdapter(Activity mActivity, List<SithaluUser> followList, boolean fromFollowers) {
        this.mActivity = mActivity;
        this.followList = followList;
        this.loginSupport = ((HelakuruApplication) mActivity.getApplication()).loginSupport;
        this.fromFollowers = fromFollowers;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The progress type is checked before the mode flag. Apart from loading rows, every row in
        // one adapter uses the same layout, since fromFollowers never changes.
        if (viewType == VIEW_TYPE_PROGRESS) {
            View v = LayoutInflater.from(mActivity).inflate(R.layout.component_sithalu_progress_row, parent, false);
            return new SithaluFollowersViewAdapter.ProgressViewHolder(v);
        } else if (fromFollowers) {
            View v = LayoutInflater.from(mActivity).inflate(R.layout.component_follow_item, parent, false);
            return new SithaluFollowersViewAdapter.FollowItemViewHolder(v);
        } else {
            View v = LayoutInflater.from(mActivity).inflate(R.layout.component_following_item, parent, false);
            return new SithaluFollowersViewAdapter.FollowingItemViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Progress holders match neither check and have nothing to bind.
        if (holder instanceof FollowItemViewHolder) {
            setDataToFollowRaw((FollowItemViewHolder) holder, position);
        } else if (holder instanceof SithaluFollowersViewAdapter.FollowingItemViewHolder) {
            setDataToFollowingRaw((SithaluFollowersViewAdapter.FollowingItemViewHolder) holder, position);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // A uid of -111 marks a placeholder item that is shown as the loading row. followList
        // needs no null check here, because getItemCount returns 0 for a null list and
        // RecyclerView then never asks for a type.
        return (followList.get(position).getUid() == -111) ? VIEW_TYPE_PROGRESS : super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return followList != null ? followList.size() : 0;
    }

    /**
     * Binds a following row: avatar, name, status, bell state and follow button, and wires their
     * taps. Every value that depends on the item is set on each bind, because holders are recycled
     * between users.
     */
    private void setDataToFollowingRaw(FollowingItemViewHolder holder, int position) {
        // Only the last row gets 50dp of bottom padding. The else branch resets the padding so a
        // recycled holder that was once the last row does not keep the gap.
        if (position == followList.size() - 1) {
            holder.parentView.setPadding(0, 0, 0, Utils.dpToPx(mActivity, 50));
        } else {
            holder.parentView.setPadding(0, 0, 0, 0);
        }
        SithaluUser user = followList.get(position);

        // A null or empty image URL clears any pending load and shows the default image.
        if (user.getUimg() != null && !user.getUimg().equals("")) {
            GlideApp.with(mActivity)
                    .applyDefaultRequestOptions(new RequestOptions()
                            .placeholder(R.drawable.default_profile)
                            .apply(RequestOptions.circleCropTransform()))
                    .load(user.getUimg())
                    .into(holder.imgProfilePic);
        } else {
            GlideApp.with(mActivity).clear(holder.imgProfilePic);
            holder.imgProfilePic.setImageResource(R.drawable.default_profile);
        }
        // Opens the tapped user's profile using the values already in the model, then finishes
        // this activity so the list screen closes instead of staying on the back stack.
        holder.parentView.setOnClickListener(view -> {
            lk.bhasha.helakuru.sithulu_module.util.Utils.startProfileActivity(mActivity, user.getUid(), user.getUnm(), user.getUimg(), user.getUflw_cnt(), user.isIs_flw());
            mActivity.finish();
        });
        holder.tvName.setText(user.getUnm());
        holder.tvProfileDesc.setText(user.getSts());
        // findViewById returns null when the layout has no view with that id, so visibility is set
        // only if a remove button was found.
        if (holder.tvRemove != null) {
            if (fromFollowers) {
                holder.tvRemove.setVisibility(View.VISIBLE);
            } else {
                holder.tvRemove.setVisibility(View.GONE);
            }
        }

        // Only an is_ntfy value of exactly 1 shows the bell as on; any other value shows it as
        // off.
        setNotificationBell(holder, user.getIs_ntfy() == 1);

        // Bell taps do nothing for users who are not followed. is_flw is read at tap time, so
        // following a user from this row enables the bell without a rebind.
        holder.imgNotificationBell.setOnClickListener(view -> {
            if (user.isIs_flw()) {
                notificationButtonClick(holder, user);
            }
        });


        // Shows the bell guide on this row's bell, and closing it shows the search-field guide.
        // The cast to SithaluFollowersActivity requires the adapter to be hosted by that activity.
        lk.bhasha.helakuru.sithulu_module.util.Utils.checkAndShowGuide(mActivity, holder.imgNotificationBell, "is_already_show_notification_off_tag",
                mActivity.getString(R.string.title_show_case), mActivity.getString(R.string.message_show_case_on_notification_bell_following), new lk.bhasha.helakuru.sithulu_module.util.Utils.onShowCaseListener() {
                    @Override
                    public void onDimBackgroundClick() {

                    }

                    @Override
                    public void onTargetClick() {

                    }

                    @Override
                    public void onBubbleClick() {

                    }

                    @Override
                    public void onCloseButtonClick() {
                        lk.bhasha.helakuru.sithulu_module.util.Utils.checkAndShowGuide(mActivity, ((SithaluFollowersActivity) mActivity).getEdtSearchFollow(), "is_already_show_follow_search_tag",
                                mActivity.getResources().getString(R.string.title_show_case), mActivity.getResources().getString(R.string.message_show_case_on_follo_search), null);
                    }
                });

        // Followed users get the filled following style and the rest get the plain follow style.
        // Text, color and background are set in both branches so a recycled holder keeps no old
        // style.
        if (user.isIs_flw()) {
            if (fromFollowers) {
                holder.tvFollowButton.setVisibility(View.GONE);
            } else {
                holder.tvFollowButton.setVisibility(View.VISIBLE);
                holder.tvFollowButton.setText(mActivity.getResources().getString(R.string.text_button_following));
                holder.tvFollowButton.setTextColor(mActivity.getResources().getColor(R.color.white));
                holder.tvFollowButton.setBackground(mActivity.getResources().getDrawable(R.drawable.button_following));
            }
        } else {
            holder.tvFollowButton.setText(mActivity.getResources().getString(R.string.text_button_follow));
            holder.tvFollowButton.setTextColor(mActivity.getResources().getColor(R.color.black));
            holder.tvFollowButton.setBackground(mActivity.getResources().getDrawable(R.drawable.sithalu_white_round_corner_back));
        }

        // The analytics event is sent before the network check, so offline taps are counted too.
        // An offline tap only shows a toast and changes no state.
        holder.tvFollowButton.setOnClickListener(view -> {
            Utils.sendActionToAnalytics(mActivity, "SithaluLikeUsersAdapter", "sithalu_follow", "user_id : " + user.getUid(), 0);
            if (Utils.isNetworkAvailable(mActivity)) {
                onFollowButtonClicked(holder, user, position);
            } else {
                Toast.makeText(mActivity, mActivity.getString(lk.bhasha.helakuru.R.string.msg_no_internet),
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Changes only the bell image and leaves the model's is_ntfy as it is.
     */
    private void setNotificationBell(FollowingItemViewHolder viewHolder, boolean isNotify) {
        if (isNotify) {
            viewHolder.imgNotificationBell.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.notification_on));
        } else {
            viewHolder.imgNotificationBell.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.notification_off));
        }
    }

    /**
     * Binds a follower row. Unlike the following row, it has no bell, it wires the remove button,
     * and its follow tap passes the holder's adapter position read at tap time instead of the bind
     * position.
     */
    private void setDataToFollowRaw(FollowItemViewHolder holder, int position) {

        if (position == followList.size() - 1) {
            holder.parentView.setPadding(0, 0, 0, Utils.dpToPx(mActivity, 50));
        } else {
            holder.parentView.setPadding(0, 0, 0, 0);
        }

        SithaluUser user = followList.get(position);

        if (user.getUimg() != null && !user.getUimg().equals("")) {
            GlideApp.with(mActivity)
                    .applyDefaultRequestOptions(new RequestOptions()
                            .placeholder(R.drawable.default_profile)
                            .apply(RequestOptions.circleCropTransform()))
                    .load(user.getUimg())
                    .into(holder.imgProfilePic);
        } else {
            GlideApp.with(mActivity).clear(holder.imgProfilePic);
            holder.imgProfilePic.setImageResource(R.drawable.default_profile);
        }

        holder.parentView.setOnClickListener(view -> {
            lk.bhasha.helakuru.sithulu_module.util.Utils.startProfileActivity(mActivity, user.getUid(), user.getUnm(), user.getUimg(), user.getUflw_cnt(), user.isIs_flw());
            mActivity.finish();
        });
        holder.tvName.setText(user.getUnm());
        holder.tvProfileDesc.setText(user.getSts());
        // In follower mode the remove button is shown. Tapping it asks for confirmation before
        // removeFollower runs, using the position read from the holder at tap time.
        if (fromFollowers) {
            holder.tvRemove.setVisibility(View.VISIBLE);
            holder.tvRemove.setOnClickListener(view -> onRemoveButtonClicked(holder, user.getUnm(), user.getUimg(), holder.getAdapterPosition(), user.getUid()));
            // Guide chain: the remove guide, then the follow-back guide on tempFollowButton if a
            // not-yet-followed follower row has been bound, then the search-field guide. If
            // tempFollowButton is still null when the remove guide closes, the chain ends there.
            lk.bhasha.helakuru.sithulu_module.util.Utils.checkAndShowGuide(mActivity, holder.tvRemove, "is_already_show_remove_follower_tag",
                    mActivity.getString(R.string.title_show_case), "If you don't want someone to follow you, remove them", new lk.bhasha.helakuru.sithulu_module.util.Utils.onShowCaseListener() {
                        @Override
                        public void onDimBackgroundClick() {

                        }

                        @Override
                        public void onTargetClick() {

                        }

                        @Override
                        public void onBubbleClick() {

                        }

                        @Override
                        public void onCloseButtonClick() {
                            if (tempFollowButton != null) {
                                lk.bhasha.helakuru.sithulu_module.util.Utils.checkAndShowGuide(mActivity, tempFollowButton, "is_already_show_follow_back_tag",
                                        mActivity.getString(R.string.title_show_case), mActivity.getString(R.string.message_show_case_on_follow_back), new lk.bhasha.helakuru.sithulu_module.util.Utils.onShowCaseListener() {
                                            @Override
                                            public void onDimBackgroundClick() {

                                            }

                                            @Override
                                            public void onTargetClick() {

                                            }

                                            @Override
                                            public void onBubbleClick() {

                                            }

                                            @Override
                                            public void onCloseButtonClick() {
                                                lk.bhasha.helakuru.sithulu_module.util.Utils.checkAndShowGuide(mActivity, ((SithaluFollowersActivity) mActivity).getEdtSearchFollow(), "is_already_show_follow_search_tag",
                                                        mActivity.getResources().getString(R.string.title_show_case), mActivity.getResources().getString(R.string.message_show_case_on_follo_search), null);

                                            }
                                        });
                            }
                        }
                    });
        } else {
            holder.tvRemove.setVisibility(View.GONE);
        }

        if (user.isIs_flw()) {
            if (fromFollowers) {
                // A follower who is already followed back needs no follow button, so it is hidden.
                holder.tvFollowButton.setVisibility(View.GONE);
            } else {
                holder.tvFollowButton.setVisibility(View.VISIBLE);
                holder.tvFollowButton.setText(mActivity.getResources().getString(R.string.text_button_following));
                holder.tvFollowButton.setTextColor(mActivity.getResources().getColor(R.color.white));
                holder.tvFollowButton.setBackground(mActivity.getResources().getDrawable(R.drawable.button_following));
            }
        } else {
            // Records the button of the first bound not-followed row for the follow-back guide.
            // Later rows skip this step because the flag stays true.
            if (!isVisibleFollowButton) {
                isVisibleFollowButton = true;
                tempFollowButton = holder.tvFollowButton;
            }
            // Visibility is reset here because a recycled holder may still be GONE from a followed
            // user.
            holder.tvFollowButton.setVisibility(View.VISIBLE);
            holder.tvFollowButton.setText(mActivity.getResources().getString(R.string.text_button_follow));
            holder.tvFollowButton.setTextColor(mActivity.getResources().getColor(R.color.color_follow_button));

        }

        // Logging and offline handling match the following row. The position passed on is the
        // holder's current adapter position.
        holder.tvFollowButton.setOnClickListener(view -> {
            Utils.sendActionToAnalytics(mActivity, "SithaluLikeUsersAdapter", "sithalu_follow", "user_id : " + user.getUid(), 0);
            if (Utils.isNetworkAvailable(mActivity)) {
                onFollowButtonClicked(holder, user, holder.getAdapterPosition());
            } else {
                Toast.makeText(mActivity, mActivity.getString(lk.bhasha.helakuru.R.string.msg_no_internet),
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Handles a follow or unfollow tap. With no logged-in user it stores the tap and opens
     * LoginActivity with skip_phone_auth set, for a result under REQUEST_CODE_FOLLOW, and sends
     * nothing to the server. With a user logged in it toggles based on follow.isIs_flw(), the
     * state before the tap.
     */
    public void onFollowButtonClicked(RecyclerView.ViewHolder viewHolder, SithaluUser follow, int position) {
        if (!loginSupport.checkIfUserLogged()) {
            tempViewHolder = viewHolder;
            temObject = follow;
            tempSelectPosition = position;
            Intent startIntent = new Intent(mActivity, LoginActivity.class);
            startIntent.putExtra("skip_phone_auth", true);
            mActivity.startActivityForResult(startIntent, SithaluFollowersViewAdapter.REQUEST_CODE_FOLLOW);
        } else {
            followSithaluWriter(ApiUtil.getSithaluUserId(mActivity), follow.getUid(), viewHolder,
                    follow.isIs_flw(), position);
        }
    }

    /**
     * Sends a follow toggle from the user id in the first argument toward the one in the second,
     * carrying 0 when isFollowing is true and 1 otherwise. Follower rows update at once, while
     * following rows wait for the server. Example: isFollowing false sends 1; on success is_flw
     * becomes true, is_ntfy becomes 1, the button reads following, and userFollowListener receives
     * (false, true).
     */
    private void followSithaluWriter(int user, int follower, RecyclerView.ViewHolder viewHolder,
                                     boolean isFollowing, int position) {
        if (viewHolder instanceof FollowItemViewHolder) {
            FollowItemViewHolder holder = (FollowItemViewHolder) viewHolder;
            // Read before the update below overwrites is_ntfy, so a failure can restore the old
            // value.
            final int previousNotify = followList.get(position).getIs_ntfy();
            // Applied before the request so the button changes immediately. onFollowingSuccess
            // applies the same change again with the same isFollowing, which gives the same end
            // state.
            updateUiWithFollowerResponse(holder.tvFollowButton, isFollowing, position);
            lk.bhasha.helakuru.sithulu_module.util.Utils.sendFollowerRequest(mActivity, user, follower, null, isFollowing ? 0 : 1, -1,
                    new lk.bhasha.helakuru.sithulu_module.util.Utils.onFollowingListener() {
                        @Override
                        public void onFollowingSuccess() {
                            updateUiWithFollowerResponse(holder.tvFollowButton, isFollowing, position);
                            holder.progressBarFollowItem.setVisibility(View.GONE);
                            // userFollowListener is a static field on the activity and may be
                            // null. This call passes false as the first argument, while
                            // removeFollower passes true.
                            if (SithaluFollowersActivity.userFollowListener != null) {
                                SithaluFollowersActivity.userFollowListener.onUserFollow(false, !isFollowing);
                            }
                        }

                        @Override
                        public void onFollowingFailed() {
                            Toast.makeText(mActivity, mActivity.getString(R.string.error_common),
                                    Toast.LENGTH_LONG).show();
                            // On failure the button text and the model changed by
                            // updateUiWithFollowerResponse go back to the state before the tap.
                            followList.get(position).setIs_flw(isFollowing);
                            followList.get(position).setIs_ntfy(previousNotify);
                            setFollowButtonTextOnFail(holder.tvFollowButton, isFollowing);
                            holder.progressBarFollowItem.setVisibility(View.GONE);
                        }
                    });
        } else {
            FollowingItemViewHolder holder = (FollowingItemViewHolder) viewHolder;
            // The following row shows the progress bar and blanks the button text while waiting.
            // The model and colors change only in onFollowingSuccess.
            holder.progressBarFollowItem.setVisibility(View.VISIBLE);
            holder.tvFollowButton.setText("");
            lk.bhasha.helakuru.sithulu_module.util.Utils.sendFollowerRequest(mActivity, user, follower, null, isFollowing ? 0 : 1, -1,
                    new lk.bhasha.helakuru.sithulu_module.util.Utils.onFollowingListener() {
                        @Override
                        public void onFollowingSuccess() {
                            updateUiWithFollowingResponce(holder.tvFollowButton, holder.imgNotificationBell, isFollowing, position);
                            holder.progressBarFollowItem.setVisibility(View.GONE);
                            if (SithaluFollowersActivity.userFollowListener != null) {
                                SithaluFollowersActivity.userFollowListener.onUserFollow(false, !isFollowing);
                            }
                        }

                        @Override
                        public void onFollowingFailed() {
                            Toast.makeText(mActivity, mActivity.getString(R.string.error_common),
                                    Toast.LENGTH_LONG).show();
                            // Only the text is restored, because this branch changed nothing else
                            // before the request.
                            setFollowButtonTextOnFail(holder.tvFollowButton, isFollowing);
                            holder.progressBarFollowItem.setVisibility(View.GONE);
                        }
                    });
        }

    }

    /**
     * Writes the label for the state before the tap and leaves color and background unchanged.
     */
    private void setFollowButtonTextOnFail(TextView tvFollowButton, boolean isFollowing) {
        if (isFollowing) {
            tvFollowButton.setText(mActivity.getResources().getString(R.string.text_button_following));
        } else {
            tvFollowButton.setText(mActivity.getResources().getString(R.string.text_button_follow));
        }
    }

    /**
     * Sets the model and the full button style to the opposite of isFollowing. Unfollowing also
     * clears is_ntfy and shows the off bell; following sets is_ntfy to 1 and shows the on bell.
     */
    private void updateUiWithFollowingResponce(TextView tvFollowButton, ImageView imgBell, boolean isFollowing, int position) {
        if (isFollowing) {
            followList.get(position).setIs_flw(false);
            followList.get(position).setIs_ntfy(0);
            tvFollowButton.setText(mActivity.getResources().getString(R.string.text_button_follow));
            tvFollowButton.setTextColor(mActivity.getResources().getColor(R.color.black));
            tvFollowButton.setBackground(mActivity.getResources().getDrawable(R.drawable.sithalu_white_round_corner_back));
            imgBell.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.notification_off));
        } else {
            followList.get(position).setIs_flw(true);
            followList.get(position).setIs_ntfy(1);
            tvFollowButton.setText(mActivity.getResources().getString(R.string.text_button_following));
            tvFollowButton.setTextColor(mActivity.getResources().getColor(R.color.white));
            tvFollowButton.setBackground(mActivity.getResources().getDrawable(R.drawable.button_following));
            imgBell.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.notification_on));
        }
    }

    /**
     * Follower-row version of updateUiWithFollowingResponce. The model change is the same, but
     * only the text changes, using color_follow_button in both states, and the background is
     * untouched.
     */
    private void updateUiWithFollowerResponse(TextView tvFollowButton, boolean isFollowing, int position) {
        if (isFollowing) {
            followList.get(position).setIs_flw(false);
            followList.get(position).setIs_ntfy(0);
            tvFollowButton.setText(mActivity.getResources().getString(R.string.text_button_follow));
            tvFollowButton.setTextColor(mActivity.getResources().getColor(R.color.color_follow_button));
        } else {
            followList.get(position).setIs_flw(true);
            followList.get(position).setIs_ntfy(1);
            tvFollowButton.setText(mActivity.getResources().getString(R.string.text_button_following));
            tvFollowButton.setTextColor(mActivity.getResources().getColor(R.color.color_follow_button));
        }
    }

    /**
     * Builds the confirmation text and shows the popup. The follower is removed only if the popup
     * runs its callback.
     */
    private void onRemoveButtonClicked(FollowItemViewHolder holder, String followerName, String followerImage, int position, int userId) {

        // The message is the first space-separated word of the logged-in user's nickname, followed
        // directly by the localized template filled with the follower's first word. Example:
        // nickname "Foo Bar" and follower "Baz Qux" give "Foo" plus the template filled with
        // "Baz". A name with no space is used whole.
        String message = String.format("%s%s", ApiUtil.getSithaluNickName(mActivity).split(" ")[0],
                String.format(Locale.getDefault(),
                        mActivity.getString(R.string.text_message_conformation_alert_remove_follower),
                        followerName.split(" ")[0]));

        lk.bhasha.helakuru.sithulu_module.util.Utils.showConformationPopup(mActivity, message, followerImage,
                () -> removeFollower(holder, userId, position));
    }

    /**
     * Sends request type 2 with Constants.NOTIFICATION_ENABLE for the follower. On success the row
     * at position is removed from followList and from the view, and the static listener receives
     * (true, false). On failure the list is kept and a toast is shown.
     */
    private void removeFollower(FollowItemViewHolder holder, int follower, int position) {

        int sithaluUserId = ApiUtil.getSithaluUserId(mActivity);

        lk.bhasha.helakuru.sithulu_module.util.Utils.sendFollowerRequest(mActivity, sithaluUserId, follower, null, 2,
                Constants.NOTIFICATION_ENABLE, new lk.bhasha.helakuru.sithulu_module.util.Utils.onFollowingListener() {
                    @Override
                    public void onFollowingSuccess() {
                        holder.progressBarFollowItem.setVisibility(View.GONE);
                        // The item is removed from the list before notifyItemRemoved, so the
                        // adapter's count already matches when RecyclerView reacts.
                        followList.remove(position);
                        notifyItemRemoved(position);
                        if (SithaluFollowersActivity.userFollowListener != null) {
                            SithaluFollowersActivity.userFollowListener.onUserFollow(true, false);
                        }
                    }

                    @Override
                    public void onFollowingFailed() {
                        holder.progressBarFollowItem.setVisibility(View.GONE);
                        Toast.makeText(mActivity, mActivity.getString(R.string.error_common),
                                Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Toggles notifications for a followed user by changing the UI first. The bell image and
     * is_ntfy flip, then the follow endpoint is called with type 1 and the new is_ntfy value.
     */
    private void notificationButtonClick(FollowingItemViewHolder viewHolder, SithaluUser follower) {

        if (follower.getIs_ntfy() == 1) {
            viewHolder.imgNotificationBell.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.notification_off));
        } else {
            viewHolder.imgNotificationBell.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.notification_on));
        }
        // Flipping the model before the params are built makes the request carry the new state.
        // For example, an is_ntfy of 1 becomes 0 and the request sends 0.
        follower.setIs_ntfy((follower.getIs_ntfy() == 1 ? 0 : 1));

        int sithaluUserId = ApiUtil.getSithaluUserId(mActivity);
        ServerRespond.createNewAuthKey(mActivity);
        ServiceGenerator.createService(mActivity, SithaluClient.class, true).followUser(
                "https://api.example/v4/user/follow",
                lk.bhasha.helakuru.sithulu_module.util.Utils.getAvailableFollowCallListParams(sithaluUserId, follower.getUid(), 1, follower.getIs_ntfy()))
                .enqueue(new ServerRespond<SithaluDashboardResponce>(mActivity) {

                    @Override
                    public void onSuccess(Object object) {
                        try {
                            Response<SithaluDashboardResponce> response = (Response<SithaluDashboardResponce>) object;
                            // Success requires a non-null body and a non-null status with code
                            // 200. Only then are updateNotificationEnableDataOnDb and
                            // topicSubscribeWithFollowRequest called with the new state.
                            if (response.body() != null && response.body().getSts() != null && response.body().getSts().getCd() == 200) {
                                lk.bhasha.helakuru.sithulu_module.util.Utils.updateNotificationEnableDataOnDb(mActivity, follower.getUid(), follower.getIs_ntfy() == 1);
                                lk.bhasha.helakuru.sithulu_module.util.Utils.topicSubscribeWithFollowRequest(mActivity, follower.getIs_ntfy() == 1, String.valueOf(follower.getUid()));
                            } else {
                                // Any other response flips is_ntfy back to its value before the
                                // tap and shows a toast.
                                follower.setIs_ntfy((follower.getIs_ntfy() == 1 ? 0 : 1));
                                Toast.makeText(mActivity, mActivity.getString(R.string.error_common),
                                        Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            // The catch also covers the unchecked cast and any exception thrown by
                            // the two helper calls, undoing the flip the same way.
                            follower.setIs_ntfy((follower.getIs_ntfy() == 1 ? 0 : 1));
                            Toast.makeText(mActivity, mActivity.getString(R.string.error_common),
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        // A failed call also undoes the model flip.
                        follower.setIs_ntfy((follower.getIs_ntfy() == 1 ? 0 : 1));
                        Toast.makeText(mActivity, mActivity.getString(R.string.error_common),
                                Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Holds the views of a follower row. Each view is looked up once when the holder is created,
     * so binding does no lookups.
     */
    class FollowItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imgProfilePic;
        TextViewPlus tvName, tvProfileDesc;
        TextView tvFollowButton, tvRemove;
        View parentView;
        ProgressBar progressBarFollowItem;

        public FollowItemViewHolder(View itemView) {

            super(itemView);
            imgProfilePic = itemView.findViewById(R.id.img_profile_follow);
            tvName = itemView.findViewById(R.id.tv_name);
            tvFollowButton = itemView.findViewById(R.id.tv_btn_follow);
            progressBarFollowItem = itemView.findViewById(R.id.progress_bar_follow_item);
            tvRemove = itemView.findViewById(R.id.tv_btn_remove);
            tvProfileDesc = itemView.findViewById(R.id.tv_pro_desc);
            parentView = itemView.findViewById(R.id.parent_view_follow_item);
        }
    }

    /**
     * Holds the same views as the follower holder, plus the notification bell.
     */
    class FollowingItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imgProfilePic;
        ImageView imgNotificationBell;
        TextViewPlus tvName, tvProfileDesc;
        TextView tvFollowButton, tvRemove;
        View parentView;
        ProgressBar progressBarFollowItem;

        public FollowingItemViewHolder(View itemView) {

            super(itemView);
            imgProfilePic = itemView.findViewById(R.id.img_profile_follow);
            tvName = itemView.findViewById(R.id.tv_name);
            tvFollowButton = itemView.findViewById(R.id.tv_btn_follow);
            progressBarFollowItem = itemView.findViewById(R.id.progress_bar_follow_item);
            tvRemove = itemView.findViewById(R.id.tv_btn_remove);
            tvProfileDesc = itemView.findViewById(R.id.tv_pro_desc);
            imgNotificationBell = itemView.findViewById(R.id.img_notification_on_off);
            parentView = itemView.findViewById(R.id.parent_view_follow_item);
        }
    }

    /**
     * Getters for the tap stored before a login prompt. They return whatever the last
     * unauthenticated tap left, or null and 0 if no such tap has happened.
     */
    public RecyclerView.ViewHolder getTempViewHolder() {
        return tempViewHolder;
    }

    public SithaluUser getTemObject() {
        return temObject;
    }

    public int getTempSelectPosition() {
        return tempSelectPosition;
    }

    public List<SithaluUser> getFollowList() {
        return followList;
    }

    /**
     * Replaces the list reference only and notifies nothing, so the caller must refresh the
     * adapter afterward.
     */
    public void setFollowList(List<SithaluUser> followList) {
        this.followList = followList;
    }

    /**
     * Holder for the loading row shown for items with uid -111.
     */
    class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBarEndless;

        public ProgressViewHolder(View itemView) {
            super(itemView);
            this.progressBarEndless = itemView.findViewById(R.id.progress_sithalu_row);
            // Tints the spinner's indeterminate drawable white with SRC_IN, which keeps its shape
            // and replaces its color.
            progressBarEndless.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(mActivity, android.R.color.white), PorterDuff.Mode.SRC_IN);
        }
    }
}
