/*
 * Robolectric tests for the dictionary tile: a plain host activity opens module 9 through
 * ModuleLoader, and the started intent is used to build DictionaryActivity, so the tile is
 * launched the way the app launches it. One test types prefixes into the search field and checks
 * the word list and its expanded meanings. The other fires the scheduled word-of-the-day alarm,
 * reads the notification, then simulates a reboot and checks that the daily alarm is set again.
 * The helpers read and tap list rows and poll the main looper until a condition holds. setUp and
 * tearDown reset the static database helper and the default locale around each test, and start and
 * stop the stub server.
 */
package lk.bhasha.helakuru.dictionary_module;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import lk.bhasha.helakuru.StartTest;
import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.dictionary_module.activity.DictionaryActivity;
import lk.bhasha.helakuru.dictionary_module.db.DictionaryDbHelper;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.helakuru.util.module_utils.ModuleLoader;
import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The dictionary tile (module 9): looking words up, and the word of the day. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {
    /**
     * Started in setUp before anything else and stopped last in tearDown.
     */
    private ReplacementServer server;
    private Application app;
    private Locale locale;

    @Before
    public void setUp() {
        server = ReplacementServer.start();
        app = RuntimeEnvironment.getApplication();
        // Saved here so tearDown can restore it, because the test changes the default locale.
        locale = Locale.getDefault();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        StartTest.forgetClients();
        // Nulls the static dbHelper field, so a helper left by an earlier test is not reused.
        ReflectionHelpers.setStaticField(DictionaryDbHelper.class, "dbHelper", null);
        // Written before openTile runs, so it is already stored when the dictionary screen is
        // built; the assertions expect English text.
        Utils.getSharedPreference(app, Utils.STORE).edit().putString("selected_language", "en").apply();
    }

    @After
    public void tearDown() {
        // The helper is closed before its field is nulled, so the open database is not left
        // behind.
        DictionaryDbHelper.getInstance(app).close();
        ReflectionHelpers.setStaticField(DictionaryDbHelper.class, "dbHelper", null);
        Locale.setDefault(locale);
        server.stop();
    }

    @Test
    public void looksWordsUpByPrefixAndExpandsAMeaning() {
        DictionaryActivity dictionary = openTile();
        RecyclerView list = dictionary.findViewById(R.id.recycler_view_fragment_dictionary);
        // Waits for the first load to fill the list, so the later waits see the filtered result
        // rather than the initial one.
        idleUntil(() -> !rows(list).isEmpty());

        dictionary.etSearch.setText("a");
        // The prefix "a" must narrow the list to exactly one row; idleUntil compares the whole
        // list, not just its first row.
        idleUntil(() -> rows(list).equals(List.of("Apple")));
        // Tapping a row adds its meaning as a new row directly below it: [Apple] becomes [Apple,
        // meaning].
        tap(list, "Apple");
        assertEquals(List.of("Apple", "ඇපල්"), rows(list));

        dictionary.etSearch.setText("පො");
        idleUntil(() -> rows(list).equals(List.of("පොඩි", "පොත")));
        tap(list, "පොත");
        // The meaning goes under the tapped row, which is the second of two, so it ends up last.
        assertEquals(List.of("පොඩි", "පොත", "Book"), rows(list));

        dictionary.etSearch.setText("xyz");
        idleUntil(() -> rows(list).isEmpty());
        // Two waits: the list empties first, and only then is the no-data view shown.
        idleUntil(() -> dictionary.findViewById(R.id.tv_no_data).isShown());
        assertEquals("No word found for \"xyz\"", ((TextView) dictionary.findViewById(R.id.tv_no_data)).getText().toString());
    }

    @Test
    public void wordOfTheDayIsNotifiedAndReArmedAfterBoot() throws Exception {
        DictionaryActivity dictionary = openTile();
        AlarmManager alarms = (AlarmManager) dictionary.getSystemService(Context.ALARM_SERVICE);
        // Opening the tile must already have scheduled the word-of-the-day alarm.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);

        // Sending the alarm's PendingIntent directly stands in for the alarm firing.
        alarm.operation.send();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        idleUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Word of the day", shown.extras.getString(Notification.EXTRA_TITLE));
        // The fixed prefix is stripped so that only the word is matched below.
        String word = shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString().replace("Today's word - ", "");
        // a word of the Sinhala list
        assertTrue(word, word.matches("[\\u0D80-\\u0DFF\\u200D]+"));

        // the device restarts at 08:30: its alarms are gone, and the boot re-arms tomorrow's 08:00
        alarms.cancel(alarm.operation);
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Finds the next 08:30 strictly after now. At 09:00 that is tomorrow's 08:30; at 07:00 it
        // is today's.
        Calendar now = Calendar.getInstance();
        Calendar half = (Calendar) now.clone();
        half.set(Calendar.HOUR_OF_DAY, 8);
        half.set(Calendar.MINUTE, 30);
        if (!half.after(now)) half.add(Calendar.DAY_OF_MONTH, 1);
        // Moves the clock forward to that moment, so "now" reads 08:30 when the boot broadcast
        // arrives.
        ShadowSystemClock.advanceBy(Duration.ofMillis(half.getTimeInMillis() - now.getTimeInMillis()));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Runs the boot receiver, which is queued on the main looper.
        ShadowLooper.idleMainLooper();
        alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        Calendar due = Calendar.getInstance();
        due.setTimeInMillis(alarm.getTriggerAtMs());
        // With the clock at 08:30, an 08:00 trigger that is still in the future must be the next
        // day, repeating once a day.
        assertEquals(8, due.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, due.get(Calendar.MINUTE));
        assertTrue(due.getTimeInMillis() > System.currentTimeMillis());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
    }

    private DictionaryActivity openTile() {
        // A bare Activity is used as the host, so the only screen it starts is the one openModule
        // launches.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Module tile = new Module();
        tile.setId(9);
        ModuleLoader.getInstance(home).openModule(tile, home, null);
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        // The captured intent is passed to the builder, so any extras set by openModule reach
        // DictionaryActivity.
        return Robolectric.buildActivity(DictionaryActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** The words and meanings the list shows, top down. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView word = list.getChildAt(i).findViewById(R.id.tv_word);
            if (word != null) rows.add(word.getText().toString());
        }
        return rows;
    }

    /**
     * Clicks the first attached row whose word matches, then idles once so the click's effect is
     * applied. The test fails if no row matches.
     */
    private static void tap(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView word = row.findViewById(R.id.tv_word);
            if (word != null && word.getText().toString().equals(text)) {
                row.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        fail("no row " + text);
    }

    /**
     * Polls the condition, running the main looper and sleeping 5 ms between checks so work on
     * other threads can post its results. After 12000 rounds (at least 60 s) the test fails.
     */
    private static void idleUntil(BooleanSupplier done) {
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i > 12000) fail("timed out");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt while sleeping is turned into an unchecked exception, so the helper
                // needs no throws clause.
                throw new IllegalStateException(e);
            }
        }
    }
}
