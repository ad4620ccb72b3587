/*
 * Caches the division name text view of one list row, so a RecyclerView adapter can rebind it
 * without looking the view up again.
 */
package lk.bhasha.helakuru.election_module.util;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import lk.bhasha.helakuru.election_module.R;

public class DivisionItemViewHolder extends RecyclerView.ViewHolder {
    public TextView tvDivisionName;

    public DivisionItemViewHolder(@NonNull View itemView) {
        super(itemView);
        tvDivisionName = itemView.findViewById(R.id.tv_division_name);
    }
}
