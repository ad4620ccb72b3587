/*
 * Binds notification records to list rows. Each row shows the rendered title, a time text, the
 * rendered news subtitle, a circular profile thumbnail, a news thumbnail and a small icon picked
 * from the title. onBindViewHolder hands all work to setDataToViewHolder, which reads the
 * notification at the given position from the list passed to the constructor. Taps go to the
 * listener set through setOnItemClickListener, which receives the tapped notification.
 */
package lk.bhasha.helakuru.news_module.adapter;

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

import lk.bhasha.helakuru.news_module.R;
import lk.bhasha.helakuru.news_module.model.Notification;
import lk.bhasha.helakuru.news_module.util.Utils;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.TimeFormatter;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    private final Context mContext;
    private final ArrayList<Notification> notifications;
    /**
     * One rendering engine is built per adapter and used for every title and subtitle through
     * getSettString.
     */
    private final SettRenderingEngine sett;
    private OnItemClickListener listener;


    public NotificationAdapter(Context mContext, ArrayList<Notification> notifications) {
        this.mContext = mContext;
        this.notifications = notifications;
        sett = new SettRenderingEngine(mContext);

    }

    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.notification_item, parent, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationViewHolder holder, int position) {
        setDataToViewHolder(holder, position);
    }


    @Override
    public int getItemCount() {
        return notifications.size();
    }


    private void setDataToViewHolder(NotificationViewHolder holder, int position) {

        Notification notification = notifications.get(position);
        holder.tvTitle.setText(sett.getSettString(notification.getTitle()));

        // The stored date string is parsed with this year-month-day and 24-hour time pattern, and
        // the resulting Date goes with the context to Utils.getDateDiff to produce the time text.
        Date standardNotDate = TimeFormatter.getFormattedDate
                ("yyyy-MM-dd HH:mm:ss", notification.getDate_time()
                );
        holder.tvTime.setText(Utils.getDateDiff(standardNotDate,mContext));


        holder.tvNewsTitle.setText(sett.getSettString(notification.getSub_title()));

        String profilePic = notification.getUser_thumb();

        // With a null or empty thumbnail no load is made and the view is reset to the default
        // profile image.
        if (profilePic != null && !profilePic.equals("")) {
            try {
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.default_profile);
                // The stored URL is percent-decoded as UTF-8 before loading, so "%2F" becomes "/".
                // The placeholder shows while loading, and the circle crop makes the picture
                // round.
                GlideApp
                        .with(mContext)
                        .applyDefaultRequestOptions(requestOptions
                                .apply(RequestOptions.circleCropTransform()))
                        .load(URLDecoder.decode(profilePic, "UTF-8"))
                        .into(holder.ivIcon);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            // Clearing cancels any load still running for a recycled row, so an earlier row's
            // picture cannot arrive after the default image is set.
            GlideApp.with(mContext).clear(holder.ivIcon);
            holder.ivIcon.setImageResource(R.drawable.default_profile);
        }

        String newsImage = notification.getNews_thumb();

        if (newsImage != null && !newsImage.equals("")) {
            try {
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.placeholder);
                // Uses the same decoding as the profile picture, with a centre crop that fills the
                // view and a generic placeholder during the load.
                GlideApp
                        .with(mContext)
                        .applyDefaultRequestOptions(requestOptions
                                .apply(RequestOptions.centerCropTransform()))
                        .load(URLDecoder.decode(newsImage, "UTF-8"))
                        .into(holder.ivNewsImg);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            // With no news thumbnail the view is cleared and left empty rather than showing a
            // placeholder.
            GlideApp.with(mContext).clear(holder.ivNewsImg);
            holder.ivNewsImg.setImageDrawable(null);
        }
        // The check ignores case: a raw title "liked your comment" becomes "LIKED YOUR COMMENT",
        // contains "LIKE" and gets the like icon. Any other title gets the chat bubble.
        if (notification.getTitle().toUpperCase().contains("LIKE")){
            holder.ivSmallIcon.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.like_button));
        }else {
            holder.ivSmallIcon.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.chat_bubble_red));
        }


        // The listener is set again on each bind so it captures this row's notification. The field
        // is read at tap time, so a null listener makes taps do nothing.
        holder.parent.setOnClickListener(view -> {
            if(listener != null){
                listener.onItemClick(notification);
            }
        });

        // Stores the holder on the row's root view so code holding only that view can reach the
        // holder.
        holder.parent.setTag(holder);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    static class NotificationViewHolder extends RecyclerView.ViewHolder {

        private final ConstraintLayout parent;
        private final TextViewPlus tvTitle;
        private final ImageView ivIcon;
        private final ImageView ivSmallIcon;
        private final TextViewPlus tvTime;
        private final TextViewPlus tvNewsTitle;
        private final ImageView ivNewsImg;

        NotificationViewHolder(View itemView) {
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

    public interface OnItemClickListener{
        void onItemClick(Notification notification);
    }

}
