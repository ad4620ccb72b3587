/*
 * Shows the users who can be mentioned in a news comment and narrows that list by a typed query.
 * The constructor stores the same list as both mFilteredList and mentionUserList. mFilteredList
 * stays the full source. mentionUserList is what getItemCount and onBindViewHolder read. Filtering
 * always scans mFilteredList, and publishResults swaps in the matches as mentionUserList, asks the
 * hosting DetailNewsFragment to resize its list view, then refreshes the rows. A tapped row is
 * passed to the listener set through setMentionUserListener, if one is set.
 */
package lk.bhasha.helakuru.news_module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import lk.bhasha.helakuru.news_module.R;
import lk.bhasha.helakuru.news_module.fragment.DetailNewsFragment;
import lk.bhasha.helakuru.news_module.model.NewsCommentReply;
import lk.bhasha.helakuru.util.GlideApp;

public class MentionUserListAdapter extends RecyclerView.Adapter<MentionUserListAdapter.UserItemViewHolder> implements Filterable {

    private Context mContext;
    private List<NewsCommentReply> mentionUserList, mFilteredList;
    private SelectMentionUserListener mentionUserListener;
    private ValueFilter valueFilter;
    private Fragment newsFragment;

    public MentionUserListAdapter(Context mContext, List<NewsCommentReply> mentionUserList, Fragment fragment) {
        this.mContext = mContext;
        this.mentionUserList = mentionUserList;
        // Both fields point at the same list object here. Only mentionUserList is reassigned
        // later, so mFilteredList keeps every user for later queries.
        this.mFilteredList = mentionUserList;
        this.newsFragment = fragment;
    }

    @NonNull
    @Override
    public UserItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.component_mention_user_raw, viewGroup, false);
        return new UserItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserItemViewHolder viewHolder, int position) {
        NewsCommentReply mentionUser = mentionUserList.get(position);
        String userName = mentionUser.getUserName();

        viewHolder.tvUserName.setText(userName);

        // A true isPpg hides the pro badge and false shows it. Both branches set the visibility,
        // so a recycled row never keeps the previous user's state.
        if (mentionUser.isPpg()) {
            viewHolder.imgProBadge.setVisibility(View.GONE);
        } else {
            viewHolder.imgProBadge.setVisibility(View.VISIBLE);
        }

        GlideApp.with(mContext)
                .load(mentionUser.getUserProfilePicture())
                .into(viewHolder.imgUser);


        // Clips the drawn picture to the view's outline.
        viewHolder.imgUser.setClipToOutline(true);

        // The listener field is read when the tap happens, so a listener set after binding still
        // gets taps; with none set, taps do nothing.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mentionUserListener != null) {
                    mentionUserListener.onSelected(mentionUser);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return (mentionUserList != null) ? mentionUserList.size() : 0;
    }

    @Override
    public Filter getFilter() {
        // Created once on first request and reused for every later query.
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }

        return valueFilter;
    }

    public void setMentionUserListener(SelectMentionUserListener mentionUserListener) {
        this.mentionUserListener = mentionUserListener;
    }

    public interface SelectMentionUserListener {
        void onSelected(NewsCommentReply userId);
    }

    class UserItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imgUser;
        ImageView imgProBadge;
        TextView tvUserName;

        public UserItemViewHolder(@NonNull View itemView) {
            super(itemView);

            imgUser = itemView.findViewById(R.id.img_mention_user);
            imgProBadge = itemView.findViewById(R.id.img_mention_pro_icon);
            tvUserName = itemView.findViewById(R.id.tv_mention_user_name);
        }
    }

    private class ValueFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();
            // Matching is a case-insensitive substring test on the user name: the query "Ab" keeps
            // "abc" and "xABy" but not "axb". A null or empty query returns the whole source list.
            if (charSequence != null && charSequence.length() > 0) {
                ArrayList<NewsCommentReply> filterList = new ArrayList<>();
                // Scanning the full list rather than the current matches lets a shorter query
                // widen the results again after a longer one narrowed them.
                for (int i = 0; i < mFilteredList.size(); i++) {
                    if ((mFilteredList.get(i).getUserName().toLowerCase())
                            .contains(charSequence.toString().toLowerCase())) {
                        filterList.add(mFilteredList.get(i));
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = mFilteredList.size();
                results.values = mFilteredList;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            try {
                // The list is swapped before the resize so the fragment receives the new match
                // count; Filter calls publishResults on the main thread, so these view changes
                // happen there.
                mentionUserList = (List<NewsCommentReply>) filterResults.values;
                ((DetailNewsFragment) newsFragment).changeListVIewHeight(mentionUserList.size()
                        , ((DetailNewsFragment) newsFragment).getWrapperView());
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
