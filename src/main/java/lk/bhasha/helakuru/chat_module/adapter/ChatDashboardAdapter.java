package lk.bhasha.helakuru.chat_module.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.chat_module.activity.ChatDashboardActivity;
import lk.bhasha.helakuru.chat_module.model.ConversationsResponse.Conversation;
import lk.bhasha.helakuru.util.Utils;

/**
 * Lists recent conversations. When there are four or fewer, a trailing "new conversation" row is
 * added. Rows can be filtered by the first partner's name or phone.
 */
public class ChatDashboardAdapter extends RecyclerView.Adapter implements Filterable {

    public static final int VIEW_CONVERSATION = 0;
    public static final int VIEW_NEW_CONVERSATION = 1;
    public final Context context;
    public List<Conversation> conversations = new ArrayList<>();
    /**
     * This is the unfiltered copy taken in setViews. Every filter starts from it, so each query
     * narrows the full set rather than the previous result.
     */
    public ArrayList allConversations;
    public OnConversationItemClick listener;

    @SuppressLint("NotifyDataSetChanged")
    public ChatDashboardAdapter(Context context) {
        this.context = context;
        Utils.createFallbackFont(context, R.font.bindumathi, R.font.product_sans_regular);
    }

    @Override
    public int getItemCount() {

        // An empty list shows no rows at all, not even the "new conversation" row.
        if (conversations.isEmpty()) {
            return 0;
        }
        // With up to four conversations an extra "new conversation" row is appended
        return conversations.size() > 4 ? conversations.size() : conversations.size() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ConversationViewHolder) {
            // A conversation holder's position is always below conversations.size().
            // getItemViewType gives the position equal to size to the new-conversation row.
            Conversation conversation = conversations.get(position);
            ConversationViewHolder conversationViewHolder = (ConversationViewHolder) holder;
            // Only the first partner is shown. Every conversation needs at least one partner with
            // a name.
            conversationViewHolder.nameText.setText(conversation.getPartners().get(0).getName());
            conversationViewHolder.numberText.setText(conversation.getLastMessageText());
            String date = Utils.stringDateFormat(conversation.getLastMessageTime());
            conversationViewHolder.timeText.setText(date);

            String avatar = conversation.getPartners().get(0).getImage();
            // A null or empty image URL falls back to the first letter of the name over the
            // default background. A blank name shows no letter.
            if (avatar == null || avatar.equals("")) {

                String firstLetter = "";
                if (conversation.getPartners().get(0).getName().trim().length() > 0) {

                    firstLetter = conversation.getPartners().get(0).getName().substring(0, 1);
                }
                conversationViewHolder.initialText.setText(firstLetter);
                conversationViewHolder.initialText.setVisibility(View.VISIBLE);
                conversationViewHolder.avatar.setImageDrawable(ContextCompat.getDrawable(context,
                        lk.bhasha.helakuru.chat_module.R.drawable.contact_default_background));

            } else {
                // Glide loads and circle-crops the avatar. The initial is hidden so it does not
                // sit over the photo.
                Glide.with(context)
                        .load(avatar)
                        .circleCrop()
                        .into(conversationViewHolder.avatar);

                conversationViewHolder.initialText.setVisibility(View.GONE);
            }

            Typeface customSansSerifMedium = ResourcesCompat.getFont(context,
                    lk.bhasha.helakuru.chat_module.R.font.bindumathi);
            // A value of 1 marks unseen messages and makes the name and preview bold and black.
            // Any other value gives normal weight and a muted preview. Both branches set every
            // style, so recycled rows never keep an earlier one.
            if (conversation.getHasUnseenMessage() == 1) {
                conversationViewHolder.numberText.setTextColor(Color.parseColor("#000000"));
                conversationViewHolder.numberText.setTypeface(customSansSerifMedium, Typeface.BOLD);
                conversationViewHolder.nameText.setTypeface(customSansSerifMedium, Typeface.BOLD);

            } else {
                conversationViewHolder.numberText.setTextColor(Color.parseColor("#92ABC8"));
                conversationViewHolder.numberText.setTypeface(customSansSerifMedium, Typeface.NORMAL);
                conversationViewHolder.nameText.setTypeface(customSansSerifMedium, Typeface.NORMAL);
            }

            // A listener must be set with setOnConversationItemClick before rows are tapped. The
            // click handlers call it without a null check.
            conversationViewHolder.itemView.setOnClickListener(view -> {
                listener.onClickConversation(conversation);
            });
        } else if (holder instanceof NewConversationViewHolder) {

            NewConversationViewHolder viewHolder = (NewConversationViewHolder) holder;
            viewHolder.contactNameText.setText("වෙනත් කෙනෙකුට");
            viewHolder.itemView.setOnClickListener(view -> {
                listener.onNewConversation();
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(context);

        switch (viewType) {

            case VIEW_CONVERSATION:
                viewHolder = new ConversationViewHolder(
                        inflater.inflate(lk.bhasha.helakuru.chat_module.R.layout.component_resent_chat, parent, false));
                break;

            case VIEW_NEW_CONVERSATION:
                viewHolder = new NewConversationViewHolder(
                        inflater.inflate(lk.bhasha.helakuru.chat_module.R.layout.component_other_contact, parent, false));
                break;
        }
        return viewHolder;
    }

    /**
     * The caller's list becomes the working list itself, and a copy becomes the filter source.
     */
    public void setViews(List<Conversation> conversations) {

        // The old working list object is emptied before it is replaced. A list passed to an
        // earlier call, or an earlier filter result, ends up empty.
        this.conversations.clear();
        this.conversations = conversations;
        allConversations = new ArrayList(conversations);
        ChatDashboardAdapter.this.notifyDataSetChanged();
        // The floating button's visibility follows the row count only when the adapter is hosted
        // by ChatDashboardActivity.
        if (context instanceof ChatDashboardActivity) {
            ((ChatDashboardActivity) context)
                    .hideOrShowFab(this.conversations.size());
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public final FilterResults performFiltering(CharSequence constraint) {
                List<Conversation> filteredList = new ArrayList<>();
                FilterResults filterResults = new FilterResults();
                // A null or empty query restores every conversation.
                if (constraint == null || constraint.length() == 0) {
                    filteredList.addAll(allConversations);
                } else {
                    for (Conversation conversation : (ArrayList<Conversation>) allConversations) {

                        // A conversation matches when the partner name contains the query,
                        // ignoring case, or the phone contains it. For example, "ami" matches
                        // "Kamil".
                        if (conversation.getPartners().get(0).getName().equalsIgnoreCase(constraint.toString()) ||
                                conversation.getPartners().get(0).getName().toLowerCase()
                                        .contains(constraint.toString().toLowerCase()) ||
                                conversation.getPartners().get(0).getPhone().equalsIgnoreCase(constraint.toString()) ||
                                conversation.getPartners().get(0).getPhone().contains(constraint.toString())) {
                            filteredList.add(conversation);
                        }
                    }
                }
                filterResults.values = filteredList;
                return filterResults;
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public final void publishResults(CharSequence constraint, FilterResults results) {
                // Filter delivers results on the main thread. The filtered list replaces the
                // working list, and allConversations keeps the full set for later queries.
                List<Conversation> filteredConversations = (List<Conversation>) results.values;
                conversations.clear();
                conversations = filteredConversations;
                ChatDashboardAdapter.this.notifyDataSetChanged();
                if (context instanceof ChatDashboardActivity) {
                    ((ChatDashboardActivity) context)
                            .hideOrShowFab(conversations.size());
                }
            }
        };
    }

    @Override
    public int getItemViewType(int position) {

        // The position just past the last conversation is the "new conversation" row. getItemCount
        // only reaches it when there are four or fewer conversations.
        if (position == conversations.size()) {
            return VIEW_NEW_CONVERSATION;
        } else {
            return VIEW_CONVERSATION;
        }
    }

    /**
     * Reflects the current, possibly filtered, list rather than the full set.
     */
    public boolean hasData() {
        return !conversations.isEmpty();
    }

    public void setOnConversationItemClick(OnConversationItemClick listener) {
        this.listener = listener;
    }

    public final class ConversationViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatar;
        public TextView numberText;
        public TextView timeText;
        public TextView nameText;
        public TextView initialText;

        public ConversationViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(lk.bhasha.helakuru.chat_module.R.id.iv_contact_image);
            numberText = itemView.findViewById(lk.bhasha.helakuru.chat_module.R.id.tv_contact_number);
            timeText = itemView.findViewById(lk.bhasha.helakuru.chat_module.R.id.tv_message_time);
            nameText = itemView.findViewById(lk.bhasha.helakuru.chat_module.R.id.tv_contact_name);
            initialText = itemView.findViewById(lk.bhasha.helakuru.chat_module.R.id.tv_name_latter);
        }
    }

    public final class NewConversationViewHolder extends RecyclerView.ViewHolder {

        public TextView contactNameText;

        public NewConversationViewHolder(@NonNull View itemView) {
            super(itemView);
            contactNameText = itemView.findViewById(lk.bhasha.helakuru.chat_module.R.id.tv_contact_name);
        }
    }

    public interface OnConversationItemClick {
        void onNewConversation();

        void onClickConversation(Conversation conversation);
    }
}
