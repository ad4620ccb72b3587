/*
 * Holds one party result row for a RecyclerView adapter: the party image, the name, vote
 * percentage and vote count labels, and the row layout. The constructor finds each view once by
 * id.
 */
package lk.bhasha.helakuru.election_module.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import lk.bhasha.helakuru.election_module.R;

public class ElectionRawItemViewHolder extends RecyclerView.ViewHolder{
    public ImageView imgParty;
    public TextView tvVoteCount,tvPartyName,tvVotePercentage;
    public ConstraintLayout layoutRawBackground;

    public ElectionRawItemViewHolder(@NonNull View itemView) {
        super(itemView);
        imgParty = itemView.findViewById(R.id.img_party);
        tvPartyName = itemView.findViewById(R.id.tv_party_name);
        tvVotePercentage = itemView.findViewById(R.id.tv_percentage_of_party);
        tvVoteCount = itemView.findViewById(R.id.tv_vote_count_of_party);
        // This is the same layout id the division row holder uses, so every row layout must
        // declare it for the background to be found.
        layoutRawBackground = itemView.findViewById(R.id.layout_first_recent_seat);
    }
}
