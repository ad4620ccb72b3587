/*
 * Follows the first path from the home screen. The Sithalu tile opens the dashboard, the feed
 * switches between all posts and those of followed users, a post's topic picture opens that
 * topic's posts, and the post opens with its comment and reply. A second test checks how a writer
 * name with a leading space is shown. The fixtures, stub server and wait helpers come from
 * SithaluTest.
 */
package lk.bhasha.helakuru.sithulu_module;

import android.app.Activity;
import android.content.Intent;

import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import lk.bhasha.helakuru.api.ApiUtil;
import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.sithulu_module.activity.SithaluDashboardActivity;
import lk.bhasha.helakuru.sithulu_module.activity.SithaluDetailActivity;
import lk.bhasha.helakuru.sithulu_module.activity.SithaluMainActivity;
import lk.bhasha.helakuru.util.module_utils.ModuleLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1, from the tile: the feed, the posts of a topic, a post with its comments and replies. */
public class SithaluFeedTest extends SithaluTest {

    @Test
    public void feedOpensTopicAndPostWithComments() {
        // the Sithalu tile (module 35) on the home screen
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        // Opening goes through ModuleLoader, as the launcher's tile would. The test waits for the
        // started intent because it may come after openModule returns; peek leaves the intent in
        // place for the get that follows.
        Module tile = new Module();
        tile.setId(35);
        ModuleLoader.getInstance(launcher).openModule(tile, launcher, null);
        await(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        Intent open = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SithaluDashboardActivity.class.getName(), open.getComponent().getClassName());
        SithaluDashboardActivity home = Robolectric.buildActivity(SithaluDashboardActivity.class, open).setup().get();
        RecyclerView feed = home.findViewById(R.id.rv_sithalu_dashboard);
        await(() -> shows(feed, "The rain taps the tin roof"));
        assertTrue(shows(feed, "A new bag, a bigger school"));

        // the feed of the people followed: Kumari only
        server.store.add("sithalu_follows", com.google.gson.JsonParser.parseString("{\"uid\":10,\"flwr_id\":2,\"is_ntfy\":1,\"ts\":1}").getAsJsonObject());
        // The following feed belongs to the stored user, so the switch waits until the app holds
        // id 10.
        await(() -> ApiUtil.getSithaluUserId(app) == 10);
        // The feed type spinner lives in the header row at position 0. Entry 1 asks for the
        // following feed with ftyp following, and entry 0 goes back to all posts.
        Spinner feedType = feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.spinner_feed_cat);
        feedType.setSelection(1);
        await(() -> !shows(feed, "The rain taps the tin roof") && shows(feed, "A new bag, a bigger school"));
        assertEquals("following", server.last("/v4/sithalu/userFeed").query.get("ftyp"));
        feedType.setSelection(0);
        await(() -> shows(feed, "The rain taps the tin roof"));

        // the post's topic picture opens that topic's posts, sorted as chosen
        RecyclerView.ViewHolder row = feed.findViewHolderForAdapterPosition(4);
        row.itemView.findViewById(R.id.img_post_sithalu_profile_raw).performClick();
        Intent topicIntent = shadowOf(home).getNextStartedActivity();
        // The topic screen is expected to receive 1 under extras_post_id_feed and to ask for topic
        // 1 in turn.
        assertEquals(1, topicIntent.getIntExtra("extras_post_id_feed", 0));
        SithaluMainActivity topic = Robolectric.buildActivity(SithaluMainActivity.class, topicIntent).setup().get();
        await(() -> shows(topic.getWindow().getDecorView(), "The rain taps the tin roof"));
        // the topic's posts were asked for (the open screens may ask for other topics after it)
        assertTrue(server.received.stream().anyMatch(r -> r.path.equals("/v4/sithalu/byNimithi") && "1".equals(r.query.get("n_id"))));

        // the post itself, with its comment and the comment's reply
        row.itemView.performClick();
        SithaluDetailActivity detail = Robolectric.buildActivity(SithaluDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        await(() -> shows(detail.getWindow().getDecorView(), "Lovely words!"));
        assertTrue(shows(detail.getWindow().getDecorView(), "Thank you!"));
    }

    @Test
    public void writerNameStartingWithASpaceShowsInTheFeed() {
        // Gives the seeded writer's name a leading space and a lower-case start. The feed is
        // expected to show the capitalised first name followed by a space.
        server.store.find("sithalu_users", "uid", "1").addProperty("unm", " nimal Perera");
        SithaluDashboardActivity home = Robolectric.buildActivity(SithaluDashboardActivity.class).setup().get();
        RecyclerView feed = home.findViewById(R.id.rv_sithalu_dashboard);
        await(() -> shows(feed, "The rain taps the tin roof"));
        assertTrue(shows(feed, "Nimal "));
    }
}
