/*
 * Lists chat conversations about classified ads in a RecyclerView. Each row shows the other
 * party's name, the ad title, the last message and a formatted update time. onBindViewHolder
 * decides whose name to show by comparing the current user id with the seller id. It reformats the
 * stored time and attaches a click listener built from the adapter and the item. Names and titles
 * go through the rendering engine, while the last message is set unchanged.
 */
package lk.bhasha.helakuru.classified_module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lk.bhasha.helakuru.classified_module.R;
import lk.bhasha.helakuru.classified_module.model.ClassifiedChatListItem;
import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

import unnamed.ChatItemClickListener;

/**
 * Binds rows by list position from the list passed in, without copying it.
 */
public class ClassifiedChatListAdapter extends RecyclerView.Adapter<ClassifiedChatListAdapter.ChatViewHolder> {
    public final List<ClassifiedChatListItem> items;
    public final Context context;
    /**
     * Must be non-null, because onBindViewHolder calls equals on it for every row.
     */
    public final String currentUserId;
    public final SettRenderingEngine renderingEngine;


    public ClassifiedChatListAdapter(Context context, List<ClassifiedChatListItem> items, Module module, String currentUserId) {
        this.context = context;
        this.items = items;
        this.currentUserId = currentUserId;
        this.renderingEngine = new SettRenderingEngine(context);
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows, so onBindViewHolder never reads a null list.
        return items != null ? items.size() : 0;
    }

    @NonNull
    @Override
    public ChatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.component_classified_chat_list_raw, parent, false);
        return new ChatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatViewHolder holder, int position) {
        final ClassifiedChatListItem item = items.get(position);
        if (item != null) {
            // If the current user is the seller, the row shows the buyer's name; otherwise it
            // shows the seller's name.
            if(currentUserId.equals(item.getSeller_fuid())){
                holder.userName.setText(renderingEngine.getSettString(item.getBuyer_name()));
            }else{
                holder.userName.setText(renderingEngine.getSettString(item.getSeller_name()));
            }

            holder.adTitle.setText(renderingEngine.getSettString(item.getAd_title()));
            holder.lastMessage.setText(item.getLast_message());

            if (item.getLast_update_time() != null) {
                // The time is formatted through toString and then parsed back with the matching
                // pattern. For example, "Mon Jan 06 14:05:00 GMT 2020" becomes "06 Jan 02:05 PM".
                String dateString = item.getLast_update_time().toString();


                // Locale.ENGLISH makes the parser expect English day and month names, which is
                // what Date.toString produces, whatever the device locale.
                SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH);
                SimpleDateFormat sdfOutPutToSend = new SimpleDateFormat("dd MMM hh:mm aa", Locale.ENGLISH);

                Date date = null;
                try {
                    // A parse failure only prints the stack trace. date stays null and the time
                    // text is not set, so a recycled row keeps its previous time, just as it does
                    // when the update time is null.
                    date = sdf.parse(dateString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                String finalDate = null;
                if (date != null) {
                    finalDate = sdfOutPutToSend.format(date);
                }
                if (finalDate != null) {
                    holder.lastUpdatedTime.setText(finalDate);
                }

            }

            // A new listener is attached on every bind so it always carries the item currently
            // shown in the row.
            holder.rootView.setOnClickListener(new ChatItemClickListener(this, item));
        }


    }

    /**
     * Looks up the row's views once per holder so that rebinding does not search the layout again.
     */
    public class ChatViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView adImage;
        public TextViewPlus userName;
        public TextViewPlus adTitle;
        public TextViewPlus lastMessage;
        public TextViewPlus lastUpdatedTime;

        public ChatViewHolder(@NonNull View itemView) {
            super(itemView);
            this.adImage = itemView.findViewById(R.id.img_ad_image);
            this.userName = itemView.findViewById(R.id.tv_chat_user_name);
            this.adTitle = itemView.findViewById(R.id.tv_ad_title);
            this.lastMessage = itemView.findViewById(R.id.tv_last_chat);
            this.lastUpdatedTime = itemView.findViewById(R.id.tv_last_updated_chat_time);
            this.rootView = itemView;
        }
    }
}
