/*
 * Gives the Sithalu tests a common Robolectric setup. Before each test it clears process-wide
 * singletons, starts the replacement server, signs in through FirebaseAuth and adds to the
 * server's sithalu_users store an active user 10 whose fid is the signed-in uid. After each test
 * it signs out, clears the same state and stops the server, so no client, database or feed choice
 * carries into the next test. Subclasses call registered() so the home screen links that user,
 * then drive screens and wait with await, which runs the main looper and the clock until a
 * condition holds. texts, shows, clickInDialog, last and pickImage read and drive what those
 * screens show.
 */
package lk.bhasha.helakuru.sithulu_module;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import lk.bhasha.helakuru.api.ApiUtil;
import lk.bhasha.helakuru.sithulu_module.activity.SithaluDashboardActivity;
import lk.bhasha.helakuru.sithulu_module.adapter.SithaluDashboardAdapter;
import lk.bhasha.helakuru.sithulu_module.db.SithaluRoomDB;
import stubserver.ReplacementServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the Sithalu tests share: the replacement server, a signed-in app user that the server
 * knows as the active Sithalu user 10, and waiting for the screens and the server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SithaluTest {
    /**
     * Started fresh in each signIn and stopped in stop; subclasses read its store and its recorded
     * requests.
     */
    protected ReplacementServer server;
    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        // spinners report a selection as a device does (only when it changes), not on every setSelection
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Cleared before the server starts, so clients and a database built in an earlier test
        // cannot point at that test's application or server.
        forgetProcessState();
        server = ReplacementServer.start();
        // Base64url without padding, the encoding of a JWT part; the claims give sub tester and
        // name Test User.
        String claims = Base64.getUrlEncoder().withoutPadding().encodeToString(
                "{\"sub\":\"tester\",\"name\":\"Test User\"}".getBytes(StandardCharsets.UTF_8));
        // The id token is three dot-joined parts with the claims in the middle; the returned task
        // is not waited on before the uid is read below.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("h." + claims + ".s", null));
        // commit writes synchronously, so the push token is stored before any screen reads it.
        app.getSharedPreferences("my_preference", 0).edit().putString("pref_instant_token", "push-token").commit();
        JsonObject user = JsonParser.parseString("{\"uid\":10,\"nm\":\"Test User\",\"active\":true}").getAsJsonObject();
        // The fid ties the server's user 10 to the signed-in uid; registered() waits until the app
        // holds 10 as its Sithalu id.
        user.addProperty("fid", FirebaseAuth.getInstance().getUid());
        server.store.add("sithalu_users", user);
    }

    @After
    public void stop() {
        // Cleared so the spinner behaviour does not reach other test classes run in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        FirebaseAuth.getInstance().signOut();
        // Cleared again afterwards so the next test, even one outside this class, starts without
        // this test's singletons.
        forgetProcessState();
        server.stop();
    }

    /** The process-wide clients, the database and the feed choice belong to one test's application. */
    private static void forgetProcessState() {
        lk.bhasha.helakuru.StartTest.forgetClients();
        // Nulling the Room singleton makes the next getInstance build a database for the new
        // test's application.
        ReflectionHelpers.setStaticField(SithaluRoomDB.class, "instance", null);
        // type is static, so a feed choice made in one test would otherwise become the starting
        // feed of the next.
        SithaluDashboardActivity.type = SithaluDashboardAdapter.VIEW_ALL;
    }

    /** Registers the signed-in user with Sithalu as the app does on first opening the home screen. */
    protected void registered() {
        // setup runs create, start and resume; registration finishes asynchronously, hence the
        // await.
        Robolectric.buildActivity(SithaluDashboardActivity.class).setup();
        await(() -> ApiUtil.getSithaluUserId(app) == 10);
    }

    /**
     * Runs main-looper tasks and moves the Robolectric clock in rounds of 100 ms, checking done
     * after each round, and fails after 60 s of wall time; background threads progress during the
     * 20 ms sleep between rounds.
     */
    protected static void await(BooleanSupplier done) {
        // The deadline uses real time, not the app's clock, which this loop itself advances.
        long deadline = System.nanoTime() + Duration.ofSeconds(60).toNanos();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (System.nanoTime() < deadline) {
            // 100 ms of the app's time a task at a time: a loading shimmer on screen draws frame
            // after frame, each one moving the clock on, so idling the looper would never end
            long end = SystemClock.uptimeMillis() + 100;
            // The cap of 500 tasks ends a round even when tasks keep posting new ones that fall
            // due before end.
            for (int i = 0; i < 500; i++) {
                Duration next = main.getNextScheduledTaskTime();
                // A zero time means the queue is empty; a task due after end waits for a later
                // round. With uptime 1000 and end 1100, a task due at 1150 is left for the next
                // round.
                if (next.isZero() || next.toMillis() > end) break;
                main.runOneTask();
            }
            // runOneTask may already have moved the clock to a task's time, so only what is left
            // of the 100 ms is added.
            if (SystemClock.uptimeMillis() < end) ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** The texts shown by the rows of a list, laid out on a phone-sized screen. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // Measures and lays out at 1080 by 4000 pixels so a RecyclerView binds rows to read; a
        // list never laid out has no row views.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        collect(root, out);
        return out;
    }

    /**
     * Walks depth first in child order; a view that is not VISIBLE is skipped with all its
     * children, and empty texts are left out.
     */
    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * Matches substrings, so shows(feed, "garden") is true for a row reading My garden today;
     * every call lays the view out again.
     */
    protected static boolean shows(View root, String text) {
        for (String t : texts(root)) if (t.contains(text)) return true;
        return false;
    }

    /** Clicks the view with the id in the last dialog or bottom sheet shown. */
    protected static void clickInDialog(int id) {
        // Throws NullPointerException if no dialog has been shown or the id is not in the latest
        // one.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    protected static JsonObject last(ReplacementServer server, String pathRegex) {
        ReplacementServer.Request r = server.last(pathRegex);
        // A null request fails naming the pattern instead of a NullPointerException in json().
        assertTrue("no request for " + pathRegex, r != null);
        return r.json();
    }

    /** Answers the activity's gallery request with a small picture, passed through the crop screen. */
    protected static void pickImage(Activity activity) throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        // The activity must already have started the picker for result;
        // getNextStartedActivityForResult consumes that record.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        File file = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 300 by 200 ARGB_8888 bitmap written as PNG into the cache gives the cropper
            // a real file to decode.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The answer's data Uri points at that file; the activity is expected to start the crop
        // screen for result next.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // The crop screen runs for real on the activity's own intent, and the result it set is
        // handed back unchanged.
        shadow.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }
}
