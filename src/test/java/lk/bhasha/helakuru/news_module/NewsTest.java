/*
 * Drives the news screens under Robolectric against a ReplacementServer started for each test. It
 * checks category lists and paging, articles and their images, reactions, comments and replies,
 * reports and sorting, auto-read audio, the home-screen shortcut, the reaction cleanup job,
 * notifications and the digest, judged by what the views show and what the server's store holds.
 * setUp resets process-wide singletons and starts each manifest provider, so every test begins
 * like a fresh process; tearDown signs out and resets them again. A test builds an activity, calls
 * await to pump the main looper until a view or store condition holds, and uses next to take the
 * intent a screen started and build it as the following activity.
 */
package lk.bhasha.helakuru.news_module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.provider.Settings;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import android.app.AlertDialog;
import android.app.Dialog;
import androidx.appcompat.widget.Toolbar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.android.internal.view.menu.ContextMenuBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import lk.bhasha.helakuru.news_module.activity.AutoReadConfirmDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import androidx.work.impl.WorkManagerImpl;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Date;
import java.util.function.BooleanSupplier;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.google.gson.Gson;

import lk.bhasha.helakuru.api.AppServer;
import lk.bhasha.helakuru.model.BaseFeature;
import lk.bhasha.helakuru.news_module.db.NewsDbService;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.model.News;
import lk.bhasha.helakuru.news_module.activity.EsanaShortcutSplashActivity;
import lk.bhasha.helakuru.news_module.db.NewsDao;
import lk.bhasha.helakuru.news_module.db.NewsRoomDb;
import lk.bhasha.helakuru.news_module.fragment.CategorizeNewsList;
import lk.bhasha.helakuru.news_module.model.UserReactions;
import lk.bhasha.helakuru.news_module.activity.NewsActivity;
import lk.bhasha.helakuru.news_module.activity.NewsDetailActivity;
import lk.bhasha.helakuru.news_module.activity.NewsDigestActivity;
import lk.bhasha.helakuru.news_module.activity.NewsImageViewActivity;
import lk.bhasha.helakuru.news_module.activity.NotificationActivity;
import lk.bhasha.helakuru.util.Utils;
import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The news module's jobs, from its screens' intents, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class NewsTest {
    /**
     * Started in setUp and stopped in tearDown; tests seed its store before opening screens and
     * read it afterwards to see what the app sent.
     */
    private ReplacementServer server;
    private Context context;

    @Before
    public void setUp() {
        server = ReplacementServer.start();
        // The Robolectric application; every preference, provider and system service below is
        // reached through it.
        context = RuntimeEnvironment.getApplication();
        // a fresh process each test: a device id, no WorkManager yet, the manifest's providers started
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // Both static WorkManager instances are cleared, so the next lookup initialises
        // WorkManager again for this test's application instead of reusing one bound to an earlier
        // test's.
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        // The process name is set equal to the package name, so any check comparing the two treats
        // this as the app's main process.
        context.getApplicationInfo().processName = context.getPackageName();
        // Clients are dropped before the providers start below, so providers that build clients
        // get ones tied to this application.
        forgetClients();
        try {
            // Acquiring a client for each provider the manifest declares creates that provider and
            // runs its onCreate, as a process start would; the client is closed straight away
            // because only the creation matters.
            for (ProviderInfo provider : context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PROVIDERS).providers) {
                context.getContentResolver().acquireContentProviderClient(provider.authority).close();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The package always queries itself, so a NameNotFoundException means the environment
            // is broken and the test stops.
            throw new IllegalStateException(e);
        }
        // English is the stored language, so screens show the English titles and labels the tests
        // search for by text.
        Utils.getSharedPreference(context, Utils.STORE).edit().putString("selected_language", "en").apply();
        // Registers a 100 ms duration with no preparation delay for the reaction sound resource,
        // so the ShadowMediaPlayer can prepare and play it when a reaction is picked.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/"
                + R.raw.reaction_selected), new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @After
    public void tearDown() {
        // Signing out first keeps the next test from starting with this test's user.
        FirebaseAuth.getInstance().signOut();
        forgetClients();
        server.stop();
    }

    /** The process-wide clients and stores hold the test's application: each test gets its own. */
    static void forgetClients() {
        lk.bhasha.helakuru.StartTest.forgetClients();
        // With the Room singleton nulled, the next getInstance opens a database bound to the
        // current application.
        ReflectionHelpers.setStaticField(NewsRoomDb.class, "instance", null);
        // These static caches would otherwise carry one test's reactions and comments into the
        // next.
        NewsDbService.userPostReactions.clear();
        NewsDbService.myComments.clear();
    }

    /** Runs the main looper (advancing its clock) until the condition holds. */
    static void await(BooleanSupplier condition) {
        // A 60 second wall-clock limit; on expiry fail throws and the test stops instead of
        // looping.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // Each pass advances the main looper's clock by 100 ms, so delayed posts fire; the
            // short sleep gives network and database threads time to deliver. For example, a post
            // delayed 4 s runs after about 40 passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Collects the text of each visible TextView, depth-first. Visibility is checked on each view
     * alone, not inherited, so a visible TextView inside a hidden group is still collected.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /**
     * A match is a case-sensitive substring of any collected text, so "comments" also matches
     * "View comments".
     */
    static boolean shows(Activity activity, String text) {
        for (String t : texts(activity.getWindow().getDecorView())) if (t.contains(text)) return true;
        return false;
    }

    /**
     * Unlike texts, an invisible view ends the search for its whole subtree. A view matches when
     * its text contains the string, or its content description equals it exactly. A null
     * description becomes "null" through String.valueOf. The first match in depth-first order
     * wins.
     */
    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return view;
        if (text.equals(String.valueOf(view.getContentDescription()))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the view showing text, or the nearest ancestor that takes clicks. */
    static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) fail("no view shows " + text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
    }

    static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    /** Signs a user in through the firebase-auth stand-in, with the app's stored profile. */
    void signIn(String name, String profileId) {
        // The sub claim is the lowercased name, so each name gives the same subject every time.
        String claims = "{\"sub\":\"" + name.toLowerCase() + "\",\"name\":\"" + name + "\"}";
        // The token has three dot-separated parts: a fixed first part, the claims as URL-safe
        // unpadded Base64, and an empty last part.
        String token = "e30." + Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP) + ".";
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token, null));
        // The stored local profile carries the profile id. Tests pass "7", the same profile id the
        // cleanup test gives its inserted reactions.
        HelakuruUser.Builder user = new HelakuruUser.Builder().setName(name);
        user.setProfileId(profileId);
        Utils.saveHelakuruObject(context, user.build());
    }

    /**
     * Opens an article by its news_id extra. The appearance of the word "comments" anywhere on
     * screen is taken as a sign that the article has loaded.
     */
    Activity openArticle(String newsId) {
        Intent intent = new Intent(context, NewsDetailActivity.class).putExtra("news_id", newsId);
        Activity activity = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        await(() -> shows(activity, "comments"));
        return activity;
    }

    Intent next(Activity activity) {
        // Peeking waits without consuming; the getNext call then consumes it, so each call hands
        // back a different started intent.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Native graphics mode gives decoded bitmaps real pixel data, which the cover check compares.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void readsCategoriesOpensAnArticleSwipesAndViewsItsImages() throws Exception {
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        // Waits for the listen control and titles from two categories, so both category lists have
        // loaded.
        await(() -> shows(news, "Listen") && shows(news, "Cricket highlights") && shows(news, "New train timetable"));
        click(news, "New train timetable");
        Intent open = next(news);
        // Robolectric records started activities without creating them, so the captured intent is
        // built into the detail screen here.
        Activity article = Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();
        await(() -> shows(article, "New train timetable"));
        ViewPager pager = article.findViewById(R.id.pager_news_detail);
        // Selecting page 0 makes the first article's fragment the one whose views are checked
        // below.
        pager.setCurrentItem(0);
        await(() -> shows(article, "Heavy rain fell on Colombo"));
        // its cover, as the server drew it
        List<View> cover = new ArrayList<>();
        collect(((NewsDetailActivity) article).getViewPagerFragment(0).getView(), R.id.img_news_detail_card, cover);
        // Decodes the cover straight from the server and takes its pixel at (0, 0) as the expected
        // colour.
        int drawn = BitmapFactory.decodeStream(AppServer.open(new URL("https://cdn.example/news/101-cover.jpg")).getInputStream()).getPixel(0, 0);
        // The displayed bitmap's pixel at (10, 10) must equal the source's (0, 0) pixel, which
        // holds when the served cover has one colour at both points.
        await(() -> ((ImageView) cover.get(0)).getDrawable() instanceof BitmapDrawable d && d.getBitmap().getPixel(10, 10) == drawn);
        List<View> images = new ArrayList<>();
        collect(((NewsDetailActivity) article).getViewPagerFragment(0).getView(), R.id.img_news_detail_image, images);
        // Clicking the second image (index 1) must start the viewer with EXTRA_IMAGE_POS 1, so the
        // position passed is the image's index within the article.
        images.get(1).performClick();
        Intent viewer = next(article);
        assertEquals(NewsImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra(NewsImageViewActivity.EXTRA_IMAGE_POS, -1));
    }

    /**
     * Gathers every view with the id, whatever its visibility, in depth-first order, so index 0 is
     * the first such view in the layout.
     */
    static void collect(View view, int id, List<View> into) {
        if (view.getId() == id) into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, into);
        }
    }

    /**
     * A 640dp-high screen keeps twenty rows from fitting, so scrolling is needed to reach the end
     * of the list.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void scrollingAllTheNewsToItsEndAddsNoPostTwice() {
        // with the four seeded posts, a full first page of twenty
        for (int i = 1; i <= 16; i++) {
            server.store.add("news_posts", new Gson().fromJson("{\"id\":" + (200 + i) + ",\"category\":2,\"titleEn\":\"Notice " + i
                    + "\",\"published\":\"2024-11-" + (10 + i) + " 10:00:00\",\"comments\":0}", JsonObject.class));
        }
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        RecyclerView[] list = new RecyclerView[1];
        await(() -> {
            for (Fragment f : news.getSupportFragmentManager().getFragments()) {
                if (f instanceof CategorizeNewsList && ((CategorizeNewsList) f).categoryId == 1 && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.categoryNewsList);
                }
            }
            // the list has sent its own first request (the home screen sends its one to another host)
            ReplacementServer.Request asked = server.last(".*/news/category/1");
            // The asked check waits for category 1's own request, not only its rows.
            return list[0] != null && list[0].getAdapter().getItemCount() >= 19 && asked != null && asked.host.equals("api.example");
        });
        // Four seconds of wall time, with the looper clock running far ahead, let any late page
        // arrive before the baseline count is taken.
        long settled = System.currentTimeMillis() + 4000;
        await(() -> System.currentTimeMillis() > settled);
        int shown = list[0].getAdapter().getItemCount();
        // The request object is remembered, and the await below compares by identity, so only a
        // request newer than this one ends the wait.
        ReplacementServer.Request first = server.last(".*/news/category/1");
        // Ten scrolls of 2000 px carry the list to its end, which triggers the next-page load.
        for (int i = 0; i < 10; i++) list[0].scrollBy(0, 2000);
        await(() -> server.last(".*/news/category/1") != first);
        long end = System.currentTimeMillis() + 4000;
        await(() -> System.currentTimeMillis() > end);
        // The count stays the same after page 2 arrives, so none of its posts was added a second
        // time.
        assertEquals(shown, list[0].getAdapter().getItemCount());
        assertEquals("2", server.last(".*/news/category/1").query.get("page"));
    }

    @Test
    public void aReactionIsSentAndItsCountGoesUp() {
        // The test signs in because a reaction belongs to a signed-in profile.
        signIn("Kamal", "7");
        Activity article = openArticle("101");
        click(article, "love");
        // The seeded love count is 1; the server must record exactly one more.
        await(() -> server.store.find("news_posts", "id", "101").getAsJsonObject("reactions").get("love").getAsInt() == 2);
        // The view matched by "love" must be a TextView, and its text becomes the new count.
        await(() -> "2".equals(((TextView) find(article.getWindow().getDecorView(), "love")).getText().toString()));
    }

    @Test
    public void aSignedOutUserIsSentToSignInBeforeCommenting() {
        // No signIn here, so pressing send must hand over to the login screen instead of posting.
        Activity article = openArticle("101");
        ((EditText) article.findViewById(R.id.edt_txt_comment)).setText("Hello");
        article.findViewById(R.id.btn_detail_comment).performClick();
        assertEquals("lk.bhasha.helakuru.activity.LoginActivity", next(article).getComponent().getClassName());
    }

    @Test
    public void commentsRepliesMentionsEditAndDelete() {
        signIn("Kamal", "7");
        Activity article = openArticle("101");
        click(article, "View comments");
        await(() -> shows(article, "Roads near the fort"));
        EditText box = article.findViewById(R.id.edt_txt_comment);
        box.setText("Thanks ");
        // Typing "@" opens the mention list, which is filled with commenters' names.
        box.append("@");
        await(() -> find(article.findViewById(R.id.rv_list_mention_users), "Nimal") != null);
        click(article.findViewById(R.id.rv_list_mention_users), "Nimal");
        // Idling lets the chosen mention be written into the box before sending.
        shadowOf(Looper.getMainLooper()).idle();
        article.findViewById(R.id.btn_detail_comment).performClick();
        // Two comments means the seeded one plus the new one; get(1) depends on the store keeping
        // insertion order.
        await(() -> server.store.all("news_comments").size() == 2);
        JsonObject mine = server.store.all("news_comments").get(1);
        // The mention is stored as a bracketed token in place of the name, while the list at 307
        // shows the name itself.
        assertEquals("Thanks [MN@1]", mine.get("comment").getAsString());
        await(() -> shows(article, "Thanks Nimal"));

        // The matched text's parent is the comment row, whose own reply button is pressed.
        View nimals = (View) find(article.getWindow().getDecorView(), "Roads near the fort").getParent();
        nimals.findViewById(R.id.txt_comment_view_reply).performClick();
        box.setText("Agreed");
        article.findViewById(R.id.btn_detail_comment).performClick();
        await(() -> server.store.where("news_replies", "reply", "Agreed").size() == 1);
        // The reply must carry commentId 1, the seeded comment it answers.
        assertEquals(1, server.store.where("news_replies", "reply", "Agreed").get(0).get("commentId").getAsInt());

        await(() -> find(article.getWindow().getDecorView(), "Edit") != null);
        click(article, "Edit");
        // The latest dialog is the edit dialog that the Edit click opened; its positive button
        // sends the new text.
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edt_news_edit_comment)).setText("Thanks a lot");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> server.store.where("news_comments", "comment", "Thanks a lot").size() == 1);

        View reply = (View) find(article.getWindow().getDecorView(), "Agreed").getParent();
        // The delete button appears only once the reply row knows that the reply is the user's
        // own.
        await(() -> reply.findViewById(R.id.btn_comment_view_delete).getVisibility() == View.VISIBLE);
        reply.findViewById(R.id.btn_comment_view_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> server.store.where("news_replies", "reply", "Agreed").isEmpty() && !shows(article, "Agreed"));
    }

    @Test
    public void othersCommentsAreReportedOnceAndSortedByChoice() {
        signIn("Kamal", "7");
        Activity article = openArticle("101");
        click(article, "View comments");
        await(() -> shows(article, "Roads near the fort"));
        View comment = find(article.getWindow().getDecorView(), "Roads near the fort");
        // A context menu is built and the row's listener is invoked directly, so the menu holds
        // the items the app adds for a comment.
        ContextMenuBuilder menu = new ContextMenuBuilder(article);
        shadowOf(comment).getOnCreateContextMenuListener().onCreateContextMenu(menu, comment, null);
        // Item 0 is the report action. Choosing it again must give the already-reported toast,
        // with still only one report stored.
        menu.performItemAction(menu.getItem(0), 0);
        await(() -> "Comment reported".equals(ShadowToast.getTextOfLatestToast()));
        menu.performItemAction(menu.getItem(0), 0);
        await(() -> "Comment already reported".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.store.all("news_reports").size());

        click(article, "Most engaged");
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_most_recent).performClick();
        // The dots are escaped because the pattern is a regular expression.
        await(() -> server.last("/api/4\\.0/v2/news/101/comment/recent") != null);
    }

    @Test
    public void autoReadIsTurnedOnFromTheArticle() {
        Activity article = openArticle("103");
        Toolbar toolbar = article.findViewById(R.id.toolbar_activity_news_detail);
        // The toolbar menu item starts the confirm dialog as its own activity, which is then built
        // from that intent.
        toolbar.getMenu().performIdentifierAction(R.id.menu_item_auto_read, 0);
        Intent ask = next(article);
        Activity dialog = Robolectric.buildActivity(AutoReadConfirmDialog.class, ask).setup().get();
        dialog.findViewById(lk.bhasha.helakuru.R.id.txt_notification_exit_dialog).performClick();
        // Confirming must store auto_read as true and finish with RESULT_OK.
        assertTrue(Utils.getSharedPreference(context, Utils.STORE).getBoolean("auto_read", false));
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());

        // With a 60 s duration registered for the article's audio, reopening the article must
        // start playback without a tap.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://cdn.example/news/103.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        NewsDetailActivity voice = (NewsDetailActivity) openArticle("103");
        await(() -> voice.getMediaPlayer().isPlaying());
    }

    @Test
    public void aVoiceArticleWithoutDurationDataGetsItsSeekBar() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://cdn.example/news/103.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity voice = openArticle("103");
        SeekBar seekBar = voice.findViewById(R.id.seekbar_audio);
        // The article supplies no duration of its own, so the seek bar's maximum must come from
        // the player's 60000 ms.
        await(() -> seekBar.getMax() == 60000);
    }

    @Test
    public void leavingTheNewsOffersTheHomeScreenShortcut() {
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        // Leaving the news screen pins the shortcut; Robolectric's ShortcutManager keeps what was
        // pinned so it can be read back.
        news.onBackPressed();
        List<ShortcutInfo> pinned = context.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals("esana_shortcut", pinned.get(0).getId());
        assertEquals(EsanaShortcutSplashActivity.class.getName(), pinned.get(0).getIntent().getComponent().getClassName());
    }

    @Test
    public void theCleaningJobDropsReactionsOfNewsNoLongerHeld() throws Exception {
        signIn("Kamal", "7");
        ArrayList<BaseFeature> held = new ArrayList<>();
        held.add(new Gson().fromJson("{\"id\":101}", News.class));
        // Only news 101 is written to the offline store, so a reaction on 999 belongs to news that
        // is no longer held.
        Utils.writeOnFile(context, "puvath_offline", held);
        NewsDao dao = NewsRoomDb.getInstance(context).newsDao();
        // Room rejects queries on the main thread, so the inserts run on a worker thread and join
        // waits for them. The comment id field is filled with the news id, and reactionHeld looks
        // up the same value.
        Thread insert = new Thread(() -> {
            for (int newsId : new int[]{101, 999}) {
                UserReactions reaction = new UserReactions();
                reaction.setCommentId(newsId);
                reaction.setReaction(1);
                reaction.setAddDate(new Date());
                reaction.setProfileId(7);
                dao.insertNewCommentReaction(reaction);
            }
        });
        insert.start();
        insert.join();
        // Starting the news screen runs the cleaning job; the await polls until reaction 999 is
        // gone.
        Robolectric.buildActivity(NewsActivity.class).setup();
        await(() -> reactionHeld(dao, 999) == null);
        assertEquals(101, reactionHeld(dao, 101).getCommentId());
    }

    @Test
    public void notificationsOpenTheirArticleWithComments() {
        signIn("Kamal", "7");
        JsonObject note = new JsonObject();
        // The note's user is the signed-in uid, so the notification list fetched for that user
        // includes it.
        note.addProperty("user", FirebaseAuth.getInstance().getUid());
        note.addProperty("title", "Nimal replied to your comment");
        note.addProperty("sub_title", "Heavy rain in Colombo");
        note.addProperty("date_time", "2024-12-14 09:00:00");
        // The post and comment ids make the tap open article 101 with its seeded comment showing.
        note.addProperty("post_id", 101);
        note.addProperty("comment_id", 1);
        server.store.add("news_notifications", note);
        Activity list = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        await(() -> shows(list, "Nimal replied to your comment"));
        click(list, "Nimal replied to your comment");
        Intent open = next(list);
        Activity article = Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();
        await(() -> shows(article, "Roads near the fort"));
    }

    @Test
    public void theDailyDigestShowsItsStories() {
        Activity digest = Robolectric.buildActivity(NewsDigestActivity.class).setup().get();
        await(() -> shows(digest, "Rain across the west") && shows(digest, "Colombo floods"));
        // The digest's date heading must also be shown.
        assertTrue(shows(digest, "14 December"));
    }

    @Test
    public void aDigestStoryWithoutACategoryColourStillShows() {
        JsonObject noColour = new JsonObject();
        noColour.addProperty("category_color", "");
        // Blanks the colour of category 1's story; the story must still render.
        server.store.update("news_digest", "category_no", "1", noColour);
        Activity digest = Robolectric.buildActivity(NewsDigestActivity.class).setup().get();
        await(() -> shows(digest, "Rain across the west"));
    }

    @Test
    public void aSignedInUsersEarlierCommentCanBeDeleted() {
        signIn("Kamal", "7");
        JsonObject user = new JsonObject();
        user.addProperty("uid", FirebaseAuth.getInstance().getUid());
        user.addProperty("userName", "Kamal");
        server.store.add("news_users", user);
        JsonObject earlier = new JsonObject();
        earlier.addProperty("newsId", 101);
        // The comment's userId is copied from the stored user record, tying it to the signed-in
        // account, so its delete button must become visible.
        earlier.add("userId", user.get("id"));
        earlier.addProperty("userName", "Kamal");
        earlier.addProperty("comment", "Earlier words");
        earlier.addProperty("createdOn", "2024-12-14 10:00:00");
        server.store.add("news_comments", earlier);
        Activity article = openArticle("101");
        click(article, "View comments");
        await(() -> shows(article, "Earlier words"));
        View mine = (View) find(article.getWindow().getDecorView(), "Earlier words").getParent();
        await(() -> mine.findViewById(R.id.btn_comment_view_delete).getVisibility() == View.VISIBLE);
    }

    /** The stored reaction on a post, read off the main thread as Room requires. */
    static UserReactions reactionHeld(NewsDao dao, int newsId) {
        UserReactions[] found = new UserReactions[1];
        Thread read = new Thread(() -> found[0] = dao.getReactionById(newsId));
        read.start();
        try {
            // join waits for the read and also makes the worker's write to found visible to this
            // thread.
            read.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return found[0];
    }
}
