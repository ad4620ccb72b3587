/*
 * Covers the user's own profile and notifications: the profile is edited through its dialog, a
 * cropped photo is uploaded, a stored notification is listed, and the user logs out. It also
 * checks how a like push is counted as unseen. likePush hands a push straight to
 * ChatMesssaginService.onMessageReceived, as one from Firebase Cloud Messaging would arrive.
 * Notification state is read both through Utils counters and through the Room DAO, whose queries
 * run off the main thread via CompletableFuture. The last test first has the daily sync store a
 * notification, then pushes the same id and expects it to count as unread again.
 */
package lk.bhasha.helakuru.sithulu_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CompletableFuture;

import lk.bhasha.helakuru.api.ApiUtil;
import lk.bhasha.helakuru.chat_module.utils.ChatMesssaginService;
import lk.bhasha.helakuru.sithulu_module.activity.SithaluDashboardActivity;
import lk.bhasha.helakuru.sithulu_module.activity.SithaluNotificationActivity;
import lk.bhasha.helakuru.sithulu_module.activity.SithaluProfileActivity;
import lk.bhasha.helakuru.sithulu_module.db.SithaluNotificationDAO;
import lk.bhasha.helakuru.sithulu_module.db.SithaluRoomDB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: my profile, edited, with a new cropped photo; notifications; logging out. */
public class SithaluProfileTest extends SithaluTest {

    @Test
    public void editProfileChangePhotoSeeNotificationsAndLogOut() throws Exception {
        registered();
        SithaluDashboardActivity home = Robolectric.buildActivity(SithaluDashboardActivity.class).setup().get();
        home.findViewById(R.id.img_sithalu_dashboard_profile).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        // The profile icon is expected to open the profile screen; the target class is checked
        // before the screen is built from the intent.
        assertEquals(SithaluProfileActivity.class.getName(), open.getComponent().getClassName());
        SithaluProfileActivity profile = Robolectric.buildActivity(SithaluProfileActivity.class, open).setup().get();
        RecyclerView list = profile.findViewById(R.id.rv_sithalu_profile);
        await(() -> shows(list, "Test User"));

        // edit name, about me and gender
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_edit_pro_name).performClick();
        ShadowDialog.getLatestDialog();
        // The edit dialog's fields are set directly, then its update button sends them.
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.edt_profile_name);
        name.setText("Tharindu");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_profile_about_me)).setText("Loves short poems");
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.radio_male)).setChecked(true);
        clickInDialog(R.id.tv_update);
        // sts is absent until the update is stored, so its appearance marks the update as done;
        // unm holds the name and sts the about-me text.
        await(() -> server.store.find("sithalu_users", "uid", "10").has("sts"));
        JsonObject me = server.store.find("sithalu_users", "uid", "10");
        assertEquals("Tharindu", me.get("unm").getAsString());
        assertEquals("Loves short poems", me.get("sts").getAsString());
        // The list then shows the new name.
        await(() -> shows(list, "Tharindu"));

        // a new photo from the gallery, cropped square
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_user_sithalu_profile).performClick();
        // Upload is chosen in the photo dialog, then pickImage supplies the picked and cropped
        // image.
        clickInDialog(R.id.view_upload_image);
        pickImage(profile);
        // The photo URL contains /uimg/ once the upload is stored, and the app is then expected to
        // save the same URL as the user's photo.
        await(() -> me.has("uimg") && me.get("uimg").getAsString().contains("/uimg/"));
        await(() -> me.get("uimg").getAsString().equals(ApiUtil.getSithaluUserPhoto(app)));

        // someone likes my post: it shows among my notifications
        server.store.add("sithalu_notifications", com.google.gson.JsonParser.parseString(
                "{\"uid\":\"10\",\"from\":\"2\",\"type\":\"like\",\"title\":\"Kumari Silva liked your post\",\"sid\":\"1\",\"ts\":1,\"pub_tm\":\"2024-03-01 10:00:00\"}").getAsJsonObject());
        // The notification added to the store just before is what this screen is expected to list.
        SithaluNotificationActivity notifications = Robolectric.buildActivity(SithaluNotificationActivity.class).setup().get();
        await(() -> shows(notifications.findViewById(R.id.rv_sithalu_list), "Kumari Silva liked your post"));

        // log out
        profile.findViewById(R.id.tv_sithalu_profile_logout).performClick();
        // Logging out starts the dashboard; building it from that intent runs the screen the user
        // lands on.
        Robolectric.buildActivity(SithaluDashboardActivity.class, shadowOf(profile).getNextStartedActivity()).setup();
        await(() -> server.last("/v4/user/logOut") != null);
        // The logout request carries uid 10 in its query.
        assertEquals("10", server.last("/v4/user/logOut").query.get("uid"));
        assertFalse(ApiUtil.isSithaluLogged(app));
        // The profile screen is expected to finish itself on logout.
        assertTrue(profile.isFinishing());
    }

    @Test
    public void likePushShowsAsUnseenUntilTheNotificationsAreOpened() {
        registered();
        // A push whose id is not yet stored counts as one new unseen notification.
        likePush("77");
        await(() -> lk.bhasha.helakuru.sithulu_module.util.Utils.getUnseenNotificationCount(app) == 1);

        ActivityController<SithaluDashboardActivity> home = Robolectric.buildActivity(SithaluDashboardActivity.class).setup();
        TextView badge = home.get().findViewById(R.id.tv_sithalu_unseen_count);
        // The badge shows once the dashboard has read the count.
        await(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
        // Opening the notifications screen marks them seen; the dashboard rereads the count when
        // it resumes, hence the pause and resume.
        Robolectric.buildActivity(SithaluNotificationActivity.class).setup();
        home.pause().resume();
        await(() -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void latePushOfANotificationTheDailySyncStoredIsKeptAsUnread() {
        registered();
        // Waits until a first sync time has been saved, before it is backdated.
        await(() -> lk.bhasha.helakuru.sithulu_module.util.Utils.getLastSyncTime(app) > 0);
        // the server's clock runs a little ahead of the phone's
        server.store.add("sithalu_notifications", com.google.gson.JsonParser.parseString(
                "{\"uid\":\"10\",\"from\":\"3\",\"type\":\"like\",\"title\":\"Saman Kumara liked your post\",\"sid\":\"1\",\"ts\":"
                        + (System.currentTimeMillis() + 60000) + ",\"pub_tm\":\"2024-03-01 10:00:00\"}").getAsJsonObject());
        // two days on, the first visit syncs the notifications and stores them as read
        lk.bhasha.helakuru.sithulu_module.util.Utils.savePreferenceLastSyncTime(app, System.currentTimeMillis() - 2 * 86400000L);
        // With the last sync two days back, this visit syncs again and stores the notification
        // added above as read.
        Robolectric.buildActivity(SithaluDashboardActivity.class).setup();
        SithaluNotificationDAO dao = SithaluRoomDB.getInstance(app).notificationDAO();
        // Room refuses queries on the main thread by default, so each DAO call runs on a pool
        // thread and is joined.
        await(() -> CompletableFuture.supplyAsync(dao::getAll).join().size() == 1);

        // The push reuses the stored notification's id, so it stands for the same notification
        // arriving late.
        likePush(CompletableFuture.supplyAsync(dao::getAll).join().get(0).getId());
        await(() -> lk.bhasha.helakuru.sithulu_module.util.Utils.getUnseenNotificationCount(app) == 1);
        // Both counters are expected at 1: the push marks the stored row unread instead of adding
        // a second one.
        await(() -> CompletableFuture.supplyAsync(dao::getUnreadNotificationCount).join() == 1);
    }

    /** A push telling of a like on post 1 by user 3. */
    private void likePush(String pushId) {
        // The bundle holds the activity to open, the push id, the title, and a parameters JSON
        // with type, date, post id and sender.
        Bundle push = new Bundle();
        push.putString("activity", "lk.bhasha.helakuru.sithulu_module.activity.SithaluDetailActivity");
        push.putString("push_id", pushId);
        push.putString("title", "Saman Kumara liked your post");
        push.putString("parameters", "{\"type\":\"like\",\"date_time\":\"2024-03-01 10:00:00\",\"sid\":\"1\",\"uid\":\"3\"}");
        // Robolectric creates the service, and the message is delivered by calling
        // onMessageReceived directly.
        Robolectric.buildService(ChatMesssaginService.class).create().get().onMessageReceived(new RemoteMessage(push));
    }
}
