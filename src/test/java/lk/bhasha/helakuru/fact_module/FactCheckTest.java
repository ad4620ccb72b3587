/*
 * Drives the fact-check module end to end under Robolectric: each test starts its screens from
 * intents (a home tile, a push, a link or a direct extra), lets the main looper and background
 * threads run, then checks both the text on screen and the records the replacement server's store
 * holds. setUp and tearDown bracket every test with a new server, a new database and fresh
 * process-wide singletons and WorkManager, and start the manifest's content providers, so no state
 * carries between tests. The helpers find views by visible text, poll conditions while advancing
 * the main looper, run Room work on a worker thread and replay the touch gesture that picks a
 * reaction from a popup bar. Sign-in goes through FirebaseAuth with a hand-built token plus a
 * stored app profile.
 */
package lk.bhasha.helakuru.fact_module;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;
import androidx.work.impl.WorkManagerImpl;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import lk.bhasha.helakuru.StartTest;
import lk.bhasha.helakuru.chat_module.utils.ChatMesssaginService;
import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.fact_module.activity.FactDetailsActivity;
import lk.bhasha.helakuru.fact_module.activity.FactImageActivity;
import lk.bhasha.helakuru.fact_module.activity.FactMainActivity;
import lk.bhasha.helakuru.fact_module.database.FactDao;
import lk.bhasha.helakuru.fact_module.database.FactDatabase;
import lk.bhasha.helakuru.fact_module.model.FactContentResponse;
import lk.bhasha.helakuru.fact_module.model.UserReactions;
import lk.bhasha.helakuru.fact_module.repository.AuthRepository;
import lk.bhasha.helakuru.fact_module.repository.CommentRepository;
import lk.bhasha.helakuru.fact_module.repository.FactRepository;
import lk.bhasha.helakuru.fact_module.repository.ReactionRepository;
import lk.bhasha.helakuru.fact_module.service.NetworkService;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.helakuru.util.module_utils.ModuleLoader;
import lk.bhasha.sdk.model.LinkedImage;
import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The fact-check module's jobs, from its screens' intents, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class FactCheckTest {
    /**
     * Started in setUp and stopped in tearDown; its store holds the facts, comments, replies,
     * reports and reactions that tests seed and read, looked up by collection name and field.
     */
    private ReplacementServer server;
    /**
     * The Robolectric application for the current test; it is new for every test, which is why
     * forgetClients drops everything that kept the previous one.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        context = RuntimeEnvironment.getApplication();
        // a fresh process each test: a device id, no WorkManager yet, the manifest's providers started
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // Clearing both static WorkManager instances lets the next initialisation bind to this
        // test's application rather than an earlier one.
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        // Makes the process name equal the package name, so code that compares the two sees the
        // default process.
        context.getApplicationInfo().processName = context.getPackageName();
        // Runs before the providers start, so they initialise against an empty database and fresh
        // singletons.
        forgetClients();
        // Acquiring and closing a client for each declared authority forces each provider to be
        // created, as it would be when the process starts.
        for (ProviderInfo provider : context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_PROVIDERS).providers) {
            context.getContentResolver().acquireContentProviderClient(provider.authority).close();
        }
        // English is selected so the screens request and show the English texts the tests look
        // for; the push test sets its own language through the push parameters.
        Utils.getSharedPreference(context, Utils.STORE).edit().putString("selected_language", "en").apply();
    }

    @After
    public void tearDown() throws InterruptedException {
        // the screens' requests and database work still under way end in this test's application
        for (int i = 0; i < 15; i++) {
            // Each pass advances the main looper's clock by 100 ms and sleeps 50 ms of real time
            // so background threads can post back; 15 passes give 1.5 s of looper time and about
            // 750 ms of real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // FirebaseAuth is process-wide, so signing out keeps the next test from starting signed
        // in, which would make openFact wait for a bearer token.
        FirebaseAuth.getInstance().signOut();
        forgetClients();
        server.stop();
    }

    /** The process-wide clients, stores and the module's singletons hold the test's application. */
    void forgetClients() {
        // The database is closed before its file is deleted and its singleton cleared below, so
        // the next getInstance opens a new, empty fact_db.
        FactDatabase db = ReflectionHelpers.getStaticField(FactDatabase.class, "instance");
        if (db != null) db.close();
        context.deleteDatabase("fact_db");
        StartTest.forgetClients();
        // the view models' factory keeps the first application it was given
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        // Each module singleton is cleared so its next getInstance is built with the current
        // application; the three repositories keep theirs in a field named isntance.
        ReflectionHelpers.setStaticField(FactDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(NetworkService.class, "instance", null);
        ReflectionHelpers.setStaticField(FactRepository.class, "instance", null);
        ReflectionHelpers.setStaticField(CommentRepository.class, "isntance", null);
        ReflectionHelpers.setStaticField(AuthRepository.class, "isntance", null);
        ReflectionHelpers.setStaticField(ReactionRepository.class, "isntance", null);
        // These static collections on FactDetailsActivity outlive any activity, so they are
        // emptied to keep one test's comments and reactions off another's screen.
        FactDetailsActivity.myComments.clear();
        FactDetailsActivity.userCommentReactions.clear();
        FactDetailsActivity.userPostReactions.clear();
    }

    @Test
    public void factsByCategoryThenAnArticleWithCommentsAndItsImage() {
        // the fact-check tile (module 72) on the home screen
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // openModule does not start the main screen here; it records the started intent on the
        // home activity, and next() takes that intent to build FactMainActivity.
        Module tile = new Module();
        tile.setId(72);
        tile.setColor("#1E88E5");
        ModuleLoader.getInstance(home).openModule(tile, home, null);
        FactMainActivity main = Robolectric.buildActivity(FactMainActivity.class, next(home)).setup().get();
        // The first page loads asynchronously, so the wait covers both a tab title and a fact from
        // the first category before paging.
        await(() -> shows(main, "Political") && shows(main, "Claim that tap water turns blue after rain is false"));
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(2);
        // Page index 2 loads its own category, which shows a fact absent from page 0.
        await(() -> shows(main, "Quote attributed to the minister was never said"));

        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(0);
        await(() -> shows(main, "Claim that tap water turns blue after rain is false"));
        // click walks up from the title text to the first ancestor with a click listener, the list
        // row, which starts the details screen.
        click(main, "Claim that tap water turns blue after rain is false");
        Activity article = Robolectric.buildActivity(FactDetailsActivity.class, next(main)).setup().get();
        // Waiting for a comment's text as well as the body means the comments request has also
        // answered.
        await(() -> shows(article, "A photo shared widely shows blue water from a tap.") && shows(article, "Me too."));
        assertTrue(shows(article, "Good to know, thanks."));

        List<View> images = new ArrayList<>();
        // Gathers every view with the fact_image id in tree order; the first one is tapped to open
        // the viewer.
        collect(article.getWindow().getDecorView(), R.id.fact_image, images);
        images.get(0).performClick();
        Intent viewer = next(article);
        assertEquals(FactImageActivity.class.getName(), viewer.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<LinkedImage> links = (ArrayList<LinkedImage>) viewer.getSerializableExtra(FactImageActivity.EXTRA_IMAGE_LINKS);
        // The viewer gets the image links as a serializable list, and the first link must be the
        // fact's photo.
        assertEquals("https://cdn.example/fact/101-photo.png", links.get(0).getImgSrc());
        Activity image = Robolectric.buildActivity(FactImageActivity.class, viewer).setup().get();
        // One link gives the viewer's pager exactly one page.
        assertEquals(1, ((ViewPager) image.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void commentsRepliesReportsAndTheUsersOwnDelete() {
        Activity article = openFact("101");
        EditText box = article.findViewById(R.id.edt_txt_comment);
        box.setText("Hello");
        // With no signed-in user, send starts the login screen instead of posting.
        article.findViewById(R.id.btn_detail_comment).performClick();
        assertEquals("lk.bhasha.helakuru.activity.LoginActivity", next(article).getComponent().getClassName());

        signIn("Kamal", "7");
        box.setText("The filter is easy to spot");
        article.findViewById(R.id.btn_detail_comment).performClick();
        // After sign-in the same box and button post; the wait needs exactly one stored comment
        // with that text.
        await(() -> server.store.where("fact_comments", "comment", "The filter is easy to spot").size() == 1);
        assertTrue(shows(article, "The filter is easy to spot"));
        // A comment posted moments ago shows its time as the relative label rather than a date.
        assertEquals("Now", ((TextView) row(article, "The filter is easy to spot").findViewById(R.id.txt_comment_view_comment_time)).getText().toString());

        // Tapping reply on another comment's row makes the next send a reply to it; the stored
        // reply must carry that comment's id, 902.
        row(article, "I saw this photo shared many times.").findViewById(R.id.txt_comment_view_reply).performClick();
        box.setText("Same here");
        article.findViewById(R.id.btn_detail_comment).performClick();
        await(() -> server.store.where("fact_replies", "reply", "Same here").size() == 1);
        assertEquals(902, server.store.where("fact_replies", "reply", "Same here").get(0).get("commentId").getAsInt());

        View nimals = row(article, "Good to know, thanks.");
        // The row's own context-menu listener fills a real menu builder, and selecting its first
        // item reports the comment, stored with itemId 901 as a string.
        ContextMenuBuilder menu = new ContextMenuBuilder(article);
        shadowOf(nimals).getOnCreateContextMenuListener().onCreateContextMenu(menu, nimals, null);
        article.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, menu.getItem(0));
        await(() -> server.store.where("fact_reports", "itemId", "901").size() == 1);

        // the list as the server now has it, most recent first: the user's comment can be deleted
        click(article, "Most engaged");
        // The sort control opens a dialog; the option is picked by a view id from the app's main R
        // class, and the wait needs the dialog both created and showing.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(lk.bhasha.helakuru.R.id.layout_news_notification_none).performClick();
        // server.last takes the request path as a pattern, hence the escaped dot; the wait also
        // needs the previously shown comment to be gone from the list.
        await(() -> server.last("/factcheck/api/1\\.0/news/101/comment/recent") != null && !shows(article, "Good to know, thanks."));
        View mine = row(article, "The filter is easy to spot");
        // The delete button's visibility is awaited, as it can turn visible after the row itself
        // is shown.
        await(() -> mine.findViewById(R.id.btn_comment_view_delete).getVisibility() == View.VISIBLE);
        mine.findViewById(R.id.btn_comment_view_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the dialog's positive button must both remove the comment at the server and
        // drop its row from the screen.
        await(() -> server.store.where("fact_comments", "comment", "The filter is easy to spot").isEmpty()
                && !shows(article, "The filter is easy to spot"));
    }

    @Test
    public void seeMoreRepliesAfterReplyingToAnotherCommentShowsThemAll() {
        // Five replies numbered 2 to 6 are seeded on comment 902, enough that the list first holds
        // some back, so Reply 6 is hidden and See more replies is offered.
        for (int i = 2; i <= 6; i++) {
            server.store.add("fact_replies", JsonParser.parseString("{\"commentId\":902,\"newsId\":101,\"userId\":501,"
                    + "\"userName\":\"Nimal Perera\",\"reply\":\"Reply " + i + "\",\"createdOn\":\"2024-05-02 12:00:00\","
                    + "\"ppg\":false,\"reactions\":{}}").getAsJsonObject());
        }
        signIn("Kamal", "7");
        Activity article = openFact("101");
        await(() -> shows(article, "See more replies"));
        assertTrue(!shows(article, "Reply 6"));

        // Replying to comment 901 before expanding 902 checks that an earlier reply on another
        // thread does not keep the expansion from showing every reply.
        row(article, "Good to know, thanks.").findViewById(R.id.txt_comment_view_reply).performClick();
        EditText box = article.findViewById(R.id.edt_txt_comment);
        box.setText("Agreed");
        article.findViewById(R.id.btn_detail_comment).performClick();
        await(() -> shows(article, "Agreed"));

        click(article, "See more replies");
        await(() -> shows(article, "Reply 5") && shows(article, "Reply 6"));
    }

    @Test
    public void reactionsOnTheFactAndAComment() {
        signIn("Kamal", "7");
        Activity article = openFact("101");
        // user_reaction_parent is the fact's own reaction button; pick needs its on-screen
        // position to place both touches.
        View button = article.findViewById(R.id.user_reaction_parent);
        pick(button, 0); // the popup's first reaction: love
        // Fact 101's love count must go from 1 to 2; the test that later withdraws it ends at 1.
        await(() -> server.store.find("fact_news", "id", "101").getAsJsonObject("reactions").get("love").getAsInt() == 2);

        View nimals = row(article, "Good to know, thanks.");
        pick(nimals.findViewById(R.id.txt_comment_view_like), 5); // the last one: like
        await(() -> server.store.find("fact_comments", "id", "901").getAsJsonObject("reactions").get("like").getAsInt() == 3);
        // The button's text turns into the chosen reaction's name.
        assertEquals("like", ((TextView) row(article, "Good to know, thanks.").findViewById(R.id.txt_comment_view_like)).getText().toString());
        // the reaction the server gave back is kept, to take it back by
        await(() -> onWorker(() -> FactDatabase.getInstance(context).getFactDao().getReactionById(901, 1)) != null);
        // Picking the same reaction again withdraws it, taking the count from 3 back to 2; the
        // saved local row awaited just above is what the withdrawal is made from.
        pick(row(article, "Good to know, thanks.").findViewById(R.id.txt_comment_view_like), 5); // again: taken back
        await(() -> server.store.find("fact_comments", "id", "901").getAsJsonObject("reactions").get("like").getAsInt() == 2);
    }

    @Test
    public void aFactAndACommentWithTheSameIdKeepTheirOwnReactions() {
        // A comment is seeded with id 101, the same as the fact, so the local reaction rows for
        // the two differ only by their type.
        server.store.add("fact_comments", JsonParser.parseString("{\"id\":101,\"newsId\":101,\"userId\":502,\"userName\":\"Kamala Silva\","
                + "\"comment\":\"Same number as the fact.\",\"createdOn\":\"2024-05-02 12:00:00\",\"ppg\":false,\"reactions\":{}}").getAsJsonObject());
        signIn("Kamal", "7");
        Activity article = openFact("101");
        FactDao dao = FactDatabase.getInstance(context).getFactDao();
        pick(article.findViewById(R.id.user_reaction_parent), 0); // love on fact 101
        // Each pick's local row is awaited before the next, so the later withdrawal runs with both
        // rows present.
        await(() -> !onWorker(dao::getPostReactions).isEmpty());
        pick(row(article, "Same number as the fact.").findViewById(R.id.txt_comment_view_like), 5); // like on comment 101
        await(() -> !onWorker(dao::getCommentReactions).isEmpty());
        pick(article.findViewById(R.id.user_reaction_parent), 0); // the fact's love taken back
        // Withdrawing the fact's love must bring the fact's count back to 1, leaving the comment
        // with the same id alone.
        await(() -> server.store.find("fact_news", "id", "101").getAsJsonObject("reactions").get("love").getAsInt() == 1);
    }

    @Test
    public void aCommentReactionTakenBackShowsTheCountBeforeIt() {
        signIn("Kamal", "7");
        Activity article = openFact("101");
        pick(row(article, "Good to know, thanks.").findViewById(R.id.txt_comment_view_like), 5); // like
        await(() -> onWorker(() -> FactDatabase.getInstance(context).getFactDao().getReactionById(901, 1)) != null);
        View nimals = row(article, "Good to know, thanks.");
        pick(nimals.findViewById(R.id.txt_comment_view_like), 5); // taken back
        // Read right after the withdrawal with no wait, so the shown count must already be back to
        // 2, the count before the like.
        assertEquals("2", ((TextView) nimals.findViewById(R.id.txt_reactiomn_item_news)).getText().toString());
    }

    @Test
    public void myCommentsShowOnlyTheUsersThreads() {
        signIn("Kamal", "7");
        Activity article = openFact("101");
        EditText box = article.findViewById(R.id.edt_txt_comment);
        box.setText("Checked it myself");
        article.findViewById(R.id.btn_detail_comment).performClick();
        // the comment is on screen (the app's list, built off the main thread) and at the server
        await(() -> shows(article, "Checked it myself") && server.store.where("fact_comments", "comment", "Checked it myself").size() == 1);
        List<View> profiles = new ArrayList<>();
        collect(article.getWindow().getDecorView(), R.id.img_profile, profiles);
        // The first view with the img_profile id in tree order is tapped; the list then keeps the
        // user's comment, drops others' and shows the My comments label.
        profiles.get(0).performClick();
        await(() -> shows(article, "Checked it myself") && !shows(article, "Good to know, thanks."));
        assertTrue(shows(article, "My comments"));
    }

    @Test
    public void pushAndLinkOpenTheArticleInItsLanguage() {
        Bundle push = new Bundle();
        push.putString("push_id", "7");
        push.putString("title", "Fact check");
        push.putString("body", "A new fact check");
        push.putString("activity", FactDetailsActivity.class.getName());
        // The parameters are a JSON string naming fact 102 and the language code sin; the
        // messaging service turns them into a notification whose content intent opens
        // FactDetailsActivity.
        push.putString("parameters", "{\"newsid\":102,\"lang\":\"sin\"}");
        Robolectric.setupService(ChatMesssaginService.class).onMessageReceived(new RemoteMessage(push));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The pending intent's saved intent is the one the notification would launch, so the
        // article is built straight from it.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();

        Activity article = Robolectric.buildActivity(FactDetailsActivity.class, intent).setup().get();
        // The title and body must come back in the push's language, not the English chosen in
        // setUp.
        await(() -> shows(article, "ඇමතිවරයාට ආරෝපිත ප්‍රකාශය කිසිදා නොකළකි"));
        assertTrue(shows(article, "එම කථාව පිළිබඳ කිසිදු වාර්තාවක් නැත."));

        // an aththa link opens the module, which opens the linked fact
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The link's path names fact 101 and its lang query asks for English; the module's main
        // screen opens first and then starts the details screen for that id.
        ModuleLoader.getInstance(home).openActivityByDeepLink(home, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.facts.example/aththa/fact/101?lang=eng")));
        Activity main = Robolectric.buildActivity(FactMainActivity.class, next(home)).setup().get();
        Activity linked = Robolectric.buildActivity(FactDetailsActivity.class, next(main)).setup().get();
        await(() -> shows(linked, "Claim that tap water turns blue after rain is false"));
    }

    @Test
    public void theCleaningDropsReactionsOfFactsNoLongerKeptAndOldCommentReactions() {
        FactDao dao = FactDatabase.getInstance(context).getFactDao();
        Calendar old = Calendar.getInstance();
        // Two months back gives a date old enough for the cleaning to drop, while rows dated now
        // are kept.
        old.add(Calendar.MONTH, -2);
        onWorker(() -> {
            FactContentResponse.Fact kept = new FactContentResponse.Fact();
            kept.setId(101);
            dao.saveFacts(List.of(kept));
            // Type 0 rows are fact reactions here: 101 has a saved fact and 555 does not; type 1
            // rows are comment reactions: 901 is recent and 902 is two months old.
            dao.insertNewCommentReaction(reaction(101, 0, new Date()));
            dao.insertNewCommentReaction(reaction(555, 0, new Date()));
            dao.insertNewCommentReaction(reaction(901, 1, new Date()));
            dao.insertNewCommentReaction(reaction(902, 1, old.getTime()));
            return null;
        });
        // the same user as last time, so the module keeps that user's data
        Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004").edit().putString("fact_id", "7").apply();

        // Starting the main screen with no intent runs the cleaning; the wait ends once both
        // dropped rows are gone, and the kept rows are checked after.
        Robolectric.buildActivity(FactMainActivity.class).setup();
        await(() -> onWorker(() -> dao.getReactionById(555, 0) == null && dao.getReactionById(902, 1) == null));
        assertNotNull(onWorker(() -> dao.getReactionById(101, 0)));
        assertNotNull(onWorker(() -> dao.getReactionById(901, 1)));
    }

    // ---- helpers

    private static UserReactions reaction(int id, int type, Date date) {
        // Each row holds reaction value 1 for profile 7, the profile id the tests sign in with.
        UserReactions reaction = new UserReactions();
        reaction.setCommentId(id);
        reaction.setType(type);
        reaction.setReaction(1);
        reaction.setAddDate(date);
        reaction.setProfileId(7);
        return reaction;
    }

    /** Signs a user in through the firebase-auth stand-in, with the app's stored profile. */
    void signIn(String name, String profileId) {
        // The lowercase name fills both sub and user_id, and the name as given becomes the name
        // claim.
        String claims = "{\"sub\":\"" + name.toLowerCase() + "\",\"user_id\":\"" + name.toLowerCase() + "\",\"name\":\"" + name + "\"}";
        // The token has three dot-separated parts: the middle one carries the claims in URL-safe
        // base64 without padding or line breaks, and the last part is empty.
        String token = "e30." + Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP) + ".";
        // The returned sign-in task is not waited on here.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token, null));
        HelakuruUser.Builder user = new HelakuruUser.Builder().setName(name).setProfilePic("https://cdn.example/users/" + profileId + ".png");
        user.setProfileId(profileId);
        // The stored profile gives the screens a name, a picture and a profile id, kept apart from
        // the Firebase user.
        Utils.saveHelakuruObject(context, user.build());
    }

    /** A fact opened as a link or a push opens it. */
    Activity openFact(String id) {
        // The fact id goes in as a string extra.
        Intent intent = new Intent(context, FactDetailsActivity.class).putExtra(FactDetailsActivity.EXTRA_NEWS_ID, id);
        Activity activity = Robolectric.buildActivity(FactDetailsActivity.class, intent).setup().get();
        // A seeded comment's text on screen means both the article and its comments have loaded.
        await(() -> shows(activity, "Good to know, thanks."));
        // a signed-in user's session with the fact service
        if (FirebaseAuth.getInstance().getCurrentUser() != null) await(() -> Utils.getSharedPreference(context,
                "72d016bc-e62a-11eb-ba80-0242ac130004").getString("bearer_token_fact", null) != null);
        return activity;
    }

    /** Presses a view whose touch opens the reaction bar and lifts the finger over reaction {@code index}. */
    static void pick(View view, int index) {
        // Both events share one down time; the up event is stamped 100 ms later.
        long now = SystemClock.uptimeMillis();
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Coordinates are given in screen terms, one pixel inside the view's top-left corner, as
        // the up event is placed over the popup in screen terms too.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1, 0));
        // The press is expected to open a PopupWindow, and the latest one is taken as the reaction
        // bar.
        PopupWindow bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View icons = bar.getContentView();
        icons.getLocationOnScreen(at);
        // The bar's height is taken as each icon's width, icons side by side from its left edge:
        // for height 48 and index 5 the up point is left + 240 + 24 = left + 264, and top + 24.
        int size = bar.getHeight();
        // on the screen (raw) point over the reaction
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, at[0] + size * index + size / 2f, at[1] + size / 2f, 0));
        // Idling runs what the selection posted to the main looper before the caller checks
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The comment row showing {@code text}. */
    static View row(Activity activity, String text) {
        // Searches every visible view from the decor view; the first match in tree order is used.
        View view = find(activity.getWindow().getDecorView(), text);
        // Fails at once when no visible text matches; otherwise parents are climbed up to the
        // comment row's root id.
        if (view == null) fail("no row shows " + text);
        while (view.getId() != R.id.parent_component_comment_row) view = (View) view.getParent();
        return view;
    }

    static Intent next(Activity activity) {
        // Peeking leaves the intent queued while waiting; get then removes it, so the next call
        // sees the one after.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the main looper (advancing its clock) until the condition holds. */
    static void await(BooleanSupplier condition) {
        // The 60 s limit is real time, while each pass advances the main looper's clock by 100 ms;
        // a condition that never holds fails with timed out.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Rethrown unchecked so await and its callers need no throws clause.
                throw new IllegalStateException(e);
            }
        }
    }

    /** Database work off the main thread, as Room asks. */
    public static <T> T onWorker(Callable<T> work) {
        try {
            // Uses a new single-thread executor per call; get blocks until the work ends, and any
            // failure comes back wrapped in IllegalStateException.
            return Executors.newSingleThreadExecutor().submit(work).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Only visible TextViews add text, but children of hidden groups are still walked, unlike
        // find, which stops at any view that is not visible.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    static boolean shows(Activity activity, String text) {
        // A substring match, so part of a longer text also counts.
        for (String t : texts(activity.getWindow().getDecorView())) if (t.contains(text)) return true;
        return false;
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // Depth-first, returning the first visible TextView whose text contains the fragment.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the view showing text, or the nearest ancestor that takes clicks. */
    static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) fail("no view shows " + text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        // Climbs until a view with a click listener is found or the parent is no longer a View, so
        // with no listener anywhere the root gets the click.
        view.performClick();
    }

    static void collect(View view, int id, List<View> into) {
        // Matches by id at any depth, the starting view included, whatever its visibility.
        if (view.getId() == id) into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, into);
        }
    }
}
