/*
 * Shows search results of any object type in a RecyclerView using one row layout. The name and
 * value texts come from the SearchActions callbacks the caller passes in, so the adapter never
 * inspects the objects itself. The layout resource id doubles as the only view type, letting
 * onCreateViewHolder inflate whatever id it receives. A tap passes the row's raw object to the
 * optional selection listener.
 */
package lk.bhasha.helakuru.echannelling_module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import lk.bhasha.helakuru.echannelling_module.R;
import lk.bhasha.helakuru.echannelling_module.activity.SearchListActivity;

public class SearchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final SearchListActivity.SearchActions searchActions;
    private final List<Object> data;

    /**
     * Layout id used directly as the view type; getItemViewType always returns it, so every row
     * uses this layout.
     */
    private static final int VIEW_TYPE_DOCTOR = R.layout.component_search_list_row;

    public interface OnItemSelectedListener{
        void onItemSelected(Object data);
    }

    private OnItemSelectedListener listener;

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener){
        listener = onItemSelectedListener;
    }

    public SearchListAdapter(Context context, SearchListActivity.SearchActions searchActions, List<Object> data){
        this.context = context;
        this.searchActions = searchActions;
        this.data = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(context).inflate(i, viewGroup, false);

        if(i == VIEW_TYPE_DOCTOR){
            return new SearchViewHolder(itemView);
        }

        return null;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because the only view type produced creates a SearchViewHolder.
        SearchViewHolder holder = (SearchViewHolder)viewHolder;
        holder.name.setText(searchActions.getName(data.get(i)));
        holder.value.setText(searchActions.getValue(data.get(i)));
        // The listener is read at click time, so setting it after binding still takes effect.
        holder.itemView.setOnClickListener(view -> {
            if(listener != null){
                // Uses the position captured at bind time, not the holder's current adapter
                // position.
                listener.onItemSelected(data.get(i));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null data is shown as an empty list.
        if(data != null){
            return data.size();
        }

        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_DOCTOR;
    }

    class SearchViewHolder extends RecyclerView.ViewHolder {
        TextView name, value;

        SearchViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txt_search_list_row_name);
            value = itemView.findViewById(R.id.txt_search_list_row_value);
        }
    }


}
