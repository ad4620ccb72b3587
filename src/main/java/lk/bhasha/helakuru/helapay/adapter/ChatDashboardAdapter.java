/*
 * Shows a list of conversations followed by one extra row for starting a new conversation.
 * getItemCount adds that row only when there is at least one conversation, and getItemViewType
 * gives it its own type at the position just past the list. onCreateViewHolder then inflates a
 * separate layout for each type. onBindViewHolder fills each conversation row with the first
 * partner's name, the last message text and time, and either a round photo or a first-letter
 * placeholder. Both kinds of row report taps to the single listener, and setViews replaces the
 * whole list and redraws it.
 */
package lk.bhasha.helakuru.helapay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.helapay.model.ConversationsResponse;
import lk.bhasha.helakuru.util.Utils;

public class ChatDashboardAdapter extends RecyclerView.Adapter {
    public static final int VIEW_CONVERSATION = 0;
    public static final int VIEW_NEW_CONVERSATION = 1;
    /**
     * Used to inflate rows, to start Glide loads and to look up the placeholder drawable.
     */
    public final Context context;
    /**
     * May be null; the click handlers read it when the tap happens, so setting it after rows are
     * bound still works.
     */
    public OnConversationItemClick itemClickListener;
    /**
     * Starts empty, so no rows are shown until setViews is called.
     */
    public List<ConversationsResponse.Conversation> conversations = new ArrayList<>();

    public ChatDashboardAdapter(Context context) {
        this.context = context;
        Utils.createFallbackFont(context, R.font.bindumathi, R.font.product_sans_regular);
    }

    @Override
    public int getItemViewType(int position) {
        // The position equal to the list size is the one just past the last conversation: with 3
        // conversations, positions 0 to 2 are conversations and position 3 is the new-conversation
        // row.
        if (position == conversations.size()) {
            return VIEW_NEW_CONVERSATION;
        }
        return VIEW_CONVERSATION;
    }

    @Override
    public int getItemCount() {
        // An empty list shows nothing, not even the new-conversation row; otherwise one row is
        // added, so 2 conversations give 3 rows.
        if (conversations.isEmpty()) {
            return 0;
        } else
            return conversations.size() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ConversationHolder) {
            // Only positions below the list size get a ConversationHolder, so get(position) has an
            // element here.
            ConversationsResponse.Conversation conversation = conversations.get(position);
            ConversationHolder holder2 = (ConversationHolder) holder;
            // Only the first partner is shown, so each conversation needs at least one partner or
            // get(0) throws.
            holder2.contactName.setText(conversation.getPartners().get(0).getName());
            // The view named contactNumber holds the last message text in this row.
            holder2.contactNumber.setText(conversation.getLastMessageText());
            String date = Utils.stringDateFormat(conversation.getLastMessageTime());
            holder2.messageTime.setText(date);
            String contactImage = conversation.getPartners().get(0).getImage();
            // A null or empty image URL takes the placeholder branch; otherwise Glide loads the
            // image cropped to a circle and the letter is hidden.
            if (contactImage != null && !contactImage.equals("")) {
                //set contact image
                Glide.with(context).load(contactImage).circleCrop().into(holder2.contactImage);
                holder2.nameLetter.setVisibility(View.GONE);
            } else {
                // Takes the first character of the partner's name; an empty name would make
                // substring throw.
                String nameLetter = conversation.getPartners().get(0).getName().substring(0, 1);
                holder2.nameLetter.setText(nameLetter);
                holder2.nameLetter.setVisibility(View.VISIBLE);
                // The image is reset here because a recycled holder may still show an earlier
                // conversation's photo.
                holder2.contactImage.setImageDrawable(ContextCompat.getDrawable(context, lk.bhasha.helakuru.helapay.R.drawable.contact_default_background));
            }
            holder2.itemView.setOnClickListener(view -> {
                if (itemClickListener != null) itemClickListener.onClickConversation(conversation);
            });
        } else if (holder instanceof NewConversationHolder) {
            NewConversationHolder holder3 = (NewConversationHolder) holder;
            holder3.titleText.setText("වෙනත් කෙනෙකුට");
            holder3.itemView.setOnClickListener(view -> {
                if (itemClickListener != null) itemClickListener.onNewConversation();
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Only the two types from getItemViewType are handled; any other type reaches the return
        // of null below.
        switch (viewType) {
            case VIEW_CONVERSATION: {
                View view = inflater.inflate(lk.bhasha.helakuru.helapay.R.layout.component_resent_chat, viewGroup, false);
                return new ConversationHolder(view);
            }
            case VIEW_NEW_CONVERSATION: {
                View view = inflater.inflate(lk.bhasha.helakuru.helapay.R.layout.component_other_contact, viewGroup, false);
                return new NewConversationHolder(view);
            }
        }
        return null;
    }

    public void setViews(List<ConversationsResponse.Conversation> conversationList) {
        // The new list is copied, so the caller's list is never changed.
        conversations = new ArrayList<>(conversationList);
        // Every row is redrawn, because the trailing row's position moves whenever the list length
        // changes.
        notifyDataSetChanged();
    }

    public boolean hasData() {
        return !conversations.isEmpty();
    }

    public void setOnConversationItemClick(OnConversationItemClick itemClick) {
        this.itemClickListener = itemClick;
    }


    /**
     * onClickConversation gets the tapped row's conversation; onNewConversation is called for the
     * trailing row and carries no data.
     */
    public interface OnConversationItemClick {
        void onClickConversation(ConversationsResponse.Conversation conversation);

        void onNewConversation();
    }

    public final class ConversationHolder extends RecyclerView.ViewHolder {

        public ImageView contactImage;
        public TextView nameLetter, contactName, contactNumber, messageTime;

        public ConversationHolder(@NonNull View itemView) {
            super(itemView);
            contactImage = itemView.findViewById(lk.bhasha.helakuru.helapay.R.id.iv_contact_image);
            contactNumber = itemView.findViewById(lk.bhasha.helakuru.helapay.R.id.tv_contact_number);
            messageTime = itemView.findViewById(lk.bhasha.helakuru.helapay.R.id.tv_message_time);
            contactName = itemView.findViewById(lk.bhasha.helakuru.helapay.R.id.tv_contact_name);
            nameLetter = itemView.findViewById(lk.bhasha.helakuru.helapay.R.id.tv_name_latter);
        }
    }

    public final class NewConversationHolder extends RecyclerView.ViewHolder {

        public TextView titleText;

        public NewConversationHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(lk.bhasha.helakuru.helapay.R.id.tv_contact_name);
        }
    }
}
