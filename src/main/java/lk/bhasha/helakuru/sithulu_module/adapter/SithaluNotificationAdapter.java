/*
 * Shows notifications in a list, drawing any entry whose id is "-111" as a loading row instead. A
 * notification row shows the title, a relative time, the sender's avatar, a type icon and an
 * optional post thumbnail, with unread items shaded. A tap logs analytics and, when a listener is
 * set, marks the item read, records its push id and cancels system notifications before handing
 * the item to the listener. getNotifications returns the same list the adapter reads, so changes
 * made through it need a matching notify call.
 */
package lk.bhasha.helakuru.sithulu_module.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import lk.bhasha.helakuru.sithulu_module.R;
import lk.bhasha.helakuru.sithulu_module.model.NotificationObject;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.views.TextViewPlus;

public class SithaluNotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Compared with getType() by exact match; a type that matches none of these leaves the
     * recycled row's old icon in place.
     */
    public static String TYPE_FOLLOW = "follow";
    public static String TYPE_REPLY = "reply";
    public static String TYPE_LIKE = "like";

    private ArrayList<NotificationObject> notifications;
    private Context mContext;

    /**
     * View type codes returned by getItemViewType; in onCreateViewHolder, any code other than
     * TYPE_RAW produces a progress row.
     */
    private int TYPE_RAW = 1;
    private int TYPE_PROGRESS = 2;
    private OnItemClickListener listener;


    public SithaluNotificationAdapter(Context mContext, ArrayList<NotificationObject> notifications) {
        this.mContext = mContext;
        this.notifications = notifications;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == TYPE_RAW) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.component_sithalu_notification_item, parent, false);
            return new NotificationViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.component_sithalu_progress_row, parent, false);
            return new ProgressViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Progress rows have nothing to bind.
        if (holder instanceof NotificationViewHolder) {
            NotificationViewHolder notificationViewHolder = (NotificationViewHolder) holder;
            // Holders are recycled, so the last item gets 150 dp of bottom padding and every other
            // row is reset to zero.
            if (position == notifications.size() - 1) {
                notificationViewHolder.parent.setPadding(0, 0, 0, Utils.dpToPx(mContext, 150));
            } else {
                notificationViewHolder.parent.setPadding(0, 0, 0, 0);
            }

            setDataToViewHolder(notificationViewHolder, position);
        }
    }

    @Override
    public int getItemCount() {
        if (notifications != null) {
            return notifications.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An id of "-111" marks a loading entry; getId must be non-null for every item.
        if (notifications.get(position).getId().equals("-111")) {
            return TYPE_PROGRESS;
        } else {
            return TYPE_RAW;
        }
    }

    private void setDataToViewHolder(NotificationViewHolder holder, int position) {

        NotificationObject notification = notifications.get(position);
        holder.tvNotificationMsg.setText(notification.getTitle());

        if (notification.isRead()) {
            holder.viewInner.setBackgroundColor(mContext.getResources().getColor(R.color.colorTransparent));
        } else {
            holder.viewInner.setBackgroundColor(mContext.getResources().getColor(R.color.color_bg_un_read_notification));
        }

        if (notification.getDate_time() != null) {
            holder.tvTime.setText(lk.bhasha.helakuru.sithulu_module.util.Utils.getFormattedDateForPublishTimeRelatively(mContext, notification.getDate_time()));
        }

        if (notification.getType().equals(TYPE_FOLLOW)) {
            // The post-image visibility set here is replaced by the image check below. For
            // example, a reply with no post image ends up GONE.
            holder.imgPost.setVisibility(View.GONE);
            holder.imgSmallType.setImageResource(R.drawable.follow_icon);
        } else if (notification.getType().equals(TYPE_REPLY)) {
            holder.imgPost.setVisibility(View.VISIBLE);
            holder.imgSmallType.setImageResource(R.drawable.comment_icon);
        } else if (notification.getType().equals(TYPE_LIKE)) {
            holder.imgPost.setVisibility(View.VISIBLE);
            holder.imgSmallType.setImageResource(R.drawable.like_icon);
        }

        // A circle-cropped avatar with the default image as placeholder; with no URL, any pending
        // load is cleared first.
        if (notification.getProfile_pic() != null && !notification.getProfile_pic().equals("")) {
            GlideApp.with(mContext)
                    .applyDefaultRequestOptions(new RequestOptions()
                            .placeholder(R.drawable.default_profile)
                            .apply(RequestOptions.circleCropTransform()))
                    .load(notification.getProfile_pic())
                    .into(holder.imgProfile);
        } else {
            GlideApp.with(mContext).clear(holder.imgProfile);
            holder.imgProfile.setImageResource(R.drawable.default_profile);
        }

        // The thumbnail is center-cropped with 15 px rounded corners and is shown only when the
        // post exists and has a non-empty image.
        if (notification.getPost() != null && notification.getPost().getImage() != null && !notification.getPost().getImage().equals("")) {
            RequestOptions requestOptions = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(15)).placeholder(R.drawable.place_holder_sithalu);
            GlideApp.with(mContext)
                    .load(notification.getPost().getImage())
                    .apply(requestOptions)
                    .into(holder.imgPost);
            holder.imgPost.setVisibility(View.VISIBLE);
        } else {
            holder.imgPost.setVisibility(View.GONE);
        }

        holder.parent.setOnClickListener(view -> {

            // The id is parsed as a long for analytics, so tapping an item with a non-numeric id
            // throws NumberFormatException.
            Utils.sendActionToAnalytics(mContext, "sithalu_notification_view", "click_notification", notification.getType(), Long.parseLong(notifications.get(position).getId()));

            // With no listener set, a tap only logs analytics and the item is not marked read.
            if (listener != null) {
                // The read flag is captured before it is set, so the read-list update and the
                // cancelling run only on the first tap of an unread item.
                boolean isRead = notifications.get(position).isRead();
                notifications.get(position).setRead(true);
                notifyItemChanged(position);

                if (!isRead) {
                    if (notifications.get(position).getData() != null) {
                        lk.bhasha.helakuru.sithulu_module.util.Utils.updateReadNotificationList(mContext, String.valueOf(notifications.get(position).getData().getPush_id()));
                    }
                    // Cancels the system notification of every item in the list that carries data,
                    // not only the tapped one.
                    clearNotificationFromNotificationTab(notifications);
                }

                listener.onItemClick(notification);
            }
        });

        holder.parent.setTag(holder);
    }

    private void clearNotificationFromNotificationTab(List<NotificationObject> notificationObjectList) {
        // clear all notifications
        for (NotificationObject object : notificationObjectList) {
            if (object.getData() != null)
                NotificationManagerCompat.from(mContext).cancel(object.getData().getPush_id());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    static class NotificationViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout parent;
        private ConstraintLayout viewInner;
        private TextViewPlus tvNotificationMsg;
        private TextViewPlus tvTime;
        private ImageView imgProfile;
        private ImageView imgPost;
        private ImageView imgSmallType;

        NotificationViewHolder(@NonNull View itemView) {
            super(itemView);
            parent = itemView.findViewById(R.id.parent_notification_item);
            viewInner = itemView.findViewById(R.id.view_inner_notification);
            tvNotificationMsg = itemView.findViewById(R.id.tv_msg);
            tvTime = itemView.findViewById(R.id.tv_time);
            imgProfile = itemView.findViewById(R.id.img_profile);
            imgPost = itemView.findViewById(R.id.img_post);
            imgSmallType = itemView.findViewById(R.id.img_type_icon);
        }
    }

    /**
     * Non-static so it can use mContext to tint the progress spinner white.
     */
    class ProgressViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBarEndless;

        public ProgressViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBarEndless = itemView.findViewById(R.id.progress_sithalu_row);
            progressBarEndless.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(mContext, android.R.color.white), PorterDuff.Mode.SRC_IN);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(NotificationObject notificationObject);
    }

    /**
     * Returns the adapter's own list field itself.
     */
    public ArrayList<NotificationObject> getNotifications() {
        return notifications;
    }
}
