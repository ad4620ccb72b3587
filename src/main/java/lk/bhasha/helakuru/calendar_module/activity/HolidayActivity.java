/*
 * Shows one year's holidays grouped by month. onCreate reads a serialized list of per-month
 * holiday lists and a year from the intent. It wires a RecyclerView to an adapter that shares
 * filteredList by reference. It then fills that list with a header per month, each followed by
 * that month's holidays for the year, and notifies the adapter.
 */
package lk.bhasha.helakuru.calendar_module.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import lk.bhasha.helakuru.activity.ModuleBaseActivity;
import lk.bhasha.helakuru.calendar_module.R;
import lk.bhasha.helakuru.calendar_module.adapter.HolidayListAdapter;
import lk.bhasha.helakuru.calendar_module.model.HolidayList;
import lk.bhasha.helakuru.calendar_module.util.HolidayListItemDecorator;
import lk.bhasha.helakuru.util.Utils;

public class HolidayActivity extends ModuleBaseActivity {

    /**
     * Used only when a "year" extra exists but isn't an int; with no "year" extra at all,
     * currentYear stays 0 and no holiday passes the filter.
     */
    private static final int DEFAULT_YEAR = 2018;
    private ArrayList<HolidayList.BaseHoliday> filteredList;
    /**
     * One inner list per month group, in display order; inner items may carry several years, which
     * is why they are filtered by currentYear.
     */
    private ArrayList<ArrayList<HolidayList.Holiday>> mainHolidayList;
    private int currentYear;

    private HolidayListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holiday);
        // The list must exist before initializeViews hands it to the adapter, and what
        // filterHolidaysByYear adds later only shows after notifyDataSetChanged.
        filteredList = new ArrayList<>();
        getExtrasFromIntent();
        initializeViews();
        filterHolidaysByYear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Initializes views of this activity.
     */
    private void initializeViews() {
        Toolbar toolbar = findViewById(R.id.toolbar_activity_holiday);
        int uiMode = Utils.getDarkModeStatus(this);
        AppCompatDelegate.setDefaultNightMode(uiMode);
        if (uiMode == AppCompatDelegate.MODE_NIGHT_YES) {
            setToolbar(toolbar, getString(R.string.toolbar_title_holidays), Utils.getColor(this, R.color.color_background_back));
        } else {
            setToolbar(toolbar, getString(R.string.toolbar_title_holidays), Utils.getColor(this, lk.bhasha.helakuru.R.color.calendar_color_primary));
        }
        RecyclerView recyclerView = findViewById(R.id.recycler_view_activity_holiday);

        final int border = Utils.getColor(this, R.color.calendar_list_divider);
        final int size = getResources().getDimensionPixelSize(R.dimen.divider_height);
        recyclerView.addItemDecoration(new HolidayListItemDecorator(border, size));


        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter = new HolidayListAdapter(this, filteredList));


    }

    /**
     * Gets extras from the intent and populates fields of this class.
     */
    private void getExtrasFromIntent() {
        if (getIntent().hasExtra("holiday_list")) {
            mainHolidayList = (ArrayList<ArrayList<HolidayList.Holiday>>)
                    getIntent().getSerializableExtra("holiday_list");
        }

        if (getIntent().hasExtra("year")) {
            currentYear = getIntent().getIntExtra("year", DEFAULT_YEAR);
        }
    }

    /**
     * Filter holidays according to the current year.
     */
    private void filterHolidaysByYear() {
        int index = 0;
        for (ArrayList<HolidayList.Holiday> list : mainHolidayList) {

            // Add a Header item at the position of each month.
            filteredList.add(new HolidayList().new MonthHeader(this, index++));

            // Add each item in the list.
            for (HolidayList.Holiday holiday : list) {
                // The year is the last four characters of the date, e.g. "14-01-2018" gives 2018.
                if (currentYear == Integer.valueOf(holiday.getDate().substring(holiday.getDate().length() - 4))) {
                    filteredList.add(holiday);
                }
            }
        }
    }

}
