/*
 * Posts a push payload through NotificationBuilder under Robolectric and checks the result against
 * a ReplacementServer started in each test. The first test reads the shown notification back from
 * the shadow NotificationManager by its push id. It then opens the activity named by the
 * notification's content intent and expects two records in the server's sdk_push_stats collection,
 * in order, each carrying the push id and the auth key stored in shared preferences beforehand.
 * The second test adds a thumb URL and only checks that the notification still appears. Each test
 * stops its server in finally, so a failed assertion does not leave the server running.
 */
package lk.bhasha.sdk;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import lk.bhasha.sdk.util.NotificationBuilder;
import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push shown by the notification builders sends its view statistic, and opened through BhashaActivity its click statistic. */
@RunWith(RobolectricTestRunner.class)
public class PushStatsTest {

    @Test
    public void shownAndOpenedPushSendsItsViewAndClickStatistics() throws Exception {
        ReplacementServer server = ReplacementServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The auth key is written before the push is built, because every statistic checked at
            // the end must carry this value as authKey.
            app.getSharedPreferences("my_preference", Context.MODE_PRIVATE).edit().putString("pref_auth_key", "key-1").apply();
            Map<String, String> push = new HashMap<>();
            push.put("push_id", "42");
            push.put("title", "නව පුවත්");
            push.put("body", "අද දින ප්‍රවෘත්ති");
            push.put("activity", BhashaActivity.class.getName());
            // A sticky value of "1" is what the FLAG_ONGOING_EVENT assertion below expects to
            // switch on.
            push.put("sticky", "1");
            new NotificationBuilder(app, push).build();
            // Runs the main-looper work queued by build(), including tasks delayed by up to one
            // second, before the notification manager is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

            Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(42);
            assertEquals("නව පුවත්", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
            Intent opened = shadowOf(shown.contentIntent).getSavedIntent();
            assertEquals(BhashaActivity.class.getName(), opened.getComponent().getClassName());

            // Waiting for the first record before opening the activity fixes the order of the
            // records. Index 0 must have TYPE "1" and index 1 TYPE "2", as the loop checks: i = 0
            // gives "1" and i = 1 gives "2".
            AuthManagerTest.await(Duration.ZERO, () -> !server.store.all("sdk_push_stats").isEmpty());
            Robolectric.buildActivity(BhashaActivity.class, opened).setup();
            AuthManagerTest.await(Duration.ZERO, () -> server.store.all("sdk_push_stats").size() == 2);
            for (int i = 0; i < 2; i++) {
                JsonObject stat = server.store.all("sdk_push_stats").get(i);
                assertEquals("42", stat.get("PUSH_ID").getAsString());
                assertEquals(String.valueOf(i + 1), stat.get("TYPE").getAsString());
                assertEquals("key-1", stat.get("authKey").getAsString());
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void pushWhoseThumbFailsToLoadIsStillShown() throws Exception {
        ReplacementServer server = ReplacementServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Map<String, String> push = new HashMap<>();
            push.put("push_id", "43");
            push.put("title", "නව පුවත්");
            push.put("body", "අද දින ප්‍රවෘත්ති");
            push.put("thumb", "https://img.example/missing/thumb.png");
            new NotificationBuilder(app, push).build();
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification is polled for rather than read straight after build(), since it
            // need not be posted by then.
            AuthManagerTest.await(Duration.ofMillis(100), () -> shadowOf(manager).getNotification(43) != null);
            assertEquals("නව පුවත්", shadowOf(manager).getNotification(43).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        } finally {
            server.stop();
        }
    }
}
