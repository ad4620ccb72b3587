package lk.bhasha.helakuru.ada_davasa_module;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.StartTest;
import lk.bhasha.helakuru.ada_davasa_module.activity.AstrologyActivity;
import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.helakuru.util.module_utils.ModuleLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The astrology tile, as a user without the astrology subscription (the tests' only user). */
@RunWith(RobolectricTestRunner.class)
public class AstrologyTest {
    private Application app;
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        StartTest.forgetClients();
        app = RuntimeEnvironment.getApplication();
        Utils.getSharedPreference(app, Utils.STORE).edit().putString("selected_language", "en").apply();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    @Test
    public void withoutTheSubscriptionTheUserIsToldAndNothingPlays() {
        String told = app.getString(R.string.astro_msg_not_subscribed);
        tapPlayAndExpectRefusal(openTile(), told);

        // a subscription that has lapsed is refused the same way
        long yesterday = System.currentTimeMillis() - 24 * 3600 * 1000L;
        Utils.getSharedPreference(app, Utils.STORE).edit()
                .putString("astro_activation_status", Utils.encrypt(app, "INACTIVE"))
                .putString("astro_valid_until", Utils.encrypt(app, String.valueOf(yesterday))).apply();
        tapPlayAndExpectRefusal(openTile(), told);
    }

    private void tapPlayAndExpectRefusal(Activity astrology, String told) {
        assertEquals(told, ((TextView) astrology.findViewById(R.id.tv_status_activity_astrology)).getText().toString());
        astrology.findViewById(R.id.btn_play_activity_astrology).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(told, ShadowToast.getTextOfLatestToast());
        assertTrue("no audio service is bound", shadowOf(app).getBoundServiceConnections().isEmpty());
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** The astrology tile (module 10) opened through ModuleLoader. */
    private AstrologyActivity openTile() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Module tile = new Module();
        tile.setId(10);
        tile.setColor("#F9A825");
        ModuleLoader.getInstance(home).openModule(tile, home, null);
        return Robolectric.buildActivity(AstrologyActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }
}
