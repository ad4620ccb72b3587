/*
 * Binds election divisions to tappable list items in one of two modes, chosen by the constructor:
 * a district list that can close a dialog, or a division list. Each bind sets the label straight
 * away. It then queries the local Room database on a new thread and posts the answer back to the
 * UI thread, which either enables the item with a click handler or greys it out. Each constructor
 * sets only one of districtList and divisionList, so onBindViewHolder, which checks districtList
 * first, and getItemCount, which checks divisionList first, pick the same list. Colours come from
 * isDark, which applies the same stored-theme and hour rule as the activities.
 */
package lk.bhasha.helakuru.election_module.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;
import java.util.List;

import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.election_module.R;
import lk.bhasha.helakuru.election_module.config.ElectionConstant;
import lk.bhasha.helakuru.election_module.model.ElectionDivision;
import lk.bhasha.helakuru.election_module.model.ElectionRoomDB;
import lk.bhasha.helakuru.election_module.model.ElectionVoteSummary;
import lk.bhasha.helakuru.election_module.util.DivisionItemViewHolder;
import lk.bhasha.helakuru.election_module.util.ElectionUtils;
import lk.bhasha.helakuru.util.Utils;

public class ElectionDivisionListAdapter extends RecyclerView.Adapter<DivisionItemViewHolder> {
    private final Context mContext;
    private List<ElectionDivision> districtList;
    private final ElectionRoomDB roomDB;
    private final Module module;
    /**
     * Set only by the district-mode constructor; it stays null in division mode, so the click
     * handlers there dismiss nothing.
     */
    private Dialog alertDialog;
    private List<ElectionDivision> divisionList;
    /**
     * Matters only in setItemDisable with a light theme, where it picks a different pair of
     * disabled colours.
     */
    private boolean isDistrictActivity = false;

    /**
     * District mode: divisionList stays null. The dialog may be null; clicks check it before
     * dismissing.
     */
    public ElectionDivisionListAdapter(Context context, List<ElectionDivision> districtList, Module module, Dialog dialog) {
        this.mContext = context;
        this.districtList = districtList;
        this.module = module;
        this.roomDB = ElectionRoomDB.getInstance(context);
        this.alertDialog = dialog;
    }

    /**
     * Division mode: districtList and alertDialog stay null.
     */
    public ElectionDivisionListAdapter(Context context, List<ElectionDivision> divisionList, Module module, boolean isDistrictAct) {
        this.mContext = context;
        this.divisionList = divisionList;
        this.roomDB = ElectionRoomDB.getInstance(context);
        this.module = module;
        this.isDistrictActivity = isDistrictAct;
    }

    @NonNull
    @Override
    public DivisionItemViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.component_division_item, parent, false);
        return new DivisionItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DivisionItemViewHolder holder, final int position) {
        if (districtList != null) {
            // Shows the district name at once; whether the item is enabled is decided only after
            // the database answers.
            final ElectionDivision division = districtList.get(position);
            holder.tvDivisionName.setText(division.getDistrict());

            // Room queries are kept off the main thread. Any stored result for this ed_code, with
            // the second argument "0", enables the item.
            new Thread(() -> {
                int resultCount = roomDB.resultDAO().getDivisionResult(division.getEd_code(), "0").size();
                ((Activity) mContext).runOnUiThread(() -> {
                    // The holder may have been recycled for another row while the query ran. For
                    // example, bound at position 3 but showing position 10 by the time the query
                    // returns, getAdapterPosition gives 10, so the result for 3 is dropped rather
                    // than painted onto the wrong row.
                    if (holder.getAdapterPosition() != position) {
                        return;
                    }
                    if (resultCount > 0) {
                        holder.tvDivisionName.setEnabled(true);
                        setItemEnable(holder);
                        holder.tvDivisionName.setOnClickListener(view -> {
                            Utils.sendActionToAnalytics(mContext, "election_dashboard_view", "select_district", division.getName_en(), division.getId());
                            ElectionUtils.startDistrictActivity(mContext, division.getEd_code(), module);
                            if (alertDialog != null) {
                                alertDialog.dismiss();
                            }
                        });
                    } else {
                        // A disabled view does not call its click listener, so a listener left
                        // over from an earlier bind of this holder cannot fire.
                        holder.tvDivisionName.setEnabled(false);
                        setItemDisable(holder);
                    }
                });
            }).start();
        } else if (divisionList != null) {
            final ElectionDivision division = divisionList.get(position);
            // Any code that contains "PV" anywhere gets the text_top_postal string instead of its
            // name_si value.
            if (division.getCode().contains("PV")) {
                holder.tvDivisionName.setText(mContext.getResources().getString(R.string.text_top_postal));
            } else {
                holder.tvDivisionName.setText(division.getName_si());
            }
            new Thread(() -> {
                // The summary is looked up by district ed_code and division code. A null summary
                // disables the item, and a found summary is the object handed to the detail screen
                // on click.
                ElectionVoteSummary voteSummary = roomDB.summaryDAO().getDivisionResults(division.getEd_code(), division.getCode());
                // This analytics event is sent from the worker thread on every bind, not on a
                // click, and uses the list position as its value.
                Utils.sendActionToAnalytics(mContext, "election_district_view", "select_division", division.getName_en(), position);
                ((Activity) mContext).runOnUiThread(() -> {
                    if (holder.getAdapterPosition() != position) {
                        return;
                    }
                    if (voteSummary != null) {
                        holder.tvDivisionName.setEnabled(true);
                        setItemEnable(holder);
                        holder.tvDivisionName.setOnClickListener(view -> {
                            ElectionUtils.startDetailActivity(mContext, voteSummary, module);
                            if (alertDialog != null) {
                                alertDialog.dismiss();
                            }
                        });
                    } else {
                        holder.tvDivisionName.setEnabled(false);
                        setItemDisable(holder);
                    }
                });
            }).start();
        }
    }

    /**
     * Starts from dark and applies the same rule as the activities. In auto mode hours 18 to 23
     * count as dark and hours 0 to 17 as light; any stored value other than auto or light counts
     * as dark.
     */
    private boolean isDark() {
        boolean isDark = true;

        if (ElectionUtils.getCurrentTheme(mContext) == ElectionConstant.ELECTION_THEME_AUTO) {
            Calendar c = Calendar.getInstance();
            int timeOfDay = c.get(Calendar.HOUR_OF_DAY);

            // Auto theme turns dark after 17:00
            if (timeOfDay > 17) {
                isDark = true;
            } else {
                isDark = false;
            }
        } else {
            if (ElectionUtils.getCurrentTheme(mContext) == ElectionConstant.ELECTION_THEME_LIGHT) {
                isDark = false;
            } else {
                isDark = true;
            }
        }

        return isDark;
    }

    /**
     * Sets the text colour and tints the existing background drawable with SRC_ATOP, so the
     * background keeps its shape and only its colour changes.
     */
    private void setItemEnable(DivisionItemViewHolder holder) {
        if (isDark()) {
            holder.tvDivisionName.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tvDivisionName.getBackground()
                    .setColorFilter(mContext.getResources().getColor(R.color.color_home_dark_recent_layout), PorterDuff.Mode.SRC_ATOP);
        } else {
            holder.tvDivisionName.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.tvDivisionName.getBackground()
                    .setColorFilter(mContext.getResources().getColor(R.color.color_home_light_recent_layout), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * A disabled item in dark theme uses one pair of colours. In light theme isDistrictActivity
     * chooses between two pairs.
     */
    private void setItemDisable(DivisionItemViewHolder holder) {
        if (isDark()) {
            holder.tvDivisionName.setTextColor(mContext.getResources().getColor(R.color.color_text_disable_dark));
            holder.tvDivisionName.getBackground()
                    .setColorFilter(mContext.getResources().getColor(R.color.color_item_bg_disable_dark), PorterDuff.Mode.SRC_ATOP);
        } else {
            if (isDistrictActivity) {
                holder.tvDivisionName.setTextColor(mContext.getResources().getColor(R.color.color_text_disable_light_district_act));
                holder.tvDivisionName.getBackground()
                        .setColorFilter(mContext.getResources().getColor(R.color.color_disable_item_bg_light_district_act), PorterDuff.Mode.SRC_ATOP);
            } else {
                holder.tvDivisionName.setTextColor(mContext.getResources().getColor(R.color.color_text_disable_light));
                holder.tvDivisionName.getBackground()
                        .setColorFilter(mContext.getResources().getColor(R.color.color_disable_item_bg_light), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Checks divisionList first, then districtList, and returns 0 when neither list is set.
     */
    @Override
    public int getItemCount() {
        if (divisionList == null) {
            return districtList == null ? 0 : districtList.size();
        } else {
            return divisionList.size();
        }
    }
}
