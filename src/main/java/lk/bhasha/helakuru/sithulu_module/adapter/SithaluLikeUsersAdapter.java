/*
 * Shows a list of users as rows with avatar, name, status text and a follow toggle, and sends
 * follow or unfollow requests for them. onBindViewHolder fills each row through
 * setDataToFollowRaw. A tap on the follow button passes a network check and reaches
 * onFollowButtonClicked, which either opens the login screen for a result or calls
 * followSithaluWriter. When the user is logged out, the row's holder, user and position are kept
 * in the temp fields and read back through the getters at the end. A successful request flips the
 * user's follow flag in the list, restyles the button and rebinds every row.
 */
package lk.bhasha.helakuru.sithulu_module.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import lk.bhasha.helakuru.activity.LoginActivity;
import lk.bhasha.helakuru.api.ApiUtil;
import lk.bhasha.helakuru.sithulu_module.R;
import lk.bhasha.helakuru.sithulu_module.activity.SithaluFollowersActivity;
import lk.bhasha.helakuru.sithulu_module.config.Constants;
import lk.bhasha.helakuru.sithulu_module.model.SithaluUser;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.LoginSupport;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.views.TextViewPlus;

public class SithaluLikeUsersAdapter extends RecyclerView.Adapter<SithaluLikeUsersAdapter.FollowItemViewHolder> {

    /**
     * Request code used when starting the login screen for a result; the hosting activity's result
     * handling has to match this value to pick up the pending follow.
     */
    public static final int REQUEST_CODE_LIKE = 232;
    private Activity mActivity;
    private List<SithaluUser> userLikeList;
    /**
     * Taken from the application object in the constructor, so the activity's application must be
     * a HelakuruApplication or the cast throws.
     */
    private final LoginSupport loginSupport;
    /**
     * These three are written only when a follow is tapped while logged out, and each such tap
     * overwrites the previous one.
     */
    private FollowItemViewHolder tempViewHolder;
    private SithaluUser temObject;
    private int tempSelectPosition;


    public SithaluLikeUsersAdapter(Activity mActivity, List<SithaluUser> userLikeList) {
        this.mActivity = mActivity;
        this.userLikeList = userLikeList;
        loginSupport = ((HelakuruApplication) mActivity.getApplication()).loginSupport;
    }

    @NonNull
    @Override
    public FollowItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.component_follow_item, parent, false);
        return new FollowItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FollowItemViewHolder holder, int position) {
        setDataToFollowRaw(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        if (userLikeList != null)
            return userLikeList.size();
        else
            return 0;
    }

    private void setDataToFollowRaw(FollowItemViewHolder holder, int position) {

        // Holders are recycled, so the last row gets 50 dp of bottom padding and every other row
        // is reset to zero; position 0 is skipped and keeps whatever padding its view already has.
        if (position != 0) {
            if (position == userLikeList.size() - 1) {
                holder.parentView.setPadding(0, 0, 0, Utils.dpToPx(mActivity, 50));
            } else {
                holder.parentView.setPadding(0, 0, 0, 0);
            }
        }

        SithaluUser user = userLikeList.get(position);

        // With no image URL, any pending Glide load is cleared and the default image is shown.
        if (user.getUimg() != null && !user.getUimg().equals("")) {
            // Loads a circle-cropped image, showing the default image as a placeholder until it
            // arrives.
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

        // Opening the profile also finishes this activity, so it leaves the back stack.
        holder.parentView.setOnClickListener(view -> {
            lk.bhasha.helakuru.sithulu_module.util.Utils.startProfileActivity(mActivity, user.getUid(), user.getUnm(), user.getUimg(), user.getUflw_cnt(), user.isIs_flw());
            mActivity.finish();
        });

        holder.tvName.setText(user.getUnm());
        // A fixed width in pixels, the same for every row.
        holder.tvFollowButton.setWidth(300);
        holder.tvProfileDesc.setText(user.getSts());

        // Both branches set the text, the colour and the background, so a recycled holder never
        // keeps the other state's look.
        if (user.isIs_flw()) {
            holder.tvFollowButton.setText(mActivity.getResources().getString(R.string.text_button_following));
            holder.tvFollowButton.setTextColor(mActivity.getResources().getColor(R.color.white));
            holder.tvFollowButton.setBackground(mActivity.getResources().getDrawable(R.drawable.button_following));
        } else {
            holder.tvFollowButton.setText(mActivity.getResources().getString(R.string.text_button_follow));
            holder.tvFollowButton.setTextColor(mActivity.getResources().getColor(R.color.black));
            holder.tvFollowButton.setBackground(mActivity.getResources().getDrawable(R.drawable.sithalu_white_round_corner_back));
        }

        holder.tvFollowButton.setOnClickListener(view -> {
            // The analytics event is sent on every tap, including offline taps that send no
            // request.
            Utils.sendActionToAnalytics(mActivity, "SithaluLikeUsersAdapter", "sithalu_follow", "user_id : " + user.getUid(), 0);
            if (Utils.isNetworkAvailable(mActivity)) {
                onFollowButtonClicked(holder, user, position);
            } else {
                Toast.makeText(mActivity, mActivity.getString(lk.bhasha.helakuru.R.string.msg_no_internet), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * When logged out, the tap's holder, user and position are stored and the login screen opens
     * with the phone step skipped. No request is sent in that case, and the stored values can only
     * be read back through the getters.
     */
    public void onFollowButtonClicked(FollowItemViewHolder viewHolder, SithaluUser follow, int position) {
        if (!loginSupport.checkIfUserLogged()) {
            tempViewHolder = viewHolder;
            temObject = follow;
            tempSelectPosition = position;
            Intent intent = new Intent(mActivity, LoginActivity.class);
            intent.putExtra("skip_phone_auth", true);
            mActivity.startActivityForResult(intent, REQUEST_CODE_LIKE);
        } else {
            // The current user's id comes from ApiUtil, the target is the row's user id, and the
            // row's current follow flag decides which way the request goes.
            followSithaluWriter(ApiUtil.getSithaluUserId(mActivity), follow.getUid(), viewHolder, follow.isIs_flw(), position);
        }
    }

    /**
     * The progress bar replaces the button text while the request runs. The action code is 0 when
     * already following and 1 otherwise: for example, isFollowing = true sends 0, and on success
     * the flag becomes false.
     */
    private void followSithaluWriter(int user, int follower, FollowItemViewHolder viewHolder, boolean isFollowing, int position) {

        viewHolder.progressBarFollowItem.setVisibility(View.VISIBLE);
        viewHolder.tvFollowButton.setText("");

        lk.bhasha.helakuru.sithulu_module.util.Utils.sendFollowerRequest(mActivity, user, follower, null, isFollowing ? 0 : 1, Constants.NOTIFICATION_ENABLE, new lk.bhasha.helakuru.sithulu_module.util.Utils.onFollowingListener() {
            @Override
            public void onFollowingSuccess() {
                // isFollowing arrives in updateUiWithFollowResponce as isUnFollow, so a user who
                // was followed ends up unfollowed.
                updateUiWithFollowResponce(viewHolder, isFollowing, position);
                viewHolder.progressBarFollowItem.setVisibility(View.GONE);

                // The followers screen's static listener receives the new state, !isFollowing, and
                // is called only when it has been set.
                if (SithaluFollowersActivity.userFollowListener != null) {
                    SithaluFollowersActivity.userFollowListener.onUserFollow(false, !isFollowing);
                }
            }

            @Override
            public void onFollowingFailed() {
                Toast.makeText(mActivity, mActivity.getString(R.string.error_common), Toast.LENGTH_LONG).show();
                // Only the text was cleared before the request, so restoring the text puts the
                // button back to its earlier look.
                setFollowButtonTextOnFail(viewHolder, isFollowing);
                viewHolder.progressBarFollowItem.setVisibility(View.GONE);
            }
        });
    }

    private void setFollowButtonTextOnFail(FollowItemViewHolder viewHolder, boolean isFollowing) {
        if (isFollowing) {
            viewHolder.tvFollowButton.setText(mActivity.getResources().getString(R.string.text_button_following));
        } else {
            viewHolder.tvFollowButton.setText(mActivity.getResources().getString(R.string.text_button_follow));
        }
    }

    /**
     * The new flag is written into the list so that later binds show it. notifyDataSetChanged then
     * rebinds every row, not only this one.
     */
    private void updateUiWithFollowResponce(FollowItemViewHolder viewHolder, boolean isUnFollow, int position) {

        if (isUnFollow) {
            userLikeList.get(position).setIs_flw(false);
            viewHolder.tvFollowButton.setText(mActivity.getResources().getString(R.string.text_button_follow));
            viewHolder.tvFollowButton.setTextColor(mActivity.getResources().getColor(R.color.black));
            viewHolder.tvFollowButton.setBackground(mActivity.getResources().getDrawable(R.drawable.sithalu_white_round_corner_back));
        } else {
            userLikeList.get(position).setIs_flw(true);
            viewHolder.tvFollowButton.setText(mActivity.getResources().getString(R.string.text_button_following));
            viewHolder.tvFollowButton.setTextColor(mActivity.getResources().getColor(R.color.white));
            viewHolder.tvFollowButton.setBackground(mActivity.getResources().getDrawable(R.drawable.button_following));
        }

        notifyDataSetChanged();
    }

    /**
     * Holds one row's views; the layout's remove button is always hidden in this list.
     */
    public static class FollowItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imgProfilePic;
        TextViewPlus tvName;
        TextViewPlus tvProfileDesc;
        TextView tvFollowButton;
        TextView tvRemove;
        ProgressBar progressBarFollowItem;
        View parentView;

        public FollowItemViewHolder(@NonNull View itemView) {
            super(itemView);
            imgProfilePic = itemView.findViewById(R.id.img_profile_follow);
            tvName = itemView.findViewById(R.id.tv_name);
            tvFollowButton = itemView.findViewById(R.id.tv_btn_follow);
            progressBarFollowItem = itemView.findViewById(R.id.progress_bar_follow_item);
            tvProfileDesc = itemView.findViewById(R.id.tv_pro_desc);
            tvRemove = itemView.findViewById(R.id.tv_btn_remove);
            tvRemove.setVisibility(View.GONE);
            parentView = itemView.findViewById(R.id.parent_view_follow_item);
        }
    }

    /**
     * These return what the last logged-out tap stored; before any such tap they are null, null
     * and 0.
     */
    public FollowItemViewHolder getTempViewHolder() {
        return tempViewHolder;
    }

    public SithaluUser getTemObject() {
        return temObject;
    }

    public int getTempSelectPosition() {
        return tempSelectPosition;
    }
}
