/*
 * Drives the tech module under Robolectric against a local replacement server. Each test opens the
 * module's main screen through the module loader, waits until expected text shows, taps list items
 * by their text and opens article screens from the intents the main screen starts. setUp and
 * tearDown share the server and clear process-wide singletons, so each test builds its database
 * and repositories again for its own application. await is the only wait: it advances the main
 * looper and also sleeps, so that background work can finish. Some tests add posts to the server's
 * store before opening the module.
 */
package lk.bhasha.helakuru.tech_module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import lk.bhasha.helakuru.StartTest;
import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.tech_module.activity.ArticleDetailActivity;
import lk.bhasha.helakuru.tech_module.activity.TechMainActivity;
import lk.bhasha.helakuru.tech_module.db.TechRoomDb;
import lk.bhasha.helakuru.tech_module.repository.ArticleRepository;
import lk.bhasha.helakuru.tech_module.repository.TagRepository;
import lk.bhasha.helakuru.util.module_utils.ModuleLoader;
import lk.bhasha.sdk.views.ImageViewPlus;
import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The tech articles' jobs, from the module's tile, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class TechTest {
    /**
     * Started fresh for each test; a test that stops it early sets it to null so that tearDown
     * does not stop it a second time.
     */
    private ReplacementServer server;
    private Context context;

    @Before
    public void setUp() {
        server = ReplacementServer.start();
        context = RuntimeEnvironment.getApplication();
        // The secure ANDROID_ID setting gets a fixed value before any module screen is opened.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // Also run before the test, so no singleton left over from an earlier test still points at
        // an older application.
        forget();
        // an article screen turns the app's night mode off, which would start the open screens again
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    @After
    public void tearDown() {
        // Puts back the default so later tests do not inherit MODE_NIGHT_NO.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        forget();
        // Null after the offline test, which has already stopped the server.
        if (server != null) server.stop();
    }

    /** The process-wide clients, view-model factory, database and repositories hold the test's application. */
    private static void forget() {
        StartTest.forgetClients();
        // Clearing the shared AndroidViewModelFactory makes the next one be built with the current
        // application.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        ReflectionHelpers.setStaticField(TechRoomDb.class, "instance", null);
        ReflectionHelpers.setStaticField(ArticleRepository.class, "instance", null);
        ReflectionHelpers.setStaticField(TagRepository.class, "tagRepository", null);
    }

    private static void await(BooleanSupplier condition) {
        // The deadline is 60 seconds from the first check; passing it fails the test.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // idleFor moves the paused main looper's clock on by 100 ms and runs the tasks due by
            // then, such as UI updates posted from background threads; the short sleep gives those
            // threads real time to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The text views shown (or all of them: a screen that opened another hides its own meanwhile). */
    private static List<TextView> texts(View view, boolean all) {
        List<TextView> texts = new ArrayList<>();
        // Only the view's own visibility is checked, not that of its ancestors; the tree is walked
        // depth-first.
        if ((all || view.getVisibility() == View.VISIBLE) && view instanceof TextView) texts.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i), all));
        }
        return texts;
    }

    private static TextView find(View root, String text) {
        return find(root, text, false);
    }

    private static TextView find(View root, String text, boolean all) {
        // Matches by substring and returns the first match in depth-first order, or null when none
        // matches.
        for (TextView t : texts(root, all)) if (t.getText().toString().contains(text)) return t;
        return null;
    }

    private static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    /** Taps the list item (or the view inside it, by id) that shows the text. */
    private static void tap(Activity activity, String text, int id) {
        // Searches hidden views too, so an item on a main screen covered by an article screen can
        // still be tapped. The loop climbs to the RecyclerView's direct child, which is the item's
        // root view.
        View view = find(activity.getWindow().getDecorView(), text, true);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        (id == 0 ? view : view.findViewById(id)).performClick();
    }

    private TechMainActivity openTile() {
        // A bare activity that only gives ModuleLoader a context and records the intent the loader
        // starts.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Module module = new Module();
        // The assertion below checks that module id 56 leads to TechMainActivity.
        module.setId(56);
        ModuleLoader.getInstance(home).openModule(module, home, null);
        // Robolectric records started intents instead of launching them; this takes the oldest
        // recorded one off the list.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(TechMainActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the screen through create, start and resume.
        return Robolectric.buildActivity(TechMainActivity.class, intent).setup().get();
    }

    private ArticleDetailActivity open(TechMainActivity tech, String title) {
        tap(tech, title, 0);
        // Each call takes one recorded intent off the main screen, so every open must follow
        // exactly one tap that starts a screen.
        Intent intent = shadowOf(tech).getNextStartedActivity();
        ArticleDetailActivity detail = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        // The article screen counts as loaded once its title text shows.
        await(() -> shows(detail, title));
        return detail;
    }

    @Test
    public void latestArticlesAndFilterByTag() {
        TechMainActivity tech = openTile();
        // the first tag (by name) filters the list at first
        await(() -> shows(tech, "Photo editing apps compared") && shows(tech, "Phones"));
        // This article only appears once another tag, Phones, is chosen below.
        assertFalse(shows(tech, "Budget phones worth buying"));
        RecyclerView latest = tech.findViewById(R.id.list_top_fragment_main);
        // Brings the latest list's second item on screen, whose reading time must read "3 min
        // read".
        latest.scrollToPosition(1);
        await(() -> shows(tech, "Hands-on with the new phone") && shows(tech, "3 min read"));

        tap(tech, "Phones", 0);
        await(() -> shows(tech, "Budget phones worth buying"));
        assertFalse(shows(tech, "Photo editing apps compared"));
        // The most recent request whose path ends in /posts/ must carry the tag filter and the key
        // as query parameters.
        ReplacementServer.Request request = server.last(".*/posts/");
        assertEquals("tag:phones", request.query.get("filter"));
        assertEquals("YOUR_CONTENT_API_KEY", request.query.get("key"));
    }

    @Test
    public void articleLaysOutTextLinksImagesVideosAndCode() {
        TechMainActivity tech = openTile();
        await(() -> shows(tech, "Make your phone feel faster"));
        ((RecyclerView) tech.findViewById(R.id.list_top_fragment_main)).scrollToPosition(1);
        await(() -> shows(tech, "Hands-on with the new phone"));
        ArticleDetailActivity detail = open(tech, "Hands-on with the new phone");
        ViewGroup content = detail.findViewById(R.id.layout_content_article_detail);
        TextView intro = find(content, "brighter screen");
        assertTrue(intro.getText().toString().startsWith("The new phone has a brighter screen and a faster chip. Read the full specifications"));
        ClickableSpan[] links = ((Spanned) intro.getText()).getSpans(0, intro.length(), ClickableSpan.class);
        // The intro paragraph must hold exactly one link.
        assertEquals(1, links.length);
        links[0].onClick(intro);
        // Clicking the link starts an activity whose data is the link's address.
        assertEquals("https://blog.techblog.example/specs/", shadowOf(detail).getNextStartedActivity().getDataString());
        List<Class<?>> kinds = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            // A video sits inside a ViewGroup whose first child is a WebView, so that wrapper is
            // recorded as WebView; every other child is recorded by its own class. indexOf gives
            // each kind's first position, or -1 when it is absent. For example, [TextView,
            // ImageViewPlus, WebView] passes both checks below, while a missing image (-1) fails
            // the first.
            kinds.add(child instanceof ViewGroup && ((ViewGroup) child).getChildAt(0) instanceof WebView ? WebView.class : child.getClass());
        }
        assertTrue(kinds.toString(), kinds.indexOf(ImageViewPlus.class) > kinds.indexOf(TextView.class));
        assertTrue(kinds.toString(), kinds.indexOf(WebView.class) > kinds.indexOf(ImageViewPlus.class));
        // The paragraph must show a plain ampersand.
        assertTrue(shows(detail, "Battery life is a full day & more."));

        // Opened from the same main screen; tap still finds the title although the first article
        // screen hides that screen.
        ArticleDetailActivity code = open(tech, "Make your phone feel faster");
        content = code.findViewById(R.id.layout_content_article_detail);
        assertTrue(shows(code, "Turn on the developer options, then run:"));
        // Whitespace around the code block's text is ignored.
        assertEquals("adb shell settings put global animator_duration_scale 0.5",
                find(content, "adb shell").getText().toString().trim());
        assertTrue(shows(code, "Restart the phone to finish."));
    }

    @Test
    public void bookmarkedAndRecentArticlesStayOffline() {
        TechMainActivity tech = openTile();
        await(() -> shows(tech, "Photo editing apps compared"));
        ArticleDetailActivity detail = open(tech, "Photo editing apps compared");
        detail.findViewById(R.id.iv_bookmark_bg_article_detail).performClick();
        open(tech, "Make your phone feel faster");
        // Waits until the article with id post-2 has been saved to the database. supplyAsync runs
        // the lookup on a pool thread, off the main thread, and join blocks until it returns.
        await(() -> java.util.concurrent.CompletableFuture.supplyAsync(
                () -> TechRoomDb.getInstance(context).articleDao().getArticleById("post-2")).join() != null);

        // With the server gone and the singletons cleared, the next module screen can only read
        // what was saved locally.
        server.stop();
        server = null;
        forget();
        TechMainActivity offline = openTile();
        // This opens the saved articles: the bookmarked one shows, but the one that was only
        // viewed does not.
        offline.findViewById(R.id.view_bg_reading).performClick();
        await(() -> shows(offline, "Photo editing apps compared"));
        assertFalse(shows(offline, "Make your phone feel faster"));
        // The recently viewed tab lists both articles.
        tap(offline, "Recently viewed", 0);
        await(() -> shows(offline, "Make your phone feel faster") && shows(offline, "Photo editing apps compared"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void scrollingTheTagListToItsEndLoadsTheLastPageOnce() {
        // 11 articles under the first tag: a full first page and a last page of one
        for (int i = 1; i <= 9; i++) {
            // Each post's day grows with i. Because i stays a single digit, the day keeps two
            // digits, and round-up 1 is the oldest post.
            server.store.add("tech_posts", new Gson().fromJson("{\"id\":\"round-" + i + "\",\"title\":\"App round-up " + i
                    + "\",\"tags\":[\"apps\"],\"reading_time\":1,\"published_at\":\"2024-11-0" + i + "T10:00:00.000+05:30\","
                    + "\"created_at\":\"2024-11-0" + i + "T09:00:00.000+05:30\",\"feature_image\":\"https://androidwedakarayo.com/content/images/r.jpg\",\"html\":\"<p>Apps.</p>\"}", JsonObject.class));
        }
        TechMainActivity tech = openTile();
        await(() -> shows(tech, "App round-up 2"));
        NestedScrollView scroll = tech.findViewById(R.id.scrollview_fragment_main);
        // Scrolling to the bottom of the content asks for the next page, which holds round-up 1.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        await(() -> shows(tech, "App round-up 1"));
        // Scrolling to the end a second time must not load the last page again.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        long end = System.currentTimeMillis() + 3000;
        // Used as a timed idle: the condition stays false until three seconds pass, and the looper
        // keeps running meanwhile.
        await(() -> System.currentTimeMillis() > end);
        // Counts over all text views, hidden ones included, so a duplicate item loaded from a
        // second request would show up as 2.
        assertEquals(1, texts(tech.getWindow().getDecorView(), true).stream()
                .filter(t -> t.getText().toString().equals("App round-up 1")).count());
    }

    @Test
    public void anArticlesTimeIsReadInTheZoneItWasPublishedIn() {
        TimeZone zone = TimeZone.getDefault();
        // Colombo is UTC+5:30, so a time read in the wrong zone would be hours off and could never
        // give a count of about 30 minutes.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Colombo"));
        try {
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Thirty minutes before now, written in UTC with a literal Z suffix.
            String published = utc.format(new Date(System.currentTimeMillis() - 30 * 60000));
            server.store.add("tech_posts", new Gson().fromJson("{\"id\":\"post-7\",\"title\":\"Charging tips\",\"tags\":[\"apps\"],"
                    + "\"reading_time\":1,\"published_at\":\"" + published + "\",\"created_at\":\"" + published + "\","
                    + "\"feature_image\":\"https://androidwedakarayo.com/content/images/c.jpg\",\"html\":\"<p>Charge slowly.</p>\"}", JsonObject.class));
            TechMainActivity tech = openTile();
            await(() -> shows(tech, "Charging tips"));
            ArticleDetailActivity detail = open(tech, "Charging tips");
            String time = ((TextView) detail.findViewById(R.id.tv_time_article_detail)).getText().toString();
            // 30 to 32 minutes allows for the time the test itself takes, e.g. "31 min ago, 1 min
            // read".
            assertTrue(time, time.matches("3[0-2] min ago, 1 min read"));
        } finally {
            // Restores the zone even when the assertion fails, so later tests see the original
            // default.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void articleKeepsTheTextAroundABracketedValue() {
        server.store.add("tech_posts", new Gson().fromJson("{\"id\":\"post-6\",\"title\":\"Tuning the camera\",\"tags\":[\"apps\"],"
                + "\"reading_time\":1,\"published_at\":\"2024-12-13T10:00:00.000+05:30\",\"created_at\":\"2024-12-13T09:00:00.000+05:30\","
                + "\"feature_image\":\"https://androidwedakarayo.com/content/images/cam.jpg\","
                + "\"html\":\"<p>See note [1]. Set the exposure to [-1] for night shots and keep the phone still.</p>\"}", JsonObject.class));
        TechMainActivity tech = openTile();
        await(() -> shows(tech, "Tuning the camera"));
        ArticleDetailActivity detail = open(tech, "Tuning the camera");
        ViewGroup content = detail.findViewById(R.id.layout_content_article_detail);
        StringBuilder shown = new StringBuilder();
        // Joins the trimmed text of the visible text views, with one space after each.
        for (TextView t : texts(content, false)) shown.append(t.getText().toString().trim()).append(' ');
        // Expects "[1]" kept, "[-1] " gone, and the text on both sides of it kept.
        assertTrue(shown.toString(), shown.toString().startsWith("See note [1]. Set the exposure to for night shots and keep the phone still. "));
    }
}
