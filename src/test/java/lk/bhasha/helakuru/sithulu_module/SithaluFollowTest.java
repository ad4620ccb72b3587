/*
 * Follows a user from their profile screen, lists that user's followers, narrows the list with a
 * name search and then unfollows with the same button. Each UI step is checked against the follow
 * records in the stub server's store. In those records uid is the follower and flwr_id the
 * followed user, as the follow of user 1 by user 10 shows.
 */
package lk.bhasha.helakuru.sithulu_module;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import lk.bhasha.helakuru.sithulu_module.activity.SithaluFollowersActivity;
import lk.bhasha.helakuru.sithulu_module.activity.SithaluOtherProfileActivity;
import lk.bhasha.helakuru.sithulu_module.config.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: follow and unfollow a user, see their followers, search them by name. */
public class SithaluFollowTest extends SithaluTest {

    @Test
    public void followSeeFollowersSearchAndUnfollow() {
        registered();
        // The profile is opened straight from an intent carrying the user's id and name.
        Intent open = new Intent(app, SithaluOtherProfileActivity.class).putExtra("sithalu_user_id", 1).putExtra("sithalu_user_name", "Nimal Perera");
        SithaluOtherProfileActivity profile = Robolectric.buildActivity(SithaluOtherProfileActivity.class, open).setup().get();
        await(() -> shows(profile.findViewById(R.id.rv_sithalu_profile), "Tea and poems"));
        // The button toggles: this click follows, and the second click further down unfollows.
        profile.findViewById(R.id.tv_button_follow_sithalu_profile).performClick();
        await(() -> server.store.where("sithalu_follows", o -> o.get("uid").getAsInt() == 10).size() == 1);
        assertEquals(1, server.store.where("sithalu_follows", o -> o.get("uid").getAsInt() == 10).get(0).get("flwr_id").getAsInt());

        // Nimal's followers, then a search among them
        lk.bhasha.helakuru.sithulu_module.util.Utils.startFollowersActivity(profile, 1, false, false, -1, Constants.TYPE_SITHALU);
        SithaluFollowersActivity followers = Robolectric.buildActivity(SithaluFollowersActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        await(() -> shows(followers.findViewById(R.id.rv_sithalu_list), "Test User"));
        assertTrue(shows(followers.findViewById(R.id.rv_sithalu_list), "Kumari Silva"));
        EditText search = followers.findViewById(R.id.edt_sithalu_search_follow);
        search.setText("kum");
        // Setting the text alone does not search. The keyboard's search action is sent to run the
        // search.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // kum matches only the second follower, so the current user's row goes away while the
        // other one stays.
        await(() -> !shows(followers.findViewById(R.id.rv_sithalu_list), "Test User"));
        assertTrue(shows(followers.findViewById(R.id.rv_sithalu_list), "Kumari Silva"));

        profile.findViewById(R.id.tv_button_follow_sithalu_profile).performClick();
        await(() -> server.store.where("sithalu_follows", o -> o.get("uid").getAsInt() == 10).isEmpty());
        assertFalse(follows());
    }

    /**
     * True while user 10 has any follow record in the store.
     */
    private boolean follows() {
        return !server.store.where("sithalu_follows", o -> o.get("uid").getAsInt() == 10).isEmpty();
    }
}
