/*
 * Tests AuthManager.checkAuth against the replacement server's sdk_apps record for this package.
 * Each test edits that record's fields, runs the check from a BhashaActivity and waits on shared
 * preferences, dialogs or toasts. An allowed app stores the server's AuthKey and shows nothing, a
 * newer forced version shows the update alert, and a blocked status stores Unauthorized with code
 * 403 and a toast.
 */
package lk.bhasha.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app check: allowed, force update and blocked, as the replacement server decides. */
@RunWith(RobolectricTestRunner.class)
public class AuthManagerTest {
    private ReplacementServer server;
    private Activity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        server = ReplacementServer.start();
        activity = Robolectric.buildActivity(BhashaActivity.class).setup().get();
        // The device id the check must send as DID.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        prefs = activity.getSharedPreferences("my_preference", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Lets background work and the main looper run until done; the looper's clock moves by step each round. */
    static void await(Duration step, BooleanSupplier done) throws InterruptedException {
        // Up to 6000 rounds of at least 10 ms each, about a minute; done is checked before every
        // round.
        for (int i = 0; i < 6000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // With Duration.ZERO the clock stays put and only tasks already due run; a positive
            // step lets delayed posts come due.
            shadowOf(Looper.getMainLooper()).idleFor(step);
        }
        // Checked again so a timeout fails here rather than in a later assertion.
        assertTrue(done.getAsBoolean());
    }

    private void setApp(String field, Object value) {
        // The record is found by APP equal to the package name and changed in place; add replaces
        // a field that is already there.
        JsonObject app = server.store.find("sdk_apps", "APP", activity.getPackageName());
        app.add(field, new Gson().toJsonTree(value));
    }

    @Test
    public void allowedAppStoresTheServersKeyAndShowsNothing() throws Exception {
        new AuthManager().checkAuth(activity);
        // pref_ad_object appearing marks the stored response.
        await(Duration.ZERO, () -> prefs.contains("pref_ad_object"));
        // The stored key must equal the AuthKey of the first sdk_instances record.
        assertEquals(server.store.all("sdk_instances").get(0).get("AuthKey").getAsString(), prefs.getString("pref_auth_key", ""));
        assertEquals("device-1", server.last(".*/AppAuthentication").json().getAsJsonObject("AppData").get("DID").getAsString());
        Thread.sleep(100);
        // A short real sleep and 2 s of looper time give any late dialog its chance before
        // asserting that none appeared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void newerForcedVersionShowsTheUpdateAlert() throws Exception {
        // Version 1300 with ForceUpdate true, which the test expects to be newer than the app's
        // own version.
        setApp("AppVersion", 1300);
        setApp("ForceUpdate", true);
        new AuthManager().checkAuth(activity);
        // A 500 ms step, so a dialog posted with a delay comes due.
        await(Duration.ofMillis(500), () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Update available", ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("UPDATE", ((TextView) dialog.findViewById(R.id.btnActionButton)).getText().toString());
    }

    @Test
    public void blockedAppIsMarkedUnauthorized() throws Exception {
        setApp("Status", "blocked");
        new AuthManager().checkAuth(activity);
        await(Duration.ZERO, () -> "Unauthorized".equals(prefs.getString("pref_auth_key", "")));
        // The code 403 goes to pref_auth_code alongside the Unauthorized key.
        assertEquals(403, prefs.getInt("pref_auth_code", 0));
        assertEquals("Unauthorized Version", ShadowToast.getTextOfLatestToast());
    }
}
