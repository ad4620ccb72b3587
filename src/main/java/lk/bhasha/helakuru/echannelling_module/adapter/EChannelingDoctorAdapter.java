/*
 * Lists the sessions of one doctor, choosing between two row layouts by how many days ahead each
 * show date lies. Binding turns a session into a 12-hour start time, the date or a translated
 * remark, the next patient number, and either a month-and-day block or a today/tomorrow label. The
 * display language is read once in the constructor and picks the AM/PM markers, their position and
 * the remark text. Taps reach the listener, and send an analytics event, only for sessions whose
 * remark is "available".
 */
package lk.bhasha.helakuru.echannelling_module.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import lk.bhasha.helakuru.echannelling_module.R;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingSession;
import lk.bhasha.helakuru.util.LanguageUtil;
import lk.bhasha.helakuru.util.TimeFormatter;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

/**
 * available days list adapter for a doctor
 **/

public class EChannelingDoctorAdapter extends RecyclerView.Adapter<EChannelingDoctorAdapter.SessionViewHolder> {

    private final List<EChannelingSession> sessions;
    private OnItemSelectedListener listener;
    private final Context context;
    private final SettRenderingEngine renderingEngine;
    /**
     * Read once at construction, so a later language change is not seen by this adapter. It is
     * empty when unset, which selects the English text everywhere below.
     */
    private final String lang;

    private static final int VIEW_RECENT = 1;
    private static final int VIEW_DEFAULT = 2;

    public EChannelingDoctorAdapter(Context context, List<EChannelingSession> sessions) {
        this.sessions = sessions;
        this.context = context;
        this.renderingEngine = new SettRenderingEngine(context);
        // Opens the preference file that holds the selected language.
        SharedPreferences sharedPreferences = Utils.getSharedPreference(context,
                "72d016bc-e62a-11eb-ba80-0242ac130004");
        lang = sharedPreferences.getString("selected_language", "");
    }

    public void setOnItemClickedListener(OnItemSelectedListener l) {
        this.listener = l;
    }

    @Override
    public SessionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;

        // VIEW_DEFAULT uses the full session row with month and day. VIEW_RECENT gets the layout
        // that carries the today/tomorrow label.
        if(viewType == VIEW_DEFAULT) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.component_echanneling_session_row, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.component_echanneling_session_recent_row, parent, false);
        }

        return new SessionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SessionViewHolder holder, int position) {

        EChannelingSession session = sessions.get(position);
        // Only the remark "available", in any case, counts as bookable. It decides the text
        // colour, the strike-through, the number shown and whether taps do anything.
        boolean available = session.getRemark().toLowerCase().equals("available");
        // Inserting date
        Date date = TimeFormatter.getFormattedDate(Locale.ENGLISH,
                "dd-MM-yyyy", session.getShowDate());

        if(available) {
            // formatting date
            if(date != null) {
                // Formats the date as month name, day and weekday in the device locale, then
                // passes the text through the rendering engine for display.
                holder.txtValue.setText(renderingEngine.getSettString
                        (TimeFormatter.getFormattedDate
                                (Locale.getDefault(), "MMMM dd, EEEE", date)));
            } else {
                holder.txtValue.setText("");
            }

            holder.dash.setVisibility(View.GONE);
            holder.txtValue.setTextColor(ContextCompat.getColor
                    (context, R.color.text_color_sub_title));

        } else {
            // Showing remark
            holder.txtValue.setTextColor(ContextCompat.getColor
                    (context, lk.bhasha.helakuru.R.color.helakuru_red));
            // Remarks are lower-cased before lookup, and a remark with no mapping is shown as
            // given but in lower case.
            if(lang.equals(LanguageUtil.Language.si.toString())) {
                holder.txtValue.setText(getSinhalaRemark
                        (session.getRemark().toLowerCase()));
            } else {
                holder.txtValue.setText(getEnglishRemark
                        (session.getRemark().toLowerCase()));
            }
        }

        // Inserting time

        try {
            // For "14:30" the hour 14 becomes 2 with PM, shown as "2:30 PM" in English or with the
            // marker first in Sinhala. "12:05" keeps hour 12 and is PM. Text with no colon or a
            // non-numeric hour falls into the catch.
            String[] time = session.getTtime().split(":");
            // Formatting to 12-hour format
            int hour = Integer.parseInt(time[0]);
            String ampm;
            if (hour >= 12) {
                if (hour > 12) {
                    hour -= 12;
                }
                if (lang.equals(LanguageUtil.Language.si.toString())) {
                    ampm = "ප.ව.";
                } else {
                    ampm = "PM";
                }
            } else {
                if (lang.equals(LanguageUtil.Language.si.toString())) {
                    ampm = "පෙ.ව.";
                } else {
                    ampm = "AM";
                }
            }
            if (lang.equals(LanguageUtil.Language.si.toString())) {
                holder.txtName.setText(String.format(Locale.getDefault(), "%s %d:%s",
                        ampm, hour, time[1]));
            } else {
                holder.txtName.setText(String.format(Locale.getDefault(), "%d:%s %s",
                        hour, time[1], ampm));
            }

            // Strikes-through for non-active times
            if (!available) {
                // Sets the strike-through flag here and clears it for available sessions, so a
                // recycled row does not keep it.
                holder.txtName.setPaintFlags(holder.txtName.getPaintFlags()
                        | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                holder.txtName.setPaintFlags(holder.txtName.getPaintFlags()
                        & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }

        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            // Clears the time so a recycled row does not show another session's time.
            holder.txtName.setText("");
            e.printStackTrace();
        }

        if(available) {
            // Inserting next number
            holder.txtNo.setText(String.format(Locale.getDefault(), "%1$02d",
                    Integer.parseInt(session.getCountActivePatient()) + 1));
        } else {
            holder.txtNo.setText("-");
        }

        // Inserting date number
        if(getItemViewType(position) == VIEW_DEFAULT) {

            // Fifth-day-or-later rows show month and day; a show date that fails to parse gives a
            // recent row instead.
            holder.txtMonth.setText(renderingEngine.getSettString
                    (TimeFormatter.getFormattedDate
                            (Locale.getDefault(), "MMMM", date)));

            // VIEW_DEFAULT rows always have a parsed date, because an unparsed one gives a day
            // difference of 0 and a recent row.
            String day = TimeFormatter.getFormattedDate(Locale.ENGLISH, "dd", date);
            holder.txtDay.setText(String.format(Locale.getDefault(), "%1$02d",
                    Integer.parseInt(day)));

        } else {

            if(date != null) {
                // A recent row one day ahead is labelled tomorrow. A difference of zero or less is
                // labelled today.
                if(getDaysDifference(date) == 1) {
                    holder.txtDay.setText(context.getString(R.string.echanneling_tomorrow));
                } else {
                    holder.txtDay.setText(context.getString(R.string.echanneling_today));
                }
            }

        }

        // The session and its availability are captured per binding, so the listener receives this
        // row's session.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null && available) {
                Utils.sendActionToAnalytics(context, "channeling_doctor_view",
                        "select_session", session.getShowDate(), 0L);
                listener.onItemClick(session);
            }
        });

    }

    /**
     * Maps lower-cased remark codes to Sinhala-script text and returns unknown codes unchanged.
     */
    private String getSinhalaRemark(String remark) {
        if("available".equals(remark)) {
            return "අංකයක් ලබාගත හැක";
        } else if("full".equals(remark)) {
            return "අංක ලබාදීම අවසන්";
        } else if("not-given".equals(remark)) {
            return "අංක ලබාදී නොමැත";
        } else if("holiday".equals(remark)) {
            return "නිවාඩු දින අංකයන්";
        } else if("web_quota_full".equals(remark)) {
            return "අන්තර්ජාලය හරහා අංක ලබාදීම අවසන්";
        } else if("web_quota_given".equals(remark)) {
            return "අන්තර්ජාලය හරහා අංක ලබාදී නොමැත";
        } else if("web_stop".equals(remark)) {
            return "අන්තර්ජාලය හරහා අංක ලබාගත නොහැක";
        } else if("web-not-given".equals(remark)) {
            return "අන්තර්ජාලය හරහා අංක ලබාදී නොමැත";
        }
        return remark;
    }

    /**
     * English counterpart of the Sinhala mapping; codes it does not list are returned unchanged.
     */
    private String getEnglishRemark(String remark) {
        if("available".equals(remark)) {
            return "Available";
        } else if("full".equals(remark)) {
            return "Channeling Full";
        } else if("not-given".equals(remark)) {
            return "Numbers not given";
        } else if("holiday".equals(remark)) {
            return "Holiday numbers";
        } else if("web_quota_full".equals(remark)) {
            return "Online numbers are finished";
        } else if("web_quota_given".equals(remark)) {
            return "No Online numbers available";
        } else if("web_stop".equals(remark)) {
            return "Online numbers not available";
        }
        return remark;
    }

    @Override
    public int getItemCount() {
        return sessions != null? sessions.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        String date = sessions.get(position).getShowDate();
        // A show date two days ahead gives 2 and the default row. Tomorrow gives 1 and today gives
        // 0, and both use the recent row, as does a date that fails to parse.
        if(getDaysDifference(TimeFormatter.getFormattedDate
                (Locale.ENGLISH, "dd-MM-yyyy", date)) > 1) {
            return VIEW_DEFAULT;
        } else {
            return VIEW_RECENT;
        }
    }

    private int getDaysDifference(Date date) {
        if (date == null) {
            return 0;
        }
        // Both dates are cut to their calendar day first, so the time of day does not change the
        // count. Whole-day division then gives 1 for any time tomorrow.
        Date date1 = removeDayTime(date);
        Date date2 = removeDayTime(new Date(System.currentTimeMillis()));
        // 86,400,000 milliseconds, which still fits in int arithmetic before it widens to long in
        // the division.
        long dayMillis = 24 * 3600 * 1000;
        return (int) ((date1.getTime() - date2.getTime())/dayMillis);
    }

    private Date removeDayTime(Date date) {
        // Formatting with a day-only pattern and parsing the text back drops the hours, minutes
        // and seconds.
        String dateString = TimeFormatter.getFormattedDate("yyyy-MM-dd", date);
        return TimeFormatter.getFormattedDate("yyyy-MM-dd", dateString);
    }

    public interface OnItemSelectedListener {
        void onItemClick(EChannelingSession session);
    }

    class SessionViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout parentView;
        private final TextViewPlus txtName;
        private final TextViewPlus txtValue;
        private final TextView txtNo;
        private final TextView txtDay;
        private final TextViewPlus txtMonth;
        private final View dash;

        /**
         * Rows of both layouts bind through this holder, and txtMonth is filled only for
         * VIEW_DEFAULT rows.
         */
        SessionViewHolder(View itemView) {
            super(itemView);
            this.txtName = (TextViewPlus) itemView.findViewById(R.id.txt_channeling_doctor_row_name);
            this.txtValue = (TextViewPlus) itemView.findViewById(R.id.txt_channeling_doctor_row_value);
            this.txtNo = (TextView) itemView.findViewById(R.id.txt_channeling_doctor_row_no);
            this.txtDay = (TextView) itemView.findViewById(R.id.txt_history_day);
            this.txtMonth = (TextViewPlus) itemView.findViewById(R.id.txt_history_month);
            this.dash = itemView.findViewById(R.id.layout_dash_cut);
        }
    }
}
