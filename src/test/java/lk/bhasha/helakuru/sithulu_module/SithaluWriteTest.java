/*
 * Drives one long scenario through the Sithalu screens against the replacement server: a reply to
 * the first topic in the grid, a free post with a picked picture from the home screen, then
 * editing and deleting that post from its row's long-press menu. Each step builds the next
 * activity from the intent the previous one started, waits until that screen finishes or the
 * server's store changes, and checks the stored post. Results go back to the home activity by hand
 * through receiveResult, so its feed shows each change.
 */
package lk.bhasha.helakuru.sithulu_module;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import lk.bhasha.helakuru.sithulu_module.activity.SithaluDashboardActivity;
import lk.bhasha.helakuru.sithulu_module.activity.SithaluReplyActivity;
import lk.bhasha.helakuru.sithulu_module.activity.StaggertViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: a post on a topic, a free post with an own picture, editing and removing one's post. */
public class SithaluWriteTest extends SithaluTest {

    @Test
    public void writeOnTopicFreePostWithImageEditAndRemove() throws Exception {
        // The user must be linked as id 10 before anything can be posted.
        registered();
        // a topic picked from the grid
        StaggertViewActivity grid = Robolectric.buildActivity(StaggertViewActivity.class).setup().get();
        RecyclerView rows = grid.findViewById(R.id.rv_sithalu_list);
        // Waits for data in the adapter and for row 0 to be bound to a view holder, since the
        // click needs the row's view.
        await(() -> rows.getAdapter().getItemCount() > 0 && rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_one).performClick();
        // The click only records the started intent; the reply screen is built from it here.
        SithaluReplyActivity onTopic = Robolectric.buildActivity(SithaluReplyActivity.class, shadowOf(grid).getNextStartedActivity()).setup().get();
        ((EditText) onTopic.findViewById(R.id.edt_sithalu_reply)).setText("Children singing at the gate");
        onTopic.findViewById(R.id.tv_sithalu_reply_send).performClick();
        // Finishing marks the send as done, so the stored post is read right after.
        await(onTopic::isFinishing);
        JsonObject post = server.store.find("sithalu_posts", "id", "5");
        // The reply is stored under topic nid 3, and its first pst part carries the typed text.
        assertEquals(3, post.get("nid").getAsInt());
        assertEquals("Children singing at the gate", post.getAsJsonArray("pst").get(0).getAsJsonObject().get("data").getAsString());

        // a free post with a picture, from the home screen
        SithaluDashboardActivity home = Robolectric.buildActivity(SithaluDashboardActivity.class).setup().get();
        home.findViewById(R.id.tv_sithalu_dashboard_write).performClick();
        // Home opens the writer for result, so its answer has to be delivered later with
        // receiveResult.
        Intent write = shadowOf(home).getNextStartedActivityForResult().intent;
        SithaluReplyActivity free = Robolectric.buildActivity(SithaluReplyActivity.class, write).setup().get();
        free.findViewById(R.id.tv_sithalu_reply_add_image).performClick();
        pickImage(free);
        // The picture upload is awaited in the server's sithalu_images store before the text is
        // typed and sent.
        await(() -> !server.store.all("sithalu_images").isEmpty());
        ((EditText) free.findViewById(R.id.edt_sithalu_reply)).setText("My garden today");
        // Send is tapped only once the screen has enabled it.
        await(() -> free.findViewById(R.id.tv_sithalu_reply_send).isEnabled());
        free.findViewById(R.id.tv_sithalu_reply_send).performClick();
        await(free::isFinishing);
        JsonObject mine = server.store.find("sithalu_posts", "id", "6");
        // The free post is stored with stype 1, and its second pst part holds the picture's
        // address.
        assertEquals(1, mine.get("stype").getAsInt());
        assertTrue(mine.getAsJsonArray("pst").get(1).getAsJsonObject().get("data").getAsString().contains("/simg/"));
        // -1 is Activity.RESULT_OK; handing home the writer's own result intent lets its feed show
        // the new post.
        shadowOf(home).receiveResult(write, -1, shadowOf(free).getResultIntent());
        RecyclerView feed = home.findViewById(R.id.rv_sithalu_dashboard);
        await(() -> shows(feed, "My garden today"));

        // edit, then remove it, from the long-press options of its row
        feed.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        // Row 1 is the new post; its long press shows the options dialog, and view_edit opens the
        // writer for result.
        clickInDialog(R.id.view_edit);
        Intent editIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        SithaluReplyActivity edit = Robolectric.buildActivity(SithaluReplyActivity.class, editIntent).setup().get();
        ((EditText) edit.findViewById(R.id.edt_sithalu_reply)).setText("My garden after the rain");
        edit.findViewById(R.id.tv_sithalu_reply_send).performClick();
        await(edit::isFinishing);
        // Editing keeps id 6 and replaces the text in the first pst part.
        assertEquals("My garden after the rain", server.store.find("sithalu_posts", "id", "6").getAsJsonArray("pst").get(0).getAsJsonObject().get("data").getAsString());
        shadowOf(home).receiveResult(editIntent, -1, shadowOf(edit).getResultIntent());
        await(() -> shows(feed, "My garden after the rain"));

        feed.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        // Delete asks for confirmation in a second dialog, which is then the latest one that
        // clickInDialog finds.
        clickInDialog(R.id.view_delete);
        clickInDialog(R.id.tv_yes);
        // The removal on the server is awaited first, then the feed's own update, since they
        // happen separately.
        await(() -> server.store.find("sithalu_posts", "id", "6") == null);
        await(() -> !shows(feed, "My garden after the rain"));
        assertNull(server.store.find("sithalu_posts", "id", "6"));
    }
}
