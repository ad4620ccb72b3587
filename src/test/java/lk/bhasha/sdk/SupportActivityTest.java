/*
 * Runs SupportActivity and the notification reply path against a ReplacementServer and reads what
 * reached its sdk_support collection. The first test types into the message field, clicks send,
 * and then lays out the message list to read its rows: the welcome row at position 0 and the sent
 * message at 1, with the field emptied afterwards. The second test builds the reply broadcast the
 * way a notification reply fills it, with the typed text under
 * BhashaNotificationManager.NOTIFICATION_REPLY_MESSAGE. It expects that text both on the server
 * and as the first entry of the stored chat history.
 */
package lk.bhasha.sdk;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.RemoteInput;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import lk.bhasha.sdk.util.AppHandler;
import lk.bhasha.sdk.util.BhashaNotificationManager;
import lk.bhasha.sdk.views.EditTextPlus;
import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Support chat: a sent message reaches the support server and shows in the list. */
@RunWith(RobolectricTestRunner.class)
public class SupportActivityTest {

    @Test
    public void sentMessageReachesSupportAndShowsInTheList() throws Exception {
        ReplacementServer server = ReplacementServer.start();
        try {
            // Any media source gets default media info, because Robolectric's MediaPlayer shadow
            // throws for a data source it has no info for.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
            SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
            // Lets the work the activity queued on the main looper at start-up run before its
            // views are used.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // the field shares its id with the text view laid over it; the user types into the field
            ViewGroup box = (ViewGroup) activity.findViewById(R.id.edt_support_message).getParent();
            EditTextPlus edit = null;
            // Keeps the last EditTextPlus child; if there is none, edit stays null and setText
            // below throws.
            for (int i = 0; i < box.getChildCount(); i++) {
                if (box.getChildAt(i) instanceof EditTextPlus) edit = (EditTextPlus) box.getChildAt(i);
            }
            edit.setText("මට උදව් ඕනේ");
            activity.findViewById(R.id.img_send).performClick();
            AuthManagerTest.await(Duration.ZERO, () -> !server.store.all("sdk_support").isEmpty());
            assertEquals("මට උදව් ඕනේ", server.store.all("sdk_support").get(0).get("message").getAsString());
            assertEquals(activity.getPackageName(), server.store.all("sdk_support").get(0).get("APP").getAsString());
            // More than one item means the sent message was added after the welcome row.
            AuthManagerTest.await(Duration.ofMillis(100), () -> ((RecyclerView) activity.findViewById(R.id.recycler_messages)).getAdapter().getItemCount() > 1);

            RecyclerView list = activity.findViewById(R.id.recycler_messages);
            // RecyclerView makes view holders only during layout, so without measure and layout
            // the position lookups below would return null.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            TextView welcome = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_message);
            assertEquals("Hi! Welcome to Helakuru support. How can we help you?", welcome.getText().toString());
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
            assertEquals("You", ((TextView) row.itemView.findViewById(R.id.txt_user)).getText().toString());
            assertEquals("මට උදව් ඕනේ", ((TextView) row.itemView.findViewById(R.id.txt_message)).getText().toString());
            assertEquals("Just now", ((TextView) row.itemView.findViewById(R.id.txt_time)).getText().toString());
            assertEquals("", edit.getTextView().getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void replyTypedIntoTheNotificationIsSentAndKept() throws Exception {
        ReplacementServer server = ReplacementServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Takes the Intent that the PendingIntent wraps, so reply results can be added to it
            // before it is broadcast.
            Intent reply = shadowOf(AppHandler.createActionPendingIntent(app, 7)).getSavedIntent();
            Bundle typed = new Bundle();
            typed.putCharSequence(BhashaNotificationManager.NOTIFICATION_REPLY_MESSAGE, "ස්තූතියි");
            RemoteInput.addResultsToIntent(new RemoteInput[]{new RemoteInput.Builder(BhashaNotificationManager.NOTIFICATION_REPLY_MESSAGE).build()}, reply, typed);
            app.sendBroadcast(reply);
            AuthManagerTest.await(Duration.ZERO, () -> !server.store.all("sdk_support").isEmpty());
            assertEquals("ස්තූතියි", server.store.all("sdk_support").get(0).get("message").getAsString());
            assertEquals("ස්තූතියි", AppHandler.readChatHistory(app).get(0).getMessage());
        } finally {
            server.stop();
        }
    }
}
