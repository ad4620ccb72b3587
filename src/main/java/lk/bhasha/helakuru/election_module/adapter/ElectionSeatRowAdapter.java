/*
 * Binds per-party seat results to RecyclerView rows showing party name, logo, seat count and vote
 * percentage. On each bind, the party's name and logo are looked up by party code in the Room
 * database on a new background thread. That result is posted back through the hosting Activity and
 * dropped if the row now shows another position. Text and background colours are set right away
 * from the saved election theme.
 */
package lk.bhasha.helakuru.election_module.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;
import java.util.List;

import lk.bhasha.helakuru.election_module.R;
import lk.bhasha.helakuru.election_module.config.ElectionConstant;
import lk.bhasha.helakuru.election_module.model.ElectionParty;
import lk.bhasha.helakuru.election_module.model.ElectionRoomDB;
import lk.bhasha.helakuru.election_module.model.ElectionVoteResult;
import lk.bhasha.helakuru.election_module.util.ElectionUtils;
import lk.bhasha.helakuru.election_module.util.SeatRawItemViewHolder;

public class ElectionSeatRowAdapter extends RecyclerView.Adapter<SeatRawItemViewHolder> {

    /**
     * This must be an Activity, because the bind step casts it to post UI updates with
     * runOnUiThread.
     */
    private final Context mContext;
    /**
     * Holds one vote-result row per list item, indexed by adapter position.
     */
    private final List<ElectionVoteResult> objects;

    public ElectionSeatRowAdapter(@NonNull Context context, @NonNull List<ElectionVoteResult> objects) {
        this.mContext = context;
        this.objects = objects;
    }

    @NonNull
    @Override
    public SeatRawItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater comes from the stored context rather than the parent, so the theme of the
        // adapter's context is used.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View nView = inflater.inflate(R.layout.component_seat_result_row_item, parent, false);
        return new SeatRawItemViewHolder(nView);
    }

    @Override
    public void onBindViewHolder(@NonNull SeatRawItemViewHolder holder, int position) {
        ElectionVoteResult party = objects.get(position);

        // For AUTO the theme is dark when the hour is greater than 17. At 17:59 the hour is 17, so
        // the row is light; from 18:00 to 23:59 it is dark; from midnight it is light again. Any
        // saved theme other than AUTO or LIGHT gives dark.
        boolean darkTheme = false;
        if (ElectionUtils.getCurrentTheme(mContext) == ElectionConstant.ELECTION_THEME_AUTO) {
            darkTheme = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) > 17;
        } else if (ElectionUtils.getCurrentTheme(mContext) != ElectionConstant.ELECTION_THEME_LIGHT) {
            darkTheme = true;
        }

        new Thread(() -> {
            // The query runs off the main thread because Room rejects main-thread queries by
            // default.
            ElectionParty electionParty = ElectionRoomDB.getInstance(mContext).partyDAO().loadByCode(party.getPartyCode());
            ((Activity) mContext).runOnUiThread(() -> {
                // The holder may have been recycled for another row while the lookup ran.
                if (holder.getAdapterPosition() != position) {
                    return;
                }
                // A party code missing from the party table leaves the name blank and the logo the
                // placeholder.
                holder.tvPartyName.setText(electionParty != null ? electionParty.getParty_name() : "");
                ElectionUtils.setCandidateImage(mContext, holder.imgParty, electionParty != null ? electionParty.getParty_logo() : null);
                // The seat text is the localized label, a space, then the seat count, so 3 seats
                // gives the label followed by " 3".
                String pollSignification = String.format("%s %s", mContext.getResources().getString(R.string.text_division_count_label), party.getSeats());
                holder.tvSeatCount.setText(pollSignification);
                holder.tvVoteCount.setText(ElectionUtils.getPercentageToDisplay(party.getPercentage()));
            });
        }).start();

        // Colours are applied synchronously, so a recycled row has the right theme before its text
        // is refilled.
        if (darkTheme) {
            holder.tvPartyName.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tvSeatCount.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tvVoteCount.setTextColor(mContext.getResources().getColor(R.color.white));
            //noinspection ConstantConditions
            holder.layoutRawBackground.getBackground().setColorFilter(mContext.getResources().getColor(R.color.color_home_dark_layout), PorterDuff.Mode.SRC_ATOP);
        } else {
            holder.tvPartyName.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.tvSeatCount.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.tvVoteCount.setTextColor(mContext.getResources().getColor(R.color.black));
            //noinspection ConstantConditions
            holder.layoutRawBackground.getBackground().setColorFilter(mContext.getResources().getColor(R.color.color_toolbar_light_mode), PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (objects != null) {
            return objects.size();
        }
        return 0;
    }
}
