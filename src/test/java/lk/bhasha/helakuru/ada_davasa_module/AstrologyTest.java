/*
 * Checks the astrology screen as a user with no subscription, reaching it two ways: through
 * ModuleLoader as the tile does, and through a web link forwarded by the deep-link activity to the
 * dashboard. Either way, tapPlayAndExpectRefusal requires the not-subscribed status text and
 * toast, and that no audio service is bound or started. setUp starts a ReplacementServer and sets
 * the app language to English. tearDown stops the server and restores the JVM default locale that
 * the app changes. waitFor and shows poll the main looper and search view trees while screens load
 * from the server in the background.
 */
package lk.bhasha.helakuru.ada_davasa_module;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import androidx.work.impl.WorkManagerImpl;

import java.util.Locale;
import java.util.function.BooleanSupplier;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.StartTest;
import lk.bhasha.helakuru.activity.BaseDeepLinkActivity;
import lk.bhasha.helakuru.activity.DashboardActivity;
import lk.bhasha.helakuru.ada_davasa_module.activity.AstrologyActivity;
import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.helakuru.util.module_utils.ModuleLoader;
import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The astrology tile, as a user without the astrology subscription (the tests' only user). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AstrologyTest {
    private Application app;
    private ReplacementServer server;
    /**
     * Captured at construction so tearDown can put back the default locale after the app replaces
     * it.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        server = ReplacementServer.start();
        // Called in both setUp and tearDown, so each test begins and ends with StartTest's clients
        // forgotten.
        StartTest.forgetClients();
        app = RuntimeEnvironment.getApplication();
        // The language is stored in the app's Utils.STORE preferences before any screen is built,
        // so the strings compare against the English resources.
        Utils.getSharedPreference(app, Utils.STORE).edit().putString("selected_language", "en").apply();
    }

    @After
    public void tearDown() {
        server.stop();
        StartTest.forgetClients();
        Locale.setDefault(locale);
    }

    @Test
    public void withoutTheSubscriptionTheUserIsToldAndNothingPlays() {
        String told = app.getString(R.string.astro_msg_not_subscribed);
        tapPlayAndExpectRefusal(openTile(), told);

        // a subscription that has lapsed is refused the same way
        long yesterday = System.currentTimeMillis() - 24 * 3600 * 1000L;
        // Both values are written through Utils.encrypt, so the app reads an INACTIVE status with
        // an end time that has already passed.
        Utils.getSharedPreference(app, Utils.STORE).edit()
                .putString("astro_activation_status", Utils.encrypt(app, "INACTIVE"))
                .putString("astro_valid_until", Utils.encrypt(app, String.valueOf(yesterday))).apply();
        tapPlayAndExpectRefusal(openTile(), told);
    }

    @Test
    public void theAdadawasaLinkOpensAstrology() throws Exception {
        // a fresh process: a device id, no WorkManager yet, the manifest's providers started
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1ec7ed0a11ce55");
        // Clearing both WorkManagerImpl static instances means WorkManager is set up again, as it
        // would be in a new process.
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        // Sets the process name to the package name, so the app starts as its main process.
        app.getApplicationInfo().processName = app.getPackageName();
        // Acquiring and closing a client for each provider in the manifest creates those
        // providers, as a real process start does.
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            app.getContentResolver().acquireContentProviderClient(provider.authority).close();
        }
        // Marks the wizard done, so the dashboard shows its home screen instead of the wizard.
        Utils.getSharedPreference(app, Utils.STORE).edit().putBoolean(DashboardActivity.PREF_WIZARD_COMPLETED, true).apply();
        // the home screen has the server's modules
        DashboardActivity first = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The "Weather" tile appearing anywhere in the window shows the server's modules have
        // loaded; the first dashboard is then finished.
        waitFor(() -> shows(first.getWindow().getDecorView(), "Weather"));
        first.finish();

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.typing-app.example/adadawasa"));
        link.setClassName(app, BaseDeepLinkActivity.class.getName());
        // The deep-link activity only forwards the link; the intent it starts is captured and used
        // to build the next dashboard.
        Intent forwarded = shadowOf(Robolectric.buildActivity(BaseDeepLinkActivity.class, link).setup().get()).getNextStartedActivity();
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class, forwarded).setup().get();
        // The dashboard opens astrology from background work, so the test waits until a started
        // activity is recorded.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(AstrologyActivity.class.getName(), opened.getComponent().getClassName());
        tapPlayAndExpectRefusal(Robolectric.buildActivity(AstrologyActivity.class, opened).setup().get(),
                app.getString(R.string.astro_msg_not_subscribed));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 1200 rounds of 50 ms, about 60 s. The condition is checked before each round,
        // and once more in the assertion.
        for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static boolean shows(View view, String text) {
        // contentEquals compares against the CharSequence, so styled text still matches its plain
        // string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        // Searches depth-first through view groups and stops at the first TextView with exactly
        // this text.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    private void tapPlayAndExpectRefusal(Activity astrology, String told) {
        // The refusal must show in the status line before any tap, and then again as a toast after
        // the play tap.
        assertEquals(told, ((TextView) astrology.findViewById(R.id.tv_status_activity_astrology)).getText().toString());
        astrology.findViewById(R.id.btn_play_activity_astrology).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(told, ShadowToast.showedToast(told));
        // Neither a bound connection nor a started service may exist, so nothing started playing.
        assertTrue("no audio service is bound", shadowOf(app).getBoundServiceConnections().isEmpty());
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** The astrology tile (module 10) opened through ModuleLoader. */
    private AstrologyActivity openTile() {
        // A plain Activity serves as host, so the only started activity it records is the one
        // ModuleLoader opens.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Module tile = new Module();
        tile.setId(10);
        tile.setColor("#F9A825");
        // ModuleLoader opens the screen for module id 10, and the intent it starts builds the
        // AstrologyActivity.
        ModuleLoader.getInstance(home).openModule(tile, home, null);
        return Robolectric.buildActivity(AstrologyActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }
}
