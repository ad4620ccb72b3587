/*
 * Binds a caller-owned list of notifications to an inflated row layout and fills three text views
 * per row. Rows appear in the list's own order; the adapter does no sorting.
 */
package lk.bhasha.helakuru.adapter;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.model.Notification;

/** The saved notifications, newest first: title, text and how long ago each arrived. */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationHolder> {

    private final List<Notification> notifications;

    public NotificationAdapter(List<Notification> notifications) {
        this.notifications = notifications;
    }

    @NonNull
    @Override
    public NotificationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NotificationHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.component_notification_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationHolder holder, int position) {
        Notification notification = notifications.get(position);
        holder.title.setText(notification.getTitle());
        holder.body.setText(notification.getBody());
        // The timestamp is taken as epoch milliseconds and shown relative to now, such as "5
        // minutes ago". The text is fixed at bind time and changes only when the row is bound
        // again.
        holder.time.setText(DateUtils.getRelativeTimeSpanString(notification.getTimestamp()));
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list given to the constructor.
        return notifications.size();
    }

    static class NotificationHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView body;
        final TextView time;

        NotificationHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder, so binding only sets text.
            title = itemView.findViewById(R.id.tv_title_notification_item);
            body = itemView.findViewById(R.id.tv_body_notification_item);
            time = itemView.findViewById(R.id.tv_time_notification_item);
        }
    }
}
