/*
 * Drives the election module end to end under Robolectric, against a ReplacementServer started for
 * each test. Each test opens the module's tile through ModuleLoader and lets the home screen fetch
 * and store results. It then follows the intents the screens start into the district, division and
 * detail activities. Checks read the visible text of whole view trees, so they assert what a user
 * would see rather than adapter state. The await helper steps the main looper's clock while real
 * threads finish their work, and offMain moves database reads off the main thread. The static
 * result listener and the shared clients are cleared before and after every test, so nothing from
 * an earlier test receives callbacks.
 */
package lk.bhasha.helakuru.election_module;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import lk.bhasha.helakuru.StartTest;
import lk.bhasha.helakuru.chat_module.utils.ChatMesssaginService;
import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.election_module.activity.ElectionDistrictActivity;
import lk.bhasha.helakuru.election_module.activity.ElectionDivisionActivity;
import lk.bhasha.helakuru.election_module.activity.ElectionHomeActivity;
import lk.bhasha.helakuru.election_module.activity.ElectionResultDetailActivity;
import lk.bhasha.helakuru.election_module.config.ElectionConstant;
import lk.bhasha.helakuru.election_module.config.ElectionDbUtils;
import lk.bhasha.helakuru.election_module.model.ElectionRoomDB;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.helakuru.util.module_utils.ModuleLoader;
import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The election module's jobs, from its tile, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class ElectionTest {
    /**
     * A new server is started for every test. Tests add records to its store before opening
     * screens, so that the app's fetch picks them up.
     */
    private ReplacementServer server;
    private Context app;

    @Before
    public void setUp() {
        // Process-wide clients may still point at the previous test's application or server, so
        // they are dropped before the new server starts.
        StartTest.forgetClients();
        server = ReplacementServer.start();
        app = RuntimeEnvironment.getApplication();
        // a device has an id, which the app check sends
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // The home activity's static listener could still hold a screen from an earlier test.
        // Clearing it keeps pushes from reaching a destroyed activity.
        ElectionHomeActivity.resultReceivedListener = null;
    }

    @After
    public void tearDown() {
        // The listener is cleared again so a home built in this test does not outlive it through
        // the static field.
        ElectionHomeActivity.resultReceivedListener = null;
        StartTest.forgetClients();
        // The server is stopped only after the clients are dropped.
        server.stop();
    }

    @Test
    public void theTileShowsTheIslandCountFromTheServerAndKeepsIt() {
        ElectionHomeActivity home = openTile();
        // three of the five divisions are in; the island's leader with its votes, share and seats
        assertTrue(texts(home).toString(), texts(home).containsAll(List.of("Divisions released: 3 / 5", "109,000", "Seats 30")));
        assertTrue(texts(home).contains("Ilankai Tamil Arasu Kachchi"));
        // kept in the module's database for the district and division screens
        assertEquals(3, (int) offMain(() -> ElectionRoomDB.getInstance(app).resultDAO().getCurrentResultStatus()));
    }

    @Test
    public void aDistrictAndItsDivisionsOpenFromTheHome() {
        ElectionHomeActivity home = openTile();
        home.findViewById(R.id.btn_election_districts).performClick();
        // The districts list sits in a dialog whose rows are bound asynchronously, so the wait is
        // for a district's text, not merely for the dialog to exist.
        await(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog()).contains("Colombo"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.rv_election_districts), "Colombo");
        // next() pops the intent the district tap started, so the built activity gets the real
        // extras. By this point the picker dialog must already be dismissed.
        ElectionDistrictActivity district = Robolectric.buildActivity(ElectionDistrictActivity.class, next(home)).setup().get();
        await(() -> texts(district).containsAll(List.of("Colombo", "71,000", "2 / 3")));
        assertFalse(dialog.isShowing());

        // a division with no result yet stays shut; a counted one opens its detail
        RecyclerView divisions = district.findViewById(R.id.rv_divisions_of_district);
        // Waiting for all three rows first keeps getChildAt(2) from returning null. The third row
        // is the uncounted division, and its name view is disabled.
        await(() -> divisions.getChildCount() == 3 && !divisions.getChildAt(2).findViewById(R.id.tv_division_name).isEnabled());
        // click waits until the matching text view has a click listener, then presses that exact
        // view.
        click(divisions, "බොරැල්ල ආසනය");
        ElectionResultDetailActivity detail = Robolectric.buildActivity(ElectionResultDetailActivity.class, next(district)).setup().get();
        // In "54,000 / 70,000" the first figure is polled votes and the second is electors, the
        // same order as the "46,000 / 60,000" checks built from the summary records below.
        await(() -> texts(detail).containsAll(List.of("Colombo - බොරැල්ල", "30,000", "56.07%", "54,000 / 70,000")));

        // Opened with no intent, the division list shows divisions from more than one district:
        // two from the first district checked and one from the second.
        ElectionDivisionActivity all = Robolectric.buildActivity(ElectionDivisionActivity.class).setup().get();
        await(() -> texts(all).containsAll(List.of("ගම්පහ ආසනය", "බොරැල්ල ආසනය", "කොළඹ උතුර ආසනය")));
    }

    @Test
    public void aResultIsReadAloud() {
        openTile();
        // The detail screen takes the stored summary row as its extra, so the tile must have
        // filled Room first. The codes "02" and "02A" pick the district and the division.
        Intent open = new Intent(app, ElectionResultDetailActivity.class)
                .putExtra(ElectionConstant.EXTRAS_ELECTION_RESULT, offMain(() -> ElectionRoomDB.getInstance(app).summaryDAO().getDivisionResults("02", "02A")));
        ElectionResultDetailActivity detail = Robolectric.buildActivity(ElectionResultDetailActivity.class, open).setup().get();
        await(() -> texts(detail).contains("Gampaha - ගම්පහ"));
        // Robolectric's media player fails on a source it doesn't know, so the raw sound resource
        // is registered with a 100 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.sound),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        // One simulated second lets main-looper work queued while the screen set up run before the
        // button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        detail.findViewById(R.id.fab_election_detail).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The spoken text is read from the last TextToSpeech the app created. The vote count is
        // spoken as the plain digits 38000, not with the grouping separator shown on screen.
        String spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
        assertTrue(spoken, spoken.contains("Gampaha - ගම්පහ") && spoken.contains("National People's Power") && spoken.contains("38000"));
    }

    @Test
    public void aDivisionWithOnePartyOpens() {
        // Ja-Ela is counted with one party's votes only
        server.store.add("election_returns", JsonParser.parseString("{\"ed_code\":\"02\",\"pd_code\":\"02B\",\"time\":\"2024-11-15 04:00:00\","
                + "\"by_party\":[{\"party_code\":\"SJB\",\"votes\":25000}],"
                + "\"summary\":{\"electors\":60000,\"polled\":46000,\"rejected\":1000,\"valid\":45000}}").getAsJsonObject());
        // The tile is opened after the single-party record is added, so its load includes Ja-Ela.
        openTile();
        Intent open = new Intent(app, ElectionResultDetailActivity.class)
                .putExtra(ElectionConstant.EXTRAS_ELECTION_RESULT, offMain(() -> ElectionRoomDB.getInstance(app).summaryDAO().getDivisionResults("02", "02B")));
        ElectionResultDetailActivity detail = Robolectric.buildActivity(ElectionResultDetailActivity.class, open).setup().get();
        await(() -> texts(detail).containsAll(List.of("Gampaha - ජා-ඇල", "25,000", "46,000 / 60,000")));
    }

    @Test
    public void aResultPushUpdatesTheHomeAndItsNotificationOpensTheDivision() {
        ElectionHomeActivity home = openTile();
        // Records the election-result topic as subscribed in the app's store before the push
        // arrives.
        Utils.getSharedPreference(app, Utils.STORE).edit().putString("topics", "[\"lk.bhasha.helakuru.electionresult\"]").apply();
        // Ja-Ela is counted on the server, and its result pushed
        JsonObject jaEla = JsonParser.parseString("{\"ed_code\":\"02\",\"pd_code\":\"02B\",\"time\":\"2024-11-15 04:00:00\","
                + "\"by_party\":[{\"party_code\":\"SJB\",\"votes\":25000},{\"party_code\":\"NPP\",\"votes\":20000}],"
                + "\"summary\":{\"electors\":60000,\"polled\":46000,\"rejected\":1000,\"valid\":45000}}").getAsJsonObject();
        server.store.add("election_returns", jaEla);
        JsonArray pushed = new JsonArray();
        // The pushed entries name only what changed: an "all" entry with an empty district code,
        // and a "pd" entry for 02B. Their by_party arrays are empty, so the figures shown later
        // come from the server record stored above.
        pushed.add(JsonParser.parseString("{\"type\":\"all\",\"time\":\"2024-11-15 04:00:00\",\"ed_code\":\"\",\"by_party\":[]}"));
        pushed.add(JsonParser.parseString("{\"type\":\"pd\",\"time\":\"2024-11-15 04:00:00\",\"ed_code\":\"02\",\"pd_code\":\"02B\",\"by_party\":[]}"));
        JsonObject parameters = new JsonObject();
        parameters.addProperty("type", "election_result");
        // The checksum is the MD5 of four concatenated division codes, one for each division
        // counted once 02B is added. That matches the "4 / 5" the home must then show.
        parameters.addProperty("checksum", ElectionDbUtils.getMd5("01A01B02A02B"));
        parameters.addProperty("tts", false);
        parameters.add("data", pushed);
        Map<String, String> data = new HashMap<>();
        data.put("activity", ElectionResultDetailActivity.class.getName());
        data.put("parameters", parameters.toString());
        data.put("title", "");
        // setupService creates the service and runs its onCreate, as the system would before
        // delivering a message.
        ChatMesssaginService service = Robolectric.setupService(ChatMesssaginService.class);
        // a device receives pushes off the main thread
        offMain(() -> {
            service.onMessageReceived(new RemoteMessage.Builder("election@fcm.example").setData(data).build());
            return null;
        });

        await(() -> texts(home).contains("Divisions released: 4 / 5"));
        // The first notification posted must carry the title "Election results", even though the
        // push's own title is empty.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Election results", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        // Building the detail from the notification's saved content intent checks that tapping it
        // opens the pushed division. The 55.56% is 25,000 of the 45,000 valid votes, rounded to
        // two places.
        ElectionResultDetailActivity detail = Robolectric.buildActivity(ElectionResultDetailActivity.class,
                shadowOf(shown.contentIntent).getSavedIntent()).setup().get();
        await(() -> texts(detail).containsAll(List.of("Gampaha - ජා-ඇල", "25,000", "55.56%")));
    }

    @Test
    public void theLookSwitchesBetweenDarkAndLight() {
        ElectionHomeActivity home = openTile();
        View page = home.findViewById(R.id.scroll_view_activity_election_home);
        // With no theme chosen, the page is painted with the home background colour.
        assertEquals(app.getColor(R.color.color_home_background), ((ColorDrawable) page.getBackground()).getColor());
        // Picking the light item stores the theme. Only a newly built home is then checked for the
        // white background.
        home.onOptionsItemSelected(new RoboMenuItem(ElectionConstant.ELECTION_THEME_LIGHT));
        assertEquals(ElectionConstant.ELECTION_THEME_LIGHT, lk.bhasha.helakuru.election_module.util.ElectionUtils.getCurrentTheme(app));
        ElectionHomeActivity light = Robolectric.buildActivity(ElectionHomeActivity.class).setup().get();
        assertEquals(app.getColor(R.color.white),
                ((ColorDrawable) light.findViewById(R.id.scroll_view_activity_election_home).getBackground()).getColor());
    }

    /** The election tile (module 52) opened through ModuleLoader, its results loaded. */
    private ElectionHomeActivity openTile() {
        // A bare activity acts as the dashboard, so ModuleLoader has something to start the module
        // from. The intent it starts is replayed into the real home screen.
        Activity dashboard = Robolectric.buildActivity(Activity.class).setup().get();
        Module tile = new Module();
        tile.setId(52);
        ModuleLoader.getInstance(dashboard).openModule(tile, dashboard, null);
        ElectionHomeActivity home = Robolectric.buildActivity(ElectionHomeActivity.class, next(dashboard)).setup().get();
        // The test waits for the released-count text, which it treats as the sign that results
        // have loaded.
        await(() -> texts(home).stream().anyMatch(t -> t.startsWith("Divisions released")));
        return home;
    }

    /** Runs work as the app does, off the main thread (Room refuses the main thread). */
    private static <T> T offMain(java.util.concurrent.Callable<T> work) {
        // A one-slot array carries the result out of the lambda, because captured locals must be
        // effectively final. join() makes the worker's write visible here before it is read.
        Object[] out = new Object[1];
        Thread thread = new Thread(() -> {
            try {
                out[0] = work.call();
            } catch (Exception e) {
                // Runnable cannot throw checked exceptions, so the Callable's exception is
                // wrapped.
                throw new IllegalStateException(e);
            }
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        @SuppressWarnings("unchecked") T result = (T) out[0];
        return result;
    }

    private static Intent next(Activity activity) {
        // The test waits until the activity has started something, then pops that intent. Each
        // call therefore consumes one started activity, in order.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void click(RecyclerView list, String text) {
        await(() -> find(list, text) != null && find(list, text).hasOnClickListeners());
        find(list, text).performClick();
    }

    private static View find(View view, String text) {
        // Only an exact match of the whole text counts here, and hidden views are searched too.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void await(BooleanSupplier condition) {
        // There is a 60-second real-time cap. Each round advances the main looper by 100 ms of
        // simulated time, then sleeps 10 ms so background threads can make progress.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static List<String> texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is not visible hides its whole subtree, so its children are not walked
        // either.
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
