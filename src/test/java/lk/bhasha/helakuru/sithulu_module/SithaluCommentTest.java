/*
 * Exercises the comments on a post's detail screen against the stub server, using the server,
 * store, wait and view helpers inherited from SithaluTest. Each comment test reaches the post the
 * same way, through openFirstPost, which waits out the loading rows before returning. Rows are
 * found with row, which searches only the rows currently attached to the list. Assertions read
 * either the server's stored records or the body of the last request sent to an endpoint. One test
 * starts with no record for user 10, so the dashboard registers a new user, and it checks that the
 * first like activates that user.
 */
package lk.bhasha.helakuru.sithulu_module;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;

import lk.bhasha.helakuru.api.ApiUtil;
import lk.bhasha.helakuru.sithulu_module.activity.SithaluDashboardActivity;
import lk.bhasha.helakuru.sithulu_module.activity.SithaluDetailActivity;
import lk.bhasha.helakuru.sithulu_module.activity.SithaluFollowersActivity;
import lk.bhasha.helakuru.sithulu_module.adapter.SithaluDetailCommentAdapter;
import lk.bhasha.helakuru.sithulu_module.config.Constants;
import lk.bhasha.helakuru.sithulu_module.model.ReplyComment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: comment, reply with a mention, like a post and a comment, see who liked, report. */
public class SithaluCommentTest extends SithaluTest {

    @Test
    public void commentReplyWithMentionLikeSeeLikersAndReport() {
        registered();
        SithaluDetailActivity detail = openFirstPost();
        RecyclerView list = detail.findViewById(R.id.commentviewList);

        EditText field = detail.findViewById(R.id.edt_comment_reply);
        field.setText("So true");
        detail.findViewById(R.id.img_add_comment_plus).performClick();
        // the app's answer: the comment shown, the field cleared (the server stores it before answering)
        await(() -> shows(list, "So true"));
        // A top-level comment is stored with ctyp 1; the reply that follows is sent with ctyp 2.
        assertEquals(1, server.store.find("sithalu_comments", "pst", "So true").get("ctyp").getAsInt());

        // reply to Kumari's comment: her name goes in as a mention
        View comment = row(list, "Lovely words!");
        comment.findViewById(R.id.view_reply_back).performClick();
        // Pressing reply fills the field with Kumari's name as a mention, so the reply text is
        // appended after it; setting the text would drop the mention.
        await(() -> field.getText().toString().startsWith("Kumari"));
        field.append("agreed");
        detail.findViewById(R.id.img_add_comment_plus).performClick();
        // The last add request may still be the first comment, so the wait holds until it is a
        // reply (ctyp 2) and the field has been cleared.
        await(() -> server.last("/v4/comment/add") != null && last(server, "/v4/comment/add").get("ctyp").getAsInt() == 2
                && field.length() == 0);
        JsonObject reply = last(server, "/v4/comment/add");
        // refid is the id of the comment replied to; Kumari's comment has id 1, which the
        // collapsed-comment test also relies on.
        assertEquals("1", reply.get("refid").getAsString());
        // The mention is sent in the text as the placeholder [{MN1}], while the mentioned user's
        // id, 2, goes in the mentions array.
        assertEquals("[{MN1}] agreed", reply.get("txt").getAsString());
        assertEquals(2, reply.getAsJsonArray("mentions").get(0).getAsJsonObject().get("id").getAsInt());

        // like the post and Kumari's comment
        row(list, "The rain taps the tin roof").findViewById(R.id.view_like_count).performClick();
        // Likes by uid 10 are counted by kind, s for the post and c for a comment; a count of
        // exactly one shows the click was stored once and not toggled back.
        await(() -> server.store.where("sithalu_likes", o -> o.get("uid").getAsInt() == 10 && o.get("kind").getAsString().equals("s")).size() == 1);
        row(list, "Lovely words!").findViewById(R.id.view_like_count).performClick();
        await(() -> server.store.where("sithalu_likes", o -> o.get("uid").getAsInt() == 10 && o.get("kind").getAsString().equals("c")).size() == 1);

        // who liked the post
        lk.bhasha.helakuru.sithulu_module.util.Utils.startFollowersActivity(detail, 10, true, false, 1, Constants.TYPE_SITHALU);
        // The helper only starts the activity; the intent it started is then built into the likers
        // screen.
        SithaluFollowersActivity likers = Robolectric.buildActivity(SithaluFollowersActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        await(() -> shows(likers.findViewById(R.id.rv_sithalu_list), "Test User"));
        // Checked after the wait for the first liker, since both are listed from the same answer.
        assertTrue(shows(likers.findViewById(R.id.rv_sithalu_list), "Kumari Silva"));

        // report the post as bad content
        row(list, "The rain taps the tin roof").findViewById(R.id.txt_comment_view_comment_text).performLongClick();
        // The long press opens a dialog; the three clicks choose report, then the first reason,
        // then yes, each in the dialog showing at that moment.
        clickInDialog(R.id.view_report);
        clickInDialog(R.id.tv_report_raw_first);
        clickInDialog(R.id.tv_yes_report);
        await(() -> !server.store.all("sithalu_reports").isEmpty());
        JsonObject report = server.store.all("sithalu_reports").get(0);
        // typ "sth" marks a post report, and the first reason row is expected to be sent as "Hate
        // speech".
        assertEquals("sth", report.get("typ").getAsString());
        assertEquals("Hate speech", report.get("reason").getAsString());
    }

    @Test
    public void newUserIsRegisteredThenActivatedByTheirFirstLike() {
        // Without user 10's record, the dashboard treats the signed-in account as new and
        // registers it.
        server.store.remove("sithalu_users", "uid", "10");
        SithaluDashboardActivity home = Robolectric.buildActivity(SithaluDashboardActivity.class).setup().get();
        RecyclerView feed = home.findViewById(R.id.rv_sithalu_dashboard);
        // A stored user id of -1 means the new user is not yet active in the app.
        await(() -> ApiUtil.getSithaluUserId(app) == -1 && shows(feed, "The rain taps the tin roof"));
        JsonObject me = server.store.find("sithalu_users", "fid", FirebaseAuth.getInstance().getUid());
        assertFalse(me.get("active").getAsBoolean());

        // Position 4 is the same post openFirstPost opens; its like button is pressed straight
        // from the feed.
        feed.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.view_like_back_sithalu_profile_raw).performClick();
        // The first like is expected to mark the new user active and to give the app that user's
        // uid.
        await(() -> !server.store.where("sithalu_likes", o -> o.get("uid").getAsInt() == me.get("uid").getAsInt()).isEmpty());
        assertTrue(me.get("active").getAsBoolean());
        assertEquals(me.get("uid").getAsInt(), ApiUtil.getSithaluUserId(app));
    }

    @Test
    public void replyShowsUnderACollapsedCommentSentWithoutRecentReplies() {
        registered();
        SithaluDetailActivity detail = openFirstPost();
        RecyclerView list = detail.findViewById(R.id.commentviewList);
        // Kumari's comment as a server sends it without its recent replies
        ((SithaluDetailCommentAdapter) list.getAdapter()).getSithaluCommentList().stream()
                .filter(c -> c instanceof ReplyComment && ((ReplyComment) c).getId() == 1)
                .forEach(c -> ((ReplyComment) c).setRct_rplys(null));
        // With its recent replies cleared, Kumari's comment looks like one sent without them; the
        // reply must still show under it.
        EditText field = detail.findViewById(R.id.edt_comment_reply);
        row(list, "Lovely words!").findViewById(R.id.view_reply_back).performClick();
        await(() -> field.getText().toString().startsWith("Kumari"));
        field.append("agreed");
        detail.findViewById(R.id.img_add_comment_plus).performClick();
        // Any last add request will do here, since this test sends only one comment.
        await(() -> server.last("/v4/comment/add") != null && field.length() == 0);
        // The reply has to appear in Kumari's row even though that comment came with no
        // recent-reply list to add it to.
        assertTrue(shows(row(list, "Lovely words!"), "agreed"));
    }

    /** Opens the first post of the feed, once its comments are listed. */
    private SithaluDetailActivity openFirstPost() {
        SithaluDashboardActivity home = Robolectric.buildActivity(SithaluDashboardActivity.class).setup().get();
        RecyclerView feed = home.findViewById(R.id.rv_sithalu_dashboard);
        await(() -> shows(feed, "The rain taps the tin roof"));
        // Clicks the post row itself, then builds the detail screen from the intent that click
        // started.
        feed.findViewHolderForAdapterPosition(4).itemView.performClick();
        SithaluDetailActivity detail = Robolectric.buildActivity(SithaluDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = detail.findViewById(R.id.commentviewList);
        // no layout while the loading shimmer (id -222) is listed: Robolectric runs a bound
        // shimmer's endless fade on after its row is gone, and the next screen's setup never idles
        await(() -> list.getAdapter() != null && !(((SithaluDetailCommentAdapter) list.getAdapter()).getSithaluCommentList()
                .stream().anyMatch(c -> c instanceof ReplyComment && ((ReplyComment) c).getId() == -222)));
        // Kumari's comment being listed means the real comments have replaced the loading rows.
        await(() -> shows(list, "Lovely words!"));
        return detail;
    }

    private static View row(RecyclerView list, String text) {
        texts(list);
        // Only rows attached as children are searched, so a row laid out beyond the list's bounds
        // is not found; the first match wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        // A missing row fails the test here, with the text sought, rather than as a null further
        // on.
        throw new AssertionError("no row shows " + text);
    }
}
