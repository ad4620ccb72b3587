/*
 * Binds a shared list of month headers and holidays to RecyclerView rows. getItemViewType picks
 * the row type from each item's class, except under CalendarActivity where every row is a holiday,
 * so that caller must pass holidays only. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder dispatches to the holiday or header binder. Holiday rows get a formatted month
 * and day, a description in the stored language rendered through SettRenderingEngine, and one
 * visible badge per type code. The list is held by reference, so items the caller adds appear
 * after it notifies the adapter.
 */
package lk.bhasha.helakuru.calendar_module.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import lk.bhasha.helakuru.calendar_module.R;
import lk.bhasha.helakuru.calendar_module.activity.CalendarActivity;
import lk.bhasha.helakuru.calendar_module.model.HolidayList;
import lk.bhasha.helakuru.util.LanguageUtil;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.util.AppHandler;
import lk.bhasha.sdk.views.TextViewPlus;

public class HolidayListAdapter extends RecyclerView.Adapter {

    /**
     * View type codes; any type other than HOLIDAY_TYPE inflates a month header row.
     */
    private static final int MONTH_HEADER_TYPE = 2000;
    public static final int HOLIDAY_TYPE = 1000;

    private final Context mContext;
    private final ArrayList<HolidayList.BaseHoliday> holidayList;

    /**
     * Renders the Sinhala or English descriptions and the header titles; created once per adapter
     * and reused for every bind.
     */
    private final SettRenderingEngine sett;

    public HolidayListAdapter(Context mContext, ArrayList<HolidayList.BaseHoliday> holidayList) {
        this.mContext = mContext;
        this.holidayList = holidayList;
        sett = new SettRenderingEngine(mContext);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == HOLIDAY_TYPE) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.component_holiday_row, parent, false);
            return new HolidayItemViewHolder(itemView, mContext);
        } else {
            View headerView = LayoutInflater.from(mContext).inflate(R.layout.component_month_header_row, parent, false);
            return new MonthHeaderViewHolder(headerView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder class, not the position, decides which binder runs, matching the type chosen
        // in getItemViewType.
        if (holder instanceof HolidayItemViewHolder) {
            setDataToHolidayItems((HolidayItemViewHolder) holder);
        } else {
            setDataToMonthHeaders((MonthHeaderViewHolder) holder);
        }
    }

    @Override
    public int getItemCount() {
        // One row per list item, headers included.
        return holidayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (mContext instanceof CalendarActivity) {
            return HOLIDAY_TYPE;
        } else {
            return holidayList.get(position) instanceof HolidayList.MonthHeader ? MONTH_HEADER_TYPE : HOLIDAY_TYPE;
        }
    }

    /**
     * Sets data to bind holiday items.
     *
     * @param holder The {@link HolidayItemViewHolder} to be bind with holiday items.
     */
    private void setDataToHolidayItems(HolidayItemViewHolder holder) {
        // The item is looked up by the holder's adapter position and must be a Holiday, since
        // getItemViewType chose this row type for it.
        HolidayList.Holiday holiday = (HolidayList.Holiday) holidayList.get(holder.getAdapterPosition());

        String[] dateParts = getMonthAndDayFromDate(holiday.getDate());
        String holidayDesc;
        // The language choice comes from a named preference file; when unset, Sinhala is assumed,
        // and any other stored value selects the English description.
        SharedPreferences prefs = Utils.getSharedPreference(mContext, "72d016bc-e62a-11eb-ba80-0242ac130004");
        String currentLang = prefs.getString("selected_language", LanguageUtil.Language.si.toString());
        if (currentLang.equals(LanguageUtil.Language.si.toString())) {
            holidayDesc = sett.getSettString(holiday.getDesc_si());
        } else {
            holidayDesc = sett.getSettString(holiday.getDesc_en());
        }
        // A date that fails to parse still shows its description, with the no-data text in place
        // of the month and day.
        if (dateParts != null) {
            holder.tvMonth.setText(String.format(mContext.getString(R.string.tv_holiday_description), dateParts[0], dateParts[1]));
            holder.tvDescription.setText(holidayDesc);
        } else {
            holder.tvMonth.setText(mContext.getString(R.string.tv_holiday_no_data));
            holder.tvDescription.setText(holidayDesc);
        }
        // Badges are hidden first because recycled holders keep the visibility left by their
        // previous holiday.
        hideColoredTextViews(holder);

        // Sets colored holiday type texts according to the holiday's type codes.
        setHolidayType(holder, holiday);
    }

    /**
     * Sets data to bind month headers.
     *
     * @param holder The {@link MonthHeaderViewHolder} to be bind with month headers.
     */
    private void setDataToMonthHeaders(MonthHeaderViewHolder holder) {
        HolidayList.MonthHeader monthHeader = (HolidayList.MonthHeader)
                holidayList.get(holder.getAdapterPosition());
        // Header titles go through the same rendering engine as holiday descriptions.
        holder.tvHeaderTitle.setText(sett.getSettString(monthHeader.getTitle()));
    }

    /**
     * Hides all the colored text views with holiday types.
     *
     * @param holder The {@link HolidayItemViewHolder} with holiday type texts.
     */
    private void hideColoredTextViews(HolidayItemViewHolder holder) {
        holder.tvPoyaDay.setVisibility(View.GONE);
        holder.tvBankHoliday.setVisibility(View.GONE);
        holder.tvPublicHoliday.setVisibility(View.GONE);
        holder.tvMercantileHoliday.setVisibility(View.GONE);
    }

    /**
     * Sets colored holiday type texts according to the holiday's comma separated type codes.
     *
     * @param holder  The {@link HolidayItemViewHolder} with holiday type texts.
     * @param holiday The {@link HolidayList.Holiday} whose types are shown.
     */
    private void setHolidayType(HolidayItemViewHolder holder, HolidayList.Holiday holiday) {
        String type = holiday.getType();
        // Codes are split on bare commas with no trimming, so "P,B" shows the public and bank
        // badges while " B" matches nothing; unknown codes are ignored.
        String[] types = type.split(",");
        for (String stringType : types) {
            switch (stringType) {
                case "PD":
                    holder.tvPoyaDay.setVisibility(View.VISIBLE);
                    break;
                case "B":
                    holder.tvBankHoliday.setVisibility(View.VISIBLE);
                    break;
                case "P":
                    holder.tvPublicHoliday.setVisibility(View.VISIBLE);
                    break;
                case "M":
                    holder.tvMercantileHoliday.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Gets month and the day from the holiday date.
     *
     * @param date Holiday date.
     * @return Month and the day in a String array.
     */
    private String[] getMonthAndDayFromDate(String date) {
        String[] dateParts;
        // The array is indexed by Calendar.MONTH, which runs from 0 for January to 11 for
        // December.
        String[] months = mContext.getResources().getStringArray(R.array.months_short);
        // Expects day-month-year with dashes, the same layout from which HolidayActivity takes the
        // year.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Date holidayDate = sdf.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(holidayDate);
            String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
            // Pads single-digit days, e.g. "05-01-2018" yields months[0] and "05".
            day = day.length() == 1 ? "0" + day : day;
            dateParts = new String[]{months[calendar.get(Calendar.MONTH)], day};
        } catch (ParseException e) {
            e.printStackTrace();
            // Null tells setDataToHolidayItems to show the no-data text.
            dateParts = null;
        }
        return dateParts;
    }

    /**
     * Holds the row's date, description and four type badges, looked up once per inflated row.
     */
    private static class HolidayItemViewHolder extends RecyclerView.ViewHolder {

        private final TextViewPlus tvMonth;
        private final TextViewPlus tvDescription;
        private final TextView tvPublicHoliday;
        private final TextView tvBankHoliday;
        private final TextView tvMercantileHoliday;
        private final TextView tvPoyaDay;

        HolidayItemViewHolder(View itemView, Context context) {
            super(itemView);
            tvMonth = itemView.findViewById(R.id.tv_month_component_holiday_row);
            tvDescription = itemView.findViewById(R.id.tv_description_component_holiday_row);
            tvPublicHoliday = itemView.findViewById(R.id.tv_public_holiday_component_holiday_row);
            tvBankHoliday = itemView.findViewById(R.id.tv_bank_holiday_component_holiday_row);
            tvMercantileHoliday = itemView.findViewById(R.id.tv_mercantile_holiday_component_holiday_row);
            tvPoyaDay = itemView.findViewById(R.id.tv_poya_day_component_holiday_row);
            // Caps the description at the screen width less the AMOUNT_TO_REDUCE dimension,
            // computed once when the holder is created.
            tvDescription.setMaxWidth(AppHandler.getWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.AMOUNT_TO_REDUCE));
            tvDescription.requestLayout();

        }
    }

    /**
     * Holds the single title view of a month header row.
     */
    private static class MonthHeaderViewHolder extends RecyclerView.ViewHolder {

        private final TextViewPlus tvHeaderTitle;

        MonthHeaderViewHolder(View itemView) {
            super(itemView);
            tvHeaderTitle = itemView.findViewById(R.id.tv_header_title_component_month_header_row);
        }

    }
}
