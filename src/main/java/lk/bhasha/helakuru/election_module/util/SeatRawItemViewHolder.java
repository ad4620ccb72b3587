/*
 * Holds one party seat row for a RecyclerView adapter: the party image, the name, seat count and
 * vote count labels, and the row layout. The constructor resolves each view once by id, so binding
 * avoids repeated lookups.
 */
package lk.bhasha.helakuru.election_module.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import lk.bhasha.helakuru.election_module.R;

public class SeatRawItemViewHolder extends RecyclerView.ViewHolder{
    public ImageView imgParty;
    public TextView tvSeatCount,tvPartyName,tvVoteCount;
    public ConstraintLayout layoutRawBackground;

    public SeatRawItemViewHolder(@NonNull View itemView) {
        super(itemView);
        imgParty = itemView.findViewById(R.id.img_party);
        tvPartyName = itemView.findViewById(R.id.tv_party_name);
        tvSeatCount = itemView.findViewById(R.id.tv_seat_count);
        // This shares the vote count id with the party result row holder.
        tvVoteCount = itemView.findViewById(R.id.tv_vote_count_of_party);
        layoutRawBackground = itemView.findViewById(R.id.layout_first_recent_seat);
    }
}
