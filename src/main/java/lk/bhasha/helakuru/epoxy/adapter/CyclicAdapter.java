/*
 * Forwards view creation, binding and recycling to the wrapped adapter and maps every position
 * back to a real one with modulo.
 */
package lk.bhasha.helakuru.epoxy.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Wraps an adapter so its items repeat without end: position p shows item p modulo the count,
 * and the slider can keep scrolling forward.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class CyclicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final RecyclerView.Adapter adapter;

    public CyclicAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getItemCount() {
        // Integer.MAX_VALUE makes the list effectively endless; an empty inner adapter gives 0, so
        // the modulo calls below never divide by zero.
        return adapter.getItemCount() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 items, position 7 maps to 7 % 3 = 1.
        return adapter.getItemViewType(position % adapter.getItemCount());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The same mapping keeps the view type and the bound item in step for each position.
        adapter.onBindViewHolder(holder, position % adapter.getItemCount());
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        adapter.onViewRecycled(holder);
    }
}
