/*
 * Shows a list of notifications. Each row has a rendered title and subtitle, a relative time, a
 * circular user thumbnail, a news thumbnail, and a small icon chosen from the title. Binding goes
 * through setDataToViewHolder, which loads images with Glide, falls back to placeholders when a
 * URL is missing, and connects a row tap to the listener set by setOnItemClickListener. The
 * listener field is read when a row is tapped rather than when it is bound, so it can be set or
 * replaced after the list appears.
 */
package lk.bhasha.helakuru.gov_news_module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;

import lk.bhasha.helakuru.gov_news_module.R;
import lk.bhasha.helakuru.gov_news_module.model.Notification;
import lk.bhasha.helakuru.gov_news_module.util.Utils;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.TimeFormatter;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    private final Context mContext;
    private final ArrayList<Notification> notifications;
    private final SettRenderingEngine sett;

    /**
     * Optional; while it is null, row taps are ignored.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(Notification notification);
    }

    public NotificationAdapter(Context mContext, ArrayList<Notification> notifications) {
        this.mContext = mContext;
        this.notifications = notifications;
        sett = new SettRenderingEngine(mContext);
    }

    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates from the adapter's own context rather than from the parent's.
        View view = LayoutInflater.from(mContext).inflate(R.layout.notification_item, parent, false);

        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationViewHolder holder, int position) {
        setDataToViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // The list is not null-checked here, so it must be non-null.
        return notifications.size();
    }

    static class NotificationViewHolder extends RecyclerView.ViewHolder {

        private final ConstraintLayout parent;
        private final TextViewPlus tvTitle;
        private final ImageView ivIcon;
        private final ImageView ivSmallIcon;
        private final TextViewPlus tvTime;
        private final TextViewPlus tvNewsTitle;
        private final ImageView ivNewsImg;

        NotificationViewHolder(@NonNull View itemView) {
            super(itemView);

            parent = itemView.findViewById(R.id.layout_parent_notification_item);
            tvTitle = itemView.findViewById(R.id.tv_title_notification_item);
            ivIcon = itemView.findViewById(R.id.iv_icon_notification_item);
            ivSmallIcon = itemView.findViewById(R.id.iv_small_icon_notification_item);
            tvTime = itemView.findViewById(R.id.tv_time_notification_item);
            tvNewsTitle = itemView.findViewById(R.id.tv_news_title_notification_item);
                    ivNewsImg = itemView.findViewById(R.id.iv_news_notification_item);
        }
    }

    private void setDataToViewHolder(@NonNull NotificationViewHolder holder, int position) {
        final Notification data = notifications.get(position);

        // The title and subtitle both pass through the rendering engine before display.
        holder.tvTitle.setText(sett.getSettString(data.getTitle()));
        // Parses date_time with the pattern yyyy-MM-dd HH:mm:ss, and shows the elapsed-time text
        // that Utils.getDateDiff builds from the result.
        Date date = TimeFormatter.getFormattedDate("yyyy-MM-dd HH:mm:ss", data.getDate_time());
        holder.tvTime.setText(Utils.getDateDiff(date));
        holder.tvNewsTitle.setText(sett.getSettString(data.getSub_title()));

        // A null or empty thumbnail skips the load and resets the view to its placeholder. The URL
        // is URL-decoded before it is loaded. An encoding failure is only printed.
        if (data.getUser_thumb() != null && !data.getUser_thumb().equals(""))
            try {
                GlideApp.with(mContext)
                        .applyDefaultRequestOptions(
                                new RequestOptions()
                                        .placeholder(R.drawable.default_profile)
                                        .apply(RequestOptions.circleCropTransform())
                        )
                        .load(URLDecoder.decode(data.getUser_thumb(), "UTF-8"))
                        .into(holder.ivIcon);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        else {
            // Clearing cancels any pending Glide load for this recycled view, so an earlier row's
            // image cannot land after the placeholder is set.
            GlideApp.with(mContext).clear(holder.ivIcon);
            holder.ivIcon.setImageResource(R.drawable.default_profile);
        }

        // Handled the same way as the user thumbnail, but with a rectangular placeholder and
        // centre-crop instead of circle-crop.
        if (data.getNews_thumb() != null && !data.getNews_thumb().equals(""))
            try {
                GlideApp.with(mContext)
                        .applyDefaultRequestOptions(
                                new RequestOptions()
                                        .placeholder(R.drawable.placeholder)
                                        .apply(RequestOptions.centerCropTransform())
                        )
                        .load(URLDecoder.decode(data.getNews_thumb(), "UTF-8"))
                        .into(holder.ivNewsImg);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        else {
            GlideApp.with(mContext).clear(holder.ivNewsImg);
            holder.ivNewsImg.setImageResource(R.drawable.placeholder);
        }

        // Upper-casing makes the check case-insensitive: a title containing like, Like or LIKE
        // gets the like icon, and any other title gets the red chat bubble.
        if (data.getTitle().toUpperCase().contains("LIKE"))
            holder.ivSmallIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.like_button));
        else
            holder.ivSmallIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.chat_bubble_red));

        // The listener receives the Notification captured at bind time, not a position.
        holder.parent.setOnClickListener(v -> {
            if (listener != null)
                listener.onItemClick(data);
        });

        // Stores the holder on the row view as its tag.
        holder.parent.setTag(holder);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
