/*
 * Renders a mixed list in one RecyclerView: ElectionResult items become division rows and every
 * other item becomes a party vote row, cast to ElectionVoteResult. getItemViewType chooses the row
 * type with instanceof, and onCreateViewHolder inflates the matching layout. onBindViewHolder
 * casts both the item and the holder by that same type, so an item of any third class fails with a
 * ClassCastException. Party rows show the counts at once and load the party name and logo from the
 * local Room database on a worker thread. Both row types take their colours from the stored theme
 * and the hour rule.
 */
package lk.bhasha.helakuru.election_module.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import lk.bhasha.helakuru.election_module.R;
import lk.bhasha.helakuru.election_module.config.ElectionConstant;
import lk.bhasha.helakuru.election_module.model.ElectionParty;
import lk.bhasha.helakuru.election_module.model.ElectionRoomDB;
import lk.bhasha.helakuru.election_module.model.ElectionVoteResult;
import lk.bhasha.helakuru.election_module.util.DivisionViewHolder;
import lk.bhasha.helakuru.election_module.util.ElectionRawItemViewHolder;
import lk.bhasha.helakuru.election_module.util.ElectionUtils;
import lk.bhasha.helakuru.model.ElectionResult;
import lk.bhasha.helakuru.util.GlideApp;

public class ElectionResultsRawAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Any item that is not an ElectionResult maps to VIEW_PARTY, including a null item.
     */
    private static final int VIEW_PARTY = 1;
    private static final int VIEW_DISTRICT = 2;
    private final Context mContext;
    /**
     * The list is kept as passed; ElectionDivisionActivity hands in a new ArrayList built from the
     * response data.
     */
    private final List<Object> objects;
    private final ElectionRoomDB roomDB;

    public ElectionResultsRawAdapter(Context mContext, List<Object> objects) {
        this.mContext = mContext;
        this.objects = objects;
        roomDB = ElectionRoomDB.getInstance(mContext);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {

        // Every view type other than VIEW_PARTY inflates the division row, so the holder type
        // always matches the cast in onBindViewHolder.
        if (viewType == VIEW_PARTY) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.component_party_item, parent, false);
            return new ElectionRawItemViewHolder(view);

        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.component_election_division_row, parent, false);
            return new DivisionViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        boolean isDark;
        int defaultImage;

        // The view type is recomputed here so the item and holder casts follow the same rule that
        // chose the layout.
        int viewType = getItemViewType(position);
        if (viewType == VIEW_PARTY) {
            ElectionVoteResult voteResult = (ElectionVoteResult) objects.get(position);
            ElectionRawItemViewHolder element = (ElectionRawItemViewHolder) holder;

            // isDark chooses the row colours. defaultImage serves as both the Glide placeholder
            // and the error image.
            if (ElectionUtils.getCurrentTheme(mContext) == ElectionConstant.ELECTION_THEME_AUTO) {
                Calendar c = Calendar.getInstance();
                int timeOfDay = c.get(Calendar.HOUR_OF_DAY);

                // Auto theme turns dark after 17:00
                if (timeOfDay > 17) {
                    isDark = true;
                    defaultImage = R.drawable.nav_help;
                } else {
                    isDark = false;
                    defaultImage = R.drawable.nav_help;
                }
            } else {
                if (ElectionUtils.getCurrentTheme(mContext) == ElectionConstant.ELECTION_THEME_LIGHT) {
                    isDark = false;
                    defaultImage = R.drawable.nav_help;
                } else {
                    isDark = true;
                    defaultImage = R.drawable.nav_help;
                }
            }
            element.tvVotePercentage.setText(ElectionUtils.getPercentageToDisplay(voteResult.getPercentage()));
            // The vote count is grouped for the device locale; for example, 1234567 is shown as
            // 1,234,567 in a US English locale.
            element.tvVoteCount.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(voteResult.getVotes()));
            // Colours are set on every bind, so a recycled row never keeps the colours of the
            // other theme.
            if (isDark) {
                element.tvPartyName.setTextColor(mContext.getResources().getColor(R.color.white));
                element.tvVotePercentage.setTextColor(mContext.getResources().getColor(R.color.white));
                element.tvVoteCount.setTextColor(mContext.getResources().getColor(R.color.white));
                element.layoutRawBackground.getBackground()
                        .setColorFilter(mContext.getResources().getColor(R.color.color_home_dark_layout), PorterDuff.Mode.SRC_ATOP);
            } else {
                element.tvPartyName.setTextColor(mContext.getResources().getColor(R.color.black));
                element.tvVotePercentage.setTextColor(mContext.getResources().getColor(R.color.black));
                element.tvVoteCount.setTextColor(mContext.getResources().getColor(R.color.black));
                element.layoutRawBackground.getBackground()
                        .setColorFilter(mContext.getResources().getColor(R.color.color_toolbar_light_mode), PorterDuff.Mode.SRC_ATOP);
            }
            new Thread(() -> {
                // The party lookup runs on a worker thread; a party code missing from the local
                // table gives null, which shows the placeholder and an empty name.
                ElectionParty party = roomDB.partyDAO().loadByCode(voteResult.getPartyCode());
                ((Activity) mContext).runOnUiThread(() -> {
                    // The row may have been rebound to another position while the lookup ran, so a
                    // late result is dropped instead of showing another party's logo and name.
                    if (element.getAdapterPosition() != position) {
                        return;
                    }
                    // setDefaultRequestOptions is given a fresh RequestOptions for this request
                    // manager before the logo URL is loaded into imgParty.
                    GlideApp.with(mContext)
                            .setDefaultRequestOptions(new RequestOptions())
                            .load(party != null ? party.getParty_logo() : null)
                            .placeholder(defaultImage)
                            .error(defaultImage)
                            .into(element.imgParty);
                    element.tvPartyName.setText(party != null ? party.getParty_name() : "");
                });
            }).start();

        } else {
            ElectionResult electionResult = (ElectionResult) objects.get(position);
            DivisionViewHolder divisionViewHolder = (DivisionViewHolder) holder;

            // The subtitle goes in the district field and the title in the division field.
            divisionViewHolder.txtDistrict.setText(electionResult.getSub_title());
            divisionViewHolder.txtDivision.setText(electionResult.getTitle());

            // The logo and the background tint come from the first by_party entry.
            // Color.parseColor accepts forms such as "#FF0000" and throws IllegalArgumentException
            // for a string it cannot parse.
            if (!electionResult.getBy_party().isEmpty()) {
                divisionViewHolder.imgLogo.setImageDrawable(ElectionUtils
                        .getPartyLogo(mContext, electionResult.getBy_party().get(0)));
                // A null color clears any tint a recycled view may have set for another row.
                if (electionResult.getBy_party().get(0).getColor() != null) {
                    divisionViewHolder.viewBack.getBackground().setColorFilter(Color
                            .parseColor(electionResult.getBy_party().get(0).getColor()), PorterDuff.Mode.SRC_ATOP);
                } else {
                    divisionViewHolder.viewBack.getBackground().clearColorFilter();
                }
            } else {
                // With no party entries the logo and the tint are both cleared, so a recycled row
                // does not keep the previous party's look.
                divisionViewHolder.imgLogo.setImageDrawable(null);
                divisionViewHolder.viewBack.getBackground().clearColorFilter();
            }

            // Same hour rule: in auto mode hour 18 and later counts as dark. The light branches
            // set black text and replace the row background with the rounded light drawable; the
            // dark branches only set white text.
            if (ElectionUtils.getCurrentTheme(mContext) == ElectionConstant.ELECTION_THEME_AUTO) {
                Calendar c = Calendar.getInstance();
                int timeOfDay = c.get(Calendar.HOUR_OF_DAY);

                if (timeOfDay > 17) {
                    divisionViewHolder.txtDistrict.setTextColor(mContext.getResources().getColor(R.color.white));
                } else {
                    divisionViewHolder.txtDistrict.setTextColor(mContext.getResources().getColor(R.color.color_black));
                    divisionViewHolder.layoutRawBackground
                            .setBackground(mContext.getResources().getDrawable(R.drawable.election_round_corner_light));
                }
            } else {
                if (ElectionUtils.getCurrentTheme(mContext) == ElectionConstant.ELECTION_THEME_LIGHT) {
                    divisionViewHolder.txtDistrict.setTextColor(mContext.getResources().getColor(R.color.color_black));
                    divisionViewHolder.layoutRawBackground
                            .setBackground(mContext.getResources().getDrawable(R.drawable.election_round_corner_light));
                } else {
                    divisionViewHolder.txtDistrict.setTextColor(mContext.getResources().getColor(R.color.white));
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null item fails the instanceof test and becomes VIEW_PARTY. The null check on objects
        // never matters in practice, because getItemCount returns 0 when objects is null.
        return (objects != null && objects.get(position) instanceof ElectionResult) ? VIEW_DISTRICT : VIEW_PARTY;
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty RecyclerView rather than an exception.
        return objects != null ? objects.size() : 0;
    }
}
