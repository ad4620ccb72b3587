/*
 * Shows one month at a time: onCreate wires the views, loads holidays and month colours saved to
 * file, draws the current month, then asks the holiday service for fresh data. showMonth is the
 * one redraw path, called from onCreate, the month-change listener and the service reply; it
 * rebuilds the decorators, the shared monthHolidays list and the toolbar colour from the holidays
 * and monthColors fields. Those two fields are only ever replaced whole, from file or from a good
 * reply, which is also written back to file on a separate thread.
 */
package lk.bhasha.helakuru.calendar_module.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lk.bhasha.helakuru.activity.MainModuleBaseActivity;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.calendar_module.R;
import lk.bhasha.helakuru.calendar_module.adapter.HolidayListAdapter;
import lk.bhasha.helakuru.calendar_module.api.CalendarClient;
import lk.bhasha.helakuru.calendar_module.config.Constants;
import lk.bhasha.helakuru.calendar_module.model.HolidayList;
import lk.bhasha.helakuru.calendar_module.util.EventDecorator;
import lk.bhasha.helakuru.calendar_module.util.HighlightSundayDecorator;
import lk.bhasha.helakuru.calendar_module.util.HolidayDecorator;
import lk.bhasha.helakuru.calendar_module.util.HolidayListItemDecorator;
import lk.bhasha.helakuru.calendar_module.util.PoyaDecorator;
import lk.bhasha.helakuru.util.Utils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The calendar module's home: a month view with Sundays, holidays and Poya days marked and the
 * month's holidays listed below it; the button opens the year's holidays by month. Holidays come
 * from the holiday service and are kept on file for the next start.
 */
public class CalendarActivity extends MainModuleBaseActivity {

    /**
     * Shortcut id shared by isShowShortcutDialog and addShortCut, so both refer to the same
     * shortcut.
     */
    private static final String SHORT_CUT_ID = "calendar_shortcut";

    private MaterialCalendarView calendarView;
    private View tvNoHolidays;
    /**
     * Final because the adapter is given this very list; showMonth refills it in place and
     * notifies, and swapping in a new list would leave the adapter showing the old one.
     */
    private final ArrayList<HolidayList.BaseHoliday> monthHolidays = new ArrayList<>();
    private HolidayListAdapter adapter;
    /**
     * Holidays grouped by month, the outer index being the month the calendar reports; null until
     * the file or the service supplies them, and openYearHolidays refuses to open while it is.
     */
    private ArrayList<ArrayList<HolidayList.Holiday>> holidays;
    /**
     * Per-month toolbar colours from the service; may stay null, in which case the module colour
     * is used.
     */
    private ArrayList<ArrayList<HolidayList.BgImageModel>> monthColors;

    @Override
    protected String getInterstitialAdId() {
        return Constants.INTERSTITIAL_CALENDAR_ACTIVITY;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        toolbar = findViewById(R.id.toolbar_activity_calendar);
        setToolbar(toolbar, getString(R.string.toolbar_title_calendar), Utils.getColor(this, R.color.calendar_color_primary));

        calendarView = findViewById(R.id.calendar_view_activity_calendar);
        calendarView.setOnMonthChangedListener((widget, date) -> showMonth(date));
        tvNoHolidays = findViewById(R.id.tv_no_holidays_activity_calendar);
        RecyclerView recyclerView = findViewById(R.id.recycler_view_activity_calendar);
        recyclerView.addItemDecoration(new HolidayListItemDecorator(Utils.getColor(this, R.color.calendar_list_divider),
                getResources().getDimensionPixelSize(R.dimen.divider_height)));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter = new HolidayListAdapter(this, monthHolidays));
        findViewById(R.id.btn_holidays_activity_calendar).setOnClickListener(v -> openYearHolidays());

        // the holidays kept from the last start show until the service answers
        Object saved = Utils.readFromFile(this, Constants.FILE_HOLIDAYS);
        // instanceof is false for null and for anything but a list, so a missing or unreadable
        // file leaves the field null; the element types are not checked and rest on loadHolidays
        // having written this shape.
        if (saved instanceof ArrayList) holidays = (ArrayList<ArrayList<HolidayList.Holiday>>) saved;
        saved = Utils.readFromFile(this, Constants.FILE_BG_COLOR);
        if (saved instanceof ArrayList) monthColors = (ArrayList<ArrayList<HolidayList.BgImageModel>>) saved;
        // Drawn now so the month shows with whatever was saved; the service reply redraws it.
        showMonth(calendarView.getCurrentDate());
        loadHolidays();
        if (!isProUser) loadBannerAd();
    }

    /**
     * Fetches holidays and colours once per creation; a good reply replaces both fields, saves
     * them and redraws, while a failure keeps whatever was loaded from file.
     */
    private void loadHolidays() {
        CalendarClient client = ServiceGenerator.createService(this, CalendarClient.class);
        client.getHolidays(Constants.URL_HOLIDAYS, Constants.KEY_HOLIDAYS).enqueue(new Callback<HolidayList>() {
            @Override
            public void onResponse(Call<HolidayList> call, Response<HolidayList> response) {
                HolidayList body = response.body();
                // Retrofit gives a null body for a non-success HTTP status; that, a reply without
                // holidays, or one arriving once the activity is finishing changes nothing, so the
                // cached data stays.
                if (body == null || body.getHolidays() == null || isFinishing()) return;
                holidays = body.getHolidays();
                // Replaced even when the reply has no cal_data, which sets monthColors to null and
                // turns the toolbar back to the module colour.
                monthColors = body.getCal_data();
                // Local copies hold this reply's references, so the writer thread saves exactly
                // these lists even if another reply replaces the fields meanwhile.
                final ArrayList<ArrayList<HolidayList.Holiday>> toSave = holidays;
                final ArrayList<ArrayList<HolidayList.BgImageModel>> colorsToSave = monthColors;
                new Thread(() -> {
                    Utils.writeOnFile(CalendarActivity.this, Constants.FILE_HOLIDAYS, toSave);
                    // A reply without colours leaves the colour file as it was, so the next start
                    // may pair new holidays with older colours.
                    if (colorsToSave != null) Utils.writeOnFile(CalendarActivity.this, Constants.FILE_BG_COLOR, colorsToSave);
                }).start();
                // Redraws on the main thread, where Retrofit delivers callbacks on Android, while
                // the file writes run on their own thread.
                showMonth(calendarView.getCurrentDate());
            }

            @Override
            public void onFailure(Call<HolidayList> call, Throwable t) {
                // The no-internet toast shows only when there is nothing, saved or fetched, to
                // display.
                if (holidays == null && !isFinishing()) {
                    Utils.showToast(CalendarActivity.this, lk.bhasha.helakuru.R.string.msg_no_internet, null);
                }
            }
        });
    }

    /** Marks the shown month's Sundays, today, holidays and Poya days, and lists its holidays. */
    private void showMonth(CalendarDay date) {
        // month both indexes holidays and, as month + 1, matches the service's month in
        // setMonthColor.
        int month = date.getMonth();
        // Clearing first is required: decorators added for the previous month would otherwise keep
        // marking its days.
        calendarView.removeDecorators();
        calendarView.addDecorator(new HighlightSundayDecorator(this, month));
        monthHolidays.clear();
        // A month past the end of the list simply lists no holidays.
        if (holidays != null && month < holidays.size()) {
            for (HolidayList.Holiday holiday : holidays.get(month)) {
                Date day = parseDate(holiday.getDate());
                // A month's list can hold dates of several years; only the shown year's are kept,
                // so an entry from another year is neither marked nor listed, and a date that does
                // not parse in Constants.DATE_FORMAT is skipped.
                if (day == null || CalendarDay.from(day).getYear() != date.getYear()) continue;
                monthHolidays.add(holiday);
                // The type may name several kinds separated by commas, as in a,b; types then has
                // two entries, the first picks the colour and the count 2 goes to
                // HolidayDecorator.
                List<String> types = Arrays.asList(String.valueOf(holiday.getType()).split(","));
                // A Poya type anywhere in the list wins: the day gets the Poya mark only, not a
                // coloured holiday mark.
                if (types.contains(Constants.TYPE_POYA_DAY)) {
                    PoyaDecorator poya = new PoyaDecorator(this, month);
                    poya.setDate(day);
                    calendarView.addDecorator(poya);
                } else {
                    calendarView.addDecorator(new HolidayDecorator(this, typeColor(types.get(0)),
                            CalendarDay.from(day), types.size(), month));
                }
            }
        }
        calendarView.addDecorator(new EventDecorator(this, month));
        // The adapter reads monthHolidays directly, so this refresh must follow the refill above.
        adapter.notifyDataSetChanged();
        tvNoHolidays.setVisibility(monthHolidays.isEmpty() ? View.VISIBLE : View.GONE);
        setMonthColor(month);
    }

    /** The toolbar takes the month's colour from the service, the module's colour in the dark. */
    private void setMonthColor(int month) {
        // Starts at the module colour, the fallback when no colour matches or none parses.
        int color = Utils.getColor(this, lk.bhasha.helakuru.R.color.calendar_color_primary);
        if (Utils.getDarkModeStatus(this) == AppCompatDelegate.MODE_NIGHT_YES) {
            color = Utils.getColor(this, R.color.color_background_back);
        } else if (monthColors != null) {
            for (ArrayList<HolidayList.BgImageModel> list : monthColors) {
                for (HolidayList.BgImageModel model : list) {
                    // The service counts months from one, hence month + 1: the calendar's month 0
                    // matches "1". Every list is scanned and the last match that parses wins.
                    if (String.valueOf(month + 1).equals(model.getMonth()) && model.getColor() != null) {
                        try {
                            color = Color.parseColor(model.getColor());
                        } catch (IllegalArgumentException ignored) {
                            // a colour the service wrote wrongly leaves the module's colour
                        }
                    }
                }
            }
        }
        toolbar.setBackgroundColor(color);
    }

    /**
     * Colour comes from the first type only; any type other than bank or mercantile, an unknown
     * one included, gets the public-holiday colour.
     */
    private int typeColor(String type) {
        switch (type) {
            case Constants.TYPE_BANK_HOLIDAY:
                return Utils.getColor(this, R.color.calendar_bank);
            case Constants.TYPE_MERCANTILE_HOLIDAY:
                return Utils.getColor(this, R.color.calendar_mercantile);
            default:
                return Utils.getColor(this, R.color.calendar_public);
        }
    }

    /**
     * A new SimpleDateFormat per call, in Locale.US so the device language does not change how
     * dates parse; null or unparseable input returns null for the caller to skip.
     */
    private static Date parseDate(String date) {
        try {
            return date == null ? null : new SimpleDateFormat(Constants.DATE_FORMAT, Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The shown year's holidays, month by month. */
    private void openYearHolidays() {
        // Without any holidays there is nothing to show, so the user gets the no-internet message
        // instead.
        if (holidays == null) {
            Utils.showToast(this, lk.bhasha.helakuru.R.string.msg_no_internet, null);
            return;
        }
        Intent intent = new Intent(this, HolidayActivity.class);
        intent.putExtra(Constants.EXTRA_CURRENT_YEAR, calendarView.getCurrentDate().getYear());
        // The whole month-indexed list goes, every year included, as a Serializable extra.
        intent.putExtra(Constants.EXTRA_HOLIDAY_LIST, holidays);
        startActivity(intent);
        overridePendingTransition(lk.bhasha.helakuru.R.anim.activity_in, lk.bhasha.helakuru.R.anim.activity_out);
    }

    /** Leaving the calendar the first time offers a home-screen shortcut to it. */
    @Override
    protected void onFinish() {
        SharedPreferences prefs = Utils.getSharedPreference(this, Utils.STORE);
        // Counts how often the shortcut has been offered, starting at 0.
        int attempts = prefs.getInt(Constants.PREF_KEY_ACCESS_ATTEMPT_CALENDAR, 0);
        if (isShowShortcutDialog(SHORT_CUT_ID, attempts)) {
            // Bumped before the offer, so the next call to isShowShortcutDialog sees the new
            // count.
            prefs.edit().putInt(Constants.PREF_KEY_ACCESS_ATTEMPT_CALENDAR, attempts + 1).apply();
            addShortCut(SHORT_CUT_ID, new Intent(this, CalendarShortCutActivity.class), lk.bhasha.helakuru.R.mipmap.ic_launcher,
                    getString(R.string.toolbar_title_calendar));
        }
        super.onFinish();
    }

    private void loadBannerAd() {
        AdView adView = new AdView(this);
        // Size and unit id must be set before loadAd, as the ads library requires.
        adView.setAdSize(Utils.getAdSize(this));
        adView.setAdUnitId(Constants.BANNER_AD_CALENDAR_ACTIVITY);
        ((FrameLayout) findViewById(R.id.ad_view_container_activity_calendar)).addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
