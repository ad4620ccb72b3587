/*
 * Drives the calendar module through Robolectric against a replacement server, opening the tile
 * the way the home screen would, through ModuleLoader, and then reading the views of the activity
 * it builds. A fresh server is started before each test and stopped after it, and cached clients
 * are forgotten at both points so each test's requests reach the current server. Helpers walk the
 * view tree: texts gathers visible text, spans checks how a day cell is styled, and waitFor keeps
 * the main looper running until background loads have shown their results.
 */
package lk.bhasha.helakuru.calendar_module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import lk.bhasha.helakuru.StartTest;
import lk.bhasha.helakuru.calendar_module.activity.CalendarActivity;
import lk.bhasha.helakuru.calendar_module.activity.CalendarShortCutActivity;
import lk.bhasha.helakuru.calendar_module.activity.HolidayActivity;
import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.helakuru.util.module_utils.ModuleLoader;
import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The calendar tile: the month with its holidays marked, the year's holidays by month. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CalendarTest {
    private ReplacementServer server;
    private Context app;
    /**
     * Read when the test instance is created and restored in tearDown, so a locale change made
     * during one test does not carry into later tests.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        server = ReplacementServer.start();
        StartTest.forgetClients();
        app = RuntimeEnvironment.getApplication();
        // English is stored as the chosen language before any screen opens, so the holiday names
        // and month headers asserted below are the English ones.
        Utils.getSharedPreference(app, Utils.STORE).edit().putString("selected_language", "en").apply();
    }

    @After
    public void tearDown() {
        server.stop();
        StartTest.forgetClients();
        Locale.setDefault(locale);
    }

    @Test
    public void theMonthShowsItsHolidaysMarkedAndTheYearListsThemByMonth() {
        CalendarActivity calendar = openTile();
        MaterialCalendarView month = calendar.findViewById(R.id.calendar_view_activity_calendar);
        // Moving the calendar to a month starts the holiday load, and the names appear only after
        // the response is drawn, so the test waits for a known holiday before asserting anything.
        month.setCurrentDate(CalendarDay.from(2026, 11, 1));
        waitFor(() -> texts(calendar).contains("Christmas Day"));
        // Checks the key parameter that the most recent holiday-list request sent to the server.
        assertEquals("YOUR_API_KEY", server.last(".*/holiday-list.php").param("KEY", null));
        assertTrue(texts(calendar).contains("Unduvap Full Moon Poya Day"));
        // This counts occurrences rather than testing for presence, so a Poya day from the
        // following year that leaks into this month's list fails the test.
        assertFalse("December 2027's Poya is not in 2026", Collections.frequency(texts(calendar), "Unduvap Full Moon Poya Day") > 1);
        assertTrue("a holiday has its dot", spans(month, "25", DotSpan.class));
        assertTrue("a Poya day is marked", spans(month, "23", ForegroundColorSpan.class));
        assertTrue("Sundays are marked", spans(month, "20", ForegroundColorSpan.class));
        // Object.class matches every span, so any styling at all on this cell, whether a dot or a
        // colour, fails the check.
        assertFalse("a working day is plain", spans(month, "22", Object.class));

        calendar.findViewById(R.id.btn_holidays_activity_calendar).performClick();
        // Robolectric records the started activity without launching it, so the year view is built
        // from the recorded intent and keeps the extras the calendar put on it.
        Intent list = shadowOf(calendar).getNextStartedActivity();
        Activity year = Robolectric.buildActivity(HolidayActivity.class, list).setup().get();
        List<String> rows = texts(year);
        assertTrue(rows.toString(), rows.containsAll(List.of("January", "Jan 03", "Duruthu Full Moon Poya Day", "December", "Dec 25")));
        // Checks order: the December header sits after the holiday listed before it and above its
        // own entry, which shows each entry is grouped under its month.
        assertTrue(rows.indexOf("Dec 25") > rows.indexOf("December") && rows.indexOf("December") > rows.indexOf("Deepavali Festival Day"));
        // Exactly four rows carry the label, so a Poya day that is dropped, doubled or left
        // unlabelled changes the count.
        assertEquals("the 2026 Poya days carry their label", 4, Collections.frequency(rows, "Poya"));
    }

    @Test
    public void offlineTheHolidaysOfTheLastStartShow() {
        openTile();
        // getFileStreamPath reports length zero for a file that does not exist, so this waits
        // until the first open has written its holiday cache.
        waitFor(() -> app.getFileStreamPath("holidays").length() > 0);
        // the service is out of reach: nothing answers where it was
        String gone = server.url();
        server.stop();
        // The server address now points at a stopped server and the clients are forgotten, so the
        // next open builds clients that cannot connect and must fall back to the cached holidays.
        System.setProperty("app.server", gone);
        StartTest.forgetClients();
        CalendarActivity calendar = openTile();
        ((MaterialCalendarView) calendar.findViewById(R.id.calendar_view_activity_calendar)).setCurrentDate(CalendarDay.from(2026, 3, 1));
        ShadowLooper.idleMainLooper();
        assertTrue(texts(calendar).toString(), texts(calendar).contains("Sinhala and Tamil New Year Day"));
        // A new server is started so that tearDown has a running server to stop.
        server = ReplacementServer.start();
    }

    @Test
    public void leavingTheCalendarPinsItsShortcutWhichOpensIt() {
        // Leaving the calendar with back is the step that pins the shortcut, and exactly one
        // pinned shortcut is expected afterwards.
        openTile().onBackPressed();
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        Activity splash = Robolectric.buildActivity(CalendarShortCutActivity.class, pinned.get(0).getIntent()).setup().get();
        // The looper clock is advanced two seconds so that any delayed forward from the shortcut
        // screen to the calendar has run before the started activity is read.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(CalendarActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** The calendar tile (module 8) opened through ModuleLoader. */
    private CalendarActivity openTile() {
        // A bare activity stands in as the launching screen, and its shadow records the intent
        // that openModule starts.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Module tile = new Module();
        tile.setId(8);
        tile.setColor("#C62828");
        ModuleLoader.getInstance(home).openModule(tile, home, null);
        // openModule only records the start, so the calendar is built from that recorded intent
        // and receives the extras the loader set.
        return Robolectric.buildActivity(CalendarActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Whether a day of the shown month carries a span of the type. */
    private static boolean spans(View view, String day, Class<?> type) {
        // Only a visible day cell whose text equals the day counts. Returning at the match stops
        // the search from reaching cells of hidden or neighbouring months that share the number.
        if (view instanceof CheckedTextView && view.isShown() && day.contentEquals(((TextView) view).getText())) {
            CharSequence text = ((TextView) view).getText();
            // If the cell text is plain and not Spanned, it carries no spans, so the result is
            // false.
            return text instanceof Spanned && ((Spanned) text).getSpans(0, text.length(), type).length > 0;
        }
        boolean found = false;
        if (view instanceof ViewGroup) {
            // found is OR-ed across all children, so a single match anywhere in the subtree is
            // enough.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found |= spans(((ViewGroup) view).getChildAt(i), day, type);
        }
        return found;
    }

    private static void waitFor(BooleanSupplier condition) {
        // Runs at most 1200 rounds with a 50 ms sleep each, which is about a minute. Each round
        // drains the main looper so results posted from background threads are delivered before
        // the condition is checked.
        for (int i = 0; i < 1200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    private static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not visible has its whole subtree skipped, so text in gone or invisible
        // sections never counts.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
