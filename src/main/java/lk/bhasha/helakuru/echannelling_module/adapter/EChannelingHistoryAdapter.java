/*
 * Shows channelling history entries in a RecyclerView, picking a full or placeholder row for each
 * item by whether it has a booked date, and an appointment-style or history-style layout by the
 * mode given to the constructor. Binding fills the title-cased doctor name, or a mode-specific
 * fallback message when there is none. In recent mode it also fills the month, the day and a
 * zero-padded appointment number. The hospital name comes from the item itself or, failing that,
 * from a background database lookup whose result is posted to the UI thread only if the holder
 * still shows the same item. Taps hand the item to an optional listener.
 */
package lk.bhasha.helakuru.echannelling_module.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;

import lk.bhasha.helakuru.echannelling_module.R;
import lk.bhasha.helakuru.echannelling_module.db.EChannelingDatabase;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingHistory;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingHospital;
import lk.bhasha.helakuru.util.TimeFormatter;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.SettUtil;
import lk.bhasha.sdk.views.TextViewPlus;

public class EChannelingHistoryAdapter extends RecyclerView.Adapter<EChannelingHistoryAdapter.HistoryHolder> {

    /**
     * Mode values for the view field; the shown code compares only against VIEW_RECENT, so every
     * other value, VIEW_FAVOURITE included, selects the history-style layouts and skips the date
     * and number fields.
     */
    static final int VIEW_RECENT = 1;
    static final int VIEW_FAVOURITE = 2;
    static final int VIEW_RECENT_DUMMY = 3;
    static final int VIEW_FAVOURITE_DUMMY = 4;

    public interface OnItemClickListener {
        void onItemClick(EChannelingHistory history);
    }

    /**
     * Display mode fixed at construction; it picks layouts and decides which fields are bound,
     * separately from each row's view type.
     */
    private final int view;
    private final List<EChannelingHistory> histories;
    private final Activity activity;
    private final SettRenderingEngine renderingEngine;

    /**
     * Read only when a click happens, so it may be set or replaced at any time; while it is null,
     * clicks are ignored.
     */
    private OnItemClickListener listener;

    void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    EChannelingHistoryAdapter(Activity activity, List<EChannelingHistory> histories, int view){
        this.histories = histories;
        this.view = view;
        this.activity = activity;
        // One engine per adapter; month names and fallback messages pass through its getSettString
        // before display.
        this.renderingEngine = new SettRenderingEngine(activity);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for an item with a booked date and 0 without; onCreateViewHolder tests these
        // raw values, not the VIEW_ constants.
        return histories.get(position).getBookedDate() != null ? 1 : 0;
    }

    @NonNull
    @Override
    public HistoryHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Layout depends on both row type and mode: a VIEW_FAVOURITE adapter with an item whose
        // booked date is null gets type 0 and the history dummy row, while a VIEW_RECENT item with
        // a date gets the appointment row.
        int layout;
        if(i == 1){
            layout = view == VIEW_RECENT ? R.layout.component_channeling_appointment_row : R.layout.component_channeling_history_row;
        }
        else{
            layout = view == VIEW_RECENT ? R.layout.component_channeling_appointment_dummy_row : R.layout.component_channeling_history_dummy_row;
        }

        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(layout, viewGroup, false);
        return new HistoryHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final HistoryHolder historyHolder, final int i) {
        // A missing doctor name is replaced by a mode-specific message, so placeholder rows still
        // show text.
        if(histories.get(i).getDocName() != null){
            historyHolder.txtName.setText(Utils.setTitleCase(histories.get(i).getDocName()));
        }
        else{
            if(view == VIEW_RECENT){
                historyHolder.txtName.setText(renderingEngine.getSettString(activity.getString(R.string.echanneling_no_recent_channeling)));
            }
            else{
                historyHolder.txtName.setText(renderingEngine.getSettString(activity.getString(R.string.echanneling_no_previous_channeling)));
            }
        }

        // Month, day and number are bound only in recent mode; each is cleared when its value is
        // absent, so a recycled holder shows nothing stale.
        if(VIEW_RECENT == view) {
            if (histories.get(i).getBookedDate() != null) {
                historyHolder.txtMonth.setText(renderingEngine.getSettString(TimeFormatter.getFormattedDate("MMMM", histories.get(i).getBookedDate())));
            }
            else {
                historyHolder.txtMonth.setText("");
            }

            if (histories.get(i).getBookedDate() != null) {
                historyHolder.txtDay.setText(TimeFormatter.getFormattedDate("dd", histories.get(i).getBookedDate()));
            }
            else {
                historyHolder.txtDay.setText("");
            }

            // An id of 0 counts as absent; otherwise the second setText is the one that shows,
            // padding to two digits, so 7 appears as 07 while 123 stays 123.
            if (histories.get(i).getAppointmentId() != 0) {
                historyHolder.txtNo.setText(String.valueOf(histories.get(i).getAppointmentId()));
                historyHolder.txtNo.setText(String.format(Locale.getDefault(), "%1$02d", histories.get(i).getAppointmentId()));
            }
            else {
                historyHolder.txtNo.setText("");
            }
        }

        String hospitol_name = histories.get(i).getHospitol_name();

        final EChannelingHistory history = histories.get(i);
        // The item becomes the tag so the background lookup below can tell whether this holder
        // still shows the same item when the result comes back.
        historyHolder.txtDetails.setTag(history);
        if(hospitol_name != null) {
            historyHolder.txtDetails.setText(hospitol_name);
        }
        else{
            // Cleared first so a recycled holder does not keep the previous row's hospital while
            // the lookup runs.
            historyHolder.txtDetails.setText("");
            // Each such bind starts a new thread, keeping the database query off the UI thread; a
            // result is only applied through runOnUiThread.
            Thread thread = new Thread(() -> {
                EChannelingHospital data = EChannelingDatabase.getInstance(historyHolder.txtDetails.getContext()).getHospitalDAO().getHospitalInfo(history.getHospitalId());
                // If the lookup finds no hospital, the detail text stays empty.
                if(data != null){
                    activity.runOnUiThread( ()->{
                        // Reference comparison: if the holder was rebound to another item
                        // meanwhile, its tag has changed and this late result is dropped.
                        if (historyHolder.txtDetails.getTag() == history) {
                            historyHolder.txtDetails.setText(data.getHospital());
                        }
                    });
                }
            });
            thread.start();
        }


        // The handler captures the bind position i and reads the list again at click time, so it
        // depends on the list not shifting without a rebind.
        historyHolder.itemView.setOnClickListener( view -> {
            if (listener != null) {
                listener.onItemClick(histories.get(i));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty.
        return histories == null ? 0 : histories.size();
    }

    /**
     * Inner class so the constructor can reach the adapter's activity for the custom font; views
     * are looked up once for each inflated row.
     */
    class HistoryHolder extends RecyclerView.ViewHolder{

        private final TextView txtName, txtDetails, txtDay, txtNo;
        private final TextViewPlus txtMonth;

        HistoryHolder(@NonNull View itemView) {
            super(itemView);
            this.txtName = itemView.findViewById(R.id.txt_history_name);
            txtName.setTypeface(SettUtil.getCustomFont(activity));
            this.txtDetails = itemView.findViewById(R.id.txt_history_detail);
            this.txtMonth = itemView.findViewById(R.id.txt_history_month);
            this.txtDay = itemView.findViewById(R.id.txt_history_day);
            this.txtNo = itemView.findViewById(R.id.txt_echanneling_appointment_no_value);
        }
    }
}
